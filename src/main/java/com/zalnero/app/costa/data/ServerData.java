/*
 * Keeps the local database's agent, cruise, city, product, route, promotion and event lists in
 * step with the server. checkAndUpdate is the entry point: it uses the shared AppGlobal.gUpdating
 * flag to refuse a second concurrent run, seeds built-in default data when there is no network,
 * and otherwise calls checkStatuses. Every list has a ListStatus record keyed by name.
 * checkStatuses refetches agents, cruises, cities, products and routes only when the server's
 * update_date differs from the local one, while promotions and events are cleared and refetched on
 * every sync. The public check methods read mContext, which only checkAndUpdate sets, so it must
 * run first.
 */
package com.zalnero.app.costa.data;

import android.content.Context;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.protocol.request.AgentList;
import com.zalnero.app.costa.protocol.request.AllList;
import com.zalnero.app.costa.protocol.request.Cities;
import com.zalnero.app.costa.protocol.request.Cruises;
import com.zalnero.app.costa.protocol.request.DepartCities;
import com.zalnero.app.costa.protocol.request.Events;
import com.zalnero.app.costa.protocol.request.ProductList;
import com.zalnero.app.costa.protocol.request.Promotes;
import com.zalnero.app.costa.protocol.request.Routes;
import com.zalnero.app.costa.protocol.role.Agent;
import com.zalnero.app.costa.protocol.role.City;
import com.zalnero.app.costa.protocol.role.Cruise;
import com.zalnero.app.costa.protocol.role.DepartCity;
import com.zalnero.app.costa.protocol.role.Event;
import com.zalnero.app.costa.protocol.role.ListStatus;
import com.zalnero.app.costa.protocol.role.PlanDetail;
import com.zalnero.app.costa.protocol.role.Product;
import com.zalnero.app.costa.protocol.role.Promote;
import com.zalnero.app.costa.protocol.role.Route;
import com.zalnero.app.costa.protocol.role.ScheduleDetail;
import com.zalnero.app.costa.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ServerData {
	/**
	 * Stays null until checkAndUpdate stores the context passed to it.
	 */
	private Context mContext = null;
	
	/**
	 * These names are the keys of ListStatus records and of the maps built by
	 * getStatusUpdatedFromServer, so they must equal the name field of the stored and server
	 * statuses.
	 */
	static final String PROMOTE = "promote";
	static final String EVENT = "event";
	static final String AGENT = "agent";
	static final String CITY = "portcity";
	static final String CRUISE = "cruise";
	static final String ROUTE = "route";
	static final String PRODUCT = "product";

	//检查服务器数据
	public int checkAndUpdate(Context ctx, boolean bodyCreated) {
		// 2 means a sync was already running and nothing was done; 1 means this call did the work,
		// with or without a network.
		int result = 2;
		if(AppGlobal.gUpdating) {
			//防止重复启动同步操作
		}
		else {
			result = 1;

			mContext = ctx;
			
			// The flag is set before any work, so a call arriving in the meantime returns 2.
			AppGlobal.gUpdating = true;

			if(NetworkUtils.getNetworkState(ctx) == NetworkUtils.NETWORK_NONE) {
				//若无网络，则使用默认数据替代.
				if(bodyCreated)
					initDefaultData();
				AppGlobal.gUpdating = false;
			} 
			else {
				checkStatuses();
				// checkStatuses sets the flag but never clears it, so it is reset here after it
				// returns.
				AppGlobal.gUpdating = false;
			}
		}
		
		return result;
	}
	
	/**
	 * Each seeding method writes defaults only while no status exists for its list, then saves
	 * one, so data that is already stored is never overwritten and later offline starts skip
	 * seeding.
	 */
	private void initDefaultData() {
		initAgentData();
		initCityData();    
		initCruiseData();
		initProductData();
		initRouteData();
	}
	
	private void initProductData() {
		ListStatus s = DataHelper.getStatus(mContext, PRODUCT);
		if(s == null) {
			// Product rows are id, status, title, price, route map URL, cruise id and depart city;
			// the numeric columns go through parseInt, so a malformed row throws
			// NumberFormatException.
			for(int i=0; i < AppProductData.Product_Default_Info.length; i++) {
				String[] p = AppProductData.Product_Default_Info[i];
				Product pt = new Product();
				pt.id = Integer.parseInt(p[0]);
				pt.status = Integer.parseInt(p[1]);
				pt.title = p[2];
				pt.price = p[3];
				pt.route_map_url = p[4];
				pt.cruise_id = Integer.parseInt(p[5]);
				pt.depart_city = p[6];
				DataHelper.saveProduct(mContext, pt);
			}
	
			for(int i=0; i < AppProductData.Product_Route_Default_Info.length; i++) {
				String[] r = AppProductData.Product_Route_Default_Info[i];
				Route rt = new Route();
				// Route rows are route id, product id, parent id and name; the product id only
				// decides which product the route is saved under.
				int pid = Integer.parseInt(r[1]);
				rt.id = Integer.parseInt(r[0]);
				rt.parent_id = Integer.parseInt(r[2]);
				rt.name = r[3];
				DataHelper.saveProductRoute(mContext, pid, rt);
			}
	
	        // The schedule index restarts at 1 whenever the product id changes, so rows must be
	        // grouped by product: ids 5,5,7 get indexes 1,2,1, but ids 5,7,5 would get 1,1,1.
	        int pid = 0;
	        int scheduleIndex = 1;
			for(int i=0; i < AppProductData.Product_Detail_Default_Info.length; i++) {
				String[] det = AppProductData.Product_Detail_Default_Info[i];
				ScheduleDetail sd = new ScheduleDetail();
				int productID = Integer.parseInt(det[0]);
				sd.id = Integer.parseInt(det[1]);
				sd.arrive_time = det[2];
				sd.depart_time = det[3];
				sd.city = det[4];
				sd.imageURL = det[5];
				
				if(pid != productID) {//生成新的Schedule Index
					pid = productID;
					scheduleIndex = 1;
				}
				
				DataHelper.saveProductSchedule(mContext, productID, scheduleIndex++, sd);
			}
	
			pid = 0;
	        int planIndex = 1;
			for(int i=0; i < AppProductData.Product_Plan_Default_Info.length; i++) {
				String[] plans = AppProductData.Product_Plan_Default_Info[i];
				PlanDetail plan = new PlanDetail();
				int productID = Integer.parseInt(plans[0]);
				plan.id = Integer.parseInt(plans[1]);
				plan.promoted = Integer.parseInt(plans[2]);
				plan.note = plans[3];
				plan.status = Integer.parseInt(plans[4]);
				plan.depart_date = plans[5];
				//最后一项为价格数目，价格成对排列在第6项之后
				int priceCount = Integer.parseInt(plans[plans.length - 1]);
				plan.prices = new String[priceCount][2];
				
				for(int j=0; j < priceCount; j++) {
					plan.prices[j][0] = plans[6 + j * 2];
					plan.prices[j][1] = plans[6 + j * 2 + 1];
				}
				
				// Same grouping rule as the schedule index: plan indexes restart at 1 for each new
				// run of product ids.
				if(pid != productID) {//生成新的planIndex
					pid = productID;
					planIndex = 1;
				}
				
				DataHelper.saveProductPlan(mContext, productID, planIndex++, plan);
			}
			// Storing this status marks products as seeded, so this block runs only while no
			// product status exists.
			ListStatus listStatus = new ListStatus(5, PRODUCT, "1358412631");
			
			//将以上产品的列表状态存入本地，留待后用
			DataHelper.saveStatus(mContext, listStatus);		
		}
	}
	
	private void initRouteData() {
		ListStatus s = DataHelper.getStatus(mContext, ROUTE);
		if(s == null) {
			for(int i = 0; i < AppProductData.Route_Default_Info.length; i++) {
				String[] routeInList = AppProductData.Route_Default_Info[i];
				Route route = new Route();
				route.id = Integer.parseInt(routeInList[0]);
				route.name = routeInList[1];
				route.parent_id = Integer.parseInt(routeInList[2]);
				route.status = Integer.parseInt(routeInList[3]);
				
				DataHelper.saveRoute(mContext, route);
			}
			ListStatus listStatus = new ListStatus(7, ROUTE, "1358310107");
			
			//将以上产品的列表状态存入本地，留待后用
			DataHelper.saveStatus(mContext, listStatus);	
		}
	}
	
	private void initCityData() {
		ListStatus s = DataHelper.getStatus(mContext, CITY);
		if(s == null) {
			for(int i = 0; i < AppData.City_Default_Info.length; i++) {
				String[] cityInList = AppData.City_Default_Info[i];
				City city = new City(Long.parseLong(cityInList[0]),
						cityInList[1],
						cityInList[2],
						Integer.parseInt(cityInList[3]));
				DataHelper.saveCity(mContext, city);
			}
			ListStatus listStatus = new ListStatus(3, CITY, "1357355583");
			
			//将以上产品的列表状态存入本地，留待后用
			DataHelper.saveStatus(mContext, listStatus);		
		}
	}
	
	private void initCruiseData() {
		ListStatus s = DataHelper.getStatus(mContext, CRUISE);
		if(s == null) {
			for(int i = 0; i < AppData.Cruise_Default_Info.length; i++) {
				String[] cruiseInList = AppData.Cruise_Default_Info[i];
				Cruise cruise = new Cruise(Long.parseLong(cruiseInList[0]),
						cruiseInList[1],
						cruiseInList[2],
						Integer.parseInt(cruiseInList[3]));
				DataHelper.saveCruise(mContext, cruise);
			}
			ListStatus listStatus = new ListStatus(3, CRUISE, "1357355583");
			
			//将以上产品的列表状态存入本地，留待后用
			DataHelper.saveStatus(mContext, listStatus);	
		}
	}
	
	private void initAgentData() {
		ListStatus s = DataHelper.getStatus(mContext, AGENT);
		if(s == null) {
			// Agents are cleared before seeding, and only rows whose status is 1 are saved.
			DataHelper.removeAgent(mContext);	
			for(int i = 0; i < AppData.Agents_Default_Info.length; i++) {
				String[] agentInList = AppData.Agents_Default_Info[i];
				Agent agent = new Agent(Long.parseLong(agentInList[0]),
						agentInList[1],
						agentInList[2],
						agentInList[3],
						agentInList[4],
						agentInList[5],
						agentInList[6],
						agentInList[7],
						Integer.parseInt(agentInList[8]));
							
				if(agent.getStatus() == 1) {
					DataHelper.saveAgent(mContext, agent);
				}
			}
			ListStatus listStatus = new ListStatus(1, AGENT, "1358427802");
			DataHelper.saveStatus(mContext, listStatus);	
		}	
	}
	
	/**
	 * Like the other single-list fetchers below, turns a null list from the request into 0 and
	 * otherwise returns its size; checkStatuses uses the count only to decide whether to save that
	 * list's status.
	 */
	private int getPromotes() {
		int result = 0;
		
		Promotes promotes = new Promotes(mContext);
		ArrayList<Promote> promoteList = promotes.get();
		if(promoteList == null) {
			result = 0;
		} 
		else {
			result = promoteList.size();
		}
		
		return result;
	}

	private int getEvents() {
		int result = 0;
		
		Events events = new Events(mContext);
		ArrayList<Event> eventList = events.get();
		if(eventList == null) {
			result = 0;
		} 
		else {
			result = eventList.size();
		}
		
		return result;
	}

	/**
	 * Sorts the downloaded agents by city pinyin, empties the local agent table and saves only
	 * agents with status 1. If any save returns an id of 0 or less, the list is cleared and 0 is
	 * returned, so the caller keeps the old status and retries on the next sync. On success the
	 * count is the size of the whole downloaded list, including agents skipped for their status.
	 */
	private int getAgents() {
		int result = 0;
		
		AgentList agents = new AgentList();
		ArrayList<Agent> agentList = agents.getAll();
		if(agentList != null) {
			Collections.sort(agentList, new SortByPinYin());
			// Because the table is emptied before the loop, a save failing partway leaves only the
			// agents written so far.
			DataHelper.removeAgent(mContext);	
			
			for(Agent a : agentList) {
				if(!(a.getStatus() == 1)) {
					continue;
				}
				
				long id = DataHelper.saveAgent(mContext, a);
				if(id > 0) {	
				} 
				else {
					//保存失败时清空列表，返回0
					if(agentList != null) {
						agentList.clear();
					}
					break;
				}
			}
			
			result = agentList.size();
		}
		
		return result;
	}
	
	private int getCities() {
		int result = 0;
		
		Cities cities = new Cities(mContext);
		ArrayList<City> cityList = cities.getAll();
		if(cityList == null) {
			result = 0;
		} 
		else {
			result = cityList.size();
		}
		
		return result;
	}
	
	private int getDepartCities() {
		int result = 0;
		
		DepartCities cities = new DepartCities(mContext);
		ArrayList<DepartCity> cityList = cities.getAll();
		if(cityList == null) {
			result = 0;
		} 
		else {
			result = cityList.size();
		}
		
		return result;
	}

	private int getCruises() {
		int result = 0;
		
		Cruises cruises = new Cruises(mContext);
		ArrayList<Cruise> cruiseList = cruises.getAll();
		if(cruiseList == null) {
			result = 0;
		} 
		else {
			result = cruiseList.size();
		}
		
		return result;
	}

	private int getRoutes() {
		int result = 0;
		
		Routes r = new Routes(mContext);
		ArrayList<Route> routeList = r.get();
		if(routeList == null) {
			result = 0;
		} 
		else {
			result = routeList.size();
		}
		
		return result;
	}

	private int getProducts() {
		int result = 0;
		
		ProductList pc = new ProductList(mContext);
		ArrayList<Product> pList = pc.get();
		if(pList == null) {
			result = 0;
		} 
		else {
			result = pList.size();
		}
		
		return result;
	}

	/**
	 * Builds name maps of the local and server statuses, then clears the shared updating flag;
	 * neither map is kept and no list data is refetched here.
	 */
	public void checkPromoteStatus() {
		AppGlobal.gUpdating = true;
		
		ArrayList<ListStatus> s_original = DataHelper.getStatuses(mContext);
		getStatusUpdatedFromServer(s_original);
		
		AllList all = new AllList();
		ArrayList<ListStatus> s_server = all.getAll();
		getStatusUpdatedFromServer(s_server);
		AppGlobal.gUpdating = false;
	}	
	
	public void checkEventStatus() {
		AppGlobal.gUpdating = true;
		
		ArrayList<ListStatus> s_original = DataHelper.getStatuses(mContext);
		getStatusUpdatedFromServer(s_original);
		
		AllList all = new AllList();
		ArrayList<ListStatus> s_server = all.getAll();
		getStatusUpdatedFromServer(s_server);
		AppGlobal.gUpdating = false;
	}

	
	//检查服务器数据
	public void checkStatuses() {
		AppGlobal.gUpdating = true;
		
		// oMap holds the local statuses and map the server's, each keyed by list name and null
		// when its source list is null or empty.
		ArrayList<ListStatus> s_original = DataHelper.getStatuses(mContext);
		HashMap<String, Object> oMap = getStatusUpdatedFromServer(s_original);
		
		AllList all = new AllList();
		ArrayList<ListStatus> s_server = all.getAll();
		HashMap<String, Object> map = getStatusUpdatedFromServer(s_server);
		
		// When the server returns no statuses, nothing is fetched and nothing is saved.
		if(map != null) {
			ListStatus ol = null;
			ListStatus nl = null;
			// No local statuses means a first sync: every list is fetched, and each status is
			// saved only when its fetch returned rows, so an empty list is fetched again on the
			// next run. Depart cities have no status record, and their count is ignored.
			if(oMap == null) {
				//初始数据
				getDepartCities();
				
				if(getAgents() > 0) {
					ListStatus l = (ListStatus)map.get(AGENT);
					DataHelper.saveStatus(mContext, l);
				}
				
				if(getCruises() > 0) {
					ListStatus l = (ListStatus)map.get(CRUISE);
					DataHelper.saveStatus(mContext, l);
				}
				
				if(getCities() > 0) {
					ListStatus l = (ListStatus)map.get(CITY);
					DataHelper.saveStatus(mContext, l);
				}
				
				if(getProducts() > 0) {
					ListStatus l = (ListStatus)map.get(PRODUCT);
					DataHelper.saveStatus(mContext, l);
				}
				
				if(getRoutes() > 0) {
					ListStatus l = (ListStatus)map.get(ROUTE);
					DataHelper.saveStatus(mContext, l);
				}
				
				// The promotion and event tables are emptied before each fetch, so they stay empty
				// if the fetch returns nothing.
				DataHelper.removePromote(mContext);
				if(getPromotes() > 0) {
					ListStatus l = (ListStatus)map.get(PROMOTE);
					DataHelper.saveStatus(mContext, l);
				}
				
				DataHelper.removeEvent(mContext);
				if(getEvents() > 0) {
					ListStatus l = (ListStatus)map.get(EVENT);
					DataHelper.saveStatus(mContext, l);
				}
			} 
			else {
				if(s_original != null && s_original.size() > 0) {
					ol = (ListStatus)oMap.get(AGENT);
					nl = (ListStatus)map.get(AGENT);
					// Refetches when the server has this list and the local status is missing or
					// has a different update_date, ignoring case. With a local "100" and a server
					// "101", agents are fetched, and nl is saved only if the fetch returned at
					// least one agent.
					if(nl != null && (ol == null || (ol != null && !ol.update_date.equalsIgnoreCase(nl.update_date)))) {
						int size = getAgents();
						if(size > 0) {
							DataHelper.saveStatus(mContext, nl);
						}
					}
					
					ol = (ListStatus)oMap.get(CRUISE);
					nl = (ListStatus)map.get(CRUISE);
					if(nl != null && (ol == null || (ol != null && !ol.update_date.equalsIgnoreCase(nl.update_date)))) {
						int size = getCruises();
						if(size > 0) {
							DataHelper.saveStatus(mContext, nl);
						}
					}
					
					ol = (ListStatus)oMap.get(CITY);
					nl = (ListStatus)map.get(CITY);
					if(nl != null && (ol == null || (ol != null && !ol.update_date.equalsIgnoreCase(nl.update_date)))) {
						int size = getCities();
						if(size > 0) {
							DataHelper.saveStatus(mContext, nl);
						}
					}
										
					ol = (ListStatus)oMap.get(PRODUCT);
					nl = (ListStatus)map.get(PRODUCT);
					if(nl != null && (ol == null || (ol != null && !ol.update_date.equalsIgnoreCase(nl.update_date)))) {
						int size = getProducts();
						if(size > 0) {
							DataHelper.saveStatus(mContext, nl);
						}
					}
					
					ol = (ListStatus)oMap.get(ROUTE);
					nl = (ListStatus)map.get(ROUTE);
					if(nl != null && (ol == null || (ol != null && !ol.update_date.equalsIgnoreCase(nl.update_date)))) {
						int size = getRoutes();
						if(size > 0) {
							DataHelper.saveStatus(mContext, nl);
						}
					}
					
					{
						DataHelper.removePromote(mContext);
						getPromotes();
					}

					{
						DataHelper.removeEvent(mContext);
						getEvents();
					}					
				}
			}
		}
	}
	
	/**
	 * Returns null rather than an empty map for null or empty input, which is how checkStatuses
	 * detects a first sync; if two statuses share a name, the later one wins.
	 */
	private HashMap<String, Object> getStatusUpdatedFromServer(ArrayList<ListStatus> statusList) {
		HashMap<String, Object> result = new HashMap<String, Object>();		
		if(statusList != null && statusList.size() > 0) {
			for(ListStatus s : statusList) {
				result.put(s.name, s);
			}
		}
		else {
			result = null;
		}
		
		return result;
	}

	/**
	 * Orders agents by their city pinyin, ignoring case, before getAgents saves them.
	 */
	class SortByPinYin implements Comparator<Object> {
		@Override
		public int compare(Object lhs, Object rhs) {
			Agent s1 = (Agent)lhs;
			Agent s2 = (Agent)rhs;
			
			return s1.getCityPY().compareToIgnoreCase(s2.getCityPY());
		}
		
	}
}
