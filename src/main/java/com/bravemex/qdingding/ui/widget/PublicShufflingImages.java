/*
 * A banner view that inflates head_shuffling_image and fills its ConvenientBanner with image
 * pages, each shown through a HomeShufflingAdapter that also receives the brief and web URL lists.
 * Page data comes either from a caller through initData or from ShufflingResponse, which requests
 * it with ApiRequests.ShufflingHead and builds the three lists in its success callback. Both paths
 * end in initShuffling, which sets the pages and indicator and starts automatic turning.
 */
package com.bravemex.qdingding.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bravemex.qdingding.R;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.response.ShufflingResponse;
import com.bravemex.qdingding.ui.adapter.HomeShufflingAdapter;

import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;

/**
 * 公共轮播图
 */
public class PublicShufflingImages extends FrameLayout {
    private ConvenientBanner mConvenientBanner;
    /**
     * These three lists run in parallel: index i of each describes the same slide.
     */
    private List<String> shufflingList = new ArrayList<>();
    private List<String> webUrlList = new ArrayList<>();
    private List<String> brief = new ArrayList<String>();

    public PublicShufflingImages(Context context) {
        this(context, null);
    }

    public PublicShufflingImages(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.head_shuffling_image, this);
        initView();
    }

    /**
     * Runs only after the inflate in the constructor, since the banner lives in that layout.
     */
    private void initView() {
        mConvenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
    }

    /**
     * Stores the caller's lists themselves, so a later successful ShufflingResponse clears and
     * refills those same list objects.
     */
    public void initData(List<String> shufflingList, List<String> webUrlList, List<String> brief) {
        this.shufflingList = shufflingList;
        this.webUrlList = webUrlList;
        this.brief = brief;
        initShuffling(shufflingList, brief, webUrlList);
    }

    /**
     * 轮播图
     */
    public void ShufflingResponse(String userId, String centerId, String studentId, String categoryId) {
        ApiRequests.ShufflingHead(new ApiCallBack<ShufflingResponse>() {
            @Override
            public void onSuccess(ShufflingResponse shufflingResponse) {
                // A null response, a nonzero error code or an empty list leaves the current pages
                // untouched.
                if (shufflingResponse != null && shufflingResponse.getError().getErrCode() == 0 && shufflingResponse.getList().size() > 0) {
                    shufflingList.clear();
                    brief.clear();
                    webUrlList.clear();
                    for (int i = 0; i < shufflingResponse.getList().size(); i++) {
                        // The image address is the server's image path followed by the returned
                        // url.
                        shufflingList.add("http://app-server.example:8080/app-webapp/cdn/image/" + shufflingResponse.getList().get(i).getUrl());
                        brief.add(shufflingResponse.getList().get(i).getBrief());
                        // A null or empty linkUrl falls back to jumpUrl prefixed with the server
                        // address; otherwise linkUrl is used as is.
                        if (shufflingResponse.getList().get(i).getLinkUrl() == null || (shufflingResponse.getList().get(i).getLinkUrl().equals(""))) {
                            webUrlList.add("http://app-server.example:8080" + shufflingResponse.getList().get(i).getJumpUrl());
                        } else {
                            webUrlList.add(shufflingResponse.getList().get(i).getLinkUrl());
                        }

                    }
                    initShuffling(shufflingList, brief, webUrlList);
                }
            }

            @Override
            public void onFailure(Exception ex) {

            }
        }, userId, centerId, studentId, categoryId);
    }

    private void initShuffling(List<String> images, final List<String> brief, final List<String> webUrlList) {

        // The holder creator hands every page holder the same brief and web URL lists while images
        // are passed as the page data; the banner then turns every 3000 ms.
        mConvenientBanner.setPages(
                new CBViewHolderCreator<HomeShufflingAdapter>() {
                    @Override
                    public HomeShufflingAdapter createHolder() {
                        return new HomeShufflingAdapter(brief, webUrlList);
                    }
                }, images)
                //设置指示器圆点图片
                .setPageIndicator(new int[]{R.drawable.shuffling_round_blue_no, R.drawable.shuffling_round_blue_is})
                        //设置指示器的方向，是否居中显示
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        //开始滚动
        mConvenientBanner.startTurning(3000);
    }
}
