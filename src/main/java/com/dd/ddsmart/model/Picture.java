package com.dd.ddsmart.model;

/**
 * A picture folder of the phone: its name, number of pictures and the newest picture's path.
 */
public class Picture {

    private String folderName;
    private int pictureCount;
    private String topPicturePath;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getPictureCount() {
        return pictureCount;
    }

    public void setPictureCount(int pictureCount) {
        this.pictureCount = pictureCount;
    }

    public String getTopPicturePath() {
        return topPicturePath;
    }

    public void setTopPicturePath(String topPicturePath) {
        this.topPicturePath = topPicturePath;
    }
}
