/*
 * Stand-in for the image picker's provider-dialog callback (com.github.dhaval2404:imagepicker, not
 * served): a plain stand-in. A chosen provider starts the pick; null (cancelled) does nothing.
 */
package unnamed;

public class PickerCallback {
    private final ImagePickerBuilder builder;
    private final int reqCode;

    public PickerCallback(ImagePickerBuilder builder, int reqCode) {
        this.builder = builder;
        this.reqCode = reqCode;
    }

    public void onResult(ImageSource provider) {
        if (provider != null) {
            builder.imageProvider = provider;
            builder.start(reqCode);
        }
    }
}
