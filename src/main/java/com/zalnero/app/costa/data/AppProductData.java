package com.zalnero.app.costa.data;

/**
 * Built-in default product and route tables.
 */
public class AppProductData {
	public static final long Product_Default_ID = 5;
	public static final String Product_Default_Name = "product";
	public static final String Product_Default_Version = "1358412631";


	/**
	 * Each row holds seven string columns, with numbers kept as text: product id, a flag, the
	 * itinerary name with stops separated by '.', a numeric value, a photo URL, a numeric code,
	 * and the first stop of the itinerary. Row 149 starts in 香港 and ends in 上海, and its last
	 * column is 香港, so that column follows the departure stop rather than the final one.
	 * Product_Route_Default_Info refers to these ids in its second column.
	 */
	public static final String[][] Product_Default_Info = {
		{"43", "1", "香港.三亚.蔡兰/下龙湾.香港 4晚5天游", "2268", "http://static.cdn.example/photos/2e/11/e65440a73e11674b58682bed486a.jpg", "5", "香港"},
		{"48", "1", "香港.基隆.台中.香港 4晚5天游", "2268", "http://static.cdn.example/photos/7a/f0/04e133cbdd2bf2771216239b967c.jpg", "5", "香港"},
		{"49", "1", "香港.蔡兰/下龙湾.三亚.香港 4晚5天游", "3768", "http://static.cdn.example/photos/45/7c/8658b6767db29190edb7ed56a21f.jpg", "5", "香港"},
		{"50", "1", "香港.三亚.岘港.蔡兰/下龙湾.香港 5晚6天游", "6968", "http://static.cdn.example/photos/b7/28/7ad3a8947007640ede15e7dea14c.jpg", "5", "香港"},
		{"149", "1", "香港.厦门.济州.上海 5晚6天游", "2818", "http://static.cdn.example/photos/88/38/7807643b65198f60af4fcc4d7222.jpg", "5", "香港"},
		{"150", "1", "上海.济州.仁川/首尔.上海 4晚5天游", "2628", "http://static.cdn.example/photos/05/92/1e23d6495f2283e68f5ada3f9859.jpg", "5", "上海"},
		{"151", "1", "上海.济州.仁川/首尔.上海 5晚6天游", "3218", "http://static.cdn.example/photos/73/87/aafb3a60fe32d36929860865a08a.jpg", "5", "上海"},
		{"152", "1", "新加坡.马六甲.槟城.新加坡 3晚4天游", "3268", "http://static.cdn.example/photos/01/37/24fe9be198f0c8a4e2e204f79a40.jpg", "16", "新加坡"},
		{"153", "1", "新加坡.普吉岛.兰卡威.新加坡 4晚5天游", "4168", "http://static.cdn.example/photos/8d/b4/eee9a818e9a043fbd14822482210.jpg", "16", "新加坡"},
		{"170", "1", "迪拜.马斯喀特.富查伊拉.卡萨布.阿布扎比.迪拜 7晚8天游", "4979", "http://static.cdn.example/photos/75/9a/178021b94f61ad39b57013aaa7ac.jpg", "16", "迪拜"},
		{"171", "1", "迪拜.富查伊拉.马斯科特.卡萨布.阿布扎比.迪拜.迪拜 7晚8天游", "4979", "http://static.cdn.example/photos/e7/a2/21cd43dcf4038d622f8cd13d68ff.jpg", "16", "迪拜"},
		{"182", "1", "巴塞罗那.帕尔马.阿亚克肖.马赛.萨沃纳 .巴塞罗那 5晚6天游", "3709", "http://static.cdn.example/photos/d9/88/68c2b0f6a0d2b4f659db758907a0.jpg", "17", "巴塞罗那"},
		{"184", "1", "威尼斯.巴里.卡塔科隆.雅典.圣托里尼岛.科孚岛.杜布罗夫尼克.威尼斯 7晚8天游", "8899", "http://static.cdn.example/photos/75/ca/c3607a89debe893cec0007c25a9d.jpg", "14", "威尼斯"},
		{"185", "1", "巴塞罗那.马洛卡.卡里布.巴勒莫.奇维塔维基亚.萨沃纳.马赛.巴塞罗那 7晚8天游", "4979", "http://static.cdn.example/photos/fd/a9/1934d1709feecd41fbc1673cb581.jpg", "8", "巴塞罗那"},
		{"186", "1", "奇维塔维基亚.萨沃纳.马赛.巴塞罗那.马洛卡.卡里布.巴勒莫.奇维塔维基亚 7晚8天游", "5749", "http://static.cdn.example/photos/18/75/200435dbf6c087dc6427c6fce6b7.jpg", "8", "奇维塔维基亚"},
		{"187", "1", "萨沃纳.马赛.巴塞罗那.帕尔马.卡利亚里.巴勒莫.奇维塔韦基亚.萨沃纳 7晚8天游", "4979", "http://static.cdn.example/photos/f8/4f/571ea3ea884bf56adecaffedfcd6.jpg", "8", "萨沃纳"},
		{"188", "1", "新加坡.巴生港.兰卡威岛.普吉岛.科伦坡.柯钦.马累.马埃维多利亚港.毛里求斯路易港 21晚22天游", "9999", "http://static.cdn.example/photos/c8/47/c0dce9d898e797eaa2e1e4629892.jpg", "20", "新加坡"},
		{"189", "1", "哥本哈根.海尔希特.盖朗厄尔.安道尔.尼斯.卑尔根.斯塔万格.奥斯陆.哥本哈根 7晚8天游", "7989", "http://static.cdn.example/photos/3f/68/26bfd496dd470e007381d52653b9.jpg", "9", "哥本哈根"},
		{"190", "1", "哥本哈根.塔林.圣彼得堡.赫尔辛基.斯德哥尔摩.哥本哈根 7晚8天游", "7989", "http://static.cdn.example/photos/3a/ef/1d5d9789540538f7e65b6bcdd8b6.jpg", "9", "哥本哈根"},
		{"191", "1", "上海.横滨 3晚4天游", "1568", "http://static.cdn.example/photos/ba/64/92eeb3e29451573c45448099e644.jpg", "5", "上海"},
		{"193", "1", "上海.基隆/台北.台中.上海 5晚6天游", "9999", "http://static.cdn.example/photos/60/9d/9fe65d6ad4288bf2beb2925a52ce.jpg", "5", "上海"},
		{"195", "1", "上海.基隆/台北.花莲.上海 5晚6天游", "0", "http://static.cdn.example/photos/63/87/ab87165206fd96ec264cf5074208.jpg", "5", "上海"}
	};


	public static final long Route_Default_ID = 7;
	public static final long SAIL_DAY = 13;
	public static final String Route_Default_Name = "route";
	public static final String Route_Default_Version = "1358310107";

	/**
	 * Rows are route id, route name, then two numeric flags. Product_Route_Default_Info refers to
	 * these ids in its first column, and every route id it uses appears here.
	 */
	public static final String[][] Route_Default_Info = {
		{"54", "韩国航线", "0", "1"},
		{"56", "东南亚航线", "0", "1"},
		{"57", "印度洋/毛里求斯航线", "0", "1"},
		{"58", "东地中海航线", "0", "1"},
		{"59", "西地中海航线", "0", "1"},
		{"307", "北方首都航线", "0", "1"},
		{"308", "阿曼/阿拉伯联合酋长国航线", "0", "1"},
		{"309", "挪威湾航线", "0", "1"},
		{"310", "豪华远东巡游航线", "0", "1"},
		{"311", "加勒比海航线", "0", "1"},
		{"312", "亚太美景航线", "0", "1"},
		{"313", "台湾航线", "0", "1"},
		{"314", "埃及航线", "0", "1"},
		{"315", "大西洋航线", "0", "1"},
		{"316", "跨大西洋航线", "0", "1"},
		{"317", "南美洲航线", "0", "1"},
		{"318", "太平洋航线", "0", "1"}
	};

	/**
	 * Each row links a route to a product: route id, product id, a numeric flag, then the route
	 * name copied from Route_Default_Info. Renaming a route means editing both tables. A product
	 * may sit on two routes; for example, product 189 is on both 309 and 307. Some routes, such as
	 * 310 or 311, have no product at all.
	 */
	public static final String[][] Product_Route_Default_Info = {
		{"56", "43", "0", "东南亚航线"},{"312", "43", "0", "亚太美景航线"},
		{"56", "48", "0", "东南亚航线"},{"312", "48", "0", "亚太美景航线"},
		{"56", "49", "0", "东南亚航线"},{"312", "49", "0", "亚太美景航线"},
		{"56", "50", "0", "东南亚航线"},{"312","50", "0", "亚太美景航线"},
		{"54", "149","0", "韩国航线"},{"312", "149", "0", "亚太美景航线"},
		{"54", "150","0", "韩国航线"},{"312", "150", "0", "亚太美景航线"},
		{"54", "151", "0", "韩国航线"},{"312", "151", "0", "亚太美景航线"},
		{"56", "152", "0", "东南亚航线"},{"312", "152", "0", "亚太美景航线"},
		{"56", "153", "0", "东南亚航线"},{"312", "153", "0", "亚太美景航线"},
		{"308", "170", "0", "阿曼/阿拉伯联合酋长国航线"},
		{"308", "171", "0", "阿曼/阿拉伯联合酋长国航线"},
		{"59", "182", "0", "西地中海航线"},
		{"58", "184", "0", "东地中海航线"},
		{"59", "185", "0", "西地中海航线"},
		{"59", "186", "0", "西地中海航线"},
		{"59", "187", "0", "西地中海航线"},
		{"57", "188", "0", "印度洋/毛里求斯航线"},
		{"309", "189", "0", "挪威湾航线"},
		{"307", "189", "0", "北方首都航线"},
		{"309", "190","0", "挪威湾航线"},
		{"307", "190", "0", "北方首都航线"},
		{"54", "191","0", "韩国航线"},{"312", "191", "0", "亚太美景航线"},
		{"56", "193","0", "东南亚航线"},{"312", "193", "0", "亚太美景航线"},
		{"312", "195","0", "亚太美景航线"},{"313", "195", "0", "台湾航线"}
	};
}
