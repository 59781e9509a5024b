/*
 * Holds two merchant goods lists; both size getters treat a null list as 0.
 */
package com.dorlavik.fx.fxminipos.bean;

import java.util.List;

public class MFirstGoods {
 public List<MerchantGoods> newlist;
 public List<MerchantGoods> speclist;

 public int getSpecSize() {
  return speclist==null?0:speclist.size();
 }

 public int getNewSize() {
  return newlist == null?0: newlist.size();
 }
}
