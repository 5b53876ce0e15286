/*
 * Binds coupon records into a RecyclerView list of coupon cards, with an optional header row and a
 * bottom row drawn by the base adapter's setBottomView. When the hosting Activity's "state" intent
 * extra is not 1, each card also shows a checkbox and the list works as a single-choice picker. On
 * first bind, the coupon whose id matches ReservationActivity.couponId is pre-checked. A tap moves
 * the check, stores the chosen id and name in the static couponId and couponName fields, and asks
 * MyCouponActivity to show its bottom layout. In both modes each card shows the coupon's show
 * name, name, instruction, center and a validity range built from two epoch-millisecond strings.
 */
package com.bravemex.qdingding.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.adapter.BaseViewHolder;
import com.bravemex.qdingding.app.base.adapter.BottomViewHolder;
import com.bravemex.qdingding.http.entity.CouponHttpObj;
import com.bravemex.qdingding.ui.activity.MyCouponActivity;
import com.bravemex.qdingding.ui.activity.ReservationActivity;
import com.bravemex.qdingding.ui.widget.FontTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import pelvirel.smklib.widget.CustomCheckBox;

public class MyCouponAdapter extends BaseListAdapter<CouponHttpObj> {
    /**
     * Static, so the last picked coupon's id stays readable by other screens without a reference
     * to this adapter; it is "" until a coupon is tapped.
     */
    public static String couponId="";
    public static String  couponName="";
    private String startDate;
    private String endDate;
    private Context mContext;
    private View mHeaderView;
    private int MyCoupon=1;
    /**
     * Position checked by the most recent tap, or -1 before any tap.
     */
    private int index=-1;
    /**
     * Position pre-checked from ReservationActivity.couponId, or -1; once it is set, later binds
     * skip the pre-check, so rebinding after a tap does not bring that check back.
     */
    private int initializeIndex=-1;
    private int state;
    public MyCouponAdapter(Context context,int state) {
        super(context);
        mContext=context;
        // The mode comes from the context's intent, so the context must be an Activity or the cast
        // throws; a missing extra gives 0, which counts as picker mode because only 1 means plain
        // listing.
        this.state=(((Activity)mContext).getIntent ().getIntExtra ("state",0));
    }
 ;
    @Override
    protected void onBindViewData(RecyclerView.ViewHolder holder, int position) {
       if (holder instanceof ContentViewHolder) {
            onBingContentView(holder, position);
        }else if(holder instanceof BottomViewHolder){
            setBottomView ((BottomViewHolder) holder);
        }
    }
    @Override
    protected RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        return  mHeaderView != null ? new HeaderViewHolder (mHeaderView,mContext):null;
    }
    @Override
    protected RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
        return new ContentViewHolder (mLayoutInflater.inflate(R.layout.item_coupon,parent,false),mContext);
    }
    @Override
    public void setHeaderView(View headerView) {
        // With a header, the base adapter counts one extra row before the data, so a full refresh
        // is needed to shift every bound position.
        mHeaderCount = 1;
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public class HeaderViewHolder extends BaseViewHolder{
        TextView mCouponCount;
        HeaderViewHolder(View view,Context context){
            super(view,context);
            mCouponCount= (TextView) view.findViewById(R.id.coupon_count);
        }
    }
    public class ContentViewHolder extends BaseViewHolder {
        TextView tv_type;
        TextView tv_date;
        TextView tv_content;
        TextView tv_title;
        CustomCheckBox mCustomCheckBox;
        FontTextView center;
        ContentViewHolder(View view, Context context) {
            super (view, context);
            tv_type=(TextView)view.findViewById (R.id.tv_type);
            tv_date=(TextView)view.findViewById (R.id.tv_date);
            tv_content=(TextView)view.findViewById (R.id.tv_content);
            tv_title=(TextView)view.findViewById (R.id.tv_title);
            mCustomCheckBox=(CustomCheckBox)view.findViewById (R.id.CustomCheckBox);
            center=(FontTextView)view.findViewById (R.id.center);

        }

    }
    private  void  onBingContentView
            (final RecyclerView.ViewHolder holder, final int position){
        final ContentViewHolder contentHolder =(ContentViewHolder) holder;
        if(state!=MyCoupon){
            // Only the first matching item bound is pre-checked, because initializeIndex stops
            // being -1 as soon as one match is found.
            if (ReservationActivity.couponId.equals(mDatas.get(position).getId())&&initializeIndex==-1){
                mDatas.get (position).setIsCheck(true);
                initializeIndex=position;
            }
            contentHolder.mCustomCheckBox.setVisibility(View.VISIBLE);
                try {
                    contentHolder.mCustomCheckBox.setChecked(mDatas.get(position).isCheck());
                }catch (Exception e){
                    contentHolder.mCustomCheckBox.setChecked(false);
                }

            contentHolder.mCustomCheckBox.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a tap on an unchecked box acts, so tapping the coupon that is already
                    // checked leaves it checked; there is no deselect.
                    if(!contentHolder.mCustomCheckBox.isChecked()){
                        // The previous tap and the initial pre-check are both cleared so only one
                        // flag stays set. Example: pre-check at 2, tap 5, then tap 1; items 5 and
                        // 2 are cleared and only item 1 remains checked.
                        if(index!=-1){
                            mDatas.get(index).setIsCheck(false);
                        }
                        if(initializeIndex!=-1){
                            mDatas.get(initializeIndex).setIsCheck(false);
                        }
                        mDatas.get(position).setIsCheck(true);
                        index=position;
                        couponId = mDatas.get(position).getId();
                        couponName = mDatas.get(position).getName();
                        // A full refresh redraws every checkbox from the isCheck flags instead of
                        // toggling views one by one.
                        notifyDataSetChanged();
                        if(!MyCouponActivity.getVisibility())
                        MyCouponActivity.showBottomLayout();
                    }
                }
            });
            // The last card gets 40 pixels of bottom padding only when there are more than 3 items
            // (for example, position 3 of 4); every other bind resets the padding to 0, because
            // views are recycled.
            if((position+1)==mDatas.size()&& (mDatas.size ())>3){
                contentHolder.itemView.setPadding(0,0,0,40);
            }else{
                contentHolder.itemView.setPadding(0,0,0,0);
            }

        }

            // starton and endon hold millisecond timestamps as text; Long.parseLong throws
            // NumberFormatException on a null or non-numeric value, and the date is printed in the
            // device's default time zone.
            startDate= getFormatedDateTime("yyyy-MM-dd", Long.parseLong(mDatas.get(position).getStarton()));
            endDate= getFormatedDateTime("yyyy-MM-dd", Long.parseLong(mDatas.get(position).getEndon()));
            contentHolder.tv_type.setText(mDatas.get(position).getShowName());
            contentHolder.tv_title.setText(mDatas.get(position).getName());
            contentHolder.tv_content.setText(mDatas.get(position).getInstruction());
            contentHolder.tv_date.setText("有效期: "+startDate+
                    "至" +endDate
            );
            contentHolder.center.setText(mDatas.get(position).getCenter());
        }


    /**
     * Builds a new SimpleDateFormat on each call with the default locale and zone; for example,
     * pattern "yyyy-MM-dd" with 0 gives 1970-01-01 when the zone is UTC.
     */
    private  String getFormatedDateTime(String pattern, long dateTime) {
        SimpleDateFormat sDateFormat    =   new SimpleDateFormat(pattern);
        return sDateFormat.format(new Date(dateTime+0));
    }
}
