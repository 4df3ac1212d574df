/*
 * Serializable value holder for one background photo: thumbnail and full image addresses, whether
 * it is bundled, whether the full image is already stored locally, and its date. PhotoManager
 * fills it and PhotoAdapter reads it.
 */
package com.talvetor.photo;

import java.io.Serializable;
import java.util.Date;

public class Photo implements Serializable {
	private String thumbUrl;
	private String fullUrl;
	
	private boolean bundled = true;
	/**
	 * Set by PhotoManager from isPhotoAvailable, and PhotoAdapter shows its downloaded marker from
	 * it.
	 */
	private boolean exists = false;

    private Date date;

    public String getThumbUrl() {
		return thumbUrl;
	}
	
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	
	public String getFullUrl() {
		return fullUrl;
	}
	
	public void setFullUrl(String fullUrl) {
		this.fullUrl = fullUrl;
	}
	
	public void setBundled(boolean bundled) {
		this.bundled = bundled;
	}

    public void setDate(Date date) { this.date = date; }
	
	public boolean isExists() {
		return exists;
	}
	
	public void setExists(boolean exists) {
		this.exists = exists;
	}

	@Override
	public String toString() {
		return "Photo [thumbUrl=" + thumbUrl + ", fullUrl=" + fullUrl + ", bundle=" + bundled + ", exists=" + exists + "]";
	}
	
	
	
}
