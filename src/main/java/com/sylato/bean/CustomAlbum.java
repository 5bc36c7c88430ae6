/*
 * Extends an Album with an image type, a tag type and a baiduType value. The image type drives two
 * decisions: getImageSource picks a category drawable from it, and isShowMenu decides from it
 * whether the album gets a menu. The tag type and baiduType are only stored and returned.
 */
package com.sylato.bean;

import com.keeper.keeperlive.R;
import com.ximalaya.ting.android.opensdk.model.album.Album;

/**
 * 专辑说明
 * 
 */
public class CustomAlbum extends Album {
	
	/**
	 * Values for imgType, each mapped to its own drawable in getImageSource.
	 */
	public static final int ALBUMTYPE_NEWSONG = 1;
	public static final int ALBUMTYPE_OLDSONG = 2;
	public static final int ALBUMTYPE_EUSONG = 3;
	public static final int ALBUMTYPE_PURESONG = 4;
	public static final int ALBUMTYPE_RADIOSONG = 5;
	public static final int ALBUMTYPE_CHILSONG = 6;
	public static final int ALBUMTYPE_MORE = 7;
	public static final int ALBUMTYPE_FAVORITE = 8;
	public static final int ALBUMTYPE_HISTORY = 9;

	/**
	 * Values for typeTag; a new album starts with TAGTYPE_DEFALUT.
	 */
	public static final int TAGTYPE_DEFALUT = 0;
	public static final int TAGTYPE_FAVORITE = 1;
	public static final int TAGTYPE_HISTORY = 2;

	public int baiduType = 0;
	private int typeTag = TAGTYPE_DEFALUT;
	/**
	 * 0 matches no ALBUMTYPE constant, so a new album gets the fallback image and no menu until
	 * setImgType is called.
	 */
	private int imgType = 0;

	public int getBaiduType() {
		return baiduType;
	}

	/**
	 * Falls back to home_bg_06 for any imgType outside 1 to 9, including the default 0.
	 */
	public int getImageSource(){
		int result = R.drawable.home_bg_06;
		switch (getImgType()) {
		case ALBUMTYPE_NEWSONG:
			result = R.drawable.music_classification_new;
			break;			
		case ALBUMTYPE_OLDSONG:
			result = R.drawable.music_classification_old;
			break;			
		case ALBUMTYPE_EUSONG:
			result = R.drawable.music_classification_europe;
			break;			
		case ALBUMTYPE_PURESONG:
			result = R.drawable.music_classification_pure;
			break;			
		case ALBUMTYPE_RADIOSONG:
			result = R.drawable.music_classification_radio;
			break;			
		case ALBUMTYPE_CHILSONG:
			result = R.drawable.music_classification_children;
			break;			
		case ALBUMTYPE_MORE:
			result = R.drawable.music_classification_more;
			break;			
		case ALBUMTYPE_FAVORITE:
			result = R.drawable.music_classification_favorite;
			break;			
		case ALBUMTYPE_HISTORY:
			result = R.drawable.music_classification_record;
			break;
		default:
			break;
		}

		return result;
	}

	public int getImgType() {
		return imgType;
	}

	public int getTypeTag() {
		return typeTag;
	}

	/**
	 * True only for types 1 to 6. Types 7, 8 and 9 and any unknown value give false.
	 */
	public boolean isShowMenu() {
		boolean result = false;
		switch (getImgType()) {
		case ALBUMTYPE_NEWSONG:
		case ALBUMTYPE_OLDSONG:
		case ALBUMTYPE_EUSONG:
		case ALBUMTYPE_PURESONG:
		case ALBUMTYPE_RADIOSONG:
		case ALBUMTYPE_CHILSONG:

			result = true;
			break;
		case ALBUMTYPE_MORE:

			result = false;
			break;
		case ALBUMTYPE_FAVORITE:

			result = false;
			break;
		case ALBUMTYPE_HISTORY:

			result = false;
			break;
		default:
			break;
		}

		return result;
	}

	public void setBaiduType(int baiduType) {
		this.baiduType = baiduType;
	}

	public void setImgType(int imgType) {
		this.imgType = imgType;
	}
	public void setTypeTag(int typeTag) {
		this.typeTag = typeTag;
	}
}
