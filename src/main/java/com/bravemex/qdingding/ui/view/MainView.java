/*
 * Draws a square circular menu as wide as the screen: a central circle (section 0) ringed by six
 * 60° sectors (1–6), each showing a bitmap above a label. It reports which section was tapped.
 * Construction reads colours and sizes from attributes, then computes the divider endpoints,
 * section centres and icon and label positions from the radius. onDraw paints using those values.
 * A press highlights the section under ACTION_DOWN until ACTION_UP, which passes that number to
 * the listener. setContent must supply seven items before drawing, since drawing reads itemList
 * indices 0 to 6.
 */
package com.bravemex.qdingding.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bravemex.qdingding.R;

import java.util.ArrayList;
import java.util.List;

import pelvirel.smklib.utils.sharedpref.DisplayUtil;

/**
 * 主页面的view
 *
 */
public class MainView extends View {

    /**
     * Shared by all shape-drawing steps, which set its colour before drawing. drawArc relies on
     * the FILL style left by drawBigCircle.
     */
    private Paint mPaint;
    /**
     * Bounds of the whole square, used as the oval for the pressed-sector wedge.
     */
    private RectF mViewRect;
    private int mSpacingColor;
    private int mPlateBgColor;
    private int mPlateBgColorPressed;
    private int mTextColor;
    private int mTextColorPressed;

    /**
     * Half of mViewWidth. The circle is centred at (mRadius, mRadius), and all section geometry is
     * scaled from this value.
     */
    private float mRadius;
    /**
     * Thickness of the dividers and the inner ring. initContent also subtracts it from the icon
     * width.
     */
    private float mSpacingWidth;
    private float mViewWidth; //本view的总大小。
    private float mScreenWidth;
    private float mTextSize;

    /*     内嵌圆占外圆的比例       */
    private static final float INNER_PREPORTION = 0.4f;

    /**
     * Section under the last ACTION_DOWN (0..6), or -1 when nothing is pressed. It drives
     * highlighting and is the value the listener receives.
     */
    private int mPressedSection = -1;
    private Context mContext;
    private OnItemClickListener mListener;


    /*      外层分割线的4个端点坐标     */
    private float[][] outPoints = new float[4][2];
    /*      每一部分的中点坐标       */
    private float[][] secCenterPoints = new float[7][2];
    /*     表示square内的0.4r的得边长 */
    private float xLength, yLength, mContentWidth;

    /**
     * Icon bounds for each section, indexed the same way as secCenterPoints.
     */
    private Rect[] mIconRects = new Rect[7];
    /**
     * Text origin for each section. x is the left edge of the content block before centring, and y
     * is the baseline at the bottom of the block.
     */
    private float[][] mTextStartPoints = new float[7][2];
    /**
     * Holds seven entries after setContent; entry i is shown in section i.
     */
    private List<Item> itemList = new ArrayList<Item>();   //每一瓣的Item
    private int onDrawTimes = 0;
    private Paint mTextPaint;


    /**
     * Bitmap and label for one section.
     */
    public static class Item {
        private Bitmap bitmap;
        private String text;
        public Bitmap getBitmap() {
            return bitmap;
        }
        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
        public String getText() {
            return text;
        }
        public void setText(String text) {
            this.text = text;
        }
    }



    public MainView(Context context) {
        super(context);
        mContext = context;
        initAttr(null);  //没有属性时用默认值，画笔也在这里生成
        init();
    }

    /**
     * Attributes must be read before init, because initContent sizes the label from mTextSize.
     */
    public MainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttr(attrs);  //初始化属性，就能生成梅花的具体图像
        init();   //我的初始化里面会完成初始化所有图形内部的小区域的坐标。
    }

    /**
     * Any attribute not supplied falls back to the default given here. For the spacing width and
     * font size that default is 0.
     */
    private void initAttr(AttributeSet attrs) {
        mPaint = new Paint();     //获取画笔
        TypedArray ta = mContext.getTheme().obtainStyledAttributes(attrs,
                R.styleable.MainView, 0, 0);
        try {
            mSpacingWidth = ta.getDimension(R.styleable.MainView_mvSpacingWidth, 0);       //外层间隔的width
            mSpacingColor = ta.getColor(R.styleable.MainView_mvSpacingColor, 0xFF6083);
            mPlateBgColor = ta.getColor(R.styleable.MainView_mvPlateBgColor, 0xFF6083);
            mPlateBgColorPressed = ta.getColor(R.styleable.MainView_mvPlateBgColorPressed, 0xFF6083);
            mTextColor = ta.getColor(R.styleable.MainView_mvTextColor, 0xFF6083);
            mTextColorPressed = ta.getColor(R.styleable.MainView_mvTextColorPressed, 0xFF6083);
            mTextSize = ta.getDimension(R.styleable.MainView_mvFontSize, 0);        //文字大小
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ta.recycle();    //Return the TypedArray to the pool.
        }
    }

    /**
     * Sizes everything from the screen width rather than the width given by layout. Order matters:
     * the radius must exist before the point tables are built, and xLength must exist before
     * initContent derives mContentWidth from it.
     */
    private void init() {
        mScreenWidth = DisplayUtil.getScreenWidth(mContext);
        mViewWidth = mScreenWidth;    // 得到屏幕的宽度
        mRadius = mViewWidth / 2;     // 半径是本控件宽度的一半

        initOutPoints();            //初始化组成大梅花的正六边形的各个点坐标
        initSecCenterPoints();       //初始化7个圆圈的中心点坐标
        // 0.2r and √3·0.2r ≈ 0.346r are the x and y where the 60° dividers meet the inner circle
        // of radius 0.4r (0.2² + 0.346² ≈ 0.4²). The hit test uses them as bounds.
        xLength = 0.2f * mRadius;     //square的边长
        yLength = (float) Math.sqrt(3) * xLength;

        mViewRect = new RectF(0, 0, mViewWidth, mViewWidth);
        initContent();        //图标和文字的位置参数
    }

    /**
     * 图标和文字的位置和大小
     */
    private void initContent() {
       // Text height comes from a fixed two-character sample, so every label gets the same
       // vertical space whatever its own text.
       mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setStrokeWidth(1);
        Rect rect = new Rect();
        String text = "测试";
        mTextPaint.getTextBounds(text, 0, text.length(), rect);
        float textHeight = rect.bottom - rect.top;

        /*    图标和文字的范围总高度           */
        float contentHeight;
        float mTextHeight = textHeight;
        float mDrawableHeight;
        float mMargin = 0;   //为了去掉图片和文字之间的空隙
        // The icon is a square 0.4r wide, minus the divider width. A 1080 px screen gives r = 540
        // and xLength = 108; with 4 px spacing the icon is 212 px.
        mContentWidth = 2f * xLength - mSpacingWidth;   //图标最大能大到什么程度
        mDrawableHeight = mContentWidth;
                /* 整个图标和文字区域的高度 */
        contentHeight = mDrawableHeight + mMargin + mTextHeight;
        /* 设置图标的范围 */
        mIconRects[0] = new Rect(
                (int) (mRadius - (mContentWidth / 2)),
                (int) ((mRadius - (contentHeight / 2))),
                (int) (mRadius + (mContentWidth / 2)),
                (int) ((mRadius - (contentHeight / 2) + mDrawableHeight)));
        // Each rect is centred horizontally on its section centre. The icon-plus-text block of
        // height contentHeight is centred vertically, with the icon taking its top
        // mDrawableHeight. The int casts truncate fractions.
        mIconRects[1] = new Rect(
                (int) (secCenterPoints[1][0] - (mContentWidth / 2)),
                (int) (secCenterPoints[1][1] - (contentHeight / 2)),
                (int) (secCenterPoints[1][0] + (mContentWidth / 2)),
                (int) (secCenterPoints[1][1] - (contentHeight / 2) + mDrawableHeight));
        mIconRects[2] = new Rect(
                (int) (secCenterPoints[2][0] - (mContentWidth / 2)),
                (int) (secCenterPoints[2][1] - (contentHeight / 2)),
                (int) (secCenterPoints[2][0] + (mContentWidth / 2)),
                (int) (secCenterPoints[2][1] - (contentHeight / 2) + mDrawableHeight));
        mIconRects[3] = new Rect(
                (int) (secCenterPoints[3][0] - (mContentWidth / 2)),
                (int) (secCenterPoints[3][1] - (contentHeight / 2)),
                (int) (secCenterPoints[3][0] + (mContentWidth / 2)),
                (int) (secCenterPoints[3][1] - (contentHeight / 2) + mDrawableHeight));
        mIconRects[4] = new Rect(
                (int) (secCenterPoints[4][0] - (mContentWidth / 2)),
                (int) (secCenterPoints[4][1] - (contentHeight / 2)),
                (int) (secCenterPoints[4][0] + (mContentWidth / 2)),
                (int) (secCenterPoints[4][1] - (contentHeight / 2) + mDrawableHeight));
        mIconRects[5] = new Rect(
                (int) (secCenterPoints[5][0] - (mContentWidth / 2)),
                (int) (secCenterPoints[5][1] - (contentHeight / 2)),
                (int) (secCenterPoints[5][0] + (mContentWidth / 2)),
                (int) (secCenterPoints[5][1] - (contentHeight / 2) + mDrawableHeight));
        mIconRects[6] = new Rect(
                (int) (secCenterPoints[6][0] - (mContentWidth / 2)),
                (int) (secCenterPoints[6][1] - (contentHeight / 2)),
                (int) (secCenterPoints[6][0] + (mContentWidth / 2)),
                (int) (secCenterPoints[6][1] - (contentHeight / 2) + mDrawableHeight));

        /*
         * 文字的起始点，水平居中在drawText里计算
         */
         mTextStartPoints[0][0] = (int) ((mRadius - (mContentWidth / 2)));
         // The baseline sits at the bottom of the content block, directly under the icon. For
         // index 0 the x uses mRadius, which equals that section's centre.
         mTextStartPoints[0][1] = secCenterPoints[0][1] + (contentHeight / 2);
         mTextStartPoints[1][0] = (int) ((secCenterPoints[1][0] - (mContentWidth / 2)));
         mTextStartPoints[1][1] = secCenterPoints[1][1] + (contentHeight / 2);
         mTextStartPoints[2][0] = (int) ((secCenterPoints[2][0] - (mContentWidth / 2)));
         mTextStartPoints[2][1] = secCenterPoints[2][1] + (contentHeight / 2);
         mTextStartPoints[3][0] = (int) ((secCenterPoints[3][0] - (mContentWidth / 2)));
         mTextStartPoints[3][1] = secCenterPoints[3][1] + (contentHeight / 2);
         mTextStartPoints[4][0] = (int) ((secCenterPoints[4][0] - (mContentWidth / 2)));
         mTextStartPoints[4][1] = secCenterPoints[4][1] + (contentHeight / 2);
         mTextStartPoints[5][0] = (int) ((secCenterPoints[5][0] - (mContentWidth / 2)));
         mTextStartPoints[5][1] = secCenterPoints[5][1] + (contentHeight / 2);
         mTextStartPoints[6][0] = (int) ((secCenterPoints[6][0] - (mContentWidth / 2)));
         mTextStartPoints[6][1] = secCenterPoints[6][1] + (contentHeight / 2);
    }

    /**
     * 设置梅花花每一瓣的文字和图标
     * @param imgObjs
     */
    public void setContent(List<Item> imgObjs) {
        // Needs at least seven items, or get(i) throws. A second call replaces the items shown.
        if(imgObjs != null) {
            itemList.clear();
            for (int i = 0; i < 7; i++) {
                itemList.add(imgObjs.get(i));
            }
            // Redraw so the new icons and labels appear.
            invalidate();
        }
    }

    /**
     * Paint order matters. The pressed wedge goes over the background and the dividers over the
     * wedge. The inner circle then covers the middle of the dividers, so they show only in the
     * outer ring. Icons and text go on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBigCircle(canvas);
        drawArc(canvas, mPressedSection);
        drawLine(canvas);
        drawSmallCircle(canvas, mPressedSection);
        drawCircleLine(canvas);
        drawBitmap(canvas);     //将图标画上去
        drawText(canvas, mPressedSection);    //将文字放上去
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always takes a square of the screen width,
        // matching the geometry computed in init.
        setMeasuredDimension((int) mViewWidth, (int) mViewWidth);
    }

    /**
     * 画背景圆形
     * @param canvas
     */
    private void drawBigCircle(Canvas canvas) {
        mPaint.setAntiAlias(true);
        mPaint.setColor(mPlateBgColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(mRadius, mRadius, mRadius, mPaint);
    }

    /**
     * Canvas angles run clockwise from the positive x-axis, so negative starts are above the
     * centre. Section 1 spans −60°..0° (upper right), 2 the top, 3 upper left, 4 lower left, 5
     * bottom and 6 lower right. Sections 0 and -1 draw no wedge, and useCenter true fills a pie
     * slice.
     */
    private void drawArc(Canvas canvas, int section) {
        mPaint.setColor(mPlateBgColorPressed);
        switch (section) {
            case 1:
                canvas.drawArc(mViewRect, -60, 60, true, mPaint);
                break;
            case 2:
                canvas.drawArc(mViewRect, -120, 60, true, mPaint);
                break;
            case 3:
                canvas.drawArc(mViewRect, -180, 60, true, mPaint);
                break;
            case 4:
                canvas.drawArc(mViewRect, 120, 60, true, mPaint);
                break;
            case 5:
                canvas.drawArc(mViewRect, 60, 60, true, mPaint);
                break;
            case 6:
                canvas.drawArc(mViewRect, 0, 60, true, mPaint);
                break;
            default:
                break;
        }
    }

    private void drawLine(Canvas canvas) {
        mPaint.setAntiAlias(true);
        mPaint.setColor(mSpacingColor);
        mPaint.setStrokeWidth(mSpacingWidth);
        // The two diagonals through the 60° circle points, plus the horizontal diameter, split the
        // disc into six 60° sectors.
        canvas.drawLine(outPoints[0][0], outPoints[0][1], outPoints[2][0],
                outPoints[2][1], mPaint);
        canvas.drawLine(outPoints[1][0], outPoints[1][1], outPoints[3][0],
                outPoints[3][1], mPaint);
        canvas.drawLine(0, mRadius, mViewWidth, mRadius, mPaint);
    }

    /**
     * The parameter shadows the field. The inner circle takes the pressed colour only when section
     * 0 is pressed.
     */
    private void drawSmallCircle(Canvas canvas, int mPressedSection) {
        mPaint.setAntiAlias(true);
        mPaint.setColor(mPlateBgColor);
        if (mPressedSection == 0) {
            mPaint.setColor(mPlateBgColorPressed);
        } else {
            mPaint.setColor(mPlateBgColor);
        }
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(mRadius, mRadius, mRadius * INNER_PREPORTION, mPaint);
    }

    private void drawCircleLine(Canvas canvas) {
        mPaint.setAntiAlias(true);
        mPaint.setColor(mSpacingColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mSpacingWidth);
        // A stroke is centred on its path, so adding half the width puts the ring's inner edge on
        // the inner circle's rim.
        canvas.drawCircle(mRadius, mRadius, mRadius * INNER_PREPORTION + mSpacingWidth / 2, mPaint);
    }

    /*
     * 初始化两条斜分割线在外圆上的端点坐标
     */
    private void initOutPoints() {
        // Points on the outer circle: [0] upper right at −60°, [1] upper left, [2] lower left, [3]
        // lower right. With r = 540, [0] is (810, ≈72).
        outPoints[0][0] = (1.5f) * mRadius;
        outPoints[0][1] = mRadius * (1 - (float) (Math.sqrt(3) / 2));

        outPoints[1][0] = (0.5f) * mRadius;
        outPoints[1][1] = outPoints[0][1];

        outPoints[2][0] = (0.5f) * mRadius;
        outPoints[2][1] = mRadius * (1 + (float) (Math.sqrt(3) / 2));

        outPoints[3][0] = outPoints[0][0];
        outPoints[3][1] = outPoints[2][1];
    }

    private void initSecCenterPoints() {
        // Section centres sit 0.7r from the middle, exactly midway across the outer ring from 0.4r
        // to r. Section 1 is at 30° above the right horizontal, and sections 2 to 6 follow in 60°
        // steps, counter-clockwise as seen on screen; index 0 is the middle.
        float centerRadius = (0.7f) * mRadius;
        secCenterPoints[0][0] = mRadius;
        secCenterPoints[0][1] = mRadius;

        secCenterPoints[1][0] = (mRadius + (float) Math.sqrt(3) * centerRadius / 2);
        secCenterPoints[1][1] = mRadius - centerRadius / 2;

        secCenterPoints[2][0] = mRadius;
        secCenterPoints[2][1] = mRadius - centerRadius;

        secCenterPoints[3][0] = (mRadius - (float) Math.sqrt(3) * centerRadius / 2);
        secCenterPoints[3][1] = secCenterPoints[1][1];

        secCenterPoints[4][0] = secCenterPoints[3][0];
        secCenterPoints[4][1] = mRadius + centerRadius / 2;

        secCenterPoints[5][0] = mRadius;
        secCenterPoints[5][1] = mRadius + centerRadius;

        secCenterPoints[6][0] = secCenterPoints[1][0];
        secCenterPoints[6][1] = secCenterPoints[4][1];
    }

    /**
     * Public entry that clears the pressed highlight without notifying the listener.
     */
    public void onIntercept() {
        onPressCancelled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view. On
        // ACTION_UP the listener gets the section chosen at ACTION_DOWN, not where the finger
        // lifted, or -1 if the press began outside every section. Other actions go to View's own
        // handling and leave mPressedSection unchanged.
        boolean ret = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                android.util.Log.v("MainView", "---ACTION_UP");
                if (mListener != null) {
                    mListener.onItemClick(mPressedSection);
                }

                mPressedSection = -1;
                invalidate();
                break;
            } case MotionEvent.ACTION_DOWN: {
                android.util.Log.v("MainView", "---ACTION_DOWN---");
                // Hit-test once on press and redraw to show the highlight.
                mPressedSection = getPressSection(event);
                invalidate();
                break;
            } case MotionEvent.ACTION_MOVE: {
                android.util.Log.v("MainView", "---ACTION_MOVE---" + event.getY());
                break;
            } default:
                ret = super.onTouchEvent(event);
                break;
        }
        return ret;
    }

    /*
     * 取消按下的图片效果
     */
    private void onPressCancelled() {
        mPressedSection = -1;
        invalidate();
        android.util.Log.v("onPressCancelled", "---ACTION_MOVE_FINISHED---");
    }

    /*
     * 判断点在哪个扇形区域
     */
    private int getPressSection(MotionEvent event) {
        // Works with squared distances to avoid square roots. Within 0.4r is the centre. Otherwise
        // the point must lie inside radius r and on the right side of the centre, and dy² is
        // compared with 3·dx² to test whether the angle from horizontal is under or over 60° (tan
        // 60° = √3). Points exactly on a divider or at y = mRadius match no branch and give -1.
        int section = -1;
        float curX = event.getX();    //x，y相对于事件的event左上角移动坐标。
        float curY = event.getY();
        // 扇形区域为0中心小圆
        if ((curX - mRadius) * (curX - mRadius) + (mRadius - curY)
                * (mRadius - curY) < (0.16 * mRadius * mRadius)) {
            // 0.16·r² equals (0.4r)², the same radius as INNER_PREPORTION.
            section = 0;
        // 扇形区域为1 右 - 上
        } else if ((curX - mRadius) * (curX - mRadius) + (mRadius - curY)
                * (mRadius - curY) < (mRadius * mRadius)
                && ((xLength + mRadius) < curX)
                && (curY < mRadius)
                && ((mRadius - curY) * (mRadius - curY) < 3f * (curX - mRadius)
                * (curX - mRadius))) {
            // Example with r = 540: a touch at (800, 400) has dx = 260 and dy = 140. Then 87200
            // lies between 46656 and 291600, x > 648, y < 540 and 19600 < 202800, so the touch is
            // section 1.
            section = 1;
        // 扇形区域为2 上
        } else if ((curX - mRadius) * (curX - mRadius) + (mRadius - curY)
                * (mRadius - curY) < (mRadius * mRadius)
                && ((mRadius - yLength) > curY)
                && (outPoints[1][0] < curX) && (curX < outPoints[0][0])
                && ((mRadius - curY) * (mRadius - curY) > 3f * (curX - mRadius)
                * (curX - mRadius))) {
            // The top and bottom sectors also bound x by the divider endpoints 0.5r and 1.5r, and
            // require y to lie more than √3·0.2r from the centre.
            section = 2;
        // 扇形区域为3 左 - 上
        } else if ((curX - mRadius) * (curX - mRadius) + (mRadius - curY)
                * (mRadius - curY) < (mRadius * mRadius)
                && ((mRadius - xLength) > curX)
                && (curY < mRadius)
                && ((mRadius - curY) * (mRadius - curY) < 3f * (curX - mRadius)
                * (curX - mRadius))) {
            section = 3;
        // 扇形区域为4 左 - 下
        } else if ((curX - mRadius) * (curX - mRadius) + (mRadius - curY)
                * (mRadius - curY) < (mRadius * mRadius) && ((mRadius - xLength) > curX)
                && (curY > mRadius) && ((mRadius - curY) * (mRadius - curY) < 3f * (curX
                - mRadius) * (curX - mRadius))) {
            section = 4;
        // 扇形区域为5 下
        } else if ((curX - mRadius) * (curX - mRadius) + (mRadius - curY)
                * (mRadius - curY) < (mRadius * mRadius)
                && ((mRadius + yLength) < curY)
                && (outPoints[2][0] < curX) && (curX < outPoints[3][0])
                && ((mRadius - curY) * (mRadius - curY) > 3f * (curX - mRadius)
                * (curX - mRadius))) {
            section = 5;
        // 扇形区域为6 右 - 下
        } else if ((curX - mRadius) * (curX - mRadius) + (mRadius - curY)
                * (mRadius - curY) < (mRadius * mRadius)
                && ((mRadius + xLength) < curX)
                && (curY > mRadius)
                && ((mRadius - curY) * (mRadius - curY) < 3f * (curX - mRadius)
                * (curX - mRadius))) {
            section = 6;
        } else {
            // 不在任何扇形区域
            section = -1;
        }
        return section;
    }

    // 设置内容区域某一项被点击的监听器
    public void setOnclickListener(OnItemClickListener listener) {
        // Holds one listener, and a later call replaces it. With null, ACTION_UP notifies no one.
        this.mListener = listener;
    }

    // 设置内容区域某一项被点击的回调接口
    public interface OnItemClickListener {
        /**
         * position is 0 for the centre, 1..6 for the outer sectors, or -1 for a press outside
         * them.
         */
        void onItemClick(int position);
    }

    /**
     * 画图标
     *
     * @param canvas
     */
    private void drawBitmap(Canvas canvas) {
        for(int i=0; i<7; i++) {
            Item item = itemList.get(i);
            // A null source rect scales the whole bitmap into the square icon rect, stretching it
            // if its aspect ratio differs.
            canvas.drawBitmap(item.getBitmap(), null, mIconRects[i], null);
        }
    }

    /** 画文字 */
    private void drawText(Canvas canvas, int pressedSection) {
        // Only the pressed section's label gets the pressed colour. offsetX centres the measured
        // text width within the icon width, so a label wider than mContentWidth gets a negative
        // offset and extends equally past both sides.
        for (int i = 0; i < secCenterPoints.length; i++) {
            if (i == pressedSection) {
                mTextPaint.setColor(mTextColorPressed);
            } else {
                mTextPaint.setColor(mTextColor);
            }
            String text = itemList.get(i).getText();
            float offsetX;

            float textWidth;
            textWidth = mTextPaint.measureText(text);
            offsetX = (mContentWidth - textWidth) / 2;
            Rect rect = new Rect();
            mTextPaint.getTextBounds(text, 0, text.length(), rect);
            canvas.drawText(text, mTextStartPoints[i][0] + offsetX, mTextStartPoints[i][1], mTextPaint);
        }
    }
}
