/*
 * Writes test results to a per-case text file under the test log path, one line per outer map
 * entry. Each inner key and value is joined as key:value and followed by RESULT_SPLIT. When
 * isAppend is false, any old file is removed first; the lines are then always appended.
 */
package com.landicorp.poslog;

import com.landicorp.file.FileCfg;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * 输出结果信息
 * <hr>
 */
public class OutputRet {
	/**
	 * 写入文件时，各个变量的默认分隔符为" ^!^ "
	 */
	public final static String RESULT_SPLIT = " ^!^ ";
	private final static String TAG = "landi_tag_andcomlib_OutputRet";
	static FileCfg fileCfg = new FileCfg();

	/**
	 * 输出测试信息，需要制定输出的测试用例名
	 * 
	 * @param caseName
	 *            测试用例名
	 * @param map
	 *            存放测试信息 Map
	 * @param isAppend
	 *            true-追加， false-覆盖
	 * @return 是否写日志成功（成功was true， fail was false）
	 */
	public static boolean writeOutputResult(String caseName,
			LinkedHashMap<String, LinkedHashMap<String, String>> map,
			boolean isAppend) {
		if (map == null) {
			return false;
		}
		// Holds only the result of the last write, so an empty map returns false and an earlier
		// failed line does not change the result.
		boolean b = false;
		String testFileName = getTestFileName(caseName);

		createOutputResultFile(testFileName, !isAppend);

		Iterator it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry mapEntry = (Map.Entry) it.next();
			String name = "" + mapEntry.getKey();
			Log.i(TAG, "name:" + name);
			// Example: outer key "t1" with inner a=1 and b=2 gives "$t1$a:1 ^!^ b:2 ^!^ " plus
			// CRLF, with the separator also after the last pair.
			String caseInfo = "$" + name + "$";
			LinkedHashMap<String, String> tmp = (LinkedHashMap<String, String>) mapEntry
					.getValue();
			Iterator it2 = tmp.entrySet().iterator();
			while (it2.hasNext()) {
				Map.Entry MapEntry2 = (Map.Entry) it2.next();
				caseInfo += MapEntry2.getKey();
				caseInfo += ":";
				caseInfo += MapEntry2.getValue();

				caseInfo += RESULT_SPLIT;

				Log.i(TAG, "key:" + MapEntry2.getKey() + ";value:"
						+ MapEntry2.getValue());
			}
			caseInfo += "\r\n";
			Log.i(TAG, "caseInfo:" + caseInfo);

			// 写入到文本中
			b = fileCfg.writeFile(testFileName, caseInfo, true);
		}
		return b;
	}

	private static boolean createOutputResultFile(String fileName,
			boolean isDeleteOldFile) {
		if (fileCfg.isExists(fileName)) {
			if (isDeleteOldFile) {
				fileCfg.rmFile(fileName);
			}
		}
		return fileCfg.mkFile(fileName);
	}

	/**
	 * The path is read on every call, e.g. caseName "pay" gives path + separator +
	 * "case_pay_result_log.txt".
	 */
	private static String getTestFileName(String caseName) {
		return LoggerConfig.getTestLogPath() + File.separator + "case_"
				+ caseName + "_result_log.txt";
	}
}
