/*
 * Groups one album's name, its picture count and its list of ImageItem entries.
 */
package pelvirel.smklib.component.photopicker.controller;

import java.util.List;

/**
 * 一个相册
 *
 */
public class ImageBucket
{
    public int count = 0;//相册下图片总数

    public String bucketName;//相册名称

    public List<ImageItem> imageList;

}
