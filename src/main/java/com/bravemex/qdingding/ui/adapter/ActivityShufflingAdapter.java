/*
 * Shows one page of the activity banner as a Holder<String>: createView inflates the page layout
 * once and keeps it in the view field, and UpdateUI then finds the image inside that view.
 * UpdateUI loads the image from the URL string it is given and sets a click handler. The click
 * handler reads the scrollList entry at the same position to open the activity detail web page.
 * createView must run before UpdateUI, because UpdateUI reads the view field it sets.
 */
package com.bravemex.qdingding.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.http.LoaderImage;
import com.bravemex.qdingding.http.entity.ActivityShullingHttpObj;
import com.bravemex.qdingding.ui.activity.ActivitiDetailWebViewActivity;
import com.bravemex.qdingding.ui.fragment.FragmentExercise;

import java.util.ArrayList;
import java.util.List;

/**
 *活动轮播图
 */
public class ActivityShufflingAdapter implements Holder<String> {
    /**
     * Set once by createView and reused by every later UpdateUI call on this holder.
     */
    private View view = null;
    private String userId;
    /**
     * Read by banner position when a page is clicked, so its order must match the order of image
     * URLs the banner shows.
     */
    private List<ActivityShullingHttpObj> scrollList = new ArrayList<>();
    private ImageView imageView;


    public ActivityShufflingAdapter(String userid, List<ActivityShullingHttpObj> scrollList) {
        userId = userid;
        this.scrollList = scrollList;
    }

    @Override
    public View createView(Context context) {
        // Inflates only on the first call; later calls return the same view.
        if (view == null) {
            view = new View(context);
            view = LayoutInflater.from(context).inflate(R.layout.home_shuffling, null);
        }
        return view;
    }

    @Override
    public void UpdateUI(final Context context, final int position, String data) {
        imageView = (ImageView) view.findViewById(R.id.shufflingLists);
        if (imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The placeholder shows until LoaderImage fills the view, and is also passed to
            // LoaderImage as its fallback.
            imageView.setImageResource(R.drawable.icon_placeholder);
            LoaderImage.onLoadingImage(data, imageView, R.drawable.icon_placeholder);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty list makes the click do nothing.
                    if (scrollList.size() > 0) {
                        FragmentExercise.isScrollImage = true;
                        // The intent is started for result with request code 200 on the context
                        // cast to Activity, so this holder needs an Activity context.
                        Intent intent = new Intent();
                        intent.setClass(context, ActivitiDetailWebViewActivity.class);
                        intent.putExtra("title", "活动详情");
                        intent.putExtra("url", jointWebViewUrl(userId, scrollList.get(position).getId(), "app"));
                        intent.putExtra("collectState", scrollList.get(position).getCollectState());
                        intent.putExtra("enrollState", scrollList.get(position).getEnrollState());
                        intent.putExtra("activityId", String.valueOf(scrollList.get(position).getId()));
                        intent.putExtra("collectNumber", String.valueOf(scrollList.get(position).getCOLLECTNUM()));
                        intent.putExtra("shareContent", scrollList.get(position).getName());
                        ((Activity) context).startActivityForResult(intent, 200);
                    }
                }
            });
        } else {
            imageView.setImageResource(R.drawable.icon_placeholder);
        }
    }

    //拼接活动详情的url
    private String jointWebViewUrl(String userId, int activityId, String type) {
        // The URL is built by plain concatenation, e.g. userId "7" and activityId 12 give
        // ".../activityDetail?userId=7&activityId=12&type=app".
        String headUrl = "http://api.example:8080/webapp/a/qd/activity/activityDetail";
        String uId = "?userId=" + userId;
        String aId = "&activityId=" + activityId;
        String typeStr = "&type=" + type;
        return headUrl + uId + aId + typeStr;
    }
}
