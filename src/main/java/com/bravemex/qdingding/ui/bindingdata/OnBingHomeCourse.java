/*
 * Fills the hot-course area of a home-screen header with one inflated item per course from a home
 * response. It does this only when the stored login flag is true and the stored member level is 2.
 * After construction, setHeadViewContent reads both values from shared preferences, looks up the
 * RelativeLayout and binds when the response is non-null. Each item shows the course image, a pair
 * of type badges, a struck-through original price, the current price, a title, a booking count and
 * a start time. A tap on an item goes to the OnItemClick listener set through setOnItemClick, with
 * the item's index and the whole response.
 */
package com.bravemex.qdingding.ui.bindingdata;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.http.LoaderImage;
import com.bravemex.qdingding.http.entity.HotCourseListHttpObj;
import com.bravemex.qdingding.http.response.FragmentHomeResponse;
import com.bravemex.qdingding.utils.InDate;

import java.util.List;

import pelvirel.smklib.utils.sharedpref.PreferenceConfig;
import pelvirel.smklib.utils.sharedpref.SmkConfig;

public class OnBingHomeCourse {
	
	
	private Context		mContext;
	private View		mHeadView;
	private FragmentHomeResponse mData;
	private RelativeLayout hotCourse;
	private List<HotCourseListHttpObj> hotCourseList;
	private OnItemClick onItemClick;
	private boolean IS_LOGIN_SUCCESS;	// 用户是否登陆成功
	private int MEMBERS;	// 用户会员等级
	private SmkConfig mConfig;
	/**
	 * Only stores the view, context and response; nothing is bound until setHeadViewContent is
	 * called.
	 */
	public OnBingHomeCourse(View mHeadView, Context mContext,FragmentHomeResponse mData){
		this.mHeadView = mHeadView;
		this.mContext = mContext;
		this.mData = mData;
	}
	
	/**
	 * Preferences are read again on every call, so a change in login state or member level shows
	 * up the next time this runs.
	 */
	public void setHeadViewContent(){
		
		//用户登陆返回认证信息
		mConfig = PreferenceConfig.getPreferenceConfig(mContext);
		IS_LOGIN_SUCCESS = mConfig.getBoolean("IS_LOGIN_SUCCESS", false);
		// 用户会员等级
		MEMBERS = mConfig.getInt("MEMBERS", 0);
		
		hotCourse = (RelativeLayout) mHeadView.findViewById(R.id.hotCourse);
		// With a null response nothing is cleared or bound, and the area keeps whatever it showed
		// before.
		if (mData != null) {
			onBingHotCourse(hotCourse);
		}
		
	}
	
    private void onBingHotCourse(RelativeLayout hotCourse){
    	
		// All old items are removed before the login check, so a user who is not logged in at
		// member level 2 ends up with an empty area, not a stale one.
		if(hotCourse.getChildCount()>0){
			hotCourse.removeAllViews();
		}
		if(IS_LOGIN_SUCCESS && MEMBERS==2){
			if(mData.getObj().getHotCourseList()!=null){
				hotCourseList = mData.getObj().getHotCourseList();
				int hotListSize = hotCourseList.size();
				int hotLayoutCount  = hotCourse.getChildCount();
				if (hotListSize>0) {
					if(hotLayoutCount<hotListSize){
						// Views are inflated with no parent and then added, so the number of items
						// equals the number of courses.
						for (int i = 0; i < hotListSize-hotLayoutCount; i++) {
							View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_hotcourse, null);
							// Only the second inflated view (i == 1) gets WRAP_CONTENT params
							// aligned to the parent's right edge. The rest take RelativeLayout's
							// default params and sit at its top-left, so two courses appear side
							// by side.
							if(i==1){
								RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
				                view.setLayoutParams(lp);
							}
							hotCourse.addView(view);
						}
					}else if(hotLayoutCount>hotListSize){
						for (int i = 0; i < hotLayoutCount-hotListSize; i++) {
							hotCourse.removeViewAt(hotLayoutCount -1 -i);
						}
					}
					if (hotCourseList != null && hotCourseList.size() > 0) {
						for (int i = 0; i < hotCourseList.size(); i++) {
							Log.i("--------", ""+hotCourse.getChildCount());
							final int pos = i;
							// getChildAt(i) depends on the step above, which has made the child
							// count equal to the list size.
							View view = hotCourse.getChildAt(i);
							view.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// pos is a final copy of i, so each listener reports its own
									// index. onItemClick must be set before any tap.
									onItemClick.OnItemClickHotCourse(v,pos,mData);
								}
							});
							ImageView img_type_bg = (ImageView) view.findViewById(R.id.img_type_bg);
							ImageView img_type_value = (ImageView) view.findViewById(R.id.img_type_value);
							ImageView item_bg = (ImageView) view.findViewById(R.id.item_bg);
							// The URL is the image base path joined with the course's image name;
							// l2nk_bg is shown until the load finishes or if it fails.
							LoaderImage.onLoadingImage("http://images.example:8080/webapp/cdn/image/"+mData.getObj().getHotCourseList().get(i).getImage(), item_bg, R.drawable.l2nk_bg);
							// Level and serial are joined: "L2CC" picks the second badge set,
							// while "L2NK" and any other value use the first.
							String type = hotCourseList.get(i).getClevel()+hotCourseList.get(i).getSerial();
							if (type.equals("L2NK")) {
								img_type_bg.setImageResource(R.drawable.course_rectangle_bg);
								img_type_value.setImageResource(R.drawable.course_l2nk);
							}else if(type.equals("L2CC")){
								img_type_bg.setImageResource(R.drawable.course_rectangle_bg2);
								img_type_value.setImageResource(R.drawable.course_l2cc);
							}else {
								img_type_bg.setImageResource(R.drawable.course_rectangle_bg);
								img_type_value.setImageResource(R.drawable.course_l2nk);
							}
							    //设置原价
							    TextView moneyBefore = (TextView) view.findViewById(R.id.moneyBefore);
							    moneyBefore.setText("\u00a5"+hotCourseList.get(i).getMoneyBefore());
							    // setFlags replaces the paint's flags with exactly strike-through
							    // plus anti-alias, and any other flags are dropped.
							    moneyBefore.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
							    //设置现价
							    TextView moneyAfter = (TextView) view.findViewById(R.id.moneyAfter);
							    moneyAfter.setText("\u00a5"+hotCourseList.get(i).getMoneyAfter());
							    
							    TextView theme = (TextView) view.findViewById(R.id.theme);
							    theme.setText(hotCourseList.get(i).getClevel()+hotCourseList.get(i).getSerial()+" "+hotCourseList.get(i).getTheme());
							    
							    TextView bookingNumber = (TextView) view.findViewById(R.id.bookingNumber);
							    // Shows booked over capacity, e.g. 5 booked of 20 gives "5/20".
							    bookingNumber.setText(hotCourseList.get(i).getCourseBook()+"/"+hotCourseList.get(i).getCapacity());
							    
							    
							    TextView startTime = (TextView) view.findViewById(R.id.startTime);
							    // The date is formatted by InDate.getStratTime and followed by a
							    // space and the section.
							    startTime.setText(InDate.getStratTime(hotCourseList.get(i).getOndate())+" "+hotCourseList.get(i).getSection());
						}
					}
				}else{
					for (int i = 0; i < hotCourse.getChildCount(); i++) {
						hotCourse.removeViewAt(i);
					}
				}
			}
		}
    }
    
    public void setOnItemClick(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	/**
     * 热门课程Item点击事件
     */
	public interface OnItemClick{
    	public void OnItemClickHotCourse(View view,int position,FragmentHomeResponse mData);
    }
   	
}
