/*
 * A confirm dialog with a message and two buttons. The constructor holds the texts and the
 * listener until onCreate, which inflates the layout, fills in the texts, makes the dialog itself
 * the click handler for both buttons and sets the window to three quarters of the screen width.
 * onClick hands the dialog to the listener's left or right method, so closing the dialog is up to
 * the listener.
 */
package pelvirel.smklib.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import pelvirel.smklib.R;

/**
 * @Description: 两个按钮的确认弹窗
 */
public class MyDialog extends Dialog implements View.OnClickListener {
    private String message, leftText, rightText;
    private DialogClickListener listener;

    public MyDialog(Context context, int theme, String message, String leftText, String rightText, DialogClickListener listener) {
        super(context, theme);
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
        this.listener = listener;
    }

    /**
     * 监听返回
     */
    public interface DialogClickListener {
        void onLeftBtnClick(Dialog dialog);

        void onRightBtnClick(Dialog dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_dialog_confirm);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
        Button left = (Button) findViewById(R.id.dialog_left);
        Button right = (Button) findViewById(R.id.dialog_right);
        left.setText(leftText);
        right.setText(rightText);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        // 与升级弹窗一样，宽度为屏幕的3/4
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Integer arithmetic: a 1080 px wide screen gives 1080 * 3 / 4 = 810 px. Only the width is
        // set here.
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels * 3 / 4;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are registered, so any id other than the left button is the right
        // one.
        if (v.getId() == R.id.dialog_left) {
            listener.onLeftBtnClick(this);
        } else {
            listener.onRightBtnClick(this);
        }
    }
}
