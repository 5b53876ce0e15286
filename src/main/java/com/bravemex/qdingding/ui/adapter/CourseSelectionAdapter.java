/*
 * Shows SingleCourse items as RecyclerView rows, with an optional header view supplied through
 * setHeaderView. Each content row gets the section as its time, the theme, a course code, a
 * booking count, a state badge and a price. The price is filled only when calendarType is 2. The
 * state goes through InState.getState and is then drawn by setState. Content holders receive
 * mHeaderCount and the base class's item click listener when they are created.
 */
package com.bravemex.qdingding.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.adapter.BaseViewHolder;
import com.bravemex.qdingding.app.base.adapter.BottomViewHolder;
import com.bravemex.qdingding.http.entity.calendarcourse.SingleCourse;
import com.bravemex.qdingding.ui.bindingdata.InState;

public class CourseSelectionAdapter extends BaseListAdapter<SingleCourse> {
    /**
     * Set once by the constructor, and 2 is the only value that makes a row show a price.
     */
    private int calendarType;
    /**
     * Null until setHeaderView runs. While it is null, onCreateHeaderView returns no holder.
     */
    private View mHeaderView;

    public CourseSelectionAdapter(Context context, int calendarType) {
        super(context);
        this.calendarType = calendarType;
    }


    /**
     * Header and bottom holders are left as they are, and only content holders are filled here.
     */
    @Override
    protected void onBindViewData(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {

        } else if (holder instanceof ContentViewHolder) {
            bindContent(holder, position);
        } else if (holder instanceof BottomViewHolder) {

        }
    }


    @Override
    protected RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        return mHeaderView != null ? new HeaderViewHolder(mHeaderView, mContext) : null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
        // Passes the current mHeaderCount and the base class's click listener into each new
        // content holder.
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.courseselection_item, parent, false), mContext, mHeaderCount, mItemCLickListener);
    }


    private void bindContent(RecyclerView.ViewHolder holder, final int position) {
        final SingleCourse course = mDatas.get(position);
        ((ContentViewHolder) holder).time.setText(course.getSection());
        ((ContentViewHolder) holder).title.setText(course.getTheme());
        String courseCode;
        // Type 1 shows a fixed label instead of a code. Any other type joins clevel and serial, so
        // clevel "B" and serial "12" give "B12".
        if (course.getType() == 1) {
            courseCode="户外";
        } else {
            courseCode=course.getClevel() + course.getSerial();
        }
        ((ContentViewHolder) holder).type.setText(courseCode);

        String bookingNumber = course.getBookNum() + course.getQueueNum() + "/" + course.getCapacity();
        ((ContentViewHolder) holder).bookingNumber.setText(bookingNumber);
        // The raw state is mapped by InState.getState before setState compares it with the InState
        // constants.
        setState(InState.getState(course.getState()), ((ContentViewHolder) holder).state);
        ((ContentViewHolder) holder).price.setText("");
        if (calendarType == 2) {
            // The price is cast to int, which drops any fractional part, before the currency sign
            // is placed in front.
            String price="¥" + String.valueOf((int) course.getPrice());
            ((ContentViewHolder) holder).price.setText(price);
        }

    }

    /**
     * Each known state sets a label and a background, and LEAVE and CANCELED reuse the waiting
     * background. VISIBLE is set first because an unknown state hides the badge with GONE, and a
     * recycled view would otherwise stay hidden.
     */
    private void setState(int state, TextView tvState) {
        tvState.setVisibility(View.VISIBLE);
        switch (state) {
            case InState.QUEUNING:
                tvState.setText("等位中");
                tvState.setBackgroundResource(R.drawable.state_waiting_image);
                break;
            case InState.ORDERED:
                tvState.setText("已预约");
                tvState.setBackgroundResource(R.drawable.state_reservation_image);
                break;
            case InState.SIGNED:
                tvState.setText("已签到");
                tvState.setBackgroundResource(R.drawable.state_sign_in_image);
                break;
            case InState.ABSENT:
                tvState.setText("已旷课");
                tvState.setBackgroundResource(R.drawable.state_leave_image);
                break;
            case InState.LEAVE:
                tvState.setText("已请假");
                tvState.setBackgroundResource(R.drawable.state_waiting_image);
                break;
            case InState.CANCELED:
                tvState.setText("已取消");
                tvState.setBackgroundResource(R.drawable.state_waiting_image);
                break;
            default:
                tvState.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void setHeaderView(View headerView) {
        // Sets the header count to 1 and refreshes the list. Calling this again replaces the view
        // and the count stays at 1.
        mHeaderCount = 1;
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    /**
     * Static, unlike HeaderViewHolder, so it holds no adapter reference and gets the header count
     * and the listener through its constructor.
     */
    public static class ContentViewHolder extends BaseViewHolder {
        public TextView time;
        public TextView type;
        public TextView title;
        public TextView state;
        public TextView price;
        public TextView bookingNumber;

        ContentViewHolder(View view, Context context, final int headerCount, final BaseListAdapter.OnItemclickListener mItemCLickListener) {
            super(view, context, headerCount, mItemCLickListener);
            time=(TextView)view.findViewById(R.id.time);
            type=(TextView)view.findViewById(R.id.type);
            title=(TextView)view.findViewById(R.id.title);
            state=(TextView)view.findViewById(R.id.state);
            time=(TextView)view.findViewById(R.id.time);
            price = (TextView) view.findViewById(R.id.price);
            bookingNumber=(TextView)view.findViewById(R.id.bookingNumber);

        }
    }

    public class HeaderViewHolder extends BaseViewHolder {

        HeaderViewHolder(View view, Context context) {
            super(view, context);
        }
    }
}
