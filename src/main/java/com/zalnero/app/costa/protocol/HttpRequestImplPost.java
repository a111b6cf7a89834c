/*
 * Sends a POST with an optional XML-typed body to the primary server and returns the response body
 * as a String. The connection and input stream are held in locals declared outside the try, so the
 * finally block can close them on every path. A zero-length response, a malformed URL or an I/O
 * failure gives null.
 */
package com.zalnero.app.costa.protocol;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.utils.CommonUtil;
import com.zalnero.app.costa.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpRequestImplPost extends BaseClient implements HttpRequest {
	public HttpRequestImplPost(Context objContext) {
		super(objContext);
	}

	@Override
	public Object HttpRequest(String subURL, String auth, byte[] extraBody, int contentLength, int nTimeout) {

		HttpURLConnection conn = null;
		DataInputStream dis = null;
		try{
			// new URL()   
			String url = ServerURL;
			if (subURL != null) {
				url += subURL;
			}
			Log.d("Costa.", url);
			URL objUrl = new URL(url);
			// try open the Connection.   
			conn = (HttpURLConnection)objUrl.openConnection();   

			// Set http parameter.   
			conn.setDoOutput(true);   
			conn.setDoInput(true);   
			conn.setUseCaches(false);

			// Set http.   
			conn.setRequestMethod("POST");   
			conn.setRequestProperty("Connection", "close");   
			conn.setRequestProperty("Content-Type","text/xml; charset=\"utf-8\"");   
			conn.setConnectTimeout(nTimeout);
			conn.setReadTimeout(nTimeout);			
			if (auth != null) {
				conn.setRequestProperty("Authorization","Basic " + auth);				
			}

			// Post data.   
			if (extraBody != null) {   
				// Only the first contentLength bytes of extraBody are written from offset 0, so
				// contentLength must not exceed extraBody.length.
				conn.setRequestProperty("Content-length", String.valueOf(extraBody.length));   
				OutputStream os = conn.getOutputStream();   
				os.write(extraBody,0,contentLength);   
				// flush   
				os.flush();   
				os.close();   
			}   

			Log.d("Costa.", CommonUtil.getLocalDatetime(null) + " ----> Send request...");   
			// getInputStream sends the request and throws IOException for error status codes (400
			// and up), which ends in a null return.
			dis = new DataInputStream(conn.getInputStream());   
			ByteArrayOutputStream bOut = new ByteArrayOutputStream(); 
			int downloadSize = 0;
			byte[] bufferByte = new byte[1024];
			int l = 0; 
			while ((l = dis.read(bufferByte)) > -1) { 
				downloadSize += l;
				bOut.write(bufferByte, 0, l); 
				bOut.flush(); 
			} 
			byte[] rResult = bOut.toByteArray();   
			Log.d("Costa.", CommonUtil.getLocalDatetime(null) + " <---- Get response");   
			LogUtil.LogBinData(rResult);
			// Decoded with the platform default charset; an empty body gives null.
			return (downloadSize > 0 ? new String(rResult) : null);
		} catch (MalformedURLException e) {   
			e.printStackTrace(); 
		} catch (IOException e) {   
			e.printStackTrace();   
		} finally {
			// Each resource is closed only if it was created, since an exception can occur before
			// either one is assigned.
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

}
