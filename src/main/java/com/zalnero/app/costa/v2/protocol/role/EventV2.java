/*
 * Mutable event record whose fields default to id -1 and status 2.
 */
package com.zalnero.app.costa.v2.protocol.role;

public class EventV2 {
    public long id = -1;
    public int status = 2;
    public String thumb = "";
    public String title = "";
    public String poster = "";
    public String url = "";
}
