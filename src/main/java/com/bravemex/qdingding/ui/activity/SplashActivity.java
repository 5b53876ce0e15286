/*
 * Shows a full-screen splash animation, then routes to the guide on first launch or to
 * MainActivity afterwards. onCreate loads the preferences. When AppConfig.localVersion is 3 and
 * the stored localVersion differs, it clears all preferences and records the new value. Each
 * onResume replays the animation, whose end posts startActivity after 50 ms; that method seeds
 * default ids for users who are not logged in, picks the next screen by IS_SPLASH and finishes.
 */
package com.bravemex.qdingding.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.config.AppConfig;

import pelvirel.smklib.utils.sharedpref.PreferenceConfig;
import pelvirel.smklib.utils.sharedpref.SmkConfig;

public class SplashActivity extends AppCompatActivity {
    private SmkConfig mConfig;
    private ImageView splash_icon;
    private Animation animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
        mConfig = PreferenceConfig.getPreferenceConfig(this);
        mConfig.loadConfig();
        splash_icon = (ImageView) findViewById(R.id.splash_icon);

        if (AppConfig.localVersion == 3) {
            // The stored value defaults to "0", so an install with no stored version is also
            // cleared, as is one storing "2" when the current value is "3".
            if(!mConfig.getString("localVersion", "0").equals(AppConfig.localVersion+"")){
                //如果local数字与目前的版本数字不一致就把全部的sp删除掉
                mConfig.clear();
                mConfig.setString("localVersion",AppConfig.localVersion+"");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        into();
    }

    private void into() {
        animation = AnimationUtils.loadAnimation(this, R.anim.anim_splash);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        startActivity();
                    }

                }, 50);
            }
        });
        splash_icon.startAnimation(animation);
    }

    private void startActivity() {
        // Users who are not logged in get USER_ID and STUDENT_ID "0" and CENTER_ID "2" written on
        // every launch, overwriting earlier values.
        if (!mConfig.getBoolean("IS_LOGIN_SUCCESS", false)) {
            mConfig.setString("USER_ID", "0");
            mConfig.setString("CENTER_ID", "2");
            mConfig.setString("STUDENT_ID", "0");
        }

        if (!mConfig.getBoolean("IS_SPLASH", false)) {
            // The flag is set before the guide starts, so the guide shows once; because onCreate
            // clears all preferences on a version change, such a change brings the guide back.
            mConfig.setBoolean("IS_SPLASH", true);
            startActivity(new Intent(this, GuideActivity.class));
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
