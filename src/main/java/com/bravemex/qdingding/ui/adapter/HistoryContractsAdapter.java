/*
 * Binds a list of ContractHttpObj records into rows of the historycontract_item layout, on top of
 * BaseListAdapter, which supplies mDatas, mContext, mLayoutInflater and the bottom row.
 * onBindViewData sends content holders to onBingContentData and bottom holders to setBottomView.
 * Each row fills five TextViews, writing "--" for missing text and turning numeric millisecond
 * strings into dates through getFormatedDateTime. No header is ever created, since
 * onCreateHeaderView returns null and setHeaderView ignores its argument.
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
import com.bravemex.qdingding.app.base.adapter.BottomViewHolder;
import com.bravemex.qdingding.http.entity.ContractHttpObj;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HistoryContractsAdapter extends BaseListAdapter<ContractHttpObj> {

    public HistoryContractsAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewData(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type get no binding here.
        if (holder instanceof ContentViewHolder) {
            onBingContentData(holder, position);
        } else if (holder instanceof BottomViewHolder) {
            setBottomView((BottomViewHolder) holder);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        // No header holder is built here, and setHeaderView below stores nothing, so this list has
        // no header view of its own.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.historycontract_item, parent, false), mContext);
    }

    @Override
    public void setHeaderView(View headerView) {

    }

    private void onBingContentData(RecyclerView.ViewHolder holder, int position) {
        final String amountStr = String.valueOf(mDatas.get(position).getAmount());
        final String codeStr = mDatas.get(position).getcode();
        final String endDateStr = mDatas.get(position).getEndDate();
        final String studentNameStr = mDatas.get(position).getStudentName();
        final String birthdayStr = mDatas.get(position).getBirthday();

        final ContentViewHolder contentHolder = (ContentViewHolder) holder;
        contentHolder.number.setText(codeStr == null ? "--" : codeStr);
        // "0", null or empty marks an unset end date and shows "--". Any other value is parsed as
        // epoch milliseconds, so it must be numeric or parseLong throws. Example: "86400000" gives
        // "至1970-01-02到期" in UTC.
        contentHolder.end_date.setText("0".equals(endDateStr) || endDateStr == null || endDateStr.equals("") ? "--" : "至" + getFormatedDateTime("yyyy-MM-dd", Long.parseLong(endDateStr)) + "到期");
        contentHolder.student_name.setText(studentNameStr == null ? "--" : studentNameStr);
        contentHolder.amount.setText(amountStr == null ? "--" : amountStr);
        // The birthday follows the same rule as the end date: "0", null or empty shows "--", and
        // anything else must be numeric milliseconds. Example: "946684800000" gives "2000年01月01日"
        // in UTC.
        contentHolder.birthday.setText("0".equals(birthdayStr) || birthdayStr == null || birthdayStr.equals("") ? "--" : getFormatedDateTime("yyyy年MM月dd日", Long.parseLong(birthdayStr)));
    }

    private String getFormatedDateTime(String pattern, long dateTime) {
        // A new SimpleDateFormat is made on each call with the device's default locale and time
        // zone, so the same millisecond value can show a different day in another zone.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
        return sDateFormat.format(new Date(0L + dateTime));
    }

    public class ContentViewHolder extends BaseViewHolder {

        private TextView number;
        private TextView end_date;
        private TextView student_name;
        private TextView amount;
        private TextView birthday;

        /**
         * Looks up the five TextViews once per inflated row, so each bind only sets text.
         */
        ContentViewHolder(View view, Context context) {
            super(view, context);
            number = (TextView) view.findViewById(R.id.number);
            end_date = (TextView) view.findViewById(R.id.end_date);
            student_name = (TextView) view.findViewById(R.id.student_name);
            amount = (TextView) view.findViewById(R.id.amount);
            birthday = (TextView) view.findViewById(R.id.birthday);
        }
    }

}
