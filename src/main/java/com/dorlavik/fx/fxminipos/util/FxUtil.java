/*
 * Builds and sends this app's gateway requests and turns the replies into typed responses. Every
 * request goes to DEFAULT_URL through PanOKHttpClient. It carries the user token and default
 * merchant id from AppCookie, version "1", the params as fastjson JSON, and one of the
 * service-type names below; Response.parseResponse2 then parses the reply using the
 * MethodTypeReference. The Observable variants make the same call on an Rx scheduler, turn I/O and
 * GoldException failures into Response status codes, and add retrying. The remaining helpers
 * resolve relative resource paths against the gateway host, check runtime permissions and save
 * bitmaps off the main thread.
 */
package com.dorlavik.fx.fxminipos.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.RealTimeOrder;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.bean.TradeFlowBean;
import com.dorlavik.fx.fxminipos.bean.UserInfo;
import com.dorlavik.fx.fxminipos.bean.VCardTrade;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FxUtil {
    /**
     * Host root, read from the fx.gateway system property with a built-in default; the gateway
     * endpoint and every path resolved by formatUrlSplit are built on it.
     */
    public static final String P_URL = System.getProperty("fx.gateway", "https://m.paygate.example");
    public static final String DEFAULT_URL = P_URL + "/gateway.do";//服务器域名

    public static final String SERVICE_TYPE = "service_type";//接口标示
    public static final String VERSION = "version";//接口版本
    public static final String MERCHANT = "merchant";//商家号
    public static final String REQUEST_JSON = "request_json";//请求参数，json格式
    public static final String TOKEN = "token";//用户登陆标示,手机点点付账号

    /**
     * Page size; the list queries below send the same value as a literal 10.
     */
    public static final int DEFAULT_SIZE = 10;
    //用户接口：
    public static final String LOGIN = "UserLogin";//用户登陆
    public static final String REGISTER = "UserReg"; //用户注册
    public static final String AUTHCODE = "GetCode";//获取验证码
    public static final String GETUSERFOUND = "GetUserFund";//获取用户账户信息
    public static final String UPDATEDEVICETOEKN = "updateDeviceToken";//上传用户设备信息
    public static final String CHARGEIN = "Recharge";//用户充值
    public static final String CHARGEOUT = "Withdraw";//用户提现
    public static final String USERINFO = "GetUser";//获取用户信息

    public static final String CHANGEPWD = "ChangePwd";//修改用户密码
    public static final String RESETPWD = "ResetPwd";//重置用户密码
    public static final String CHANGEPAYPASS = "ChangePayPass";//修改支付密码
    public static final String RESETPAYPASS = "ResetPayPwd";//重置支付密码
    public static final String BANKLIST = "GetBankInfo";//获取银行列表
    public static final String GETAGREEMENT = "GetAgreement";// 获取协议
    public static final String BINDCARD = "BindBankCard";//绑定银行卡
    public static final String UNBINDCARD = "UnBindBankCard";//解绑银行卡
    public static final String SEARCHTRADE = "SearchTrade";//获取交易记录
    public static final String ADDRESSLIST = "GetUserAddress";//获取用户地址
    public static final String GETSTOCK = "GetStock";//获取股票基础信息
    public static final String GETFUNDBUY = "GetFundBuy";//获取基金详情
    public static final String FUNDBUY = "FundBuy";//基金购买
    public static final String GOOD_BUY = "GoodsBuy";//贵金属购买

    public static final String GETUSERPLACEMENT = "GetUserPlacement";//基金与股票持仓
    public static final String AUTHCREDITCARD = "authCreditCard";//用户信用卡认证
    public static final String GETMAININFO = "GetMainInfo";//初始化页面信息
    public static final String SEARCHSTRATEGY = "SearchStrategy";//查询策略
    public static final String STRATEGYINFO = "GetStartegyInfo";//策略详情
    public static final String GETUSERSTRATEGY = "GetUserStratey";//获取当前用户策略列表
    public static final String GETCOMMNET = "GetComment";//获取评论(基金)
    public static final String DOCONNENT = "Comment";//评论
    public static final String ADVERS = "GetAd";//广告
    public static final String GETDICT = "GetDict";//获取备注信息
    public static final String MEMBERCARDLIST = "GetMCardList";//卡管理-获取会员卡列表
    public static final String GETGOODDETAIL = "GetReleaseGoods";//贵金属发行详情
    public static final String SEARCHGOODS = "SearchGoods";//查询贵金属发行列表
    public static final String SEARCHFIRSTGOODS = "SearchFirstGoods";//查询使用期货信息
    public static final String GETGOODBUYHISTORY = "FindReleaseGoodBuy";//获取贵金属购买记录
    public static final String FINDMFIRSTGOODS = "findMFirstGoods";//获取我的期货信息
    public static final String FOLLOWSTRATEGYTYPE = "followStrategyType";//跟随策略模式配置

    public static final String TAG = "tag";

    public static final String START = "start";

    public static final String PAGESIZE = "pageSize";

    /**
     * Prefixes a relative path with the host. A leading slash serves as the separator; otherwise
     * one is added and each pair of backslash characters becomes a slash, so img, two backslashes,
     * a.png becomes P_URL/img/a.png. Null passes through.
     */
    public static String formatUrlSplit(String url) {
        if (url == null) {
            return null;
        } else if (url.startsWith("/")) {
            return P_URL + url;
        } else {
            return P_URL+"/" + url.replace("\\\\","/");
        }
    }

    public static String formatUrl(String url) {
        if (url == null) {
            return null;
        } else if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("file://")) {
            if (url.startsWith("/storage/")) {
                return "file://" + url;
            } else {
                return formatUrlSplit(url);
            }
        }
        return url;
    }

    /**
     * Path to the merchant's photo, type 66, keyed by merchant id and resolved against the host.
     */
    public static String formatMerchantUrl(String merchantid){
        return formatUrl("/d/orgPhoto?type=66" + "&merchantId=" + merchantid);
    }

    /**
     * abspath is appended unchanged as the billName query value.
     */
    public static String formatSignUrl(String abspath) {
        return formatUrl("/d/voucher?billName=" + abspath);
    }

    /**
     * Sends the given token rather than the stored one (logout passes the token of the session it
     * has already cleared).
     */
    public static Response<Object> doPostHttp(String tag, String token, String serviceType, Object requestParams) throws IOException, GoldException {
        // The empty braces make an anonymous subclass, so the generic argument is kept in its
        // class signature for parsing. Service type, params and tag travel with it.
        return Response.parseResponse2(PanOKHttpClient.doPostHttp(tag, DEFAULT_URL, token,
                AppCookie.getInstance().getDefaultMerchantId(), "1", JSON.toJSONString(requestParams), serviceType),
                new MethodTypeReference<Object>(serviceType, requestParams, tag) {
                });
    }

    /**
     * Typed call used by the helpers below: method, params and tag come from typeRef, and the
     * token is the one stored in AppCookie. IOException and GoldException propagate to the caller.
     */
    public static <T> Response<T> doPostHttp(MethodTypeReference<T> typeRef) throws IOException, GoldException {
        String responseJson = PanOKHttpClient.doPostHttp(typeRef.tag, DEFAULT_URL,
                AppCookie.getInstance().getUserToken(), AppCookie.getInstance().getDefaultMerchantId(),
                "1", JSON.toJSONString(typeRef.params), typeRef.method);
        Response<T> ret = Response.parseResponse2(responseJson, typeRef);
        return ret;
    }

    /**
     * Registers the push device token together with an alias and alias type.
     */
    public static Response<Object> updateDeviceToken(String tag, String deviceToken, String key, String keyType) throws Exception {
        HashMap<String, Object> reqinfo = new HashMap<String, Object>(3);
        reqinfo.put("deviceToken", deviceToken);
        reqinfo.put("alias", key);
        reqinfo.put("aliasType", keyType);
        return FxUtil.doPostHttp(new MethodTypeReference<Object>(FxUtil.UPDATEDEVICETOEKN, reqinfo, tag) {
        });
    }

    /**
     * Sends null params, which fastjson writes as the text null.
     */
    public static Response<UserInfo> getUserInfo(String tag, String userToken) throws Exception {
        return FxUtil.doPostHttp(new MethodTypeReference<UserInfo>(FxUtil.USERINFO, null, tag) {
        });
    }

    /**
     * Looks up one dictionary entry by key and expects a page of strings back.
     */
    public static Response<PageBean<String>> getDict(String tag, String dict) throws IOException, GoldException {
        HashMap<String, Object> map = new HashMap<>(1);
        map.put("dict", dict);
        return FxUtil.doPostHttp(new MethodTypeReference<PageBean<String>>(FxUtil.GETDICT, map, tag) {
        });
    }

    /**
     * Returns true when the permission is already granted. Otherwise it requests a fixed list of
     * six entries under request code 100, whatever was checked, shows a long toast and returns
     * false. The grant result arrives later through the activity's permission callback, so false
     * only means a request was started.
     */
    public static boolean checkPermission(Activity ctx, String permission) {
        boolean ret = true;
        if (ActivityCompat.checkSelfPermission(ctx, permission) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ctx, new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.BLUETOOTH,
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission_group.MICROPHONE}, 100);
            Toast.makeText(ctx, "易点易付需要同意系统权限，否则相关功能无法使用！", Toast.LENGTH_LONG).show();
            ret = false;
        }
        return ret;
    }

    /**
     * Pages the order list with an empty date range and 10 rows per page; timeStart is sent as
     * orderType and timeEnd as payType.
     */
    public static Response<PageBean<TradeFlowBean>> findMecOrderList(String tag, String mid, int start, String timeStart, String timeEnd) throws GoldException, IOException {
        HashMap<String, Object> paramsM = new HashMap<>(4);
        paramsM.put("start", start);
        paramsM.put("pageSize", 10);
        paramsM.put("beginDate", "");
        paramsM.put("endDate", "");
        paramsM.put("orderType", timeStart);
        paramsM.put("payType", timeEnd);

        return FxUtil.doPostHttp(new MethodTypeReference<PageBean<TradeFlowBean>>("findMecOrderList", paramsM, tag) {
        });
    }

    /**
     * Pages POS records of the given card type, 10 per page, with an empty date range.
     */
    public static Response<PageBean<RealTimeOrder>> findPosList(String tag, String mid, int start, String cardType) throws GoldException, IOException {
        HashMap<String, Object> paramsM = new HashMap<>(5);
        paramsM.put("start", start);
        paramsM.put("pageSize", 10);
        paramsM.put("beginDate", "");
        paramsM.put("endDate", "");
        paramsM.put("type", cardType);
        return FxUtil.doPostHttp(new MethodTypeReference<PageBean<RealTimeOrder>>("findPosList", paramsM, tag) {
        });
    }

    /**
     * Pages the trades of one card, sent as cardAsn, 10 per page with no date bounds.
     */
    public static Response<PageBean<VCardTrade>> vCardTradeList(String tag,String mid, String cardId, int start) throws GoldException, IOException {
        HashMap<String, Object> paramsM = new HashMap<>(5);
        paramsM.put("cardAsn", cardId);
        paramsM.put("beginDate", "");
        paramsM.put("endDate", "");
        paramsM.put("start", start);
        paramsM.put("pageSize", 10);

        return FxUtil.doPostHttp(new MethodTypeReference<PageBean<VCardTrade>>("VCardTradeList", paramsM, tag) {
        });
    }


    //rxjava 包装添加失败重试
    public static <T> Observable<Response<T>>  doPostHttpOvservable(final MethodTypeReference<T> typeRef){
        // Default form: no cache, and the request runs on Schedulers.io().
        return doPostHttpOvservable(Schedulers.io(), typeRef);
    }

    public static <T> Observable<Response<T>> doPostHttpOvservable(Scheduler scheduler, final MethodTypeReference<T> typeRef){
        return doPostHttpOvservable( null, scheduler, typeRef);
    }

    //带缓存的网络请求：
    public static <T> Observable<Response<T>>  doPostHttpOvservable(final T cacheData, final MethodTypeReference<T> typeRef){
        // With cacheData set, the Observable emits it wrapped in a Response and sends no request.
        return doPostHttpOvservable(cacheData,Schedulers.io(),typeRef);
    }

    /**
     * Nothing is sent until subscription, and each resubscription made by a retry sends again. An
     * IOException becomes a Response with IO_EXCEPTION (888) and a GoldException a Response with
     * its statusCode, so both arrive through onNext and callers must check the status. Only other
     * Throwables go to onError, and so only they reach RetryWhenProcess(5). subscribeOn moves the
     * blocking call onto the given scheduler.
     */
    public static <T> Observable<Response<T>> doPostHttpOvservable(final T cacheData, Scheduler scheduler, final MethodTypeReference<T> typeRef){
        return Observable.create(new Observable.OnSubscribe<Response<T>>() {
            @Override
            public void call(Subscriber<? super Response<T>> subscriber) {
                // Skips the work when the subscriber has already unsubscribed.
                if (!subscriber.isUnsubscribed()) {
                        if (cacheData == null) {
                            try {
                                Log.d("post params:" + typeRef.params);
                                String responseJson = PanOKHttpClient.doPostHttp(typeRef.tag, FxUtil.DEFAULT_URL,
                                        AppCookie.getInstance().getUserToken(), AppCookie.getInstance().getDefaultMerchantId(),
                                        "1", JSON.toJSONString(typeRef.params), typeRef.method);
                                Response<T> ret = Response.parseResponse2(responseJson, typeRef);
                                subscriber.onNext(ret);
                            } catch (IOException e) {
                                subscriber.onNext(new Response<T>(GoldException.IO_EXCEPTION));
                            } catch (GoldException e) {
                                // A null exception falls back to UNKONW_ERROR (999).
                                int status = ((e == null) ? GoldException.UNKONW_ERROR : e.statusCode);
                                Response<T> ret = new Response<>(status);
                                subscriber.onNext(ret);
                            } catch (Throwable e) {
                                subscriber.onError(e);
                            }
                        }else{
                            // The cached value goes through the Response(T) constructor without
                            // contacting the server.
                            subscriber.onNext(new Response<T>(cacheData));
                        }
                    subscriber.onCompleted();

                }
            }
        }).retryWhen(new RetryWhenProcess(5)).subscribeOn(scheduler);
    }

    //文件上传：
    public static Observable<String>  doPostHttpFileOvservable(final String url,
                                                               final HashMap<String, String> params, final HashMap<String, String> filemap,
                                                               final MethodTypeReference<String> typeRef){
        // Uploads form fields and files to url in one request on Schedulers.io() and emits the raw
        // reply text. An IOException or GoldException emits the literal text "{error:" rather than
        // an error, so callers must test for that marker. Other Throwables go to onError and the
        // retry policy.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                        try {
                            String responseJson = PanOKHttpClient.doPostHttp(typeRef.tag, url,
                                    AppCookie.getInstance().getUserToken(), AppCookie.getInstance().getDefaultMerchantId(),
                                    "1", params, filemap);
                            subscriber.onNext(responseJson);
                        } catch (IOException | GoldException e) {
                            subscriber.onNext("{error:");
                        } catch (Throwable e) {
                            subscriber.onError(e);
                        }
                }
                subscriber.onCompleted();
            }
        }).retryWhen(new RetryWhenProcess(5)).subscribeOn(Schedulers.io());
    }

    /**
     * Writes the bitmap to filePath on an io thread, then broadcasts a media-scanner request so
     * the file is indexed. A second, separate subscription to the same one-item Observable shows a
     * toast with the path on the main thread when it completes.
     */
    public static void savePic(final Context cnt, final Bitmap bitmap, final String filePath) {
        Observable obv=Observable.just(bitmap);
        obv.subscribeOn(Schedulers.io()).subscribe(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                try {
                    ImageFactory.storeImage(bitmap, filePath);
                    cnt.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
                } catch (Exception e) {
                }
            }
        });

        obv.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onCompleted() {
                Toast.makeText(cnt, "图片已保存:" + filePath, Toast.LENGTH_LONG).show();
            }
            @Override
            public void onError(Throwable e) {
            }
            @Override
            public void onNext(Object o) {
            }
        });
    }



}
