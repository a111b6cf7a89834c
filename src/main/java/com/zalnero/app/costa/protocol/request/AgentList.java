/*
 * Fetches the agent list from "/agents", keeps the entries whose status is 1, and returns them as
 * Agent objects. When a Context was given, each kept agent is also stored through DataHelper. It
 * returns null when no reply arrives, when status_code is not 10000, or when the envelope cannot
 * be parsed.
 */
package com.zalnero.app.costa.protocol.request;

import android.content.Context;
import android.util.Log;

import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.protocol.HttpRequestImplGet;
import com.zalnero.app.costa.protocol.role.Agent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentList {
	public static final String URL = "/agents";

	/**
	 * Stays null with the no-argument constructor, so getAll then builds the list without any
	 * database writes.
	 */
	Context mContext = null;
	public AgentList(){}
	
	public AgentList(Context context){
		this.mContext = context;
	}
	
	public ArrayList<Agent> getAll(){
		ArrayList<Agent> agents = null;
		HttpRequestImplGet agentList = new HttpRequestImplGet(null);
		int nTimeout = 10000;
		
		Log.d("Costa.", "Get agent list ...");
		Object obj = agentList.HttpRequest(URL, null, null, 0, nTimeout);
		
		if(obj != null){
			String json = (String)obj;
			JSONObject jsonObj;
			
			try{
				jsonObj = new JSONObject(json);
				// getInt and getString throw when either key is missing, so such a reply ends in
				// the catch while agents is still null.
				int ErrorCode = jsonObj.getInt("status_code");
				String Error = jsonObj.getString("message");
				if(ErrorCode != 10000){
					Log.d("Costa.", "status code : " + Integer.toString(ErrorCode) + "\n" + "error message :" + Error);
					return null;
				}
				
				Log.d("Costa.", "status code : " + Integer.toString(ErrorCode));
				agents = new ArrayList<Agent>();
				
				JSONArray ja = jsonObj.getJSONArray("agents");
				int iLength = ja.length();
				for(int i = 0; i < iLength; ++i){
					jsonObj = ja.getJSONObject(i);
					int id = jsonObj.optInt("id");
					String provice = jsonObj.optString("provice");
					String city = jsonObj.optString("city");
					String pinyin = jsonObj.optString("pinyin");
					String address = jsonObj.optString("address");
					String name = jsonObj.optString("name");
					String tel = jsonObj.optString("tel");
					String rank = jsonObj.optString("rank");
					int status = jsonObj.optInt("status");
					// optInt yields 0 for a missing status, so entries without one are dropped
					// along with every other status except 1.
					if(status == 1){
						Agent agent = new Agent(id, provice, city, pinyin, address, name, tel, rank, status);
						if(agents != null){
							if(mContext != null){
								DataHelper.saveAgent(mContext, agent);
							}
							agents.add(agent);
						}
					}
				}
			}
			catch(JSONException e){
				// A failure part-way through the array keeps the agents already added, so the
				// caller can receive a partial list.
				e.printStackTrace();
			}
		}
		return agents;
	}
}
