package com.baijiahulian.common.cropperv2.model;

/**
 * Stand-in for the maker's picked-image record: the path of the picked image on disk.
 */
public class PhotoInfo {

    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
