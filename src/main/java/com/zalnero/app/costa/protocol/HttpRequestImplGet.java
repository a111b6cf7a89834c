/*
 * Performs a GET against one of the configured server base URLs and returns the body as a String.
 * setAPIVersion picks the base URL for later calls on the same instance, so it must be called
 * before HttpRequest to take effect; the choice is a plain field with no synchronization. The
 * response is read fully into memory, logged, and decoded with the platform default charset. A
 * non-200 status, an empty body or an exception gives null.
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

public class HttpRequestImplGet extends BaseClient implements HttpRequest {
	/**
	 * 1 selects ServerURL, and 2 and 21 select the second-version URLs; any other value falls back
	 * to ServerURL.
	 */
	private int mVersion = 1; // Default is version 1.
	
	public HttpRequestImplGet(Context objContext) {
		super(objContext);
	}

	public void setAPIVersion(int nVersion)
	{
		mVersion = nVersion;
	}
	
	@Override
	public Object HttpRequest(String subURL, String auth, byte[] extraBody, int contentLength, int nTimeout) {

		try{   
		    // new URL()   
			String url = ServerURL;
			if (mVersion == 2) {
				url = ServerURL_Version2;
			}
			if (mVersion == 21) {
				url = ServerURL_Version21;
			}
			// subURL is appended as is, so it must carry its own leading slash; for example "/x"
			// gives the base URL followed by "/x".
			if (subURL != null) {
				url += subURL;
			}
			
			Log.d("Costa.", url);
			Log.d("Costa.", url);
			URL objUrl = new URL(url);  				
			// try open the Connection.  
			HttpURLConnection conn = (HttpURLConnection)objUrl.openConnection();   
			
			// Set http parameter.   
			conn.setDoOutput(false);   
			conn.setDoInput(true);   
			conn.setUseCaches(false);   
			// Set http.   
			conn.setRequestMethod("GET");   
			conn.setRequestProperty("Connection", "close");   
			conn.setRequestProperty("Content-Type","text/xml; charset=\"utf-8\"");   
			if (auth != null) {  
				// auth is sent as an already encoded Basic credential; nothing is encoded here.
				conn.setRequestProperty("Authorization","Basic " + auth);
			}

			// Set Timeout.   
			conn.setConnectTimeout(nTimeout);
			conn.setReadTimeout(nTimeout);
			// Post data.   
			if (extraBody != null) {   
				conn.setRequestProperty("Content-length", String.valueOf(extraBody.length));   				
				OutputStream os = conn.getOutputStream();   
				os.write(extraBody,0,contentLength);   
				// flush   
				os.flush();   
				os.close();   
			}   
			
			// Response return code.   
			int code = conn.getResponseCode();
			// Non-200 codes return null before the body is read, disconnecting first.
			if (code != HttpURLConnection.HTTP_OK) {
				Log.d("Costa.", "HTTP return code : " + code);
				conn.disconnect();
				return null;
			}

			Log.d("Costa.", CommonUtil.getLocalDatetime(null) + " ----> Send request...");   
			DataInputStream dis = new DataInputStream(conn.getInputStream())   ;
			try {
			ByteArrayOutputStream bOut = new ByteArrayOutputStream(); 
			int downloadSize = 0;
			byte[] bufferByte = new byte[1024];
			int l = 0; 
			// Reads in 1 KB chunks until end of stream; downloadSize counts the bytes so that a
			// zero-length body returns null rather than an empty string.
			while ((l = dis.read(bufferByte)) > -1) { 
				downloadSize += l;
				bOut.write(bufferByte, 0, l); 
				bOut.flush(); 
			} 
			byte[] rResult = bOut.toByteArray();   
			Log.d("Costa.", CommonUtil.getLocalDatetime(null) + " <---- Get response");   
			LogUtil.LogBinData(rResult);
			return (downloadSize > 0 ? new String(rResult) : null);
			} finally {
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				conn.disconnect();
			}
		} catch (MalformedURLException e) {   
			e.printStackTrace(); 
		} catch (IOException e) {   
			e.printStackTrace();   
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
