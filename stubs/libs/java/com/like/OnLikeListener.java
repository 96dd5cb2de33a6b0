// Stand-in for the LikeButton library's OnLikeListener (library not served): told when a tap
// likes or unlikes the button.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
