package com.bravera.podcastlibrary.interfaces;

import com.bravera.podcastlibrary.model.WebRequest.PostResponseData;

/**
 * Callback for post requests.
 * postResponse receives the response data object.
 * postResponseFailed is called when the request fails.
 */
public interface OnPostRequestRepsonse {
	public abstract void postResponse(PostResponseData responseData);
	/**
	 * Failure gets the same PostResponseData type as success, so the status code and body can
	 * still be read.
	 */
	public abstract void  postResponseFailed(PostResponseData responseData);
}
