/*
 * Serializable category record holding a numeric id and a display name, each set and read through
 * plain accessors.
 */
package com.sylato.bean;

import java.io.Serializable;

/**
 * A category of the online music library.
 */
public class XiMaLaYaCategory implements Serializable {
	/**
	 * Fixed serialization version id; serialized instances read back only while it matches.
	 */
	private static final long serialVersionUID = 1L;

	private int cat_id;
	private String category_name;

	public int getCat_id() {
		return cat_id;
	}

	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
}
