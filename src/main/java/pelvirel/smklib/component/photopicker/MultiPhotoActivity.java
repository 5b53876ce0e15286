/*
 * Shows the photos chosen so far, as paths in ImageBoss.selectedImgUrlList, in a four-column grid
 * followed by an add cell. Tapping the add cell opens PopupWindows. Results come back in
 * onActivityResult, which passes them to ImageBoss.handleResult and then recompresses the
 * selection. onResume resizes the grid whenever the shared list has grown. onDestroy clears that
 * static state so the next instance starts empty.
 */
package pelvirel.smklib.component.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.R;
import pelvirel.smklib.component.photopicker.controller.Bimp;
import pelvirel.smklib.component.photopicker.controller.ImageBoss;
import pelvirel.smklib.component.photopicker.ui.GridAdapter;
import pelvirel.smklib.component.photopicker.ui.PopupWindows;
import pelvirel.smklib.utils.sharedpref.DisplayUtil;

public class MultiPhotoActivity extends Activity implements GridAdapter.GridViewCallback {
	
	private GridAdapter gridAdapter;
	private GridView gridview;
	private int imgWH;
	private int gridViewDisplayHeight;
	private RelativeLayout rl_attachment,rl_gridview;
	
	//用于判断图片是否需要重新加载
	private int formerListSize=0,imageListSize=0;
	/**
	 * Number of cells shown, counting the trailing add cell.
	 */
	private int gridShowImgSize=0;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_photo);
        initView();
    }
    
    /**
     * <p>Title: 初始化布局</p>
     */
    private void initView(){
    	rl_attachment=(RelativeLayout)findViewById(R.id.rl_attachment);
    	
		getImageWH();//得到每个item的显示宽度 
		rl_gridview = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.attach_diary_gridview, null);
		gridview = (GridView) rl_gridview.findViewById(R.id.noScrollgridview);
		// A transparent selector removes the tap highlight on cells.
		gridview.setSelector(new ColorDrawable(0));
		gridAdapter=new GridAdapter(this);
		gridview.setAdapter(gridAdapter);
		// Lets the adapter call informDataChanged; the callback is unregistered in onDestroy.
		gridAdapter.registerAdapterCallback(this);
		
		gridview.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Only the cell whose index equals the list size, the trailing add cell,
						// opens the picker; taps on photos do nothing here.
						if (position == ImageBoss.selectedImgUrlList.size()) {
							new PopupWindows(MultiPhotoActivity.this, gridview,false);
						}
					}
				});
		// At creation imageListSize is still 0, so the grid is sized for one row holding just the
		// add cell.
		setGridHeight();
    }
    
	/**
	 * <p>Title:  根据屏幕宽度计算每个图片宽度</p>
	 */
	private void getImageWH() {
		// Takes 47dp off the screen width and splits the rest into four equal columns; for
		// example, 1080px with dip2px giving 141px yields (1080-141)/4 = 234px.
		imgWH = (DisplayUtil.getScreenWidth(this)- DisplayUtil.dip2px(this, 47.0F)) / 4;
	}

	/**
	 *
	 *<p>Title: 根据图片数量，重新设置高度</p>
	 */
	private void setGridHeight() {
		gridShowImgSize=imageListSize;
		// Below nine photos an extra add cell is shown; at nine, which is the cap ImageBoss
		// enforces, it is dropped.
		if(imageListSize < 9){
			gridShowImgSize=imageListSize+1;
		}
		
		int lines = getImageLines(gridShowImgSize,
				4);
		// Rows times cell size, plus 6px, plus one 5dp gap between each pair of rows; for example,
		// 5 photos give 6 cells and 2 rows, so 2*234+6+15 = 489 if 5dp is 15px.
		gridViewDisplayHeight = imgWH * lines
				+ 6
				+ DisplayUtil.dip2px(this, 5.0F)
				* (lines - 1);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.height = gridViewDisplayHeight;
		rl_gridview.setLayoutParams(params);
		// rl_gridview is re-added on every resize, and addView throws if the view still has a
		// parent, so it is detached first.
		rl_attachment.removeAllViews();
		rl_attachment.addView(rl_gridview);
		
	}

	private int getImageLines(int imgListSize, int singleLineCount) {
		// Ceiling division: 6 cells over 4 columns gives 1 remainder 2, so 2 rows.
		int line = imgListSize / singleLineCount;
		int yu = imgListSize % singleLineCount;
		if (yu > 0) {
			line++;
		}
		return line;
	}

	@Override
	public void informDataChanged() {
		gridAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so a new photo added by handleResult is already
		// counted here.
		imageListSize=ImageBoss.selectedImgUrlList.size();
		// Only growth triggers a relayout; a shorter list keeps the old height.
		if(formerListSize < imageListSize) {
			formerListSize=imageListSize;
			setGridHeight();
			gridAdapter.update();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static selection and paths and recycles cached bitmaps shared through
		// ImageBoss.
		ImageBoss.resetImgData();
		gridAdapter.unRegisterAdapterCallback();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the selection unchanged.
        if (resultCode == RESULT_OK)
        {
            try
            {
                // For a crop action this launches the crop instead, and the path is added when the
                // crop result arrives later.
                ImageBoss.handleResult(this, requestCode);
                compressSelectedImages();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    
    /**
	 * <p>
	 * Title: 压缩选取的图片；用于上传
	 * <p>
	 */
	private void compressSelectedImages() {
		// Each call walks the whole selection, so earlier photos are compressed again. Each one is
		// also saved through getCompressedBigBmp and its path appended to
		// ImageBoss.compressedImgUrlList.
		int listSize = ImageBoss.selectedImgUrlList.size();
		if (listSize > 0) {
			List<byte[]> imageByteList;
			List<String> imgPathList = ImageBoss.selectedImgUrlList;
			imageByteList = new ArrayList<byte[]>();
			byte[] imgByte;
			for (String pathStr : imgPathList) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try {
					// A null return makes compress throw; the catch below skips that photo and
					// continues.
					Bitmap imgMap = Bimp.getCompressedBigBmp(this, pathStr);
					imgMap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
					imgByte = baos.toByteArray();

					imageByteList.add(imgByte);
					imgMap.recycle();
					baos.flush();
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		}
	}

}
