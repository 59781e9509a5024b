/*
 * Wraps the card list as it arrives in a response.
 */
package com.dorlavik.fx.fxminipos.bean;

import java.util.List;

public class CardList {
    public List<CardBean> cardList; //银行卡列表

}
