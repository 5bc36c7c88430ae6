package com.lib.view;

import android.os.Handler;

/** A Handler for the views a ViewFactoryManager makes. */
public class ViewFactoryHandler extends Handler {
}
