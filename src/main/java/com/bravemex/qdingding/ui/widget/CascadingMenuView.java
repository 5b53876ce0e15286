/*
 * Turns the server's province list into a tree of Region nodes and shows its three levels in
 * equal-width single-choice lists. mProvince and mCity hold the current path through the tree.
 * Clicks go to onPick, which updates that path and refills the lists to its right through show.
 * Only a district click reaches the listener, so a selection is reported only once all three
 * levels are chosen.
 */
package com.bravemex.qdingding.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravemex.qdingding.http.entity.AreaHttpObj;
import com.bravemex.qdingding.http.entity.CityHttpObj;
import com.bravemex.qdingding.http.entity.ProvinceHttpObj;
import com.bravemex.qdingding.ui.activity.SelectRegionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Province, city and district lists side by side. Picking a province lists its cities, picking a
 * city lists its districts, and picking a district reports the whole region ("province city
 * district", as the server writes a user's district) with the three ids. The given ids are
 * selected at start (else the first province and its first city).
 */
public class CascadingMenuView extends LinearLayout {
    private List<Region> mProvinces;
    private Region mProvince;
    private Region mCity;
    /**
     * Index 0 lists provinces, 1 cities and 2 districts; each list's level is captured in its
     * click listener.
     */
    private ListView[] mLists = new ListView[3];
    private SelectRegionActivity.CascadingMenuViewOnSelectListener mListener;

    public CascadingMenuView(Context context, List<ProvinceHttpObj> provinces, String areaId,
                             String cityId, String provinceId) {
        super(context);
        setOrientation(HORIZONTAL);
        String[] colors = {"#f0f0f0", "#f8f8f8", "#ffffff"};
        for (int i = 0; i < 3; i++) {
            final int level = i;
            mLists[i] = new ListView(context);
            mLists[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mLists[i].setBackgroundColor(Color.parseColor(colors[i]));
            mLists[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onPick(level, position);
                }
            });
            // Width 0 with weight 1 splits the row into three equal columns.
            addView(mLists[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        mProvinces = new ArrayList<>();
        for (ProvinceHttpObj provinceObj : provinces) {
            Region province = new Region(provinceObj.getid(), provinceObj.getname());
            // A null city or district list counts as empty, so that province or city just shows an
            // empty column.
            for (CityHttpObj cityObj : provinceObj.getcityList() != null ? provinceObj.getcityList() : new ArrayList<CityHttpObj>()) {
                Region city = new Region(cityObj.getid(), cityObj.getname());
                for (AreaHttpObj areaObj : cityObj.getareaList() != null ? cityObj.getareaList() : new ArrayList<AreaHttpObj>()) {
                    city.children.add(new Region(areaObj.getid(), areaObj.getname()));
                }
                province.children.add(city);
            }
            mProvinces.add(province);
        }
        // With no matching provinceId the first province is checked and opened; with no provinces
        // nothing is checked and the other two lists get no adapter.
        show(0, mProvinces, provinceId);
        Region province = selected(mProvinces, provinceId);
        if (province != null) {
            pickProvince(province, cityId, areaId);
        }
    }

    /**
     * A click passes null ids, so the first city is checked and its districts are listed with none
     * checked.
     */
    private void pickProvince(Region province, String cityId, String areaId) {
        mProvince = province;
        show(1, province.children, cityId);
        mCity = selected(province.children, cityId);
        // A province with no cities leaves mCity null and shows an empty district list, so no
        // district click can follow.
        show(2, mCity != null ? mCity.children : new ArrayList<Region>(), areaId);
    }

    public void setCascadingMenuViewOnSelectListener(SelectRegionActivity.CascadingMenuViewOnSelectListener listener) {
        mListener = listener;
    }

    /**
     * position indexes the same list that show handed to the adapter, so the Region at that
     * position is the one clicked.
     */
    private void onPick(int level, int position) {
        if (level == 0) {
            pickProvince(mProvinces.get(position), null, null);
        } else if (level == 1) {
            mCity = mProvince.children.get(position);
            show(2, mCity.children, null);
        } else if (mListener != null) {
            Region area = mCity.children.get(position);
            // After the joined names, the ids go in the order district, city, province.
            mListener.getValue(mProvince.name + " " + mCity.name + " " + area.name, area.id, mCity.id, mProvince.id);
        }
    }

    private void show(int level, List<Region> regions, String selectedId) {
        List<String> names = new ArrayList<>();
        for (Region region : regions) {
            names.add(region.name);
        }
        mLists[level].setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_activated_1, names));
        mLists[level].clearChoices();
        // Provinces and cities fall back to the first entry, but a district is checked only when
        // its id is found, so no district is preselected by default.
        Region selected = level < 2 ? selected(regions, selectedId) : find(regions, selectedId);
        if (selected != null) {
            // indexOf finds the very object returned, since Region keeps Object's equals.
            mLists[level].setItemChecked(regions.indexOf(selected), true);
        }
    }

    /**
     * Example: regions with ids [a, b] give a for id x and b for id b; an empty list gives null.
     */
    private static Region selected(List<Region> regions, String id) {
        Region found = find(regions, id);
        return found != null || regions.isEmpty() ? found : regions.get(0);
    }

    private static Region find(List<Region> regions, String id) {
        for (Region region : regions) {
            // A null id in the list, or a null argument, never matches.
            if (region.id != null && region.id.equals(id)) {
                return region;
            }
        }
        return null;
    }

    private static class Region {
        String id;
        String name;
        List<Region> children = new ArrayList<>();

        Region(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
