/*
 * Binds a RecyclerView of day rows, where each row shows a day name, a date split into two texts,
 * and a stack of course sub views that is grown or trimmed in place to match that day's course
 * orders. Tapping a sub view opens CourseDetailsActivity for a result. When batch mode is on, a
 * tap instead toggles the course's check flag, records the choice in listNumber and courseIds, and
 * passes listNumber to the getChoose callback. A course with a booking state shows a state badge
 * in place of its price and hides its radio button and coupon labels. setIsbatch does not refresh
 * the list, so it only affects rows bound after it is called.
 */
package com.bravemex.qdingding.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.adapter.BaseViewHolder;
import com.bravemex.qdingding.app.base.adapter.BottomViewHolder;
import com.bravemex.qdingding.http.entity.CourseHttpObj;
import com.bravemex.qdingding.http.entity.CourseItemsHttpObj;
import com.bravemex.qdingding.ui.activity.CourseDetailsActivity;
import com.bravemex.qdingding.ui.bindingdata.InState;
import com.bravemex.qdingding.utils.InDate;
import com.bravemex.qdingding.utils.InString;
import com.bravemex.qdingding.utils.download.CourseListConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists day rows; each row holds one sub item view per course. In batch mode items can be
 * selected, and selections are kept in listNumber and courseIds.
 */
public class CourseAdapter extends BaseListAdapter<CourseHttpObj> {

    private View mHeaderView;
    private boolean isbatch = false;
    /**
     * Holds one true entry per selected course and grows or shrinks with each toggle, so callers
     * rely on its size rather than its contents.
     */
    private List<Boolean> listNumber = new ArrayList<>();
    /**
     * Measured height of the most recently bound single-course row; it is reassigned on each such
     * bind.
     */
    private int height = 0;
    /**
     * Selection keys, each built as the course type followed by its id, so type 2 with id 15 gives
     * "215". setCourseIds replaces the whole list.
     */
    private List<String> courseIds = new ArrayList<>();
    /**
     * Receives listNumber after every batch-mode toggle.
     */
    private getChoose mChoose;
    public CourseAdapter(Context context, getChoose mChoose) {
        super(context);
        this.mChoose = mChoose;
    }

    @Override
    public void addData(List<CourseHttpObj> data) {
        // Merges incoming pages into mDatas through CourseListConverter instead of appending them.
        // A null or empty page skips the merge but still refreshes the list.
        if (mDatas != null && data != null && !data.isEmpty()) {
            CourseListConverter.convertOrderCourseList(mDatas, data);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void onBindViewData(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ContentViewHolder) {
            onBingContentData(holder, position);
        } else if (holder instanceof BottomViewHolder) {
            setBottomView((BottomViewHolder) holder);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        // Yields null until setHeaderView has supplied a view.
        return mHeaderView != null ? new HeaderViewHolder(mHeaderView, mContext) : null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_course, parent, false), mContext);
    }

    @Override
    public void setHeaderView(View headerView) {
        // Sets the header count for the base class before storing the view, then rebinds every
        // row.
        mHeaderCount = 1;
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    private void onBingContentData(RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        viewHolder.week.setText(mDatas.get(position).getDay());
        // InDate returns two strings, shown here as month and then year.
        String[] date = InDate.getDateAndDay(mDatas.get(position).getDate());
        viewHolder.month.setText(date[0]);
        viewHolder.year.setText(date[1]);
        final List<CourseItemsHttpObj> CourseOrder = mDatas.get(position).getCourseOrders();
        LinearLayout subItemsContainer = ((ContentViewHolder) holder).layout_addview;
        // The holder may be recycled from another day, so the sub views it already holds are
        // counted and compared with this day's course count.
        int childCount = ((ContentViewHolder) holder).layout_addview.getChildCount();
        final int childListSize = CourseOrder.size();
        // Reuse existing sub item views, adding or removing only the difference
        if (childCount < childListSize) {
            for (int i = 0; i < childListSize - childCount; i++) {
                subItemsContainer.addView(LayoutInflater.from(mContext).inflate(R.layout.item_course_addview, null));
            }
        } else if (childCount > childListSize) {
            for (int j = 0; j < childCount - childListSize; j++) {
                // Removes children from the end backward so that the lower indexes stay valid. For
                // example, 5 children and 3 courses remove index 4 and then index 3.
                subItemsContainer.removeViewAt(childCount - 1 - j);
            }
        }

        for (int j = 0; j < childListSize; j++) {
            View view = subItemsContainer.getChildAt(j);
            final RadioButton RbButton = (RadioButton) view.findViewById(R.id.rbButton);
            // The check state is read from the model, so a recycled sub view shows this course's
            // selection rather than the previous course's.
            RbButton.setChecked(CourseOrder.get(j).isCheck());
            final ImageView ImageRight = (ImageView) view.findViewById(R.id.ImageRight);
            TextView bookingNumber = (TextView)view.findViewById(R.id.bookingNumber);
            // Shows booked plus queued over capacity, such as "7/20".
            bookingNumber.setText(CourseOrder.get(j).getOrderedAndQueuing()+"/"+CourseOrder.get(j).getCapacity());
            // Batch mode swaps the arrow for the radio button. State may hide the button again
            // later for a course that already has a state.
            if (isbatch) {
                ImageRight.setVisibility(View.GONE);
                RbButton.setVisibility(View.VISIBLE);
            } else {
                ImageRight.setVisibility(View.VISIBLE);
                RbButton.setVisibility(View.GONE);
            }
            // The radio button ignores taps itself. The item's listener toggles it so that the
            // model and both selection lists change together.
            RbButton.setClickable(false);
            final int k = j;
            view.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both checks are needed because a course with a state has a hidden button, so
                    // tapping it opens the details screen even in batch mode.
                    if (RbButton.getVisibility() == View.VISIBLE && isbatch) {
                        boolean ischeck = false;
                        if (RbButton.isChecked()) {
                            RbButton.setChecked(false);
                            ischeck = false;
                        } else {
                            RbButton.setChecked(true);
                            ischeck = true;
                        }
                        // Writes the choice back to the model so that later binds restore it
                        // through setChecked above.
                        mDatas.get(position).getCourseOrders().get(k).setIsCheck(ischeck);
                        int type=mDatas.get(position).getCourseOrders().get(k).getType();
                        String id=String.valueOf(mDatas.get(position).getCourseOrders().get(k).getId());
                        // Joins type and id as text, without a separator, to form the key stored
                        // in courseIds.
                        String value=type+id;

                        if (ischeck){
                            listNumber.add(ischeck);
                            courseIds.add(value);
                        }else{
                            // Unchecking drops the last entry, so the list size follows the number
                            // of currently checked courses.
                            listNumber.remove(listNumber.size()-1);
                            // Searches courseIds for this course's key and removes the match.
                            for (int i=0;i<courseIds.size();i++){
                                if (courseIds.get(i).equals(value)){
                                    courseIds.remove(i);
                                }
                            }
                        }
                        mChoose.getChooseList(listNumber);
                    } else {
                        // Passes type and id as strings. mContext must be an Activity, because the
                        // result is requested with request code 200 through that cast.
                        Intent intent = new Intent(mContext, CourseDetailsActivity.class);
                        intent.putExtra("type", String.valueOf(mDatas.get(position).getCourseOrders().get(k).getType()));
                        intent.putExtra("courseId", String.valueOf(mDatas.get(position).getCourseOrders().get(k).getId()));
                        ((Activity) mContext).startActivityForResult(intent, 200);
                    }
                }
            });

            // A day with one course centres the date column vertically. Several courses keep only
            // horizontal centring so that the column starts at the top.
            if (childListSize==1){
                viewHolder.left_layout.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
            }else{
                viewHolder.left_layout.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            // Hides the divider under the last sub view, so that dividers appear only between
            // courses.
            if (j == childListSize - 1) {
                view.findViewById(R.id.horizontal_line).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.horizontal_line).setVisibility(View.VISIBLE);
            }
            // Runs after the visibility setup above, because State can override the button and
            // arrow visibility for this sub view.
            onBindItemData(subItemsContainer, position, j);
        }
        // For a single course, the row is measured without constraints and the first sub view's
        // item height is set to that height minus 10 pixels.
        if (childListSize == 1) {
            height = getViewHeight(holder.itemView);
            ViewGroup.LayoutParams layout = subItemsContainer.findViewById(R.id.item).getLayoutParams();
            layout.height = height - 10;
        } else {
            // For several courses, each item's height is fixed to its own unconstrained measured
            // height.
            for (int i = 0; i < childListSize; i++) {
                LinearLayout item = (LinearLayout) subItemsContainer.getChildAt(i).findViewById(R.id.item);
                int itemHeight = getViewHeight(item);
                ViewGroup.LayoutParams params = item.getLayoutParams();
                params.height = itemHeight;
            }
        }
        // The bottom line appears only under the last data row.
        if (position + 1 == mDatas.size()) {
            viewHolder.Viewline.setVisibility(View.VISIBLE);
        } else {
            viewHolder.Viewline.setVisibility(View.GONE);
        }
    }

    /**
     * Fills sub view j of a row with the time section, level, theme, price or state badge, and up
     * to three coupon labels.
     */
    private void onBindItemData(LinearLayout addview, int position, int j) {
        View view = addview.getChildAt(j);
        CourseItemsHttpObj courseItemsHttpObjs = mDatas.get(position).getCourseOrders().get(j);
        TextView time = (TextView) view.findViewById(R.id.time);
        time.setText(courseItemsHttpObjs.getSection());
        TextView type = (TextView) view.findViewById(R.id.type);
        // Shows level and serial joined together. For type 1 this is replaced by the theme and the
        // title is hidden; other types put the theme in the title.
        type.setText(courseItemsHttpObjs.getClevel() + courseItemsHttpObjs.getSerial());
        TextView title = (TextView) view.findViewById(R.id.title);

        if (courseItemsHttpObjs.getType()==1){
            title.setVisibility(View.GONE);
            type.setText(courseItemsHttpObjs.getTheme());
        }else{
            title.setVisibility(View.VISIBLE);
            title.setText(courseItemsHttpObjs.getTheme());
        }

        TextView price = (TextView) view.findViewById(R.id.price);
        // The price is formatted by InString.getPrice and prefixed with a yuan sign. State then
        // replaces this text when the course has a state.
        price.setText("¥" + InString.getPrice(courseItemsHttpObjs.getMoneyAfter()));
        boolean state = State(courseItemsHttpObjs.getState(), price, addview, j);
        LinearLayout listCoupon = (LinearLayout) view.findViewById(R.id.listCoupon);
        // Coupons are shown only for a non-empty label on a course without a state.
        if (courseItemsHttpObjs.getLabel() != null && !courseItemsHttpObjs.getLabel().equals("") && !state) {
            String Label = courseItemsHttpObjs.getLabel();
            // Splits the label on "|" and drops empty pieces, so "a||b" yields a and b. A label of
            // just "|" splits into zero pieces, and the else branch hides the list.
            String[] labels = Label.split("\\|");
            if (labels.length > 0) {
                List<String> listLabels = new ArrayList<>();
                for (int i = 0; i < labels.length; i++) {
                    if (!labels[i].equals("")) {
                        listLabels.add(labels[i]);
                    }
                }
                int couponLayoutCount = listCoupon.getChildCount();
                // At most three coupon labels are shown. Their views are reused and trimmed from
                // the end, as with the course sub views.
                int couponListSize = listLabels.size() > 3 ? 3 : listLabels.size();
                listCoupon.setVisibility(View.VISIBLE);
                if (couponLayoutCount < couponListSize) {
                    for (int i = 0; i < couponListSize - couponLayoutCount; i++) {
                        View viewCoupon = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_label, null);
                        listCoupon.addView(viewCoupon);
                    }
                } else if (couponLayoutCount > couponListSize) {
                    for (int z = 0; z < couponLayoutCount - couponListSize; z++) {
                        listCoupon.removeViewAt(couponLayoutCount - 1 - z);
                    }
                }
                if (couponListSize > 0) {
                    for (int i = 0; i < couponListSize; i++) {
                        View couponView = listCoupon.getChildAt(i);
                        TextView describe = (TextView) couponView.findViewById(R.id.coupon_label);
                        // Labels longer than five characters are cut to their first five
                        // characters followed by "...".
                        if (listLabels.get(i).length() > 5) {
                            describe.setText(listLabels.get(i).substring(0, 5) + "...");
                        } else {
                            describe.setText(listLabels.get(i));
                        }
                    }
                }
            } else {
                listCoupon.setVisibility(View.GONE);
            }
        } else {
            listCoupon.setVisibility(View.GONE);
        }
    }

    public class HeaderViewHolder extends BaseViewHolder {

        HeaderViewHolder(View view, Context context) {
            super(view, context);

        }
    }

    /**
     * Caches the row's date texts, the sub view container, the date column and the bottom line,
     * looked up once when the holder is created.
     */
    public class ContentViewHolder extends BaseViewHolder {

        public TextView week;
        public TextView year;
        public TextView month;
        public LinearLayout layout_addview;
        public LinearLayout left_layout;
        public View Viewline;

        ContentViewHolder(View view, Context context) {
            super(view, context);
            week = (TextView) view.findViewById(R.id.text_week);
            year = (TextView) view.findViewById(R.id.text_year);
            month = (TextView) view.findViewById(R.id.text_month);
            layout_addview = (LinearLayout) view.findViewById(R.id.layout_addview);
            left_layout=(LinearLayout)view.findViewById(R.id.left_layout);
            Viewline = view.findViewById(R.id.Viewline);
        }
    }

    /**
     * Returns the list the adapter itself edits, not a copy.
     */
    public List<String> getCourseIds() {
        return courseIds;
    }

    /**
     * Later toggles add to and remove from the list passed in here.
     */
    public void setCourseIds(List<String> courseIds) {
        this.courseIds = courseIds;
    }

    /**
     * Callback that receives the live listNumber list after each selection change.
     */
    public interface getChoose{
       void getChooseList(List<Boolean> selectList);
    }

    public void setIsbatch(boolean isbatch) {
        this.isbatch = isbatch;
    }

    public boolean getIsbatch() {
        return isbatch;
    }
    /**
     * Measures with UNSPECIFIED width and height, so the result is the view's natural height,
     * regardless of any size limit from its parent.
     */
    private int getViewHeight(View v) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        return v.getMeasuredHeight();
    }

    // Shows the booking state instead of the price; returns true if a state is set
    private boolean State(String states, TextView price, LinearLayout subItemsContainer, int i) {
        boolean hasState = false;
        // The color is reset first because the state branch turns it white. Without this reset, a
        // recycled price view would keep its white text.
        price.setTextColor(Color.parseColor("#f15350"));
        price.setTextSize(20);
        if (states != null && !states.equals("")) {
            // A code that matches none of the cases below still gets the small white text and
            // still counts as a state.
            int state = InState.getState(states);
            switch (state) {
                case InState.QUEUNING:
                    price.setText("等位中");
                    price.setBackgroundResource(R.drawable.state_waiting_image);
                    break;
                case InState.ORDERED:
                    price.setText("已预约");
                    price.setBackgroundResource(R.drawable.state_reservation_image);
                    break;
                case InState.SIGNED:
                    price.setText("已签到");
                    price.setBackgroundResource(R.drawable.state_sign_in_image);
                    break;
                case InState.ABSENT:
                    price.setText("已旷课");
                    price.setBackgroundResource(R.drawable.state_leave_image);
                    break;
                case InState.LEAVE:
                    price.setText("已请假");
                    price.setBackgroundResource(R.drawable.state_leave_image);
                    break;
                case InState.CANCELED:
                    price.setText("已取消");
                    price.setBackgroundResource(R.drawable.state_waiting_image);
                    break;
            }
            price.setTextSize(10);
            price.setTextColor(Color.parseColor("#ffffff"));
            // Hides the radio button and shows the arrow even in batch mode, so courses with a
            // state cannot be selected.
            setViewGoneAndVisible(subItemsContainer, i);
            hasState = true;
        } else {
            // Without a state, the badge background is cleared so a recycled view shows the plain
            // price.
            price.setTextSize(13);
            price.setBackgroundResource(0);
        }
        return hasState;
    }

    /**
     * Restores the non-batch look, arrow visible and radio button gone, for sub view i of the
     * container.
     */
    private void setViewGoneAndVisible(LinearLayout subItemsContainer,int i) {
        RadioButton RbButton = (RadioButton) subItemsContainer.getChildAt(i).findViewById(R.id.rbButton);
        RbButton.setVisibility(View.GONE);
        ImageView ImageRight = (ImageView) subItemsContainer.getChildAt(i).findViewById(R.id.ImageRight);
        ImageRight.setVisibility(View.VISIBLE);
    }

     /**
      * Returns the live selection list that is also passed to getChoose.
      */
     public List<Boolean> getSelectListNumber(){
        return listNumber;
    }
}
