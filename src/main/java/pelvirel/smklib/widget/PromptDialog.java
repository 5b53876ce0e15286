package pelvirel.smklib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import pelvirel.smklib.R;

/**
 * 自定义加载
 */

public class PromptDialog {
    private static PromptDialog promptDialog;

    public static PromptDialog getInstance() {
        if (promptDialog == null) {
            promptDialog = new PromptDialog();
        }
        return promptDialog;
    }

    private Dialog dialog;
    private Handler mHandler;

    /**
     * Image is a drawable resource id. The dialog cannot be cancelled and closes itself one second
     * after showing.
     */
    public void showDialog(Context context, int Image, String message) {
        View view = View.inflate(context, R.layout.nocontentdialog, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.Image);
        TextView textView = (TextView) view.findViewById(R.id.str);
        imageView.setImageResource(Image);
        textView.setText(message);
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(false);
        // An application window takes the calling activity's token, so the context must be an
        // activity; no overlay permission is needed.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animstyle);
        dialog.show();
        SetHandler();
    }

    // 一秒后自动关闭
    private void SetHandler() {
        // The Handler binds to the calling thread's Looper, so showDialog must run on a thread
        // with one. The runnable closes the dialog shown with it, not a later one.
        final Dialog dialog = this.dialog;
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }, 1000);
    }
}
