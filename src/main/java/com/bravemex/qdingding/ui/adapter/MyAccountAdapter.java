/*
 * Shows account transaction records in a RecyclerView built on BaseListAdapter, with an optional
 * header whose history entry opens the history contracts screen. Each record row shows its detail,
 * its record date split over two lines, and its amount. The amount gets a minus sign when the
 * record's inout flag is 1. A header appears only after setHeaderView sets the header count to 1
 * and stores the view that onCreateHeaderView wraps.
 */
package com.bravemex.qdingding.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.adapter.BaseViewHolder;
import com.bravemex.qdingding.app.base.adapter.BottomViewHolder;
import com.bravemex.qdingding.http.entity.TransrecordHttpObj;
import com.bravemex.qdingding.ui.activity.HistoryContractsActivity;
import com.bravemex.qdingding.utils.InString;

/**
 * @desc:我的账户交易记录
 */
public class MyAccountAdapter extends BaseListAdapter<TransrecordHttpObj> {

    /**
     * Shadows the base class's mContext with the same constructor value; the inner holders read
     * this field when starting activities.
     */
    private Context mContext;
    private View mHeaderView;

    public MyAccountAdapter(Context context) {
        super(context);
        mContext = context;

    }

    @Override
    protected void onBindViewData(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {

        } else if (holder instanceof ContentViewHolder) {
            onBindContentData(holder, position);
        } else if (holder instanceof BottomViewHolder) {
            setBottomView((BottomViewHolder) holder);
        } else {

        }
    }

    @Override
    /**
     * 头布局
     * */
    protected RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
            // Returns null until setHeaderView has supplied a view.
            return mHeaderView != null ? new HeaderViewHolder(mHeaderView, mContext) : null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_myaccount, parent, false), mContext);
    }

    @Override
    public void setHeaderView(View headerView) {
        // The header count becomes 1 before the view is stored, and notifyDataSetChanged makes the
        // list rebuild its rows with the header counted.
        this.mHeaderCount = 1;
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    private void onBindContentData(RecyclerView.ViewHolder holder, int position) {

        // When the first record is null, the row keeps whatever it showed before.
        if (mDatas.get(0) == null){

        }else {

            String date = mDatas.get(position).getRecordDate();
            StringBuffer stringBuffer = new StringBuffer(date);
            // The record date must be at least 10 characters long, or insert throws
            // StringIndexOutOfBoundsException. A value shaped like yyyy-MM-dd HH:mm gets a newline
            // after the tenth character, putting the date and the time on separate lines, and a
            // tab is appended at the end.
            stringBuffer.insert(10, "\n");
            stringBuffer.append("\t");

            ((ContentViewHolder) holder).mTv_ExType.setText(String.valueOf(mDatas.get(position).getRecordDetail()));
            ((ContentViewHolder) holder).mTv_DateTime.setText(stringBuffer);
            // An inout value of 1 puts a minus sign before the currency sign, and any other value
            // shows the amount unsigned. In both cases InString.getPrice formats the amount's
            // double value.
            if (mDatas.get(position).getInout() == 1) {
                ((ContentViewHolder) holder).mTv_Price.setText("-¥"+ InString.getPrice(mDatas.get(position).getInvolveMoney().doubleValue()));
            } else {
                ((ContentViewHolder) holder).mTv_Price.setText("¥"+ InString.getPrice(mDatas.get(position).getInvolveMoney().doubleValue()));
            }

        }




    }

    /**
     * 头布局
     * */
    public class HeaderViewHolder extends BaseViewHolder implements View.OnClickListener {
        RelativeLayout rl_history;

        HeaderViewHolder(View view, Context context) {
            super(view, context);

            rl_history = (RelativeLayout) view.findViewById(R.id.rl_history);
            rl_history.setOnClickListener(this);
        }

        /**
         * Only rl_history registers this listener, so the switch has a single case.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.rl_history:
                    mContext.startActivity(new Intent(mContext, HistoryContractsActivity.class));
                    break;
            }

        }

    }

    /**
     * 内容展示
     * */
    public class ContentViewHolder extends BaseViewHolder {
        TextView mTextView;
        TextView mTv_Price;
        TextView mTv_DateTime;
        TextView mTv_ExType;

        /**
         * Finds the row views in item_myaccount once per inflated row.
         */
        ContentViewHolder(View view, Context context) {
            super(view, context);
            mTextView = (TextView) view.findViewById(R.id.textView17);
            mTv_ExType = (TextView) view.findViewById(R.id.tv_Extype);
            mTv_Price = (TextView) view.findViewById(R.id.tv_prive);
            mTv_DateTime = (TextView) view.findViewById(R.id.tv_datetime);
        }
    }
}
