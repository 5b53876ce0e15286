/*
 * Shows a message center with three tabs (all, unread, read fragments) switched by a radio group,
 * with an image cursor that slides under the checked tab and a pull-to-refresh layout. onCreate
 * must run initCursor before init, because setCursor reads the offset and lineWidth that
 * initCursor computes. Tab changes flow from the adapter's listener into setCursor, which records
 * currIndex. A pull calls onRefresh, then getType maps currIndex to a read-state string, then
 * getMessageList fetches from the server and hands the list and tab index to the statically
 * registered Refresh callback. mState and the disabled swipe layout keep one request running at a
 * time.
 */
package com.bravemex.qdingding.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.ui.BaseLayoutActivity;
import com.bravemex.qdingding.http.entity.MessageItemHttpObj;
import com.bravemex.qdingding.http.request.CommonRequests;
import com.bravemex.qdingding.http.response.MessageCenterResponse;
import com.bravemex.qdingding.ui.adapter.FragmentTabAdapter;
import com.bravemex.qdingding.ui.fragment.message.Fragment_RBall;
import com.bravemex.qdingding.ui.fragment.message.Fragment_RBread;
import com.bravemex.qdingding.ui.fragment.message.Fragment_RBunread;

import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;

/**
 * 消息中心Activity,包括全部，已阅，未阅三个界面
 */

public class MessageCenterActivity extends BaseLayoutActivity
        implements android.view.View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.radioGroup)
    RadioGroup radioGroup;
    @Bind(R.id.cursor)
    ImageView cursor;

    private List<Fragment> list;
    /**
     * lineWidth is the cursor image width in pixels, offset is the gap from a tab's left edge to
     * the centred cursor, and currIndex is the tab the cursor currently sits under.
     */
    private int lineWidth = 0, offset = 0, currIndex = 0;
    private int startIndex;

    public static final int STATE_NONE = 0;
    public static final int STATE_REFRESH = 1;
    /**
     * Static, so one callback and one refresh layout are shared by every instance of this
     * activity. initRefresh reassigns the layout on each onCreate.
     */
    private static MessageCenterActivity.Refresh mRefresh;
    public static SwipeRefreshLayout mSwiperefreshlayout;
    public int mState = STATE_NONE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish only schedules the close, so the rest of onCreate still runs and sets up the
        // layout.
        if (!IS_LOGIN_SUCCESS) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
        setMyContentView(R.layout.activity_message_center);
        ButterKnife.bind(MessageCenterActivity.this);
        initTitle();
        // 初始化游标
        initCursor();
        // 初始化Fragment
        init();
        //赋值刷新事件
        initRefresh();
    }

    /**
     * 初始化标题
     */
    protected void initTitle() {
        toolbarTitle.setText("消息中心");
        toolbarLeft.setImageResource(R.drawable.left_icon);
        toolbarLeft.setOnClickListener(this);
    }

    /**
     * 初始化游标
     */
    private void initCursor() {
        lineWidth = BitmapFactory.decodeResource(getResources(),
                R.drawable.line_icon).getWidth();// 线的长度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        Matrix matrix = new Matrix();
        // Centres the line in the first third of the screen, for example a 1080 px screen and a
        // 120 px line give (360 - 120) / 2 = 120.
        offset = (int) ((screenWidth / 3f - lineWidth) / 2);// 计算偏移量
        matrix.postTranslate(offset, 0);// 平移游标到第一个页卡的中间
        cursor.setImageMatrix(matrix);// 设置游标初始位置
    }

    /**
     * 初始化Fragment
     */
    private void init() {
        list = new ArrayList<Fragment>();
        Fragment_RBall allFragment = new Fragment_RBall();
        Fragment_RBunread unreadFragment = new Fragment_RBunread();
        Fragment_RBread readFragment = new Fragment_RBread();
        list.add(allFragment);
        list.add(unreadFragment);
        list.add(readFragment);

        try {
            // getExtras returns null when the intent has no extras, so the resulting exception
            // falls back to tab 0, and getInt also returns 0 when the "index" key is missing.
            startIndex = getIntent().getExtras().getInt("index");
        } catch (Exception e) {
            startIndex = 0;
        }

        // The adapter gets the three fragments in tab order, the container id they are shown in,
        // the radio group that switches them and the tab to show first.
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, list, R.id.id_framelayout,
                radioGroup, startIndex);

        // Tab 0 is already where initCursor placed the cursor, so only other start tabs need the
        // cursor moved.
        if (startIndex != 0) {
            setCursor(startIndex);
        }
        // Each tab switch moves the cursor, and that also updates currIndex, which decides which
        // list onRefresh reloads.
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                setCursor(index);
            }
        });
    }

    /**
     * 设置游标
     *
     * @param index
     */
    private void setCursor(int index) {
        Animation animation = null;
        // One tab step is the line plus a gap on each side, so with offset 120 and lineWidth 120,
        // one = 360 (one third of a 1080 px screen) and two = 720.
        int one = offset * 2 + lineWidth;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        switch (index) {
            case 0:
                if (currIndex == 1) {
                    animation = new TranslateAnimation(one, 0, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, 0, 0, 0);
                }
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, one, 0, 0);
                } else if (currIndex == 2) {
                    animation = new TranslateAnimation(two, one, 0, 0);
                }
                break;
            case 2:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(offset, two, 0, 0);
                } else if (currIndex == 1) {
                    animation = new TranslateAnimation(one, two, 0, 0);
                }
                break;
        }
        // currIndex is updated before the animation starts, so the next call animates from this
        // tab.
        currIndex = index;
        // Without fill-after the view would snap back to its start once the 300 ms animation
        // ended.
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300);
        cursor.startAnimation(animation);
    }

    /**
     * Receives the loaded list together with the tab index it was requested for, so the receiver
     * can tell which tab's data arrived. Only one receiver is held at a time, set through
     * onRegisterCallback.
     */
    public interface Refresh {
        public void getData(List<MessageItemHttpObj> InfoList, int index);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left:
                // When this activity is the root of its task, closing it would leave the task
                // empty, so MainActivity is started first.
                if (isTaskRoot()) {
                    startActivity(new Intent(MessageCenterActivity.this, MainActivity.class));
                }
                finish();
                break;
        }
    }

    private void initRefresh() {
        mSwiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);

        mSwiperefreshlayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);

        mSwiperefreshlayout.setOnRefreshListener(this);
    }

    /**
     * 加载中状态
     */
    private void setRefreshStateLoading() {
        if (mSwiperefreshlayout != null) {
            mSwiperefreshlayout.setRefreshing(true);
            // Disabling the layout stops further pulls while the request is in flight.
            mSwiperefreshlayout.setEnabled(false);
        }
    }

    /**
     * 加载完成状态
     */
    protected void setRefreshStateFinished() {
        if (mSwiperefreshlayout != null) {
            mSwiperefreshlayout.setRefreshing(false);
            mSwiperefreshlayout.setEnabled(true);
        }
        // Clearing mState here, and not in onRefresh, lets the next pull start a request only
        // after the current one has ended.
        mState = STATE_NONE;
    }

    @Override
    public void onRefresh() {
        // mState blocks a second request while one is in flight. setRefreshStateFinished resets it
        // on both success and failure.
        if (mState != STATE_REFRESH) {
            setRefreshStateLoading();
            mState = STATE_REFRESH;
            getType(currIndex);
        }
    }

    /**
     * Maps the tab order to the read-state value the request expects: tab 0 (all) sends "2", tab 1
     * (unread) sends "0" and tab 2 (read) sends "1".
     */
    private void getType(int index) {
        String type = "";
        switch (index) {
            case 0:
                type = "2";
                break;
            case 1:
                type = "0";
                break;
            case 2:
                type = "1";
                break;
        }
        getMessageList(type, index);
    }

    /**
     * 调用接口获取MessageList
     *
     * @param readState
     * @param index
     */
    private void getMessageList(String readState, final int index) {
        // Always asks for page 1 with 10 items, so a refresh replaces the tab's list and never
        // appends to it.
        CommonRequests.GetMessageCenterList(new ApiCallBack<MessageCenterResponse>() {
            @Override
            public void onSuccess(MessageCenterResponse responseInfo) {
                // A null response skips both delivery and the error toast but still reaches
                // setRefreshStateFinished below.
                if (responseInfo != null) {
                    ApiError error = responseInfo.getError();
                    if (error.getErrCode() == 0) {
                        // The list goes to whichever callback was registered last, tagged with the
                        // tab index captured when the request was made.
                        mRefresh.getData(responseInfo.getList(), index);
                    } else {
                        Toast.makeText(MessageCenterActivity.this, error.errMsg, Toast.LENGTH_SHORT).show();
                    }
                }
                setRefreshStateFinished();
            }

            @Override
            public void onFailure(Exception e) {
                setRefreshStateFinished();
                Toast.makeText(MessageCenterActivity.this, getString(R.string.network_fails),
                        Toast.LENGTH_SHORT).show();
            }

        }, null, userId, studentId, readState, 1, 10);
    }

    /**
     * Replaces any receiver registered earlier, since the field is static and holds one callback.
     */
    public static void onRegisterCallback(MessageCenterActivity.Refresh cb) {
        mRefresh = cb;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the toolbar's left icon, returning to MainActivity when nothing else
        // is in the task.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isTaskRoot()) {
                startActivity(new Intent(MessageCenterActivity.this, MainActivity.class));
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
