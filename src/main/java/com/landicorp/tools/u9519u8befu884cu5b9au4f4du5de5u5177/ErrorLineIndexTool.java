/*
 * Scans a UTF-8 log file for the first line whose counters after "landi_tag" show a given number
 * of failures, then prints that line and its 1-based number. findErrorLine reads the file line by
 * line and bumps the shared static lineNo for every line. It filters lines with isContain, checks
 * the counts with getLine and stops at the first hit. lineNo is never reset, so a second call
 * would continue counting from where the first call stopped.
 */
package com.landicorp.tools.u9519u8befu884cu5b9au4f4du5de5u5177;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class ErrorLineIndexTool {

	//log file path
	static String fileName = "D:\\log\\2014-08-10_logcat.txt";
	
	//the unique flag string for adding  need script 
	static String indexParam = "";
	
	//the error time of the line
	static int errorTime = 4;
	
	/**
	 * Counts every line read, matching or not, and keeps its value across calls.
	 */
	static long lineNo = 0;
	
	public static void main(String[] args) {
		
		findErrorLine(fileName,indexParam, errorTime);
		
		System.out.println("Hello World!");
	}
	
	public static void findErrorLine(String fileName,String indexParam, int errorTime) {
		try {
			// read the file content
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(fileName), "UTF-8"));
			String line = null;
			
			while ((line = reader.readLine()) != null) {
				lineNo++;
				if(isContain(line,indexParam)){
					System.out.println("line:" + line);
					if(getLine(line,indexParam, errorTime)){
						
						System.out.println("#########"+"line no:"+lineNo +"###########");

						reader.close();
						return;
					}
				}
			}
			
			System.out.println("#########"+"no find the index param###########");

			reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The param argument is not consulted. A line passes when the text after the first "landi_tag"
	 * contains both ':' and '/' and splits on '/' into exactly two parts.
	 */
	private static boolean isContain(String line,String param){
		boolean flag = true;
		if(line.contains("landi_tag")){
			String tmp;
			String []str = null;		
			
			tmp = line.split("landi_tag")[1];
			if(tmp.contains("/") && tmp.contains(":")){
				str = tmp.split("/");
				if(str.length == 2){
					flag = true;
				}else{
					flag = false;
				}
				return flag;
			}
		}
		return false;
	}
	
	/**
	 * Example: the text after the tag is "_x:pass:6/10 times". It splits into "_x:pass:6" and "10
	 * times". successTime is 6, taken after the last ':', and allTimes is 10, taken from the
	 * leading digits. 10 - 6 equals the default errorTime of 4, so the line matches.
	 */
	private static boolean getLine(String line,String param, int errorTime){
		boolean flag = true;
		String tmp;
		String []str = null;		
		
		tmp = line.split("landi_tag")[1];
		str = tmp.split("/");
		
		String successStr = str[0];
		String allTimesStr = str[1];
		
		String tmpAllTime = "";
		int successTime = 0;
		int allTimes = 0;
		
		int index = successStr.lastIndexOf(":");
		// The text between the last ':' and the '/' must be a plain integer. Otherwise the line
		// does not match.
		try {
			successTime = Integer.parseInt(successStr.substring(index + 1));
		} catch (NumberFormatException e) {
			return false;
		}

		// Collects digits from the start up to the first non-digit. If the text after '/' begins
		// with a space, nothing is collected, the empty string fails to parse and the line is
		// rejected.
		for (int i = 0; i < allTimesStr.length(); i++) {
			if (!allTimesStr.startsWith(" ")) {
				if (Character.isDigit(allTimesStr.charAt(i))) {
					tmpAllTime += allTimesStr.charAt(i);
					continue;
				} else {
					break;
				}
			} 
		}
		try {
			allTimes = Integer.parseInt(tmpAllTime);
		} catch (NumberFormatException e) {
			return false;
		}
		
		// errorTime counts failed attempts, so total minus successes must equal it exactly.
		if(allTimes - successTime == errorTime){
			flag = true;
		}else{
			flag = false;
		}
		
		return flag;
	}
	
	
	
	/**
	 * The same overwrite-or-append UTF-8 writer as in AbroadTransTool. It returns false if any
	 * step throws.
	 */
	public static boolean writeFile(File fileName, String msgBuf,
			boolean isAppend) {
		boolean isTestSuccess = true;
		OutputStreamWriter os = null;
		FileOutputStream outS = null;
		try {
			// 按 isAppend 决定是否在原有文件后追加
			outS = new FileOutputStream(fileName, isAppend);
			os = new OutputStreamWriter(outS, "utf-8");
			
		    os.write(msgBuf);
			os.flush();
		} catch (Exception e) {
			isTestSuccess = false;
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (outS != null) {
					outS.close();
				}
			} catch (IOException e) {
				isTestSuccess = false;
				e.printStackTrace();
			}
		}
		return isTestSuccess;
	}
}
