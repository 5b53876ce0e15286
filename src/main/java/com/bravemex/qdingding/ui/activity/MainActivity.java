/*
 * Runs the main screen: a five-page ViewPager tied to a TabLayout, with a shared header whose
 * title, right button and badge change with the selected page. onCreate binds the views, registers
 * the push alias and the static title-image listener, builds the header and tabs, fetches series,
 * level and time-slot data into mConfig, and then either checks for an update or, when offline,
 * registers a connectivity receiver. onPageSelected records the page in clickType and position,
 * and onClick uses clickType to decide what the right button does. Results of started activities
 * are handed to a single static listener, and a Handler times a five-second window for counting
 * clicks.
 */
package com.bravemex.qdingding.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.ui.BaseActivity;
import com.bravemex.qdingding.app.config.AppConfig;
import com.bravemex.qdingding.http.LoaderImage;
import com.bravemex.qdingding.http.entity.LevelHttpObj;
import com.bravemex.qdingding.http.entity.SerialAndLevelHttpObj;
import com.bravemex.qdingding.http.entity.SerialHttpObj;
import com.bravemex.qdingding.http.entity.TimeSlotHttpObj;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.response.SerialAndLevelResponse;
import com.bravemex.qdingding.http.response.UpdataResponse;
import com.bravemex.qdingding.interf.MainPageChangeListener;
import com.bravemex.qdingding.receiver.NetworkReceiver;
import com.bravemex.qdingding.ui.adapter.MainFragmentPagerAdapter;
import com.bravemex.qdingding.ui.fragment.FragmentCourse;
import com.bravemex.qdingding.ui.fragment.FragmentExercise;
import com.bravemex.qdingding.ui.fragment.FragmentFound;
import com.bravemex.qdingding.ui.fragment.FragmentHome;
import com.bravemex.qdingding.ui.fragment.FragmentMy;
import com.bravemex.qdingding.ui.utils.Updata;
import com.bravemex.qdingding.ui.widget.BadgeView;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.DeviceUtils;
import pelvirel.smklib.utils.sharedpref.DisplayUtil;

public class MainActivity extends BaseActivity implements View.OnClickListener, MainPageChangeListener.OnPageSelectedListener, FragmentHome.onBindTitleImg {
    @Bind(R.id.mainViewPager)
    ViewPager viewPager;
    @Bind(R.id.mainTablayout)
    TabLayout tabLayout;
    @Bind(R.id.layout_left)
    RelativeLayout layoutLeft;
    @Bind(R.id.toolbar_left)
    ImageView toolbarLeft;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.layout_right)
    RelativeLayout layoutRight;
    @Bind(R.id.toolbar_right)
    ImageView toolbarRight;
    @Bind(R.id.head_layout)
    RelativeLayout headLayout;
    @Bind(R.id.head_line)
    View headLine;
    @Bind(R.id.statusBarView)
    View statusBarView;
    @Bind(R.id.toolbar_title_bg)
    ImageView toolbar_title_bg;
    @Bind(R.id.id_know)
    ImageButton id_know;
    @Bind(R.id.view_shade)
    ImageView view_shade;
    @Bind(R.id.id_main)
    LinearLayout id_main;
    /**
     * Badge on the right header button; its text decides whether page 0 shows it, and other
     * classes can reach it through getBadgeView.
     */
    private BadgeView badge;
    private List<Fragment> mTabFragments = new ArrayList<>();
    private int REQUEST_CODE = 313;
    private int clickType = 0;
    private MainFragmentPagerAdapter pagerAdapter = null;
    /**
     * Static, so one listener is shared by every MainActivity instance and each call to
     * setOnActivityResult replaces the previous one.
     */
    private static onActivity mOnActivity;
    private int position = 0;

    public NetworkReceiver networkReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_content_main);
        // Must precede all the init calls below, which read the bound view fields.
        ButterKnife.bind(this);

        PushManager.getInstance().initialize(this);
        // Ties push messages to the current userId.
        PushManager.getInstance().bindAlias(this, userId);
        // Registers with a static hook on FragmentHome; onDestroy removes it again.
        FragmentHome.setonBindTitleImgListener(this);
        initShade();
        initTitle();
        initTabLayout();
        getSerialAndLevel();

        //有网络时检查版本更新，没有网络时注册网络变化广播
        if (DeviceUtils.hasInternet(this)) {
            CheckUpdata();
        } else {
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetworkReceiver();
            registerReceiver(networkReceiver, mFilter); //注册广播接收
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FragmentHome.unRegBind();
    }

    private void initShade() {
        // Defaults to false, so on first run the shade and id_know button cover the screen and
        // id_main is hidden until id_know is clicked, which stores true.
        boolean mFirst_Time = mConfig.getBoolean("FIRST_TIME", false);
        if (!mFirst_Time) {
            id_know.setOnClickListener(this);
            id_know.setVisibility(View.VISIBLE);
            view_shade.setVisibility(View.VISIBLE);
            id_main.setVisibility(View.GONE);
        }
    }

    /**
     * 设置透明状态栏及其占位高度
     * 标题栏显示右侧按钮及角标
     */
    protected void initTitle() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarView.setVisibility(View.VISIBLE);
            int statusBarHeight = DisplayUtil.getStatusBarHeight(this);
            // The cast expects statusBarView to sit in a LinearLayout. Giving it the status bar's
            // height keeps the header below the translucent status bar.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams(); //取控件当前布局参数
            linearParams.height = statusBarHeight;// 控件的高设为状态栏高度
            statusBarView.setLayoutParams(linearParams);
        }
        toolbarTitle.setOnClickListener(this);
        toolbarRight.setImageResource(R.drawable.toobar_right_message);
        layoutRight.setOnClickListener(this);

        // The badge is attached to layoutRight, the view that onClick handles for the right
        // button.
        badge = new BadgeView(this, layoutRight);
        badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
    }

    private void initTabLayout() {
        // The order of adds fixes the tab indices used elsewhere: 0 home, 1 course, 2 exercise, 3
        // found, 4 my.
        mTabFragments.add(new FragmentHome());
        mTabFragments.add(new FragmentCourse());
        mTabFragments.add(new FragmentExercise());
        mTabFragments.add(new FragmentFound());
        mTabFragments.add(new FragmentMy());
        pagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), this, mTabFragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setSelectedTabIndicatorHeight(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View tabView = pagerAdapter.getTabView(i);


                // IS_LOGIN_SUCCESS is read once while the tabs are built, so a later login does
                // not remove this listener during this activity's life.
                if (i == 4 && !IS_LOGIN_SUCCESS) {
                    tabView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(MainActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        }
                    });
                }

                // ViewPager does not call onPageSelected for the initial page, so tab 0 is marked
                // selected by hand. The header for page 0 comes from initTitle and the default
                // clickType of 0.
                if (i == 0) {
                    tabView.setSelected(true);
                }

                tab.setCustomView(tabView);

            }
        }
        // Added after the tabs are built; the initial page is covered by the tab-0 setup above,
        // not by this listener.
        MainPageChangeListener mListener = new MainPageChangeListener();
        mListener.setOnPageSelectedListener(this);
        viewPager.addOnPageChangeListener(mListener);
    }

    //设置指定页
    public void setSelectedPager(int SelectedPos) {
        // setScrollPosition moves the tab indicator to the same index with zero offset.
        viewPager.setCurrentItem(SelectedPos);
        tabLayout.setScrollPosition(SelectedPos, 0, true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {

    }

    @Override
    public void onPageSelected(int position) {
        // clickType mirrors the position so that onClick knows what the right button does. Only 0,
        // 1 and 4 act on it.
        if (position == 0) {
            headLine.setVisibility(View.VISIBLE);
            headLayout.setBackgroundResource(0);
            clickType = 0;
            toolbarTitle.setText("");
            toolbar_title_bg.setVisibility(View.VISIBLE);
            // The badge reappears only if it still has text; onClick case 0 clears it, so it stays
            // hidden until something sets text through getBadgeView.
            if (!badge.getText().toString().equals("")) {
                badge.show();
            }
            layoutRight.setVisibility(View.VISIBLE);
            toolbarRight.setVisibility(View.VISIBLE);
            toolbarRight.setImageResource(R.drawable.toobar_right_message);
        } else if (position == 1) {
            headLine.setVisibility(View.VISIBLE);
            headLayout.setBackgroundResource(0);
            clickType = 1;
            toolbarTitle.setText("课程");
            toolbarTitle.setTextColor(Color.parseColor("#505050"));
            toolbar_title_bg.setVisibility(View.GONE);
            badge.hide();
            // With MEMBERS at 0 the whole right area is hidden; returning to page 0 makes it
            // visible again.
            if (MEMBERS != 0) {
                toolbarRight.setVisibility(View.VISIBLE);
                toolbarRight.setImageResource(R.drawable.calendar_icon);
            } else {
                layoutRight.setVisibility(View.GONE);
            }
        } else if (position == 2) {
            headLine.setVisibility(View.VISIBLE);
            headLayout.setBackgroundResource(0);
            toolbarRight.setVisibility(View.GONE);
            clickType = 2;
            toolbarTitle.setText("活动");
            toolbarTitle.setTextColor(Color.parseColor("#505050"));
            toolbar_title_bg.setVisibility(View.GONE);
            badge.hide();
        } else if (position == 3) {
            headLine.setVisibility(View.VISIBLE);
            headLayout.setBackgroundResource(0);
            toolbarRight.setVisibility(View.GONE);
            clickType = 3;
            toolbarTitle.setText("发现");
            toolbarTitle.setTextColor(Color.parseColor("#505050"));
            toolbar_title_bg.setVisibility(View.GONE);
            badge.hide();
        } else if (position == 4) {
            headLine.setVisibility(View.GONE);
            headLayout.setBackgroundResource(R.drawable.info_02);
            toolbarRight.setVisibility(View.GONE);
            clickType = 4;
            toolbarTitle.setText("个人中心");
            toolbarTitle.setTextColor(Color.parseColor("#ffffff"));
            toolbar_title_bg.setVisibility(View.GONE);
            badge.hide();
        }

        this.position = position;
        // The btn_back background is kept only on pages 0 and 1, the pages whose right button
        // opens a screen.
        if (position == 0 || position == 1) {
            layoutRight.setBackgroundResource(R.drawable.btn_back);
        } else {
            layoutRight.setBackgroundResource(0);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_know:
                // Saving true means initShade shows nothing on later launches.
                mConfig.setBoolean("FIRST_TIME", true);
                id_know.setVisibility(View.GONE);
                view_shade.setVisibility(View.GONE);
                id_main.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_right:
                Intent intent;
                switch (clickType) {
                    case 0:
                        intent = new Intent(this, MessageCenterActivity.class);
                        // Hiding and clearing the text means onPageSelected will not bring the
                        // badge back for this message count.
                        badge.hide();
                        badge.setText("");
                        startActivityForResult(intent, 1);
                        break;
                    case 1:
                        layoutRight.setBackgroundResource(R.drawable.btn_back);
                        // The calendar opens only when studentId is not "0".
                        if (!studentId.equals("0")) {
                            intent = new Intent(this, CalendarActivity.class);
                            intent.putExtra("calendarType", 1);
                            startActivity(intent);
                        }

                        break;
                    case 4:
                        setContinuousOnClick();
                        break;
                }
                break;
        }
    }

    @Override
    public void onBindTitleImg(String titleImg) {
        // Appends titleImg to a fixed base address and loads it into the title background, with
        // home_title_bg as the placeholder drawable.
        LoaderImage.onLoadingImage("http://cdn.example:8080/webapp/cdn/image/" + titleImg, toolbar_title_bg, R.drawable.home_title_bg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms finish the activity. A first press, or one after the
            // window has passed, only shows the toast and restarts the timer from mExitTime.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 请求网络接口，获取系列、级别、时间段并保存到配置
     */
    private void getSerialAndLevel() {
        // Failures are ignored, so the stored Serial, Level and TimeSlot strings keep their
        // previous values.
        ApiRequests.SerialAndLevel(new ApiCallBack<SerialAndLevelResponse>() {
            @Override
            public void onSuccess(SerialAndLevelResponse responseInfo) {
                if (responseInfo != null && responseInfo.getObj() != null) {
                    mConfig.setString("Serial", joinSerials(responseInfo.getObj()));
                    mConfig.setString("Level", joinLevels(responseInfo.getObj()));
                    mConfig.setString("TimeSlot", joinTimeSlots(responseInfo.getObj()));
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        }, userId, centerId, null);
    }

    /**
     * 组装SerialHttpObj结果，每项为id加name，以逗号分隔
     */
    public static String joinSerials(SerialAndLevelHttpObj obj) {
        List<SerialHttpObj> serialList = obj.getSerialList();
        StringBuffer sbSerial = new StringBuffer();
        for (int i = 0; i < serialList.size(); i++) {
            // Id and name are written with no separator between them, and each item ends with a
            // comma. For ids 1 and 2 with names X and Y the buffer is "1X,2Y,", and the substring
            // below drops the final comma. An empty list returns "".
            sbSerial.append(serialList.get(i).getId()).append(serialList.get(i).getName()).append(",");
        }
        String serials = sbSerial.toString();
        if (serials.length() > 0) {
            serials = sbSerial.toString().substring(0, sbSerial.toString().length() - 1);
        }
        return serials;
    }

    /**
     * 组装LevelHttpObj结果，每项为id加name，以逗号分隔
     */
    public static String joinLevels(SerialAndLevelHttpObj obj) {
        List<LevelHttpObj> levelList = obj.getLevelList();
        StringBuffer sblevel = new StringBuffer();
        for (int i = 0; i < levelList.size(); i++) {
            // Builds the same id-plus-name items as joinSerials, each followed by a comma.
            sblevel.append(levelList.get(i).getId()).append(levelList.get(i).getName()).append(",");
        }
        String levels = sblevel.toString();
        // Same format as joinSerials: "3A,5B" for two items, "" for none.
        if (sblevel.length() > 0) {
            levels = sblevel.toString().substring(0, sblevel.toString().length() - 1);
        }
        return levels;
    }

    /**
     * 组装TimeSlotHttpObj结果
     * "01-1/07:00/20:00_02-1/20:00/21:00"
     */
    public static String joinTimeSlots(SerialAndLevelHttpObj obj) {
        List<TimeSlotHttpObj> timeSlotList = obj.getSectionlist();
        StringBuilder sbTimeSlot = new StringBuilder();
        for (int i = 0; i < timeSlotList.size(); i++) {

            // Each slot is written as id/start/end, with start and end trimmed, and followed by
            // "_". For two slots the builder ends with "_", which deleteCharAt removes. An empty
            // list gives "".
            sbTimeSlot.append(timeSlotList.get(i).getId());
            sbTimeSlot.append("/");
            sbTimeSlot.append(timeSlotList.get(i).getStart().trim());
            sbTimeSlot.append("/");

            sbTimeSlot.append(timeSlotList.get(i).getEnd().trim());
            sbTimeSlot.append("_");
        }
        if (sbTimeSlot.length() > 0) {
            sbTimeSlot.deleteCharAt(sbTimeSlot.length() - 1);
        }
        return sbTimeSlot.toString();
    }

    public BadgeView getBadgeView() {
        return badge;
    }

    public int getPosition() {
        return position;
    }

    public interface onActivity {
        void onActivityResults(int requestCode, int resultCode, Intent data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for REQUEST_CODE stop here; all other request codes, including the 1 used for
        // the message center, go to mOnActivity when one is set.
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
            }
        } else {
            if (mOnActivity != null) {
                mOnActivity.onActivityResults(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Replaces any earlier listener. It is static and is not cleared in onDestroy, so the last one
     * registered receives every forwarded result.
     */
    public static void setOnActivityResult(onActivity onactivity) {
        mOnActivity = onactivity;
    }

    public void CheckUpdata() {

        ApiRequests.versionUpdate(new ApiCallBack<UpdataResponse>() {
            @Override
            public void onSuccess(UpdataResponse result) {
                // Only a response whose error code is 0 is used, and the server's version code is
                // stored in AppConfig before comparing.
                if (result != null && result.getError().getErrCode() == 0) {
                    AppConfig.serverVersion = result.getObj().getVersionCode();
                    if (AppConfig.localVersion < AppConfig.serverVersion) {
                        // When the user chose to ignore updates and this update is not forced, the
                        // dialog appears only once per new version name. For example, with
                        // "VersionName" stored as "2.1" and the server also reporting "2.1",
                        // nothing is shown. A forced update, or one with ignoring off, always
                        // shows and records the name.
                        if (mConfig.getBoolean("IGNORE_UPDATA", false) && !result.getObj().isForce()) {
                            if (!mConfig.getString("VersionName", "").equals(result.getObj().getVersionName())) {
                                mConfig.setString("VersionName", result.getObj().getVersionName());
                                new Updata(MainActivity.this, result.getObj());
                            }
                        } else {
                            mConfig.setString("VersionName", result.getObj().getVersionName());
                            new Updata(MainActivity.this, result.getObj());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception ex) {
            }
        });
    }

    /*
    个人中心页：
    5秒内连续点击右上角按钮，显示当前版本号
     */

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isCounting = false;
            clickCount = 0;
        }
    };

    private boolean isCounting = false;

    private int clickCount = 0;

    private void setContinuousOnClick() {
        // The first click opens the window and counts as 1. Clicks two to five raise the count to
        // 5, so the sixth click within five seconds shows the version, cancels the pending reset
        // and starts over. Clicks after the window expires begin a new count.
        if (!isCounting) {
            isCounting = true;
            mHandler.sendEmptyMessageDelayed(0, 5000);
            clickCount++;
        } else {
            if (clickCount == 5) {
                mHandler.removeMessages(0);
                Toast.makeText(this, "当前版本号：" + AppConfig.localVersion, Toast.LENGTH_SHORT).show();
                clickCount = 0;
                isCounting = false;
            } else {
                clickCount++;
            }
        }
    }

}
