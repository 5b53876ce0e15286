/*
 * Lists the user's enrolled activities as cards with no header row. Each card shows name, address,
 * start date, a remote image and an enrollment status badge. A tap opens the activity detail web
 * page for result, passing the activity's fields as extras. The page URL is built from the user id
 * given to the constructor and the tapped activity's id.
 */
package com.bravemex.qdingding.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.adapter.BaseViewHolder;
import com.bravemex.qdingding.http.LoaderImage;
import com.bravemex.qdingding.http.entity.MyActivityListHttpObj;
import com.bravemex.qdingding.ui.activity.ActivitiDetailWebViewActivity;

public class MyEnrolledAdapter extends BaseListAdapter<MyActivityListHttpObj> {
    private Context mContext;
    private String userId;
    /**
     * Holds whichever holder was bound last; bindData writes it on each call.
     */
    private ContentViewHolder contentViewHolder;
    int myType=4;


    public MyEnrolledAdapter(Context context, String userId){
        super(context);
        this.mContext = context;
        this.userId = userId;

    }

    @Override
    protected void onBindViewData(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {
            bindData (holder, position);
        }
    }
    public void bindData(RecyclerView.ViewHolder holder, int position){
        contentViewHolder = (ContentViewHolder)holder ;
        // Positions at or beyond the data size, such as a footer slot, are left unbound.
        if (position < mDatas.size()){
            contentViewHolder.mTv_Title.setText(mDatas.get(position).getName());
            contentViewHolder.mTv_Address.setText(mDatas.get(position).getAddress());
            contentViewHolder.mTv_StartTime.setText(mDatas.get(position).getOndate());
            // A null or empty ondate shows "----".
            if (mDatas.get(position).getOndate() != null && !mDatas.get(position).getOndate().equals("")){
                contentViewHolder.mTv_StartTime.setText(mDatas.get(position).getOndate());
            }else {
                contentViewHolder.mTv_StartTime.setText("----");
            }
            // The stored image name is appended to the fixed image path, and blank_img1 is shown
            // while loading or on failure.
            LoaderImage.onLoadingImage("http://service.example:8080/qdingding-webapp/cdn/image/"+ mDatas.get(position).getImage(),((ContentViewHolder) holder).mImage, R.drawable.blank_img1);
            String status = mDatas.get(position).getEnrollState();
            // contentEquals on a non-null status matches "passed", "unpassed" or "pending"
            // exactly; a null or any other value leaves the badge's previous color, background and
            // text.
            if (status != null && status.contentEquals("passed")){
                contentViewHolder.mTv_Status.setBackgroundResource(R.drawable.myenrolled_through_frame);
                contentViewHolder.mTv_Status.setTextColor(Color.parseColor("#94baa7"));
                contentViewHolder.mTv_Status.setText("已通过");
            }else if (status != null && status.contentEquals("unpassed")){
                contentViewHolder.mTv_Status.setBackgroundResource(R.drawable.myenrolled_notthrough_frame);
                contentViewHolder.mTv_Status.setTextColor(Color.parseColor("#f05450"));
                contentViewHolder.mTv_Status.setText("未通过");
            }else if (status != null &&status.contentEquals("pending")){
                contentViewHolder.mTv_Status.setBackgroundResource(R.drawable.myenrolled_padding_frame);
                contentViewHolder.mTv_Status.setTextColor(Color.parseColor("#ff6f01"));
                contentViewHolder.mTv_Status.setText("处理中");
            }

        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        // No header is created, and setHeaderView below does nothing, so the header count stays
        // whatever the base adapter starts with.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
        if(viewType==myType){

        }
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_myenrolled,parent,false),mContext);
    }

    @Override
    public void setHeaderView(View headerView) {

    }
    public class ContentViewHolder extends BaseViewHolder{
        TextView mTv_Title;
        TextView mTv_Address;
        TextView mTv_StartTime;
        TextView mTv_Status;
        ImageView mImage;

        ContentViewHolder(View view, Context context) {
            super(view,context);
            mTv_Title = (TextView) view.findViewById(R.id.text_title);
            mTv_Address = (TextView) view.findViewById(R.id.text_address);
            mTv_StartTime = (TextView) view.findViewById(R.id.text_time);
            mTv_Status = (TextView) view.findViewById(R.id.text_status);
            mImage = (ImageView) view.findViewById(R.id.image_title);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // getAdapterPosition counts header rows, so they are subtracted to index
                   // mDatas. A tap while a layout is pending (NO_POSITION) is ignored.
                   if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                       return;
                   }
                   int position = getAdapterPosition() - getHeaderCount();
                    Intent intent = new Intent(mContext, ActivitiDetailWebViewActivity.class);
                    // The same position indexes every extra, so all of them describe the one
                    // tapped activity.
                    intent.putExtra ("url",jointWebViewUrl(userId,mDatas.get(position).getId(),"app"));
                    intent.putExtra ("activityId",mDatas.get (position).getId ());
                    intent.putExtra ("collectState",mDatas.get (position).getCollectState ());
                    intent.putExtra ("enrollState",mDatas.get (position).getEnrollState ());
                    intent.putExtra ("collectNumber",mDatas.get (position).getCollectNumber ());
                    intent.putExtra("title","活动详情");
                    intent.putExtra ("shareContent",mDatas.get(position).getName ());
                    ((Activity) mContext).startActivityForResult(intent,200);
                }
            });
        }
    }


    /**
     * Joins the values without URL encoding; for example, userId "u1", activityId "a9" and type
     * "app" give the detail path followed by "?userId=u1&activityId=a9&type=app".
     */
    private  String jointWebViewUrl(String userId,String activityId, String type){
        String headUrl = "http://service.example:8080/qdingding-webapp/a/qd/activity/activityDetail";
        String uId = "?userId=" + userId;//userid参数
        String aId = "&activityId=" + activityId;//id参数
        String typeStr = "&type=" + type;
        return headUrl + uId + aId + typeStr;
    }

}
