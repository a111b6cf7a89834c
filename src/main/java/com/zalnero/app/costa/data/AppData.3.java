package com.zalnero.app.costa.data;

public class AppData {

    //城市信息
    public final static String[][] City_Default_Info = {
            {"1", "济州岛", "http://static.photos.example/photos/9a/d6/6ba1eaea8111f6285f56f55c6cfa_240_130.jpg", "1"},
            {"95", "孟买", "http://static.photos.example/photos/ab/b9/019315d886b56d98306311eac696_240_130.jpg", "1"},
            {"96", "果阿", "http://static.photos.example/photos/a8/5b/70e83e8e3cc149aa5c51f94e12cb_240_130.jpg", "1"},
            {"97", "花莲", "http://static.photos.example/photos/28/3b/fa924d993966fd90b45bc28d7278_240_130.jpg", "1"},
            {"90", "马累", "http://static.photos.example/photos/2a/aa/f60e689613cb219714fe29e4af12_240_130.jpg", "1"},
            {"2", "釜山", "http://static.photos.example/photos/ce/8d/4764534c720f01e1df617a0d4b99_240_130.jpg", "1"},
            {"3", "细岛/宫崎", "http://static.photos.example/photos/bb/be/164f772e9c83f1d7561fea989006_240_130.jpg", "1"},
            {"4", "和歌山", "http://static.photos.example/photos/5e/98/2ec25dc3ede345cd74b5015ba817_240_130.jpg", "1"},
            {"5", "大阪", "http://static.photos.example/photos/a0/fb/a7f717bae4696e8faf3291294445_240_130.jpg", "1"},
            {"6", "丽水", "http://static.photos.example/photos/a7/3f/98cda04362bc96d697785e1fa0f0_240_130.jpg", "1"},
            {"7", "鹿儿岛", "http://static.photos.example/photos/ad/f7/0c6cd23710fec9194606005d1d0d_240_130.jpg", "1"},
            {"91", "科伦坡", "http://static.photos.example/photos/a1/3d/e542c333a6046a54298b6e878fa1_240_130.jpg", "1"},
            {"8", "横滨/东京", "http://static.photos.example/photos/ce/54/c441c73a859caa02c3434d5e51b6_240_130.jpg", "1"},
            {"9", "福冈", "http://static.photos.example/photos/d9/b0/1129b9076c50e5517fb40ff4dbad_240_130.jpg", "1"},
            {"92", "科钦", "http://static.photos.example/photos/6e/42/fa132d010fa962ba51c76ade9a03_240_130.jpg", "1"},
            {"10", "长崎", "http://static.photos.example/photos/3b/7d/da517f3a379ab19f05c4221025f1_240_130.jpg", "1"},
            {"11", "上海", "http://static.photos.example/photos/37/67/6703f6f84fa1374198f8877b7080_240_130.jpg", "1"},
            {"12", "福冈/熊本", "http://static.photos.example/photos/eb/b8/faad651b4849c6c81cc36135f8c2_240_130.jpg", "1"},
            {"13", "航海日", "http://static.photos.example/photos/1b/3a/79f38e294615bb65891a0d54835c_240_130.jpg", "1"},
            {"14", "巴生港/吉隆坡", "http://static.photos.example/photos/32/be/09b7f843b8d70feef4b54d840159_240_130.jpg", "1"},
            {"15", "香港", "http://static.photos.example/photos/87/90/06822ad47a2e8b1e72a8fd6eb85f_240_130.jpg", "1"},
            {"94", "马埃岛", "http://static.photos.example/photos/94/d2/bc3f6f7d2e92928def6b644d4f90_240_130.jpg", "1"},
            {"16", "普吉", "http://static.photos.example/photos/61/17/fa1d83c65e2ac556488081e29ed0_240_130.jpg", "1"},
            {"17", "新加坡", "http://static.photos.example/photos/09/94/234fd6e1e498e780752e7915f735_240_130.jpg", "1"},
            {"18", "兰卡威", "http://static.photos.example/photos/dd/6d/15362926fe814824b155c6461eb4_240_130.jpg", "1"},
            {"19", "三亚", "http://static.photos.example/photos/fd/4d/5dbfc8aed5f83f7f1ffdcc437a7f_240_130.jpg", "1"},
            {"93", "路易港", "http://static.photos.example/photos/04/a1/9fcd0154d60945dc87a41356cb0b_240_130.jpg", "1"},
            {"20", "槟城", "http://static.photos.example/photos/48/d3/4d2895745928756cd3f5d580cd08_240_130.jpg", "1"},
            {"21", "下龙湾", "http://static.photos.example/photos/66/34/c41e198b7659fa3723ce69191c5d_240_130.jpg", "1"},
            {"22", "岘港", "http://static.photos.example/photos/ca/76/0b64587f14fb1af36aecad19ba56_240_130.jpg", "1"},
            {"23", "马六甲市", "http://static.photos.example/photos/8c/5a/739e1b51045af43e4ada8891cd43_240_130.jpg", "1"},
            {"24", "胡志明", "http://static.photos.example/photos/ef/7e/84f493cee67bcccb181c8b25080d_240_130.jpg", "1"},
            {"25", "关丹", "http://static.photos.example/photos/77/1f/650d950f3a6fed8d456db4d1fa00_240_130.jpg", "1"},
            {"26", "林查班/曼谷", "http://static.photos.example/photos/ce/3b/fc48e7239e0b7e86234212a898b3_240_130.jpg", "1"},
            {"27", "苏梅岛", "http://static.photos.example/photos/23/3c/bf8f409595134710dc04d509cb74_240_130.jpg", "1"},
            {"28", "迪拜", "http://static.photos.example/photos/4e/13/227fcb60dd4e7969e0c5915603b5_240_130.jpg", "1"},
            {"29", "马斯喀特", "http://static.photos.example/photos/87/6d/7e1780d9d56f7e3b6b296a00ec4c_240_130.jpg", "1"},
            {"30", "富查伊拉港", "http://static.photos.example/photos/db/a9/159b4a81b5d6399c8363454e8bf3_240_130.jpg", "1"},
            {"31", "阿布扎比", "http://static.photos.example/photos/0e/e7/0efd1cc2676c14ec0fedab8b5db8_240_130.jpg", "1"},
            {"32", "卡萨布", "http://static.photos.example/photos/ac/c4/82c6f769214d1c1359bfc52401d2_240_130.jpg", "1"},
            {"33", "芽庄", "http://static.photos.example/photos/21/a4/6736bc9ee6c6a0665f522e54e698_240_130.jpg", "1"},
            {"34", "哥本哈根", "http://static.photos.example/photos/a2/07/fb460166400740919795c38bbb9b_240_130.jpg", "1"},
            {"35", "奥尔登", "http://static.photos.example/photos/37/07/8046000439eec2c6ab469c7cdc3f_240_130.jpg", "1"},
            {"36", "弗拉姆", "http://static.photos.example/photos/a6/28/d6e4ffc8446b3c31319d5b816906_240_130.jpg", "1"},
            {"37", "卑尔根", "http://static.photos.example/photos/25/e2/bab5e8b40b7f931909d0aba484ac_240_130.jpg", "1"},
            {"38", "斯塔万格", "http://static.photos.example/photos/fc/6a/266d79639cfe8327dcc32f492e5e_240_130.jpg", "1"},
            {"39", "奥斯陆", "http://static.photos.example/photos/d8/2d/dff4c5453a16125b6d1b0f025115_240_130.jpg", "1"},
            {"40", "海尔希特", "http://static.photos.example/photos/e3/12/1f8973e3880fa43cfb6c7c9a03f6_240_130.jpg", "1"},
            {"41", "盖伦格", "http://static.photos.example/photos/00/ec/2db5d81dc2f70ea02a11a84867ec_240_130.jpg", "1"},
            {"42", "安道尔森尼斯", "http://static.photos.example/photos/5c/4b/b4a178f151794a90f8c016976874_240_130.jpg", "1"},
            {"43", "塔林", "http://static.photos.example/photos/db/9d/ddf8e1d3c00678781bb5c887acf1_240_130.jpg", "1"},
            {"44", "圣彼得堡", "http://static.photos.example/photos/5c/3a/f54b3e1cdf59b7235e3e0b067bcb_240_130.jpg", "1"},
            {"45", "赫尔辛基", "http://static.photos.example/photos/b7/6e/b2ab5abc2c698794e6a24f306a30_240_130.jpg", "1"},
            {"46", "斯德哥尔摩", "http://static.photos.example/photos/29/a0/f5da3c37719370696eb550a1ef57_240_130.jpg", "1"},
            {"47", "萨沃纳", "http://static.photos.example/photos/4d/85/e12f4d1b9638ac5b37deda7abeac_240_130.jpg", "1"},
            {"48", "奥林匹亚", "http://static.photos.example/photos/1b/c8/386298bdc84e03c4b8f1b88307e9_240_130.jpg", "1"},
            {"49", "阿什杜德", "http://static.photos.example/photos/d8/72/d0173a30905d741bce6a7851f0c3_240_130.jpg", "1"},
            {"50", "海法", "http://static.photos.example/photos/39/33/a726186f2be77f4c3fda52a3f372_240_130.jpg", "1"},
            {"51", "伊兹密尔", "http://static.photos.example/photos/48/b0/917844d229654b4b4cf729ba0066_240_130.jpg", "1"},
            {"52", "比雷埃夫斯/雅典", "http://static.photos.example/photos/f9/9b/21397c82b20a658cfbd6d5103c7c_240_130.jpg", "1"},
            {"84", " 科孚岛", "http://static.photos.example/photos/ed/71/2c751d356d60c365a7cdc1aff89f_240_130.jpg", "1"},
            {"53", "奇维塔韦基亚", "http://static.photos.example/photos/e1/47/e4a4a95be8347d8336f331d4bc29_240_130.jpg", "1"},
            {"54", "威尼斯", "http://static.photos.example/photos/05/40/3b6e19133497eda158f678b3bab1_240_130.jpg", "1"},
            {"55", "巴里", "http://static.photos.example/photos/b3/0a/e1c9c179677f883ef8d60d8c53db_240_130.jpg", "1"},
            {"56", "桑托里尼", "http://static.photos.example/photos/99/5d/93df7ef68268b14098d1b4f85caf_240_130.jpg", "1"},
            {"57", "罗德岛", "http://static.photos.example/photos/42/13/818f8366a1beaafc9a65796ef772_240_130.jpg", "1"},
            {"58", "杜勃罗夫尼克", "http://static.photos.example/photos/c6/4d/187e9c34fd84f6f2995d0bf0953d_240_130.jpg", "1"},
            {"59", "马赛", "http://static.photos.example/photos/05/0e/b1234a289cadad7c7b9389bd6ac6_240_130.jpg", "1"},
            {"60", "巴塞罗那", "http://static.photos.example/photos/e8/aa/ad35a94c9dc9da05f8797660f38c_240_130.jpg", "1"},
            {"61", "帕尔马", "http://static.photos.example/photos/9a/58/8418bd30643f1f8389eb182b416c_240_130.jpg", "1"},
            {"62", "卡利亚里", "http://static.photos.example/photos/75/ef/278766753c4c189fea245c0af3ac_240_130.jpg", "1"},
            {"63", "巴勒莫", "http://static.photos.example/photos/99/3d/53733b3886fb59aaf8317ace40f7_240_130.jpg", "1"},
            {"64", "瓦伦西亚", "http://static.photos.example/photos/c6/02/383f5092328d9cebfbaab4e484cd_240_130.jpg", "1"},
            {"65", "卡萨布兰卡", "http://static.photos.example/photos/c3/e8/dd8f25c43832131a486da836b99e_240_130.jpg", "1"},
            {"66", "圣克鲁斯-特内里费岛", "http://static.photos.example/photos/86/3c/7f77183f1e60d80e80f284885ecf_240_130.jpg", "1"},
            {"67", "丰沙尔", "http://static.photos.example/photos/94/43/4e25d82c72394daa302d0df13dd9_240_130.jpg", "1"},
            {"68", "马拉加", "http://static.photos.example/photos/44/4e/4e675ecb55db126c13b0bc6dfa2d_240_130.jpg", "1"},
            {"69", "八代", "http://static.photos.example/photos/ee/81/a3d32e33f62d395537f915262b08_240_130.jpg", "1"},
            {"70", "冲绳 ", "http://static.photos.example/photos/58/6a/0ede99587c6ee7879be3c562ccbc_240_130.jpg", "1"},
            {"71", "卡塔科隆", "http://static.photos.example/photos/2a/8a/9ed4073b3b36fa5feff2cfc7e318_240_130.jpg", "1"},
            {"72", "基隆/台北", "http://static.photos.example/photos/74/90/5e702ddef410ccb579a857a12470_240_130.jpg", "1"},
            {"73", "伊斯坦布尔", "http://static.photos.example/photos/84/22/b18c2783f249c10f742efd3a5e82_240_130.jpg", "1"},
            {"74", "卡塔尼亚", "http://static.photos.example/photos/70/45/cd1442091b9c2770fc40cd6337f9_240_130.jpg", "1"},
            {"75", "阿亚克肖", "http://static.photos.example/photos/0f/50/9bfb7c9ccd7bc5d42c99485aba7e_240_130.jpg", "1"},
            {"76", "伊比沙岛", "http://static.photos.example/photos/ad/74/371fbfcbbfa06772e50b07ad2d56_240_130.jpg", "1"},
            {"77", "瓦莱塔", "http://static.photos.example/photos/9b/d1/fb0bb0c6ed3dc0387ecc8fb2d55e_240_130.jpg", "1"},
            {"78", "那不勒斯", "http://static.photos.example/photos/7e/65/284ba3b0354f41b74ff97f1fb5d8_240_130.jpg", "1"},
            {"79", "台中市", "http://static.photos.example/photos/8f/25/9b36a2ed6d1af658736c365c43b3_240_130.jpg", "1"},
            {"80", "拿骚", "http://static.photos.example/photos/3e/1d/ec56e638bcb6d73a98042235488c_240_130.jpg", "1"},
            {"81", "科苏梅尔岛", "http://static.photos.example/photos/08/fd/630d3583540f844d3a3822ec6d42_240_130.jpg", "1"},
            {"82", "厦门", "http://static.photos.example/photos/31/df/baeb42ad6c655388f5b1c6c2baba_240_130.jpg", "1"},
            {"83", "首尔/仁川", "http://static.photos.example/photos/7a/1e/c878f0d01c7e962a05870ce54d8a_240_130.jpg", "1"},
            {"85", "伯利兹", "http://static.photos.example/photos/ad/14/74689b941b955fe184902cf57b05_240_130.jpg", "1"},
            {"86", "迈阿密", "http://static.photos.example/photos/5a/5c/344b4c3aae1aceb67d09c56e63c1_240_130.jpg", "1"},
            {"87", "罗腾岛", "http://static.photos.example/photos/82/49/a7cb949023043a0a6b8011c86957_240_130.jpg", "1"},
            {"88", "大开曼岛", "http://static.photos.example/photos/8c/ac/37cea8966b829f98839f3e8a4c12_240_130.jpg", "1"},
            {"89", " 奥乔里奥斯", "http://static.photos.example/photos/b9/4a/f32cf3c6a00426d677017ce3308f_240_130.jpg", "1"},
    };

    //邮轮默认信息
    public final static String[][] Cruise_Default_Info = {
            {
                    "4", "唯美号", "http://static.photos.example/photos/04/0b/730b74c8bd2468b69d122343097e.png", "1"
            },
            {
                    "6", "辉宏号", "http://static.photos.example/photos/48/24/f44d0fcf43e0ae78d28cfda67eb0.png", "1"
            },
            {
                    "5", "维多利亚号", "http://static.photos.example/photos/97/4d/8659268b805ddddec2f8fd6b6450.png", "1"
            },
            {
                    "9", "炫目号", "http://static.photos.example/photos/fa/a9/6931367bc488a7faabe8fd29635b.png", "1"
            },
            {
                    "8", "太平洋号", "http://static.photos.example/photos/c3/d2/f0901dc8eea70df303856c6c8672.png", "1"
            },
            {
                    "10", "赛琳娜号", "http://static.photos.example/photos/31/67/1e721ac3b0f2ae19400724d07f9a.png", "1"
            },
            {
                    "11", "经典号", "http://static.photos.example/photos/a4/61/2731bbc85f44a3af100c89f00df7.png", "1"
            },
            {
                    "16", "大西洋号", "http://static.photos.example/photos/2e/2b/00ae25b8219e9f0a7e3ca8a27a51.png", "1"
            },
            {
                    "15", "迷人号", "http://static.photos.example/photos/dd/27/0676107fc3ef80e73fb347c07961.png", "1"
            },
            {
                    "14", "命运女神号", "http://static.photos.example/photos/5e/45/60f9d25ab2df3cf8e979f13be037.png", "1"
            },
            {
                    "17", "地中海号", "http://static.photos.example/photos/0d/a4/fe02a48b75572f6df2a4a8da5611.png", "1"
            },
            {
                    "18", "幸运号", "http://static.photos.example/photos/4e/8a/fbf1679f2ff750f4a9fc0be48110.png", "1"
            },
            {
                    "21", "Voyager", "http://static.photos.example/photos/9a/ec/2639d951a2c0cf0c2e0b7551bf1d.png", "1"
            },
            {
                    "20", "新浪漫号", "http://static.photos.example/photos/2d/db/363bb36ebd9123d9cc6d310cdf05.png", "1"
            }
    };
}
