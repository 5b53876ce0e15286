/*
 * Shows an activity's details under a toolbar titled with a fixed label; tapping the introduction
 * text opens ActivityIntroductionActivity and the left toolbar area closes the screen.
 */
package com.bravemex.qdingding.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.ui.BaseLayoutActivity;

public class ActivityDetailActivity extends BaseLayoutActivity implements View.OnClickListener {
    private TextView Tv_Introduction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_activity_detail);
        initTitle();
    }

    protected void initTitle() {
        Tv_Introduction=(TextView)findViewById(R.id.tv_introduction);
        Tv_Introduction.setOnClickListener(this);

        toolbarTitle.setText("活动详情");
        toolbarLeft.setImageDrawable(getResources().getDrawable(R.drawable.left_icon));
        // layoutLeft is looked up again from this layout before this activity is set as its click
        // listener.
        layoutLeft = (RelativeLayout) findViewById(R.id.layout_left);
        layoutLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_left:
                finish();
                break;
            case R.id.tv_introduction:
                startActivity(new Intent(ActivityDetailActivity.this,ActivityIntroductionActivity.class));
                break;
        }
    }
}
