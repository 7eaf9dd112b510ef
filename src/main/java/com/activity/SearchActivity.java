/*
 * Runs a coupon search screen with two states. The entry state shows the text field, the saved
 * search history and the soft keyboard. The results state shows a SearchContentFragment and a row
 * of four sort tabs. If the intent carries any query extras, onCreate goes straight to results;
 * otherwise it shows the entry state. The keyboard action, the search button and a history row all
 * go through goToSearch, which saves the term and builds an encoded word parameter. goToLoad is
 * the only path that feeds the fragment, shows the results views and checks the matching tab.
 */
package com.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.tools.BaseActivity;
import com.activity.view.EditTextHelper;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.logic.search.SearchHistory;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.MyImageButton;
import com.my.coupon.adapter.SearchHistoryAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, TextView.OnEditorActionListener {
	/**
	 * Indexed the same way as the four tabs, so a tab position gives its sort value and indexOf
	 * maps a sort value back to a tab; index 0 is the empty key, meaning no sort parameter.
	 */
	private ArrayList<String> mSortKeys = new ArrayList<String>();
	private SearchHistory mSearchHistory;
	
	Handler handler = new Handler();
	/**
	 * Looks up the edit field each time it runs and is posted with a delay from showSearch, so the
	 * keyboard opens only after the entry views are made visible.
	 */
	Runnable showInputRunnable = new Runnable() {
		@Override
		public void run() {
			EditText editText = (EditText) findViewById(App.id("edit_edit"));
	        //调用系统输入法
	        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(App.layout("qq_activity_search"));
		
		EditText editText = (EditText)findViewById(App.id("edit_edit"));
		editText.setOnEditorActionListener(this);
		editText.setOnClickListener(this);
		
		// An optional "title" extra only replaces the field's hint; clicking the field later
		// resets the hint to the standard search hint.
		String header = getIntent().getStringExtra("title");
		if(header != null && header.length() > 0) {
			editText.setHint(header);
		}
		
		EditTextHelper.init(this, findViewById(App.id("search_layout_search")));
		
		findViewById(App.id("search_button_back")).setOnClickListener(this);
		findViewById(App.id("search_button_search")).setOnClickListener(this);
		
		GridView tabLayout = (GridView)findViewById(App.id("search_grid_tab"));
		ArrayList<String> tabs = new ArrayList<String>();
		
		tabs.add(App.string("search_tab_1"));
		tabs.add(App.string("search_tab_2"));
		tabs.add(App.string("search_tab_3"));
		tabs.add(App.string("search_tab_4"));
		tabLayout.setAdapter(new TabAdapter(this, tabs));
		// Single choice mode lets setItemChecked mark one tab at a time; the first tab starts
		// checked, matching the empty sort key.
		tabLayout.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		tabLayout.setSelection(0);
		tabLayout.setItemChecked(0, true);
		tabLayout.setOnItemClickListener(this);
		
		
		mSortKeys.add("");
		mSortKeys.add("sale");
		mSortKeys.add("highpricecoupon");
		mSortKeys.add("lowgoodprice");

	    // 加载搜索记录
		mSearchHistory = new SearchHistory();
		
		ListView historyList = (ListView)findViewById(App.id("search_list_history"));
		// Adding a footer makes the ListView wrap its adapter in a HeaderViewListAdapter, which is
		// why the history adapter is later unwrapped before notifyDataSetChanged; the clear button
		// lives in this footer, so it is found through the list.
		historyList.addFooterView(View.inflate(this, App.layout("qq_layout_search_history_clear"), null));
		historyList.setOnItemClickListener(this);
		SearchHistoryAdapter historyAdapter = new SearchHistoryAdapter(this, mSearchHistory.getHistory(App.mContext));
		historyList.setAdapter(historyAdapter);
		historyList.findViewById(App.id("search_history_layout_clear")).setOnClickListener(this);
		
		LoadParam lp = new LoadParam();
		StringBuffer sbFromWhere = new StringBuffer();
		ArrayList<String> keys = new ArrayList<String>();
		keys.add("word");
		keys.add("sort");
		keys.add("price_above");
		keys.add("price_below");
		keys.add("classify_id");
		
		keys.add("sale");
		keys.add("highpricecoupon");
		keys.add("lowgoodprice");
		
		// For each extra present, the raw value is appended to the fallback source label and the
		// URL-encoded value goes into the load params; pairs are joined with no separator, so
		// word=shoes and sort=sale give "word=shoessort=sale".
		for(String key : keys) {
			String value = getIntent().getStringExtra(key);
			if(value != null) {
				sbFromWhere.append(key).append("=").append(value);
				try {
					value = URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				lp.addParams(key, value);
			}
		}
		
		String from_where = getIntent().getStringExtra("fromwhere");
		// An explicit, non-empty "fromwhere" extra takes priority over the label built from the
		// other extras.
		if(from_where == null || from_where.equals("")) {
			from_where = sbFromWhere.toString();
		}
		
		// Any recognised extra opens results directly; with none, the entry state with history and
		// keyboard is shown.
		if(lp.getParams().size() > 0) {
			goToLoad(from_where, lp);
		}else {
			showSearch();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(parent.getId() == App.id("search_list_history") ) {
			String searchText = (String)parent.getAdapter().getItem(position);
			EditText editText = (EditText)findViewById(App.id("edit_edit"));
			editText.setText(searchText);
			goToSearch();
		}else if(parent.getId() == App.id("search_grid_tab")) {
			// A tab click reloads only after a search has put params into the fragment. The
			// fragment's own LoadParam object is changed in place, so the new sort stays with it.
			SearchContentFragment fragment = (SearchContentFragment)getSupportFragmentManager().findFragmentById(App.id("search_layout_coupons"));
			LoadParam lp = fragment.getLoadParam();
			if(lp.getParams().size() > 0) {
				// Tab 0 removes the sort key instead of sending an empty value.
				if("".equals(mSortKeys.get(position))) {
					lp.getParams().remove("sort");
				}else {
					lp.addParams("sort", mSortKeys.get(position));
				}
				// The fragment's own parameters are passed back in, with the source label that the
				// search ran with.
				goToLoad(lp.getParams().get("from_where"), lp);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId() == App.id("search_button_back")) {
			EditText editText = (EditText)findViewById(App.id("edit_edit"));
			//得到InputMethodManager的实例
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);//隐藏键盘
			
			finish();
		}else if(view.getId() == App.id("search_button_search")) {
			goToSearch();
		}else if(view.getId() == App.id("edit_edit")) {
			// 点击输入框后显示键盘
			EditText editText = (EditText)findViewById(App.id("edit_edit"));
			editText.setHint(App.string("search_search_hint"));
			
			showSearch();
		}else if(view.getId() == App.id("search_history_layout_clear")) {
			// Clears the stored history, hides the list and refreshes the wrapped adapter so it
			// shows the cleared data.
			mSearchHistory.clear(App.mContext);
			ListView historyList = (ListView)findViewById(App.id("search_list_history"));
			historyList.setVisibility(View.GONE);
			((SearchHistoryAdapter)((HeaderViewListAdapter)historyList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		}
	}
	
	private void goToSearch() {
		EditText editText = (EditText)findViewById(App.id("edit_edit"));
		String searchText = editText.getText().toString();
		
		// An empty field does nothing, so empty terms are never saved to history or searched.
		if(searchText == null || searchText.length() == 0) {
			return;
		}
		
		// History stores the term as typed; only the copy sent as the word parameter is
		// URL-encoded.
		mSearchHistory.addHistory(App.mContext, searchText);
		LoadParam lp = new LoadParam();
		try {
			searchText = URLEncoder.encode(searchText, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		lp.addParams("word", searchText);
		
		goToLoad("search", lp);
	}
	
	/**
	 * Every result load passes through here: it hides history, starts the fragment's search, shows
	 * the results and tabs, checks the tab, hides the keyboard and logs the event.
	 */
	private void goToLoad(String from, LoadParam lp) {
		ListView historyList = (ListView)findViewById(App.id("search_list_history"));
		historyList.setVisibility(View.GONE);
		((SearchHistoryAdapter)((HeaderViewListAdapter)historyList.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		
		SearchContentFragment fragment = (SearchContentFragment)getSupportFragmentManager().findFragmentById(App.id("search_layout_coupons"));
		fragment.searchData(from, lp);
		
		findViewById(App.id("search_layout_coupons")).setVisibility(View.VISIBLE);
		
		GridView tabLayout = (GridView)findViewById(App.id("search_grid_tab"));
		tabLayout.setVisibility(View.VISIBLE);
		String sort = lp.getParams().get("sort");
		// A missing sort gives indexOf(null) = -1, which falls back to tab 0; "sale" gives 1 and
		// checks the second tab.
		int selection = mSortKeys.indexOf(sort);
		if(selection < 0 || selection > 3) {
			selection = 0;
		}
		tabLayout.setSelection(selection);
		tabLayout.setItemChecked(selection, true);
		
		// 切换fragment后需要先隐藏键盘
		EditText editText = (EditText)findViewById(App.id("edit_edit"));
		//得到InputMethodManager的实例
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);//隐藏键盘
		
		DataCollect.getInstance(App.mContext).addEvent(this, App.string("collect_search_coupon"), "all");
	}
	
	private void showSearch() {
		// With no history the list becomes INVISIBLE rather than GONE, so it still takes up its
		// layout space.
		if(mSearchHistory.getHistory(App.mContext).size() > 0) {
			findViewById(App.id("search_list_history")).setVisibility(View.VISIBLE);
		}else {
			findViewById(App.id("search_list_history")).setVisibility(View.INVISIBLE);
		}
		
		findViewById(App.id("search_layout_coupons")).setVisibility(View.GONE);
		findViewById(App.id("search_grid_tab")).setVisibility(View.GONE);
	    
		// 延时软键盘
		handler.postDelayed(showInputRunnable, 200);
	}
	
	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		boolean result = false;
		// Returns true only for the search action, so the IME keeps its default handling for other
		// actions.
		if(actionId == EditorInfo.IME_ACTION_SEARCH) {
			goToSearch();
			result = true;
		}
		return result;
	}
	
	/**
	 * Passes 0 as the resource id because getView inflates its own tab layout; the ViewHolder
	 * stored in the view's tag caches the text view when rows are reused.
	 */
	public class TabAdapter extends ArrayAdapter<String> {
		public TabAdapter(Context context, List<String> list) {
			super(context, 0, list);
		}
		
		public class ViewHolder {
			public TextView mTextView;
			public MyImageButton mImageView;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null) {
				convertView = View.inflate(getContext(), App.layout("qq_layout_item_tab_2"), null);
				viewHolder = new ViewHolder();
				viewHolder.mTextView = (TextView)convertView.findViewById(App.id("tab_text"));
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.mTextView.setText(getItem(position));
			return convertView;
		}
		
	}
	
	@Override
	protected void onResume() {
		// Reports resume and pause to the data collector before calling super.
		DataCollect.getInstance(this).onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		DataCollect.getInstance(this).onPause(this);
		super.onPause();
	}
}
