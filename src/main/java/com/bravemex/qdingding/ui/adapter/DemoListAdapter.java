/*
 * A sample adapter in which every content row shows the fixed text "android" and a tap shows a
 * toast with the row's data index. A header view is optional and is set through setHeaderView.
 * getItemViewType gives adapter position 5 its own type, but onCreateContentView still builds the
 * same text row for it. Bottom rows go to setBottomView.
 */
package com.bravemex.qdingding.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.AppContext;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.adapter.BaseViewHolder;
import com.bravemex.qdingding.app.base.adapter.BottomViewHolder;

public class DemoListAdapter extends BaseListAdapter<String> {
    private View mHeaderView;

    public DemoListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewData(RecyclerView.ViewHolder holder, int position) {
        // Every content row gets the same text, and the String items in mDatas are not read.
        if (holder instanceof HeaderViewHolder) {

        } else if (holder instanceof ContentViewHolder) {
            ((ContentViewHolder) holder).mTextView.setText("android");
        } else if (holder instanceof BottomViewHolder) {
            setBottomView((BottomViewHolder) holder);
        }
    }

    /**
     * The view type returned only for adapter position 5.
     */
    int myType = 4;

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        return mHeaderView != null ? new HeaderViewHolder(mHeaderView, mContext) : null;
    }

    /**
     * Position here is an adapter position, so it counts the header when one is set. Every other
     * position uses the base class's type.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 5) {
            return myType;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
        if (viewType == myType) {

        }
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_demo_text, parent, false), mContext);
    }

    @Override
    public void setHeaderView(View headerView) {
        // Sets the header count to 1 and refreshes the list so that onCreateHeaderView can build a
        // holder for the stored view.
        mHeaderCount = 1;
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public class HeaderViewHolder extends BaseViewHolder {

        TextView mTextView;

        HeaderViewHolder(View view, Context context) {
            super(view, context);
            mTextView = (TextView) view.findViewById(R.id.text_view);
            final int position = getAdapterPosition() - DemoListAdapter.this.getHeaderCount();
            view.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    Log.d("ImageViewHolder", "onClick--> position = " + position);
                }
            });
        }
    }

    public class ContentViewHolder extends BaseViewHolder {

        TextView mTextView;

        ContentViewHolder(View view, Context context) {
            super(view, context);
            mTextView = (TextView) view.findViewById(R.id.text_view);
            view.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // Read at tap time with the header count subtracted, so with a header the
                    // first content row reports 0.
                    int position = getAdapterPosition() - DemoListAdapter.this.getHeaderCount();
                    // The toast uses AppContext's instance rather than the holder's context.
                    Toast.makeText(AppContext.getInstance(), "点击第" + position + "个Item", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }
}
