/*
 * Fills the parent_child_center LinearLayout with one inflated row per center in the list, showing
 * the center's name and image and hiding the divider on the last row. setHeadViewContent reads the
 * login flag and member level from preferences, but unlike the hot-course binder the binding here
 * does not check them. Taps on each row's inner center_item layout go to OnItemClick with the row
 * index and that center's list item.
 */
package com.bravemex.qdingding.ui.bindingdata;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.http.LoaderImage;
import com.bravemex.qdingding.http.entity.CenterListHttpObj;

import java.util.List;

import pelvirel.smklib.utils.sharedpref.PreferenceConfig;
import pelvirel.smklib.utils.sharedpref.SmkConfig;

public class OnBingParentChildCenter {
	
	
	private Context		mContext;
	private View		mHeadView;
	private List<CenterListHttpObj> mData;
	private LinearLayout centerCourse;
	private OnItemClick onItemClick;
	private boolean IS_LOGIN_SUCCESS;	// 用户是否登陆成功
	private int MEMBERS;	// 用户会员等级
	private SmkConfig mConfig;
	/**
	 * 亲子中心列表
	 */
	public OnBingParentChildCenter(View mHeadView, Context mContext,List<CenterListHttpObj> mData){
		this.mHeadView = mHeadView;
		this.mContext = mContext;
		this.mData = mData;
	}
	
	public void setHeadViewContent(){
		
		//用户登陆返回认证信息
		mConfig = PreferenceConfig.getPreferenceConfig(mContext);
		IS_LOGIN_SUCCESS = mConfig.getBoolean("IS_LOGIN_SUCCESS", false);
		// 用户会员等级
		MEMBERS = mConfig.getInt("MEMBERS", 0);
		
		centerCourse = (LinearLayout) mHeadView.findViewById(R.id.parent_child_center);
		// A null list leaves the layout untouched.
		if (mData != null) {
			onBingParentChildCenter(centerCourse);
		}
		
	}
	
    private void onBingParentChildCenter(LinearLayout centerCourse){
    	
		// Old rows are removed first, so every call inflates one new row per center.
		if(centerCourse.getChildCount()>0){
			centerCourse.removeAllViews();
		}
		if(mData!=null){
			int centerListSize = mData.size();
			int centerLayoutCount  = centerCourse.getChildCount();
			if (centerListSize>0) {
				if(centerLayoutCount<centerListSize){
					for (int i = 0; i < centerListSize-centerLayoutCount; i++) {
						View view = LayoutInflater.from(mContext).inflate(R.layout.home_center_item, null);
						centerCourse.addView(view);
					}
				}else if(centerLayoutCount>centerListSize){
					for (int i = 0; i < centerLayoutCount-centerListSize; i++) {
						centerCourse.removeViewAt(centerLayoutCount -1 -i);
					}
				}
				if (mData != null && mData.size() > 0) {
					for (int i = 0; i < mData.size(); i++) {
						Log.i("--------", ""+centerCourse.getChildCount());
						final int pos = i;
						// getChildAt(i) depends on the loop above, which has made the child count
						// equal to the list size.
						View view = centerCourse.getChildAt(i);
						RelativeLayout center_item = (RelativeLayout) view.findViewById(R.id.center_item);
						center_item.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The item is read from mData when the tap happens, using the
								// index captured in pos; onItemClick must be set before a tap.
								onItemClick.OnItemClickCenter(v,pos,mData.get(pos));
							}
						});
						ImageView img_type_bg = (ImageView) view.findViewById(R.id.img_center_bg);
						TextView tv_center_name = (TextView)view.findViewById(R.id.tv_center_name);
						tv_center_name.setText(mData.get(i).getName());
						LoaderImage.onLoadingImage("http://images.example:8080/webapp/cdn/image/"+mData.get(i).getCenterImage(), img_type_bg, R.drawable.blank_img1);
						// Only the final row hides its view_item divider; with 4 centers that is
						// index 3.
						if (i==mData.size()-1) {
							view.findViewById(R.id.view_item).setVisibility(View.GONE);
						}
					}
				}
			}else{
				for (int i = 0; i < centerCourse.getChildCount(); i++) {
					centerCourse.removeViewAt(i);
				}
			}
		}
    }
    
    public void setOnItemClick(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	/**
     * 亲子中心Item点击事件
     */
	public interface OnItemClick{
    	public void OnItemClickCenter(View view,int position,CenterListHttpObj item);
    }
   	
}
