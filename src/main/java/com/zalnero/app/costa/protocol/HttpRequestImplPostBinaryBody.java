/*
 * Posts a raw octet-stream body to the primary server, parses the reply as an XML DOM Document and
 * returns it. The whole reply is buffered and the connection closed before parsing, so the parser
 * works only on bytes in memory. The parser is set not to expand entity references, and its
 * resolver answers every external entity with empty input. Network, URL and parse failures all
 * return null.
 */
package com.zalnero.app.costa.protocol;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.utils.CommonUtil;
import com.zalnero.app.costa.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HttpRequestImplPostBinaryBody extends BaseClient implements HttpRequest {

	public HttpRequestImplPostBinaryBody(Context objContext) {
		super(objContext);
	}

	@Override
	public Object HttpRequest(String subURL, String auth, byte[] extraBody, int contentLength, int nTimeout) {
		try{
			// new URL()   
			String url = ServerURL;
			// Unlike the other POST client, this one inserts a slash, so subURL should not start
			// with one; for example "a" gives the base URL followed by "/a".
			if (subURL != null) {
				url += "/";
				url += subURL;
			}
			Log.d("Costa.", url);
			URL objUrl = new URL(url);
			// try open the Connection.   
			HttpURLConnection conn = (HttpURLConnection)objUrl.openConnection();   

			// Set http parameter.   
			conn.setDoOutput(true);   
			conn.setDoInput(true);   
			conn.setUseCaches(false);   
			// Set http.   
			conn.setRequestMethod("POST");   
			conn.setRequestProperty("Connection", "close");   
			conn.setRequestProperty("Content-Type","application/octet-stream");   
			// Set Timeout.   
			conn.setConnectTimeout(nTimeout);
			conn.setReadTimeout(nTimeout);
		
			// Post data.   
			if (extraBody != null) {   
				// Only the first contentLength bytes of extraBody are written, so contentLength
				// must be at most its length.
				OutputStream os = conn.getOutputStream();   
				os.write(extraBody,0,contentLength);   
				// flush   
				os.flush();   
				os.close();   
			}   
			
			Log.d("Costa.", CommonUtil.getLocalDatetime(null) + " ----> Send request...");   
			DataInputStream dis = new DataInputStream(conn.getInputStream());   
			ByteArrayOutputStream bOut = new ByteArrayOutputStream(); 
			int l = 0; 
			byte[] bufferByte = new byte[1024];
			while ((l = dis.read(bufferByte)) > -1) { 
				bOut.write(bufferByte, 0, l); 
				bOut.flush(); 
			} 
			// The connection is closed before parsing, so the returned Document holds no network
			// resources.
			dis.close();
			conn.disconnect();
			byte[] rResult = bOut.toByteArray();   
			Log.d("Costa.", CommonUtil.getLocalDatetime(null) + " <---- Get response");   
			LogUtil.LogBinData(rResult);
			// Parse xml document.
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); 
			// Do not expand entity references from the response.
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();				
			// External DTDs and entities read as empty, so a reply can't make the parser open files or URLs.
			db.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			// On success the caller gets an org.w3c.dom.Document; malformed XML raises
			// SAXException and the method returns null.
			return db.parse(new ByteArrayInputStream(rResult));
		} catch (MalformedURLException e) {   
			e.printStackTrace(); 
		} catch (IOException e) {   
			// Also reached when getInputStream throws for an error status, so such replies return
			// null.
			e.printStackTrace();   
		} catch (ParserConfigurationException e) {
			e.printStackTrace(); 
		} catch (SAXException e) {
			e.printStackTrace();
		} 
		return null;
	}

}
