/*
 * Holds image lists for the previous, current and next chapter plus a string id; isNotNull checks
 * that all three lists are present.
 */
package com.lorsalix.lzmanga.bean;

import com.lorsalix.lzmanga.entity.ImageUrl;

import java.util.List;

public class PreloadChapters {
	private List<ImageUrl> prelist;
	private List<ImageUrl> nowlist;
	private List<ImageUrl> nextlist;
	/**
	 * Unlike the lists, the id is protected, so subclasses and classes in the same package can set
	 * it directly.
	 */
	protected String id;
	
	public List<ImageUrl> getPrelist() {
		return prelist;
	}
	
	public void setPrelist(List<ImageUrl> prelist) {
		this.prelist = prelist;
	}
	
	public List<ImageUrl> getNowlist() {
		return nowlist;
	}
	
	public void setNowlist(List<ImageUrl> nowlist) {
		this.nowlist = nowlist;
	}
	
	public List<ImageUrl> getNextlist() {
		return nextlist;
	}
	
	public void setNextlist(List<ImageUrl> nextlist) {
		this.nextlist = nextlist;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public boolean isNotNull() {
		// Only presence is tested: empty lists count as present, and any one null list makes the
		// result false. For example, an empty prelist with nowlist and nextlist filled gives true.
		if (prelist != null && nowlist != null && nextlist != null)
			return true;
		else
			return false;
	}
}
