package com.sylato.base;

/**
 * The base of the fragments shown inside another fragment; the same as BaseContentFragment.
 */
public class BaseFragment extends BaseContentFragment {
}
