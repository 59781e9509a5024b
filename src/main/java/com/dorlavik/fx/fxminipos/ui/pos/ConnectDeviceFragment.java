/*
 * Lets the user pick a card reader and connect to it. Once the activity exists, the fragment gets
 * the LandiMPos singleton and starts a device search whose callbacks feed showCardReader. The
 * first callback builds the list, adapter and pull-to-refresh, later ones append new readers that
 * pass a name filter, and the completion callback (null) closes the progress dialog. Tapping a row
 * calls openDevice with the fragment as listener, so openSucc or openFail ends the attempt.
 * Pulling to refresh aborts any open in progress and searches again.
 */
package com.dorlavik.fx.fxminipos.ui.pos;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baoyz.widget.PullRefreshLayout;
import com.landicorp.android.mpos.reader.LandiMPos;
import com.landicorp.mpos.reader.BasicReaderListeners;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.SoundPoolManager;
import com.dorlavik.fx.fxminipos.ui.BaseFragment;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ConnectDeviceFragment extends BaseFragment implements BasicReaderListeners.OpenDeviceListener {

    @Bind(R.id.cardreaders)
    SuperRecyclerView mCardReaderRecyclerView;
    @Bind(R.id.cardreader_img_icon)
    ImageView cardreaderImgIcon;
    @Bind(R.id.cardreader_txt_message)
    TextView cardreaderTxtMessage;
    /**
     * Created only when a context is attached; playSound dereferences it directly.
     */
    private SoundPoolManager mSoundManager;
    /**
     * Reused across refreshes; initHandler fetches it only while it is null.
     */
    public LandiMPos mLandiPosHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_connectdevice, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initHandler must come first because it assigns mLandiPosHandler, which is still null
        // here on a first creation.
        initHandler();
        if (mLandiPosHandler.isConnected()) {
            cardreaderTxtMessage.setText("已连接设备");
        }
    }

    private void searchDevices() {
        mLandiPosHandler.startSearchDev(
                new CommunicationManagerBase.DeviceSearchListener() {
                    @Override
                    public void discoverOneDevice(DeviceInfo deviceInfo) {
                        // Null devices are dropped here because showCardReader treats null as the
                        // end of the search.
                        if (deviceInfo != null)
                            showCardReader(deviceInfo);
                    }

                    @Override
                    public void discoverComplete() {
                        // Completion closes the progress dialog, and if no device arrived it still
                        // builds the list with an empty adapter and sets the empty-view text.
                        showCardReader(null);
                    }
                }, false, true, 6000L);
    }

    private void initSoundPool() {
        if (getContext() != null) {
            mSoundManager = new SoundPoolManager();
            mSoundManager.initManger(getActivity().getApplicationContext(),
                    new int[]{R.raw.beep});

        }
    }

    /**
     * Public so the refresh listener can rerun it; with both fields already set, a second call
     * only starts a fresh search.
     */
    public void initHandler() {
        if (mSoundManager == null)
            initSoundPool();
        //获得实例
        if (mLandiPosHandler == null)
            mLandiPosHandler = LandiMPos.getInstance(getActivity().getApplicationContext());
        searchDevices();
    }

    public void playSound(int sound) {
        mSoundManager.playsound(sound);
    }

    private void showCardReader(DeviceInfo deviceInfo) {
        // Only search completion closes the dialog; single discoveries leave it open.
        if (deviceInfo == null) cancelProgessDialog();
        // Skips all view work for callbacks that arrive after onDestroyView has unbound the views.
        if (mCardReaderRecyclerView != null) {
            if (mCardReaderRecyclerView.getVisibility() == View.GONE) {
                mCardReaderRecyclerView.setVisibility(View.VISIBLE);
                cardreaderTxtMessage.setVisibility(View.GONE);
            }
            // A missing adapter marks the first callback, so this setup runs once per view; the
            // adapter starts with this device if it passes the filter, otherwise empty.
            if (mCardReaderRecyclerView.getAdapter() == null) {
                mCardReaderRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                mCardReaderRecyclerView.setRefreshListener(new PullRefreshLayout.OnRefreshListener() {
                    // Aborts an open in progress, then restarts the search through initHandler;
                    // its discoveries are added to the existing adapter.
                    @Override
                    public void onRefresh() {
                        mCardReaderRecyclerView.restoreAdapter();
                        mLandiPosHandler.breakOpenProcess();
                        initHandler();
                    }
                });
                TextView emptyText = ((TextView) mCardReaderRecyclerView.getEmptyView().findViewById(R.id.textView));
                emptyText.setText("未找到可用的POS设备");

                mCardReaderRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                        .margin(CommonUtil.dp2px(getContext(), 6))
                        .color(R.color.transpart_dark)
                        .size(2).build());

                mCardReaderRecyclerView.setAdapter(new CarderReaderAdapter(getActivity(), deviceInfo));
            } else {
                if (deviceInfo != null) {
                    CarderReaderAdapter cardAdapter = (CarderReaderAdapter) mCardReaderRecyclerView.getAdapter();
                    cardAdapter.findReader(deviceInfo);
                }
            }
        }

    }

    /**
     * Holds the listed readers in discovery order; the list only grows, through the constructor
     * and findReader.
     */
    class CarderReaderAdapter extends RecyclerView.Adapter<CarderReaderAdapter.CarderReaderHolder> {
        private LayoutInflater mInflater;
        private List<DeviceInfo> mDevices;

        public CarderReaderAdapter(Context cnt, DeviceInfo deviceInfo) {
            mInflater = LayoutInflater.from(cnt);
            mDevices = new ArrayList<>();
            if (filterDevice(deviceInfo))
                mDevices.add(deviceInfo);
        }

        /**
         * Keeps a device only if it has a non-empty identifier and name and the name contains
         * "pos" or "POS". Matching is case-sensitive, so "M35-POS" and "mpos" pass while "MyPos"
         * and "Printer" fail; null returns false.
         */
        private boolean filterDevice(DeviceInfo info) {
            boolean filter = false;
            if (info != null) {
                filter = !TextUtils.isEmpty(info.getIdentifier()) && !TextUtils.isEmpty(info.getName());
                if (filter) {
                    if (info.getName().contains("pos") || info.getName().contains("POS")) {
                        filter = true;
                    } else
                        filter = false;
                }
            }
            return filter;
        }

        /**
         * Deduplicates by identifier, so a device already listed under the same identifier is
         * ignored even if its name differs. Otherwise, if the filter passes, it is appended and
         * only the new last position is notified, e.g. a third reader goes to index 2.
         */
        private void findReader(DeviceInfo deviceInfo) {
            for (DeviceInfo d : mDevices) {
                if (d != null && d.getIdentifier() != null
                        && d.getIdentifier().equals(deviceInfo.getIdentifier()))
                    return;
            }
            if (filterDevice(deviceInfo)){
                mDevices.add(deviceInfo);
                notifyItemInserted(mDevices.size() - 1);
            }
        }

        @Override
        public CarderReaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CarderReaderHolder(mInflater.inflate(R.layout.layout_device, parent, false));
        }

        @Override
        public void onBindViewHolder(CarderReaderHolder holder, int position) {
            holder.setUpData(mDevices.get(position));
        }

        @Override
        public int getItemCount() {
            return mDevices == null ? 0 : mDevices.size();
        }

        class CarderReaderHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.device_txt_name)
            TextView deviceTxtName;
            @Bind(R.id.device_txt_address)
            TextView deviceTxtAddress;

            public CarderReaderHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks the device up by the holder's current layout position; the dialog
                        // stays up until openFail closes it or openSucc finishes the activity.
                        DeviceInfo deviceInfo = mDevices.get(getLayoutPosition());
                        //打开设备对应名称的设备
                        mLandiPosHandler.openDevice(deviceInfo, ConnectDeviceFragment.this);
                        showProgressDialog("正在连接设备", true, false);
                    }
                });

            }

            /**
             * Shows the name and, for names longer than four characters, the last four characters
             * behind a fixed label: "M35POS1234" (length 10) gives substring(6) = "1234". Null or
             * shorter names leave the address text as it was.
             */
            public void setUpData(DeviceInfo bean) {
                if (bean != null) {
                    String devicename = bean.getName();
                    deviceTxtName.setText(devicename);
                    if (devicename != null) {
                        int max = devicename.length();
                        if (max > 4)
                            deviceTxtAddress.setText("配对码：" + devicename.substring(max - 4));
                    }
                }

            }
        }
    }

    /**
     * Beeps, reports RESULT_OK to the activity that started this one, then finishes it.
     */
    @Override
    public void openSucc() {
        playSound(R.raw.beep);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
        showToast("刷卡设备已连接");
    }

    /**
     * Closes the dialog opened by the row tap and shows the failure in both the message view and a
     * toast.
     */
    @Override
    public void openFail() {
        cancelProgessDialog();
        cardreaderTxtMessage.setText("连接失败请重新连接设备");
        showToast("连接失败请重新连接设备");

    }
    /**
     * Releasing the views here nulls the bound fields, which the null check in showCardReader
     * relies on.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSoundManager != null)
            mSoundManager.releaseSound();
        ButterKnife.unbind(this);
    }
}
