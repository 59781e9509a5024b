/*
 * Holds the logged-in session for the whole process as a lazily created singleton: the token, the
 * user profile, the default merchant, pending notice strings, the last unlock time and a one-shot
 * registration flag. withContext must be called before the persisting methods, because every save
 * and load goes through CommonConfig with the stored context. Each profile mutator edits the
 * cached UserInfo in place, then routes through setUserInfo. setUserInfo writes the profile back
 * to storage and sends a local "userinfoaction" broadcast so listeners can refresh. initCookie
 * reloads the token and profile from storage.
 */
package com.dorlavik.fx.fxminipos;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dorlavik.fx.fxminipos.bean.MerChant;
import com.dorlavik.fx.fxminipos.bean.SignIn;
import com.dorlavik.fx.fxminipos.bean.UserInfo;
import com.dorlavik.fx.fxminipos.util.ByteArrayUtils;
import com.dorlavik.fx.fxminipos.util.CommonConfig;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.DesEncryptor;
import com.dorlavik.fx.fxminipos.util.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class AppCookie {

    private Context mAppContext;
    private UserInfo userInfo;
    private String userToken;
    private MerChant merchant;
    /**
     * Five minutes in milliseconds (5 * 60 * 1000 = 300000); shouldShowKeyGuard compares the time
     * since the last unlock against this.
     */
    public final static int KEYGUARD_OVERTIME = 5 * 60 * 1000;
    private static AppCookie mAppCookie;
    public static String SEC_PHOTOKEY = "sec_pic";

    /**
     * Bounded to 10 entries; addNoticeStr empties it when full instead of blocking.
     */
    private ArrayBlockingQueue<String> mNotices = new ArrayBlockingQueue<String>(10);

    /**
     * 最后一次解锁时间
     */
    private long lastKeyGuardTime = -1;

    private AppCookie() {
    }

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static AppCookie getInstance() {
        if (mAppCookie == null) {
            synchronized (AppCookie.class) {
                if (mAppCookie == null) {
                    mAppCookie = new AppCookie();
                }
            }
        }
        return mAppCookie;
    }

    /**
     * Returns the singleton so calls can chain, e.g. getInstance().withContext(ctx).initCookie().
     * The context is shared by all later calls; until it is set, every CommonConfig call receives
     * a null context.
     */
    public AppCookie withContext(Context cnt) {
        mAppContext = cnt;
        return mAppCookie;
    }

    /**
     * Updates the in-memory token and persists it, so isLogin is true at once and initCookie can
     * restore the token later.
     */
    public void saveToken(String token) {
        userToken = token;
        CommonConfig.setToken(mAppContext, token);
    }

    public void initCookie() {
        userToken = CommonConfig.getToken(mAppContext);
        userInfo = CommonConfig.getUserInfo(mAppContext);
    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * Login is judged only by the token; a null or zero-length token means logged out, whatever
     * userInfo holds.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getUserToken());
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getHeadPath() {
        return userInfo != null ? userInfo.headphoto : null;
    }

    /**
     * Compares against uid, not the phone number; the result is false when either the profile or
     * name is null.
     */
    public boolean isSelf(String name) {
        return userInfo != null && name != null ? name.equals(userInfo.uid)
                : false;
    }

    /**
     * Returns the phone number, not loginName.
     */
    public String getUserName() {
        return userInfo != null ? userInfo.phoneNumber : null;
    }

    /**
     * Null input is ignored, leaving the cached and stored profile unchanged. The field mutators
     * below reuse this method to persist and broadcast after editing fields in place.
     */
    public void setUserInfo(UserInfo info) {
        if (info != null) {
            userInfo = info;
            CommonConfig.saveUser(mAppContext, info);
            broadcastUserInfo();
        }
    }

    /**
     * Takes the token from the profile itself and starts the unlock timer, so a fresh login does
     * not immediately demand the key guard; setUserInfo then persists the profile and broadcasts.
     */
    public void setUserInfoAndToken(UserInfo info) {
        if (info != null) {
            userInfo = info;
            userToken = info.token;
            updateKeyGuardTime();
            setUserInfo(info);
        }
    }

    public void updateBankCardNum(int bankCardNum) {
        if (userInfo != null) {
            userInfo.bankCardNum = bankCardNum;
            setUserInfo(userInfo);
        }
    }

    /**
     * After this, isLogin is false and each profile getter falls back to its null, 0 or false
     * default.
     */
    public void clearUserInfo() {
        CommonConfig.clearUserInfo(mAppContext);
        userInfo = null;
        userToken = null;
    }

    public void setBalance(long balance) {
        if (userInfo != null) {
            userInfo.balance = balance;
            setUserInfo(userInfo);
        }
    }

    public void setBalance10(long balance) {
        if (userInfo != null) {
            userInfo.balance10 = balance;
            setUserInfo(userInfo);
        }
    }

    public void setPwdFlg(int flg) {
        if (userInfo != null) {
            userInfo.pwdFlg = flg;
            setUserInfo(userInfo);
        }
    }

    public void setNickName(String phone) {
        if (userInfo != null) {
            userInfo.loginName = phone;
            setUserInfo(userInfo);
        }
    }

    private void broadcastUserInfo() {
        if (mAppContext != null) {
            LocalBroadcastManager lb = LocalBroadcastManager
                    .getInstance(mAppContext);
            Intent intent = new Intent("userinfoaction");
            lb.sendBroadcast(intent);
        }
    }

    public void initDefaultMerchant(MerChant mer) {
        merchant = mer;
        CommonConfig.initDefaultMerchant(mAppContext, mer);
    }

    /**
     * Loads from storage on first access and caches the result; initDefaultMerchant replaces both
     * the cache and storage.
     */
    public MerChant getDefaultMerchant() {
        if (merchant == null) {
            merchant = CommonConfig.getDefaultMerchant(mAppContext);
        }
        return merchant;
    }

    public String getDefaultMerchantId() {
        return getDefaultMerchant().getMerChantID();
    }

    /**
     * Persists the build-time merchant but leaves the cached merchant field as it is, so a value
     * already cached by getDefaultMerchant keeps being returned.
     */
    public void initMerchantFromAPP() {
        CommonConfig.initDefaultMerchant(mAppContext,BuildConfig.MERCHANT);
    }

    /**
     * Decodes BuildConfig.MERCHANT from hex into bytes, then parses the resulting string as JSON
     * into a MerChant. A parse failure is logged and, like a result without merchantId, falls back
     * to MerChant.initMerchant().
     */
    public MerChant getBuildMerchant() {
        MerChant mer = null;
        try {
            mer = JSONObject.parseObject(
                    new String(ByteArrayUtils.hexString2ByteArray(BuildConfig.MERCHANT)),
                    MerChant.class);
        }catch (Exception e){
            Log.d("parseObject error:"+ e.getMessage());
        }
        if (mer != null && mer.merchantId != null) {
            return mer;
        }
        mer = new MerChant();
        return MerChant.initMerchant();
    }

    /**
     * On a full queue, add throws IllegalStateException; the catch drops every queued notice and
     * keeps only the newest. Null or zero-length strings are skipped. Sharing the lock with
     * getNoticeStr keeps an add from landing between its copy and clear.
     */
    public synchronized void addNoticeStr(String notice) {
        if (!TextUtils.isEmpty(notice)) {
            try {
                mNotices.add(notice);
            } catch (IllegalStateException e) {
                mNotices.clear();
                mNotices.add(notice);
            }
        }
    }

    /**
     * Returns the notices in insertion order and empties the queue, so each notice is handed out
     * once.
     */
    public synchronized List<String> getNoticeStr() {
        List<String> n = new ArrayList<String>(mNotices);
        mNotices.clear();
        return n;
    }

    private void sendMessageBroadCast(Context cnt) {
        Intent intent = new Intent(MessagePushService.TYPE_TODAY);
        LocalBroadcastManager.getInstance(cnt).sendBroadcast(intent);
    }

    public void updateKeyGuardTime() {
        lastKeyGuardTime = System.currentTimeMillis();
    }

    /**
     * With 0 the elapsed time is far beyond the limit, so the next shouldShowKeyGuard call is true
     * if logged in and a lock is chosen.
     */
    public void resetKeyGuardTime() {
        lastKeyGuardTime = 0;
    }

    /**
     * Example: after an unlock at time t, a check at t + 300001 ms shows the guard. At exactly t +
     * 300000 ms it does not, because the comparison is strict.
     */
    public boolean shouldShowKeyGuard() {
        return isLogin() && CommonUtil.isSecurityLockChosen(mAppContext)
                && System.currentTimeMillis() - lastKeyGuardTime > KEYGUARD_OVERTIME;
    }

    public int getExpandFlag() {
        return userInfo == null ? 0 : userInfo.expandFlag;
    }

    public boolean isAgent() {
        return userInfo == null ? false : userInfo.isAgent;
    }

    public int getStatus() {
        return userInfo == null ? 0 : userInfo.mstatus;
    }

    /**
     * Merchant status means mstatus equals 4.
     */
    public boolean isMerchant() {
        return userInfo != null && userInfo.mstatus == 4;
    }

    public void updteMerchantStatus(int status) {
        if (userInfo != null) {
            userInfo.mstatus = status;
            setUserInfo(userInfo);
        }
    }

    /**
     * Always sets expandFlag to 3, whatever its current value.
     */
    public void updateExpandFlag() {
        if (userInfo != null) {
            userInfo.expandFlag = 3;
            setUserInfo(userInfo);
        }
    }

    /**
     * Sign-in data is not cached in memory, so getSignIn reads storage on every call.
     */
    public void setSignIn(SignIn signIn) {
        if (signIn == null) {
            CommonConfig.clearSignInfo(mAppContext);
        } else {
            CommonConfig.saveSignInfo(mAppContext, signIn);
        }
    }

    public SignIn getSignIn() {
        return CommonConfig.getSignInfo(mAppContext);
    }

    public void initMpos(String sn, String blueMac) {
        if (userInfo != null) {
            userInfo.sn = sn;
            userInfo.blueMac = blueMac;
            setUserInfo(userInfo);
        }
    }

    /**
     * Skipped when no context has been set.
     */
    public void reportError(String error) {
        if (mAppContext != null) {
            MobclickAgent.reportError(mAppContext, error);
        }
    }

    public String getEncodePassword(String password) {
        String pwd = "";
        try {
            pwd = DesEncryptor.encrypt("DES_KEY_PLACEHOLDER_0000", password);
        } catch (Exception e) {

        }
        return pwd;
    }

    public boolean hasTrade() {
        return userInfo != null ? userInfo.t0Status : false;
    }

    public void setHasTrade() {
        if (userInfo != null) {
            userInfo.t0Status = true;
            setUserInfo(userInfo);
        }
    }

    public boolean isFee4() {
        return userInfo != null ? userInfo.has4Fee : false;
    }

    /**
     * True when there is no profile or the settle-card flag is unset; setNameAndIdNo sets that
     * flag.
     */
    public boolean noSettledCard() {
        return userInfo == null ||
                !userInfo.settleCardFlag;
    }

    public void setNameAndIdNo(String realName, String idno, boolean flag) {
        if (userInfo != null) {
            userInfo.realName = realName;
            userInfo.idno = idno;
            userInfo.settleCardFlag = flag;
            setUserInfo(userInfo);
        }
    }

    public int getMemberCard() {
        return userInfo != null ? userInfo.memberCardNum : 0;
    }

    public void setUserHeadUrl(Uri url) {
        if (userInfo != null) {
            // Stores only the path part of the Uri, dropping scheme and host.
            userInfo.headphoto = url.getPath();
            setUserInfo(userInfo);
        }
    }

    private boolean isRegisterSucess = false;

    public void restoreRegisterStatus() {
        isRegisterSucess = false;
    }

    public void setRegistered() {
        isRegisterSucess = true;
    }

    /**
     * Reads and clears in one step: after setRegistered, the first call returns true and later
     * calls return false until it is set again.
     */
    public boolean getRegisterStatusAndRestore() {
        if (isRegisterSucess) {
            isRegisterSucess = false;
            return true;
        }
        return false;
    }
}
