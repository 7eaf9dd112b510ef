/*
 * Holds the title, content, link and image of one share; ShareManager reads these package-private
 * fields directly, and its directShare sends no image.
 */
package com.lf.tools.share;

public class ShareBean {

    String mTitle;
    String mContent;
    String mUrl;
    ShareImage mImage;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setImage(ShareImage image) {
        mImage = image;
    }
}
