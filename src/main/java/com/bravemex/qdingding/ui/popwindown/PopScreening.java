/*
 * Builds and toggles a filter popup anchored under a bar. It offers seven week toggles, three type
 * toggles, a level dropdown filled from the stored "Level" setting and a type dropdown filled from
 * a SerialBean list. The popup field is static, so all instances share it, and show() both opens
 * and closes it while switching the trigger label's color and icon and the back overlay's
 * visibility. Week and type choices are written straight into the Boolean lists the caller passed
 * in, while level and type ids are kept in fields. Those values reach the caller through the
 * OnClicks listener on the close view, which exists only after show() has built the popup.
 */
package com.bravemex.qdingding.ui.popwindown;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.http.entity.SerialBean;
import com.bravemex.qdingding.ui.utils.TextFont;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelvirel.smklib.utils.StringUtils;
import pelvirel.smklib.utils.sharedpref.PreferenceConfig;
import pelvirel.smklib.utils.sharedpref.SmkConfig;

public class PopScreening implements View.OnClickListener {

	/**
	 * Shared by every instance. Both isShow and show() test this one field, so a popup opened by
	 * one instance is seen, and can be closed, by another.
	 */
	public static PopupWindow pop;
	private Activity mActivity;
	private LinearLayout mLinearLayout,layout_addview,itemlist,layout_addview_type,itemlist_type,mLayout_shuffling;
	private TextView mScreening,tv_close,tv_dropdown_value,tv_dropdown_value_type;
	private View mBack,layoutway;
    /**
     * levelIds holds the chosen level id, seeded from the constructor. levelIds_type holds the
     * chosen type id or a comma list of ids, and typeValue holds the chosen type's label. These
     * are instance fields, so they survive closing and reopening the popup.
     */
    private String levelStr,levelStr_type,levelIds="",levelIds_type="",typeValue="";
    private LinearLayout mLinear_Type,mLinear_Week;
    /**
     * These are the caller's own lists, indexed 0 to 6 for weeks and 0 to 2 for types, and the
     * toggles change them in place.
     */
    private List<Boolean> weeks,types;
    private List<SerialBean> serialList;
    private SmkConfig mConfig;

	public PopScreening(Activity activity,LinearLayout linearLayout,LinearLayout linear_shuffling, List<SerialBean> data,View back,TextView tvScreening,List<Boolean> mWeeks,List<Boolean> mTypes,String mLevelIds) {
		super();
		mActivity = activity;
		mLinearLayout = linearLayout;
		mLayout_shuffling=linear_shuffling;
		serialList=data;
		mBack = back;
		mBack.setOnClickListener(this);
		mScreening = tvScreening;
		weeks = mWeeks;
		types = mTypes;
        levelIds = mLevelIds;
        mConfig = PreferenceConfig.getPreferenceConfig(activity);
        // Inserts an entry with id -1 at the front of the caller's own list. ItemShowType treats
        // id -1 as select-all.
        data.add(0,new SerialBean(-1,"全部"));
    }

	/**显示快捷分类*/
	public PopupWindow show() {
		// A call while the popup is open closes it. Otherwise a new PopupWindow and a freshly
		// inflated layout are built every time, and init() restores the saved state into them from
		// the fields and lists.
		if (pop != null && pop.isShowing()) {
            mScreening.setTextColor(Color.parseColor("#7d7d7d"));
            setDrawable(mScreening,R.drawable.screen_default_icon);
			pop.dismiss();
            mBack.setVisibility(View.GONE);
		} else {
            mScreening.setTextColor(Color.parseColor("#49ceff"));
            setDrawable(mScreening,R.drawable.screen_press_icon);
            mBack.setVisibility(View.VISIBLE);
			layoutway = mActivity.getLayoutInflater().inflate(R.layout.popwindow_screening,null);
			// The width matches the anchor bar and the height wraps its content.
			pop = new PopupWindow(layoutway, mLinearLayout.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT);
			init();
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setAnimationStyle(R.style.PopupAnimation);
			pop.update();
			pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			pop.setTouchable(true);
            // This gives the vertical offset below the anchor. With bottom 300, anchor height 100
            // and banner height 150, it is (300 - 250) / 2 = 25 pixels.
            int topBarHeight = mLinearLayout.getBottom();
            pop.showAsDropDown(mLinearLayout, 0, (topBarHeight-(mLinearLayout.getHeight()+mLayout_shuffling.getHeight()))/2);
		}
		return pop;
	}

	/**
	 * Binds the freshly inflated popup views and restores the saved state into them. It must run
	 * before setOnItemClick, which uses tv_close.
	 */
	private void init() {
        tv_close = (TextView) layoutway.findViewById(R.id.tv_close);
        tv_close.setTypeface(TextFont.founderFine(mActivity));
        mLinear_Week=(LinearLayout)layoutway.findViewById(R.id.ll_week);
        mLinear_Type=(LinearLayout)layoutway.findViewById(R.id.ll_type);
        // Each child of the week row is cast to RadioButton and checked from weeks at the same
        // index. So weeks needs at least as many entries as the row has children.
        for(int i=0;i<mLinear_Week.getChildCount();i++){
            RadioButton radioButton = (RadioButton) mLinear_Week.getChildAt(i);
            radioButton.setOnClickListener(this);
            radioButton.setTypeface(TextFont.founderFine(mActivity));
            radioButton.setChecked(weeks.get(i));
        }

        tv_dropdown_value=(TextView)layoutway.findViewById(R.id.tv_dropdown_value);
        RelativeLayout mDropdown= (RelativeLayout) layoutway.findViewById(R.id.dropdown);
        mDropdown.setOnClickListener(this);
        tv_dropdown_value_type=(TextView)layoutway.findViewById(R.id.tv_dropdown_value_type);
        RelativeLayout mDropdown_Type= (RelativeLayout) layoutway.findViewById(R.id.dropdown_type);
        mDropdown_Type.setOnClickListener(this);

        layout_addview= (LinearLayout)layoutway.findViewById(R.id.layout_addview);
        itemlist=(LinearLayout)layoutway.findViewById(R.id.itemlist);

        layout_addview_type= (LinearLayout)layoutway.findViewById(R.id.layout_addview_type);
        itemlist_type=(LinearLayout)layoutway.findViewById(R.id.itemlist_type);
        if(itemlist.getChildCount()<=0){
            ArrayList<Map<String, String>> itemString = new ArrayList<Map<String, String>>();
            itemString.clear();
            levelStr = mConfig.getString("Level", "");
            // With no stored "Level", the level dropdown stays empty; the type dropdown and its
            // label below are still built.
            if(!levelStr.equals("")){
                // Each comma-separated entry is an id followed by a label that starts at its first
                // "L", so "12L3" gives id "12" and label "L3". Every entry must contain "L", or
                // substring gets index -1 and throws.
                String[] ary= levelStr.split(",");
                for (String level:ary) {
                    HashMap<String,String> maptemp = new HashMap<String,String>();
                    maptemp.put("item",level.substring(level.indexOf("L"),level.length()));
                    itemString.add(maptemp);
                }
                ItemShow(itemString);
                // The dropdown shows the label whose id equals levelIds. If no entry matches, it
                // keeps the text from the layout.
                if(!levelIds.equals("")){
                    for (int i=0;i<ary.length;i++){
                        String ids = ary[i].substring(0,ary[i].indexOf("L"));
                        if(levelIds.equals(ids)){
                            tv_dropdown_value.setText(ary[i].substring(ary[i].indexOf("L"),ary[i].length()));
                        }
                    }
                }else{
                    tv_dropdown_value.setText("当前");
                }
            }
        }

        ItemShowType(serialList);
        // The type label is the last name picked on this instance. If nothing was picked, it shows
        // the same text as the entry the constructor inserted.
        if(!levelIds_type.equals("")){
            tv_dropdown_value_type.setText(typeValue);
        }else{
            tv_dropdown_value_type.setText("全部");
        }
	}

	
	/**
	 * Reports on the shared static popup, whichever instance opened it.
	 */
	public boolean isShow(){
		if (pop != null && pop.isShowing()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Closes the sorting popup and then this one, and each branch resets the trigger label and
	 * hides the overlay. PopSorting.pop is only tested for null, so the reset also runs when that
	 * popup exists but is not showing.
	 */
	public void dismissPop(){
		if (PopSorting.pop != null) {
			PopSorting.pop.dismiss();
			mScreening.setTextColor(Color.parseColor("#7d7d7d"));
			setDrawable(mScreening,R.drawable.screen_default_icon);
			mBack.setVisibility(View.GONE);
		}
		if(pop != null && pop.isShowing()){
			pop.dismiss();
			mScreening.setTextColor(Color.parseColor("#7d7d7d"));
			setDrawable(mScreening,R.drawable.screen_default_icon);
			mBack.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Receives the two toggle rows, the chosen level id and the type id string when the close view
	 * is tapped.
	 */
	public interface OnClicks {
		void onClick(View v,LinearLayout mLinear_Type,LinearLayout mLinear_Week,String mlevelIds,String mlevelIds_type);
	}
	/**
	 * tv_close is assigned in init(), so this must be called after show() has opened the popup.
	 * Each show() builds a new close view, which needs the listener again.
	 */
	public void setOnItemClick(final OnClicks clicks){
		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicks.onClick(v,mLinear_Type,mLinear_Week,levelIds,levelIds_type);
			}
		});
	}
	
	public interface OnBackClicks {
		void onClick(View v);
	}
	
	/**
	 * Replaces the listener the constructor set on mBack. After this call, a tap on the overlay
	 * runs this callback instead of this class's onClick.
	 */
	public void setOnBackClick(final OnBackClicks clicks){
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clicks.onClick(v);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Week buttons map to indexes 0 to 6 in weeks, and type buttons to 0 to 2 in types. The
		// two dropdown headers show and hide their option lists.
		switch (v.getId()) {
            case R.id.back:
                dismissPop();
                break;
            case R.id.radio_one:
                selectedWeek(v, 0);
                break;
            case R.id.radio_two:
                selectedWeek(v, 1);
                break;
            case R.id.radio_three:
                selectedWeek(v, 2);
                break;
            case R.id.radio_four:
                selectedWeek(v, 3);
                break;
            case R.id.radio_five:
                selectedWeek(v, 4);
                break;
            case R.id.radio_six:
                selectedWeek(v, 5);
                break;
            case R.id.radio_serven:
                selectedWeek(v, 6);
                break;
            case R.id.redio_nk:
                selectedType(v, 0);
                break;
            case R.id.redio_cc:
                selectedType(v, 1);
                break;
            case R.id.redio_outdoors:
                selectedType(v, 2);
                break;
            case R.id.dropdown://年级选项
                if (layout_addview.getVisibility() == View.VISIBLE) {
                    layout_addview.setVisibility(View.GONE);
                } else {
                    layout_addview.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.dropdown_type://类型选项
                if (layout_addview_type.getVisibility() == View.VISIBLE) {
                    layout_addview_type.setVisibility(View.GONE);
                } else {
                    layout_addview_type.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
		}
	}

    /**
     * Adds one row per level label, and the last row hides its divider.
     */
    public void ItemShow(final List<Map<String,String>> list) {
        for (int i = 0; i < list.size(); i++) {
            final int pos=i;
            itemlist.addView(LayoutInflater.from(mActivity).inflate(R.layout.popwindow_screening_item, null));
            TextView menuitem = (TextView) itemlist.getChildAt(i).findViewById(R.id.menuitem);
            menuitem.setText(list.get(i).get("item"));
            View line = itemlist.getChildAt(i).findViewById(R.id.line);
            if (i+1==list.size()){
                line.setVisibility(View.GONE);
            }
            menuitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click re-splits levelStr, takes entry pos with its final character
                    // removed, and passes that to StringUtils.getStrings to form levelIds. It then
                    // shows the picked label and closes the list.
                    String[] ary= levelStr.split(",");
                    levelIds = StringUtils.getStrings(new StringBuilder(),ary[pos].substring(0,ary[pos].length()-1));
                    tv_dropdown_value.setText(list.get(pos).get("item")+"");
                    layout_addview.setVisibility(View.GONE);
                }
            });

        }
    }

    public void ItemShowType(final List<SerialBean> serialBeanList) {
        for (int i = 0; i < serialBeanList.size(); i++) {
            final int pos=i;
            itemlist_type.addView(LayoutInflater.from(mActivity).inflate(R.layout.popwindow_screening_item, null));
            TextView menuitem = (TextView) itemlist_type.getChildAt(i).findViewById(R.id.menuitem);
            menuitem.setText(serialBeanList.get(i).getNAME());
            View line = itemlist_type.getChildAt(i).findViewById(R.id.line);
            if (i+1==serialBeanList.size()){
                line.setVisibility(View.GONE);
            }

            menuitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    levelIds_type = "";
                    // Picking the id -1 entry collects every other id, so ids -1, 4, 7, 9 give
                    // "4,7,9". Any other entry gives its own id alone.
                    if(String.valueOf(serialBeanList.get(pos).getID()).equals("-1")){
                        for (int y=1;y<serialBeanList.size();y++){
                            levelIds_type = levelIds_type+serialBeanList.get(y).getID();
                            if(y+1!=serialBeanList.size()){
                                levelIds_type = levelIds_type+",";
                            }
                        }
                    }else{
                        levelIds_type = String.valueOf(serialBeanList.get(pos).getID());
                    }

                    typeValue = serialBeanList.get(pos).getNAME();
                    tv_dropdown_value_type.setText(typeValue);
                    layout_addview_type.setVisibility(View.GONE);
                }
            });

        }
    }

	/**
	 * Toggles from the stored value rather than from the button state, because clicking a checked
	 * RadioButton never unchecks it. The button and the list entry are then set to the same new
	 * value.
	 */
	private void selectedType(View v,int n) {
        RadioButton radioButton = (RadioButton)v;
        boolean checked;
        if(types.get(n)){
            checked = false;
            radioButton.setChecked(false);
        }else{
            checked = true;
            radioButton.setChecked(true);
        }
        types.set(n,checked);
	}

    /**
     * Applies the same toggle as selectedType, on weeks.
     */
    private void selectedWeek(View v,int n) {
        RadioButton radioButton = (RadioButton)v;
        boolean checked;
        if(weeks.get(n)){
            checked = false;
            radioButton.setChecked(false);
        }else{
            checked = true;
            radioButton.setChecked(true);
        }
        weeks.set(n,checked);
    }

    /**
     * Returns true when the event's x and y fall within the view's rectangle taken from
     * getLocationOnScreen, with the edges counting as inside.
     */
    private boolean inRangeOfView(View view, MotionEvent ev){
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		if(ev.getX() < x
				|| ev.getX() > (x + view.getWidth())
				|| ev.getY() < y
				|| ev.getY() > (y + view.getHeight())){
			return false;
		}
		return true;
	}

    public void setDrawable(TextView textView, int resourcesId){
        Drawable drawable = mActivity.getResources().getDrawable(resourcesId);
        // setCompoundDrawables uses the drawable's own bounds, so they are first set to its
        // minimum size. The icon goes on the left and clears the other three compound drawables.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }
}
