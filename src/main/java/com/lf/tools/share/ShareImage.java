package com.lf.tools.share;

import android.content.Context;

/**
 * 分享图片: the address of the image that goes with a share.
 */
public class ShareImage {

    final String mImageUrl;

    public ShareImage(Context context, String imageUrl) {
        mImageUrl = imageUrl;
    }
}
