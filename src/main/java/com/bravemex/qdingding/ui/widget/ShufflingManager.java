/*
 * Keeps the home carousel's image URL list: it stores one list per identification in shared
 * preferences, pushes lists into a ShufflingImage view, and evicts dropped images from the
 * ImageLoader memory and disk caches. Both shuffle and showByImgList first reload the stored list
 * into imageUrlList, so that field holds the old list to compare against whatever is shown next.
 * shuffle shows the stored list and then replaces it with a fixed built-in list, while
 * showByImgList saves and shows a list supplied by the caller. Eviction runs on a background
 * thread and only touches URLs absent from the new list.
 */
package com.bravemex.qdingding.ui.widget;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.utils.ListStringUtil;
import pelvirel.smklib.utils.sharedpref.PreferenceConfig;
import pelvirel.smklib.utils.sharedpref.SmkConfig;

/**
 * 首页轮播图的管理器
 * 保存URL List到本地、设置到轮播控件里
 */
public class ShufflingManager {
    
    /**
     * Key prefix with the identification appended, so identification "home" stores under
     * SHUFFLING_KEY_URL_home and each manager instance keeps its own list.
     */
    public static final String SHUFFLING_KEY_URL = "SHUFFLING_KEY_URL_";
    
    public static final String SHUFFLING_KEY_TITLE = "SHUFFLING_KEY_TITLE_";
    
    private SmkConfig mConfig;
    
    /**
     * Starts empty, so when nothing is stored there is nothing to evict.
     */
    private List<String> imageUrlList = new ArrayList<String>();
    
    private String identification = "";
    
    private Context context;
    
    // 主界面顶部的轮播的图片
    private ShufflingImage mShufflingImage;
    
    public ShufflingManager(Context context, ShufflingImage mShuffling,
            String identification) {
        this.context = context;
        this.mShufflingImage = mShuffling;
        this.identification = identification;
    }
    
    /**
     * 轮播图operation
     */
    public void shuffle() {
        // Load first so the view shows the stored list and imageUrlList holds it as the old list
        // for the eviction in getSrollImage.
        getLocalUrls();
        mShufflingImage.setImgUrls(imageUrlList);
        getSrollImage();
    }
    
    /**
     * @Title: getLocalUrls
     * @Description: 从data/data里读取轮播图
     * @return void
     */
    private void getLocalUrls() {
        // Fetched again on every call; nothing is read unless the config reports it is loaded, in
        // which case imageUrlList keeps its previous value.
        mConfig = PreferenceConfig.getPreferenceConfig(context);
        if (mConfig.isLoadConfig()) {
            
            String imgShufflingUrl = mConfig.getString(SHUFFLING_KEY_URL
                    + identification, null);
            mConfig.getString(SHUFFLING_KEY_TITLE
                    + identification, null);
            
            if (imgShufflingUrl != null) {
                // The stored value is one string turned back into a list by ListStringUtil; an
                // absent key returns the null default and leaves the list unchanged.
                imageUrlList = ListStringUtil.String2List(imgShufflingUrl);
            }
        }
    }
    
    /**
     * @Title: getSrollImage
     * @Description: 设置固定的轮播图地址
     */
    private void getSrollImage() {
        List<String> imageUrlListTemp = new ArrayList<String>();
        imageUrlListTemp.add("http://pic10.nipic.com/20101013/3970232_185714083213_2.jpg");
        imageUrlListTemp.add("http://a4.att.hudong.com/52/22/300534011083133903222179556_950.jpg");
        imageUrlListTemp.add("http://img102.mypsd.com.cn/20120817/1/Mypsd_176969_201208171709490135B.jpg");
        
        // Replaces what the view got from preferences with this fixed list; the fixed list is not
        // written to preferences.
        mShufflingImage.setImgUrls(imageUrlListTemp);
        
        // 防止内存的无限增长删除没用的imageUrlList
        reSetCache(imageUrlList, imageUrlListTemp);
        
        // Assigned only after reSetCache has captured the old list, so the background comparison
        // still sees the previous URLs.
        imageUrlList = imageUrlListTemp;
    }
    
    /**
     * 由外部获取到轮播图的List之后进行显示
     * 
     * @param newImageUrlList
     *            照片所在的地址List
     * @param newTitleList
     *            标题
     */
    public void showByImgList(List<String> newImageUrlList,
            List<String> newTitleList) {
        
        // Loads the previously stored URLs into imageUrlList before they are overwritten below, so
        // reSetCache can compare old against new.
        getLocalUrls();
        mConfig = PreferenceConfig.getPreferenceConfig(context);
        if (mConfig.isLoadConfig()) {
            // When the config is not loaded, nothing is saved, shown or evicted.
            mConfig.setString(SHUFFLING_KEY_URL + identification,
                    ListStringUtil.List2String(newImageUrlList));
            mConfig.setString(SHUFFLING_KEY_TITLE + identification,
                    ListStringUtil.List2String(newTitleList));
            
            // 设置到View里
            mShufflingImage.setImgUrls(newImageUrlList);
    
            // 防止内存的无限增长删除没用的imageUrlList
            reSetCache(imageUrlList, newImageUrlList);
        }
    }
    
    
    /**
     * @Title: reSetCache
     * @Description: 防止内存的无限增长删除没用的imageUrlList
     * @return void
     */
    private void reSetCache(final List<String> oldList,final List<String> newList) {
        // The nested loop compares by equals: with old [a, b] and new [b, c], only a is removed.
        // It runs on a new thread because removing from the disk cache deletes files.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                
                for (int i = 0; i < oldList.size(); i++) {
                    boolean isNoNeedClear = false;
                    for (int j = 0; j < newList.size(); j++) {
                        if (oldList.get(i).equals(newList.get(j))) {
                            isNoNeedClear = true;
                        }
                    }
    
                    if (!isNoNeedClear) {
                        removeImageCache(oldList.get(i));
                    }
                }
            }
        }).start();
    }
    
    
    /**
     * @Title: removeImageCache
     * @Description: 根据url删除内存和磁盘中的图片缓存
     * @param url
     * @return void
     */
    private void removeImageCache(String url) {
        // Null URLs are skipped; the memory copy and the disk copy are dropped under the same URL
        // key.
        if (url != null) {
            MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance()
                    .getMemoryCache());
            DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance()
                    .getDiskCache());
        }
    }
}
