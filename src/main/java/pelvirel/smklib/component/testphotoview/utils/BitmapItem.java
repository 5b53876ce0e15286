/*
 * Holds a bitmap with a width and height stored as floats and an optional file path; values are
 * set through the package-private constructors or public setters and read back unchanged.
 */
package pelvirel.smklib.component.testphotoview.utils;

import android.graphics.Bitmap;

public class BitmapItem {
    //图片对象（压缩后的字节）
    private Bitmap bitmap;
    //图片宽度
    private float imgWidth;
    //图片高度
    private float imageHeight;
    //路径 在压缩过程中可能去掉路径 当取大图的时候 再从磁盘取
    private String bitmapPath;

    BitmapItem() {
    }

    /**
     * Takes width before height, though the fields are assigned in the other order; the path stays
     * null until setBitmapPath is called.
     */
    BitmapItem(Bitmap bmp, float w, float h){
        bitmap = bmp;
        imageHeight = h;
        imgWidth = w;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(float imgWidth) {
        this.imgWidth = imgWidth;
    }

    public float getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(float imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getBitmapPath() {
        return bitmapPath;
    }

    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }
}
