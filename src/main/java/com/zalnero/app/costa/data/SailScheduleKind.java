/*
 * Pairs a schedule kind code with its description, both set by the constructor.
 */
package com.zalnero.app.costa.data;

public class SailScheduleKind {
	public String code = "";
	public String desc = "";
	
	public SailScheduleKind(String preCode, String preDesc) {
		code = preCode;
		desc = preDesc;
	}
}
