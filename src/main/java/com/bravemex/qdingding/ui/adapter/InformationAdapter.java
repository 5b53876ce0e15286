/*
 * Lists articles in a RecyclerView on top of BaseListAdapter, with an optional header and the base
 * class's bottom row. Each content row shows the article's category, title and cover image.
 * Touching the image dims it on press and opens the article in WebViewActivity on release.
 * setHeaderView turns on a single header and stores the view that onCreateHeaderView wraps.
 */
package com.bravemex.qdingding.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.adapter.BaseViewHolder;
import com.bravemex.qdingding.app.base.adapter.BottomViewHolder;
import com.bravemex.qdingding.http.LoaderImage;
import com.bravemex.qdingding.http.entity.ArticlesListHttpObj;
import com.bravemex.qdingding.ui.activity.WebViewActivity;

import pelvirel.smklib.utils.ImageClick;

public class InformationAdapter extends BaseListAdapter<ArticlesListHttpObj> {

    private View mHeaderView;

    public InformationAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewData(RecyclerView.ViewHolder holder, int position) {
        // Header holders match neither branch, so nothing in the header is bound.
        if (holder instanceof ContentViewHolder) {
            onBindContentData(holder, position);
        } else if (holder instanceof BottomViewHolder) {
            setBottomView((BottomViewHolder) holder);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        return mHeaderView != null ? new HeaderViewHolder(mHeaderView, mContext) : null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_information, parent, false), mContext);
    }

    @Override
    public void setHeaderView(View headerView) {
        // Fixes the header count at one, so a second call swaps the view but never adds a second
        // header row.
        mHeaderCount = 1;
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    private void onBindContentData(RecyclerView.ViewHolder holder, final int position) {
        final ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
        contentViewHolder.type.setText(mDatas.get(position).getCategory());
        contentViewHolder.title.setText(mDatas.get(position).getTitle());
        // getImageUrl supplies a path that is appended to a fixed image base address.
        String imageUrl = "http://media.example:8080/webapp/cdn/image/" + mDatas.get(position).getImageUrl();
        LoaderImage.onLoadingImage(imageUrl, contentViewHolder.img, R.drawable.blank_img1);

        // The listener is replaced on every bind, so the position it captures always matches the
        // item now shown in this recycled row.
        contentViewHolder.img.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Press dims the image with -80 through ImageClick.click, and release or cancel
                // restores it with 0. Only ACTION_UP opens the page, so a cancelled gesture opens
                // nothing.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ImageClick.click(contentViewHolder.img, -80);
                        break;
                    case MotionEvent.ACTION_UP:
                        ImageClick.click(contentViewHolder.img, 0);
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        // The page address is a fixed server root followed by getHtmlUrl, so that
                        // value needs its own leading slash. The article title is passed as the
                        // page's title extra.
                        intent.putExtra("url", "http://media.example:8080" + mDatas.get(position).getHtmlUrl());
                        intent.putExtra("title", mDatas.get(position).getTitle());
                        mContext.startActivity(intent);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        ImageClick.click(contentViewHolder.img, 0);
                        break;
                }
                // Returning true consumes the gesture, which lets this listener receive the
                // matching ACTION_UP or ACTION_CANCEL. It also means no click listener on the
                // image would fire.
                return true;
            }
        });
    }

    public class ContentViewHolder extends BaseViewHolder {

        private TextView type;
        private TextView title;
        private ImageView img;

        ContentViewHolder(View view, Context context) {
            super(view, context);
            type = (TextView) view.findViewById(R.id.type);
            title = (TextView) view.findViewById(R.id.title);
            img = (ImageView) view.findViewById(R.id.img);
        }
    }

    public class HeaderViewHolder extends BaseViewHolder {

        HeaderViewHolder(View view, Context context) {
            super(view, context);
        }
    }

}
