/*
 * Shows a paged list of parent guidance items under a header that holds an image carousel widget.
 * OnViewCreated sets up the toolbar, takes the header view from mViewBuilder, adds a
 * PublicShufflingImages widget into the header's layout_shuffling container, and then shows the
 * loading state. Each requestData call fetches the page numbered by PAGE_INDEX. A refresh first
 * resets that index to 1 and reloads the carousel. Every response ends in onDataLoaded: the list
 * on success, or null plus a network-failure toast otherwise.
 */
package com.bravemex.qdingding.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.ui.BaseListActivity;
import com.bravemex.qdingding.app.base.ui.ListSettings;
import com.bravemex.qdingding.http.entity.GuidanceHttpObj;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.response.GuidanceResponse;
import com.bravemex.qdingding.ui.adapter.ParentsGuideAdapter;
import com.bravemex.qdingding.ui.utils.GetVisibilityHeight;
import com.bravemex.qdingding.ui.widget.PublicShufflingImages;

import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;

public class ActivityParentsGuide extends BaseListActivity<GuidanceHttpObj> implements View.OnClickListener {
    /**
     * One-based number of the next page to request. A refresh resets it to 1, and it only advances
     * after a successful load.
     */
    private int PAGE_INDEX = 1;
    private View mHeaderView;
    private LinearLayout layout_shuffling;
    /**
     * Null until initShuffling runs. requestData(true) dereferences it, so OnViewCreated must run
     * before the first refresh.
     */
    private PublicShufflingImages publicShufflingImages=null;
    @Override
    protected void OnViewCreated() {
        toolbarLeft.setImageResource(R.drawable.left_icon);
        layoutLeft.setOnClickListener(this);
        toolbarTitle.setText("课程指南");
        // The header view must be taken here, before initShuffling searches it for
        // layout_shuffling.
        mHeaderView= mViewBuilder.mHeaderView;
        initShuffling();
        showLoading();
    }

    @Override
    public void requestData(boolean needRefresh) {
        if(needRefresh) {
            PAGE_INDEX = 1;
            // On refresh the carousel reloads together with the first list page.
            publicShufflingImages.ShufflingResponse(userId, centerId, studentId, "5");
        }
        getGuidanceList();
    }

    @Override
    protected BaseListAdapter<GuidanceHttpObj> getListAdapter() {
        return new ParentsGuideAdapter(this);
    }

    @Override
    protected ListSettings getBaseSettings() {
        ListSettings listSettings = new ListSettings();
        listSettings.setHeaderLayoutId(R.layout.head_parentsguide);
        listSettings.setContentDividerHeight(1);
        listSettings.setContentDividerColor(getResources().getColor(R.color.line_color));
        listSettings.setPageSize(10);
        listSettings.setNoDataBottomHeight(GetVisibilityHeight.getFlHeightdpHeight(this,133));
        // Keeps the header, and so the carousel, visible when the list is empty.
        listSettings.setIsNoDataShowHeader(true);
        return listSettings;
    }

    private void getGuidanceList(){
        ApiRequests.getGuidanceList(new ApiCallBack<GuidanceResponse>() {

            @Override
            public void onSuccess(GuidanceResponse responseInfo) {
                // A null response or a nonzero error code ends the load as onFailure does.
                if(responseInfo!=null&&responseInfo.getError().getErrCode()==0){
                    onDataLoaded(responseInfo.getList());
                    // The page number grows only after the data is handed over. For example, the
                    // first success moves it from 1 to 2, so the next load-more asks for page 2.
                    // Failures keep it unchanged, so that page is requested again.
                    PAGE_INDEX ++;
                }else{
                    onDataLoaded(null);
                    Toast.makeText(ActivityParentsGuide.this,
                            getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Exception e) {
                onDataLoaded(null);
                Toast.makeText(ActivityParentsGuide.this,
                        getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
            }
        },userId,studentId,PAGE_INDEX,mEventHandler.PAGE_SIZE);
    }

    @Override
    public void onClick(View view) {
        // Only layoutLeft registers this listener, so any click here closes the screen.
        finish();
    }

    private void initShuffling(){
        layout_shuffling = (LinearLayout)mHeaderView.findViewById(R.id.layout_shuffling);
        publicShufflingImages=new PublicShufflingImages(this);
        layout_shuffling.addView(publicShufflingImages);
    }

}
