/*
 * Draws three translucent sine-wave bands that scroll sideways near the bottom of the view, and
 * keeps them moving by redrawing about every 30 ms. onSizeChanged samples one full sine period
 * across the view width into mYPositions. Each onDraw rotates that array by a separate offset for
 * each band into three scratch arrays and draws one vertical line per pixel column for each band.
 * It then advances the offsets and posts a delayed redraw. The loop continues only while isDraw is
 * true, so setIsDraw(false) stops it after the next frame.
 */
package com.bravemex.qdingding.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.bravemex.qdingding.ui.utils.UiUtils;

/**
 * 仿水波纹动画效果
 */
public class DynamicWaveView extends View {

    /**
     * Low-alpha (0x20) white. The three bands overlap, so the fill becomes more opaque where they
     * stack.
     */
    private static final int WAVE_PAINT_COLOR = 0x20FFFFFF;
    /**
     * Wave amplitude in raw pixels. Unlike the speeds, it is not converted from dp.
     */
    private static final float STRETCH_FACTOR_A = 22;

    private static final int OFFSET_Y = 0;
    /**
     * Per-frame shift of each band in dp, converted to px in the constructor. At density 2 the
     * bands move 14, 10 and 20 px per frame.
     */
    private static final int TRANSLATE_X_SPEED_ONE = 7;
    private static final int TRANSLATE_X_SPEED_TWO = 5;
    private static final int TRANSLATE_X_SPEED_Three = 10;
    private int mXOffsetSpeedOne;
    private int mXOffsetSpeedTwo;
    private int mXOffsetSpeedThree;
    /**
     * Current shift of each band into mYPositions. The wrap checks in onDraw keep it between 0 and
     * mTotalWidth whenever a frame is drawn.
     */
    private int mXOneOffset;
    private int mXTwoOffset;
    private int mXTHreeOffset;
    private int mTotalWidth, mTotalHeight;
    /**
     * Holds one sine period sampled once per pixel column, with length mTotalWidth. The three
     * reset arrays hold rotated copies of it and are rewritten every frame.
     */
    private float[] mYPositions;
    private float[] mResetOneYPositions;
    private float[] mResetTwoYPositions;
    private float[] mResetThreeYPositions;
    private float mCycleFactorW;
    private Paint mWavePaint;
    private DrawFilter mDrawFilter;

    private boolean isDraw = true; //是否开播动画
    /**
     * Bound to the thread that constructs the view; used only to schedule the next frame.
     */
    private Handler handler = new Handler();

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            //重新绘制波纹
            postInvalidate();
        }
    };

    public DynamicWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //将dp转化成px，用户屏幕分辨率适配
        mXOffsetSpeedOne = UiUtils.dipToPx(context, TRANSLATE_X_SPEED_ONE);
        mXOffsetSpeedTwo = UiUtils.dipToPx(context, TRANSLATE_X_SPEED_TWO);
        mXOffsetSpeedThree = UiUtils.dipToPx(context, TRANSLATE_X_SPEED_Three);
        // 初始化波纹的画笔
        mWavePaint = new Paint();
        // 去除画笔锯齿
        mWavePaint.setAntiAlias(true);
        // 设置画笔风格
        mWavePaint.setStyle(Paint.Style.FILL);

        mWavePaint.setColor(WAVE_PAINT_COLOR);
        // 从canvas层面去除绘制时锯齿
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The next frame is scheduled, with a 30 ms delay at the end of this block, only while the
        // flag is true. Turning it off ends the loop at the next draw, which paints nothing.
        if (this.isDraw) {
            canvas.setDrawFilter(mDrawFilter);
            // Rotate the base wave before drawing, so each band appears shifted left by its own
            // offset.
            resetPositonY();
            // Each column gets a vertical line from the wave height down to the bottom edge, which
            // fills the area under the curve. The top is mTotalHeight − y − 400 with y = 22·sin −
            // 310. At column 0 (sin 0) that is mTotalHeight − 90, and the crest swings 22 px
            // around it.
            for (int i = 0; i < mTotalWidth; i++) {
                // 绘制第一条波纹
                canvas.drawLine(i, mTotalHeight - mResetOneYPositions[i]-400, i,
                        mTotalHeight, mWavePaint);

                // 绘制第二条波纹
                canvas.drawLine(i, mTotalHeight - mResetTwoYPositions[i]-400, i,
                        mTotalHeight, mWavePaint);

                // 绘制第三条波纹
                canvas.drawLine(i, mTotalHeight - mResetThreeYPositions[i]-400,
                        i, mTotalHeight, mWavePaint);

            }

            // 改变三条波纹的移动点
            mXOneOffset += mXOffsetSpeedOne;
            mXTwoOffset += mXOffsetSpeedTwo;
            mXTHreeOffset += mXOffsetSpeedThree;

            // 当走完一个周期
            if (mXOneOffset >= mTotalWidth) {
                mXOneOffset = 0;
            }
            if (mXTwoOffset > mTotalWidth) {
                mXTwoOffset = 0;
            }
            if (mXTHreeOffset > mTotalWidth) {
                mXTHreeOffset = 0;
            }

            // 引发view的重新绘制
            handler.postDelayed(runnable, 30);
        }

    }

    /**
     * With true, the redraw restarts the self-scheduling loop in onDraw. With false, that redraw
     * draws nothing and schedules nothing.
     */
    public void setIsDraw(boolean isDraw) {
        this.isDraw = isDraw;
        postInvalidate();
    }

    /**
     * 重置y轴坐标，此处实现左移一定距离的效果
     */
    private void resetPositonY() {
        // 将周期定为view总宽度
        int yOneInterval = mYPositions.length - mXOneOffset;
        // 用mResetOneYPositions来存放y轴数据，为了避免在同一内存区域进行拷贝错误
        System.arraycopy(mYPositions, mXOneOffset, mResetOneYPositions, 0,
                yOneInterval);

        // Second half of the rotation, where the first offset samples wrap to the end. With width
        // 100 and offset 30, indices 30..99 land at 0..69 and indices 0..29 land at 70..99.
        System.arraycopy(mYPositions, 0, mResetOneYPositions, yOneInterval,
                mXOneOffset);

        // Same rotation for band two, then for band three, each with its own offset.
        int yTwoInterval = mYPositions.length - mXTwoOffset;
        System.arraycopy(mYPositions, mXTwoOffset, mResetTwoYPositions, 0,
                yTwoInterval);
        System.arraycopy(mYPositions, 0, mResetTwoYPositions, yTwoInterval,
                mXTwoOffset);

        int yThreeInterval = mYPositions.length - mXTHreeOffset;
        System.arraycopy(mYPositions, mXTHreeOffset, mResetThreeYPositions, 0,
                yThreeInterval);
        System.arraycopy(mYPositions, 0, mResetThreeYPositions, yThreeInterval,
                mXTHreeOffset);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 记录下view的宽高
        mTotalWidth = w;
        // The arrays are reallocated on every size change, so the per-column loops always match
        // the current width. mCycleFactorW = 2π / width makes columns 0..width−1 cover exactly one
        // period, so the rotated copies join without a seam. Each base sample, 22·sin − 310, lies
        // between −332 and −288.
        mTotalHeight = h;
        // 用于保存原始波纹的y值
        mYPositions = new float[mTotalWidth];
        // 用于保存波纹一的y值
        mResetOneYPositions = new float[mTotalWidth];
        // 用于保存波纹二的y值
        mResetTwoYPositions = new float[mTotalWidth];
        // 用于保存波纹三的y值
        mResetThreeYPositions = new float[mTotalWidth];
        // 将周期定为view总宽度
        mCycleFactorW = (float) (2 * Math.PI / mTotalWidth);

        // 得到原始波纹的y值，后面将根据这些值来画出三条线

        for (int i = 0; i < mTotalWidth; i++) {
            //获取所用正弦值
            double sinA = Math.sin(mCycleFactorW * i);
            // 利用正弦型函数得到y值
            mYPositions[i] = (float) (OFFSET_Y + STRETCH_FACTOR_A * sinA)-310;
        }
    }


}
