/*
 * Base activity for a tab bar of pages that share one container. onCreate sets the subclass layout
 * and lets initPage register pages in order through addPage. It then gives the GridView tab bar
 * one column per page and selects page 0. The lists mTitles, mIcons and mPages share indexes, so a
 * tab's title, icon and fragment are all found by position. Selecting a tab adds its fragment on
 * first use and shows it afterwards, and hides every other added page, so pages keep their state
 * across switches. checkClipBoard separately offers clipboard text for a coupon search in a
 * dialog.
 */
package com.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lf.app.App;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A host of pages with a tab bar: the subclass lays out getContentView() (with the page container
 * main_layout_content), adds its pages in initPage() and gives the tab bar in getTab().
 */
public abstract class TabClickActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

	private static final String TAG_CLIPBOARD = "TAG_CLIPBOARD";

	/**
	 * Parallel to mIcons and mPages. addPage appends to all three together, so their sizes stay
	 * equal.
	 */
	private ArrayList<String> mTitles = new ArrayList<String>();
	private ArrayList<String> mIcons = new ArrayList<String>();
	private ArrayList<Fragment> mPages = new ArrayList<Fragment>();
	/**
	 * -1 until the first clickPosition, so no tab is activated before then.
	 */
	private int mCurrent = -1;
	private BaseAdapter mTabAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentView());
		initPage();
		GridView tab = getTab();
		// The column count is fixed here, so pages must all be added in initPage. A page added
		// later would get no column of its own.
		tab.setNumColumns(mPages.size());
		mTabAdapter = new TabAdapter();
		tab.setAdapter(mTabAdapter);
		tab.setOnItemClickListener(this);
		// Page 0 is the default selection. With no pages, the transaction is empty and no tab is
		// marked.
		clickPosition(0);
	}

	protected abstract void initPage();

	protected abstract int getContentView();

	public abstract GridView getTab();

	/**
	 * Adds a page; its tab shows the title and the drawable of that name, selected while chosen.
	 */
	protected void addPage(String title, String icon, Fragment page) {
		// Must run from initPage, before onCreate builds the tab adapter and sets the column
		// count.
		mTitles.add(title);
		mIcons.add(icon);
		mPages.add(page);
	}

	/**
	 * Shows the page at the position and marks its tab.
	 */
	public void clickPosition(int position) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < mPages.size(); i++) {
			Fragment page = mPages.get(i);
			// Three cases: the chosen page is added on its first selection and shown after that;
			// any other added page is hidden; pages never added are left alone.
			if (i == position && !page.isAdded()) {
				transaction.add(App.id("main_layout_content"), page);
			} else if (i == position) {
				transaction.show(page);
			} else if (page.isAdded()) {
				transaction.hide(page);
			}
		}
		// commitAllowingStateLoss lets a tap that comes after onSaveInstanceState go through, at
		// the cost that this switch may not survive a restore.
		transaction.commitAllowingStateLoss();
		mCurrent = position;
		// Redraws the tabs so that getView moves the activated state to mCurrent.
		mTabAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		clickPosition(position);
	}

	/**
	 * Text on the clipboard that the app did not copy itself (prefs coupon_clipboard) is offered
	 * for a coupon search.
	 */
	protected void checkClipBoard() {
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = cm.getPrimaryClip();
		// Only the first clip item is read. An empty clipboard gives null, and an item without
		// text gives null text.
		final CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
		SharedPreferences sp = getSharedPreferences("coupon_clipboard", Context.MODE_PRIVATE);
		// The stored values are compared exactly, so text that differs only in whitespace still
		// opens the dialog.
		if (TextUtils.isEmpty(text) || text.toString().equals(sp.getString("clipboard", ""))
				|| text.toString().equals(sp.getString("clipboard_wx", ""))) {
			return;
		}
		View layout = LayoutInflater.from(this).inflate(App.layout("dialog_clipboard"), null);
		HashMap<Integer, String> idAndContents = new HashMap<Integer, String>();
		idAndContents.put(App.id("dialog_clipboard_content"), text.toString());
		idAndContents.put(App.id("dialog_first"), "");
		idAndContents.put(App.id("dialog_second"), "");
		// The tag identifies this dialog to DialogManager, so onCancel below closes the same one.
		DialogManager.getDialogManager().onShow(this, layout, idAndContents, TAG_CLIPBOARD, new DialogClickListener() {
			@Override
			public void onDialogItemClick(View v, String tag) {
				// dialog_first starts a search using the clipboard text as both the query word and
				// the title.
				if (v.getId() == App.id("dialog_first")) {
					Intent intent = new Intent(TabClickActivity.this, SearchActivity.class);
					intent.putExtra("word", text.toString());
					intent.putExtra("title", text.toString());
					startActivity(intent);
				}
				// Any click other than on the content text closes the dialog, including the click
				// that starts the search.
				if (v.getId() != App.id("dialog_clipboard_content")) {
					DialogManager.getDialogManager().onCancel(TabClickActivity.this, TAG_CLIPBOARD);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Called before super.onDestroy so that DialogManager can handle the dialogs it showed for
		// this activity.
		DialogManager.getDialogManager().onDestory(this);
		super.onDestroy();
	}

	private class TabAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public Object getItem(int position) {
			return mPages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(TabClickActivity.this).inflate(App.layout("qq_layout_main_tab"), parent, false);
			}
			((TextView) convertView.findViewById(App.id("main_tab_title"))).setText(mTitles.get(position));
			((ImageView) convertView.findViewById(App.id("main_tab_icon"))).setImageDrawable(App.drawable(mIcons.get(position)));
			// Marks the chosen tab as activated; the row layout decides how that looks.
			convertView.setActivated(position == mCurrent);
			return convertView;
		}
	}
}
