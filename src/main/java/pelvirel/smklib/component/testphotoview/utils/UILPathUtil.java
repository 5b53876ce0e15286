/*
 * Rewrites local paths under the emulated storage root into file-URI form, and passes null and all
 * other paths through unchanged.
 */
package pelvirel.smklib.component.testphotoview.utils;

public class UILPathUtil {

    private static final String ANDROID_0_EMULATED_IMAGES = "/storage/emulated/0/";
    private static final String MNT_SDCARD = "file:///mnt/sdcard/";

    public static String localPathConvert(String path) {
        String resultPath = null;

        if (path == null) {

            resultPath = null;

        } else if (path.startsWith(ANDROID_0_EMULATED_IMAGES)) {

            resultPath = path.replace(ANDROID_0_EMULATED_IMAGES, MNT_SDCARD);

        } else {
            //return as is
            resultPath = path;
        }

        return resultPath;


    }
}
