package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Second copy of the outlined helpers of {@link TextBuilder}, as the pesanan adapter names it.
 */
public final class TextBuilderKt {
    private TextBuilderKt() {
    }

    public static StringBuilder append(char c) {
        return new StringBuilder().append(c);
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return TextBuilder.inflate(parent, layout, root, attach);
    }
}
