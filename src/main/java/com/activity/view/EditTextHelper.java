/*
 * Keeps a search box's clear button in step with its text. init sets the button's visibility from
 * the current text, then a TextWatcher updates it after every edit. Clicking clear empties the
 * field, which fires the watcher and hides the button.
 */
package com.activity.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.mobi.tool.RTool;

/**
 * Wires a search box: its clear button "edit_clear" shows only while the box's EditText
 * "edit_edit" holds text, and empties it.
 */
public class EditTextHelper {

	public static void init(Activity activity, View searchBox) {
		final EditText editText = (EditText) searchBox.findViewById(RTool.id(activity, "edit_edit"));
		final View clear = searchBox.findViewById(RTool.id(activity, "edit_clear"));
		// The watcher only reacts to later changes, so this line is needed for text already in the
		// box when init runs.
		clear.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
