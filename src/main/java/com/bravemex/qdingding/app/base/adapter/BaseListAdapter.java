/*
 * Maps a flat RecyclerView position to one of three row kinds: header rows first, then one row per
 * element of mDatas, then an optional single bottom row for paging status. Subclasses create the
 * header and content holders and bind every row, including headers and the bottom row, through
 * onBindViewData, which receives the position minus the header count. The paging code turns the
 * bottom row on with setShowBottom and sets its text with setHasMore. clear and addData replace or
 * extend the data and redraw the whole list.
 */
package com.bravemex.qdingding.app.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravemex.qdingding.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器: 头部(mHeaderCount 行)、内容行(mDatas)、底部(加载更多时才有)。
 * 所有绑定, 包括底部, 都交给子类的 onBindViewData, 内容行收到的是数据下标。
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_CONTENT = 2;
    public static final int TYPE_BOTTOM = 3;

    protected Context mContext;
    protected List<T> mDatas = new ArrayList<>();
    protected int mHeaderCount = 0;
    protected LayoutInflater mLayoutInflater;
    protected OnItemclickListener mItemCLickListener;
    private boolean mShowBottom;
    private boolean mHasMore = true;
    private int mBottomBgColor = -1;

    public BaseListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public interface OnItemclickListener {
        void onItemClick(View itemView, int position);
    }

    protected abstract void onBindViewData(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent);

    protected abstract RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType);

    public abstract void setHeaderView(View headerView);

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderCount) {
            return TYPE_HEADER;
        }
        // Any position past the header and data rows is the bottom row, and getItemCount adds at
        // most one such row.
        if (position >= mHeaderCount + mDatas.size()) {
            return TYPE_BOTTOM;
        }
        return TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderView(parent);
        }
        if (viewType == TYPE_BOTTOM) {
            return new BottomViewHolder(mLayoutInflater.inflate(R.layout.base_list_bottom, parent, false), mContext);
        }
        // Content rows always report TYPE_CONTENT here, so viewType is 2 unless a subclass
        // overrides getItemViewType.
        return onCreateContentView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example with one header, five items and the bottom row: position 0 binds as -1,
        // positions 1 to 5 as 0 to 4, and position 6 as 5 (mDatas.size()). A subclass can
        // therefore tell headers by a negative index and the bottom row by an index equal to the
        // size.
        onBindViewData(holder, position - mHeaderCount);
    }

    @Override
    public int getItemCount() {
        // The bottom row is counted only when it is enabled and at least one item exists, so an
        // empty list never shows the loading or no-more row.
        return mHeaderCount + mDatas.size() + (mShowBottom && mDatas.size() > 0 ? 1 : 0);
    }

    public int getHeaderCount() {
        return mHeaderCount;
    }

    public int getContentItemCount() {
        return mDatas.size();
    }

    public List<T> getData() {
        // Returns the live list, so changes made through it only appear after a notify call.
        return mDatas;
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data != null) {
            mDatas.addAll(data);
        }
        // Notifies even when data is null, so the list redraws either way.
        notifyDataSetChanged();
    }

    public void setOnItemclickListener(OnItemclickListener listener) {
        mItemCLickListener = listener;
    }

    /**
     * 可加载更多的列表在内容行之后有底部一行, bottomBgColor 为 -1 时没有背景
     */
    public void setShowBottom(boolean showBottom, int bottomBgColor) {
        // Does not notify; it takes effect at the next count or rebind, for example from
        // setHasMore or addData.
        mShowBottom = showBottom;
        mBottomBgColor = bottomBgColor;
    }

    /**
     * 还有下一页时底部显示加载中, 否则显示没有更多
     */
    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
        notifyDataSetChanged();
    }

    /**
     * Subclasses call this when onBindViewData receives a BottomViewHolder; a colour of -1 leaves
     * the existing background.
     */
    protected void setBottomView(BottomViewHolder holder) {
        if (mBottomBgColor != -1) {
            holder.itemView.setBackgroundColor(mBottomBgColor);
        }
        holder.mProgressBar.setVisibility(mHasMore ? View.VISIBLE : View.GONE);
        holder.mTextView.setText(mHasMore ? "加载中..." : "没有更多了");
    }
}
