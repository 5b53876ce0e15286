/*
 * Shows message items in a RecyclerView on top of BaseListAdapter, with the base class's bottom
 * row and no header. Each content row splits the message's millisecond timestamp into a date line
 * and a time line and sets its title and content. The row at adapter position 0 gets extra top
 * padding so that it sits lower than the rest.
 */
package com.bravemex.qdingding.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.adapter.BaseViewHolder;
import com.bravemex.qdingding.app.base.adapter.BottomViewHolder;
import com.bravemex.qdingding.http.entity.MessageItemHttpObj;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageCenterAdapter extends BaseListAdapter<MessageItemHttpObj> {

    public MessageCenterAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewData(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {

            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;

            // Adapter position 0 gets 50 pixels of top padding, and every other row is set back to
            // zero so that a recycled first-row holder does not carry the padding elsewhere.
            if (holder.getAdapterPosition() == 0) {
                ((ContentViewHolder) holder).layout.setPadding(0, 50, 0, 0);
            } else {
                ((ContentViewHolder) holder).layout.setPadding(0, 0, 0, 0);
            }

            // getDate must be a numeric string of epoch milliseconds, or parseLong throws
            // NumberFormatException, and it is parsed once per pattern. Example: "0" gives
            // "1970/01/01" and "00:00" in UTC.
            String date = getFormatedDateTime("yyyy/MM/dd", Long.parseLong(mDatas.get(position).getDate()));
            String time = getFormatedDateTime("HH:mm", Long.parseLong(mDatas.get(position).getDate()));
            contentViewHolder.date.setText(date);
            contentViewHolder.time.setText(time);
            contentViewHolder.title.setText(mDatas.get(position).getTitle());
            contentViewHolder.content.setText(mDatas.get(position).getContent());
        } else if (holder instanceof BottomViewHolder) {

            setBottomView((BottomViewHolder) holder);

        }
    }

    private String getFormatedDateTime(String pattern, long dateTime) {
        // A new formatter is made on each call with the device's default locale and time zone, so
        // both the date and the time follow the device's zone.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
        return sDateFormat.format(new Date(dateTime));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        // No header holder is ever built, and setHeaderView below ignores its argument.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_fragment_messages, parent, false), mContext);
    }

    @Override
    public void setHeaderView(View headerView) {

    }

    /**
     * Measures the view with unspecified width and height, so the result is the height it asks for
     * with no limit from a parent.
     */
    private int getViewHeight(View v) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        return v.getMeasuredHeight();
    }

    public class ContentViewHolder extends BaseViewHolder {

        public LinearLayout layout;
        public TextView date;
        public TextView time;
        public TextView title;
        public TextView content;
        private View line;
        private LinearLayout layout_content;


        ContentViewHolder(View view, Context context) {
            super(view, context);
            layout = (LinearLayout) view.findViewById(R.id.layout);
            date = (TextView) view.findViewById(R.id.date);
            time = (TextView) view.findViewById(R.id.time);
            title = (TextView) view.findViewById(R.id.title);
            content = (TextView) view.findViewById(R.id.content);
            line = view.findViewById(R.id.line);
            layout_content = (LinearLayout) view.findViewById(R.id.layout_content);
        }
    }
}
