/*
 * Shows the user's account: a header with balance, contract details and a pay button, above a
 * paged list of transaction records run by BaseListActivity. requestData calls requestMyAccount,
 * whose success path stores the reply in myAccountHttpObj, transrecords and the static
 * mContractList, passes the records to onDataLoaded and fills the header through bindData.
 * onDestroy saves those three through DBUtil under the user's id. Without a network, getLocal
 * reads them back and sets isFailure so that bindData uses cachedAccount. onResume reads the
 * public static WXPay_results to show a payment result dialog once, then resets it to 10.
 */
package com.bravemex.qdingding.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.ui.BaseListActivity;
import com.bravemex.qdingding.app.base.ui.ListSettings;
import com.bravemex.qdingding.http.entity.ContractHttpObj;
import com.bravemex.qdingding.http.entity.MyAccountHttpObj;
import com.bravemex.qdingding.http.entity.TransrecordHttpObj;
import com.bravemex.qdingding.http.request.CommonRequests;
import com.bravemex.qdingding.http.response.MyAccountResponse;
import com.bravemex.qdingding.ui.adapter.MyAccountAdapter;
import com.bravemex.qdingding.ui.fragment.FragmentHome;
import com.bravemex.qdingding.utils.db.DBUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pelvirel.smklib.http.api.entity.ApiError;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.DeviceUtils;
import pelvirel.smklib.utils.NetUtil;
import pelvirel.smklib.utils.sharedpref.DisplayUtil;

/**
 * Title: MyAccountActivity
 */
public class MyAccountActivity extends BaseListActivity<TransrecordHttpObj> implements View.OnClickListener {

    /**
     * Header views, looked up in init from mViewBuilder.mHeaderView and filled by bindData.
     */
    private TextView mBalance, mFrozenBalance, mAvgprice, mBirthday, mNo, mStudent_Name, mEnd_Date, mRepayMoney, mTips;
    private Button pay;//支付
    private MyAccountHttpObj myAccountHttpObj;
    /**
     * Static, so it is shared by every instance. It is replaced on each successful load, set to
     * null on any error, saved by onDestroy when non-empty and reloaded by getLocal.
     */
    public static List<ContractHttpObj> mContractList = new ArrayList<ContractHttpObj>();
    /**
     * Whole-number amount from getOwePrice for the first contract; empty when that amount is zero.
     */
    private String price;
    /**
     * 10 means no result is pending, 0 means success and any other value means failure. onResume
     * turns it back into 10 after it is read.
     */
    public static int WXPay_results = 10;

    /**
     * Reset to 1 by a refresh and raised by one after each successful online load or first offline
     * load; getLocal reads the value 1 as the first page.
     */
    private int PAGE_INDEX = 1;
    /**
     * Sent as the page size in the getMyAccount request.
     */
    private int PAGE_SIZE = 10;

    /**
     * Starts empty; getLocal replaces it with the stored header, which can be null if nothing was
     * ever saved.
     */
    private MyAccountHttpObj cachedAccount = new MyAccountHttpObj();
    private List<TransrecordHttpObj> transrecords = new ArrayList<TransrecordHttpObj>();
    /**
     * True from an offline first load in getLocal until the next successful request clears it.
     */
    private boolean isFailure = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // With a connection the account's first page is on its way (BaseListActivity asks for it);
        // without one the cached copy saved in onDestroy is shown.
        if (DeviceUtils.hasInternet(this)) {
            showLoading();
        } else {
            //加载本地缓存数据
            getLocal();
        }
    }

    @Override
    protected void OnViewCreated() {

    }

    /**
     * On KitKat and later the window draws under a translucent status bar, so statusBarView is
     * sized to the status bar's height to keep the toolbar below it. The rest finds the header
     * views and attaches the click listeners; getLocal runs it a second time on an offline start.
     */
    private void init() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarView.setVisibility(View.VISIBLE);
            toolbarLine.setVisibility(View.GONE);
            toolbarTitle.setTextColor(Color.parseColor("#ffffff"));

            //获取statusBar的高度
            int statusBarHeight = DisplayUtil.getStatusBarHeight(this);
            // The cast requires statusBarView to sit in a LinearLayout, otherwise a
            // ClassCastException is thrown.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams(); //取控件当前的布局参数
            linearParams.height = statusBarHeight; // 控件的高设为statusBar的高度
            statusBarView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
        }
        toolbar.setBackgroundResource(R.drawable.info_02);
        toolbarTitle.setText("我的账户");

        // 账户余额
        mBalance = (TextView) mViewBuilder.mHeaderView.findViewById(R.id.balance);
        // 可划拨额度
        mFrozenBalance = (TextView) mViewBuilder.mHeaderView.findViewById(R.id.frozenBalance);
        // 平均价格
        mAvgprice = (TextView) mViewBuilder.mHeaderView.findViewById(R.id.avgprice);
        // 合同号
        mNo = (TextView) mViewBuilder.mHeaderView.findViewById(R.id.no);
        // 借款到期日
        mEnd_Date = (TextView) mViewBuilder.mHeaderView.findViewById(R.id.end_date);
        // 孩子姓名
        mStudent_Name = (TextView) mViewBuilder.mHeaderView.findViewById(R.id.student_name);
        // 出生日期
        mBirthday = (TextView) mViewBuilder.mHeaderView.findViewById(R.id.birthday);
        // 应还金额.
        mRepayMoney = (TextView) mViewBuilder.mHeaderView.findViewById(R.id.repaymoney);
        // 提示
        mTips = (TextView) mViewBuilder.mHeaderView.findViewById(R.id.remarks);
        // 支付按钮
        pay = (Button) mViewBuilder.mHeaderView.findViewById(R.id.pay);
        pay.setOnClickListener(this);
        layoutLeft.setOnClickListener(this);
        ImageView leftIcon = (ImageView) toolbar.findViewById(R.id.toolbar_left);
        leftIcon.setImageResource(R.drawable.left_white_icon);

        if (id_apply_for_free != null) {
            id_apply_for_free.setOnClickListener(this);
        }
    }

    /**
     * Needs a non-null myAccountHttpObj, or a loaded cachedAccount when isFailure is set. Contract
     * fields come only from the first contract; with no contracts those views and the pay button
     * keep what they showed before.
     */
    private void bindData() {
        Double balance, frozenBalance;//账户余额,可划拨金额
        String avgprice, courseCount;//平均价格,上课次数
        String end_date;//借款到期时间
        String tipsRemarks;//提示
        // After an offline start, getLocal loads the cached header into cachedAccount, so bindData
        // shows the cached header instead of the empty default.
        if (isFailure) {
            myAccountHttpObj = cachedAccount;
        }
        balance = myAccountHttpObj.getBalance();
        frozenBalance = myAccountHttpObj.getFrozenBalance();
        end_date = myAccountHttpObj.getLimitDate();
        avgprice = myAccountHttpObj.getAvgPrice();
        courseCount = myAccountHttpObj.getCourseCount();
        // A missing average price reads as 0; for example, courseCount "3" gives "上课3节,平均价格0元".
        if (avgprice == null) {
            avgprice = "0";
        }
        if (courseCount == "0") {
            courseCount = "0";
        }
        tipsRemarks = myAccountHttpObj.getTips();
        mAvgprice.setText("上课" + courseCount + "节,平均价格" + avgprice + "元");
        // A null amount shows as "--", otherwise Double.toString, so 120 shows as "120.0".
        mBalance.setText((balance == null) ? "--" : balance.toString());
        mFrozenBalance.setText((frozenBalance == null) ? "--" : frozenBalance.toString());
        if ((myAccountHttpObj.getContracts() != null) && (myAccountHttpObj.getContracts().size() > 0)) {
            String birthday = myAccountHttpObj.getContracts().get(0).getBirthday();
            String name = myAccountHttpObj.getContracts().get(0).getStudentName();
            String code = myAccountHttpObj.getContracts().get(0).getcode();
            String endDate = myAccountHttpObj.getContracts().get(0).getEndDate();
            Double repayMoney = myAccountHttpObj.getContracts().get(0).getAmount();//所还金额
            // A missing date or "0" is shown as "--". Any other value is read as epoch milliseconds,
            // so it must be numeric or Long.parseLong throws NumberFormatException.
            mBirthday.setText(birthday == null || "0".equals(birthday) ? "--"
                    : getFormatedDateTime("yyyy年MM月dd日", Long.parseLong(birthday)));
            mEnd_Date.setText(endDate == null || "0".equals(endDate) ? "--"
                    : getFormatedDateTime("yyyy-MM-dd", Long.parseLong(endDate)) + "到期");
            mNo.setText(code == null ? "--" : code);//合同号
            mStudent_Name.setText(name == null ? "--" : name);
            mRepayMoney.setText(repayMoney == null ? "--" : repayMoney.toString() + "元");
            mTips.setText(tipsRemarks == null ? "--" : tipsRemarks);
            // 已付全款、已过期或已中止时不显示还款按钮
            if ("已付全款".equals(tipsRemarks) || "已过期".equals(tipsRemarks) || "已中止".equals(tipsRemarks)) {
                pay.setVisibility(View.GONE);
            } else {
                pay.setVisibility(View.VISIBLE);
            }
            // For example, an amount of 1500.75 stores "1500", and 0 or null stores "".
            price = getOwePrice(repayMoney);
        }
    }

    @Override
    public void onClick(View v) {
        // The pay button opens ContractPayActivity with no extras. The free-audition button opens
        // WebViewActivity with the static FragmentHome URL and a fixed title.
        switch (v.getId()) {
            case R.id.layout_left:
                finish();
                break;
            case R.id.pay:

                Intent intent = new Intent(this, ContractPayActivity.class);
                startActivity(intent);
                break;
            case R.id.id_apply_for_free:
                Intent auditionIntent = new Intent(this, WebViewActivity.class);
                auditionIntent.putExtra("url", FragmentHome.freeAuditionUrl);
                auditionIntent.putExtra("title", "免费试听");
                startActivity(auditionIntent);
                break;
            default:
                break;
        }

    }

    @Override
    public void requestData(boolean needRefresh) {
        // Only a refresh goes back to page 1; a load-more keeps the current PAGE_INDEX.
        if (needRefresh) {
            PAGE_INDEX = 1;
        }
        requestMyAccount();
    }

    @Override
    protected BaseListAdapter<TransrecordHttpObj> getListAdapter() {
        return new MyAccountAdapter(this);
    }

    @Override
    protected ListSettings getBaseSettings() {
        // The divider colour is set twice, so the later header_title_textColor value replaces 0.
        // setIsNoDataShowHeader keeps the account header visible when there are no records.
        ListSettings settings = new ListSettings();
        settings.setContentDividerColor(0);
        settings.setContentDividerHeight(1);
        settings.setHeaderLayoutId(R.layout.myaccount_head);
        settings.setContentDividerColor(getResources().getColor(R.color.header_title_textColor));
        settings.setHeaderDividerHeight(1);
        settings.setHeadDividerColor(1);
        settings.setLayoutType(0);
        settings.setBottomBgColor(Color.parseColor("#ffffff"));
        settings.setRlNodataMaskBackColor(Color.parseColor("#ffffff"));
        settings.setPageSize(9);
        settings.setIsNoDataShowHeader(true);
        return settings;
    }

    private void requestMyAccount() {
        // The request carries userId, studentId and the current page; the callbacks below decide
        // between the member view, the non-member view and the error paths.
        CommonRequests.getMyAccount(new ApiCallBack<MyAccountResponse>() {
            @Override
            public void onSuccess(MyAccountResponse responseInfo) {
                if (responseInfo != null) {
                    ApiError error = responseInfo.getError();
                    if (error.getErrCode() == 0) {

                        // If the first contract's type is "free", only the non-member layout is
                        // shown. No fields are stored, isFailure is left as it was and the page
                        // does not advance.
                        if (responseInfo.getObj() != null && responseInfo.getObj().getContracts() != null
                                && responseInfo.getObj().getContracts().size() > 0
                                && (responseInfo.getObj().getContracts().get(0).gettype() != null) && (responseInfo.getObj().getContracts().get(0).gettype()).equals("free")) {
                            showNoMember();
                        } else {
                            isFailure = false;
                            // Records go to the list before bindData fills the header, and
                            // PAGE_INDEX advances only on this path.
                            mContractList = responseInfo.getObj().getHistoryContracts();
                            myAccountHttpObj = responseInfo.getObj();
                            transrecords = responseInfo.getObj().getTransrecoreds();
                            onDataLoaded(transrecords);
                            bindData();
                            PAGE_INDEX++;
                        }
                    } else {
                        // A non-zero error code clears the shared contract list, so onDestroy does
                        // not overwrite the cached history with stale data. Loading ends and the
                        // server's message shows.
                        mContractList = null;
                        onDataLoaded(null);
                        Toast.makeText(getApplicationContext(), error.errMsg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // An empty reply is handled as a failed request.
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Ends the loading state with no data and clears mContractList, so onDestroy does
                // not save contracts from this session.
                onDataLoaded(null);
                mContractList = null;
                Toast.makeText(getApplicationContext(), getString(R.string.network_fails),
                        Toast.LENGTH_LONG).show();
            }
        }, null, userId, studentId, PAGE_INDEX, PAGE_SIZE);
    }

    /**
     * Reads dateTime as epoch milliseconds in the device's default time zone and locale, with a
     * new formatter on each call; for example, 86400000 with "yyyy-MM-dd" gives 1970-01-02 in UTC.
     */
    private String getFormatedDateTime(String pattern, long dateTime) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
        return sDateFormat.format(new Date(dateTime + 0));
    }

    @Override
    public void onDestroy() {
        // Each save is keyed by userId. The header is saved whenever it is non-null, including the
        // cached copy from an offline start; lists are saved only when non-empty, so an empty
        // result keeps the earlier cache.
        super.onDestroy();
        if (myAccountHttpObj != null) {
            if (myAccountHttpObj != null) {
                DBUtil.saveByObject(myAccountHttpObj, "getMyAccountHead", userId);
            }
        }
        if ((transrecords != null) && (transrecords.size() > 0)) {
            DBUtil.saveListByApi("getTransreCords", userId, transrecords);
        }
        if ((mContractList != null) && (mContractList.size() > 0)) {
            DBUtil.saveListByApi("getHistoryContracts", userId, mContractList);
        }
    }

    /**
     * Acts only when NetUtil.getNetworkState returns 0. The first page comes from the stored
     * cache; any later page just ends the loading state with no data.
     */
    private void getLocal() {
        if (NetUtil.getNetworkState(this) == 0) {
            if (PAGE_INDEX == 1) {
                isFailure = true;
                cachedAccount = DBUtil.getObjectByKey("getMyAccountHead", userId, MyAccountHttpObj.class);
                transrecords = DBUtil.getListByApi("getTransreCords", userId, TransrecordHttpObj.class);
                mContractList = DBUtil.getListByApi("getHistoryContracts", userId, ContractHttpObj.class);
                init();
                // Nothing cached yet (never closed after loading online): the header stays empty.
                if (cachedAccount != null) {
                    bindData();
                }
                // The cached records, possibly null, go into the list. PAGE_INDEX then moves past
                // 1, so a further load-more falls to the else branch.
                onDataLoaded(transrecords);
                PAGE_INDEX++;
            } else {
                onDataLoaded(null);
            }
        }
    }

    /**
     * Truncates toward zero through intValue, so 99.9 gives "99"; null and 0 both give "".
     */
    private String getOwePrice(Double mDouble) {
        String price = "";
        if (mDouble != null) {
            if (mDouble == 0) {
                price = "";
            } else {
                price = String.valueOf(mDouble.intValue());
            }
        }
        return price;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A dialog appears only when the value differs from 10; because of the reset below it
        // appears once per result.
        if (WXPay_results == 0) {
            // 支付成功返回
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_tip);
            builder.setMessage("恭喜你，支付成功");
            builder.show();
        } else if (WXPay_results != 10) {
            // 支付操作已结束，其他原因均判定为支付失败
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_tip);
            builder.setMessage("支付失败");
            builder.show();
        }
        WXPay_results = 10;// 还原
    }

    /**
     * Hides the no-data image and the progress bar, then shows the not-member view inside the
     * empty layout on the not_member_color background, with the free-audition button clickable.
     */
    private void showNoMember() {
        mNodataImage.setVisibility(View.GONE);
        id_apply_for_free.setOnClickListener(this);
        not_member.setVisibility(View.VISIBLE);
        initEmptyLayout();
        emptyLayout.setVisibility(View.VISIBLE);
        emptyLayout.setBackgroundColor(getResources().getColor(R.color.not_member_color));
        mProgressbar.setVisibility(View.GONE);
    }
}
