/*
 * Collects app-wide constants: a service base address with two endpoints built from it by
 * concatenation, integer codes for record kinds, a display size limit, a debug flag and two
 * external-storage directory paths built at class load.
 */
package pelvirel.smklib.component.testphotoview.utils;

import android.os.Environment;

import java.io.File;

public class Properties {
    public static final String APP_NAME = "BabyfunApp";

    public static final String SERVUCE_URL = "http://app.demo-service.example";

    public static final String VersionCheckURL = SERVUCE_URL+"/version.xml";

    public static final String APIURL = SERVUCE_URL+"/api.ashx";
    /**
     * 5元素
     * 0 圈子帖子
     * 1符号-怀孕经历
     * 2互动-生长曲线
     * 3生活随笔-音乐笔记
     * 4修身养性
     * 5家族-育儿日记
     * 6家族-纪念日
     */
    public static final int QUANZI_TIEZI = 0;
    /**
     * The codes run from 0 to 7 in steps of one, and 7 is RECORD_PATENT_ALBUM.
     */
    public static final int RECORD_DETECT = 1;
    public static final int RECORD_MOVE = 2;
    public static final int RECORD_MUSIC = 3;
    public static final int RECORD_PLACIFY = 4;
    public static final int RECORD_DIARY = 5;
    public static final int RECORD_MEMORIAL = 6;
    public static final int RECORD_PATENT_ALBUM = 7;
    public static final float maxDisplayImgWidthHeight = 200.0f;
    /**
     * Not final, so any code may switch it at run time, and every reader sees the change.
     */
    public static boolean isDebug = true;


    //已保存的大图配置目录
    public final static String SavedBigImagesDir =Environment
             .getExternalStorageDirectory().toString()
            + File.separator + "Babyfun"
            + File.separator + "SavedBigImage" + File.separator;

    //音乐笔记配置目录
    public final static String SampleMusicDir =Environment
             .getExternalStorageDirectory().toString()
            + File.separator + "Babyfun"
            + File.separator + "SampleMusicDir" + File.separator;

}
