/*
 * Holds previous, current and next image lists as protected fields for subclasses, with only the
 * current list exposed publicly; toString prints all three, showing null for any list that is not
 * set.
 */
package com.lorsalix.lzmanga.preload;

import com.lorsalix.lzmanga.entity.ImageUrl;

import java.util.List;

public class PreloadChaptersBase {
	protected List<ImageUrl> prelist;
	protected List<ImageUrl> nowlist;
	protected List<ImageUrl> nextlist;
	
	public List<ImageUrl> getNowlist() {
		return nowlist;
	}
	
	public void setNowlist(List<ImageUrl> nowlist) {
		this.nowlist = nowlist;
	}
	
	@Override
	public String toString() {
		return "PreloadChapters{" +
				"prelist=" + prelist +
				", nowlist=" + nowlist +
				", nextlist=" + nextlist +
				'}';
	}
}
