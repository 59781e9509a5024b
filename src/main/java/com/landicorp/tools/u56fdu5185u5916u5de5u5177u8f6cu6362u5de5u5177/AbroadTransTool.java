/*
 * Rewrites a copy of an Android project under ../LandiAbroadTest in place, using plain substring
 * replacement on paths relative to the working directory. main first patches the manifest, then
 * collects every file under src/ with getDirectoryFile, whatever its extension, and runs five
 * replacements on each file. It then patches three single files. Each transTest call reads a whole
 * file, replaces text on matching lines and rewrites the file through writeFile only when
 * something changed, so each later replacement sees the output of the earlier ones.
 */
package com.landicorp.tools.u56fdu5185u5916u5de5u5177u8f6cu6362u5de5u5177;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class AbroadTransTool {
	static String sourceImport = "com.landicorp.robert.comm.adapter";
	static String targetImport = "com.landicorp.emv.comm.api";

	static String sourcePackage = "package com.landicorp.landiandtest;";
	static String targetPackage = "package com.landicorp.landiandtestabroad;";
	
	static String sourceR = "com.landicorp.landiandtest.R";
	static String targetR = "com.landicorp.landiandtestabroad.R";

	static String source = "com.landicorp.robert.comm.api";
	static String target = "com.landicorp.emv.comm.api";
	
	static String sourceLog = "import com.landicorp.robert.comm.control.Logger;";
	static String targetLog = "import com.landicorp.util.Logger;";

	
	public static void main(String[] args) {
		ArrayList<File> absolutePathList = new ArrayList<File>(); 
		// The quoted form changes only the package attribute value, and the dotted form in the
		// next call rewrites fully qualified class names. After this call the value reads
		// "com.landicorp.landiandtestabroad", which the dotted pattern does not match, so it is
		// not renamed a second time.
		transTest(new File("../LandiAbroadTest/AndroidManifest.xml"), "\"com.landicorp.landiandtest\"", "\"com.landicorp.landiandtestabroad\"");		
		transTest(new File("../LandiAbroadTest/AndroidManifest.xml"), "com.landicorp.landiandtest.", "com.landicorp.landiandtestabroad.");
		
		// Only regular files are collected. A missing src folder gives an empty list, and the loop
		// below then does nothing.
		getDirectoryFile("../LandiAbroadTest/src/",absolutePathList);
		System.out.println("#########file no:"+absolutePathList.size());
				
		for(int i=0;i<absolutePathList.size();i++){
			// The trailing semicolon in sourcePackage limits this to the exact root package
			// declaration: "package com.landicorp.landiandtest;" becomes "package
			// com.landicorp.landiandtestabroad;".
			transTest(absolutePathList.get(i), sourcePackage, targetPackage);
			//com.landicorp.robert.comm.adapter  --> com.landicorp.emv.comm.api 
			transTest(absolutePathList.get(i), sourceImport, targetImport);
			
			//替换R文件路径
			transTest(absolutePathList.get(i), sourceR, targetR);
			transTest(absolutePathList.get(i), source, target);
			
			transTest(absolutePathList.get(i), sourceLog, targetLog);

		}
				
		//替换LandiAndTest 中 NATIVE 变量
		transTest(new File("../LandiAbroadTest/src/com/landicorp/utils/LandiAndTest.java"), "NATIVE = true", "NATIVE = false");
		
		transTest(new File("../LandiAbroadTest/res/values/strings.xml"), "LandiAndTest", "LandiAbroadTest");
		
		//替换配置文件中 Audio answer cts test 的应答关系
		transTest(new File("../LandiAbroadTest/src/com/landicorp/xml/LandiAndTestConfig.xml"), "<AudioCtsRP150>false</AudioCtsRP150>", "<AudioCtsRP150>true</AudioCtsRP150>");		

		System.out.println("Hello World!");
	}
	
	
	
	
	
	/**
	 * Depth-first walk that appends each non-directory entry to the caller's list. listFiles
	 * returns null for a path that is not a readable directory, and that branch then ends without
	 * error.
	 */
	public static void getDirectoryFile(String directory, ArrayList<File> absolutePathList) {
		// 创建文件对象
		File root = new File(directory);
		// 获取当前目录下所有文件的列表
		File[] files = root.listFiles();
		if (files != null) {
			for (File file : files) {
				// 如果该文件是目录则递归调用
				if (file.isDirectory()) {
					getDirectoryFile(file.getAbsolutePath(), absolutePathList);
				} else { 
					//如果是文件则加列到列表中
					absolutePathList.add(file);
				}
			}
		}
	}
	

	/**
	 * When a line matched, every line is written back with "\r\n" whatever its original ending was.
	 * If nothing matched or reading fails (including bytes that are not valid UTF-8), the file is
	 * not written.
	 */
	public static void transTest(File fileName, String source , String target) {
		try {
            // read the file content
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName),Charset.forName("UTF-8").newDecoder())); 
            String line = null;
            boolean changed = false;
            StringBuilder strBuf = new StringBuilder();
            while ((line = reader.readLine()) != null) {
            	// String.replace changes every occurrence on the line, not only the first.
            	if(line.contains(source)){
            		
            		System.out.println("fileName:" + fileName+";source:" + source+";target:" + target);
            		
            		String tmp = line.replace(source, target);
            		changed = true;
	               	strBuf.append(tmp + "\r\n");
            	}else{
            		strBuf.append(line + "\r\n"); 
            	}
            	
            } 
            reader.close();            
            
            // Files with no match are left exactly as they were, so their line endings are not
            // normalised.
            if (changed) {
            	writeFile(fileName, strBuf.toString(), false);
            }
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }

	}
	

	/**
	 * Writes msgBuf as UTF-8 and overwrites the file when isAppend is false. Returns false if
	 * opening, writing or closing throws; transTest ignores this result.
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
					// Closing the writer also closes outS, so the later close on the
					// FileOutputStream has no further effect.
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
