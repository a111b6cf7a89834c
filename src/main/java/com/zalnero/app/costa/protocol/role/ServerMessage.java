/*
 * Holds one server message; the constructor takes content before message, so positional arguments
 * follow that order, not the field order.
 */
package com.zalnero.app.costa.protocol.role;

public class ServerMessage {
	public long	id = 0;
	public String	message = "";
	public String content = "";
	public int		status = 0;
	public long		created = 0;
	
	public ServerMessage (long _id, String content, String message, int status, long create) {
		this.id = _id;
		this.content = content;
		this.message = message;
		this.status = status;
		this.created = create;
	}
}
