/*
 * Shows a paged list of card trades and lets the user either settle a trade in real time or add a
 * signature to it. A spinner picks the time range, and picking a real range, pulling to refresh
 * and scrolling to the end all call findPosList, whose page reaches one shared OrderTradeAdapter
 * through setUpData. The charge button first runs checkT0, which holds the settlement request
 * behind a server flag; a successful settlement shows a dialog whose button reloads from offset 0.
 * Row taps and the sign button start PosSignActivity, and a RESULT_OK for request code 122
 * replaces a single row in place.
 */
package com.dorlavik.fx.fxminipos.ui.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.baoyz.widget.PullRefreshLayout;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.PageBean;
import com.dorlavik.fx.fxminipos.bean.RealTimeOrder;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.ui.BaseFragment;
import com.dorlavik.fx.fxminipos.ui.my.AuthCardActivity;
import com.dorlavik.fx.fxminipos.ui.pos.PosSignActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.LoaderMoreAdapter;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.dorlavik.views.PreferenceCellView;
import com.dorlavik.views.SpinnerCellView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 实时交易列表
 */
public class CardTradeListFragment extends BaseFragment {

	/**
	 * Passed as the tag argument of every MethodTypeReference built in this fragment.
	 */
	private static final String TAG = "OrderListFragment";

	private SuperRecyclerView mSuperRecyclerView;

	private SpinnerCellView mSpinnerCellView;


	/**
	 * Entries are "code:label" strings. The selection listener's "-1" check matches the code of
	 * the single entry shown to non-merchants.
	 */
	private List<String> mTimeAreaList;

	/**
	 * Builds the fragment with no arguments, so no state is handed to it this way.
	 */
	public static CardTradeListFragment showVCardTradeListFragment(){
		CardTradeListFragment mFragment = new CardTradeListFragment();
		return mFragment;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The two views are found by hand here, not through ButterKnife; onActivityCreated uses
		// both fields, so they must be set first.
		View view = inflater.inflate(R.layout.fragment_cardtradelist, container, false);
		mSuperRecyclerView = (SuperRecyclerView) view.findViewById(R.id.activity_frame);
		mSpinnerCellView = (SpinnerCellView) view.findViewById(R.id.cardtradelist_scv_card);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Merchants get two range entries; everyone else gets only the -1 entry, so they can never
		// pick a range that sends a request.
		mTimeAreaList = new ArrayList<>(2);
		if (AppCookie.getInstance().isMerchant()) {
			mTimeAreaList.add("1:当日交易");
			mTimeAreaList.add("2:历史交易");
		} else {
			mTimeAreaList.add("-1:请先申请商户");
		}

		// The listener is set before setCellData, so a selection raised while the data is applied
		// already reaches it.
		mSpinnerCellView.setCellDataListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String type = mSpinnerCellView.getCurrentData();
				// A null or "-1" code calls setUpData with null, which returns at once, so no
				// findPosList request is made and the list keeps whatever it shows.
				if (type == null || "-1".equals(type)) {
					setUpData(null, 0);
				} else {
					findPosList(0);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mSpinnerCellView.setCellData(R.string.timedarea, mTimeAreaList);

		mSuperRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Pull-to-refresh always reloads from offset 0, which is also the case in which
		// findPosList turns the refresh indicator on.
		mSuperRecyclerView.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				findPosList(0);
			}
		});
		mSuperRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).margin(
				CommonUtil.dp2px(getActivity(), 6)).color(Color.TRANSPARENT).size(2).build());
		// The next page starts at the offset getLoaderMoreCount returns; if it returns 10, the
		// request carries start 10 with pageSize 10.
		mSuperRecyclerView.setOnMoreListener(new OnMoreListener() {
			@Override
			public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
				findPosList(mSuperRecyclerView.getLoaderMoreCount());
			}
		});
	}

	/**
	 * start is a row offset. Only 0 turns on the refresh indicator, and the same start is handed
	 * to setUpData, which decides from it how the page is merged.
	 */
	private void findPosList(final int start) {
		if(start==0){
			mSuperRecyclerView.setRefreashing(true);
		}
		HashMap<String, Object> product = new HashMap<>(5);
		product.put("start", start);
		product.put("pageSize", 10);
		// Both dates are sent empty, so the time range comes only from the spinner's type code.
		product.put("beginDate", "");
		product.put("endDate", "");
		product.put("type", mSpinnerCellView.getCurrentData());
		// The response is observed on the main thread and composed with bindToLifecycle, so the
		// callbacks below run where they may touch views.
		FxUtil.doPostHttpOvservable(
				new MethodTypeReference<PageBean<RealTimeOrder>>("findPosList", product, TAG) {
				}).observeOn(AndroidSchedulers.mainThread()).compose(this.<Response<PageBean<RealTimeOrder>>>bindToLifecycle())
												   .subscribe(new ResponseObserver<PageBean<RealTimeOrder>>() {
													   @Override
													   public void onResponseFailed(Response<PageBean<RealTimeOrder>> t) {
														   notifyCustomStatus(t);
														   // On failure no rows change; the status is reported
														   // and restoreAdapter is called on the list.
														   mSuperRecyclerView.restoreAdapter();
													   }

													   @Override
													   public void onResponseSuccess(PageBean<RealTimeOrder> vCardTradePageBean) {
														   setUpData(vCardTradePageBean,start);
													   }
												   });

	}

	/**
	 * Does nothing while the fragment is detached or orders is null. totalNum is set on the list
	 * before any rows. The first page creates the adapter; every later page goes to loadData with
	 * start == 0 as its flag, so a refresh at offset 0 passes true and a load-more at offset 10
	 * passes false.
	 */
	public void setUpData(PageBean<RealTimeOrder> orders,int start) {
		if(getActivity()!=null && orders!=null) {
			mSuperRecyclerView.setServerDataCount(orders.totalNum);

			if (mSuperRecyclerView.getLoaderMoreAdapter() == null) {
				mSuperRecyclerView.setAdapter(new OrderTradeAdapter(getActivity(), orders.list));
			} else {
				mSuperRecyclerView.getLoaderMoreAdapter().loadData(start == 0, orders.list);
			}
		}
	}

	/**
	 * Checks the server's D0 flag before settling. When d0 is the string "0", a notice dialog
	 * shows d0msg, or the built-in text when d0msg is empty, and listener is never called. Any
	 * other value, a missing one included, calls listener with a null view. The progress bar is
	 * hidden in both callbacks.
	 */
	private void checkT0(final View.OnClickListener listener) {
		((BaseActivity) getActivity()).showProgressBar(true);
		FxUtil.doPostHttpOvservable(
				new MethodTypeReference<JSONObject>("findD0Properties", null, TAG) {
				}).compose(this.<Response<JSONObject>>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(
				new ResponseObserver<JSONObject>() {
					@Override
					public void onResponseFailed(Response<JSONObject> t) {
						((BaseActivity) getActivity()).showProgressBar(false);
						notifyCustomStatus(t);
					}

					@Override
					public void onResponseSuccess(JSONObject jsonObject) {
						((BaseActivity) getActivity()).showProgressBar(false);
						if ("0".equals(jsonObject.getString("d0"))) {
							String msg = jsonObject.getString("d0msg");
							if (TextUtils.isEmpty(msg)) {
								msg = "因代付通道调整，T0功能暂时关闭，具体开通时间请关注系统通知。 如有紧急问题请联系客服";
							}
							AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
							mBuilder.setTitle("D0维护通知");
							mBuilder.setMessage(msg);
							mBuilder.setPositiveButton("知道了", null);
							mBuilder.create().show();
						} else {
							listener.onClick(null);
						}
					}
				});
	}

	/**
	 * Nothing is sent unless the user confirms; only the positive button posts realTimeSettle with
	 * the trade id. The id and cardAsn are captured for the response handler, which needs them for
	 * the success dialog and the card-auth screen.
	 */
	private void realTimeTrade(
			final String id, final String cardAsn, String title, String message) {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(getContext());
		mBuilder.setTitle(title);
		mBuilder.setMessage(message);
		mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HashMap<String, Object> req = new HashMap<>(1);
				req.put("tradeId", id);
				showProgressDialog();
				FxUtil.doPostHttpOvservable(new MethodTypeReference<JSONObject>("realTimeSettle", req, TAG) {
				}).compose(CardTradeListFragment.this.<Response<JSONObject>>bindToLifecycle())
					  .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<JSONObject>() {
					@Override
					public void onResponseFailed(Response<JSONObject> t) {
						cancelProgessDialog();
						notifyCustomStatus(t);
					}

					@Override
					public void onResponseSuccess(JSONObject jsonObject) {
						// The progress dialog is closed before the response code is read, so it is
						// gone whichever branch runs.
						cancelProgessDialog();
						// 00: 成功, 01: 需要认证
						String respCode = jsonObject.getString("respCode");
						String msg = jsonObject.getString("msg");
						switch (respCode) {
							case "00":
								showRealTimeSucess(id);
								break;
							case "01":
								showToast(msg);
								AuthCardActivity.startAuthCardForResult(CardTradeListFragment.this, id, cardAsn);
								break;
							// Codes other than 00 and 01 only show a generic toast; the list is
							// not reloaded.
							default:
								showToast("未知异常，请重试");
								break;
						}
					}
				});
			}
		});
		mBuilder.setNegativeButton("取消", null);
		mBuilder.create().show();
	}

	/**
	 * Confirming sets the host activity's result to RESULT_OK and then reloads the list from
	 * offset 0 so every row is fetched again.
	 */
	private void showRealTimeSucess(String id) {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
		mBuilder.setTitle("实时结算成功");
		mBuilder.setMessage("订单:" + id + "实时结算成功");
		mBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getActivity().setResult(Activity.RESULT_OK);
				findPosList(0);
			}
		});
		mBuilder.create().show();
	}

	/**
	 * Only RESULT_OK for request code 122 is handled. The returned position and order replace that
	 * row; a missing position arrives as -1 and is skipped, and a list with no adapter yet is left
	 * alone.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 122:
					int pos = data.getIntExtra("position", -1);
					if (pos > -1) {
						OrderTradeAdapter mOrderTradeAdapter = (OrderTradeAdapter) mSuperRecyclerView.getAdapter();
						if (mOrderTradeAdapter != null) {
							mOrderTradeAdapter.updateTradeSign(pos, (RealTimeOrder) data.getParcelableExtra("order"));
						}
					}
					break;
			}
		}
	}

	/**
	 * An inner class, so its holders can call the fragment's checkT0, realTimeTrade, getString and
	 * startPosSignActivity with the fragment as caller. mDatas and mInflater come from
	 * LoaderMoreAdapter.
	 */
	class OrderTradeAdapter extends LoaderMoreAdapter<OrderTradeAdapter.OrderHolder, RealTimeOrder> {

		public OrderTradeAdapter(Context cnt, List<RealTimeOrder> datas) {
			super(cnt, datas);
		}

		/**
		 * Replaces the order at postion and redraws only that item; postion comes back from the
		 * sign screen, so it must still index into mDatas.
		 */
		private void updateTradeSign(int postion, RealTimeOrder order) {
			mDatas.set(postion, order);
			this.notifyItemChanged(postion);
		}



		@Override
		public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new OrderHolder(mInflater.inflate(R.layout.item_realtimedetail, parent, false));
		}

		@Override
		public void onBindViewHolder(OrderHolder holder, int position) {
			holder.setUpData(mDatas.get(position));
		}



		class OrderHolder extends RecyclerView.ViewHolder {
			@Bind(R.id.realtimedetail_txt_status)
			TextView realtimedetailTxtStatus;
			@Bind(R.id.realtimedetail_txt_time)
			TextView realtimedetailTxtTime;
			@Bind(R.id.realtimedetail_txt_amount)
			TextView realtimedetailTxtAmount;
			@Bind(R.id.realtimedetail_pcv_paytype)
			PreferenceCellView realtimedetailPcvPaytype;
			@Bind(R.id.realtimedetail_pcv_order)
			PreferenceCellView realtimedetailPcvOrder;
			@Bind(R.id.realtimedetail_pcv_fee)
			PreferenceCellView realtimedetailPcvFee;
			@Bind(R.id.realtimedetail_pcv_remark)
			PreferenceCellView realtimedetailPcvRemark;
			@Bind(R.id.realtimedetail_btn_charge)
			Button realtimedetailBtnCharge;
			@Bind(R.id.realtimedetail_btn_sign)
			Button realtimedetailBtnSign;
			@Bind(R.id.realtimedetail_txt_type)
			TextView realtimedetailTxtType;

			/**
			 * ButterKnife.bind must run before the listeners are attached, because it fills the
			 * two button fields they use.
			 */
			public OrderHolder(View itemView) {
				super(itemView);
				ButterKnife.bind(this, itemView);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is read when the click happens, not when the row was bound,
						// so the order and index handed to PosSignActivity match the holder's
						// current place in the list.
						int pos = getLayoutPosition();
						PosSignActivity.startPosSignActivity(CardTradeListFragment.this, "", mDatas.get(pos), pos, 0);
					}
				});

				realtimedetailBtnSign.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = getLayoutPosition();
						PosSignActivity.startPosSignActivity(CardTradeListFragment.this, "", mDatas.get(pos), pos, 0);
					}
				});

				realtimedetailBtnCharge.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The order is captured before checkT0 starts its request, so the
						// settlement that follows uses this row even if the list is reloaded in
						// between.
						final RealTimeOrder bean = mDatas.get(getLayoutPosition());
						checkT0(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								realTimeTrade(bean.id, bean.cardAsn, getString(R.string.exchange), getString(R.string.echange_feetips));
							}
						});
					}
				});

			}

			/**
			 * Every view is set on each bind because holders are reused for other rows. A row that
			 * needs a signature shows only the sign button with a fixed remark; otherwise the sign
			 * button is hidden and the switch below sets the charge button and remark.
			 */
			public void setUpData(RealTimeOrder bean) {
				realtimedetailTxtType.setText(bean.getFeeType());
				realtimedetailPcvFee.setText(CommonUtil.formatRMB(bean.getRealFee()));
				realtimedetailPcvOrder.setText(bean.id);
				realtimedetailTxtTime.setText(CommonUtil.formatDate(bean.occurTime));
				realtimedetailPcvPaytype.setText(bean.tradeTypeText);
				realtimedetailTxtAmount.setText(CommonUtil.formatRMB(bean.amount));
				realtimedetailTxtStatus.setText(bean.tradeStatusText);
				if (bean.shouldSign()) {
					realtimedetailBtnSign.setVisibility(View.VISIBLE);
					realtimedetailBtnCharge.setVisibility(View.GONE);
					realtimedetailPcvRemark.setText("请点击补充签名,并在指定位置认真签名");
				} else {
					realtimedetailBtnSign.setVisibility(View.GONE);
					// Views are recycled, so every branch sets the remark text. The charge button
					// is shown only for csmethod 1 with type 1 and hidden in every other case.
					switch (bean.csmethod) {
						case 1:
							if (1 == bean.type) {
								realtimedetailBtnCharge.setVisibility(View.VISIBLE);
								realtimedetailPcvRemark.setText(getString(R.string.pay_remark));
							} else {
								realtimedetailBtnCharge.setVisibility(View.GONE);
								realtimedetailPcvRemark.setText("略");
							}
							break;
						// Case 3 sets the same button state and remark as the default branch.
						case 3:
							realtimedetailBtnCharge.setVisibility(View.GONE);
							realtimedetailPcvRemark.setText("略");
							break;
						default:
							realtimedetailBtnCharge.setVisibility(View.GONE);
							realtimedetailPcvRemark.setText("略");
							break;
					}
				}
			}
		}
	}

}
