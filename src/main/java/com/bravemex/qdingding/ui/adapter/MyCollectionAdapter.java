/*
 * Shows the user's collected activities in a RecyclerView built on BaseListAdapter, with no
 * header. Each row shows a name, address, start date and image. A tap opens the activity detail
 * web view for a result with request code 200. It passes a detail URL built from the constructor's
 * user id and the record's id, plus the record's collect, enroll and count fields. The context
 * must be an Activity, because the click handler casts it to one.
 */
package com.bravemex.qdingding.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @desc:  我收藏的适配器
 */
public class MyCollectionAdapter extends BaseListAdapter<MyActivityListHttpObj> {

    private Context mContext;

    /**
     * Overwritten with the holder being bound on every bindData call, so it always points at the
     * most recently bound row.
     */
    private ContentViewHolder contentViewHolder;

    private String userId;

    public MyCollectionAdapter(Context context, String userId) {
        super(context);
        this.mContext = context;
        this.userId = userId;

    }

    /**
     * onCreateContentView compares viewType with this value but takes the same path either way.
     */
    int myType = 4;

    @Override
    protected void onBindViewData(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {
           bindData(holder,position);
        }
    }

    public void bindData(RecyclerView.ViewHolder holder, int position){
        contentViewHolder = (ContentViewHolder) holder;

         // Positions at or past the data size are left unbound.
         if (position < mDatas.size()){

                 contentViewHolder.mTv_Title.setText(mDatas.get(position).getName());
                 contentViewHolder.mTv_Address.setText(mDatas.get(position).getAddress());

                 // An empty start date shows a dash placeholder. getOndate must not return null,
                 // because equals is called on its result.
                 if (!mDatas.get(position).getOndate().equals("")){
                     contentViewHolder.mTv_StartTime.setText(mDatas.get(position).getOndate());
                 }else{
                     contentViewHolder.mTv_StartTime.setText("----");
                 }


                 // The image is loaded on every bind, with blank_img1 as the placeholder, whether
                 // or not an image name is present.
                 LoaderImage.onLoadingImage("http://app.example:8080/webapp/cdn/image/" + mDatas.get(position).getImage(), ((ContentViewHolder) holder).mImage, R.drawable.blank_img1);
         }
    }


    @Override
    protected RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
        if (viewType == myType) {
        }
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_mycollection, parent, false), mContext);
    }

    @Override
    public void setHeaderView(View headerView) {
    }

    /**
     * 活动详情
     */
    public class ContentViewHolder extends BaseViewHolder {
        TextView mTv_Title;
        TextView mTv_Address;
        TextView mTv_StartTime;
        ImageView mImage;

        ContentViewHolder(View view, Context context) {
            super(view, context);
            mTv_Title = (TextView) view.findViewById(R.id.text_title);
            mTv_Address = (TextView) view.findViewById(R.id.text_address);
            mTv_StartTime = (TextView) view.findViewById(R.id.text_time);
            mImage = (ImageView) view.findViewById(R.id.image_title);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subtracting the header count turns the adapter position into an index into
                    // mDatas.
                    int position = getAdapterPosition() - getHeaderCount();

                    // Request code 200 is the value the calling Activity receives in
                    // onActivityResult for this detail screen.
                    Intent intent = new Intent(mContext,ActivitiDetailWebViewActivity.class);
                    intent.putExtra("url",jointWebViewUrl(userId,mDatas.get(position).getId(),"app"));
                    intent.putExtra("activityId",mDatas.get(position).getId());
                    intent.putExtra("collectState",mDatas.get(position).getCollectState());
                    intent.putExtra("enrollState",mDatas.get(position).getEnrollState());
                    intent.putExtra("collectNumber",mDatas.get(position).getCollectNumber());
                    intent.putExtra("title","活动详情");
                    intent.putExtra("shareContent",mDatas.get(position).getName());
                    ((Activity)mContext).startActivityForResult(intent,200);
                }
            });
        }
    }

    /**
     * Appends userId, activityId and type to the detail endpoint as query parameters without any
     * encoding. For example, u1, a9 and app give ?userId=u1&activityId=a9&type=app after the path.
     */
    private String jointWebViewUrl(String userId, String activityId, String type){

        String headUrl = "http://app.example:8080/webapp/a/qd/activity/activityDetail";
        String uId = "?userId="+userId;
        String aId = "&activityId="+activityId;
        String typeStr = "&type="+type;

        return headUrl+uId+aId+typeStr;

    }

    /**
     * 时间格式
     * */
    public String getDate(String dateString) {

        // Converts a yyyy-MM-dd string into a two-digit month-and-day form. Any parse failure,
        // including a null input, leaves the dash placeholder.
        String dateStr = "----";
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
            dateStr = new SimpleDateFormat("MM月dd日").format(date);
        }catch (Exception e){

        }
        return dateStr;
    }
}
