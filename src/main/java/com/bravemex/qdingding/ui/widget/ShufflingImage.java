/*
 * An image carousel built on a ViewPager. setImgUrls makes one ImageView per URL, tagged with that
 * URL, plus one indicator dot; the adapter loads each image through ImageLoader only when its page
 * is instantiated. A background SlideShowTask wakes every 3 seconds, advances currentItem modulo
 * the image count and posts a message, and MyHandler moves the pager to that index on the
 * handler's thread. The page change listener writes the shown page back into currentItem, updates
 * the dots and wraps around at the ends after a manual drag. The slide thread's life follows
 * attach and detach.
 */
package com.bravemex.qdingding.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravemex.qdingding.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 轮播图
 */
public class ShufflingImage extends FrameLayout {
    private Context mContext;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * True while a slide thread is running; it keeps setImgUrls and onAttachedToWindow from
     * starting a second one.
     */
    private boolean isShuffling = false;
    /**
     * viewPager, currentItem and handler belong to this instance, so each banner moves only its
     * own pager.
     */
    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private TextView tvTitle;
    private ShufflingAdapter mAdapter;
    private List<String> imageUrlList = new ArrayList<>();// 图片网址
    private List<ImageView> imageViewsList = new ArrayList<>();// 滑动的图片集合
    private List<View> dotViewsList = new ArrayList<>();// 小圆点
    private ScheduledExecutorService scheduledExecutorService;
    private int currentItem = 0;// 当前图片的索引号
    private static final boolean isAutoPlay = true;//自动轮播启用开关
    /**
     * Created with the view, so it binds to the looper of the thread constructing it and
     * setCurrentItem runs there, not on the slide thread.
     */
    private Handler handler = new MyHandler();
    private Thread slideThread;

    public ShufflingImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.imageshuffling, this, true);
        dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setFocusable(true);
        mAdapter = new ShufflingAdapter();
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(new ShufflingPageChangeListener());
    }

    /**
     * initData must come first: initView reads imageUrlList and appends to the lists initData
     * clears.
     */
    public void setImgUrls(List<String> imgs) {
        initData(imgs); // 初始化视图数据源
        initView(); // 初始化视图
        // The slide thread starts only once per view; later calls just replace the data. It ends
        // when the view is detached and starts again when it is attached.
        if (!isShuffling) {
            isShuffling = true;
            // 开启滚动线程
            slideThread = new Thread(new SlideShowTask());
            slideThread.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The image check means attaching before any setImgUrls starts no thread; setImgUrls
        // starts it later.
        if (!isShuffling && imageViewsList.size() > 0) {
            isShuffling = true;
            slideThread = new Thread(new SlideShowTask());
            slideThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (slideThread != null) {
            // The interrupt wakes the task out of its sleep, and its catch returns, ending the
            // thread.
            slideThread.interrupt();
            slideThread = null;
        }
        isShuffling = false;
    }

    /**
     * 初始化视图数据源
     **/
    private void initData(List<String> imgs) {
        // With null or empty input the earlier URL list and views stay as they were.
        if (null == imgs || imgs.size() == 0) {
            return;
        }
        // 清空已有数据
        imageViewsList.clear();
        dotViewsList.clear();

        // Keeps the caller's list itself.
        imageUrlList = imgs;

    }

    private void initView() {
        // Old dots go first so the dot count matches the image count.
        dotLayout.removeAllViews();
        // 每张图片对应一个小圆点
        for (int i = 0; i < imageUrlList.size(); i++) {
            ImageView mImageView = new ImageView(mContext);
            // 设置网络图片
            mImageView.setTag(imageUrlList.get(i));
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);// 设置图片拉伸铺满屏幕
            imageViewsList.add(mImageView);
            ImageView dotView = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, 4 on each side of every dot.
            params.leftMargin = 4;
            params.rightMargin = 4;
            // 添加到布局里
            dotLayout.addView(dotView, params);
            dotViewsList.add(dotView);
        }
        // 刷新数据
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 填充ViewPager的页面适配器
     */
    class ShufflingAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViewsList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object itself, which is no longer in imageViewsList after setImgUrls.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the ImageView built in initView rather than making a new one per page.
            final ImageView imageView = imageViewsList.get(position);
            try {
                // 设置加载网络图片
                imageLoader.displayImage(imageView.getTag() + "", imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            container.addView(imageView);
            // Returns the view itself as the page key, which isViewFromObject relies on.
            return imageViewsList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because the page object and its view are the same
            // ImageView.
            return view == object;
        }
    }

    /**
     * 当ViewPager中页面的状态发生改变时调用
     */
    class ShufflingPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * This field shadows the outer constant: false once a finger drags, true once the pager
         * settles on a page.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
                    isAutoPlay = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
                    isAutoPlay = true;
                    break;
                case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
                    // 当前为最后一张，此时从右向左滑，则切换到第一张
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    }
                    // 当前为第一张，此时从左向右滑，则切换到最后一张
                    else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
            // The slide thread continues counting from the page the user reached.
            currentItem = pos;
            // Exactly one dot gets the selected drawable; for pos 2 of 4, dot 2 shows pageis and
            // dots 0, 1 and 3 show pageno.
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == pos) {
                    dotViewsList.get(pos).setBackgroundResource(R.drawable.pageis);
                } else {
                    dotViewsList.get(i).setBackgroundResource(R.drawable.pageno);
                }
            }
        }

    }

    /**
     * 执行轮播图切换任务
     * 监听Handler消息循环
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads currentItem, which the slide thread has just advanced.
            viewPager.setCurrentItem(currentItem);
        }

    }

    /**
     * 轮播图切换任务
     */
    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            // The loop ends only through an interrupt.
            while (true) {
                try {
                    // Each pass advances one page: with 3 images currentItem goes 0, 1, 2, 0. The
                    // size check keeps the modulo from dividing by zero.
                    Thread.sleep(3000);
                    // 没有图片时不切换
                    if (imageViewsList.size() > 0) {
                        // 每隔3秒钟切换一张图片
                        currentItem = (currentItem + 1) % imageViewsList.size();
                        // 发送Handler消息
                        handler.obtainMessage().sendToTarget();
                    }
                } catch (InterruptedException e) {
                    // Interrupted when the view is detached: the slide show ends.
                    return;
                }
            }
        }
    }
}
