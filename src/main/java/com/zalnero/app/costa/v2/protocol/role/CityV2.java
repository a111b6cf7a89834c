/*
 * Mutable city record with public fields; the four-argument constructor sets id, name, url and
 * status, leaving map, thumb and thumbBmp at their defaults.
 */
package com.zalnero.app.costa.v2.protocol.role;

import android.graphics.Bitmap;

public class CityV2 {
    public long id = 0l;
    public String name = "";
    public String url = "";
    public int status = 0;
    public Bitmap thumbBmp = null;
    public String map = "";
    public String thumb = "";

    public CityV2() {

    }

    public CityV2(long id, String cityName, String url, int status) {
        super();
        this.id = id;
        this.name = cityName;
        this.url = url;
        this.status = status;
    }
}
