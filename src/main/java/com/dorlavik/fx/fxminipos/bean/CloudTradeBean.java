/*
 * Holds one purchase trade and copies it into a Bundle of labelled display strings for a detail
 * view.
 */
package com.dorlavik.fx.fxminipos.bean;

import android.os.Bundle;

import com.dorlavik.fx.fxminipos.util.CommonUtil;

public class CloudTradeBean {
    public String id;
    public String userId;
    public String mobile;

    public String status;
    public long fee;//回购手续费
    public long price;
    public long amount;
    public String buyNum;
    public String goodsId;

    public String goodsCode;
    public String cloudNo;
    public String userCloudNo;
    public String shopOrderStatus;

    public long recordTime;
    public String name;
    public boolean isRecovery;
    public boolean isSend;
    public String rgId;
    public String headPhoto;

    public String photo2x;
    public String photo3x;
    public String ipAddress;
    public String memo;

    /**
     * Writes into the given bundle and returns it. Each key carries a letter prefix. Money goes
     * through CommonUtil.formatRMB and the time through CommonUtil.formatFullDate. The two boolean
     * flags become fixed text.
     */
    public Bundle writeToBundle(Bundle bundle){
        bundle.putString("a交易编号", id);
        bundle.putString("b云购期号", cloudNo);
        bundle.putString("c购买份数:",buyNum);
        bundle.putString("d购买金额:",CommonUtil.formatRMB(amount));
        bundle.putString("e购买时间:",CommonUtil.formatFullDate(recordTime));
        bundle.putString("f商品id:",goodsId);
        bundle.putString("g商品名称:",name);
        bundle.putString("h商品价格:",CommonUtil.formatRMB(price));
        bundle.putString("i中奖编号:",userCloudNo);
        bundle.putString("k订单状态:", shopOrderStatus);
        bundle.putString("l回购状态:", isRecovery? "已回购":"否 ");
        // The fee entry is added only for a recovered trade, so the bundle has one entry fewer
        // otherwise.
        if (isRecovery) {
            bundle.putString("m回购手续费:",CommonUtil.formatRMB(fee));
        }
        bundle.putString("n发货状态:", isSend ? "已发货" : "未发货");
        return bundle;
    }

}
