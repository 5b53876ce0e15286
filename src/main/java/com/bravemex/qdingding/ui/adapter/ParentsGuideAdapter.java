/*
 * Lists parent guidance articles, with an optional header view and a bottom row from the base
 * adapter. Each row shows the level, the theme joined to its serial, and a month-and-day date.
 * Tapping a row opens WebViewActivity on the article's relative URL under the service host, with
 * the theme as the title.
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
import com.bravemex.qdingding.http.entity.GuidanceHttpObj;
import com.bravemex.qdingding.ui.activity.WebViewActivity;
import com.bravemex.qdingding.ui.widget.FontTextView;

import java.text.SimpleDateFormat;

public class ParentsGuideAdapter extends BaseListAdapter<GuidanceHttpObj> {
    /**
     * Null until setHeaderView runs; while null, onCreateHeaderView returns no header holder.
     */
    private View mHeaderView;

    public ParentsGuideAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewData(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {
            onBindContentData(holder,position);
        }else if (holder instanceof BottomViewHolder){
            setBottomView((BottomViewHolder) holder);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        return mHeaderView != null ? new HeaderViewHolder (mHeaderView, mContext):null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
        return new  ContentViewHolder(mLayoutInflater.inflate(R.layout.item_parents_guide,parent,false),mContext);
    }

    @Override
    public void setHeaderView(View headerView) {
        // One header row shifts every data row down by one in the base adapter, so a full refresh
        // follows.
        mHeaderCount = 1;
        mHeaderView = headerView;
        notifyDataSetChanged();
    }
    public class  HeaderViewHolder extends BaseViewHolder{

        HeaderViewHolder(View view, Context context) {
            super(view, context);
        }
    }

    public class  ContentViewHolder extends BaseViewHolder {

        private TextView  type;
        private FontTextView date;
        private FontTextView theme;
        private RelativeLayout layout_item;
        public ContentViewHolder(View itemView, Context context) {
            super(itemView, context);
               type  = (TextView)itemView.findViewById(R.id.tv_type);
               date =(FontTextView) itemView.findViewById(R.id.date);
              theme = (FontTextView)itemView.findViewById(R.id.theme);
            layout_item=(RelativeLayout)itemView.findViewById(R.id.layout_item);
        }
    }

    private void  onBindContentData(RecyclerView.ViewHolder holder, final int position){
        final ContentViewHolder contentHolder= (ContentViewHolder)holder;
        contentHolder.type.setText(mDatas.get(position).getClevel());
        // The theme and the serial are joined with a hyphen; for example, theme "Reading" and
        // serial 3 give "Reading-3".
        contentHolder.theme.setText(mDatas.get(position).getTheme()+"-"+ mDatas.get(position).getSerial());
        contentHolder.date.setText(getDate(mDatas.get(position).getOndate()));
       // The listener keeps the bind-time position, so the tapped row is looked up by that index
       // when the click happens.
       contentHolder.layout_item.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent=new Intent(mContext,WebViewActivity.class);
               // The article's url is treated as a path and appended to the fixed host prefix.
               intent.putExtra ("url","http://service.example:8080"+mDatas.get(position).getUrl());
               intent.putExtra ("title",mDatas.get(position).getTheme ());
               mContext.startActivity(intent);

           }
       });
    }

    /**
     * SimpleDateFormat.format receives the long boxed as a Number and reads it as epoch
     * milliseconds in the default time zone; only the month and day are printed, so the year is
     * dropped.
     */
    private  String getDate(long data){
        SimpleDateFormat df = new SimpleDateFormat("MM月dd日");
        return  df.format(data);
    }
}
