/*
 * Supplies the page view for a ConvenientBanner carousel: createView builds a full-bleed
 * ImageView, and UpdateUI loads a page's image into it and wires its tap. The two constructor
 * lists run in step with page positions, with describeList giving a title cut to eight characters
 * and webUrlList giving the address opened in WebViewActivity. createView must run before
 * UpdateUI, since UpdateUI does nothing while imageView is null.
 */
package com.bravemex.qdingding.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.http.LoaderImage;
import com.bravemex.qdingding.ui.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页滚动图Holder
 */
public class HomeShufflingAdapter implements Holder<String> {

    private List<String> describeList = new ArrayList<>();
    private List<String> webUrlList = new ArrayList<>();

    //构造函数先把描述和网页链接传过来，到时候设置图片时判断一下，然后绑定事件。
    public HomeShufflingAdapter(List<String> brief, List<String> webUrlList) {
        describeList = brief;
        this.webUrlList = webUrlList;
    }

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, final int position, String data) {
        if (imageView != null) {
            // The placeholder is set first, so a reused view does not show the previous page's
            // picture while the new one loads.
            imageView.setImageResource(R.drawable.icon_placeholder);
            LoaderImage.onLoadingImage(data, imageView, R.drawable.icon_placeholder);
            String brief = "";
            if (describeList != null) {
                if (position < describeList.size()) {
                    // Titles longer than eight characters are cut and marked with an ellipsis, so
                    // "abcdefghij" becomes "abcdefgh...". A position past the end of describeList
                    // leaves the title empty.
                    if (describeList.get(position).length() > 8) {
                        brief = describeList.get(position).substring(0, 8) + "...";
                    } else {
                        brief = describeList.get(position);
                    }
                }
            }

            final String title = brief;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webUrlList != null) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", webUrlList.get(position));
                        intent.putExtra("title", title);
                        context.startActivity(intent);
                    }
                }
            });

        }
    }
}
