/*
 * Fills a course-detail header view from one CourseDetailsHeadHttpObj and turns taps and request
 * results into screen actions. setHeadData looks up the child views and then binds the data.
 * Binding runs idle first, which lays out the free-time price cards, works out the status label
 * and action code, and hands them with the buttons to a RequestsState. Successes come back to
 * requestsSuccess, and failures reach requestsFailure through the static hook in InState. Row
 * containers are filled only while they hold fewer children than the data (or none at all), and a
 * static flag on CourseDetailsActivity tracks the extra coupon row across binds, so binding the
 * same header again does not stack duplicate rows.
 */
package com.bravemex.qdingding.ui.bindingdata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.http.LoaderImage;
import com.bravemex.qdingding.http.entity.ButtonHttpObj;
import com.bravemex.qdingding.http.entity.CourseDetailsDiscounts;
import com.bravemex.qdingding.http.entity.CourseDetailsFreeTimeDisccounts;
import com.bravemex.qdingding.http.entity.CourseDetailsHeadHttpObj;
import com.bravemex.qdingding.http.response.CancelBookingResponse;
import com.bravemex.qdingding.http.response.LeaveCourseResponse;
import com.bravemex.qdingding.ui.activity.CourseDetailsActivity;
import com.bravemex.qdingding.ui.activity.ReservationActivity;
import com.bravemex.qdingding.ui.activity.WebViewActivity;
import com.bravemex.qdingding.ui.adapter.CourseDetailsShufflingAdapter;
import com.bravemex.qdingding.ui.fragment.calendar.CalendarMonthFragment;
import com.bravemex.qdingding.ui.fragment.calendar.CalendarWeekFragment;
import com.bravemex.qdingding.ui.fragment.mycourse.Fragment_RBnot;
import com.bravemex.qdingding.ui.popwindown.SginInDialog;
import com.bravemex.qdingding.ui.utils.AddView;
import com.bravemex.qdingding.ui.widget.FontTextView;
import com.bravemex.qdingding.utils.InDate;

import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.utils.sharedpref.DisplayUtil;

/**
 * Holds no request logic of its own. It is the click listener for the price and sign-in buttons,
 * the success callback of the RequestsState it creates, and InState's shared failure callback.
 */
public class CourseDetailsHeadinitData implements OnClickListener, RequestsState.onSuccess, InState.Failure {
    private View mHeadView;
    private Context mContext;
    private CourseDetailsHeadHttpObj obj;
    private TextView comments;
    private TextView theme;
    private LinearLayout totalc_omment;
    private TextView moneyBefore, moneyAfter;
    private TextView theme_desc, section, classroom, day, people_number, waitCourse;
    private LinearLayout discounts;
    private ConvenientBanner theme_image;
    private LinearLayout id_horizontal;
    /**
     * Display label set by setShowState. It keeps its last value when the state string is null,
     * empty or not one of the six known values.
     */
    private String str_state = "";
    private LinearLayout layout_addImages;
    private Button reservation, signIn;
    private TextView text_totalc;
    private LinearLayout layout_review;
    private LinearLayout ll_headImaList;
    private LinearLayout listCoupon;
    private List<String> headImaList;
    private HorizontalScrollView HscrollView;
    /**
     * Action code set by setPerformState; it is 0 until a shown button sets it. Codes 2 to 5 are
     * the same values requestsSuccess switches on. It is never reset, so a later bind with a
     * hidden button keeps the old code.
     */
    private int state = 0;
    private TextView textGuidance;

    /**
     * Told true after a leave, cancel, queue or cancel-queue request succeeds; cleared by
     * unRegisCancel.
     */
    private Cancel mCancel;
    /**
     * Posted from idle to scroll the price cards to the far right when the highlighted card sits
     * past the first three.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            HscrollView.fullScroll(View.FOCUS_RIGHT);
        }
    };

    /**
     * Only stores its inputs; no view is touched until setHeadData runs. headImaList must not be
     * null, because its size is read on every bind.
     */
    public CourseDetailsHeadinitData(View headView, Context context, CourseDetailsHeadHttpObj obj, Cancel cancel, List<String> headImaList) {
        mHeadView = headView;
        mContext = context;
        this.obj = obj;
        mCancel = cancel;
        this.headImaList = headImaList;
    }

    /**
     * Must run before any other use. It looks up every view that the bind, click and result
     * methods rely on, then binds the data. The comments view is looked up twice, with the same
     * result.
     */
    public void setHeadData() {
        comments = (TextView) mHeadView.findViewById(R.id.comments);
        theme_image = (ConvenientBanner) mHeadView.findViewById(R.id.theme_image);
        reservation = (Button) mHeadView.findViewById(R.id.reservation);
        //list底部按钮

        theme = (TextView) mHeadView.findViewById(R.id.title);
        totalc_omment = (LinearLayout) mHeadView.findViewById(R.id.totalc_omment);

        moneyAfter = (TextView) mHeadView.findViewById(R.id.moneyAfter);
        // Tapping the current price opens the purchase screen.
        moneyAfter.setOnClickListener(this);
        moneyBefore = (TextView) mHeadView.findViewById(R.id.pastPrice);
        theme_desc = (TextView) mHeadView.findViewById(R.id.theme_desc);

        section = (TextView) mHeadView.findViewById(R.id.section);
        classroom = (TextView) mHeadView.findViewById(R.id.classroom);
        discounts = (LinearLayout) mHeadView.findViewById(R.id.discounts);
        waitCourse = (TextView) mHeadView.findViewById(R.id.waitcourse);
        //限时优惠
        id_horizontal = (LinearLayout) mHeadView.findViewById(R.id.id_horizontal);
        HscrollView = (HorizontalScrollView) mHeadView.findViewById(R.id.HscrollView);
        signIn = (Button) mHeadView.findViewById(R.id.signIn);
        signIn.setOnClickListener(this);

        day = (TextView) mHeadView.findViewById(R.id.day);
        people_number = (TextView) mHeadView.findViewById(R.id.people_number);

        layout_addImages = (LinearLayout) mHeadView.findViewById(R.id.layout_addImages);
        comments = (TextView) mHeadView.findViewById(R.id.comments);
        layout_review = (LinearLayout) mHeadView.findViewById(R.id.layout_review);
        text_totalc = (TextView) mHeadView.findViewById(R.id.text_totalc);
        ll_headImaList = (LinearLayout) mHeadView.findViewById(R.id.headImaList);
        listCoupon = (LinearLayout) mHeadView.findViewById(R.id.listCoupon);
        textGuidance = (TextView) mHeadView.findViewById(R.id.textGuidance);
        onBindHeadData();
    }

    /**
     * Both cases cast mContext to Activity, so the header must be built with an Activity context.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moneyAfter:
                //购买课程
                Intent intent = new Intent(mContext, ReservationActivity.class);
                // The result comes back to the Activity under request code 400. The ids travel as
                // strings, so an id of 12 is sent as "12".
                intent.putExtra("moneyAfter", true);
                intent.putExtra("courseId", String.valueOf(obj.getId()));
                intent.putExtra("type", obj.getType());
                intent.putExtra("couponId", String.valueOf(obj.getCouponId()));
                ((Activity) mContext).startActivityForResult(intent, 400);
                break;
            case R.id.signIn:
                // The sign-in dialog gets the course's image path appended to the image server
                // base.
                SginInDialog.getInstance().showDialog((Activity) mContext, "http://courses.example:8080/webapp/cdn/image/" + obj.getUrl());
                break;
        }
    }

    /**
     * Runs idle first, so the price cards, status label, action code and buttons are set before
     * the rest of the header is filled.
     */
    private void onBindHeadData() {
        String title = obj.getCourseLevel() + obj.getSerial() + " " + obj.getTheme();
        theme.setText(title);
        idle();  //限时优惠的处理
        //相册
        if (obj.getCourseImages() != null && obj.getCourseImages().size() > 0) {
            List<String> imageList = new ArrayList<>();
            for (int i = 0; i < obj.getCourseImages().size(); i++) {
                imageList.add("http://courses.example:8080/webapp/cdn/image/" + obj.getCourseImages().get(i).getOrginPath());
            }
            initShuffling(imageList);
        }

        moneyAfter.setText("¥" + obj.getMoneyAfter());
        double moneyBefores = obj.getMoneyBefore();
        // The int cast cuts the old price to a whole number, so 99.9 shows as ¥99. The new price
        // is shown as returned.
        int Befores = (int) moneyBefores;
        moneyBefore.setText("¥" + Befores);
        // setFlags replaces all of the paint's flags, leaving strike-through and anti-aliasing as
        // the only ones set.
        moneyBefore.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        theme_desc.setText(String.valueOf(obj.getThemeDesc()));
        classroom.setText(String.valueOf(obj.getClassroom()));
        section.setText(String.valueOf(obj.getSection()));

        day.setText(InDate.getDateAndDay2(obj.getDatetime()) + "(" + obj.getWeekday() + ")");
        people_number.setText(obj.getCourseBook() + obj.getCourseQueue() + "/" + obj.getCapacity());
        //查询折扣
        LinearLayout discount = this.discounts;
        List<CourseDetailsDiscounts> discounts = obj.getDiscounts();
        if (discounts != null) {
            // Rows are added only when the container has fewer children than there are discounts.
            // The loop then inflates one row per discount and fills children from index 0 upward,
            // so on the first bind row i shows discount i.
            if (discount.getChildCount() < obj.getDiscounts().size()) {
                for (int i = 0; i < discounts.size(); i++) {
                    discount.addView(LayoutInflater.from(mContext).inflate(R.layout.item_coursedetails_discount, null));
                    TextView textView = (TextView) discount.getChildAt(i).findViewById(R.id.duscountinfo);
                    textView.setText(discounts.get(i).getName());
                }
            }
        }

        // The coupon row is always the last child of the discounts container.
        // CourseDetailsActivity.coupon is static and records across binds whether that row exists.
        // Any exception in these steps is caught, so the rest of the header still binds.
        try {
            if (!CourseDetailsActivity.coupon && obj.getCouponNum() != 0) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_coursedetails_discount, null);
                discount.addView(view);
                CourseDetailsActivity.coupon = true; //显示优惠券增加一个
            }
            // Each bind refreshes the count text; for example, a count of 2 shows as "2券可用".
            if (obj.getCouponNum() != 0) {
                View view = discount.getChildAt(discount.getChildCount() - 1);
                TextView textView = (TextView) view.findViewById(R.id.duscountinfo);
                textView.setText(obj.getCouponNum() + "券可用");
            }
            // The coupon row goes once its count drops to zero, and the flag with it, so a later
            // bind does not remove a discount row as well.
            if (CourseDetailsActivity.coupon && obj.getCouponNum() == 0) {
                discount.removeViewAt(discount.getChildCount() - 1);
                CourseDetailsActivity.coupon = false;
            }
        } catch (Exception e) {

        }
        //查询评论记录
        if (totalc_omment.getChildCount() <= 0) {
            AddView.getInstance().CourseAddStars(mHeadView, mContext, obj.getTotalCommentStar(), R.id.totalc_omment);
        }
        // The comment count shown is the size of headImaList.
        comments.setText(headImaList.size() + "");

        // The review block is hidden only when all three scores are exactly 0.0; nothing here
        // shows it again.
        if (0.0 == obj.getTotalCommentStar() && 0.0 == obj.getEnvironmentCommentStar() && 0.0 == obj.getTeacherCommentStar()) {
            layout_review.setVisibility(View.GONE);
        }

        if (headImaList.size() > 0) {
            ll_headImaList.setVisibility(View.VISIBLE);
            // Thumbnails are added only to an empty row and are capped at five: a list of 8 gives
            // 5 images, and a list of 3 gives 3.
            if (layout_addImages.getChildCount() <= 0) {
                int Size = headImaList.size();
                if (Size > 5) {
                    Size = 5;
                }
                for (int i = 0; i < Size; i++) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_head_iamges, null);
                    layout_addImages.addView(view);
                    ImageView image = (ImageView) view.findViewById(R.id.head_iamge);
                    LoaderImage.onLoadingImage("http://courses.example:8080/webapp/cdn/image/" + headImaList.get(i), image, R.drawable.blank_img1);
                }
            }
        }

        //折扣label
        String Label = obj.getLabel();
        if (Label != null && !Label.equals("")) {
            // split takes a regex, so the bar is escaped. Empty pieces are dropped, so "|A||B"
            // gives A and B.
            String[] labels = Label.split("\\|");
            List<String> listLabels = new ArrayList<>();
            for (int i = 0; i < labels.length; i++) {
                if (!labels[i].equals("")) {
                    listLabels.add(labels[i]);
                }
            }
            // Same guard as for the discounts: labels are added only while the container has fewer
            // rows than there are labels.
            if (listCoupon.getChildCount() < listLabels.size()) {
                for (int i = 0; i < listLabels.size(); i++) {

                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_label, null);
                    listCoupon.addView(view);
                    TextView label = (TextView) view.findViewById(R.id.coupon_label);
                    label.setText(listLabels.get(i));
                }

            }
        }
        //课程指南
        if (obj.getParentGuidanceUrl() != null && !obj.getParentGuidanceUrl().equals("")) {
            textGuidance.setVisibility(View.VISIBLE);
            textGuidance.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", "http://courses.example:8080" + obj.getParentGuidanceUrl());
                    intent.putExtra("title", "课程指南");
                    mContext.startActivity(intent);
                }
            });
        } else {
            textGuidance.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one card per free-time discount in the horizontal row and spaces them so that three
     * cards fill the screen width. It highlights the card whose id equals the course's free
     * discount id, then works out the status and action and hands them to RequestsState. Those
     * last three steps run whether or not there are discounts.
     */
    private void idle() {
        LinearLayout layoutx = id_horizontal;
        List<CourseDetailsFreeTimeDisccounts> disccounts = obj.getFreeTimeDisccounts();
        if (disccounts != null && disccounts.size() > 0) {
            int freeTimeDisccounts = disccounts.size();
            int screenWidth = DisplayUtil.getScreenWidth(mContext);
            // Cards are inflated only when the row holds fewer children than there are discounts,
            // so a rebind reuses the existing cards.
            if (layoutx.getChildCount() < freeTimeDisccounts) {
                for (int i = 0; i < freeTimeDisccounts; i++) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_horizontal, null);
                    layoutx.addView(view);
                }
            }

            for (int i = 0; i < freeTimeDisccounts; i++) {
                View view = layoutx.getChildAt(i);
                // Each card gets a left gap of a quarter of the width that three cards leave free.
                // For example, a 1080 screen and a 300 card give (1080 - 900) / 4 = 45. The last
                // card also gets the same gap on its right, so the row ends with padding.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(view.getLayoutParams());
                if (i + 1 == freeTimeDisccounts) {
                    lp.setMargins((screenWidth - getViewWidth(view) * 3) / 4, 0, (screenWidth - getViewWidth(view) * 3) / 4, 0);
                } else {
                    lp.setMargins((screenWidth - getViewWidth(view) * 3) / 4, 0, 0, 0);
                }
                view.setLayoutParams(lp);
                RelativeLayout disccount = (RelativeLayout) view.findViewById(R.id.disccount);

                TextView price = (TextView) view.findViewById(R.id.price);
                TextView people = (TextView) view.findViewById(R.id.people);
                String priceStr = "¥" + disccounts.get(i).getPrice();
                String peopleStr = disccounts.get(i).getStarton() + "-" + disccounts.get(i).getEndon() + "人";
                price.setText(priceStr);
                people.setText(peopleStr);
                // Integer.parseInt throws NumberFormatException when a discount id is not a whole
                // number, and nothing here catches it.
                if (obj.getFreeDiscountId() == Integer.parseInt(disccounts.get(i).getId())) {
                    RelativeLayout layout_current = (RelativeLayout) view.findViewById(R.id.layout_current);
                    layout_current.setVisibility(View.VISIBLE);
                    disccount.setBackgroundResource(R.drawable.round_white);
                    // The spacing fits only three cards, so a highlighted card at index 3 or above
                    // is brought into view by scrolling to the far end 200 ms later.
                    if (i >= 3) {
                        Handler handler = new Handler();
                        handler.postDelayed(runnable, 200);
                    }
                } else {
                    // Cards that are not current get the translucent background and a fixed accent
                    // colour on both texts.
                    FontTextView tv_price = (FontTextView) view.findViewById(R.id.price);
                    FontTextView tv_people = (FontTextView) view.findViewById(R.id.people);
                    tv_price.setTextColor(Color.parseColor("#ffc06d"));
                    tv_people.setTextColor(Color.parseColor("#ffc06d"));
                    disccount.setBackgroundResource(R.drawable.round_white_translucent);
                }
            }
        } else {
            // With no discounts the whole scroll row is hidden; nothing here shows it again.
            HscrollView.setVisibility(View.GONE);
        }

        // Order matters: setShowState and setPerformState fill str_state and state, which
        // setAgainState then passes to RequestsState.
        setShowState();
        setPerformState();
        setAgainState();

    }


    /**
     * Maps the course state string to its display label. InState.getState maps the same six
     * strings to numbers instead.
     */
    private void setShowState() {
        if (obj.getState() != null && !obj.getState().equals("")) {
            switch (obj.getState()) {
                case "queuing":
                    str_state = "排位中";
                    break;
                case "ordered":
                    str_state = "已预约";
                    break;
                case "signed":
                    str_state = "已签到";
                    break;
                case "absented":
                    str_state = "已旷课";
                    break;
                case "leaved":
                    str_state = "已请假";
                    break;
                case "canceled":
                    str_state = "已取消";
                    break;
            }
        }
    }

    /**
     * Sets state only when the server sends a button marked to show. The six type strings map to
     * codes 1 to 6, and an unknown type leaves state unchanged.
     */
    private void setPerformState() {
        ButtonHttpObj button = obj.getButton();
        if (button != null)
            if (button.getShow())
                switch (button.getType()) {
                    case "ordered":
                        state = 1;
                        break;
                    case "queuing":
                        state = 2;
                        break;
                    case "cancelOrdered":
                        state = 3;
                        break;
                    case "cancelQueuing":
                        state = 4;
                        break;
                    case "leaved":
                        state = 5;
                        break;
                    case "comment":
                        state = 6;
                        break;
                }
    }

    @Override
    public void requestsSuccess(Object result, int type) {
        switch (type) {
            case 5:
                //请假
                LeaveCourseResponse leaved = (LeaveCourseResponse) result;
                if (leaved != null) {
                    if (leaved.getError().getErrCode() == 0) {
                        ((CourseDetailsActivity) mContext).courseSelectionState = 5;
                        Fragment_RBnot.refreshData_NotGo = true;
                        CalendarMonthFragment.refreshData_NotGo = true;
                        CalendarWeekFragment.refreshData_NotGo = true;
                        Toast.makeText(mContext, leaved.getError().getErrMsg(), Toast.LENGTH_SHORT).show();
                        mCancel.cancelReservation(true);
                    } else {
                        Toast.makeText(mContext, leaved.getError().getErrMsg(), Toast.LENGTH_SHORT).show();

                    }
                }
                break;
            case 3:
                //取消预约
                // The coupon row goes with its flag, so the reload after the cancel adds it once.
                if (CourseDetailsActivity.coupon) {
                    discounts.removeViewAt(discounts.getChildCount() - 1);
                }
                // The row and the flag are cleared before the result is checked, so a failed
                // cancel clears them too.
                CourseDetailsActivity.coupon = false;
                CancelBookingResponse cancelOrdered = (CancelBookingResponse) result;
                if (cancelOrdered != null) {
                    if (cancelOrdered.getError().getErrCode() == 0) {
                        ((CourseDetailsActivity) mContext).courseSelectionState = 3;
                        Fragment_RBnot.refreshData_NotGo = true;
                        CalendarMonthFragment.refreshData_NotGo = true;
                        CalendarWeekFragment.refreshData_NotGo = true;
                        Toast.makeText(mContext, cancelOrdered.getError().getErrMsg(), Toast.LENGTH_SHORT).show();
                        mCancel.cancelReservation(true);
                    } else {
                        Toast.makeText(mContext, cancelOrdered.getError().getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 2:
                //排位
                CancelBookingResponse queuing = (CancelBookingResponse) result;
                if (queuing != null) {
                    if (queuing.getError().getErrCode() == 0) {

                        // A local cast shadows the field here, so the toast below also uses the
                        // CourseDetailsActivity.
                        CourseDetailsActivity mContext = ((CourseDetailsActivity) this.mContext);
                        mContext.courseSelectionState = 2;
                        Fragment_RBnot.refreshData_NotGo = true;
                        CalendarMonthFragment.refreshData_NotGo = true;
                        CalendarWeekFragment.refreshData_NotGo = true;
                        Toast.makeText(mContext, queuing.getError().getErrMsg(), Toast.LENGTH_SHORT).show();
                        mCancel.cancelReservation(true);
                    } else {
                        Toast.makeText(mContext, queuing.getError().getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 4:
                //取消排位
                CancelBookingResponse cancelQueuing = (CancelBookingResponse) result;
                if (cancelQueuing != null) {
                    if (cancelQueuing.getError().getErrCode() == 0) {
                        ((CourseDetailsActivity) mContext).courseSelectionState = 4;
                        Fragment_RBnot.refreshData_NotGo = true;
                        CalendarMonthFragment.refreshData_NotGo = true;
                        CalendarWeekFragment.refreshData_NotGo = true;
                        Toast.makeText(mContext, cancelQueuing.getError().getErrMsg(), Toast.LENGTH_SHORT).show();
                        mCancel.cancelReservation(true);
                    } else {
                        Toast.makeText(mContext, cancelQueuing.getError().getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void requestsFailure(Exception e) {
        Toast.makeText(mContext, e + "", Toast.LENGTH_SHORT).show();
    }

    /**
     * A new RequestsState is made on every bind and given the status label, action code, wait text
     * and both buttons. This header becomes its success callback and replaces whatever failure
     * callback InState held before.
     */
    private void setAgainState() {
        RequestsState requests = new RequestsState();
        requests.setState(mContext, state, str_state, waitCourse, reservation, signIn, obj);
        requests.setSuccessCallback(this);
        InState.setFailureCallback(this);
    }

    /**
     * Call this when the screen goes away. It drops the Cancel callback, the banner reference and
     * InState's static failure hook, so later failures are no longer routed here.
     */
    public void unRegisCancel() {
        mCancel = null;
        InState.unRegFailureCallback();
        theme_image = null;
    }


    /**
     * Measures with UNSPECIFIED specs, so the width is the card's natural width, available even
     * before the row has been laid out.
     */
    private int getViewWidth(View view) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredWidth();
    }

    /**
     * Sets the banner pages from the full image URLs with a centred two-drawable indicator, then
     * turns the pages automatically every 3000 ms.
     */
    private void initShuffling(List<String> images) {
        theme_image.setPages(
                new CBViewHolderCreator<CourseDetailsShufflingAdapter>() {
                    @Override
                    public CourseDetailsShufflingAdapter createHolder() {
                        return new CourseDetailsShufflingAdapter();
                    }
                }, images)
                .setPageIndicator(new int[]{R.drawable.pageno, R.drawable.pageis})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        //设置自动翻转
        theme_image.startTurning(3000);
    }


    //取消预约
    public interface Cancel {
        /**
         * Receives true after a leave, cancel, queue or cancel-queue request succeeds.
         */
        void cancelReservation(boolean cancelled);
    }
}
