/*
 * Stand-in for the image picker (com.lzy.imagepicker), which no registry here serves: picks images from the
 * device's media store (single, cropped when crop is on, or several up to the limit) and previews a
 * selection with delete. Only what the app calls.
 */
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style { RECTANGLE, CIRCLE }
}
