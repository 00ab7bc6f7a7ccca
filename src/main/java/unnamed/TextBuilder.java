package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The app's R8-outlined helpers for starting a StringBuilder and for inflating a row layout.
 */
public final class TextBuilder {
    private TextBuilder() {
    }

    public static StringBuilder create(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder startWith(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder of(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder newBuilderFromString(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder start(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder newBuilderFromChar(char c) {
        return new StringBuilder().append(c);
    }

    public static StringBuilder begin(char c) {
        return new StringBuilder().append(c);
    }

    public static StringBuilder builderOf(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }
}
