package com.zalvedex.imagetopdf;

/**
 * One chosen image; its rotation starts at the file's EXIF rotation, so a raw decode rotated by it
 * stands upright.
 */
public class ImageItem {
    private String filePath;
    private int rotation;

    public ImageItem(String filePath) {
        this.filePath = filePath;
        this.rotation = MainActivity.getExifRotation(filePath);
    }

    public String getFilePath() {
        return filePath;
    }

    public int getRotation() {
        return rotation;
    }
}
