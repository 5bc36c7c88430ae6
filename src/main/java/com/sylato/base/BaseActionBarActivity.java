package com.sylato.base;

/**
 * The base of the screens with an action bar; the same as BaseActivity (ActionBarSherlock's
 * activity with getHelper()).
 */
public class BaseActionBarActivity extends BaseActivity {
}
