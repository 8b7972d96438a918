/*
 * Pairs a tag's id with the tagName that TagAdapter shows in each row.
 */
package com.pelravex.wn_platform.model;

/**
 * One snapshot tag choice.
 */
public class TagModel {
	public String id;
	public String tagName;

	public TagModel(String id, String tagName) {
		this.id = id;
		this.tagName = tagName;
	}
}
