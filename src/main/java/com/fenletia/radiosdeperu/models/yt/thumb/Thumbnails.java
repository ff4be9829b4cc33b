/*
 * Holds the default, medium and high thumbnail resources of one video. Gson binds medium and high
 * by their field names, but "default" is a Java keyword, so @SerializedName binds it to defaultX.
 */
package com.fenletia.radiosdeperu.models.yt.thumb;

import com.google.gson.annotations.SerializedName;

public class Thumbnails {

	@SerializedName("default")
	private DefaultResource defaultX;
	private MediumResource medium;
	private HighResource high;

	public DefaultResource getDefaultX() {
		return defaultX;
	}

	public void setDefaultX(DefaultResource defaultX) {
		this.defaultX = defaultX;
	}

	public MediumResource getMedium() {
		return medium;
	}

	public void setMedium(MediumResource medium) {
		this.medium = medium;
	}

	public HighResource getHigh() {
		return high;
	}

	public void setHigh(HighResource high) {
		this.high = high;
	}
}
