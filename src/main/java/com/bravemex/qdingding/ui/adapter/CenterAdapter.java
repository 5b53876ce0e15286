/*
 * Lists experience centers with their name, address and phone in a RecyclerView. Tapping a row
 * opens CourseActivity with NO_LOGIN set to true and the center id. It then requests that center's
 * course series, levels and time slots and stores them as joined strings in preferences under
 * "Serial", "Level" and "TimeSlot". The activity is started before the request is sent.
 */
package com.bravemex.qdingding.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.adapter.BaseListAdapter;
import com.bravemex.qdingding.app.base.adapter.BaseViewHolder;
import com.bravemex.qdingding.app.base.adapter.BottomViewHolder;
import com.bravemex.qdingding.http.entity.CenterListHttpObj;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.response.SerialAndLevelResponse;
import com.bravemex.qdingding.ui.activity.CourseActivity;
import com.bravemex.qdingding.ui.activity.MainActivity;

import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.sharedpref.MyLoading;
import pelvirel.smklib.utils.sharedpref.PreferenceConfig;
import pelvirel.smklib.utils.sharedpref.SmkConfig;

/**
 * 体验中心适配器
 */
public class CenterAdapter extends BaseListAdapter<CenterListHttpObj> {

    @Override
    public void setHeaderView(View headerView) {

    }

    public CenterAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewData(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ContentViewHolder) {
            onBingContentView(holder, position);
        } else if (holder instanceof BottomViewHolder) {
            setBottomView((BottomViewHolder) holder);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        // No header row exists, so no header holder is made.
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentView(ViewGroup parent, int viewType) {
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_center, parent, false), mContext);
    }

    private void onBingContentView(RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder contentHolder = (ContentViewHolder) holder;
        contentHolder.center_name.setText(mDatas.get(position).getName());
        contentHolder.center_address.setText(mDatas.get(position).getAddress());
        contentHolder.center_phone.setText(mDatas.get(position).getPhone());
        // The listener sits on the whole row layout, so a tap anywhere on the row counts.
        contentHolder.center_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CourseActivity.class);
                intent.putExtra("NO_LOGIN", true);
                // The id comes from the position captured at bind time.
                final String centerId = mDatas.get(position).getId();
                intent.putExtra("center_id", centerId);
                mContext.startActivity(intent);
                getSerialAndLevel(position);
            }
        });
    }

    /**
     * 获取该中心的课程系列、级别和时间段并保存到配置中
     */
    private void getSerialAndLevel(int position) {
        // A progress dialog with the waiting text is created and handed to the request.
        AlertDialog pd = MyLoading.getInstance().getProgressDialog(mContext, mContext.getString(R.string.waiting));
        ApiRequests.SerialAndLevel(new ApiCallBack<SerialAndLevelResponse>() {
            @Override
            public void onSuccess(SerialAndLevelResponse responseInfo) {
                SmkConfig mConfig = PreferenceConfig.getPreferenceConfig(mContext);
                // The MainActivity join helpers turn the response object into single strings, and
                // each write replaces the value stored before.
                mConfig.setString("Serial", MainActivity.joinSerials(responseInfo.getObj()));
                mConfig.setString("Level", MainActivity.joinLevels(responseInfo.getObj()));
                mConfig.setString("TimeSlot", MainActivity.joinTimeSlots(responseInfo.getObj()));
            }

            @Override
            public void onFailure(Exception e) {
            }
        }, "0", mDatas.get(position).getId(), pd);
    }

    public class ContentViewHolder extends BaseViewHolder {
        /**
         * Filled from item_center in the constructor and written on every bind.
         */
        TextView center_name, center_address, center_phone;
        LinearLayout center_item;

        ContentViewHolder(View view, Context context) {
            super(view, context);
            center_name = (TextView) view.findViewById(R.id.center_name);
            center_address = (TextView) view.findViewById(R.id.center_address);
            center_phone = (TextView) view.findViewById(R.id.center_phone);
            center_item = (LinearLayout) view.findViewById(R.id.center_item);
        }
    }
}
