/*
 * Stand-in for the image picker's ImagePicker.Builder (com.github.dhaval2404:imagepicker, JitPack
 * only, not served): a plain stand-in. start() opens the platform's gallery pick or camera
 * intent (a chooser of both for BOTH) for the request code; the picked image's uri comes back to
 * the activity's onActivityResult as the result data. Crop and size limits are kept, not applied.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class ImagePickerBuilder {
    private final Activity activity;
    public float cropX;
    public float cropY;
    public boolean crop;
    public long maxSize;
    public ImageSource imageProvider = ImageSource.BOTH;

    public ImagePickerBuilder(Activity activity) {
        this.activity = activity;
    }

    public void start(int reqCode) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent intent = imageProvider == ImageSource.GALLERY ? gallery : imageProvider == ImageSource.CAMERA ? camera
                : Intent.createChooser(gallery, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(intent, reqCode);
    }
}
