/*
 * Stand-in for the Ximalaya open SDK (not served by any registry): the tags of a category.
 */
package com.ximalaya.ting.android.opensdk.model.tag;

import java.util.List;

public class TagList {
	private final List<Tag> tagList;

	public TagList(List<Tag> tagList) {
		this.tagList = tagList;
	}

	public List<Tag> getTagList() { return tagList; }
}
