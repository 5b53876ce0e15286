/*
 * Draws a round check box whose fill and tick grow and fade with mFraction between 0 and 1.
 * setChecked either jumps the fraction to its end value or animates it over 200 ms, and every
 * change of the fraction redraws the view. The built-in click listener toggles with animation;
 * setting another OnClickListener replaces it, because a View keeps only one.
 */
package pelvirel.smklib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形选择框：选中为蓝底白勾，未选中为灰圈。
 * 未设置点击监听时点击自己切换；设置了监听的调用方在onClick里自己调用setChecked。
 */
public class CustomCheckBox extends View {
    private boolean mChecked;
    // 勾和底色的显示比例，0未选中，1选中
    private float mFraction;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTick = new Path();

    public CustomCheckBox(Context context) {
        this(context, null);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked notifies no listener, so callers read isChecked when they need the
                // state.
                setChecked(!mChecked, true);
            }
        });
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    public void setChecked(boolean checked, boolean animate) {
        mChecked = checked;
        float end = checked ? 1f : 0f;
        if (animate) {
            // mChecked changes at once; only the drawn fraction lags behind during the 200 ms.
            ValueAnimator animator = ValueAnimator.ofFloat(mFraction, end);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mFraction = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            mFraction = end;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 22 dp square, e.g. 44 px at density 2, unless the parent's spec forces
        // another size.
        int size = (int) (22 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The 2 px inset keeps the 3 px grey ring from being clipped at the edges; a 44 px view
        // gives r = 20.
        float r = Math.min(cx, cy) - 2;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.parseColor("#BBBBBB"));
        canvas.drawCircle(cx, cy, r, mPaint);
        if (mFraction > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#49CEFF"));
            // The blue disc grows from the centre with the fraction and covers the grey ring's
            // interior.
            canvas.drawCircle(cx, cy, r * mFraction, mPaint);
            mTick.reset();
            // The tick points scale with r: for r = 20 they run (cx-10, cy), (cx-2, cy+8), (cx+10,
            // cy-7), stroked 4 px wide.
            mTick.moveTo(cx - r * 0.5f, cy);
            mTick.lineTo(cx - r * 0.1f, cy + r * 0.4f);
            mTick.lineTo(cx + r * 0.5f, cy - r * 0.35f);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(r * 0.2f);
            mPaint.setColor(Color.WHITE);
            mPaint.setAlpha((int) (255 * mFraction));
            canvas.drawPath(mTick, mPaint);
            // The next draw reuses this paint, so full opacity is restored here.
            mPaint.setAlpha(255);
        }
    }
}
