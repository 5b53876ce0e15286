/*
 * Shows a course schedule as one row per date, each row holding a variable number of class entries
 * stacked in a reusable LinearLayout. New pages are merged into the existing list by
 * CourseListConverter, not appended directly. Binding a row first grows or shrinks the container's
 * children to match the entry count, then fills each entry and wires it to the onClick callback.
 * Finally it hides the divider under the last entry, sizes the entries from measured heights, and
 * shows the bottom line only on the last row. Each entry's status code is turned into a label and
 * a background through InState.
 */
package com.bravemex.qdingding.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.adapter.BaseViewHolder;
import com.bravemex.qdingding.app.base.adapter.BottomViewHolder;
import com.bravemex.qdingding.http.entity.MyCourseItemHttpObj;
import com.bravemex.qdingding.http.entity.MyCourseItemsHttpObj;
import com.bravemex.qdingding.ui.bindingdata.InState;
import com.bravemex.qdingding.utils.InDate;
import com.bravemex.qdingding.utils.download.CourseListConverter;

import java.util.List;

public class MyCourseAdapter extends BaseListAdapter<MyCourseItemHttpObj>{
    private View mHeaderView;
    /**
     * Receives every entry tap; it must be non-null, because the listeners call it without a
     * check.
     */
    private onClick mOnClick;
    /**
     * Holds the row height measured in the single-entry case; its only other use is the log line.
     */
    private int height=0;
    public MyCourseAdapter(Context context, onClick onClick) {
        super(context);
        mOnClick=onClick;
    }

    @Override
    public void addData(List<MyCourseItemHttpObj> data) {
        // Nothing is merged when either list is null or the new page is empty, but the refresh
        // still runs in every case.
        if (mDatas != null && data != null && !data.isEmpty()) {
            CourseListConverter.convertMyCourseList(mDatas, data);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void onBindViewData(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BottomViewHolder) {
            setBottomView((BottomViewHolder) holder);
        } else if (holder instanceof ContentViewHolder) {
            onBindContentdata(holder, position);
        }
    }
    @Override
    protected RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        return  mHeaderView != null ? new HeaderViewHolder (mHeaderView,mContext):null;
    }
    @Override
    protected RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_rb_mycourse,parent,false),mContext);
    }

    @Override
    public void setHeaderView(View headerView) {
        mHeaderCount = 1;
        mHeaderView = headerView;
        notifyDataSetChanged();
    }
    public interface onClick{
        /**
         * Gets the tapped view, the row position, the adapter's whole live list and the entry
         * index inside that row, so the receiver can find the entry itself.
         */
        void OnItemClick(View view, int position, List<MyCourseItemHttpObj> RbCourse, int childPosition);
    }
    public class HeaderViewHolder extends BaseViewHolder{
        HeaderViewHolder(View view,Context context){
            super(view,context);
        }
    }
    public class ContentViewHolder extends BaseViewHolder {
        public TextView week;
        public TextView year;
        public TextView month;
        public LinearLayout addview;
        public LinearLayout left_layout;
        public View Viewline;
        ContentViewHolder(View view, Context context) {
            super(view, context);
            week=(TextView)view.findViewById(R.id.text_week);
            year=(TextView)view.findViewById(R.id.text_year);
            month=(TextView)view.findViewById(R.id.text_month);
            addview=(LinearLayout)view.findViewById(R.id.addview);
            left_layout=(LinearLayout)view.findViewById(R.id.left_layout);
            Viewline=view.findViewById(R.id.Viewline);
        }
    }
    private void onBindContentdata(RecyclerView.ViewHolder holder, final int position){
        final ContentViewHolder viewHolder=(ContentViewHolder) holder;
        viewHolder.week.setText(mDatas.get(position).getDay());
        // Element 0 of the returned array goes to the month view and element 1 to the year view.
        String[] date= InDate.getDateAndDay(mDatas.get(position).getDate());
        viewHolder.month.setText(date[0]);
        viewHolder.year.setText( (date[1]));
        LinearLayout addview=viewHolder.addview;
        // Entry views are kept in the row's container across recycling and only the difference is
        // inflated or removed, so the container count equals childListSize before the loops below
        // index into it.
        int addviewcount=addview.getChildCount();
        final int childListSize= mDatas.get(position).getList().size();
        if(addviewcount<childListSize){
            // Example: 2 existing children and 5 entries inflate 3 more, appended at the end.
            for (int i=0;i<childListSize-addviewcount;i++){
                addview.addView(LayoutInflater.from(mContext).inflate (R.layout.item_rbnot_addview,null));
            }
        }else if(addviewcount>childListSize){
            for (int i=0;i<addviewcount-childListSize;i++){
                // Removes from the end; with 5 children and 2 entries, it removes indices 4, 3 and
                // 2 in that order, so each index is still valid when it is removed.
                addview.removeViewAt(addviewcount-1-i);
            }
        }
        for(int i=0;i<childListSize;i++){
            final int index=i;
            LinearLayout item= (LinearLayout) addview.getChildAt(i).findViewById(R.id.item);
            // The listener keeps the position and index from bind time; after an insert or remove
            // without a rebind, it would report the old position.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClick.OnItemClick(v,position,mDatas,index);
                }
            });
            // A single entry centers the date column vertically and horizontally; with more
            // entries it is only centered horizontally.
            if( childListSize==1){
                viewHolder.left_layout.setGravity(Gravity.CENTER);
            }else{
                viewHolder.left_layout.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            onBingItemData(item,position,i);
        }
        for(int i=0;i<childListSize;i++){
            // The divider under the last entry is hidden and all others are shown, so recycled
            // children never keep a stale state.
            if(i==childListSize-1){
                addview.getChildAt(i).findViewById(R.id.horizontal_line).setVisibility(View.GONE);
            }else{
                addview.getChildAt(i).findViewById(R.id.horizontal_line).setVisibility(View.VISIBLE);
            }
        }
        Log.i("----------", childListSize + "-----" + height);
        // The row is measured with no size limits; a lone entry is then given the row's height
        // minus 10, so it fills the row beside the date column.
        if( childListSize ==1){
            height=getViewHeight(holder.itemView);
            // Finds the first view with that id in the container, which is the only entry in this
            // branch.
            ViewGroup.LayoutParams layout =addview.findViewById(R.id.item).getLayoutParams();
            layout.height=height-10;
        }else{
            // With several entries, each entry is fixed to its own measured natural height.
            for(int i=0;i<childListSize;i++){
                LinearLayout item= (LinearLayout) addview.getChildAt(i).findViewById(R.id.item);
                int height=getViewHeight(item);
                ViewGroup.LayoutParams layout =item.getLayoutParams();
                layout.height=height;
            }
        }
        // The bottom line is shown only under the final row of the list.
        if ((position + 1) == mDatas.size()) {
            viewHolder.Viewline.setVisibility(View.VISIBLE);
        } else {
            viewHolder.Viewline.setVisibility(View.GONE);
        }
    }

    private void onBingItemData(LinearLayout item,int position,int i){
        TextView time=(TextView)item.findViewById(R.id.time);
        TextView type=(TextView)item.findViewById(R.id.type);
        TextView title=(TextView)item.findViewById(R.id.title);
        TextView state=(TextView)item.findViewById(R.id.state);
        List<MyCourseItemsHttpObj> ItemData= mDatas.get(position).getList();
       time.setText(ItemData.get(i).getSection());
       type.setText(ItemData.get(i).getClevel()+ItemData.get(i).getSerial());
        // A type 1 entry hides the title and shows its theme in the type view in place of the
        // level and serial; any other type shows level plus serial with the theme as the title.
        if(mDatas.get(position).getList().get(i).getType()==1) {
            title.setVisibility(View.GONE);
            type.setText(ItemData.get(i).getTheme());
        }else{
            title.setVisibility(View.VISIBLE);
            title.setText(ItemData.get(i).getTheme());
        }
        // The raw state is first translated by InState.getState, and the result selects the label
        // below.
        setState(InState.getState(ItemData.get (i).getState()),state,position,i);
    }

    private void setState(int stateCode, TextView state, int position, int index){
        switch (stateCode){
            case InState.QUEUNING:
               state.setText("等位中");
               state.setBackgroundResource(R.drawable.state_waiting_image);
                break;

            case InState.ORDERED:
                state.setText("已预约");
                state.setBackgroundResource(R.drawable.state_reservation_image);
                break;

            case InState.SIGNED:
                state.setText("已签到");
                state.setBackgroundResource(R.drawable.state_sign_in_image);
                break;

            case InState.ABSENT:
                state.setText("已旷课");
                state.setBackgroundResource(R.drawable.state_leave_image);
                break;

            case InState.LEAVE:
                state.setText("已请假");
                state.setBackgroundResource(R.drawable.state_leave_image);
                break;

            case InState.CANCELED:
                state.setText("已取消");
                state.setBackgroundResource(R.drawable.state_waiting_image);
                break;

            // Any other code leaves the view's text and background as they were, including values
            // from a recycled row.
            default:
                break;
        }
 }


    /**
     * Both specs are UNSPECIFIED with size 0, so the view reports its natural height without any
     * parent limit; measure also replaces the view's previous measured size.
     */
    private int getViewHeight(View v){
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        return v.getMeasuredHeight();
    }
}
