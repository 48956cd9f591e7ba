/*
 * Groups an image list under a bucketName, with a selected flag starting false and a count
 * starting at 0.
 */
package com.midanor.lcs.zjlcs.bean;

import java.util.List;

/**
 * 一个目录
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public boolean selected = false;
    public List<ImageItem> imageList;
}
