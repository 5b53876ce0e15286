/*
 * Shows the personal-center screen by placing fragment_fragment_my in the BaseLayoutActivity frame
 * and setting its toolbar title and back icon; no click listener is attached here, and onClick is
 * empty.
 */
package com.bravemex.qdingding.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.ui.BaseLayoutActivity;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseLayoutActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMyContentView(R.layout.fragment_fragment_my);
        initTitle();
    }

    protected void initTitle() {
        toolbarTitle.setText("个人中心");
        toolbarLeft.setImageDrawable(getResources().getDrawable(R.drawable.personal_back));
    }


    @Override
    public void onClick(View v) {

    }
}
