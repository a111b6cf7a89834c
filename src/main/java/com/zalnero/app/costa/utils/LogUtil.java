/*
 * Writes debug messages and hex dumps to the log under one tag. LogBinData prints 16 bytes per
 * line as hex pairs followed by a column of characters.
 */
package com.zalnero.app.costa.utils;

import android.util.Log;

public class LogUtil {
	
	public static void LogString(String strMsg){
		Log.d("Costa.", strMsg);
	}
	
	public static void LogBinData(byte[] binData){
		// Dumps the whole array; a null array throws here when length is read.
		LogBinData(binData, binData.length);
	}
	
	public static void LogBinData(byte[] binData, int len){
		Log.d("Costa.", "---- Begin ----");
		
		boolean bFinished = false;
		int nLen = 16;
		char szBinLine[] = new char[3* nLen];
		char szStrLine[] = new char[nLen];
		
		int m;
		for(m = 0; m< szBinLine.length; m ++){
			szBinLine[m] = ' ';
		}
		
		for(m = 0; m< szStrLine.length; m ++){
			szStrLine[m] = ' ';
		}
		
		for(int i = 0; i < len; i ++){
			bFinished = false;
			// Masking after the shift keeps only the high nibble even for negative bytes, so 0xAB
			// gives h = 10 and l = 11, printed as "AB".
			int h = (binData[i] >> 4) & 0x0f;
			int l = binData[i] & 0x0f;
			
			int id = i % nLen;
			
			
			if(h <= 9){
				szBinLine[id * 3] = (char) (h + '0');
			} else {
				szBinLine[id * 3] = (char) (h + 'A' - 10);
			}
			
			if(l <= 9){
				szBinLine[id * 3 + 1] = (char) (l + '0');
			} else {
				szBinLine[id * 3 + 1] = (char) (l + 'A' - 10);
			}
			
			szBinLine[id * 3 + 2] = ' ';
			
			// Bytes are signed, so values from 0x80 up are negative and print as dots, just like
			// control codes.
			if(binData[i] >= 0x1e){
				szStrLine[id] = (char) binData[i];
			} else {
				szStrLine[id] = '.';
			}
			
			if(((i + 1) % nLen) == 0){
				bFinished = true;
				String strMsg = String.valueOf(szBinLine) + String.valueOf(szStrLine);
				Log.d("Costa.", strMsg);
				
				for(m = 0; m< szBinLine.length; m ++){
					szBinLine[m] = ' ';
				}
				
				for(m = 0; m< szStrLine.length; m ++){
					szStrLine[m] = ' ';
				}
			}
			
		}
		
		// Prints the unfinished last line padded with spaces; with len 0 this prints one blank
		// line.
		if(bFinished == false){
			String strMsg = String.valueOf(szBinLine) + String.valueOf(szStrLine);
			Log.d("Costa.", strMsg);
		}
		
		
		Log.d("Costa.", "---- End ---- ");
	}
	
}
