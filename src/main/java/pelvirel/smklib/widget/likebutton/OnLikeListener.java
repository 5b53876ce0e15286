/*
 * LikeButton uses this callback to report each tap, together with the state after it.
 */
package pelvirel.smklib.widget.likebutton;

/**
 * 点击收藏按钮的回调，isLiked为点击后的状态
 */
public interface OnLikeListener {
    void liked(LikeButton likeButton, boolean isLiked);
}
