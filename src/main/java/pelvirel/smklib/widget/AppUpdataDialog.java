/*
 * Shows an update prompt with the new version name and its change log, two buttons and a check
 * box. The constructor only stores its arguments. onCreate binds the views, fills the text through
 * initView, and then sizes and locks the window in initDialog. When the box is checked, either
 * button saves IGNORE_UPDATA as true through PreferenceConfig. Either button then hands the dialog
 * to the listener, which is left to dismiss it.
 */
package pelvirel.smklib.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import pelvirel.smklib.R;
import pelvirel.smklib.utils.sharedpref.PreferenceConfig;
import pelvirel.smklib.utils.sharedpref.PreferenceUtil;
import pelvirel.smklib.utils.sharedpref.SmkConfig;

/**
 * @Description: 升级弹窗
 */
public class AppUpdataDialog extends Dialog implements View.OnClickListener {
    private Button dialog_sure, dialog_cancel;
    private TextView update_title, update_content;
    private String content;
    private DialogClickListener listener;
    private SmkConfig mConfig;
    private Context context;
    private String updateVersionName;
    private String updateContent;
    private CustomCheckBox CheckBox;

    /**
     * updateLog must be non-null, since initView calls equals on it.
     */
    public AppUpdataDialog(Context context, int theme, String versionName, String updateLog, DialogClickListener listener) {
        super(context, theme);
        this.context = context;
        this.content = updateLog;
        this.updateVersionName = versionName;
        this.updateContent = updateLog;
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
        setContentView(R.layout.app_updata_dialog);
        dialog_sure = (Button) findViewById(R.id.dialog_sure);
        dialog_cancel = (Button) findViewById(R.id.dialog_cancel);
        dialog_sure.setOnClickListener(this);
        dialog_cancel.setOnClickListener(this);
        update_title = (TextView) findViewById(R.id.update_title);
        update_content = (TextView) findViewById(R.id.update_content);
        CheckBox = (CustomCheckBox) findViewById(R.id.CheckBox);
        // initView runs after the views are bound because it writes into them.
        initView();
        initDialog(context);
    }
    private void initDialog(Context context) {
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key's down and up events both have repeat count 0 and are consumed
                // here, so back doesn't close the dialog; only auto-repeated presses fall through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        //获取对话框所在的窗体
        Window dialogWindow = getWindow();
        WindowManager windowManager = dialogWindow.getWindowManager();
        //获取屏幕宽、高用
        Display display = windowManager.getDefaultDisplay();
        //获取对话框当前的参数值
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Integer division comes first: a 1080 px screen gives 180 * 4.5 = 810 px, three quarters
        // of the width, while 1000 px gives 166 * 4.5 = 747.
        lp.width = (int) (display.getWidth() / 6 * 4.5);
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        update_title.setText("最新版本:" + updateVersionName);
        // With an empty log the content view keeps the visibility its layout gives it.
        if (!updateContent.equals("")) {
            update_content.setVisibility(View.VISIBLE);
            update_content.setText(updateContent);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // onLeftBtnClick goes with the sure button and onRightBtnClick with cancel; neither path
        // dismisses the dialog.
        if (id == R.id.dialog_sure) {
            if (CheckBox.isChecked()) {
                mConfig = PreferenceConfig.getPreferenceConfig(context);
                mConfig.setBoolean(PreferenceUtil.IGNORE_UPDATA, true);
            }
            listener.onLeftBtnClick(this);
        } else if (id == R.id.dialog_cancel) {
            if (CheckBox.isChecked()) {
                mConfig = PreferenceConfig.getPreferenceConfig(context);
                mConfig.setBoolean(PreferenceUtil.IGNORE_UPDATA, true);
            }
            listener.onRightBtnClick(this);
        }
    }
}
