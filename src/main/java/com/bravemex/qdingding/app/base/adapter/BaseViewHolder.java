/*
 * Base holder for list rows, which can wire a click on the whole row to an adapter listener.
 */
package com.bravemex.qdingding.app.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表各行的 ViewHolder
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * The context is not used, and this form sets no click handler.
     */
    public BaseViewHolder(View itemView, Context context) {
        super(itemView);
    }

    /**
     * 点击整行时回调 listener, position 为数据下标(减去头部行数)
     */
    public BaseViewHolder(final View itemView, Context context, final int headerCount,
                          final BaseListAdapter.OnItemclickListener listener) {
        super(itemView);
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so it follows later inserts and
                    // removals; headerCount is fixed when the holder is built.
                    listener.onItemClick(itemView, getAdapterPosition() - headerCount);
                }
            });
        }
    }
}
