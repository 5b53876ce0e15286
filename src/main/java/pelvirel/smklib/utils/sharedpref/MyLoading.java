/*
 * Shows a small loading dialog with a spinning image and a message. getProgressDialog inflates the
 * layout, starts the rotation, displays the dialog at a fixed 200 by 120 dp size and returns it
 * for the caller to dismiss. dpToPx does the dp-to-pixel conversion for that size.
 */
package pelvirel.smklib.utils.sharedpref;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import pelvirel.smklib.R;

/**
 * 进度条
 */

public class MyLoading {
    private static MyLoading instance;

    public static MyLoading getInstance() {
        if (instance == null) {
            instance = new MyLoading();
        }
        return instance;
    }

    private Handler mHandler;

    public AlertDialog getProgressDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R
                .layout.mydialog, null);
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.image_rotating);
        operatingAnim.setInterpolator(new LinearInterpolator());
        ImageView Image = (ImageView) view.findViewById(R.id.Image);
        Image.setAnimation(operatingAnim);
        TextView loadingStr = (TextView) view.findViewById(R.id.str);
        loadingStr.setText(message);
        builder.setView(view);
        AlertDialog ad = builder.create();
        ad.setCanceledOnTouchOutside(false); //设置外部不可点击
        // Must come before show(), since window features can't be requested once the dialog's
        // content is set up.
        ad.requestWindowFeature(Window.FEATURE_NO_TITLE);   //设置无标题
        ad.show();
        // Applied after show(); at density 2.0 this sets 400 by 240 px.
        ad.getWindow().setLayout(dpToPx(200, context), dpToPx(120, context));//设置宽和高
        return ad;
    }

    public static int dpToPx(int dp, Context mContext) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // Adding 0.5 before the cast rounds the result: 3 dp at density 1.5 is 4.5, giving 5 px
        // instead of 4.
        return (int) (dp * displayMetrics.density + 0.5);
    }

}
