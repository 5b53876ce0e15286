/*
 * Lists activities in a RecyclerView built on BaseListAdapter, with an optional header whose two
 * buttons open the collection and enrolled screens. Each row shows a name, address, collect count,
 * type and start date, a rounded image loaded from a remote image path, and a like button set from
 * the record's collect state. Row taps and like presses go back through the OnClicks callback
 * passed to the constructor. The adapter position is turned into a list index by subtracting the
 * header count. MEMBERS is fixed at construction, and when it is 0, like presses go to the login
 * screen instead of the callback.
 */
package com.bravemex.qdingding.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.adapter.BaseViewHolder;
import com.bravemex.qdingding.app.base.adapter.BottomViewHolder;
import com.bravemex.qdingding.http.LoaderImage;
import com.bravemex.qdingding.http.entity.ActivityListHttpObj;
import com.bravemex.qdingding.ui.activity.LoginActivity;
import com.bravemex.qdingding.ui.activity.MyCollectionActivity;
import com.bravemex.qdingding.ui.activity.MyEnrolledActivity;

import java.util.List;

import pelvirel.smklib.widget.likebutton.LikeButton;
import pelvirel.smklib.widget.likebutton.OnLikeListener;

public class MyActivityAdapter extends BaseListAdapter<ActivityListHttpObj> {

    private Context mContext;
    private OnClicks clicks;
    /**
     * Zero marks the logged-out case. It changes the second argument passed to setLiked and sends
     * like presses to the login screen.
     */
    private int MEMBERS;
    private View mHeaderView;

    public MyActivityAdapter(Context context, OnClicks clicks, int MEMBERS) {
        super(context);
        this.mContext = context;
        this.clicks = clicks;
        this.MEMBERS = MEMBERS;
    }

    @Override
    protected void onBindViewData(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {

        } else if (holder instanceof ContentViewHolder) {

            try {
                // Positions past the data and null entries are skipped. Anything thrown while
                // binding is caught and printed, which can leave the row partly bound.
                if (position < mDatas.size() && mDatas.get(position) != null) {
                    ((ContentViewHolder) holder).mTitle.setText(mDatas.get(position).getName());
                    ((ContentViewHolder) holder).mAddress.setText(mDatas.get(position).getAddress());
                    ((ContentViewHolder) holder).mCollectTotal.setText(mDatas.get(position).getCollectNumber());
                    ((ContentViewHolder) holder).activityType.setText(mDatas.get(position).getActivityType());
                    // A null start date shows a dash placeholder.
                    if (mDatas.get(position).getOndate() != null) {
                        ((ContentViewHolder) holder).mStartTime.setText(mDatas.get(position).getOndate());
                    } else {
                        ((ContentViewHolder) holder).mStartTime.setText("----");
                    }

                    // The image loads only when a name is present; otherwise the image view is not
                    // touched here.
                    if (mDatas.get(position).getImage() != null) {
                        LoaderImage.onLoadingtoRoundImage("http://app.example:8080/webapp/cdn/image/" + mDatas.get(position).getImage(), ((ContentViewHolder) holder).imageContent, R.drawable.icon_placeholder);
                    }

                    Log.v("position------>>>>>", "" + position);
                    Log.v("getState------>>>>>", "" + mDatas.get(position).getCollectState());

                    // Any non-null collect state counts as liked, whatever its value. The second
                    // argument is false when MEMBERS is 0 and true otherwise.
                    if (mDatas.get(position).getCollectState() != null) {
                        ((ContentViewHolder) holder).ima_collection.setLiked(true, MEMBERS == 0 ? false : true);

                    } else {
                        ((ContentViewHolder) holder).ima_collection.setLiked(false, MEMBERS == 0 ? false : true);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (holder instanceof BottomViewHolder) {
            setBottomView((BottomViewHolder) holder);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        // Returns null until setHeaderView has supplied the view.
        return mHeaderView != null ? new HeaderViewHolder(mHeaderView, mContext) : null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_myactivity, parent, false), mContext);
    }

    @Override
    public void setHeaderView(View headerView) {
        // The header count is set before the view is stored, so the refresh that follows lays out
        // rows with the header counted.
        this.mHeaderCount = 1;
           /* 更新头部*/
        mHeaderView = headerView;

        notifyDataSetChanged();
    }

    /**
     * 活动列表的头布局
     */
    public class HeaderViewHolder extends BaseViewHolder {

        ImageButton mBtnMyCollection;
        ImageButton mBtnMyCenroll;

        HeaderViewHolder(View view, Context context) {
            super(view, context);
            mBtnMyCollection = (ImageButton) view.findViewById(R.id.btn_mycollection);
            mBtnMyCenroll = (ImageButton) view.findViewById(R.id.btn_mycenroll);

            int i = getAdapterPosition() - getHeaderCount();
            mBtnMyCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mContext.startActivity(new Intent(mContext, MyCollectionActivity.class));

                }
            });

            mBtnMyCenroll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mContext.startActivity(new Intent(mContext, MyEnrolledActivity.class));

                }
            });

        }
    }

    /**
     * 活动列表的内容展示
     */
    public class ContentViewHolder extends BaseViewHolder {

        TextView mTitle;
        TextView mAddress;
        TextView mCollectTotal;
        TextView mStartTime;
        ImageView imageContent;
        TextView tv_increase;
        TextView activityType;
        RelativeLayout rl_item;

        final LikeButton ima_collection;

        ContentViewHolder(View view, Context context) {
            super(view, context);
            mTitle = (TextView) view.findViewById(R.id.tv_title);
            mAddress = (TextView) view.findViewById(R.id.tv_address);
            mCollectTotal = (TextView) view.findViewById(R.id.tv_count);
            mStartTime = (TextView) view.findViewById(R.id.tv_start_time);
            imageContent = (ImageView) view.findViewById(R.id.image_content);
            ima_collection = (LikeButton) view.findViewById(R.id.ima_collection);
            tv_increase = (TextView) view.findViewById(R.id.tv_increase);
            activityType = (TextView) view.findViewById(R.id.activityType);
            rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
            // A tap anywhere on the row container reports the whole data list and the row's index
            // to the callback.
            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subtracting the header count turns the adapter position into an index into
                    // mDatas. While a layout is pending, getAdapterPosition returns NO_POSITION
                    // (-1), so the tap is ignored rather than passing a negative index.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int position = getAdapterPosition() - getHeaderCount();
                    clicks.onItemClick(mDatas, position);
                }
            });
            // The callback gets the button's isLiked value together with the record's stored
            // collect state and count, taken from mDatas at the adjusted position.
            ima_collection.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton, boolean isLiked) {

                    // A logged-out press never calls clicks.onClick; it opens the login screen
                    // instead.
                    if (MEMBERS == 0) {
                        Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    } else if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        int position = getAdapterPosition() - getHeaderCount();
                        String id = mDatas.get(position).getId();
                        String status = mDatas.get(position).getCollectState();
                        // The collect number must parse as an int; a non-numeric value throws
                        // NumberFormatException inside this listener.
                        int count = Integer.parseInt(mDatas.get(position).getCollectNumber());
                        clicks.onClick(view, id, position, count, status, isLiked);
                    }
                }
            });

        }

    }

    /**
     * Supplied to the constructor. onItemClick receives the full list and an index already
     * adjusted for the header.
     */
    public interface OnClicks {
        void onItemClick(List<ActivityListHttpObj> data, int position);

        void onClick(View view, String id, int position, int count, String status, boolean isLiked);
    }


}
