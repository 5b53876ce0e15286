/*
 * Shows a fixed article category as a paged list through InformationAdapter. Each requestData
 * call, after an optional reset to page 1, sends the current page index. The reply goes to
 * onDataLoaded, and the index grows by one only for a code-0 reply that carries rows. A failed or
 * rejected request passes null and leaves the index unchanged.
 */
package com.bravemex.qdingding.ui.fragment.information;

import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.ui.BaseListFragment;
import com.bravemex.qdingding.app.base.ui.ListSettings;
import com.bravemex.qdingding.http.entity.ArticlesListHttpObj;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.response.ArticlesListResponse;
import com.bravemex.qdingding.ui.adapter.InformationAdapter;

import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;

/**
 * 故事
 */
public class Fragment_Story extends BaseListFragment<ArticlesListHttpObj> {
    private int PAGE_INDEX = 1;
    private int PAGE_SIZE = 10;
    /**
     * Fixed category id passed to every article request.
     */
    private String categoryId = "3";

    @Override
    protected void OnViewCreated() {
        showLoading();
    }

    @Override
    public void requestData(boolean needRefresh) {
        if (needRefresh) {
            // Back to the first page on refresh; otherwise the next page is requested.
            PAGE_INDEX = 1;
        }
        getArticlesList();
    }

    @Override
    protected BaseListAdapter<ArticlesListHttpObj> getListAdapter() {
        return new InformationAdapter(getActivity());
    }

    @Override
    protected ListSettings getBaseSettings() {
        return new ListSettings();
    }

    private void getArticlesList(){
        // The index is read as this call is built, so a later increment changes only the next
        // request.
        ApiRequests.getArticlesList(new ApiCallBack<ArticlesListResponse>() {
            @Override
            public void onSuccess(ArticlesListResponse result) {
                if(result != null && result.getError().getErrCode() == 0){
                    onDataLoaded(result.getList());
                    // After page 1 returns 10 rows the next load asks for page 2; an empty page 2
                    // is requested again on the following load.
                    if (result.getList().size() > 0) {
                        PAGE_INDEX ++;
                    }
                }else{
                    // An error code or an empty body ends the load as a failure does.
                    onDataLoaded(null);
                }
            }

            @Override
            public void onFailure(Exception ex) {
                onDataLoaded(null);
                // A reply that comes after the user left finds the fragment detached, with no
                // activity to show a toast in.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getString(
                            R.string.network_fails), Toast.LENGTH_SHORT).show();
                }
            }
        }, userId, categoryId, PAGE_INDEX, PAGE_SIZE, null);
    }

}
