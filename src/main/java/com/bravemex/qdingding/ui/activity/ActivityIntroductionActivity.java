/*
 * Shows a static activity introduction page with a toolbar title and a back icon whose left area
 * closes the screen.
 */
package com.bravemex.qdingding.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.ui.BaseLayoutActivity;

public class ActivityIntroductionActivity extends BaseLayoutActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.activity_activity_introduction2);
        initTitle();
    }

    protected void initTitle() {
        toolbarTitle.setText("活动详情");
        toolbarLeft.setImageDrawable(getResources().getDrawable(R.drawable.left_icon));
        layoutLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the left toolbar area is wired to this listener, and it finishes the activity.
        switch (view.getId()) {
            case R.id.layout_left:
                finish();
                break;
        }
    }
}
