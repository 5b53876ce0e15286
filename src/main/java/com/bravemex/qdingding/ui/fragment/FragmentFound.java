package com.bravemex.qdingding.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.ui.activity.ActivityInformation;
import com.bravemex.qdingding.ui.activity.QdingPackageWebView;

/**
 * 发现: 资讯 (育儿干货、专家答疑、讲故事、小游戏) 和 Q丁包
 */
public class FragmentFound extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_found, container, false);
        view.findViewById(R.id.found_information).setOnClickListener(this);
        view.findViewById(R.id.found_qding_package).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.found_information) {
            startActivity(new Intent(getActivity(), ActivityInformation.class));
        } else {
            startActivity(new Intent(getActivity(), QdingPackageWebView.class));
        }
    }
}
