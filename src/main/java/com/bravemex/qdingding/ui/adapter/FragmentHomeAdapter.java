/*
 * Lists activities (ActivityListHttpObj) with an optional header view, and passes row taps and
 * like toggles to the OnClicks given by the screen. Each content row shows the name, address,
 * collect count and activity type. It also shows the start date or "----", a rounded cover image,
 * and a LikeButton set from getCollectState. MEMBERS serves as the login flag: when it is 0, a
 * like opens LoginActivity, and setLiked gets false as its second argument. Binding runs inside a
 * try block that prints and swallows any exception.
 */
package com.bravemex.qdingding.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.adapter.BaseViewHolder;
import com.bravemex.qdingding.http.LoaderImage;
import com.bravemex.qdingding.http.entity.ActivityListHttpObj;
import com.bravemex.qdingding.ui.activity.LoginActivity;

import java.util.List;

import pelvirel.smklib.widget.likebutton.LikeButton;
import pelvirel.smklib.widget.likebutton.OnLikeListener;

public class FragmentHomeAdapter extends BaseListAdapter<ActivityListHttpObj> {
    private Context mContext;
    private View mHeaderView;
    private OnClicks clicks;
    /**
     * Zero is handled as not logged in. Any other value lets likes reach OnClicks and passes true
     * as setLiked's second argument.
     */
    private int MEMBERS;
    private String userId;

    public FragmentHomeAdapter(Context context, OnClicks clicks, int MEMBERS) {
        super(context);
        this.mContext = context;
        this.clicks = clicks;
        this.MEMBERS = MEMBERS;
    }

    /**
     * Only content holders are bound here, and the header view is shown as it was given.
     */
    @Override
    protected void onBindViewData(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {

        } else if (holder instanceof ContentViewHolder) {
            onBindContentView(holder, position);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        return mHeaderView != null ? new HeaderViewHolder(mHeaderView, mContext) : null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_myactivity2, parent, false), mContext);
    }

    @Override
    public void setHeaderView(View headerView) {
        // Sets the header count to 1 and refreshes the list, which moves every data row one
        // adapter position down the list.
        mHeaderCount = 1;
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public class HeaderViewHolder extends BaseViewHolder {

        HeaderViewHolder(View view, Context context) {
            super(view, context);
        }
    }

    public  class ContentViewHolder extends BaseViewHolder {
        TextView mTitle;
        TextView mAddress;
        TextView mStartTime;
        TextView mCollectTotal;
        ImageView imageContent;
        LikeButton ima_collection;
        TextView tv_increase;
        TextView activityType;
        RelativeLayout rl_item;

        ContentViewHolder(final View view, Context context) {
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

            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The data index is the adapter position minus the header count, read at tap
                    // time, and the whole mDatas list is passed along with it.
                    int position = getAdapterPosition() - FragmentHomeAdapter.this.getHeaderCount();
                    clicks.onItemClick(mDatas, position);
                }
            });
            // Attached once per holder. It reads the current adapter position only when fired, so
            // it still matches the row after recycling.
            ima_collection.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton, boolean isLiked) {
                    // When not logged in, a like shows a prompt and opens LoginActivity. clicks is
                    // not called.
                    if (MEMBERS == 0) {
                        //跳到登录界面
                        Toast.makeText(FragmentHomeAdapter.this.mContext, "请先登录", Toast.LENGTH_SHORT).show();
                        // Starts LoginActivity from the adapter's own context.
                        FragmentHomeAdapter.this.mContext.startActivity(new Intent(FragmentHomeAdapter.this.mContext, LoginActivity.class));
                    } else {
                        int position = getAdapterPosition() - FragmentHomeAdapter.this.getHeaderCount();
                        // The id, collect state and collect count are read from mDatas at the
                        // moment of the toggle and passed on together with the button's isLiked
                        // value.
                        String activityId = mDatas.get(position).getId();
                        String status = mDatas.get(position).getCollectState();
                        String count = mDatas.get(position).getCollectNumber();
                        clicks.onClick(view, activityId, position, count, status, isLiked);

                    }

                }
            });

        }

    }

    private void onBindContentView(RecyclerView.ViewHolder holder, final int position) {
        try {

            // An index past the list or a null item skips all binding, so the holder keeps
            // whatever it showed before.
            if (position < mDatas.size() && mDatas.get(position) != null) {
                ((ContentViewHolder) holder).mTitle.setText(mDatas.get(position).getName());
                ((ContentViewHolder) holder).mAddress.setText(mDatas.get(position).getAddress());
                ((ContentViewHolder) holder).mCollectTotal.setText(mDatas.get(position).getCollectNumber());
                ((ContentViewHolder) holder).activityType.setText(mDatas.get(position).getActivityType());

                // A null ondate shows "----", so a recycled row does not keep an old date.
                if (mDatas.get(position).getOndate() != null) {
                    ((ContentViewHolder) holder).mStartTime.setText(mDatas.get(position).getOndate());
                } else {
                    ((ContentViewHolder) holder).mStartTime.setText("----");
                }
                if (mDatas.get(position).getImage() != null) {
                    // The image path is appended to the CDN base URL and loaded as a rounded
                    // image, with icon_placeholder as its placeholder drawable.
                    LoaderImage.onLoadingtoRoundImage("http://course-server.example:8080/qdingding-webapp/cdn/image/"+mDatas.get(position).getImage(),
                            ((ContentViewHolder) holder).imageContent, R.drawable.icon_placeholder);
                }
                // Logs the position and the collect state of every bound row at verbose level.
                Log.v("position------>>>>>", position + "");
                Log.v("getState------>>>>>", mDatas.get(position).getCollectState() + "");

                // Any non-null collect state, whatever its value, shows the button as liked, and
                // only null shows it unliked. The second argument is true only when MEMBERS is
                // non-zero.
                if (mDatas.get(position).getCollectState() != null) {
                    ((ContentViewHolder) holder).ima_collection.setLiked(true, MEMBERS != 0 ? true : false);


                } else {
                    ((ContentViewHolder) holder).ima_collection.setLiked(false, MEMBERS != 0 ? true : false);

                }

            }
        } catch (Exception e) {
            // Every exception thrown while binding ends here and is only printed, so the row can
            // be left partly filled.
            e.printStackTrace();
        }

    }

    /**
     * Callbacks to the screen. position is always a data index with the header already subtracted.
     */
    public interface OnClicks {
        /**
         * Receives the like view, the activity id, the data index, and the collect count and state
         * as stored in mDatas at that moment, plus the button's isLiked value.
         */
        void onClick(View view, String activityId, int position, String count, String status, boolean iscollect);

        /**
         * Receives the whole list along with the data index, so the receiver picks the item
         * itself.
         */
        void onItemClick(List<ActivityListHttpObj> mDatas, int position);


    }

}
