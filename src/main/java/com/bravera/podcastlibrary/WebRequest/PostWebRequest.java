/*
 * Sends an HTTP POST on a background thread and hands the outcome to a callback. makeRequest wraps
 * the request settings in a fresh AsyncTask, whose constructor copies the URL parts, optional form
 * parameters and callback. doInBackground builds a client with fixed timeouts, posts, and fills a
 * response holder; onPostExecute then passes that holder to the callback on the UI thread. The
 * holder starts marked not OK and becomes OK only when the server answers 200.
 */
package com.bravera.podcastlibrary.WebRequest;

import android.os.AsyncTask;
import android.util.Log;

import com.bravera.podcastlibrary.interfaces.OnPostRequestRepsonse;
import com.bravera.podcastlibrary.model.WebRequest.PostRequestData;
import com.bravera.podcastlibrary.model.WebRequest.PostResponseData;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Sends the Web Request
 */
public class PostWebRequest {
    /**
     * Holds the last request passed to makeRequest; each call replaces it.
     */
    private PostRequestData requestData;

    /**
     * A new task is built per call because an AsyncTask instance can be executed only once, and
     * execute must be called from the UI thread.
     */
    public void makeRequest(PostRequestData data) {
        requestData = data;
        WebRequest webRequest = new WebRequest(requestData);
        webRequest.execute();
    }

    /**
     * Used to Send Web request
     * Check for the Status of the response
     * <p/>
     * <p/>
     * function doInbackground();
     * function onPostExecute();
     */
    private class WebRequest extends AsyncTask<Void, Void, PostResponseData> {
        private String response;
        private boolean isResultOk;
        private String baseUrl;
        private String dataUrl;    // Path appended to the base URL
        private OnPostRequestRepsonse callBack;
        private PostResponseData responseData;
        /**
         * When false, parameters stays null and the POST goes out without a body.
         */
        private boolean isParam;
        private List<NameValuePair> parameters;

        public WebRequest(PostRequestData requestData) {
            this.baseUrl = requestData.getBaseUrl();
            this.dataUrl = requestData.getDataUrl();
            this.callBack = requestData.getCallBackInstance();
            this.isParam = requestData.isParam();
            if (isParam) {
                parameters = requestData.getParams();
            }
            // Starting with resultOk false means a non-200 status or any exception reaches the
            // callback as not OK, with no JSON set.
            responseData = new PostResponseData();
            responseData.setResultOk(false);

        }

        @Override
        protected PostResponseData doInBackground(Void... params) {
            Log.i("AM", baseUrl + dataUrl);
            HttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established.
            // The default value is zero, that means the timeout is not used.
            int timeoutConnection = 25000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            // The full URL is the plain concatenation of base and path, so any separating slash
            // must already be in one of them; trim drops surrounding whitespace.
            HttpPost httpPost = new HttpPost((baseUrl + dataUrl).trim());
            try {
                if (isParam)
                    httpPost.setEntity(new UrlEncodedFormEntity(parameters));

            } catch (UnsupportedEncodingException e) {
                // If encoding fails, the request is still sent, just without the form body.
                e.printStackTrace();
            }

            try {
                HttpResponse response = httpClient.execute(httpPost);
                // Only exactly 200 counts as success; any other code, including other 2xx codes,
                // leaves the body unread and the result not OK.
                if (response.getStatusLine().getStatusCode() == 200) {
                    responseData.setJsonResponse(EntityUtils.toString(response.getEntity()));
                    responseData.setResultOk(true);
                }

            } catch (Exception re) {
                re.printStackTrace();
            } finally {
                // A new client is built per request, so its connection manager is shut down here
                // after both success and failure to release its connections.
                httpClient.getConnectionManager().shutdown();
            }

            return responseData;
        }

        @Override

        protected void onPostExecute(PostResponseData result) {
            super.onPostExecute(result);
            // responseData is the same object doInBackground returned as result, so the callback
            // sees the filled status and body.
            callBack.postResponse(responseData);    //callback set in constructor
        }
    }
}
