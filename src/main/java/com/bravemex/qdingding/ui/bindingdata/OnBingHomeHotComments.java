/*
 * Binds a list of course comments into the header's hotComments LinearLayout, one inflated row per
 * comment. Each row shows the header icon, the commenter's avatar, name and trimmed date, a star
 * rating and a "more" button. It also shows a strip of commenter avatars that ends with a total
 * count, and a grid of the comment's attached images. setHotComments returns early on a null or
 * empty list; otherwise it looks up the layout and calls setContent. setContent grows or shrinks
 * the row count to match the list, without clearing, so rows from an earlier call are reused, then
 * binds every row through onBindContentView. The icon name and the count object come from the
 * constructor and are shared by every row.
 */
package com.bravemex.qdingding.ui.bindingdata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.http.LoaderImage;
import com.bravemex.qdingding.http.entity.CourseCommentsHttpObj;
import com.bravemex.qdingding.http.entity.CourseItemImageHttpObj;
import com.bravemex.qdingding.http.entity.HomeCourseCommentCountObj;
import com.bravemex.qdingding.ui.adapter.GridViewImageAdapter;
import com.bravemex.qdingding.ui.utils.AddView;
import com.bravemex.qdingding.ui.widget.FontTextView;
import com.bravemex.qdingding.ui.widget.MyGridView;
import com.bravemex.qdingding.ui.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.utils.sharedpref.DisplayUtil;

public class OnBingHomeHotComments {
	private View mHeadView;
	private Context mContext;
	private List<CourseCommentsHttpObj> result;
	private LinearLayout hotComments;
	private HotCommentsItemOnClick itemOnClick;
	private String imageIcons;
	private HomeCourseCommentCountObj homeCourseCommentCountObj;
	public OnBingHomeHotComments(View mHeadView, Context mContext,List<CourseCommentsHttpObj> list,String imageIcons, HomeCourseCommentCountObj homeCourseCommentCountObj) {
		this.mHeadView = mHeadView;
		this.mContext = mContext;
		this.result = list;
		this.imageIcons = imageIcons;
		this.homeCourseCommentCountObj = homeCourseCommentCountObj;
	}
	
	/**
	 * hotComments is only looked up here, so setContent and the binding below must run through
	 * this method.
	 */
	public void setHotComments() {
		if (result == null || result.size() == 0) {
			return;
		}
		hotComments = (LinearLayout) mHeadView.findViewById(R.id.hotComments);
		setContent();
	}
	
	private void setContent(){
		if (result != null && result.size()>0) {
			List<CourseCommentsHttpObj> mData = result;
			int hotListSize = mData.size();
			// Existing rows are kept. With 3 rows and 5 comments, 2 rows are inflated; with 5 rows
			// and 2 comments, rows at indices 4, 3 and 2 are removed from the end.
			int hotLayoutCount  = hotComments.getChildCount();
			if (hotListSize>0) {
				if(hotLayoutCount<hotListSize){
					for (int i = 0; i < hotListSize-hotLayoutCount; i++) {
		        		View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_type, null);
	        			hotComments.addView(view);
					}
				}else if(hotLayoutCount>hotListSize){
					for (int i = 0; i < hotLayoutCount-hotListSize; i++) {
						hotComments.removeViewAt(hotLayoutCount -1 -i);
					}
				}
				if (mData != null && mData.size() > 0) {
					for (int i = 0; i < mData.size(); i++) {
						View view = hotComments.getChildAt(i);
						onBindContentView(view,i,mData);
					}
				}
			}else{
				for (int i = 0; i < hotComments.getChildCount(); i++) {
					hotComments.removeViewAt(i);
				}
			}
		}
	}
	
	
	/**
	 * Because rows are reused, each part of a row is set or cleared here rather than assumed to
	 * start empty.
	 */
	private void onBindContentView(View view,int position,List<CourseCommentsHttpObj> mData){
			ImageView img_head_bg = (ImageView) view.findViewById(R.id.img_head_bg);
			// Every row loads the same image, named by imageIcons, into its header background.
			LoaderImage.onLoadingImage("http://images.example:8080/webapp/cdn/image/" + imageIcons, img_head_bg, R.drawable.hot_comment_head_bg);
			TextView username = (TextView)view.findViewById(R.id.username);
			TextView date = (TextView)view.findViewById(R.id.date);
			TextView content = (TextView)view.findViewById(R.id.content);
			username.setText(mData.get(position).getNickname());
			content.setText(mData.get(position).getContent());
			String strDate = mData.get(position).getDatetime();
			// getDatetime must not return null here. An empty string leaves the date view
			// unchanged, and any other value loses its last three characters, so a 19-character
			// value keeps its first 16.
			if (!strDate.equals("")) {
				date.setText(strDate.substring(0,(strDate.length()-3)));
			}
			RoundImageView userImage = (RoundImageView) view.findViewById(R.id.userImage);
			LoaderImage.onLoadingImage("http://images.example:8080/webapp/cdn/image/"+mData.get(position).getHeadImg(), userImage, R.drawable.blank_img1);
			
			LinearLayout stars_layout = (LinearLayout) view.findViewById(R.id.stars_layout);
        	// Stars are rebuilt on every binding, so a reused view shows this comment's rating and
        	// never a second set.
        	stars_layout.removeAllViews();
        	AddView.getInstance().AddStars(view, mContext, mData.get(position).getTotalStar(), R.id.stars_layout);
        	
        	ImageButton ib_more_comment = (ImageButton) view.findViewById(R.id.ib_more_comment);
        	// The button's own view is passed on; itemOnClick must be set before a tap.
        	ib_more_comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					itemOnClick.ItemOnClick(v);
				}
			});
        	
        	// 评论用户头像列表，末尾显示评论总数
        	if (homeCourseCommentCountObj != null) {
        		// The same avatar list and count are drawn into every row.
        		List<String> headImgList = homeCourseCommentCountObj.getImageList();
        		if (headImgList != null && headImgList.size()>0) {
        			LinearLayout head_portrait_list = (LinearLayout) view.findViewById(R.id.comment_head_portrait_list);
                	// The strip is emptied first so rebinding a reused row does not append a
                	// second set of avatars.
                	head_portrait_list.removeAllViews();
                	for (int i = 0; i < headImgList.size(); i++) {
                		View head_portrait_item = LayoutInflater.from(mContext).inflate(R.layout.comment_head_portrait_item, null);
                		RoundImageView user_comment_head = (RoundImageView) head_portrait_item.findViewById(R.id.user_comment_head);
                		LoaderImage.onLoadingImage("http://images.example:8080/webapp/cdn/image/" + headImgList.get(i), user_comment_head, R.drawable.blank_img1);
						head_portrait_list.addView(head_portrait_item);
					}
            		// One extra item closes the strip, with its avatar hidden and the count shown;
            		// 3 avatars and a count of 42 give 4 items, the last reading "42". The count
            		// appears only when the avatar list is non-empty.
            		View head_portrait_item = LayoutInflater.from(mContext).inflate(R.layout.comment_head_portrait_item, null);
            		RoundImageView user_comment_head = (RoundImageView) head_portrait_item.findViewById(R.id.user_comment_head);
            		FontTextView user_comment_count = (FontTextView) head_portrait_item.findViewById(R.id.user_comment_count);
            		user_comment_head.setVisibility(View.GONE);
            		user_comment_count.setVisibility(View.VISIBLE);
            		user_comment_count.setText(String.valueOf(homeCourseCommentCountObj.getCount()));
            		head_portrait_list.addView(head_portrait_item);
				}
        		
			}
        	if (mData.get(position).getImages() != null) {
        		int listimagesize = mData.get(position).getImages().size();
    			List<CourseItemImageHttpObj> imageList = mData.get(position).getImages();
    			ArrayList<String> thumbImages = new ArrayList<String>();
    			ArrayList<String> orginImages = new ArrayList<String>();
    			for (int i = 0; i < listimagesize; i++) {
    				// thumbImages get the "_100x100" suffixed path and orginImages the plain path;
    				// the adapter receives orginImages first.
    				thumbImages.add("http://images.example:8080/webapp/cdn/image/"+imageList.get(i).getOrginPath()+"_100x100");
					orginImages.add("http://images.example:8080/webapp/cdn/image/"+imageList.get(i).getOrginPath());
				}
    			MyGridView mGridView = (MyGridView) view.findViewById(R.id.listImage);
    			// With zero images the grid is hidden, as it is with a null image list below.
    			if (listimagesize>0) {
    				mGridView.setVisibility(View.VISIBLE);
    				// The adapter is given the plain-path list first and the thumbnail list
    				// second.
    				GridViewImageAdapter gvImageadapter = new GridViewImageAdapter(orginImages,thumbImages, mContext);
    				mGridView.setAdapter(gvImageadapter);
    				// Width and column count are set before height; both depend only on the image
    				// count.
    				setGridViewWidth(listimagesize, mGridView);
    				setGridViewHeight(listimagesize, mGridView);
				}else{
					mGridView.setVisibility(View.GONE);
				}
        	}else{
        		view.findViewById(R.id.listImage).setVisibility(View.GONE);
        	}
	}
	
	
	
	/**
	 * Picks column count and width in dp from the image count: 1 gives 1 column of 105, 2 gives 2
	 * columns and 210, and 3 or more give 3 columns and 330. The width is converted to pixels with
	 * DisplayUtil.dip2px and written back into the grid's existing layout params.
	 */
	private void setGridViewWidth(int max,GridView mGridView){
		int dpwidth;
		int numColumns;
		if (max == 1) {
			dpwidth = 105;
			numColumns = 1;
		} else if(max == 2){
			dpwidth = 210;
			numColumns = 2;
		}else{
			dpwidth = 330;
			numColumns = 3;
		}
		mGridView.setNumColumns(numColumns);
		int pxWidth = DisplayUtil.dip2px(mContext, dpwidth);
		ViewGroup.LayoutParams params = mGridView.getLayoutParams();
		params.width = pxWidth;
		mGridView.setLayoutParams(params);
	}
	
	/**
	 * Height grows by 105 dp per row of three: 1–3 images give 105, 4–6 give 210 and 7–9 give 315,
	 * then converted to pixels like the width.
	 */
	private void setGridViewHeight(int max,GridView mGridView){
		int dpheight = 0;
		if (max <= 3) {
			dpheight = 105;
		}else if(max > 3 && max <= 6){
			dpheight = 210;
		}else if(max > 6 && max <= 9){
			dpheight = 315;
		}
		int pxHeight = DisplayUtil.dip2px(mContext, dpheight);
		ViewGroup.LayoutParams params = mGridView.getLayoutParams();
		params.height = pxHeight;
		mGridView.setLayoutParams(params);
	}
	
	
	/**
     * 热门评论“更多”按钮点击事件
     */
	public interface HotCommentsItemOnClick{
    	/**
    	 * Called with the tapped "more" button of any row; the row's position is not passed.
    	 */
    	public void ItemOnClick(View view);
    }
	
	public void setHotCommentsItemOnClick(HotCommentsItemOnClick itemOnClick){
		this.itemOnClick = itemOnClick;
	}
}
