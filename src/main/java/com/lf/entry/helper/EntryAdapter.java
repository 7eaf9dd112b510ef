package com.lf.entry.helper;

import android.widget.BaseAdapter;

/**
 * An adapter of the pages (EntryItemView) that a ViewFlow shows.
 */
public abstract class EntryAdapter extends BaseAdapter {
}
