/*
 * Stand-in for the image picker (com.lzy.imagepicker), which no registry here serves: picks images from the
 * device's media store (single, cropped when crop is on, or several up to the limit) and previews a
 * selection with delete. Only what the app calls.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
