/*
 * Stand-in for the image picker (com.lzy.imagepicker), which no registry here serves: picks images from the
 * device's media store (single, cropped when crop is on, or several up to the limit) and previews a
 * selection with delete. Only what the app calls.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String name;
    public String path;
    /** 1 = path is a remote URL (set by the app for its previews). */
    public int showType;

    /** Two items are the same picture when their paths are. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
