// Stand-in for the LikeButton library's OnAnimationEndListener (library not served): told when
// the button's tap animation has finished.
package com.like;

public interface OnAnimationEndListener {
    void onAnimationEnd(LikeButton likeButton);
}
