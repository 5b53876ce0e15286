/*
 * Shows a fixed booking screen. It inflates activity_booking, draws the original price with a
 * strikethrough, and sets a constant toolbar title. Only the toolbar's left button has a
 * registered listener, and it closes the screen.
 */
package com.bravemex.qdingding.ui.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.ui.BaseLayoutActivity;

public class BookingActivity extends BaseLayoutActivity implements View.OnClickListener {

    private TextView mTv_OriginalPrice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_booking);
        // init must follow setMyContentView, because findViewById needs the inflated layout.
        init();
        initToolBar();
    }
    private void initToolBar() {
        toolbarLeft.setImageResource(R.drawable.left_icon);
        layoutLeft.setOnClickListener(this);
        toolbarTitle.setText("已有8人预约");
    }

    private void init() {
        // setFlags replaces every paint flag, so ANTI_ALIAS_FLAG is combined in. Without it the
        // text would lose smoothing along with gaining the strikethrough.
        mTv_OriginalPrice = (TextView) findViewById(R.id.tv_original_price);
        // 添加删除线
        mTv_OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_left:
                finish();
                break;
            // This case takes no action.
            case R.id.btn_with_gift:
                break;
        }
    }
}
