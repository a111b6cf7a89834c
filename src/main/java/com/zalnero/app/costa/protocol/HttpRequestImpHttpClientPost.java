/*
 * Sends form parameters as a UTF-8 URL-encoded POST to the account creation path on the primary
 * server using the Apache HttpClient, and returns the response body as a String. Each call builds
 * its own client with the given timeout and shuts its connection manager down afterwards, so no
 * connection state is kept between calls. Any exception or non-200 status gives null.
 */
package com.zalnero.app.costa.protocol;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpRequestImpHttpClientPost extends BaseClient implements HttpRequest {

	public HttpRequestImpHttpClientPost(Context objContext) {
		super(objContext);
	}

	/**
	 * Both the connect and socket read timeouts are nTimeout milliseconds; under HttpClient's
	 * rules a value of 0 means wait without limit.
	 */
	public Object HttpRequest(String subURL, String auth, List<NameValuePair> params, int paramLength, int nTimeout) {
		BasicHttpParams httpParameters = new BasicHttpParams();  
		httpParameters.setParameter("charset", "UTF-8");  
		HttpConnectionParams.setConnectionTimeout(httpParameters, nTimeout);  
		HttpConnectionParams.setSoTimeout(httpParameters, nTimeout);  	
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httpRequest = null;
		// Init HttpPost object.
		String requestURL = ServerURL;
		requestURL += "/account/create";
		
		httpRequest = new HttpPost(requestURL);
		try {
			UrlEncodedFormEntity objEntity = new UrlEncodedFormEntity(params, "UTF-8"); 
			httpRequest.setEntity(objEntity);
			HttpResponse httpResponse = httpclient.execute(httpRequest); 
			// Only status 200 returns a body; any other status falls through to the failure log
			// and null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse.getEntity()); 
				Log.d("Costa.", " <---- Get response");
				Log.d("Costa.", strResult);
				return strResult;
			} 
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the successful return, releasing the client's
			// connections.
			httpclient.getConnectionManager().shutdown();
		}
		
		Log.d("Costa.", " <---- Get response failed!");
		return null;
	}

	@Override
	public Object HttpRequest(String urlBody, String auth, byte[] extraBody, int bodyLength, int nTimeout) {
		return null;
	}

}
