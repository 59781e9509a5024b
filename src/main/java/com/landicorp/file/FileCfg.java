package com.landicorp.file;

import android.content.Context;

import com.landicorp.poslog.Log;
import com.landicorp.sdcard.SDCard;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * file module class
 *@see com.landicorp.sdcard.SDCard
 */
public class FileCfg {
	
	private static final String TAG = "landi_tag_andcomlib_FileCfg";
	
	/** DATA_BUF_FF : just fill buf with 0xff 
	 * 
	 * */
	public static final int DATA_BUF_FF = 0x01;
	/**
	 *  DATA_BUF_00_TO_FF : just fill buf with 0x00->0xff
	 * */
	public static final int DATA_BUF_00_TO_FF = 0x02;
	/**
	 *  DATA_BUF_00 : just fill buf with 0x00
	 * */
	public static final int DATA_BUF_00 = 0x03;
	/**
	 * DATA_BUF_RADON : just fill buf with 0x00->0xff random
	 * */
	public static final int DATA_BUF_RADON = 0x04;
	
	/**
	 * Get all file list in directory, including subdirectories
	 * @param direcPath
	 * @param absolutePathList ArrayList<File>
	 */
	public static void getDirectoryFile(String direcPath, ArrayList<File> absolutePathList) {
		// listFiles() returns null for a missing path, a plain file or an unreadable directory, so
		// those add nothing.
		File dir = new File(direcPath);
		File[] fileDrict = dir.listFiles();
		if (fileDrict != null) {
			for(File file : fileDrict){
				if (file.isDirectory()){
					// Recursion follows subdirectories, so only regular files end up in the list
					// and directories are never added.
					getDirectoryFile(file.getAbsolutePath(), absolutePathList);
				}else{
					absolutePathList.add(file);
				}
			}
		}
	}	
	
	
	/**
	 * Get the File array,sort from small to big
	 * @param absolutePathList ArrayList<File>
	 */
	public static File[] maxFileList(ArrayList<File> absolutePathList) {
		// Copies the list into an array so the caller's list keeps its order.
		int length = absolutePathList.size();
		File[] fileArr = new File[length];
		for (int i=0;i<length;i++){
			fileArr[i]=absolutePathList.get(i);
		}
		
		File temp;
	    // Pairwise swap sort by file size in ascending order, O(n²). Sizes of [30, 10, 20] end as
	    // [10, 20, 30].
	    for(int i=0;i<fileArr.length-1;i++)
	    	for(int j=i+1;j<fileArr.length;j++){
								if(fileArr[i].length() > fileArr[j].length())
									{temp=fileArr[i];fileArr[i]=fileArr[j];fileArr[j]=temp;}								
	    	}
		
		for (int i=0;i<length;i++){
			Log.i(TAG,"file: " + fileArr[i].getAbsolutePath() + " ;length:" + fileArr[i].length());
		}
		return fileArr;
	}
	
	/** Create data buffer for test <br>
	 * @param length is buf length
	 * @param filtype ，fill buf type: FF;00-FF;00. e.g. FileCfg.DATA_BUF_00
	 * @return byte[]
	 * */
	public static byte[] createBuf(int length, int filtype){
		byte[] buf;
		buf = new byte[length];
		// An unknown filtype leaves the buffer all zero, the same result as DATA_BUF_00.
		switch (filtype) {
		case FileCfg.DATA_BUF_FF:
			for (int i = 0; i < buf.length; i++) {
				buf[i] = (byte) 0xff;
			}
			break;
		case FileCfg.DATA_BUF_00_TO_FF:
			for (int i = 0; i < buf.length; i++) {
				// Counts up and wraps every 256 bytes: index 255 gives 0xFF and index 256 gives
				// 0x00 again.
				buf[i] = (byte) (i % 256);
			}
			break;
		case FileCfg.DATA_BUF_00:
			for (int i = 0; i < buf.length; i++) {
				buf[i] = (byte) (0x00);
			}
			break;
		case FileCfg.DATA_BUF_RADON:
			for (int i = 0; i < buf.length; i++) {
				// Math.random()*2560 mod 256 gives a pseudo-random value in 0..255.
				buf[i] = (byte) (Math.random() * 10 * 256 % 256);
			}
			break;
		}
		return buf;
	}
	
	/**
	 * Get random number in [0,ran)
	 * @param ran Top, not included
	 * @return intNum Rangdom number
	 */
	public static int randomInt(int ran) {
		int intBound = ran;
		int intNum = 0;
		// Seeding from the clock means two calls in the same millisecond return the same number.
		// nextInt throws IllegalArgumentException when ran <= 0.
		Random ran1 = new Random(System.currentTimeMillis());
		intNum = ran1.nextInt(intBound);
		return intNum;
	}
	
	/**
	 * Get random number in [low,high)
	 * @param low Min,the return result has low
	 * @param high Max,the return result not include high
	 * @return intNum Rangdom number
	 */
	public static int range(int low, int high) {
		// high must be greater than low, otherwise randomInt throws. range(5, 8) draws from [0,3)
		// and returns 5, 6 or 7.
		int top = high - low;
		int intNum = randomInt(top);
		return intNum = intNum + low;
	}
	
	/** Compare two buffer
	 * @param sendBuf is send buf，receiveBuf is receive buf
	 * @return true the two buf is the same，false is failed
	 * */
	public static boolean cmpBuf(byte[] sendBuf, byte[] receiveBuf){
		// Two null arrays compare equal. A null and a non-null array compare unequal.
		return Arrays.equals(sendBuf, receiveBuf);
	}
	
	/** Compare two buffer，sendBuf or oppositeBuf
	 * @param sendBuf is send buf，receiveBuf is receive buf,isOpposite is(sendBuf or oppositeBuf)
	 * @return true the two buf is the same，false is failed
	 * */
	public static boolean cmpBuf(byte[] sendBuf,byte[] receiveBuf,boolean isOpposite){
		// The inverted buffer is always built, even when isOpposite is false. A null sendBuf
		// throws here.
		int length = sendBuf.length;
		byte[] oppositeBuf = new byte[length];
		for (int i = 0; i < length; i++) {
			// Bitwise complement of each byte: 0x0F becomes 0xF0 and 0xFF becomes 0x00.
			byte tempByte = (byte) ~sendBuf[i];
			oppositeBuf[i] = tempByte;
		}
		boolean isTrue = true;
		if (isOpposite) {
			isTrue = FileCfg.cmpBuf(oppositeBuf, receiveBuf);
		} else {
			isTrue = FileCfg.cmpBuf(sendBuf, receiveBuf);
		}
		return isTrue;
	}
	
	/** Get LRC XOR results of amount of bytes
	 * @param src byte Arrays
	 * @return LRC XOR results
	 * */
	public static byte getLRC(byte[] src) {
		// XOR of all bytes. An empty array gives 0. {0x01, 0x03} gives 0x02.
		byte lrc = 0;
		for (byte b : src) {
			lrc ^= b;
		}
		return lrc;
	}
	
	/**
	 * Determine whether the file or directory exists
	 * @param fileName full file or directory
	 * @return true if has same the file or directory
	 */
	public boolean isExists(String fileName){
		File file = new File(fileName);
		return isExists(file);
	}
	
	/**
	 * Determine whether the file or directory exists
	 * @param file File
	 * @return true if has same the file or directory
	 */
	public boolean isExists(File file){
		return file.exists();
	}
	
	/**
	 * Makr directory. full directory Path
	 * @param dirName e.g. "/mnt/sdcard/fileTest"
	 * @return true if successed
	 */
	public boolean mkDir(String dirName) {
		if (dirName == null) {
			return false;
		}
		boolean isTrue = false;
		File file = new File(dirName);
		// An existing path counts as success even if it is a file rather than a directory.
		if (!file.exists()) {
			if (file.mkdirs()) {
				isTrue = true;
			}
		} else {
			isTrue = true;
		}
		return isTrue;
	}
	
	/**
	 * Remove directory. Full directory Path
	 * @param dirName, e.g."/mnt/sdcard/fileTest"
	 * @return true if successed
	 */
	public boolean rmDir(String dirName) {
		boolean isTrue = false;
		// The trailing separator is added before the File is built. A null dirName throws here.
		if (!dirName.endsWith(File.separator)) {
			dirName = dirName + File.separator;
		}
		File dirFile = new File(dirName);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		isTrue = true;
		File[] files = dirFile.listFiles();
		if (files == null) {
			return false;
		}
		// Stops at the first child that cannot be removed. The remaining children and the
		// directory itself are left in place, and false is returned.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				isTrue = rmFile(files[i].getAbsolutePath());
				if (!isTrue) {
					break;
				}
			} else {
				isTrue = rmDir(files[i].getAbsolutePath());
				if (!isTrue) {
					break;
				}
			}
		}
		if (!isTrue) {
			return false;
		}
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Make file
	 * @param fileName Full file Path
	 * @return true if successed
	 */
	public boolean mkFile(String fileName) {
		File file = new File(fileName);
		return mkFile(file);
	}

	/**
	 * Makr file
	 * @param file File
	 * @return true if successed
	 */
	public boolean mkFile(File file) {
		boolean isTrue = false;
		// getParent() is null for a bare file name, so mkDir returns false and no file is created.
		String parent = file.getParent();
		if (!mkDir(parent)) {
			Log.i(TAG,"make parent dir :" + parent + " error");
		} else {
			try {
				// An existing file counts as success, so an existing directory with this name also
				// returns true.
				if (file.exists() || file.createNewFile()) {
					isTrue = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isTrue;
	}
	
	/**
	 * Remove file. Full file Path
	 * @param rmName full file Path
	 * @return true if successed
	 */
	public boolean rmFile(String rmName) {
		File file = new File(rmName);
		return rmFile(file);
	}

	/**
	 * Remove file
	 * @param file File
	 * @return true if successed
	 */
	public boolean rmFile(File file) {
		boolean isTestSuccess = false;
		// Only regular files are deleted. Directories and missing paths return false.
		if (file.isFile() && file.exists()) {
			isTestSuccess = file.delete();
		}
		Log.i(TAG,"rmFile " + file.getAbsolutePath() + " " + isTestSuccess);
		return isTestSuccess;
	}
	
	/**
	 * Write to file. String type
	 * @param fileName Full file Path
	 * @param msg should write
	 * @param isAdd  true means near writting file，false means cleaning writting
	 * @return true if successed
	 */
	public boolean writeFile(String fileName, String msg, boolean isAdd) {
		return writeFile(fileName, msg, isAdd, "utf-8");
	}

	/**
	 * Write to file. String type
	 * @param fileName Full file Path
	 * @param msg should write
	 * @param isAdd  true means near writting file，false means cleaning writting
	 * @param charset character set，like:"utf-8"
	 * @return true if successed
	 */
	public boolean writeFile(String fileName, String msg, boolean isAdd,String charset) {
		FileOutputStream fout = null;
		OutputStreamWriter writer = null;
		boolean isTestSuccess = true;
		// Missing parent directories and the file are created first, so the stream can open a new
		// path.
		if (!isExists(fileName)) {
			Log.i(TAG,"when write " + fileName +" .the file is not exists");
			isTestSuccess = mkFile(fileName);
			if (!isTestSuccess){
				Log.i(TAG,"mkFile "+fileName + " error");
				return false;
			}
		}
		
		try {
			fout = new FileOutputStream(fileName, isAdd);
			writer = new OutputStreamWriter(fout, charset);
			writer.write(msg);
			writer.flush();
		} catch (Exception e) {
			isTestSuccess = false;
			e.printStackTrace();
		} finally {
			try {
				// The writer is closed first so that its buffered bytes reach the stream. Closing
				// fout afterwards has no further effect.
				if (writer != null) {
					writer.close();
				}
				if (fout != null) {
					fout.close();
				}
			} catch (IOException e) {
				isTestSuccess = false;
				e.printStackTrace();
			}
		}
		return isTestSuccess;
	}
	
	/**
	 * Write to file. byte type
	 * @param fileName Full file Path
	 * @param writeBuf should write
	 * @param isAdd  true means near writting file，false means cleaning writting
	 * @return true if successed
	 */
	public boolean writeFile(String fileName, byte[] writeBuf, boolean isAdd) {
		FileOutputStream fout = null;
		boolean isTestSuccess = true;
		if (!isExists(fileName)) {
			Log.i(TAG,"when write " + fileName +" .the file is not exists");
			isTestSuccess = mkFile(fileName);
			if (!isTestSuccess){
				Log.i(TAG,"mkFile "+fileName + " error");
				return false;
			}
		}
		try {
			fout = new FileOutputStream(fileName, isAdd);
			fout.write(writeBuf);
			fout.flush();
		} catch (Exception e) {
			isTestSuccess = false;
			e.printStackTrace();
		} finally {
			try {
				if (fout != null) {
					fout.close();
				}
			} catch (IOException e) {
				isTestSuccess = false;
				e.printStackTrace();
			}
		}
		return isTestSuccess;
	}
	
	/** Get file size
	 * @param fileName full file patn
	 * @return file size
	 */
	public long getFileLength(String fileName){
		File file = new File(fileName);
		return file.length();
	}
	
	/**Read file. byte type.attention:if read byte file, you should use buf[len] to save the buffer
	 * @param fileName full file path
	 * @param buf put the readbuffer
	 * @param len the buffer length you should read
	 * @return realLen the buffer real read length
	 */
	public int readFile(String fileName,byte[] buf,int len) {
		FileInputStream finput = null;
		int realLen= 0;
		try {
			finput = new FileInputStream(fileName);
			// A single read() may return fewer than len bytes, and returns -1 for an empty file.
			// Any exception reports 0.
			realLen = finput.read(buf,0, len);
		} catch (Exception e) {
			realLen = 0;
			e.printStackTrace();
		}finally {
			try{
				if (finput != null) {
					finput.close();
				}
			}catch(Exception e){
				realLen = 0;
				e.printStackTrace();
			}
		}
		return realLen;
	}
	
	/**
	 * Make the test dir and file, remove the dir, then make the file again.
	 * @param context application content
	 * @return true if test successed.
	 */
	public boolean createRemoveFile(Context context){
		// The test relies on the SDCard path ending in a separator, because "fileTest/" is
		// appended directly.
		String path = new SDCard().getSDCardPath();
		path = path + "fileTest/";
		boolean isTrue = mkDir(path);
		Log.i(TAG,"mkDir:"+isTrue);
		if (!isTrue){
			return false;
		}else{
			isTrue = mkFile(path+"test.txt");
			Log.i(TAG,"mkFile:"+isTrue);
			if (!isTrue){
				return false;
			}else{
				// The directory is removed together with test.txt, so the second mkFile must
				// recreate the parent directory.
				isTrue = rmDir(path);
				if (!isTrue){
					return false;
				}else{
					isTrue = mkFile(path+"test.txt");
					Log.i(TAG,"mkFile:"+isTrue);
					return isTrue;
				}
			}
		}
	}
	
	public void writeTest() {
		boolean isTrue = false;
		String fileName = "/mnt/sdcard/fileTest/debug.txt";
		int excuseTime = 0;
		int errorTime = 0;
		// Appends to the file without end. The loop stops only after the third failed write, and
		// those failures do not have to be consecutive.
		while (true){
			excuseTime++;
			String debugInfo = "#########excuseTime:" + excuseTime +"#############";
			isTrue = writeFile(fileName, debugInfo, true);
			Log.i(TAG,"writeTest " + excuseTime + ":" + isTrue);
			
			if (!isTrue){
				errorTime++;
				if (errorTime == 3){
					break;
				}
			}
		}
	}
	
	
	/**
	 * This method can delivery create,writeFile,readFile,
	 * compareFile 4 order
	 * data buffer length is random
	 * @param context application content
	 * @return true if test successed.
	 */
	public boolean fileTest(Context context) {
		boolean testResult = true;
		// create test dir
		String path = new SDCard().getSDCardPath();
		path = path + "fileTest/";
		String fileName = path + "log.txt";
		Log.i(TAG,"file test name:" + fileName);
		// Length is in [0,1024). A length of 0 writes an empty file and reads back -1, which
		// counts as a read error.
		int len = FileCfg.randomInt(1024);
		byte[] buf;
		byte[] recBuf = new byte[len];
		int recLen = 0;
		boolean isTestSuccess = false;
		// make dir
		isTestSuccess = mkDir(path);
		if (!isTestSuccess) {
			Log.e(TAG,"mkDir:" + path + " error!!!");
			testResult = false;
		} else {
			// make file
			isTestSuccess = mkFile(fileName);
			if (!isTestSuccess) {
				Log.e(TAG,"mkFile " + fileName + " err!");
				testResult = false;
			} else {
				// write command file
				buf = FileCfg.createBuf(len, FileCfg.DATA_BUF_FF);
				isTestSuccess = writeFile(fileName, buf, false);
				if (!isTestSuccess) {
					Log.e(TAG,"writeFile:" + len + " err!");
					testResult = false;
				}
				// read command file
				recLen = readFile(fileName, recBuf, len);
				if (recLen != len) {
					Log.e(TAG,"readFile err! exp" + len + " act:" + recLen);
					testResult = false;
				}
				// compare file
				if (!FileCfg.cmpBuf(buf, recBuf)) {
					Log.e(TAG,"cmp err!");
					testResult = false;
				}
			}
		}
		return testResult;
	}
	
	/**
	 * Replace the lines containing the source String with replace string in a file
	 * @param fileName - the full path of file will be changed，e.g.:"/mnt/sdcard/device.prop"
	 * @param source - the source String will be modify,
	 * e.g."ro.sw.version=SW_MK75_V1.0.3_R.F.01,default"
	 * @param replace - the replace String,e.g.:ro.sw.version=v1.0.04
	 */
	public void replaceTest(String fileName,String source,String replace) throws IOException{
		File file = new File(fileName);
		Log.i(TAG,"EXISTS:" + file.exists() + " ; length :" + file.length());
		StringBuffer strBuf = new StringBuffer();
		String buf = "";
		// Reads with the platform default charset, while lines are written back ending in "\r\n".
		BufferedReader br = new BufferedReader(new FileReader(fileName));
		Log.i(TAG,"TEST:" + file.length());
		while ((buf = br.readLine()) != null) {
			Log.i(TAG,buf);
			
			if (buf.contains(source)){
				Log.i(TAG,"contains the source buf");
				// Every line containing source is replaced in full by replace, not only the
				// matching part.
				strBuf.append(replace + "\r\n");
			}else{
				Log.i(TAG,"dis contains the source buf");
				strBuf.append(buf + "\r\n");
			}
		}
		// The whole file is rewritten from the buffer after reading. If an exception is thrown
		// before close, the reader stays open.
		BufferedWriter bw = new BufferedWriter(new FileWriter(fileName));
		bw.write(strBuf.toString());
		br.close();
		bw.close();
	}
}
