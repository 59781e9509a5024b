/*
 * A static toolbox for an Android point-of-sale app. It converts money between yuan and fen
 * (hundredths) with BigDecimal and DecimalFormat, masks card numbers, phones, names and ID
 * numbers, and formats percentages, dates and countdowns. It also joins query selections and reads
 * screen, package and manifest metadata. It draws QR codes, CODE_93 barcodes and member cards into
 * bitmaps. Several lookups cache their result in private static fields on first use and return
 * that value from then on. Barcodes go through createERImage, then creatCodeBitmap for the
 * caption, then mixtureBitmap to stack the two. Member cards go through createQRImage with
 * optional addLogo, then an inflated layout rendered by loadBitmapFromView.
 */
package com.dorlavik.fx.fxminipos.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MemberCard;
import com.dorlavik.fx.fxminipos.secury.LockPatternUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CommonUtil {

	/**
	 * Cached display values; 0 means not read yet, so getDensity and getDensityDpi query resources
	 * only while these are still 0.
	 */
	private static float density;
	private static float densityDpi;
	/**
	 * Version caches, both filled by one package lookup in either getAppVersionCode or
	 * getAppVersionName; an empty name or a code of 0 or less means not read yet.
	 */
	private static String versionName;
	private static int versionCode;

	
	/**
	 * Manifest channel metadata, both set together by getMerchantID or getMerchantName, so
	 * whichever runs first fills both.
	 */
	private static String providerUid, providerName;

	/**
	 * Cached screen size in pixels; -1 means unread. Either getter fills both at once, and
	 * createMemberCard reads width directly.
	 */
	private static int width = -1;
	private static int height = -1;

	/**
	 * Three states: -1 not checked yet, 1 a saved pattern exists, 0 none. Volatile so a value
	 * written on one thread is seen by readers on another.
	 */
	private static volatile int mLockChoose = -1;

	/**
	 * 判断用户是否选过手势密码
	 * 
	 * @param cnt
	 * @return
	 */
	public static boolean isSecurityLockChosen(Context cnt) {
		// Probes storage only on the first call; afterwards the cached answer stands until
		// setSecurityLockChoose or clearSecurityLock rewrites it.
		if (mLockChoose == -1) {
			setSecurityLockChoose(cnt);
		}
		return mLockChoose == 1 ? true : false;
	}

	/**
	 * Always re-asks LockPatternUtils and overwrites the cache, so after a pattern is saved
	 * isSecurityLockChosen reports it only once this has run.
	 */
	public static boolean setSecurityLockChoose(Context cnt) {
		LockPatternUtils mLockPatternUtils = new LockPatternUtils(cnt);
		boolean exist = mLockPatternUtils.savedPatternExists();
		mLockChoose = exist ? 1 : 0;
		return exist;
	}

	/**
	 * 清除手势密码
	 * @param cnt
	 */
	public static void clearSecurityLock(Context cnt) {
		LockPatternUtils mLockPatternUtils = new LockPatternUtils(cnt);
		mLockPatternUtils.clearPatternFile();
		// The cache is set to 0 directly instead of re-probing, so later isSecurityLockChosen
		// calls return false without touching storage.
		mLockChoose = 0;
	}

	/**
	 * Values returned by getNetworkType; 0 is used there for no usable network.
	 */
	public static final int NETTYPE_WIFI = 0x01;
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;

	
	public static final String CACHE_PATH = "EasyCPay";
	
	/**
	 * Built once at class load from the device model, so every call to getVersionName returns the
	 * same string.
	 */
	public static final String VERSION_NAME = "android/501 (dianpayer; " + Build.MODEL
			+ ")";

	/**
	 * this method will return the client identification string including the device model
	 * @return
	 */
	public static String getVersionName() {
		return VERSION_NAME;
	}

	public static int getAppVersionCode(Context cnt) {
		// A null Context returns whatever is cached, which is 0 if nothing was read yet. If the
		// package lookup fails, both caches stay unset and the next call tries again.
		if (versionCode <= 0) {
			if (cnt != null) {
				try {
					// One lookup fills both version caches, so a later getAppVersionName call
					// returns without querying.
					PackageInfo info = cnt.getPackageManager().getPackageInfo(
							cnt.getPackageName(), 0);
					versionName = info.versionName;
					versionCode = info.versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					Log.e("get Version not Found");
				}
			} else {
				return versionCode;
			}
		}
		return versionCode;
	}

	public static String getAppVersionName(Context cnt) {
		// Same lazy pattern as getAppVersionCode, keyed on an empty name instead of a non-positive
		// code.
		if (TextUtils.isEmpty(versionName)) {
			if (cnt != null) {
				try {
					PackageInfo info = cnt.getPackageManager().getPackageInfo(
							cnt.getPackageName(), 0);
					versionName = info.versionName;
					versionCode = info.versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					Log.e("get Version not Found");
				}
			} else {
				return versionName;
			}
		}
		return versionName;
	}

	public static int getScreenWidth(Context cnt) {
		// The first call stores both width and height, and the size read then is returned on every
		// later call.
		if (width < 0) {
			WindowManager manager = (WindowManager) cnt
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			manager.getDefaultDisplay().getMetrics(metrics);
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}
		return width;
	}

	public static int getScreenHeight(Context cnt) {
		if (height < 0) {
			WindowManager manager = (WindowManager) cnt
					.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			manager.getDefaultDisplay().getMetrics(metrics);
			width = metrics.widthPixels;
			height = metrics.heightPixels;
		}
		return height;
	}

    /**
     * Reads the status bar dimension id from the platform's internal R$dimen class by reflection,
     * then resolves it to pixels. Any failure along the way is printed and 0 is returned.
     */
    public static int getStatusBarHeight(Context cnt) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            // The static field's value is the resource id; it goes through toString and parseInt
            // to become an int.
            x = Integer.parseInt(field.get(obj).toString());
            sbar = cnt.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

	public static int getScreenMode(Activity activity) {
        // Returns the Configuration orientation constant, such as ORIENTATION_PORTRAIT or
        // ORIENTATION_LANDSCAPE.
        return activity.getResources().getConfiguration().orientation;
	}

	/**
	 * Looks up a drawable id by its field name in the generated R.drawable class; an unknown name
	 * or any reflection error gives 0.
	 */
	public static int getDrawableIdByName(String name) {
		Class<R.drawable> c = R.drawable.class;
		try {
			Field mField = c.getField(name);
			// The field is static, so the object passed to getInt is ignored and the value comes
			// from the class.
			int x = mField.getInt(mField.getName());
			return x;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 获取设备信息
	 * @param cnt
	 * @return
	 */
	public static float getDensity(Context cnt) {
		// With a null Context before the first read this returns 0 and caches nothing.
		if (density == 0 && cnt != null) {
			Resources resources = cnt.getResources();
			DisplayMetrics display = resources.getDisplayMetrics();
			density = display.density;
		}
		return density;
	}

	public static float getDensityDpi(Context cnt) {
		if (densityDpi == 0 && cnt != null) {
			Resources resources = cnt.getResources();
			DisplayMetrics display = resources.getDisplayMetrics();
			densityDpi = display.densityDpi;
		}
		return densityDpi;
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
	 */
	public static int px2sp(Context cnt, float pxValue) {
		// Divides by scaledDensity and adds 0.5 before truncating, so positive values round half
		// up: 45 px at scaledDensity 2.0 gives 22.5 + 0.5 = 23 sp.
		final float fontScale = cnt.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	public static int dp2px(Context cnt, int dp) {
		// Rounds half up for positive input: 95 dp at density 2.75 gives 261.25 + 0.5 = 261.75,
		// truncated to 261 px.
		return (int) (dp * getDensity(cnt) + 0.5f);
	}

	/**
	 * 判断屏幕密度是否达到320dpi及以上
	 * 
	 * @param cnt
	 * @return boolean
	 */
	public static boolean isLargerPic(Context cnt) {
		// 320 dpi is the xhdpi density bucket, so this is true on xhdpi and denser screens.
		return getDensityDpi(cnt) >= 320 ? true : false;
	}

	public static boolean isICEFirmwareVersion() {
		return Build.VERSION.SDK_INT >= 14;
	}

	public static boolean isFroyoFirmwareVersion() {
		return Build.VERSION.SDK_INT >= 8;
	}

	/**
	 * True only for the five scheme prefixes below. The match is case-sensitive, so "TEL:" gives
	 * false, and null gives false.
	 */
	public static boolean filterSystem(String url) {
		if (url == null) {
			return false;
		}

		if (url.startsWith("tel:")) {
			return true;
		} else if (url.startsWith("geo:")) {
			return true;
		} else if (url.startsWith("smsto:")) {
			return true;
		} else if (url.startsWith("mailto:")) {
			return true;
		} else if (url.startsWith("file:")) {
			return true;
		}
		return false;
	}

	public static String getFormatMoney(float money) {
		// String.format rounds half up and uses the default locale, so 3.145f may print "3.14" or
		// "3.15" depending on the float's binary value.
		return String.format("%.2f", money);
	}

	public static void setTextValue(Context cnt, TextView view, String value) {
		// Text starting with "-" turns green; any other value, including null, turns red.
		if (value != null && value.startsWith("-")) {
			view.setTextColor(Color.GREEN);
		} else {
			view.setTextColor(Color.RED);
		}
		view.setText(value);
	}

	public static File getFileCacheDir(Context cnt) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(cnt,CACHE_PATH);
		return cacheDir;
	}

	/**
	 * 获取图片缓存目录
	 */
	public static File getImageCacheDir(Context cnt) {
        // Sits under the same CACHE_PATH folder name as getFileCacheDir, in an "image" subfolder.
        return StorageUtils.getOwnCacheDirectory(cnt, CACHE_PATH + "/image");
	}

	/**
	 * 清除应用所有缓存
	 * 
	 * @param cnt
	 * @return boolean
	 */
	public static boolean clearCache(Context cnt) {
		File cacheDir = getFileCacheDir(cnt);
		return StorageUtils.deleteDir(cacheDir);
	}

	/**
	 * Only marks each path for deletion when the virtual machine exits; nothing is removed during
	 * this call.
	 */
	public static void deleteFilesOnExit(Collection<String> commit) {
		Iterator<String> mIterator = commit.iterator();
		while (mIterator.hasNext()) {
			new File(mIterator.next()).deleteOnExit();
		}
	}

	/**
	 * 获取当前缓存的大小
	 */
	public static String getCacheSize(Context cnt) {
		// This fallback text is returned if measuring or formatting throws, since the catch below
		// swallows every exception.
		String cacheSize = "未知大小";
		long size = 0;
		try {
			File cacheDir = getFileCacheDir(cnt);
			size += StorageUtils.getFolderSize(cacheDir);
			cacheSize = StorageUtils.getFormatSize(size);
		} catch (Exception e) {
		}
		return cacheSize;
	}

	public static File getDumpFile(Context cnt) {
		// Always the same fixed file name inside the file cache directory.
		File dumpFile = new File(getFileCacheDir(cnt), "dump.dp");
		return dumpFile;
	}

	/**
	 * Example: version name "2.1" at 1000 ms gives "android2.1error1000.doc".
	 */
	public static String getDumpFileName(Context cnt) {
		StringBuilder mFileName = new StringBuilder();
		mFileName.append("android");
		mFileName.append(getAppVersionName(cnt));// 版本号
		mFileName.append("error");
		mFileName.append(System.currentTimeMillis());
		mFileName.append(".doc");
		return mFileName.toString();
	}

	/**
	 * Any entry that isn't a valid long throws NumberFormatException out of the loop, so no
	 * partial array is returned.
	 */
	public static long[] parseStringArrayToLong(String[] array) {
		final int lenth = array.length;
		long[] xValue = new long[lenth];
		for (int i = 0; i < lenth; i++) {
			xValue[i] = Long.parseLong(array[i]);
		}
		return xValue;
	}

	public static double[] parseStringArrayToDouble(String[] array) {
		final int lenth = array.length;
		double[] xValue = new double[lenth];
		for (int i = 0; i < lenth; i++) {
			xValue[i] = Double.parseDouble(array[i]);
		}
		return xValue;
	}

	/**
	 * 计算日期差
	 * 
	 * @param beginDate
	 * @param endDate
	 * @return 参数格式为yyyy-MM-dd
	 */
	public static String computeTime(String beginDate, String endDate) {
		// Returned unchanged when either date fails to parse.
		String datetime = "－－";
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		Calendar ca;
		try {
			ca = Calendar.getInstance();
			ca.setTime(fmt.parse(beginDate));
			long time1 = ca.getTimeInMillis();
			ca.setTime(fmt.parse(endDate));
			long time2 = ca.getTimeInMillis();
			// The count includes both ends: the same date gives 1, and 2020-03-01 to 2020-03-03
			// gives 3. A begin after the end gives 0 or a negative count.
			long between_days = (time2 - time1) / (1000 * 3600 * 24) + 1;
			datetime = String.valueOf(between_days);
		} catch (Exception e) {
		}
		return datetime;
	}

	/**
	 * 计算日期差
	 * 
	 * @param begin
	 * @param end
	 * @return
	 */
	public static String computeTime(long begin, long end) {
		String datetime = "－－";
		try {
			// Same inclusive day count from millisecond timestamps; a gap under one day still
			// gives 1.
			long between_days = (end - begin) / (1000 * 3600 * 24) + 1;
			datetime = String.valueOf(between_days);
		} catch (Exception e) {
		}
		return datetime;
	}

	/**
	 * 格式化百分比，保留两位有效小数
	 * 
	 * @return
	 */
	public static String formatPercent(float obj) {
		// new BigDecimal(float) takes the float's exact binary value. The "%" pattern multiplies
		// by 100 and keeps up to two decimals, dropping trailing zeros, so 0.5f gives "50%".
		BigDecimal base = new BigDecimal(obj);
		DecimalFormat df = new DecimalFormat("0.##%");
		return df.format(base);
	}

	/**
	 * 格式化百分比，保留两位有效小数
	 * 
	 * @return
	 */
	public static String formatPercent(float obj, int div) {
		// A zero divisor short-circuits to "0%" instead of letting BigDecimal throw
		// ArithmeticException.
		if (div == 0)
			return "0%";

		BigDecimal base = new BigDecimal(obj);
		BigDecimal divBase = new BigDecimal(div);
		// The quotient is rounded to six decimals before formatting: 1/3 becomes 0.333333, shown
		// as "33.33%".
		base = base.divide(divBase, 6, BigDecimal.ROUND_HALF_DOWN);
		DecimalFormat df = new DecimalFormat("0.##%");
		return df.format(base);
	}

	/**
	 * 格式化百分比，保留两位有效小数
	 * 
	 * @return
	 */
	public static String formatPercent(long obj, long div) {
		if (div == 0) {
			return "0%";
		}
		BigDecimal base = new BigDecimal(obj);
		BigDecimal divBase = new BigDecimal(div);
		base = base.divide(divBase, 6, BigDecimal.ROUND_HALF_DOWN);
		DecimalFormat df = new DecimalFormat("0.##%");
		return df.format(base);
	}

	/**
	 * 格式化百分比，保留两位有效小数
	 * 
	 * @return
	 */
	public static String formatPercent(float obj, float div) {
		if (div == 0) {
			return "0%";
		}
		BigDecimal base = new BigDecimal(obj);
		BigDecimal divBase = new BigDecimal(div);
		base = base.divide(divBase, 6, BigDecimal.ROUND_HALF_DOWN);
		DecimalFormat df = new DecimalFormat("0.##%");
		return df.format(base);
	}

	/**
	 * 格式化百分比，只保留一位有效数字
	 * 
	 * @param obj
	 * @param div
	 * @return
	 */
	public static String formatPercent(int obj, int div) {
		if (div == 0) {
			return "0%";
		}
		BigDecimal base = new BigDecimal(obj);
		BigDecimal divBase = new BigDecimal(div);
		base = base.divide(divBase, 6, BigDecimal.ROUND_HALF_DOWN);
		// Only one decimal is kept here: 1/3 becomes 0.333333, shown as "33.3%".
		DecimalFormat df = new DecimalFormat("0.#%");
		return df.format(base);
	}

	/**
	 * 进行元转换分
	 * 
	 * @param y
	 * @return 分为单位
	 */
	public static String formatYtoF(float y) {
		// 金额转换，元转换为分
		BigDecimal b1 = new BigDecimal(y);
		// This uses the float's exact binary value, not its decimal text. The "#0" pattern then
		// rounds to whole fen, so 12.5f gives "1250".
		BigDecimal b2 = b1.multiply(new BigDecimal(100));
		DecimalFormat df = new DecimalFormat("#0");
		return df.format(b2);
	}

	/**
	 * 进行元转换分
	 * 
	 * @param y
	 * @return 分为单位
	 */
	public static long formatYtoFLong(float y) {
		// 金额转换，元转换为分
		// The float's decimal text, not its binary value, so 29.9 gives 2990; a fraction of a
		// cent is dropped.
		BigDecimal b1 = new BigDecimal(String.valueOf(y));
		BigDecimal b2 = b1.multiply(new BigDecimal(100));
		// longValue truncates toward zero, so a negative input such as -1.005 gives -100.
		return b2.longValue();
	}

	/**
	 * 进行元转换分
	 * 
	 * @param y
	 * @return 分为单位
	 */
	public static long formatYtoFLong(float y, int z) {
		// 金额转换，元转换为分
		BigDecimal b1 = new BigDecimal(String.valueOf(y));
		BigDecimal b2 = b1.multiply(new BigDecimal(100));
		// The count is applied after conversion to fen: 2.5 yuan times 3 gives 250 × 3 = 750.
		return b2.multiply(new BigDecimal(z)).longValue();
	}

	/**
	 * 进行元转换分
	 * 
	 * @param y
	 * @return 分为单位
	 */
	public static long formatYtoFLong(String y, int z) {
		// 金额转换，元转换为分
		try {
			// The text passes through float first, so digits beyond float precision are lost.
			// Unparseable text gives 0; null makes parseFloat throw NullPointerException, which
			// isn't caught here.
			float mFloat = Float.parseFloat(y);
			return formatYtoFLong(mFloat, z);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 进行元转换分
	 * 
	 * @param y
	 * @return 分为单位
	 */
	public static long formatYtoFLong(String y) {
		// 金额转换，元转换为分
		try {
			// Same parse-then-convert path without a count; "29.9" becomes 2990.
			float mFloat = Float.parseFloat(y);
			return formatYtoFLong(mFloat);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 进行分转换为万单位
	 * 
	 * @param l
	 * @return
	 */
	public static String formatFtoW(long l) {
		// 金额转换，分转换为万元
		BigDecimal b1 = new BigDecimal(l);
		// 1,000,000 fen make one 万元. 12,345,678 fen becomes 12.345678, and the pattern keeps two
		// to three decimals with grouping, giving "12.346".
		BigDecimal b2 = b1.multiply(new BigDecimal(0.000001));
		DecimalFormat df = new DecimalFormat("###,###,###,##0.00#");
		return df.format(b2);
	}

	/**
	 * 将分转换
	 * 
	 * @param l
	 * @return 返回元为单位,不带分隔符
	 */
	public static String formatFtoYNotFormat(long l) {
		// 金额转换，分转换为元
		BigDecimal b1 = new BigDecimal(l);
		// Output has no grouping separators: 1999 gives "19.99" and -5 gives "-0.05".
		BigDecimal b2 = b1.multiply(new BigDecimal(0.01));
		DecimalFormat df = new DecimalFormat("#0.00");
		return df.format(b2.doubleValue());
	}

	/**
	 * 进行分转换元
	 * 
	 * @param l
	 * @return 元为单位
	 */
	public static String formatFtoY(long l) {
		// 金额转换，分转换为元
		BigDecimal b1 = new BigDecimal(l);
		BigDecimal b2 = b1.multiply(new BigDecimal(0.01));
		// Output uses grouping separators: 123456789 gives "1,234,567.89".
		DecimalFormat df = new DecimalFormat("###,###,###,##0.00");
		return df.format(b2.doubleValue());
	}

	/**
	 * 进行分转换元
	 * 
	 * @param l
	 * @return 元为单位
	 */
	public static String formatFtoY(String l) {
		// 金额转换，分转换为元
		BigDecimal b1 = new BigDecimal(l);
		// Invalid text makes the BigDecimal constructor throw NumberFormatException to the caller;
		// formatYtoY relies on that to fall back.
		BigDecimal b2 = b1.multiply(new BigDecimal(0.01));
		DecimalFormat df = new DecimalFormat("###,###,###,##0.00");
		return df.format(b2.doubleValue());
	}

	/**
	 * 转换金额但不分隔
	 * 
	 * @param l
	 * @return
	 */
	public static String formatFtoYNotSplit(long l) {
		// 金额转换，分转换为元
		BigDecimal b1 = new BigDecimal(l);
		BigDecimal b2 = b1.multiply(new BigDecimal(0.01));
		// Same output as formatFtoYNotFormat: no grouping, two decimals.
		DecimalFormat df = new DecimalFormat("##0.00");

		return df.format(b2.doubleValue());
	}

	/**
	 * 进行元转换元
	 * 
	 * @param amtString
	 * @return 元为单位
	 */
	public static String formatYtoY(String amtString) {
		try {
			// Yuan text is scaled to fen and sent back through formatFtoY, so "1234.5" becomes
			// "1,234.50元". Unparseable text is logged and gives "0.00元".
			BigDecimal b2 = new BigDecimal(amtString);
			b2 = b2.multiply(new BigDecimal(100));
			String formatAmount = formatFtoY(b2.toString()) + "元";
			return formatAmount;
		} catch (NumberFormatException e) {
			Log.e("getAmount error:" + e.getMessage());
		}
		return "0.00元";
	}

	/**
	 * 进行分转换元
	 * 
	 * @param l
	 * @return 元为单位
	 */
	public static String formatFtoY(long l, float multip) {
		// 金额转换，分转换为元
		BigDecimal b1 = new BigDecimal(l);
		// The multiplier is folded into the 0.01 scale: 1000 fen with multip 0.5 gives "5.00".
		BigDecimal b2 = b1.multiply(new BigDecimal(0.01 * multip));
		DecimalFormat df = new DecimalFormat("###,###,###,##0.00");
		return df.format(b2.doubleValue());
	}

	/**
	 * 计算每年收益
	 * 
	 * @param income
	 * @return
	 */
	public static double getValue(double income, int day) {
		// A day count of 0 returns 0 instead of dividing by zero.
		if (day == 0) {
			return 0d;
		}

		BigDecimal b1 = new BigDecimal(income);
		BigDecimal b2 = new BigDecimal(day);
		// Daily income is rounded to six decimals before annualising: 10 over 30 days gives
		// 0.333333 × 365 = 121.666545.
		b1 = b1.divide(b2, 6, BigDecimal.ROUND_HALF_DOWN);

		BigDecimal b3 = new BigDecimal(365);
		BigDecimal b4 = b1.multiply(b3);

		return b4.doubleValue();
	}

	/**
	 * 格式化余额为空的情况
	 */
	public static String formatRMBNone() {
		// Shows the yuan sign followed by an infinity sign, for a balance with no value.
		StringBuilder mStringBuilder = new StringBuilder();
		mStringBuilder.append("￥");
		mStringBuilder.append("∞");
		return mStringBuilder.toString();
	}

	/**
	 * Example: 1999 fen gives "￥19.99". formatRMB2 below does the same with a newline after the
	 * sign.
	 */
	public static String formatRMB(long amount) {
		StringBuilder mStringBuilder = new StringBuilder();
		mStringBuilder.append("￥");
		mStringBuilder.append(CommonUtil.formatFtoY(amount));
		return mStringBuilder.toString();
	}

	public static String formatRMB2(long amount) {
		StringBuilder mStringBuilder = new StringBuilder();
		mStringBuilder.append("￥\n");
		mStringBuilder.append(CommonUtil.formatFtoY(amount));
		return mStringBuilder.toString();
	}

	/**
	 * Always shows an explicit sign: 150 gives "+1.50", -150 gives "-1.50", and 0 gives "0.00"
	 * with no sign.
	 */
	public static String formatRMB3(long amount) {
		String job = "0.00";
		if (amount > 0)
			job = "+" + formatFtoY(amount);
		else if (amount < 0)
			job = "-" + formatFtoY(-amount);
		return job;
	}

	/**
	 * 将银行卡号码转换为*
	 */
	public static String formatCardNumber(String cardNo) {
		// Null gives "--" and anything shorter than 16 characters is returned unmasked. Longer
		// input keeps only its last 16 characters, and the first 12 of those become "*", so any
		// long number ends as 12 stars plus its last four digits.
		if (cardNo == null) {
			return "--";
		}
		if (cardNo.length() < 16) {
			return cardNo;
		}
		StringBuilder carN = new StringBuilder(cardNo.substring(cardNo.length() - 16));
		int len = carN.length();
		StringBuilder replaces = new StringBuilder();
		for (int i = 0; i < len - 4; i++) {
			replaces.append("*");
		}
		carN.replace(0, len - 4, replaces.toString());
		cardNo = carN.toString();
		return cardNo;
	}

	public static String formatCardNo(String cardNo) {
		if (cardNo == null) {
			return "--";
		}
		// A "*" anywhere is taken to mean the number is already masked, so masking is skipped.
		// Then "************0123" becomes "**** **** **** 0123".
		if (!cardNo.contains("*")) {
			cardNo = formatCardNumber(cardNo);
		}
		// 4个数字空一格显示
		cardNo = formatCardNoWithSplit(cardNo, " ");
		return cardNo;
	}
	
	
	public static String formatCardNoWithSplit(String cardNo,String split){
		
		if (cardNo == null) {
			return "--";
		}
		
		StringBuilder builder = new StringBuilder();
		// Full groups of four are joined by the separator, and any remainder follows after one
		// more separator. With "-", "123456" gives "1234-56", "12345678" gives "1234-5678", and
		// "123" stays "123".
		int len = cardNo.length() / 4;
		String subStr = cardNo.substring(len * 4);
		for (int i = 0; i < len; i++) {
			builder.append(cardNo.substring(i * 4, i * 4 + 4));
			//去掉最后一个不足四位的剩余
			if (i == len - 1) {
				if (!TextUtils.isEmpty(subStr))
					builder.append(split);
			} else {
				builder.append(split);
			}
		}
		builder.append(subStr);
		cardNo = builder.toString();
		return cardNo;
	}

	public static String getLastLetters(String value, int last) {

		// Returns the last characters, or the whole value when it is shorter than the count; null
		// input throws.
		int lenth = value.length();
		if (lenth >= last)
			return value.substring(lenth - last);
		else
			return value;
	}

	/**
	 * Keeps source order. The prefix test is case-sensitive, and a null entry in src throws.
	 */
	public static List<String> getArrayForFilter(String[] src, String key) {
		ArrayList<String> tmp = new ArrayList<String>();
		for (String value : src) {
			if (value.startsWith(key))
				tmp.add(value);
		}
		return tmp;
	}

	/**
	 * 设置显示颜色，正数红色，负数绿色，0灰色
	 */
	public static void setColor(TextView mTextView, float value) {
		// Positive values are red, negatives green, and zero dark gray.
		if (value > 0) {
			mTextView.setTextColor(Color.RED);
		} else if (value < 0) {
			mTextView.setTextColor(Color.GREEN);
		} else {
			mTextView.setTextColor(Color.DKGRAY);
		}
	}

	/**
	 * 设置显示颜色，正数红色，负数绿色，0灰色
	 */
	public static void setColor(TextView mTextView, long value) {
		if (value > 0) {
			mTextView.setTextColor(Color.RED);
		} else if (value < 0) {
			mTextView.setTextColor(Color.GREEN);
		} else {
			mTextView.setTextColor(Color.DKGRAY);
		}
	}

	public static String formatDate(long date) {
		// A new formatter is built on each call, using the default time zone and locale.
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date mDate = new Date(date);
		return mSimpleDateFormat.format(mDate);
	}

	public static String formatFullDate(long date) {
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date mDate = new Date(date);
		return mSimpleDateFormat.format(mDate);
	}

	/**
	 * 格式化好友用户
	 * 
	 * @param name
	 * @param mobile
	 * @return
	 */
	public static String formatUserInfo(String name, String mobile) {
		StringBuilder mStringBuilder = new StringBuilder();
		if (name != null)
			mStringBuilder.append(name);
		mStringBuilder.append("\n");
		// The number is masked only when longer than 8 characters: the first 3 and everything from
		// index 8 on are kept, so "13812345678" gives "138*****678". Otherwise only the name and a
		// newline are returned.
		if (mobile != null && mobile.length() > 8) {
			mStringBuilder.append(mobile.substring(0, 3));
			mStringBuilder.append("*****");
			mStringBuilder
					.append(mobile.substring(8, mobile.length()));
		}
		return mStringBuilder.toString();
	}

	/**
	 * Appends into the caller's builder and returns the same builder, so the caller can chain
	 * calls; short or null numbers leave it unchanged.
	 */
	public static StringBuilder formatPhone(StringBuilder mStringBuilder,
			String mobile) {
		if (mobile != null && mobile.length() > 8) {
			mStringBuilder.append(mobile.substring(0, 3));
			mStringBuilder.append("*****");
			mStringBuilder
					.append(mobile.substring(8, mobile.length()));
		}
		return mStringBuilder;
	}

	/**
	 * 格式化真实姓名
	 * 
	 * @param realName
	 * @return
	 */
	public static String formatRealName(String realName) {
		// Null or empty gives "匿名". One character gets a full-width star in front. Otherwise the
		// second-to-last character is replaced: "ABC" becomes "A＊C" and "AB" becomes "＊B".
		if (TextUtils.isEmpty(realName))
			return "匿名";
		StringBuffer mStringBuffer = new StringBuffer(realName);
		int length = realName.length();
		if (length < 2)
			return "＊" + realName;
		mStringBuffer.replace(length - 2, length - 1, "＊");
		return mStringBuffer.toString();
	}

	/**
	 * 格式化身份证
	 * 
	 * @param IDNo
	 * @return
	 */
	public static String formatIDNo(String IDNo) {
		if (TextUtils.isEmpty(IDNo))
			return "未知";
		StringBuffer mStringBuffer = new StringBuffer();
		int length = IDNo.length();
		// Only strings of 15 or more characters are masked, keeping the first and last: 18
		// characters become one character, 16 stars and one character. Shorter strings are
		// returned as given.
		if (length >= 15) {
			mStringBuffer.append(IDNo.charAt(0));
			for (int i = 1; i < length - 1; i++) {
				mStringBuffer.append("*");
			}
			mStringBuffer.append(IDNo.charAt(length - 1));
			IDNo = mStringBuffer.toString();
		}
		return IDNo;
	}

	/**
	 * 格式化手机号码
	 * 
	 * @param mobile
	 * @return
	 */
	public static String formatPhone(String mobile) {
		// Null or numbers of 8 characters or fewer give an empty string.
		return formatPhone(new StringBuilder(12), mobile).toString();
	}

	public static String formatPhoneLast(String mobile) {
		// Hides the middle four and the last digit: "13812345678" gives "138" + "****" + "567" +
		// "*" = "138****567*". Null or input of 8 characters or fewer gives "".
		StringBuilder mStringBuilder = new StringBuilder(11);
		if (mobile != null && mobile.length() > 8) {
			mStringBuilder.append(mobile.substring(0, 3));
			mStringBuilder.append("****");
			mStringBuilder.append(mobile.substring(7, mobile.length() - 1));
			mStringBuilder.append("*");
		}
		return mStringBuilder.toString();
	}

	public static String formatTimeDis(long time) {
		// Default pattern prints minutes:seconds. hundredths.
		return formatTimeDis(time, "%02d:%02d. %02d");
	}

	/**
	 * 格式化距离指定时间的剩余时间（分、秒、百分秒）
	 * 
	 * @param time
	 * @param format
	 * @return
	 */
	public static String formatTimeDis(long time, String format) {
		// time is an absolute target in epoch milliseconds. Once past, this returns "已结束".
		time = time - System.currentTimeMillis();
		if (time < 0) {
			return "已结束";
		} else {
			// Works in hundredths of a second: 83,450 ms left is 8345, which splits into 1 minute,
			// 23 seconds and 45, giving "01:23. 45". Hours are computed but not printed, so 1 h 2
			// min shows as "02:...".
			time = time / 10;
			long hour = time / (6000 * 60);
			long minute = (time - hour * 6000 * 60) / 6000;
			long sec = (time - hour * 6000 * 60 - minute * 6000) / 100;
			long misec = (time - hour * 6000 * 60 - minute * 6000 - sec * 100);
			// 小时不再显示
			return String.format(format, minute, sec, misec);
		}
	}

	public static String concatSelections(String cusTomselection,
			String selection) {
		// The custom clause is wrapped in parentheses and placed first. "a=1" and "b=2" give
		// "(a=1) AND b=2"; if either is empty, the other is returned as it is.
		if (!TextUtils.isEmpty(cusTomselection)) {
			if (TextUtils.isEmpty(selection))
				selection = cusTomselection;
			else
				selection = "(" + cusTomselection + ") AND " + selection;
		}
		return selection;
	}

	public static String concatOrSelections(String firstSelection,
			String secondSelection) {
		// Same joining rule with OR: "a=1" and "b=2" give "(a=1) OR b=2".
		if (!TextUtils.isEmpty(firstSelection)) {
			if (TextUtils.isEmpty(secondSelection))
				secondSelection = firstSelection;
			else
				secondSelection = "(" + firstSelection + ") OR "
						+ secondSelection;
		}
		return secondSelection;
	}

	public static String[] concatSelectionArgs(String[] baseSelectionArgs,
			String[] cusTomSelection) {

		// The base arguments come first and the custom ones follow. A null custom array returns
		// the base array itself; baseSelectionArgs must be non-null when custom arguments are
		// given.
		if (cusTomSelection != null) {
			final int length1 = baseSelectionArgs.length;
			final int length2 = cusTomSelection.length;
			String[] newSelectionArgs = new String[length1 + length2];
			for (int i = 0; i < length1; i++) {
				newSelectionArgs[i] = baseSelectionArgs[i];
			}
			for (int i = length1; i < length1 + length2; i++) {
				newSelectionArgs[i] = cusTomSelection[i - length1];
			}
			return newSelectionArgs;
		} else {
			return baseSelectionArgs;
		}
	}

	/**
	 * 获取当前应用的渠道ID
	 * 
	 * @param app
	 * @return
	 */
	public static String getMerchantID(Application app) {
		// A non-empty cached value skips the package lookup. An empty one reads the manifest again
		// on every call, refreshing both channel fields.
		if (!TextUtils.isEmpty(providerUid))
			return providerUid;
		else
			try {
				ApplicationInfo appInfo = app.getPackageManager()
						.getApplicationInfo(app.getPackageName(),
								PackageManager.GET_META_DATA);
				// Both values are read from application meta-data; getString gives null for a key
				// that is absent.
				providerUid = appInfo.metaData.getString("UMENG_CHANNEL");
				providerName = appInfo.metaData.getString("FX_PROVIDER");

			} catch (PackageManager.NameNotFoundException e) {
				Log.e("getMerchantID:" + e.getMessage());
			}
		return providerUid;
	}

	/**
	 * 获取渠道名称
	 * 
	 * @param app
	 * @return
	 */
	public static String getMerchantName(Application app) {
		// Same cache-or-read path as getMerchantID, keyed on the name field.
		if (!TextUtils.isEmpty(providerName))
			return providerName;
		else
			try {
				ApplicationInfo appInfo = app.getPackageManager()
						.getApplicationInfo(app.getPackageName(),
								PackageManager.GET_META_DATA);
				providerUid = appInfo.metaData.getString("UMENG_CHANNEL");
				providerName = appInfo.metaData.getString("FX_PROVIDER");
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("getMerchantName:" + e.getMessage());
			}
		return providerName;
	}

	public static int getColor(Context context, int id) {
		final int version = Build.VERSION.SDK_INT;
		// API 23 and up use the theme-aware overload; older releases use the single-argument form.
		if (version >= Build.VERSION_CODES.M) {
			return context.getResources().getColor(id, context.getTheme());
		} else {
			return context.getResources().getColor(id);
		}
	}

	public static Drawable getDrawable(Context context, int id) {
		final int version = Build.VERSION.SDK_INT;
		if (version >= Build.VERSION_CODES.M) {
			return context.getResources().getDrawable(id, context.getTheme());
		} else {
			return context.getResources().getDrawable(id);
		}
	}
	
	public static Drawable getDrawableWidthRect(Context context, int id) {
		Drawable drawBitmap;
		final int version = Build.VERSION.SDK_INT;
		if (version >= Build.VERSION_CODES.M) {
			drawBitmap = context.getResources().getDrawable(id, context.getTheme());
		} else {
			drawBitmap = context.getResources().getDrawable(id);
		}
		// Bounds are set to the drawable's minimum size, because drawables placed with
		// setCompoundDrawables or in spans draw nothing without bounds.
		drawBitmap.setBounds(0, 0, drawBitmap.getMinimumWidth(),
				drawBitmap.getMinimumHeight());
		return drawBitmap;
	}

	/**
	 * Type 1 or 2 picks a specific icon, and any other type keeps the default. The icon is drawn
	 * over the first character of the type's decimal text, with ImageSpan alignment 1
	 * (ALIGN_BASELINE), followed by the given text.
	 */
	public static void drawPeriod(TextView mTxtView,int type,String text){
		Drawable d;
		int idDrawablePeriod = R.mipmap.ic_perioding;
		switch (type){
		case 1:
			idDrawablePeriod = R.mipmap.ic_periodwillreveal;
			break;
		case 2:
			idDrawablePeriod = R.mipmap.ic_periodrevealed;
			break;
		}
		d = getDrawable(mTxtView.getContext(), idDrawablePeriod);
		d.setBounds(0, 0, d.getIntrinsicWidth(),d.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(d,1);
        // Only the first character is covered by the span, so for type 12 the icon replaces "1"
        // and "2" still shows before the text.
        SpannableString spannableString = new SpannableString(type+"");
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(spannableString);
        mSpannableStringBuilder.append(text);
        mTxtView.setText(mSpannableStringBuilder);
	}
	
	/**
	 * Adds value to the integer in the field and clamps results below zero to "0": "3" with -5
	 * gives "0". Empty or non-numeric text also gives "0".
	 */
	public static void compluteInput(EditText mEditText,int value){
		try{
			final int number = Integer.parseInt(mEditText.getEditableText().toString());
			value += number;
			if(value >= 0)
				mEditText.setText(value + "");
			else
				mEditText.setText("0");
		}catch(NumberFormatException e){
			mEditText.setText("0");
		}
	}
	
	public static void controlKeyBoard(EditText mEditText,boolean hide){
		if(hide){
			// Focus is cleared before hiding so the field doesn't keep the cursor once the
			// keyboard closes.
			mEditText.clearFocus();
			InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}else{
			final InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mEditText,InputMethodManager.HIDE_NOT_ALWAYS);
			mEditText.setFocusable(true);
			mEditText.requestFocus();
			mEditText.setFocusableInTouchMode(true);
			// Moves the cursor to the end of the existing text once the field has focus.
			mEditText.setSelection(mEditText.getText().length());
		}
	}

	/**
	 * Null or empty text gives null, and so does a WriterException from the encoder. Set modules
	 * become opaque black and the rest stay fully transparent.
	 */
	public static Bitmap createQRImage(Context ctx, String url){
		try {
			if (url == null || "".equals(url)) {
				return null;
			}
			// 配置参数
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// UTF-8 lets the payload hold non-ASCII text. Level H is the highest QR
			// error-correction level.
			hints.put(EncodeHintType.ERROR_CORRECTION,ErrorCorrectionLevel.H.name());
			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix;
			int height,width;
			// The requested side is half the cached screen width: a 1080 px screen asks for 540 ×
			// 540.
			width = height = CommonUtil.getScreenWidth(ctx) / 2;
			bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE,
					width, height,
					hints);
			 // The real matrix size is read back, because the encoder decides the final
			 // dimensions.
			 width = bitMatrix.getWidth();
			 height = bitMatrix.getHeight();
			// Row-major indexing (y * width + x) matches the stride of width passed to setPixels
			// below.
			int[] pixels = new int[width * height];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (bitMatrix.get(x, y))
						pixels[y * width + x] = 0xff000000;
					else
						pixels[y * width + x] = 0;
				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
		}
		return null;
	}

	public static Bitmap createMemberCard(Context cnt,String asn,String url,int srcWidth,Bitmap logoBm){
		// Inflated without a parent, so the view has no size until it is measured and laid out
		// below.
		View view = LayoutInflater.from(cnt).inflate(R.layout.layout_membercard, null,false);
		ImageView imgView = (ImageView) view.findViewById(R.id.membercard_img_icon);
		imgView.setImageBitmap(createQRImage(cnt,url,srcWidth,logoBm));
		TextView textView = (TextView) view.findViewById(R.id.membercard_txt_no);
		textView.setText("NO."+asn);
		dp2px(cnt, 512);
        int height = dp2px(cnt, 842);
        // 使用缓存的屏幕宽度进行测量
        view.measure(width,height);
        // Layout gives the detached view a real width and height. loadBitmapFromView sizes its
        // bitmap from these, and createBitmap rejects zero dimensions.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmapCode = loadBitmapFromView(view,true);
		return bitmapCode;
	}

	/**
	 * The view must already be laid out. The bitmap takes the view's current size, and translating
	 * by the negative scroll offset draws the content from its top-left corner.
	 */
	public static Bitmap loadBitmapFromView(View v,boolean isParemt) {
		if (null == v) {
			return null;
		}
		Bitmap screenshot;
		screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(screenshot);
		c.translate(-v.getScrollX(), -v.getScrollY());
		v.draw(c);
		return screenshot;
	}

	/**
	 * Same rendering as the screen-based createQRImage, but the side length comes from
	 * widthAndHeight, and a non-null logo is overlaid at the end.
	 */
	public static Bitmap createQRImage(Context ctx, String url,int widthAndHeight,Bitmap logoBm){
		final int pxWidth = widthAndHeight;
		try {
			if (url == null || "".equals(url)) {
				return null;
			}
			// 配置参数
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.ERROR_CORRECTION,ErrorCorrectionLevel.H.name());
			// 图像数据转换，使用了矩阵转换
			BitMatrix bitMatrix;
			int height,width;
			width = height = pxWidth;
			bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE,
					width, height,
					hints);
			width = bitMatrix.getWidth();
			height = bitMatrix.getHeight();
			int[] pixels = new int[width * height];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (bitMatrix.get(x, y))
						pixels[y * width + x] = 0xff000000;
					else
						pixels[y * width + x] = 0;
				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			if(logoBm != null){
				bitmap = addLogo(bitmap,logoBm);
			}
			return bitmap;
		} catch (WriterException e) {
		}
		return null;
	}

	//在二维码中间绘制logo图片
	private static Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBitmap) {
		Bitmap bitmap = null;
		int qrWidth = 0;
		int qrHeight = 0;
		int logoWidth = 0;
		int logoHeight = 0;
		if (qrBitmap != null)
			qrWidth = qrBitmap.getWidth();
		else
			return null;
		qrHeight = qrBitmap.getHeight();
		if (logoBitmap == null)
			return qrBitmap;
		if (qrWidth == 0 || qrHeight == 0) {
			return null;
		}
		logoWidth = logoBitmap.getWidth();
		logoHeight = logoBitmap.getHeight();
		if (logoWidth == 0 || logoHeight == 0) {
			return qrBitmap;
		}
		
		//缩放倍数
		float scaleRatio = qrWidth * 1.0f / 5 / logoWidth;
		
		bitmap = Bitmap.createBitmap(qrWidth,qrHeight,Bitmap.Config.ARGB_8888);
		try{
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(qrBitmap, 0, 0, null);
			// Scaling about the centre keeps the centred logo centred: a 200 px logo placed at
			// 150..350 on a 500 px code ends at 200..300.
			canvas.scale(scaleRatio, scaleRatio, qrWidth/2 , qrHeight/2);
			canvas.drawBitmap(logoBitmap, (qrWidth-logoWidth)/2, (qrHeight-logoHeight)/2, null);
			canvas.save( Canvas.ALL_SAVE_FLAG );
			canvas.restore();
		}catch (Exception e) {
			bitmap = null;
			e.getStackTrace();
		}

		return bitmap;
	}
	
	/**
	 * Encodes a CODE_93 barcode at screen width by 95 dp. Unlike the QR output, unset modules are
	 * opaque white. The digits, grouped by formatStr, are drawn as a caption underneath. Empty
	 * input or an encoder error gives null.
	 */
	public static Bitmap createERImage(Context ctx, String url){
		try {
			if (url == null || "".equals(url)) {
				return null;
			}

			int height, width; 
			width = getScreenWidth(ctx) ;
			height = dp2px(ctx, 95) ;
			BitMatrix bitMatrix = new MultiFormatWriter().encode(url, BarcodeFormat.CODE_93, width, height);
			
			width = bitMatrix.getWidth();
			height = bitMatrix.getHeight();
			int[] pixels = new int[width * height];
			// 逐个像素生成条形码图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (bitMatrix.get(x, y))
						pixels[y * width + x] = 0xff000000;
					else
						pixels[y * width + x] = 0xffffffff;
				}
			}
			// 生成条形码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			// Groups the text by fours for the caption, but formatStr adds no space before the
			// remainder: "12345678901" becomes "1234 5678901".
			Bitmap codeBitmap = creatCodeBitmap(formatStr(url," ",4), width, height,ctx);
			
			bitmap = mixtureBitmap(bitmap, codeBitmap);

			return bitmap;
		} catch (WriterException e) {
		}
		return null;
	}
	
	
    /**
     * Renders "NO." plus the text with an off-screen TextView, measured with unspecified size and
     * read from its drawing cache. px2sp converts 42 px to sp, so setTextSize, which reads sp,
     * gives text close to 42 px.
     */
    protected static  Bitmap creatCodeBitmap(String contents, int width, int height, Context context) {
        TextView tv = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(  
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
        tv.setLayoutParams(layoutParams);
        tv.setText("NO."+contents);
        tv.setTextSize(px2sp(context, 42));
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setWidth(width);
        tv.setDrawingCacheEnabled(true);
        tv.setTextColor(Color.BLACK);
        
        tv.measure(
                View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        
        tv.layout(0,0,tv.getMeasuredWidth(),tv.getMeasuredHeight());
        
        tv.buildDrawingCache();
        Bitmap bitmapCode = tv.getDrawingCache();
        return bitmapCode;
    }  
      
      
  
    /** 
     * 生成合成图 
     * @param codeBitmap  条形码图片 
     * @param textBitmap  文字图片 
     * @return 
     */  
    protected static Bitmap mixtureBitmap(Bitmap codeBitmap, Bitmap textBitmap) {  
        // Returns null if either image is missing. The canvas is as wide as the wider image and
        // tall enough for the code, a 20 px gap and the text, which is centred below the code.
        // Text wider than the code starts at x = 0.
        if(codeBitmap == null || textBitmap == null){  
            return null;  
        }
        int codeWidth = codeBitmap.getWidth();  
        int textWidth = textBitmap.getWidth(); 
        int textHeight = textBitmap.getHeight();  
        int codeHeight = codeBitmap.getHeight();  
        int marginW = 20;
        int width =  Math.max(codeWidth, textWidth);  
        int height =  codeHeight + textHeight +marginW;  
        
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
        Canvas cv = new Canvas(newBitmap);  
        cv.drawBitmap(codeBitmap, 0, 0, null);//在 0，0坐标开始画入src  
        final int left = (codeBitmap.getWidth() - textBitmap.getWidth())/2;
		cv.drawBitmap(textBitmap, left>0?left:0, codeBitmap.getHeight() + marginW, null);//在 src的下方居中画入文字  
        cv.save( Canvas.ALL_SAVE_FLAG );//保存  
        cv.restore();//存储  
        return newBitmap;  
    }  

	/**
	 * Strings no longer than number come back unchanged. Otherwise full groups are joined by
	 * symbol and the remainder is appended with no symbol before it: "123456789" with " " and 4
	 * gives "1234 56789". symbol goes into a format string.
	 */
	public static String formatStr(String str, String symbol, int number) {
		if (str.length() > number) {

			StringBuilder sb = new StringBuilder();

			int count = str.length() / number;
			for (int i = 0; i < count; i++) {

				if (i == 0) {
					sb.append(str.substring(0, number));
				} else {

					sb.append(String.format(symbol + "%s",
							str.substring(i * number, number * (i + 1))));
				}
			}

			sb.append(str.substring(count * number, str.length()));

			str = sb.toString();

		}
		return str;
	}
	
	/**
	 * 获取当前的网络状态 0：没有网络 1：WIFI网络 2：wap网络 3：net网络
	 * 
	 * @param cnt
	 * @return
	 */
	public static int getNetworkType(Context cnt) {
		// Wi-Fi gives 1. A mobile link gives 3 when its extra info is "cmnet" in any case, and 2
		// for other non-empty extra info. A mobile link with empty extra info, any other link
		// type, or no active network gives 0.
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) cnt
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager
				.getActiveNetworkInfo();

		if (networkInfo != null) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				String extraInfo = networkInfo.getExtraInfo();
				if (!TextUtils.isEmpty(extraInfo)) {
					if (extraInfo.toLowerCase().equals("cmnet")) {
						netType = NETTYPE_CMNET;
					} else {
						netType = NETTYPE_CMWAP;
					}
				}
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				netType = NETTYPE_WIFI;
			}
		}
		return netType;
	}
	
	/**
	 * 将图片裁剪为圆形,bitmap太大方法会造成OOM,应该先处理
	 * 
	 * @param source
	 *            会被回收，必要时候要再次产生bitmap
	 * @return
	 */
	public static Bitmap createCircleImage(Bitmap source) {
		// Returns null for null. The output is a square with the shorter side: a circle is painted
		// first, then SRC_IN keeps only the source pixels inside it, with the source centred. The
		// source bitmap is recycled, so the caller must not use it afterwards.
		Log.d("createCircleImage:" + source);
		if (source == null) {
			return null;
		}
		int width = source.getWidth();
		int height = source.getHeight();
		int min = Math.min(width, height);
		Log.d("createCircleImage min:" + min);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		/**
		 * 产生一个同样大小的画布
		 */
		Canvas canvas = new Canvas(target);
		
		canvas.drawCircle(min / 2, min / 2, min / 2,
				paint);
		/**
		 * 设置两张图片相交时的模式
		 */
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		/**
		 * canvas将bitmap画在backgroundBmp上
		 */
		canvas.drawBitmap(source, (min - width) / 2, (min - height) / 2, paint);
		/**
		 * 在用bitmap去构造绘制Bitmap的时候载入比较大的图片,容易出现OOM,所以要收回去
		 */
		source.recycle();
		return target;
	}
	
	public static String format12Fen(long amount){
		// Zero-pads to 12 characters: 1999 gives "000000001999". A negative value keeps its sign
		// inside the width, so -5 gives "-00000000005".
		return String.format("%012d", amount);
	}

	public static String getCardAsn(String asnWithSpace){
	    // Null or empty gives ""; otherwise every space is removed, so "1234 5678" becomes
	    // "12345678".
	    return TextUtils.isEmpty(asnWithSpace) ? "" : asnWithSpace.replace(" ","");
	}
	
	/*
	 * 获得AndroidManifest中META_DATA配置的值
	 */
    public static String getAppMetaData(Context ctx, String metaDataName) {
    	String metaData = null;
        // Returns null for a null context, an empty name, a missing package, or no meta-data
        // bundle. A key that is absent or doesn't hold a string also gives null from getString.
        if (ctx == null || TextUtils.isEmpty(metaDataName)) {
        } else {
            try {
                PackageManager packageManager = ctx.getPackageManager();
                if (null != packageManager) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    		ctx.getPackageName(), PackageManager.GET_META_DATA);
                    if (null != applicationInfo) {
                        if (applicationInfo.metaData != null) {
                            metaData = applicationInfo.metaData.getString(metaDataName);
                        }
                    }

                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return metaData;
    }


	public static String formatEftNo(int input){
		// Pads to at least six digits, with no truncation: 42 gives "000042" and 1234567 gives
		// "1234567".
		return String.format("%06d",input);
	}

	public static String plusBye1String(String number){
		// Digit-only text is incremented and padded: "000099" gives "000100". Non-digits, or an
		// empty or too-large number that parseInt rejects, fall through to "000001".
		if(TextUtils.isDigitsOnly(number)){
			try{
				int num = Integer.parseInt(number);
				return String.format("%06d",++num);
			}catch (NumberFormatException e){
			}
		}
		return "000001";
	}

	public static String plusBye1String(int number){
		// Pads number + 1 to six digits: 41 gives "000042".
		return String.format("%06d",++number);
	}
	
	/**
	 * Each card becomes "cardAsn:orgName" in list order; a null list gives null.
	 */
	public static ArrayList<String> parseMemberListToArray(List<MemberCard> mMemberCards){
		if(mMemberCards == null)
			return null;
		ArrayList<String> array = new ArrayList<>(mMemberCards.size());
		for (MemberCard card : mMemberCards){
			array.add(card.cardAsn + ":" + card.orgName);
		}
		return array;
	}


	public static HashMap<String, String> parseBundleToHashMap(Bundle bundle){
		// Same as parseBundleToHashMapEscapeKey with no keys skipped.
		return parseBundleToHashMapEscapeKey(bundle,null);
	}


	public static HashMap<String, String> parseBundleToHashMapEscapeKey(Bundle bundle, List<String> escapeKeys){
		HashMap<String, String> params = new HashMap<>();
		Set<String> keySet = bundle.keySet();
		for (String key : keySet){
			if(escapeKeys != null && escapeKeys.contains(key))
				continue;
			// Bundle.getString gives null for values that aren't strings, so such keys map to null
			// instead of being dropped.
			params.put(key, bundle.getString(key));
		}
		return params;
	}

	/**
	 * 金额乘以倍数并保留两位小数
	 *
	 * @param money
	 * @param multiplicand
	 * @return
	 */
	public static float formatLongtoFloat(float money, float multiplicand) {
		// BigDecimal.valueOf widens the float to double, so its binary value enters the product.
		// The result is rounded to two decimals by the pattern, then parsed back to float: 12.345f
		// × 2 gives 24.69.
		BigDecimal b1 = BigDecimal.valueOf(money);
		BigDecimal b2 = b1.multiply(BigDecimal.valueOf(multiplicand));
		DecimalFormat df = new DecimalFormat("##0.00");
		return new BigDecimal(df.format(b2)).floatValue();
	}

}
