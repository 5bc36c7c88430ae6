package com.sylato.widget;

import android.widget.BaseAdapter;

/** The adapter type of a HorizontalListView's rows. */
public abstract class HorizontalListViewAdapter extends BaseAdapter {
}
