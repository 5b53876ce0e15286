/*
 * While the activity is resumed, a Runnable on the main-thread Handler reads the static
 * UpdateService.progress every 500 ms and shows it both as text and on the progress bar. onPause
 * removes that Runnable, so no polling happens in the background. Registering with ActivityList
 * lets exit() close this screen too, whether it comes from the back key or from the end of the
 * download.
 */
package com.bravemex.qdingding.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.service.UpdateService;

import pelvirel.smklib.utils.ActivityList;

/**
 * 强制更新: 下载新版本时挡住应用, 显示 UpdateService 的下载进度; 返回键退出应用。
 * The app's activities (this one included) close through ActivityList.exit() once the download
 * ends.
 */
public class ActivityDialog extends Activity {
    private TextView progressText;
    private ProgressBar progressBar;
    private Handler mHandler = new Handler();
    private Runnable showProgress = new Runnable() {
        @Override
        public void run() {
            progressText.setText("正在下载（" + UpdateService.progress + "/100）");
            progressBar.setProgress(UpdateService.progress);
            // The Runnable reposts itself, so the single post from onResume keeps the loop going
            // until removeCallbacks stops it.
            mHandler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // Touches outside the dialog-styled window do not close it, which leaves the back key as
        // the only way out.
        setFinishOnTouchOutside(false);
        ActivityList.getInstance().addActivity(this);
        progressText = (TextView) findViewById(R.id.dialog_progress_text);
        progressBar = (ProgressBar) findViewById(R.id.dialog_progressbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.post(showProgress);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(showProgress);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The update is forced: leaving it leaves the app, as declining it does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityList.getInstance().exit();
            // Returning true consumes the key, so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
