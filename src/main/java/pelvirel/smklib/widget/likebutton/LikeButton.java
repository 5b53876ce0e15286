/*
 * A heart-shaped view that draws itself from a Path and toggles a liked state on click. setLiked
 * sets both the state and whether clicks may change it, then redraws. onClick flips the state only
 * when toggling is allowed and bounces only on the turn to liked. It then always reports the
 * current state to the OnLikeListener. onMeasure asks for a 24 dp square, and onDraw scales the
 * heart to the padded area.
 */
package pelvirel.smklib.widget.likebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 收藏按钮（心形）：收藏时为红色实心，未收藏为灰色空心。
 * 可切换时（如已登录）点击会切换状态并弹跳一下；每次点击都回调OnLikeListener。
 */
public class LikeButton extends View implements View.OnClickListener {
    private boolean isLiked;
    /**
     * Defaults to true, so a button that is never passed to setLiked toggles on click.
     */
    private boolean canToggle = true;
    private OnLikeListener likeListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mHeart = new Path();

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view listens to its own clicks, so calling setOnClickListener from outside would
        // replace the toggling.
        setOnClickListener(this);
    }

    /**
     * @param liked     是否已收藏
     * @param canToggle 点击时是否切换状态（未登录时传false，只回调）
     */
    public void setLiked(boolean liked, boolean canToggle) {
        this.isLiked = liked;
        this.canToggle = canToggle;
        invalidate();
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    @Override
    public void onClick(View v) {
        if (canToggle) {
            isLiked = !isLiked;
            invalidate();
            // Only the turn to liked bounces, from 60% back to full size over 250 ms. Un-liking
            // just redraws.
            if (isLiked) {
                setScaleX(0.6f);
                setScaleY(0.6f);
                animate().scaleX(1f).scaleY(1f).setDuration(250).start();
            }
        }
        // Also called when toggling is off, with the unchanged state, so the listener hears taps
        // that changed nothing.
        if (likeListener != null) {
            likeListener.liked(this, isLiked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is 24 dp in px, so 48 at density 2.0. resolveSize uses it for wrap_content but
        // gives way to an exact spec or a smaller at-most spec.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The heart takes 90% of the smaller side and is centred. A 48 x 60 content area gives s =
        // 43.2, an x offset of 2.4 and a y offset of 8.4.
        float s = Math.min(w, h) * 0.9f;
        float x = getPaddingLeft() + (w - s) / 2, y = getPaddingTop() + (h - s) / 2;
        mHeart.reset();
        // The path starts at the bottom tip and draws the left lobe, then the right lobe back to
        // the tip. Control points reach 10% outside the square on each side.
        mHeart.moveTo(x + s / 2, y + s * 0.95f);
        mHeart.cubicTo(x - s * 0.1f, y + s * 0.5f, x + s * 0.1f, y - s * 0.05f, x + s / 2, y + s * 0.25f);
        mHeart.cubicTo(x + s * 0.9f, y - s * 0.05f, x + s * 1.1f, y + s * 0.5f, x + s / 2, y + s * 0.95f);
        if (isLiked) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#FF4A4A"));
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            // The outline width scales with the heart at 8% of s.
            mPaint.setStrokeWidth(s * 0.08f);
            mPaint.setColor(Color.parseColor("#999999"));
        }
        canvas.drawPath(mHeart, mPaint);
    }
}
