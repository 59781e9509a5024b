/*
 * Lets the user search a server-supplied list of "id:name" bank entries and returns the chosen one
 * to the caller. chooseBankActivity passes the bank name, province and city as extras with request
 * code 233. onCreate reads them and calls findBankList, which posts them as "findNetBankCode" and
 * stores the reply in bankList. Typing in the search field filters that list on a background
 * thread through fiterBankList and fiterBank. Both paths feed BankAdapter.changeData or a new
 * adapter, and tapping a row sets subBankId and subBankName on the result and finishes.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baoyz.widget.PullRefreshLayout;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MethodTypeReference;
import com.dorlavik.fx.fxminipos.bean.Response;
import com.dorlavik.fx.fxminipos.ui.BaseActivity;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.FxUtil;
import com.dorlavik.fx.fxminipos.util.ResponseObserver;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChooseBankActivity extends BaseActivity {
    /**
     * 选择银行
     */
    public static void chooseBankActivity(BaseActivity context, String bankName, String bankProvice, String bankCity) {
        Intent intent = new Intent(context, ChooseBankActivity.class);
        intent.putExtra("name", bankName);
        intent.putExtra("provice", bankProvice);
        intent.putExtra("city", bankCity);
        context.startActivityForResult(intent, 233);
    }

    String bankName;
    String bankProvice;
    String bankCity;

    /**
     * Null until the first successful findBankList, and the text watcher uses this to choose
     * between refetching and filtering. It holds the unfiltered response, so each filter starts
     * from the full list.
     */
    private List<String> bankList;

    @Override
    protected
    @Nullable
    int contentView() {
        return R.layout.activity_choosebank;
    }

    @Bind(R.id.choosebank_edt_search)
    EditText choosebankEdtSearch;
    @Bind(R.id.choosebank_srv_recyclerview)
    SuperRecyclerView choosebankSrvRecyclerview;

    @Override
    protected void initView() {
        super.initView();
        // Binding happens here, so choosebankEdtSearch and choosebankSrvRecyclerview are null
        // until initView runs.
        ButterKnife.bind(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        choosebankSrvRecyclerview.setLayoutManager(layoutManager);
        choosebankSrvRecyclerview.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(0x00000000)
                .size(1).build());
        choosebankEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While no list has loaded, because the first request is pending or has failed,
                // any edit sends another request instead of filtering. The typed text is not
                // applied to that request's result.
                if (bankList == null) {
                    findBankList();
                } else {
                    fiterBankList(s.toString());
                }
            }
        });
    }

    public void fiterBankList(final String fiter) {
        // Observable.just captures the bankList reference at call time. The filter runs on the io
        // scheduler and the adapter is updated on the main thread.
        Observable.just(bankList).map(new Func1<List<String>, List<String>>() {
            @Override
            public List<String> call(List<String> strings) {
                return fiterBank(strings, fiter);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<String> strings) {
                        // Reuses an existing adapter so its rows are replaced in place; a new
                        // adapter is created only when none is set.
                        if (choosebankSrvRecyclerview.getAdapter() != null) {
                            ((BankAdapter) choosebankSrvRecyclerview.getAdapter()).changeData(strings);
                        } else {
                            choosebankSrvRecyclerview.setAdapter(new BankAdapter(strings));
                        }
                    }
                });

    }

    public List<String> fiterBank(List<String> oriBanks, String fiter) {
        // A null or empty filter returns the original list instance. Otherwise it keeps entries
        // whose whole "id:name" string contains the filter, case-sensitively, so digits can match
        // the id: "12" keeps "1203:City Bank".
        if (!TextUtils.isEmpty(fiter)) {
            List<String> newBanks = new ArrayList<>();
            for (String bank : oriBanks) {
                if (bank.contains(fiter)) {
                    newBanks.add(bank);
                }
            }
            return newBanks;
        }
        return oriBanks;
    }

    public void findBankList() {
        // Capacity 4 for the four request keys; name is sent as an empty string.
        HashMap<String, Object> product = new HashMap<>(4);
        product.put("bank", bankName);
        product.put("province", bankProvice);
        product.put("city", bankCity);
        product.put("name", "");
        FxUtil.doPostHttpOvservable(new MethodTypeReference<List<String >>("findNetBankCode", product, TAG) {
        }).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<List<String>>() {
                    @Override
                    public void onResponseFailed(Response<List<String>> t) {
                        // On failure bankList is left untouched, so if nothing has loaded yet the
                        // next edit requests again.
                        choosebankSrvRecyclerview.restoreAdapter();
                    }

                    @Override
                    public void onResponseSuccess(List<String> bankList) {
                        // Stored before the adapter update so later edits filter this response.
                        // The new list is shown unfiltered even if the search field already has
                        // text.
                        ChooseBankActivity.this.bankList = bankList;
                        if (choosebankSrvRecyclerview.getAdapter() != null) {
                            ((BankAdapter) choosebankSrvRecyclerview.getAdapter()).changeData(bankList);
                        } else {
                            choosebankSrvRecyclerview.setAdapter(new BankAdapter(bankList));
                        }
                        // Stops the refresh indicator once the new rows are in place.
                        choosebankSrvRecyclerview.setRefreashing(false);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // choosebankSrvRecyclerview is used right after super.onCreate, so the views must already
        // be bound by then. A pull refreshes by calling findBankList again.
        choosebankSrvRecyclerview.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                findBankList();
            }
        });
        // Extras are read before the first findBankList below, which puts them into the request; a
        // missing extra yields null.
        bankName = getIntent().getStringExtra("name");
        bankProvice = getIntent().getStringExtra("provice");
        bankCity = getIntent().getStringExtra("city");
        showBack();
        findBankList();
    }

    private class BankAdapter extends RecyclerView.Adapter<BankAdapter.TextViewHolder> {
        int padding = 0;
        String[] mBankNames;
        String[] mBankIDs;

        public BankAdapter(List<String> banks) {
            // 12 density units in pixels, truncated, so a density of 3.0 gives 36.
            padding = (int) (12 * CommonUtil.getDensity(ChooseBankActivity.this));
            int lenth = banks.size();
            mBankNames = new String[lenth];
            mBankIDs = new String[lenth];
            for (int i = 0; i < lenth; i++) {
                // Each entry splits on ':' into id (part 0) and name (part 1), e.g. "1203:City
                // Bank". An entry without a colon throws on temp[1].
                String[] temp = banks.get(i).split(":");
                mBankNames[i] = temp[1];
                mBankIDs[i] = temp[0];
            }
        }

        /**
         * Replaces both arrays with freshly parsed ones and redraws every row; the list argument
         * itself is not kept.
         */
        public void changeData(List<String> banks) {
            int lenth = banks.size();
            mBankNames = new String[lenth];
            mBankIDs = new String[lenth];
            for (int i = 0; i < lenth; i++) {
                String[] temp = banks.get(i).split(":");
                mBankNames[i] = temp[1];
                mBankIDs[i] = temp[0];
            }
            notifyDataSetChanged();
        }

        @Override
        public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView convertView = new TextView(ChooseBankActivity.this);
            // MATCH_PARENT width makes each row span the list, so the whole line takes the tap,
            // not just the text.
            convertView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            convertView.setSingleLine(true);
            convertView.setPadding(padding, padding, 0, padding);
            return new TextViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(TextViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(mBankNames[position]);
        }

        @Override
        public int getItemCount() {
            return mBankNames == null ? 0 : mBankNames.length;
        }

        class TextViewHolder extends RecyclerView.ViewHolder {

            public TextViewHolder(TextView itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh Intent replaces the launching one whenever it exists, so the
                        // result holds only the two extras below, read at the row's current layout
                        // position.
                        Intent intent = getIntent();
                        if (intent != null) {
                            intent = new Intent();
                        }
                        intent.putExtra("subBankId", mBankIDs[getLayoutPosition()]);
                        intent.putExtra("subBankName", mBankNames[getLayoutPosition()]);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }
    }


}
