/*
 * Holds one help entry: a title, plus a second string that HelpManager fills from the entry's
 * message element.
 */
package com.briroza.findplug.tool.help;

public class HelpBean {
	private String mTitle;
	private String mWebUri;

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setWebUri(String webUri) {
		mWebUri = webUri;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getWebUri() {
		return mWebUri;
	}
}
