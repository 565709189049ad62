/*
 * Mutable holder for a request's outcome: the raw JSON text, a success flag and an integer status
 * code, stored by setters and returned unchanged by getters; unset fields stay null, false or 0.
 */
package com.bravera.podcastlibrary.model.WebRequest;

public class PostResponseData {

	private String jsonResponse;
	private boolean isResultOk;
	private int statusCode;
	
	public String getJsonResponse() {
		return jsonResponse;
	}
	public void setJsonResponse(String jsonResponse) {
		this.jsonResponse = jsonResponse;
	}
	
		public boolean isResultOk() {
		return isResultOk;
	}
	public void setResultOk(boolean isResultOk) {
		this.isResultOk = isResultOk;
	}
	public int getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	
	
}
