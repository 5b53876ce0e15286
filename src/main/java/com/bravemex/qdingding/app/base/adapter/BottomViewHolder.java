/*
 * Holds the progress bar and text of the paging status row. The fields and constructor are
 * package-private, so only BaseListAdapter creates the holder and sets its views.
 */
package com.bravemex.qdingding.app.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravemex.qdingding.R;

/**
 * 列表底部(加载中/没有更多)一行, 由 BaseListAdapter 创建, 子类在 onBindViewData 中交给 setBottomView
 */
public class BottomViewHolder extends BaseViewHolder {
    ProgressBar mProgressBar;
    TextView mTextView;

    BottomViewHolder(View itemView, Context context) {
        super(itemView, context);
        // base_list_bottom must contain both ids; otherwise findViewById returns null and
        // setBottomView fails on these fields.
        mProgressBar = (ProgressBar) itemView.findViewById(R.id.bottom_progressbar);
        mTextView = (TextView) itemView.findViewById(R.id.bottom_text);
    }
}
