/*
 * Holds one image's id, thumbnail and source paths, a data string, and an isSelected flag that
 * starts false.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String sourcePath;
    public boolean isSelected = false;

    public String data;
}
