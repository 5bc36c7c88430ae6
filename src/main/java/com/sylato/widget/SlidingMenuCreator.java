/*
 * Fills a newly built SlidingMenu with its items through addMenuItem.
 */
package com.sylato.widget;

/**
 * Builds the swipe menu of a row of a SlidingMenuListView; called once for each row view.
 */
public interface SlidingMenuCreator {
	void create(SlidingMenu menu);
}
