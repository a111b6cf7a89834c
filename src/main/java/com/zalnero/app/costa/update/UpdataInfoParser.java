/*
 * Turns the raw bytes of an update response into an UpdataInfo. The stream is read whole and
 * decoded as UTF-8, and a leading BOM is dropped before JSON parsing. The "events" object then
 * supplies the version and description, and the download link is built from that version.
 */
package com.zalnero.app.costa.update;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 解析服务器返回的JSON格式的更新信息。 完成解析工作 输入原始的IO二进制流
 * 
 */

public class UpdataInfoParser {

	public static UpdataInfo getUpdataInfo(InputStream is) throws Exception {
		UpdataInfo info = new UpdataInfo();

		String strData=UpdataInfoParser.read(is);
		strData= stripByteOrderMark(strData);

		JSONObject jsonObj = new JSONObject(strData);
		// A missing "events" key makes get throw, and a non-object value there fails the cast;
		// either one escapes through the declared Exception.
		JSONObject jsonObj2 = (JSONObject)jsonObj.get("events");
		//获取版本号
		info.setVersion(jsonObj2.getString("version"));
		//获取链接
		info.setUrl("http://www.appvendor.example/app/download/android?v="+info.getVersion());
		//获取详情
		info.setDescription(jsonObj2.getString("description"));


        Log.i("sd",info.getUrl());

		return info;
	}

	/**
	 * Collects every chunk before decoding, so a UTF-8 character split across two 1024-byte reads
	 * still decodes whole.
	 */
	private static String read(InputStream in) throws IOException{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while((len=in.read(buf))!=-1){
			bout.write(buf, 0, len);
		}
		byte[] data = bout.toByteArray();
		String s = new String(data,"UTF-8");
		return s;
	}

	public static String stripByteOrderMark(String in) {
		// consume an optional byte order mark (BOM) if it exists
		if (in != null && in.startsWith("\ufeff")) {
			in = in.substring(1);
		}
		return in;
	}

}
