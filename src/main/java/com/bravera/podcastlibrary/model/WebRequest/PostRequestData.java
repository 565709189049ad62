/*
 * Mutable holder describing one POST request: a base URL, a data URL, a list of name-value
 * parameters, a boolean isParam flag, and the OnPostRequestRepsonse callback to notify. Every
 * setter stores the given reference as is and every getter returns it, with no validation, so
 * fields stay null or false until set.
 */
package com.bravera.podcastlibrary.model.WebRequest;

import com.bravera.podcastlibrary.interfaces.OnPostRequestRepsonse;

import java.util.List;

import org.apache.http.NameValuePair;

public class PostRequestData {

	private boolean isParam;
	private List<NameValuePair> params;
	private OnPostRequestRepsonse callBackInstance;
	private String baseUrl;
	private String dataUrl;

	public List<NameValuePair> getParams() {
		return params;
	}
	public void setParams(List<NameValuePair> params) {
		this.params = params;
	}
	public OnPostRequestRepsonse getCallBackInstance() {
		return callBackInstance;
	}
	public void setCallBackInstance(OnPostRequestRepsonse callBackInstance) {
		this.callBackInstance = callBackInstance;
	}
	public String getBaseUrl() {
		return baseUrl;
	}
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	public boolean isParam() {
		return isParam;
	}
	public void setIsParam(boolean isParam) {
		this.isParam = isParam;
	}
	public String getDataUrl() {
		return dataUrl;
	}
	public void setDataUrl(String dataUrl) {
		this.dataUrl = dataUrl;
	}
	
	
	
}
