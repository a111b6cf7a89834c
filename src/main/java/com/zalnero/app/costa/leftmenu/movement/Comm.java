/*
 * Holds the scanned barcode image and decoded text as statics, which ResultActivity reads.
 */
package com.zalnero.app.costa.leftmenu.movement;

import android.graphics.Bitmap;

public class Comm
{
	public static Bitmap barcode; // 获取的Bitmap 
	public static String result; // 获取的字符串	
}
