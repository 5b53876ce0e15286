/*
 * Plain fields of one gallery image; isSelected starts false.
 */
package pelvirel.smklib.component.photopicker.controller;

/**
 * 相册中的一张图片
 */
public class ImageItem {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
