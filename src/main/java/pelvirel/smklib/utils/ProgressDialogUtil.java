/*
 * Builds ProgressDialog instances with a message, an optional title and a cancelable flag, and
 * returns them unshown, so callers must call show() themselves.
 */
package pelvirel.smklib.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度条
 */
public class ProgressDialogUtil {

    private static ProgressDialog getNormalDialog(Context context) {
        return new ProgressDialog(context);
    }

    /**
     * Same result as the two-argument getCancellableProgress: no title, cancelable.
     */
    public static ProgressDialog getProgressProgress(Context context, String message) {
        return getCancellableProgress(context, null, message);

    }

    public static ProgressDialog getCancellableProgress(Context context, String message) {
        return getCancellableProgress(context, null, message);
    }

    /**
     * 可取消的加载框
     *
     * @param context 上下文
     * @param title   标题
     * @param message 描述内容
     */
    public static ProgressDialog getCancellableProgress(Context context, String title, String message) {
        ProgressDialog pb = getNormalDialog(context);
        // A null title leaves the dialog with no title set.
        if (title != null)
            pb.setTitle(title);
        pb.setMessage(message);
        pb.setCancelable(true);
        return pb;
    }

    /**
     * 弹出不可取消的加载框
     */
    public static ProgressDialog getProgressDialog(Context context, String title, String message) {
        ProgressDialog pb = getNormalDialog(context);
        if (title != null)
            pb.setTitle(title);
        pb.setMessage(message);
        // Not cancelable, so back can't close it; the caller has to dismiss it.
        pb.setCancelable(false);
        return pb;
    }

}
