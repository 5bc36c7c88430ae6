/*
 * Stand-in for the Ximalaya open SDK (not served by any registry): one page of albums.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.ArrayList;
import java.util.List;

public class AlbumList {
	private List<Album> albums = new ArrayList<Album>();
	private int totalPage;
	private int totalCount;
	private int currentPage;

	public AlbumList(List<Album> albums, int totalCount, int totalPage, int currentPage) {
		this.albums = albums;
		this.totalCount = totalCount;
		this.totalPage = totalPage;
		this.currentPage = currentPage;
	}

	public List<Album> getAlbums() { return albums; }
	public int getTotalPage() { return totalPage; }
	public int getTotalCount() { return totalCount; }
	public int getCurrentPage() { return currentPage; }
}
