/*
 * Keeps the app's settings and session data in the default SharedPreferences, reached through one
 * cached instance that every accessor shares. Flags, tokens and counters are stored as plain
 * values, while user, sign-in and merchant objects are turned into fastjson JSON, hex-encoded with
 * encodeString, and read back with decodeString before parsing. Reads that fail to decode or parse
 * are swallowed and give null. The version code stored by setFirstLoadinged also decides whether
 * getDefaultMerchant trusts the saved merchant or falls back to the built-in one.
 */
package com.dorlavik.fx.fxminipos.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.bean.MerChant;
import com.dorlavik.fx.fxminipos.bean.SignIn;
import com.dorlavik.fx.fxminipos.bean.UserInfo;

import java.util.Calendar;

public class CommonConfig {
    /**
     * Filled lazily by getSysPrefs from the first Context passed in; later calls reuse it whatever
     * context they pass.
     */
    private static SharedPreferences mSharedPreferences = null;

    public static final String MERCHANTLIST = "merchantlist";
    private static final String USERNAME =  "username";
    private static final String USERTOKEN =  "token";
    private static final String USER =  "user";
    private static final String BKGUSERNAME =  "bkgusername";

    private static final String MODE_STRATEGY = "modestrategy";
    private static final String DOWNLOAD_2G3G = "netEnable";

    public static final String MERCHANT =  "merchant";
    public static final String BUILD_MERCHANT =  "buildmerchant";



    public static final String CHECKUPDATE =  "checkupdate";

    public static String POSSN = "possn";
    public static final String SIGNTIME =  "signtime";
    public static final String SINGINFO =  "signinfo";

    public static final String FIRST_LOAGING = "firstv";

    public static SharedPreferences getSysPrefs(Context context){
        if(mSharedPreferences == null){
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return mSharedPreferences;
    }

    /**
     * True while the installed version code is above the stored one. Nothing is stored on a fresh
     * install, so the default of 0 makes any positive version code return true until
     * setFirstLoadinged runs.
     */
    public static boolean getFirstLoading(Context cnt){
        SharedPreferences sp = getSysPrefs(cnt);
        int v = sp.getInt(FIRST_LOAGING, 0);
        return CommonUtil.getAppVersionCode(cnt) > v;
    }

    /**
     * Records the current version code, so getFirstLoading returns false until a build with a
     * higher code is installed; getDefaultMerchant also reads this value.
     */
    public static boolean setFirstLoadinged(Context cnt){
        SharedPreferences mPreferences = CommonConfig.getSysPrefs(cnt);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putInt(FIRST_LOAGING, CommonUtil.getAppVersionCode(cnt));
        return mEditor.commit();
    }

    public static boolean setStrategyMode(Context cnt, boolean ok){
        SharedPreferences mPreferences = CommonConfig.getSysPrefs(cnt);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putBoolean(MODE_STRATEGY, ok);
        return mEditor.commit();

    }

    public static boolean getStrategyMode(Context cnt){
        SharedPreferences mPreferences = CommonConfig.getSysPrefs(cnt);
        return mPreferences.getBoolean(MODE_STRATEGY, false);
    }


    public static boolean setNetWorkEnable(Context cnt, boolean enable){
        SharedPreferences mPreferences = CommonConfig.getSysPrefs(cnt);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putBoolean(DOWNLOAD_2G3G, enable);
        return mEditor.commit();
    }

    public static boolean isNetWorkEnable(Context cnt){
        SharedPreferences mPreferences = CommonConfig.getSysPrefs(cnt);
        return mPreferences.getBoolean(DOWNLOAD_2G3G, false);
    }


    public static void setCheckUpdate(Context cnt, boolean check){
        SharedPreferences mPreferences = CommonConfig.getSysPrefs(cnt);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putBoolean(CHECKUPDATE, check);
        mEditor.commit();
    }

    /**
     * Defaults to true when never set, unlike the strategy and network flags, which default to
     * false.
     */
    public static boolean isCheckUpdate(Context cnt ){
        SharedPreferences mPreferences = CommonConfig.getSysPrefs(cnt);
        return mPreferences.getBoolean(CHECKUPDATE, true);
    }


    /**
     * The phone number is written to both USERNAME and BKGUSERNAME. The token is written only when
     * it is non-empty, so an earlier token survives a save without one. If JSON encoding throws,
     * the other fields are still committed and USER keeps its old value.
     */
    public static boolean saveUser(Context cnt, UserInfo userinfo){
        SharedPreferences mPreferences = CommonConfig.getSysPrefs(cnt);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putString(USERNAME, userinfo.phoneNumber);
        mEditor.putString(BKGUSERNAME, userinfo.phoneNumber);
        if(!TextUtils.isEmpty(userinfo.token)){
            mEditor.putString(USERTOKEN, userinfo.token);
        }
        try {
            String jsontmp = JSONObject.toJSONString(userinfo);
                mEditor.putString(USER, encodeString(jsontmp));

        } catch (Exception e) {
        }
        return mEditor.commit();
    }

    /**
     * Returns null when nothing was saved or when decoding or parsing fails, because the exception
     * is swallowed.
     */
    public static UserInfo getUserInfo(Context cnt){
        SharedPreferences mPreferences = CommonConfig.getSysPrefs(cnt);
        UserInfo userInfo = null;
        try {
            userInfo = JSONObject.parseObject(decodeString(mPreferences.getString(USER, null)), UserInfo.class);

        } catch (Exception e) {
        }
        return userInfo;
    }

    public static String getToken(Context cnt){
        SharedPreferences mPreferences = CommonConfig.getSysPrefs(cnt);
        return mPreferences.getString(USERTOKEN, "");
    }
    public static boolean setToken(Context cnt, String token){
        SharedPreferences mPreferences = CommonConfig.getSysPrefs(cnt);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putString(USERTOKEN, token);
        return mEditor.commit();
    }

    public static String getBkgUseName(Context cnt){
        SharedPreferences mPreferences = CommonConfig.getSysPrefs(cnt);
        return mPreferences.getString(BKGUSERNAME, null);
    }

    public static void setBkgUseName(Context cnt, String bkgName){
        SharedPreferences mPreferences = CommonConfig.getSysPrefs(cnt);
        mPreferences.edit().putString(BKGUSERNAME, bkgName).commit();
    }


    /**
     * BKGUSERNAME is not removed, so getBkgUseName still returns the last user after this
     * logout-style clear, while the sign-in data goes with the user.
     */
    public static boolean clearUserInfo(Context cnt){
        SharedPreferences mPreferences = CommonConfig.getSysPrefs(cnt);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.remove(USERNAME);
        mEditor.remove(USERTOKEN);
        mEditor.remove(USER);
        mEditor.remove(SINGINFO);
        mEditor.remove(SIGNTIME);
        return mEditor.commit();
    }

    /**
     * Each call returns the next serial number and commits it. With nothing stored, the start is
     * the current hour times 1000: a first call at 14:30 reads 14000 and returns and stores 14001,
     * and the next returns 14002. Once a value is stored, the hour is no longer used.
     */
    public static int getPosSN(Context cnt){
        SharedPreferences mPreferences = CommonConfig.getSysPrefs(cnt);
        int init = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)*1000;
        int sn = mPreferences.getInt(POSSN, init);
        SharedPreferences.Editor mEditor = CommonConfig.getSysPrefs(cnt).edit();
        mEditor.putInt(POSSN, ++sn);
        mEditor.commit();
        return sn;
    }

    /**
     * SIGNTIME is set to the save moment, and getSignInfo uses it to expire the record. The method
     * returns false if encoding throws, and nothing is then committed.
     */
    public static boolean saveSignInfo(Context cnt, SignIn sign){
        SharedPreferences mPreferences = CommonConfig.getSysPrefs(cnt);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        try {
            mEditor.putString(SINGINFO, encodeString(JSONObject.toJSONString(sign)));
            mEditor.putLong(SIGNTIME, System.currentTimeMillis());
            return mEditor.commit();

        } catch (Exception e) {
        }
        return false;
    }

    public static boolean clearSignInfo(Context cnt){
        SharedPreferences mPreferences = CommonConfig.getSysPrefs(cnt);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.remove(SINGINFO);
        mEditor.remove(SIGNTIME);
        boolean cl = mEditor.commit();
        Log.d("clearSignInfo", "===="+cl);
        return cl;
    }


    public static SignIn getSignInfo(Context cnt){
        SharedPreferences mPreferences = CommonConfig.getSysPrefs(cnt);
        SignIn signInfo = null;
        // A value of -1 means no sign-in time was ever saved.
        long saveTime = mPreferences.getLong(SIGNTIME, -1);
        if(saveTime<0){
            signInfo = null;
        }else if(System.currentTimeMillis() - saveTime > 1000*60*60*24){
            //24个小时前的签到，要清除
            SharedPreferences.Editor mEditor = mPreferences.edit();
            // The 24-hour limit is 86,400,000 ms. A record saved 25 hours ago is removed here, so
            // later calls take the missing-time branch.
            mEditor.remove(SINGINFO);
            mEditor.remove(SIGNTIME);
            mEditor.commit();
            signInfo = null;
        }else{
            try {
                signInfo = JSONObject.parseObject(decodeString(mPreferences.getString(SINGINFO, null)), SignIn.class);
            } catch (Exception e) {
            }
        }
        return signInfo;
    }

    public static MerChant getDefaultMerchant(Context cnt){
        SharedPreferences mPreferences = CommonConfig.getSysPrefs(cnt);
        MerChant merchantInfo = null;
        try {
            // The built-in hex JSON below is used unless this stored version code shows that the
            // current build has already run setFirstLoadinged. After an upgrade, before that call,
            // the saved MERCHANT is ignored.
            int v = mPreferences.getInt(FIRST_LOAGING, 0);
            String mer = "7b226d65726368616e744964223a22383030303030303030303030303038222c226f72674e616d65223a22e69893e782b9e69893e4bb98222c226465736372697074696f6e223a22e4b88ae6b5b7e782b9e4bb98e4bc81e4b89ae7aea1e79086e69c89e99990e585ace58fb8e4b880e79bb4e887b4e58a9be4ba8ee794b5e5ad90e694afe4bb98e9a286e59f9fe79a84e5898de79ebbe5ba94e794a8efbc8ce585ace58fb8e4baa7e59381e5928ce68a80e69cafe5b7b2e5b9bfe6b39be5ba94e794a8e4ba8ee98791e89e8de38081e694bfe5ba9ce38081e69599e882b2e38081e59586e4b89ae38081e883bde6ba90e7ad89e9a286e59f9fefbc8ce4b8bae4bc97e5a49ae79a84e8a18ce4b89ae5928ce5aea2e688b7e68f90e4be9be4b893e4b89ae38081e9ab98e69588e7a8b3e5ae9ae79a84e694afe4bb98e7b3bbe7bb9fe5ba94e794a8e79a84e8a7a3e586b3e696b9e6a188e3808220e585ace58fb8e79baee5898de69c893430e4babaefbc8c393025e69cace7a791e4bba5e4b88ae5ada6e58e86efbc8ce585b6e4b8ad3330e4babae698afe68a80e69cafe587bae8baabefbc8ce59ba2e9989fe4b8ade79a84e4b8bbe8a681e4babae59198e59d87e69da5e887aae59bbde58685e694afe4bb98e7b3bbe7bb9fe58e82e59586efbc8ce69c89e79d80e4b8b0e5af8ce79a84e8a18ce4b89ae5ba94e794a8e7bb8fe9aa8ce38082e59ca8e585ace58fb8e7bb9fe4b880e5bc80e58f91e5b9b3e58fb0e4b88aefbc8ce4b8bae59084e8a18ce59084e4b89ae68ea8e587bae4ba86e4bc9ae59198e58da1e7b3bbe7bb9fe38081e59f8ee5b882e4b880e58da1e9809ae7b3bbe7bb9fe38081e6a0a1e59bade4b880e58da1e9809ae7b3bbe7bb9fe38081e4bc81e4b89ae58da1e7b3bbe7bb9fe38081e4baa4e69893e5898de7bdaee7b3bbe7bb9fe38082227d";
            if(CommonUtil.getAppVersionCode(cnt)<= v){
                // When the build has been marked as loaded but no MERCHANT was saved, the built-in
                // value is still the fallback.
                mer = mPreferences.getString(MERCHANT, mer);
            }
            String merchant =  decodeString(mer);
            merchantInfo = JSONObject.parseObject(merchant, MerChant.class);
        } catch (Exception e) {
            Log.d( "parseObject error:" + e.getMessage());
        }
        // Failed parsing, or a result without merchantId, falls back to MerChant.initMerchant().
        if(merchantInfo == null || merchantInfo.merchantId == null ){
            MerChant merChant = new MerChant();
            merchantInfo = MerChant.initMerchant();
        }
        return merchantInfo;
    }
    /**
     * 初始化 默认 商务信息
     * @param cnt
     * @param merChant
     * @return
     */
    public static boolean initDefaultMerchant(Context cnt, MerChant merChant){
        SharedPreferences mPreferences = CommonConfig.getSysPrefs(cnt);
        SharedPreferences.Editor mEditor = mPreferences.edit();
        try {
            Log.d("initDefaultMerchant:" + merChant);
            mEditor.putString(MERCHANT, encodeString(JSONObject.toJSONString(merChant)));
            return mEditor.commit();

        } catch (Exception e) {
            Log.d("initDefaultMerchant:" + e);
        }
        return false;
    }
    public static boolean initDefaultMerchant(Context cnt, String merchant){
        SharedPreferences mPreferences = CommonConfig.getSysPrefs(cnt);
        // If the stored build merchant already equals the argument, it returns true without
        // writing; otherwise it stores the new value and returns the commit result.
        boolean save = mPreferences.getString(BUILD_MERCHANT, "").equals(merchant);
        if(!save){
            SharedPreferences.Editor mEditor = mPreferences.edit();
            try {
                Log.d("initDefaultMerchant:" + merchant);
                mEditor.putString(BUILD_MERCHANT, merchant);
                return mEditor.commit();

            } catch (Exception e) {
                Log.d("initDefaultMerchant:" + e);
            }
        }else{
            return save;
        }
        return false;
    }




    /**
     * Turns the string into bytes with the platform default charset and hex-encodes them;
     * decodeString reverses this with the same default charset.
     */
    public static String encodeString(String ori){
        return ByteArrayUtils.byteArray2HexString(ori.getBytes());
    }

    public static String  decodeString(String ori){
        return new String(ByteArrayUtils.hexString2ByteArray(ori));
    }

}
