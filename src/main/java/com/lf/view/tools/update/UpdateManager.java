/*
 * Checks for a newer app version: checkUpdate runs a BeanNetLoader over the given download task,
 * keeps the response JSON as the bean, and when the result arrives compares its version_code with
 * the installed one. A newer code opens an offer dialog; otherwise only a manual check shows a
 * toast. release dismisses that dialog and drops the activity, after which a late result is
 * ignored.
 */
package com.lf.view.tools.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;

import org.json.JSONObject;

/**
 * Asks the backend for the newest version ({"version_code","version_name","des","url"}); when it is
 * newer than the app's, a dialog offers it and its download button opens the offered address.
 */
public class UpdateManager {

	private Activity mActivity;
	private AlertDialog mDialog;

	public UpdateManager(Activity activity) {
		mActivity = activity;
	}

	/**
	 * @param auto an automatic check says nothing when there is no newer version
	 */
	public void checkUpdate(final DownloadCheckTask task, final boolean auto) {
		new BeanNetLoader(mActivity, null) {
			@Override
			public Object onParseBean(JSONObject json) {
				return json;
			}

			@Override
			protected DownloadCheckTask initDownloadTask() {
				return task;
			}

			@Override
			protected void broadcast(boolean status, String message) {
				if (mActivity == null || mActivity.isFinishing()) {
					return;
				}
				// The cast relies on onParseBean returning the JSON object itself as the bean.
				JSONObject version = (JSONObject) get();
				// optInt reads a missing version_code as 0, which is never newer than an installed
				// code of 0 or more; remote 12 against installed 11 offers the update.
				if (status && version.optInt("version_code") > getVersionCode()) {
					offer(version);
				} else if (!auto) {
					// On success with no newer version the toast says it is already the latest
					// version; on failure it shows the loader's message.
					Toast.makeText(mActivity, status ? "已是最新版本" : message, Toast.LENGTH_SHORT).show();
				}
			}
		}.loadResource(null, null);
	}

	private int getVersionCode() {
		try {
			// Reads the installed versionCode; if the app's own package is not found, 0 is used,
			// so any positive remote code counts as newer.
			return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void offer(final JSONObject version) {
		// The dialog is kept in mDialog so release can dismiss it; the negative button only closes
		// it.
		mDialog = new AlertDialog.Builder(mActivity)
				.setTitle("发现新版本 " + version.optString("version_name"))
				.setMessage(version.optString("des"))
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the offered url with ACTION_VIEW, leaving the download to
						// whichever app handles that address.
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.optString("url"))));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	public void release() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		// With the activity nulled, a result that arrives later returns early in broadcast.
		mActivity = null;
	}
}
