/*
 * Lists area names in a RecyclerView and reports a tap on a name to the listener given at
 * construction. The listener receives the tapped view, its position and the whole data list, so
 * the caller looks up the chosen area itself. Headers are not supported: setHeaderView ignores its
 * argument and no header holder is created.
 */
package com.bravemex.qdingding.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.adapter.BaseViewHolder;
import com.bravemex.qdingding.http.entity.AreaHttpObj;

import java.util.List;

/**
 * 区域选择适配器
 */
public class AreaSelectionAdapter extends BaseListAdapter<AreaHttpObj> {
    /**
     * Called on every tap with no null check, so a listener must be supplied.
     */
    private MyItemClickListener mItemClickListener;

    @Override
    public void setHeaderView(View headerView) {

    }

    public AreaSelectionAdapter(Context context, MyItemClickListener itemClickListener) {
        super(context);
        mItemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewData(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ContentViewHolder) {
            final TextView item = ((ContentViewHolder) holder).item;
            item.setText(mDatas.get(position).getname());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder when the tap happens, not taken from
                    // the bind-time position.
                    mItemClickListener.onItemClick(holder.itemView, holder.getPosition(), mDatas);
                }
            });
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        // No header row exists, so no header holder is made.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_areaselection, parent, false), mContext);
    }

    public interface MyItemClickListener {
        /**
         * The full list is passed so the receiver can index it with position.
         */
        void onItemClick(View view, int position, List<AreaHttpObj> mArealist);
    }

    public class ContentViewHolder extends BaseViewHolder {
        private TextView item;

        ContentViewHolder(View view, Context context) {
            super(view, context);
            item = (TextView) view.findViewById(R.id.item);
        }
    }
}
