/*
 * Plain stand-in for the Pgyer update service (not served): a release's facts.
 */
package com.pgyersdk.javabean;

public class AppBean {
	private final String downloadURL;

	public AppBean(String downloadURL) {
		this.downloadURL = downloadURL;
	}

	public String getDownloadURL() {
		return downloadURL;
	}
}
