/*
 * Mutable record with public fields; the no-argument constructor sets every text field to an empty
 * string and id, created and updated to zero.
 */
package com.zalnero.app.costa.v2.protocol.role;

public class Tweet {
    public long id;
    public String title;
    public String thumb;
    public String body;
    public String type;
    public String poster;
    public String value;
    public long created;
    public long updated;
    
    public Tweet() {
        super();
        this.id = 0l;
        this.title = "";
        this.thumb = "";
        this.body = "";
        this.type = "";
        this.poster = "";
        this.value = "";
        this.created = 0l;
        this.updated = 0l;
    }
}
