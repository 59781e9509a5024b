/*
 * Base class for card-reader clients. It sends each device operation (open, close, data exchange,
 * firmware download, cancel) as a Message to one background HandlerThread. There
 * CommunicationWithDeviceHandler runs the operations one at a time against the
 * CommunicationManagerBase chosen when a device is opened. Open and close results reach listeners
 * through a main-looper Handler. Send results, and most asynchronous results from the
 * communication library (via CommunicationCallBackImp), are each passed to a newly started thread
 * that calls the abstract processResultOn* hooks subclasses implement. Calls must run in this
 * order: init, openDevice, then request or send, then closeDevice; destroyDevice closes and then
 * calls uninit.
 */
package com.landicorp.mpos.reader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.landicorp.landiMposAduioCheck.GetConfigAdapter;
import com.landicorp.liu.comm.api.BluetoothLog;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.mpos.reader.BasicReaderListeners.AudioAdapterListener;
import com.landicorp.mpos.reader.BasicReaderListeners.CancelTradeListener;
import com.landicorp.mpos.reader.BasicReaderListeners.CloseDeviceListener;
import com.landicorp.mpos.reader.BasicReaderListeners.DestroyDeviceListener;
import com.landicorp.mpos.reader.BasicReaderListeners.OpenDeviceListener;
import com.landicorp.mpos.reader.BasicReaderListeners.SendListener;
import com.landicorp.mpos.reader.model.MPosContext;
import com.landicorp.mpos.reader.model.MPosResultCode;
import com.landicorp.mpos.util.StringUtil;
import com.landicorp.robert.comm.adapter.CommParameter;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.CommunicationManagerBase.CommunicationMode;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceSearchListener;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.setting.AudioCommParam;
import com.landicorp.robert.comm.setting.CommParamLoader;
import com.landicorp.sdcard.SDCard;
import com.landicorp.system.ProductInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply createInstructionPacker and the six processResultOn* hooks, and build request
 * packets that they pass to request.
 */
abstract class AbstractReader {

	private static final String DEBUG_TAG = "AbstractReader";
	private static final String M15_PATH_RESOURCE_STRING = "com/landicorp/robert/comm/setting/M15CommParams.xml";
	/**
	 * Passed unchanged as the timeout argument of every request made without an explicit timeout;
	 * it is static and not final, so it is shared by all instances.
	 */
	private static int DEFAULT_TIMEOUT = 20000;
	/**
	 * Worker thread whose looper runs CommunicationWithDeviceHandler; replaced on every init and
	 * stopped by uninit.
	 */
	private HandlerThread mCommunicationHandlerThread = null;
	/**
	 * Manager for the currently chosen channel; set by openDevice before the open message is
	 * queued and read by the worker when the message runs, so any change before then applies to
	 * the pending message.
	 */
	private CommunicationManagerBase mCommunicationManager;
	private CommunicationCallBackImp mCommunicationCallback;
	private Context mContext;
	/**
	 * Null before init and again after uninit; only cancelExchange and updateFirmware check it
	 * before posting.
	 */
	private Handler mCommunicationHandler = null;
	/**
	 * Looper of the UI thread; open and close listeners and the audio adapter listener are called
	 * through it.
	 */
	private Handler mMainHandler = null;
	/**
	 * Reset to COMMAND_NONE by init; in this class it is otherwise only read and written through
	 * its accessors.
	 */
	protected long mCommandId = COMMAND_NONE;
	protected static final long COMMAND_NONE = 0;
	/**
	 * Overwritten by each openDevice call and read only when the queued open message runs, so a
	 * second open issued before the first is handled reports both results to the newer listener.
	 */
	protected BasicReaderListeners.OpenDeviceListener openDeviceListener;
	/**
	 * Controls the hex dumps of frames sent and received and the logging of error codes in
	 * onError.
	 */
	protected boolean isShowLog = true;

	/**
	 * These listener slots are not read anywhere in this class; subclasses store and call them.
	 */
	protected BasicReaderListeners.AcquireKeyLoadRequestDataListener acquireKeyLoadRequestDataListener;
	protected BasicReaderListeners.AcquireTerminalAuthenDataListener acquireTerminalAuthenDataListener;
	protected BasicReaderListeners.ActiveM1CardListener activeM1CardListener;
	protected BasicReaderListeners.AddAidListener addAidListener;
	protected BasicReaderListeners.AddDataToM1CardListener addDataToM1CardListener;
	protected BasicReaderListeners.AddPubKeyCipherListener addPubKeyCipherListener;
	protected BasicReaderListeners.AddPubKeyListener addPubKeyListener;
	protected BasicReaderListeners.AuthM1CardListener authM1CardListener;
	protected BasicReaderListeners.BackLightOffListener backLightOffListener;
	protected BasicReaderListeners.BackLightOnListener backLightOnListener;
	protected BasicReaderListeners.BeepListener beepListener;
	protected BasicReaderListeners.CalcMacListener calcMacListener;
	protected BasicReaderListeners.CheckICCardOnListener checkICCardOnListener;
	protected BasicReaderListeners.ClearAidsListener clearAidsListener;
	protected BasicReaderListeners.ClearPubKeysListener clearPubKeysListener;
	protected BasicReaderListeners.ClearReversalListener clearReversalListener;
	protected BasicReaderListeners.ClearScreenAndBackLightOffListener clearScreenAndBackLightOffListener;
	protected BasicReaderListeners.ClearScreenListener clearScreenListener;
	protected BasicReaderListeners.ConfigDolListener configDolListener;
	protected BasicReaderListeners.CopyDataFromM1CardListener copyDataFromM1CardListener;
	protected BasicReaderListeners.CreateKeyPairListtener createKeyPairListtener;
	protected BasicReaderListeners.CreateQrCodeImageListener createQrCodeImageListener;
	protected BasicReaderListeners.DecryptDataByMposListener decryptDataByMposListener;
	protected BasicReaderListeners.DeleteAidListener deleteAidListener;
	protected BasicReaderListeners.DeleteAllOfflineFlowListener deleteAllOfflineFlow;
	protected BasicReaderListeners.DeleteOfflineFlowListener deleteOfflineFlowListener;
	protected BasicReaderListeners.DeletePubKeyListener deletePubKeyListener;
	protected BasicReaderListeners.DispatchServerAuthenDataListener dispatchServerAuthenDataListener;
	protected BasicReaderListeners.DisplayLinesListener displayLinesListener;
	protected BasicReaderListeners.EMVCompleteListener eMVCompleteListener;
	protected BasicReaderListeners.EMVContinueTradeListener eMVContinueTradeListener;
	protected BasicReaderListeners.EMVProcessListener eMVProcessListener;
	protected BasicReaderListeners.EMVStopListener eMVStopListener;
	protected BasicReaderListeners.EncryptPinDataListener encryptPinDataListener;
	protected BasicReaderListeners.EnctyprDataByMposListener enctyprDataByMposListener;
	protected BasicReaderListeners.EnterFirmwareUpdateModeListener enterFirmwareUpdateModeListener;
	protected BasicReaderListeners.FinalSelectListener finalSelectListener;
	protected BasicReaderListeners.GetCipherDataListener getCipherDataListener;
	protected BasicReaderListeners.GetDateTimeListener getDateTimeListener;
	protected BasicReaderListeners.GetDeviceCapabilityListener getDeviceCapabilityListener;
	protected BasicReaderListeners.GetDeviceElectricityListener getDeviceElectricityListener;
	protected BasicReaderListeners.GetDeviceInfoListener getDeviceInfoListener;
	protected BasicReaderListeners.GetDolDataListener getDolDataListener;
	protected BasicReaderListeners.GetOfflineFlowNumListener getOfflineFlowNum;
	protected BasicReaderListeners.GetPANCipherListener getPANCipherListener;
	protected BasicReaderListeners.GetPANListener getPANListener;
	protected BasicReaderListeners.GetPrintStateListener getPrintStateListener;
	protected BasicReaderListeners.GetRandomCodeListener getRandomCodeListener;
	protected BasicReaderListeners.GetSignImageListener getSignImageListener;
	protected BasicReaderListeners.GetSignatureDataListener getSignatureDataListener;
	protected BasicReaderListeners.GetTaximeterDataListener getTaximeterDataListener;
	protected BasicReaderListeners.GetUserDataListener getTraceNOListener;
	protected BasicReaderListeners.GetTrackDataCipherListener getTrackDataCipherListener;
	protected BasicReaderListeners.GetTrackDataListener getTrackDataListener;
	protected BasicReaderListeners.GetTrackDataPlainListener getTrackDataPlainListener;
	protected BasicReaderListeners.InputPinLengthListener inputPinLengthListener;
	protected BasicReaderListeners.InputPinListener inputPinListener;
	protected BasicReaderListeners.GetDeviceKeyBoardListener keyBoardInputListener;
	protected BasicReaderListeners.LightOffListener lightOffListener;
	protected BasicReaderListeners.LightOnListener lightOnListener;
	protected BasicReaderListeners.LoadMacKeyListener loadMacKeyListener;
	protected BasicReaderListeners.LoadMasterKeyListener loadMasterKeyListener;
	protected BasicReaderListeners.LoadPinKeyListener loadPinKeyListener;
	protected BasicReaderListeners.LoadQrCodePublicKeyListener loadQrCodePublicKeyListener;
	protected BasicReaderListeners.LoadSessionKeyListener loadSessionKeyListener;
	protected BasicReaderListeners.LoadTrackKeyListener loadTrackKeyListener;
	protected BasicReaderListeners.LoadX509CrtListener loadX509CrtListener;
	protected BasicReaderListeners.PackAndEncDataListener packAndEncDataListener;
	protected BasicReaderListeners.PowerDownICCardListener powerDownICCardListener;
	protected BasicReaderListeners.PowerOffW1CardListener powerOffW1CardListener;
	protected BasicReaderListeners.PowerUpICCardListener powerUpICCardListener;
	protected BasicReaderListeners.PrintListener printListener;
	protected BasicReaderListeners.QpbocStartListener qpbocStartListener;
	protected BasicReaderListeners.QuerryKeyInfoListener querryKeyInfoListener;
	protected BasicReaderListeners.ReadM1CardDataListener readM1CardDataListener;
	protected BasicReaderListeners.ReadOfflineFlowListener readOfflineFlowListener;
	protected BasicReaderListeners.ReadReversalListener readReversalListener;
	protected BasicReaderListeners.ReadX509CrtListener readX509CrtListener;
	protected BasicReaderListeners.RequestRSAPinListener requestRSAPinListener;
	protected BasicReaderListeners.ResetDeviceListener resetDeviceListener;
	protected BasicReaderListeners.SecureReadM1CardDataListener secureReadM1CardDataListener;
	protected BasicReaderListeners.SecureWriteM1CardDataListener secureWriteM1CardDataListener;
	protected BasicReaderListeners.SendAPDUListener sendAPDUListener;
	protected BasicReaderListeners.SendCommandListnener sendCommandListnener;
	protected BasicReaderListeners.SetAidVersionListener setAidVersionListener;
	protected BasicReaderListeners.SetBackLightLevelListener setBackLightLevelListener;
	protected BasicReaderListeners.SetDateTimeListener setDateTimeListener;
	protected BasicReaderListeners.SetPubKeyVersionListener setPubKeyVersionListener;
	protected BasicReaderListeners.SetTLVListener setTLVListener;
	protected BasicReaderListeners.SetTerminalInfoListener setTerminalInfoListener;
	protected BasicReaderListeners.SetUserDataListener setTraceNOListener;
	protected BasicReaderListeners.StartEmvTradeListener startEmvTradeListener;
	protected BasicReaderListeners.SubDataFromM1CardListener subDataFromM1CardListener;
	protected BasicReaderListeners.TestCommunicationLinkListener testCommunicationLinkListener;
	protected BasicReaderListeners.UpdateMasterKeyListener updateMasterKeyListener;
	protected BasicReaderListeners.WaitForInputDataListener waitForInputDataListener;
	protected BasicReaderListeners.WaitingCardListener waitingCardListener;
	protected BasicReaderListeners.WaitingCardUnplugListener waitingCardUnplugListener;
	protected BasicReaderListeners.WriteM1CardDataListener writeM1CardDataListener;
	protected BasicReaderListeners.WriteReversalListener writeReversalListener;
	protected BasicReaderListeners.YJ_InputPinListener yjInputPinListener;
	
	/**
	 * constructor
	 */
	public AbstractReader() {
		
	}
	/**
	 * init
	 * 
	 * @param ctx
	 */
	public synchronized void init(Context ctx) {
		// Sets up the single looper thread that serialises all device operations, plus the
		// main-thread handler used for listener callbacks. This must run before any open, close,
		// send or request call, because those post to mCommunicationHandler without checking for
		// null. Calling init again stops the previous thread, dropping what is still queued on it,
		// as uninit does.
		mContext = ctx;
		// Quitting the old thread's looper discards any messages still waiting on it, so pending
		// operations from before a re-init never run.
		if (mCommunicationHandlerThread != null) {
			mCommunicationHandlerThread.quit();
		}
		mCommunicationHandlerThread = new HandlerThread("CommunicationWithDeviceThread");
		mCommunicationHandlerThread.start();
		mCommunicationCallback = new CommunicationCallBackImp();
		// Bound to the new thread's looper, so handleMessage runs there, one message at a time, in
		// the order messages were posted.
		mCommunicationHandler = new CommunicationWithDeviceHandler(mCommunicationHandlerThread.getLooper());
		// get handler from ui thread
		mMainHandler = new Handler(Looper.getMainLooper());
		mCommandId = COMMAND_NONE;
		Log.e(DEBUG_TAG,CommunicationManagerBase.getLibVersion());
		// Sets the communication library's debug level to 0.
		CommunicationManagerBase.getLogCtrl().setDebugLevel(0);
		MPosContext.setContext(ctx);
		// The audio parameter loader is created only here, so openAudioDevice needs init to have
		// run first.
		param=new CommParamLoader<AudioCommParam>("audio");
	}

	/**
	 * uninit
	 */
	public synchronized void uninit() {
		// Stops the worker thread; messages still queued are dropped. mCommunicationManager is
		// kept, but later calls that post to mCommunicationHandler find it null.
		mCommunicationHandlerThread.getLooper().quit();
		mCommunicationHandler = null;
		mMainHandler = null;
		mContext = null;
	}
	/**
	 * setShowLog
	 * 
	 * @param show
	 */
	public void setShowLog(boolean show){
		isShowLog = show;
		// Sets both this class's own log flag and the Bluetooth library's log switch.
		BluetoothLog.setBluetoothLog(show);
	}
	/**
	 * startSearchDev
	 * 
	 * @param dsl
	 * @param timeOut
	 */
	public synchronized void startSearchDev(DeviceSearchListener dsl,boolean audio,boolean bluetooth,long timeOut) {
		// Searches with mContext, so it needs init first; results go to dsl, not to any field
		// here.
		CommunicationManagerBase.searchDevices(dsl,audio,bluetooth,timeOut, mContext);
		
	}
	
	/**
	 * 
	 * getBondedDevices
	 * 
	 * @return
	 */
	public ArrayList<DeviceInfo> getBondedDevices(){
		// Always asks for the Bluetooth channel's manager, whatever channel is open.
		CommunicationManagerBase instance = CommunicationManagerBase.getInstance(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH, mContext);
		ArrayList<DeviceInfo> listDeviceInfo = instance.getBondedDevices();
		return listDeviceInfo;
	}
	
	/**
	 * stopSearchDev
	 */
	public synchronized void stopSearchDev() {
		CommunicationManagerBase.stopSearchDevices();
	}

	/**
	 * breakOpenProcess
	 */
	public void breakOpenProcess() {
		// Runs on the calling thread instead of being queued, so it is not held behind an open
		// already running on the worker thread.
		if (mCommunicationManager != null) {
			mCommunicationManager.breakOpenProcess();
		}
	}
	/**
	 * 
	 * openDevice
	 * 
	 * @param devInfo
	 * @param listener
	 */
	public synchronized void openDevice(DeviceInfo devInfo, OpenDeviceListener listener) {
		openDeviceListener=listener;
		Message openMessage = Message.obtain();
		openMessage.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_OPEN;
		// With a null devInfo the manager from an earlier open is reused and the message carries a
		// null identifier; if no manager was ever set, the worker reports openFail.
		if (devInfo != null) {
			mCommunicationManager = CommunicationManagerBase.getInstance(
					devInfo.getDevChannel(), mContext);
			openMessage.obj = devInfo.getIdentifier();
		}
		mCommunicationHandler.sendMessage(openMessage);
	}
	
	public synchronized void openDevice(CommunicationMode communicationMode, DeviceInfo devInfo, OpenDeviceListener listener) {
		openDeviceListener=listener;
		mCommunicationManager = CommunicationManagerBase.getInstance(
				devInfo.getDevChannel(), mContext);
		Log.e(DEBUG_TAG, "openDevice channel = " + devInfo.getDevChannel());
		// Audio-jack devices go to openAudioDevice, which always opens in duplex mode and ignores
		// communicationMode.
		if(devInfo.getDevChannel()==CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK){
			openAudioDevice(devInfo, listener);
			return;
		}

		// Message.obtain leaves what at 0, which equals MESSAGE_TYPE_OPEN, so a mode other than
		// the two tested below also produces a master-slave open.
		Message openMessage = Message.obtain();
		if(CommunicationMode.MODE_MASTERSLAVE == communicationMode) {
			openMessage.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_OPEN;
		} else if(CommunicationMode.MODE_DUPLEX == communicationMode) {
			openMessage.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_OPEN_DUPLEX;
		}
		if (devInfo != null) {
			openMessage.obj = devInfo.getIdentifier();
		}
		mCommunicationHandler.sendMessage(openMessage);
	}
	
	private GetConfigAdapter audioAdapter;
	private synchronized void openAudioDevice(DeviceInfo devInfo, OpenDeviceListener listener) {
		openDeviceListener=listener;

		SDCard sdCard = new SDCard();
		// Builds a per-model path on the SD card; for example, with an SD card path of "/sdcard/"
		// and a model "ABC" it is "/sdcard/TestApp/ABC/ABC.xml".
		String CONFIG_NAME_XML=sdCard.getSDCardPath()+"TestApp/"+ProductInfo.getModel()+"/"+ProductInfo.getModel()+".xml";
		// The file on external storage is tried first, then the bundled M15 resource; without
		// mounted storage only the resource is tried.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			audioCommParam=param.LoadFromFileSystem(CONFIG_NAME_XML);
			if(audioCommParam==null){
				audioCommParam=param.LoadFromResource(M15_PATH_RESOURCE_STRING);
			}
		}else {
			Log.e(DEBUG_TAG,"no sdcard");
			audioCommParam=param.LoadFromResource(M15_PATH_RESOURCE_STRING);
		}

		// If neither source loads, cp keeps whatever value an earlier audio open left in it,
		// possibly null.
		if(audioCommParam!=null){
			Log.e(DEBUG_TAG,"openAudioDevice audioCommParam != null");
			cp = new CommParameter(audioCommParam, CommParameter.CommParamType.TYPE_AUDIOJACK);
		}
		// The message carries no obj, so the audio open case passes a null identifier to the
		// manager.
		Message openMessage = Message.obtain();
		openMessage.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_OPEN_AUDIO;
		mCommunicationHandler.sendMessage(openMessage);
	}

	private CommParameter cp;
	private CommParamLoader<AudioCommParam> param;
	private AudioCommParam audioCommParam;
	/**
	 * Wraps GetConfigAdapter so that each of its callbacks reaches the listener on the UI thread
	 * through mMainHandler, which therefore must have been set by init. Each call replaces
	 * audioAdapter, so stopAudioAdapter stops only the most recent adapter.
	 */
	public synchronized void audioAdapter(Context ctx,boolean showDiaglog,final AudioAdapterListener listener) {
		audioAdapter = new GetConfigAdapter(ctx) {
			@Override
			public void showMessage(final String msg) {
				mMainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						listener.onAudioAdapterProgress(msg);
					}
				});
			}

			@Override
			public void onError(final int errCode,final String errDesc) {
				mMainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						listener.onError(errCode, errDesc);
					}
				});
			}

			@Override
			public void onSuccess(final String msg) {
				mMainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						listener.onAduioAdapterSucc();
					}
				});
			}
		};
		audioAdapter.startAdapter(showDiaglog);
	}

	public synchronized void stopAudioAdapter() {
		if(audioAdapter!=null)
			audioAdapter.stopAdapter();
	}

	/**
	 * openDevice
	 * 
	 * @param context
	 * @param devInfo
	 * @param listener
	 */
	public synchronized void openDevice(Context context, DeviceInfo devInfo,
			OpenDeviceListener listener) {
		// Re-runs init before queuing the open, which stops the previous worker thread and drops
		// anything still queued on it.
		init(context);
		openDevice(devInfo, listener);
	}

	/**
	 * isConnected
	 * 
	 * @return
	 */
	public boolean isConnected() {
		if (mCommunicationManager == null) {
			return false;
		}
		
		// Without a manager, reports false without asking any channel.
		return mCommunicationManager.isConnected();
	}
	
	protected CloseDeviceListener closeDeviceListener;
	/**
	 * 
	 * closeDevice
	 * 
	 * @param listener
	 */
	public synchronized void closeDevice(CloseDeviceListener listener) {
		// Overwritten on each call; the worker reads it when the close message runs.
		closeDeviceListener = listener;
		Message closeDeviceMessage = Message.obtain();
		closeDeviceMessage.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_CLOSE;
		// The close waits behind earlier queued operations; closeSucc is posted even when there is
		// no manager, so this path never reports a failure.
		mCommunicationHandler.sendMessage(closeDeviceMessage);
		
	}
	/**
	 * 
	 * destroyDevice
	 * 
	 * @param listener
	 */
	public synchronized void destroyDevice(final DestroyDeviceListener listener) {
		// uninit runs inside closeSucc, on the UI thread, after the listener is told. The worker
		// thread therefore quits only after the close has been handled.
		closeDevice(new CloseDeviceListener(){
			@Override
			public void closeSucc() {
				listener.destroySucc();
				uninit();
			}		
		});
	}
	/**
	 * 
	 * cancelExchange
	 * 
	 */
	public synchronized void cancelExchange() {
		// Queued like any other operation, so it is handled only after the messages already
		// waiting; when uninit has cleared the handler, nothing is sent.
		Message closeDeviceMessage = Message.obtain();
		closeDeviceMessage.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_CANCELTRADE;
		if(mCommunicationHandler!=null){
			mCommunicationHandler.sendMessage(closeDeviceMessage);
		}
	}

	
	/**
	 * 
	 * cancelTrade
	 * 
	 * @param listener
	 */
	public synchronized void cancelTrade(CancelTradeListener listener) {
		// Stored for subclasses; the cancel case in the handler does not call it.
		cancelListener = listener;
		cancelExchange();
	}
	protected CancelTradeListener cancelListener;
	protected SendListener sendListener;
	/**
	 * 
	 * send
	 * 
	 * @param data
	 * @param listener
	 */
	public void send(byte[] data,SendListener listener){
		// Copies the bytes into a boxed list because the manager's exchange call takes List<Byte>.
		// The worker then reports sendSucc when that call returns 0, sendFail(18) for a nonzero
		// return, and sendFail(16) when no manager is set, each on a new thread.
		List<Byte> d = new ArrayList<Byte>();
		for (int i = 0; i < data.length; i++) {
			d.add(data[i]);
		}
		
		sendListener=listener;
		
		Message exchangeDataMessage = Message.obtain();
		exchangeDataMessage.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_EXCHANGE_DUPLEX;
		exchangeDataMessage.obj = d;
		// This 1 is passed as the int argument of the manager's two-argument exchangeData in the
		// duplex case, whereas request-based exchanges pass a timeout there.
		exchangeDataMessage.arg1 = 1;
		mCommunicationHandler.sendMessage(exchangeDataMessage);
	}
	/**
	 * 升级固件
	 * @param filePath
	 * @param dCallback
	 */
	
	public void updateFirmware(String filePath, DownloadCallback dCallback){
		Message exchangeDataMessage = Message.obtain();
		// The callback travels in obj and the path in the Bundle under "filepath", the key the
		// download case reads back; with no manager the download is dropped without calling the
		// callback.
		exchangeDataMessage.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_DOWNLOAD;
		exchangeDataMessage.obj = dCallback;
		Bundle bundle = new Bundle();
		bundle.putString("filepath", filePath);
		exchangeDataMessage.setData(bundle);
		if(mCommunicationHandler!= null){
			mCommunicationHandler.sendMessage(exchangeDataMessage);
		}
	}
	
	protected void request(AbstractPacket rqPacket) {
		try {
			// Any exception from building or queuing the packet is reported on the caller's thread
			// as error 22 through processResultOnError.
			request(rqPacket, DEFAULT_TIMEOUT);
		} catch (Exception e) {
			e.printStackTrace();
			processResultOnError(22, MPosResultCode.getDescription(22));
		}
	}

	/**
	 * request method
	 * 
	 * @param rqPacket
	 * @param timeout
	 * @throws Exception
	 */
	protected void request(AbstractPacket rqPacket, int timeout) throws Exception {
		// Serialises the packet on the calling thread; only the byte exchange itself runs on the
		// worker.
		byte[] command = rqPacket.toBytes();
		exchangeData(command, timeout);
	}

	/**
	 * exchange data method
	 * 
	 * @param data
	 * @param timeOut
	 */
	protected void exchangeData(byte[] data, int timeOut) {
		List<Byte> d = new ArrayList<Byte>();
		for (int i = 0; i < data.length; i++) {
			d.add(data[i]);
		}
		exchangeData(d, timeOut);
	}

	/**
	 * create new instruction packer
	 * 
	 * @return
	 */
	protected abstract BasicPacker createInstructionPacker();

	/**
	 * process result on progress
	 * 
	 * @param data
	 */
	protected abstract void processResultOnProgress(byte[] data);
	
	/**
	 * process result on error
	 * 
	 * @param errCode
	 * @param errDesc
	 */
	protected abstract void processResultOnError(int errCode, String errDesc);
	/**
	 * process result on receive
	 * 
	 * @param data
	 */
	protected abstract void processResultOnReceive(byte[] data);
	/**
	 * process result on send ok
	 */
	protected abstract void processResultOnSendOK();
	/**
	 * process result on process timeout
	 */
	protected abstract void processResultOnTimeout();

	/**
	 * CommunicationFactory Callback implement
	 * 
	 */
	private class CommunicationCallBackImp implements
			CommunicationCallBack {
		/**
		 * Receives the library's results for master-slave exchanges and duplex or audio opens.
		 * Each hook runs on its own new thread, so the library's callback thread is never blocked
		 * by subclass code, and the order of two hooks that follow each other is not guaranteed.
		 */
		@Override
		public void onError(final int arg0, final String arg1) {
			if (isShowLog)
				Log.e("arg0==",arg0+"");
			// Codes 20 and 21 also broadcast "com.landicorp.bleBroadcast" with deviceState "close"
			// through mContext, which must still be set, so it fails after uninit.
			if (arg0 == 20 || arg0 == 21) {
				Intent intent = new Intent();
				intent.setAction("com.landicorp.bleBroadcast");
				intent.putExtra("deviceState", "close");
				mContext.sendBroadcast(intent);
			}

			// Codes 12 and 13 are logged at most and never reach processResultOnError.
			if (arg0 != 12 && arg0 !=13) {
				new Thread() {
					@Override
					public void run() {
						super.run();
						processResultOnError(arg0, arg1);
					}
				}.start();
			}
		}

		@Override
		public void onProgress(final byte[] arg0) {
			new Thread() {
				@Override
				public void run() {
					super.run();
					processResultOnProgress(arg0);
				}
			}.start();
		}

		@Override
		public void onReceive(final byte[] data) {
			if (isShowLog)
				Log.d(DEBUG_TAG, "Recv Data from M35:"+StringUtil.bytesToHexString(data,data.length));
			new Thread() {
				@Override
				public void run() {
					super.run();
					processResultOnReceive(data);
				}
			}.start();
		}

		@Override
		public void onSendOK() {
			new Thread() {
				@Override
				public void run() {
					super.run();
					processResultOnSendOK();
				}
			}.start();
		}

		@Override
		public void onTimeout() {
			new Thread() {
				@Override
				public void run() {
					super.run();
					processResultOnTimeout();
				}
			}.start();
		}

	};

	/**
	 * 与刷卡器通讯handler
	 * 
	 */
	private class CommunicationWithDeviceHandler extends Handler {
		/**
		 * open
		 */
		public static final int MESSAGE_TYPE_OPEN = 0;
		/**
		 * close
		 */
		public static final int MESSAGE_TYPE_CLOSE = 1;
		/**
		 * exchange
		 */
		public static final int MESSAGE_TYPE_EXCHANGE = 2;
		
		/**
		 * The values 0 to 7 are distinct, and OPEN is 0, the default what of Message.obtain.
		 */
		public static final int MESSAGE_TYPE_DOWNLOAD = 3;
	
		public static final int MESSAGE_TYPE_CANCELTRADE = 4;

		public static final int MESSAGE_TYPE_OPEN_DUPLEX = 5;

		public static final int MESSAGE_TYPE_EXCHANGE_DUPLEX = 6;

		public static final int MESSAGE_TYPE_OPEN_AUDIO = 7;
		/**
		 * constructor
		 * 
		 * @param looper
		 */
		public CommunicationWithDeviceHandler(Looper looper) {
			super(looper);
		}
		/**
		 * handler message
		 */
		@Override
		public void handleMessage(Message msg) {
			// Runs on the worker thread. The manager calls here are synchronous, so an open or
			// exchange holds back every message queued after it.
			Log.e(DEBUG_TAG, "msg.what = " + msg.what);
			switch (msg.what) {
			case MESSAGE_TYPE_OPEN:
				// Without a manager the open fails at once; the listener is called only if one was
				// given.
				if(mCommunicationManager==null){
					if (openDeviceListener != null) {
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								openDeviceListener.openFail();
							}
						});
					}
					break;
				}
				// A return of 0 means success; any other value gives openFail on the UI thread.
				if (mCommunicationManager.openDevice((String) msg.obj) == 0) {
					if (openDeviceListener != null) {
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								openDeviceListener.openSucc();
							}
						});
					}
				} else {
					if (openDeviceListener != null) {
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								openDeviceListener.openFail();
							}
						});
					}
				}
				break;
			case MESSAGE_TYPE_CLOSE:
				if (mCommunicationManager != null) {
					mCommunicationManager.closeDevice();
				}
				if (closeDeviceListener != null) {
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							closeDeviceListener.closeSucc();
						}
					});
				}
				break;
			case MESSAGE_TYPE_EXCHANGE: {
				// This conversion is used only for the log dump; the manager receives the original
				// list.
				byte[] data = com.landicorp.robert.comm.util.StringUtil.ByteList2byteArray((List<Byte>) msg.obj);
				if (isShowLog)
					Log.d(DEBUG_TAG, "Send Data 2 M35:" + StringUtil.bytesToHexString(data, data.length));
				// No manager gives error 16 and a nonzero exchange return gives error 18, both on
				// new threads; otherwise the reply arrives later through mCommunicationCallback.
				if(mCommunicationManager==null){
					new Thread() {
						@Override
						public void run() {
							super.run();
							processResultOnError(16, MPosResultCode.getDescription(16));
						}
					}.start();
					break;
				}
				if (mCommunicationManager != null && mCommunicationManager
						.exchangeData((List<Byte>) msg.obj, msg.arg1,
								mCommunicationCallback) != 0) {
					new Thread() {
						@Override
						public void run() {
							super.run();
							processResultOnError(18, MPosResultCode.getDescription(18));
						}
					}.start();
				}
			}
				break;
			case MESSAGE_TYPE_OPEN_DUPLEX:
				if(mCommunicationManager==null){
					if (openDeviceListener != null) {
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								openDeviceListener.openFail();
							}
						});
					}
					break;
				}
				// The duplex open registers mCommunicationCallback once, which is why the duplex
				// exchange below passes no callback.
				if (mCommunicationManager.openDevice((String)msg.obj, mCommunicationCallback, CommunicationMode.MODE_DUPLEX) == 0) {
					if (openDeviceListener != null) {
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								openDeviceListener.openSucc();
							}
						});
					}
				} else {
					if (openDeviceListener != null) {
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								openDeviceListener.openFail();
							}
						});
					}
				}
				break;
			case MESSAGE_TYPE_OPEN_AUDIO:
				if(mCommunicationManager==null){
					if (openDeviceListener != null) {
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								openDeviceListener.openFail();
							}
						});
					}
					break;
				}
				// Uses cp prepared by openAudioDevice and the null identifier from its message.
				if (mCommunicationManager.openDevice((String)msg.obj, cp, mCommunicationCallback, CommunicationMode.MODE_DUPLEX) == 0) {
					if (openDeviceListener != null) {
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								openDeviceListener.openSucc();
							}
						});
					}
				} else {
					if (openDeviceListener != null) {
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								openDeviceListener.openFail();
							}
						});
					}
				}
				break;
			case MESSAGE_TYPE_EXCHANGE_DUPLEX: {
				byte[] data = com.landicorp.robert.comm.util.StringUtil.ByteList2byteArray((List<Byte>) msg.obj);
				if (isShowLog)
					Log.d(DEBUG_TAG, "Send Data 2 M35:" + StringUtil.bytesToHexString(data, data.length));
				// Reports to sendListener rather than processResultOnError, unlike the
				// master-slave exchange case.
				if(mCommunicationManager==null){
					if (sendListener != null) {
						new Thread() {
							@Override
							public void run() {
								super.run();
								sendListener.sendFail(16);
							}
						}.start();
					}
					break;
				}
				if ((mCommunicationManager.exchangeData(
								(List<Byte>) msg.obj, msg.arg1)) == 0) {
					if (sendListener != null) {
						new Thread() {
							@Override
							public void run() {
								super.run();
								sendListener.sendSucc();
							}
						}.start();
					}
				}else{
					if (sendListener != null) {
						new Thread() {
							@Override
							public void run() {
								super.run();
								sendListener.sendFail(18);
							}
						}.start();
					}
				}
			}
			break;
			case MESSAGE_TYPE_DOWNLOAD:{
				// Reads the path stored by updateFirmware under the same key.
				String filePath = (String) msg.getData().get("filepath");
				if (mCommunicationManager != null){
					mCommunicationManager.downLoad(filePath, (DownloadCallback) msg.obj);
				}
			}
			break;
			// Asks the manager to cancel the current exchange; no listener is told, and the case
			// ends at the default break.
			case MESSAGE_TYPE_CANCELTRADE:
				if(mCommunicationManager != null)
					mCommunicationManager.cancelExchange();
			default:
				break;
			}
		}
	}

	/**
	 * These accessors let subclasses read or replace shared state without the setup init performs;
	 * for example, a new manager set here is used by the next message the worker handles.
	 */
	protected CommunicationManagerBase getmCommunicationManager() {
		return mCommunicationManager;
	}
	protected void setmCommunicationManager(
			CommunicationManagerBase mCommunicationManager) {
		this.mCommunicationManager = mCommunicationManager;
	}
	protected CommunicationCallBackImp getmCommunicationCallback() {
		return mCommunicationCallback;
	}
	protected void setmCommunicationCallback(
			CommunicationCallBackImp mCommunicationCallback) {
		this.mCommunicationCallback = mCommunicationCallback;
	}
	public Context getmContext() {
		return mContext;
	}
	protected void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	protected HandlerThread getmCommunicationHandlerThread() {
		return mCommunicationHandlerThread;
	}
	protected void setmCommunicationHandlerThread(
			HandlerThread mCommunicationHandlerThread) {
		this.mCommunicationHandlerThread = mCommunicationHandlerThread;
	}
	protected Handler getmCommunicationHandler() {
		return mCommunicationHandler;
	}
	protected void setmCommunicationHandler(Handler mCommunicationHandler) {
		this.mCommunicationHandler = mCommunicationHandler;
	}
	protected Handler getmMainHandler() {
		return mMainHandler;
	}
	protected void setmMainHandler(Handler mMainHandler) {
		this.mMainHandler = mMainHandler;
	}
	protected long getmCommandId() {
		return mCommandId;
	}
	protected void setmCommandId(long mCommandId) {
		this.mCommandId = mCommandId;
	}

	/**
	 * exchange data method
	 * 
	 * @param data
	 * @param timeOut
	 */
	private void exchangeData(List<Byte> data, int timeOut) {
		// Used by request: arg1 carries the timeout into the manager's three-argument exchangeData
		// on the worker thread, and replies come back through mCommunicationCallback.
		Message exchangeDataMessage = Message.obtain();
		exchangeDataMessage.what = CommunicationWithDeviceHandler.MESSAGE_TYPE_EXCHANGE;
		exchangeDataMessage.obj = data;
		exchangeDataMessage.arg1 = timeOut;
		mCommunicationHandler.sendMessage(exchangeDataMessage);
	}
}
