/*
 * Collects Item entries in a list, and createMenu wraps that list in an ArrayAdapter inside an
 * AlertDialog, each row showing the item's text with its icon drawn on the left. A tap dismisses
 * the dialog and passes the item's actionId to whichever listener is set at that moment.
 */
package com.sylato.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog that lists icon + title entries; a tap closes it and hands the entry's action id to the
 * listener.
 */
public class IconContextMenu {

	public interface IconContextMenuOnClickListener {
		void onClick(int menuId);
	}

	private static class Item {
		final CharSequence text;
		final int iconRes;
		final int actionId;

		Item(CharSequence text, int iconRes, int actionId) {
			this.text = text;
			this.iconRes = iconRes;
			this.actionId = actionId;
		}

		/**
		 * ArrayAdapter fills each row's text from toString, so this is what the row shows.
		 */
		@Override
		public String toString() {
			return String.valueOf(text);
		}
	}

	private final Activity parent;
	private final int id;
	private final List<Item> items = new ArrayList<Item>();
	/**
	 * Read at tap time, so a listener set after createMenu is still used; while it is null, taps
	 * only close the dialog.
	 */
	private IconContextMenuOnClickListener listener;

	public IconContextMenu(Activity parent, int id) {
		this.parent = parent;
		this.id = id;
	}

	/**
	 * Entries keep insertion order, which is their order in the dialog; duplicate action ids are
	 * allowed.
	 */
	public void addItem(Resources res, CharSequence title, int imageResourceId, int actionId) {
		items.add(new Item(title, imageResourceId, actionId));
	}

	public void clearItems() {
		items.clear();
	}

	public void setOnClickListener(IconContextMenuOnClickListener listener) {
		this.listener = listener;
	}

	public Dialog createMenu(String menuItitle) {
		final ArrayAdapter<Item> adapter = new ArrayAdapter<Item>(parent, android.R.layout.select_dialog_item, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup group) {
				// The select_dialog_item layout's root is a TextView, which is what makes this
				// cast hold.
				TextView tv = (TextView) super.getView(position, convertView, group);
				tv.setCompoundDrawablesWithIntrinsicBounds(getItem(position).iconRes, 0, 0, 0);
				// 8dp converted to pixels: on a screen with density 2.0 the gap is 16 px.
				tv.setCompoundDrawablePadding((int) (8 * parent.getResources().getDisplayMetrics().density));
				return tv;
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(parent);
		// A null or empty title leaves the dialog without a title bar.
		if (menuItitle != null && menuItitle.length() > 0)
			builder.setTitle(menuItitle);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null)
					listener.onClick(adapter.getItem(which).actionId);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
