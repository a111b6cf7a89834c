/*
 * Holds user account fields plus an error code and text; the constructor sets ErrorCode 1, ID -1
 * and Logoff false.
 */
package com.zalnero.app.costa.protocol.role;

public class User {

	public int ErrorCode = 1;
	public String Error;
	
	public long		ID = -1;
	public String Username;
	public String Email;
	public String UID;
	public String Password;
	public String NewPassword;
	public String Phonenumber;
	public boolean Logoff = false;

	public User() {
		this.ErrorCode = 1;
		this.ID = -1;
		this.Logoff = false;
	}
}
