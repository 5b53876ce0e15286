/*
 * Binds message records to rows of a RecyclerView list built on BaseListAdapter. Each record's
 * date field is parsed as a millisecond timestamp and shown twice, once as a calendar date and
 * once as a clock time, beside its title and content. A state icon is chosen from the record's
 * type. Bottom rows go back to the base class through setBottomView. The list has no header:
 * onCreateHeaderView returns null and setHeaderView does nothing.
 */
package com.bravemex.qdingding.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.adapter.BaseViewHolder;
import com.bravemex.qdingding.app.base.adapter.BottomViewHolder;
import com.bravemex.qdingding.http.entity.MessageItemHttpObj;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageCenterAdapter2 extends BaseListAdapter<MessageItemHttpObj> {

    public MessageCenterAdapter2(Context context) {
        super(context);

    }


    @Override
    protected void onBindViewData(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {


            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            // getDate must hold a decimal epoch-millisecond string, because Long.parseLong throws
            // NumberFormatException on anything else, including null or empty text. The same value
            // is formatted twice with the device's default time zone, so the date and time shown
            // always describe one instant.
            String date = getFormatedDateTime("yyyy/MM/dd",Long.parseLong(mDatas.get(position).getDate()));
            String time = getFormatedDateTime("HH:mm",Long.parseLong(mDatas.get(position).getDate()));
            contentViewHolder.date.setText(date);
            contentViewHolder.time.setText(time);
            contentViewHolder.title.setText(mDatas.get(position).getTitle());
            contentViewHolder.content.setText(mDatas.get(position).getContent());

            // Type "0" selects the point icon and any other type selects the state icon. equals is
            // called on the returned value, so a null type throws NullPointerException here.
            if (mDatas.get(position).getType().equals("0")) {
                contentViewHolder.icon_state.setImageResource(R.drawable.message_point_icon);
            } else {
                contentViewHolder.icon_state.setImageResource(R.drawable.message_icon_state);
            }

        }else if (holder instanceof BottomViewHolder) {
            // The footer row's contents are set by the base class.
            setBottomView((BottomViewHolder)holder);
        }

    }


    /**
     * A new SimpleDateFormat is built on each call with the default locale and time zone, so no
     * formatter state is shared between rows.
     */
    private String  getFormatedDateTime(String pattern, long dateTime) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
        return sDateFormat.format(new Date(dateTime + 0));
    }


    @Override
    protected RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
            // Every content view type inflates the same layout, so viewType is ignored.
            return new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_fragment_messages,
                    parent, false), mContext);

    }



    @Override
    public void setHeaderView(View headerView) {

    }

    /**
     * Looks up the five row views once per inflated row, so binding only sets text and images.
     */
    public  class ContentViewHolder extends BaseViewHolder {
        private TextView time;
        private TextView date;
        private TextView title;
        private TextView content;
        private ImageView icon_state;
        ContentViewHolder(View view, Context context) {
            super(view, context);
            date = (TextView) view.findViewById(R.id.date);
            time = (TextView) view.findViewById(R.id.time);
            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);
            icon_state = (ImageView)view.findViewById(R.id.icon_state);

        }
    }

    /**
     * Measures v with unspecified width and height, so the result is the height the view asks for
     * when no parent limit applies.
     */
    private int getViewHeight(View v) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        return v.getMeasuredHeight();
    }

}
