package com.velbevo;

import android.widget.BaseAdapter;

/** The adapter type of a settings list. */
public abstract class ItemAdapter extends BaseAdapter {
}
