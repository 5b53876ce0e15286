/*
 * Shows and edits the signed-in user's profile: nickname, region, avatar, center and the students
 * stored for this user. Edits happen in other screens started for a result, and onActivityResult
 * routes request 500 to the nickname, 400 to the region, and 1 then 200 through photo picking,
 * cropping and avatar upload. The avatar upload is a two-step chain: upload() sends the cropped
 * file, then updateHeadImage registers the returned JSON, with imageSaveFile, imageSavePath,
 * userHeadImageUrl and pd shared between the steps. Tapping a student card moves the highlight and
 * saves its id as STUDENT_ID; logout wipes stored settings and opens login.
 */
package com.bravemex.qdingding.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.app.base.ui.BaseLayoutActivity;
import com.bravemex.qdingding.app.config.AppConfig;
import com.bravemex.qdingding.http.LoaderImage;
import com.bravemex.qdingding.http.entity.StudentHttpObj;
import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.response.ImageResponse;
import com.bravemex.qdingding.http.response.updateHeadImageResponse;
import com.bravemex.qdingding.ui.fragment.mycourse.Fragment_RBalready;
import com.bravemex.qdingding.ui.fragment.mycourse.Fragment_RBnot;
import com.bravemex.qdingding.utils.InDate;
import com.bravemex.qdingding.utils.db.DBUtil;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import pelvirel.smklib.component.photopicker.controller.Bimp;
import pelvirel.smklib.component.photopicker.util.FileUtil;
import pelvirel.smklib.http.api.smkapi.ApiParameters;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.ActivityList;
import pelvirel.smklib.utils.sharedpref.DisplayUtil;
import pelvirel.smklib.utils.sharedpref.MyLoading;

/**
 * 我的信息界面
 * 
 */
public class MyInfoActivity extends BaseLayoutActivity implements View.OnClickListener {
	@Bind(R.id.exitLogin) 
	Button exitLogin;        //退出登录
	@Bind(R.id.head_image)
	ImageView head_image;    //头像
	private LinearLayout layout_students;
	@Bind(R.id.center) TextView center;

	private LinearLayout mLinearNickName;    //昵称
	private LinearLayout mLinearRegion;            //地区
	private TextView mTv_NickName;            //用户名
	private TextView mTv_Region;            //地区
	private AlertDialog pd;
	private LinearLayout upload_head_image;
	/**
	 * Paths handed to the upload request; it is cleared and given the single crop path before each
	 * upload, so it holds one entry when upload() runs.
	 */
	private List<String> imagelist = new ArrayList<>();
	private String imageSavePath;
	/**
	 * Target of the crop activity; set by newHeadFile, read after the crop returns, and deleted
	 * once the server accepts the new avatar.
	 */
	private File imageSaveFile;
	/**
	 * Path of the first image in the upload response, saved as USER_HEADIMAGE only when
	 * updateHeadImage succeeds.
	 */
	private String userHeadImageUrl;
	/**
	 * Extension of the crop output, switched between .PNG and .JPEG by getHeadImage to match the
	 * outputFormat it requests.
	 */
	private String suffix = ".JPEG";
	/**
	 * Students read from the local database in initStudents; the one whose id equals studentId is
	 * moved to index 0, and card click listeners read ids from this list by card index.
	 */
	private List<StudentHttpObj> students;
	private TextView mTextName, mTextPhone;
	private ImageView image_choose;
	/**
	 * Card currently drawn as chosen; stays null until a card matches studentId or is tapped.
	 */
	private View mChooseView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setMyContentView(R.layout.activity_myinfo);
		// Binding must come before initTitle, which registers a listener on the bound exitLogin
		// button.
		ButterKnife.bind(this);
		this.initTitle();
		this.init();
		this.initData();
		// Must run after init, because it adds cards to layout_students, which init looks up.
		this.initStudents();
	}

	private void init() {
		mLinearNickName = (LinearLayout) this.findViewById(R.id.ll_nickname);
		mLinearRegion = (LinearLayout) this.findViewById(R.id.ll_region);
		mTv_NickName = (TextView) this.findViewById(R.id.nickname);
		mTv_Region = (TextView) this.findViewById(R.id.region);

		this.mLinearNickName.setOnClickListener(this);
		this.mLinearRegion.setOnClickListener(this);
		center = (TextView) this.findViewById(R.id.center);

		upload_head_image = (LinearLayout) this.findViewById(R.id.upload_head_image);
		upload_head_image.setOnClickListener(this);
		this.layout_students = (LinearLayout) this.findViewById(R.id.layout_students);
	}

	protected void initTitle() {
		this.setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		toolbarTitle.setText("我的信息");
		toolbarLeft.setImageResource(R.drawable.left_icon);
		layoutLeft.setOnClickListener(this);

		this.exitLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_left:
				finish();
				break;
			case R.id.ll_nickname:
				Intent intent = new Intent();
				intent.setClass(this, MyInfoForResultActivity.class);
				intent.putExtra("update_title", "昵称");
				intent.putExtra("value", this.mTv_NickName.getText());
				// Request code 500 is matched in onActivityResult; the nickname currently shown
				// becomes the editor's starting text.
				this.startActivityForResult(intent, 500);
				break;
			case R.id.ll_region:
				Intent regionIntent = new Intent(this, SelectRegionActivity.class);
				regionIntent.putExtra("upLoad", true);
				// Request code 400; the chosen region comes back in the address extra.
				this.startActivityForResult(regionIntent, 400);
				break;
			case R.id.upload_head_image:
				PhotoPickerIntent photoIntent = new PhotoPickerIntent(this);
				// Request code 1 starts the avatar flow handled in getHeadImage, with the picker
				// limited to one photo.
				photoIntent.setPhotoCount(1);
				this.startActivityForResult(photoIntent, 1);
				break;
			case R.id.exitLogin:
				// Opens login first, then calls exit() on the shared ActivityList, then empties
				// this user's stored student list.
				this.startActivity(new Intent(MyInfoActivity.this, LoginActivity.class));
				ActivityList.getInstance().exit();
				DBUtil.saveListByApiAsArray("all_students", userId, null);
				// LOGIN_USER_EXIT is read before clear() and written back after it, so it survives
				// logout while the other preferences are wiped.
				String login_userphone = mConfig.getString("LOGIN_USER_EXIT", "");
				PushManager.getInstance().unBindAlias(MyInfoActivity.this, userId, true);
				mConfig.clear();
				// Sets IS_SPLASH, FIRST_TIME and IGNORE_UPDATA back to true after the clear.
				mConfig.setBoolean("IS_SPLASH", true);
				mConfig.setString("LOGIN_USER_EXIT", login_userphone);
				mConfig.setBoolean("FIRST_TIME", true);
				mConfig.setBoolean("IGNORE_UPDATA", true);
				// localVersion is written back only when AppConfig.localVersion is 3.
				if (AppConfig.localVersion == 3) {
					mConfig.setString("localVersion","3");
				}
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every result; it acts only on request codes 1 and 200 with RESULT_OK.
		getHeadImage(requestCode, resultCode, data);
		// Region and nickname results are applied whenever data is present, whatever the result
		// code.
		if (data != null && 400 == requestCode) {
			String address = data.getExtras().getString("address");
			mTv_Region.setText(address);
		}
		if (data != null && 500 == requestCode) {
			String name = data.getExtras().getString("value");
			// MyInfoForResultActivity returns an empty value when closed with the back key, so an
			// empty name leaves the shown nickname unchanged.
			if (!name.contentEquals("")) {
				mTv_NickName.setText(name);
			}
		}
	}

	private void initData() {
		// The avatar is loaded only for a non-empty userHeadImage; otherwise head_image is left as
		// it is.
		if (!userHeadImage.equals("")) {
			LoaderImage.onLoadingImage(userHeadImage, head_image, R.drawable.headimage);
		}
		mTv_NickName.setText(mConfig.getString("USER_NAME", "--"));
		mTv_Region.setText(mConfig.getString("DISTRICT", "--"));
		// STUDENT_ID defaults to "0", and in that case the center text is not replaced.
		if (!mConfig.getString("STUDENT_ID", "0").contentEquals("0")) {
			center.setText(mConfig.getString("CENTER", "----"));
		}
	}

	private void upload() {

		//上传图片
		if (this.imagelist.size() > 0) {
			this.pd = MyLoading.getInstance().getProgressDialog(this, this.getString(R.string.waiting));
			ApiParameters par = new ApiParameters();
			par.addGETParam("Type", "headImg");
			par.addGETParam("IsThumbnail", "1");
			par.addImgList(imagelist);
			ApiRequests.uploadImage(new ApiCallBack<ImageResponse>() {
				@Override
				public void onSuccess(ImageResponse responseInfo) {
					// Keeps the path of the first returned image for USER_HEADIMAGE, while the
					// whole returned list is serialized to JSON for updateHeadImage.
					userHeadImageUrl = responseInfo.getList().get(0).getPath();
					Gson gson = new Gson();
					String json = gson.toJson(responseInfo.getList());
					updateHeadImage(json);
					pd.dismiss();
				}

				@Override
				public void onFailure(Exception e) {
					pd.dismiss();
				}
			}, null, par);
		}
	}

	private void updateHeadImage(String json) {
		ApiRequests.updateHeadImage(new ApiCallBack<updateHeadImageResponse>() {
			@Override
			public void onSuccess(updateHeadImageResponse responseInfo) {
				// Success needs a response with error code 0; only then is the new URL saved and
				// the local crop file deleted.
				if (responseInfo != null && responseInfo.getError().getErrCode() == 0) {
					mConfig.setString("USER_HEADIMAGE", userHeadImageUrl);
					if (imageSaveFile.exists()) {
						imageSaveFile.delete();
					}
					Toast.makeText(MyInfoActivity.this, "更改头像成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyInfoActivity.this, "更改头像失败", Toast.LENGTH_SHORT).show();
				}
				pd.dismiss();
			}

			@Override
			public void onFailure(Exception e) {
				pd.dismiss();
				Toast.makeText(MyInfoActivity.this, MyInfoActivity.this.getString(R.string.network_fails), Toast.LENGTH_SHORT).show();
			}
		}, pd, userId, json);
	}

	/**
	 * Always the same file name, e.g. IMAGE_DIR + "/headImage.PNG", so each crop overwrites the
	 * previous one. suffix must be set before calling.
	 */
	private void newHeadFile() {
		imageSavePath = AppConfig.IMAGE_DIR + "/headImage" + suffix;
		imageSaveFile = FileUtil.createFile(this.imageSavePath);
	}

	private void getHeadImage(int requestCode, int resultCode, Intent data) {
		ArrayList<String> photos = null;
		// Request 1: each returned photo path goes to the system crop action with a square 640 by
		// 640 output written to imageSaveFile rather than returned as data.
		if (resultCode == RESULT_OK && requestCode == 1) {
			if (data != null) {
				photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
			}
			if (photos != null) {
				for (int i = 0; i < photos.size(); i++) {
					Intent intent = new Intent();
					intent.setAction("com.android.camera.action.CROP");
					File imageFile = new File(photos.get(i));
					Uri uri = Uri.fromFile(imageFile);
					intent.setDataAndType(Uri.fromFile(imageFile), "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);// 输出是X方向的比例
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 640);// 输出X方向的像素
					intent.putExtra("outputY", 640);
					intent.putExtra("return-data", false);
					intent.putExtra("noFaceDetection", true); // no face detection
					intent.putExtra("scale", true);
					// The format follows the source path: a path ending in .png or .PNG gives PNG,
					// and anything else, e.g. .jpg, gives JPEG.
					if (uri.toString().endsWith(".png") || uri.toString().endsWith(".PNG")) {
						this.suffix = ".PNG";
						intent.putExtra("outputFormat", "PNG");
					} else {
						this.suffix = ".JPEG";
						intent.putExtra("outputFormat", "JPEG");
					}
					// Must follow the suffix assignment so the file extension matches
					// outputFormat.
					newHeadFile();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageSaveFile));
					// Request code 200 brings the crop result back into this method.
					startActivityForResult(intent, 200);
				}
			}
		}
		// Request 200: shows a compressed preview and uploads the crop file; if decoding throws,
		// only the preview is skipped and the upload still runs.
		if (200 == requestCode && resultCode == RESULT_OK) {
			// Clearing first leaves only the newest crop path in the list.
			this.imagelist.clear();
			Bitmap bmap;
			try {
				bmap = Bimp.getCompressedSmallBmp(this, imageSavePath);
				head_image.setImageBitmap(bmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
			this.imagelist.add(this.imageSavePath);
			this.upload();
		}
	}

	private void initStudents() {
		students = DBUtil.getListByApiAsArray("all_students", userId, StudentHttpObj.class);
		if (students != null && students.size() > 0) {
			// studentSize is taken before the loop; the reorder below removes and re-inserts one
			// element, so the size stays the same.
			int studentSize = students.size();
			for (int i = 0; i < studentSize; i++) {
				// One card per student, added in order, so child i of layout_students is later
				// filled from students.get(i).
				View view = LayoutInflater.from(MyInfoActivity.this).inflate(R.layout.item_students, null);
				layout_students.addView(view);
				//第一个是选中的
				if (studentId.equals(students.get(i).getid())) {
					// Moves the chosen student to the front, e.g. ids [a, b, c] with studentId b
					// become [b, a, c], so the first card is the highlighted one.
					if (i != 0) {
						StudentHttpObj studentObj = students.get(i);
						students.remove(i);
						students.add(0, studentObj);
					}
				}
			}
			for (int i = 0; i < studentSize; i++) {
				final View view = layout_students.getChildAt(i);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						view.getLayoutParams());
				int screenWidth = DisplayUtil.getScreenWidth(MyInfoActivity.this);
				//最后一个，右边也留出同样的间距
				if (i + 1 == studentSize) {
					// Each card gets a left gap of (screen width − 2 × card width) / 3, e.g. (1080
					// − 2 × 400) / 3 = 93 px; the last card gets the same gap on its right too.
					lp.setMargins((screenWidth - getViewWidth(view) * 2) / 3, 0, (screenWidth - getViewWidth(view) * 2) / 3, 0);
				} else {
					lp.setMargins((screenWidth - getViewWidth(view) * 2) / 3, 0, 0, 0);
				}
				view.setLayoutParams(lp);
				mTextName = (TextView) view.findViewById(R.id.mTextName);
				mTextPhone = (TextView) view.findViewById(R.id.mTextPhone);
				image_choose = (ImageView) view.findViewById(R.id.image_choose);
				//第一个是选中的
				if (studentId.equals(students.get(i).getid())) {
					mChooseView = view;
					image_choose.setImageResource(R.drawable.student_choose);
					mTextName.setTextColor(Color.parseColor("#a5ddf9"));
					mTextPhone.setTextColor(Color.parseColor("#a5ddf9"));
				} else {
					mTextName.setTextColor(Color.parseColor("#737373"));
					mTextPhone.setTextColor(Color.parseColor("#737373"));
					image_choose.setImageResource(R.drawable.student_nochoose);
				}
				// A sex value of 0 shows 男 and any other value shows 女; the second text view shows
				// the birthday formatted by InDate.getTime1.
				String sex = (students.get(i).getsex() == 0) ? "男" : "女";
				mTextName.setText(students.get(i).getname() + "  " + sex);
				mTextPhone.setText(InDate.getTime1(students.get(i).getbirthday()));
				RelativeLayout layout_choose = (RelativeLayout) view.findViewById(R.id.layout_choose);
				// finalI lets the listener read this card's student from the reordered list when
				// tapped.
				final int finalI = i;
				layout_choose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// For another card than the chosen one: repaints the previous choice (if
						// any) grey and this one highlighted, and marks both course lists for
						// refresh. It then stores the new STUDENT_ID.
						if (view != mChooseView) {
							//点击当前孩子信息,更改选中标志
							if (mChooseView != null) {
								mTextName = (TextView) mChooseView.findViewById(R.id.mTextName);
								mTextPhone = (TextView) mChooseView.findViewById(R.id.mTextPhone);
								image_choose = (ImageView) mChooseView.findViewById(R.id.image_choose);
								mTextName.setTextColor(Color.parseColor("#737373"));
								mTextPhone.setTextColor(Color.parseColor("#737373"));
								image_choose.setImageResource(R.drawable.student_nochoose);
							}
							mTextName = (TextView) view.findViewById(R.id.mTextName);
							mTextPhone = (TextView) view.findViewById(R.id.mTextPhone);
							image_choose = (ImageView) view.findViewById(R.id.image_choose);
							mTextName.setTextColor(Color.parseColor("#a5ddf9"));
							mTextPhone.setTextColor(Color.parseColor("#a5ddf9"));
							image_choose.setImageResource(R.drawable.student_choose);
							mChooseView = view;
							//设置需要刷新课程数据
							Fragment_RBnot.refreshData_NotGo = true;
							Fragment_RBalready.refreshData_Already = true;
							//以下替换后都是更新用户信息的操作
							mConfig.setString("STUDENT_ID", students.get(finalI).getid());
						}
					}
				});
			}
		} else {
			//如果没有宝宝信息，隐藏孩子列表布局
			LinearLayout student_title = (LinearLayout) this.findViewById(R.id.student_title);
			student_title.setVisibility(View.GONE);
			layout_students.setVisibility(View.GONE);
		}
	}
	/**
	 * 获取控件宽度
	 * @param view
	 *            控件
	 * @return 控件宽度
	 */
	private int getViewWidth(View view) {
		// Measuring with UNSPECIFIED specs gives the card's natural width before layout, which the
		// margin arithmetic needs.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
		return view.getMeasuredWidth();
	}
}
