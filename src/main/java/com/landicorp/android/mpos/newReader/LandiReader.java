/*
 * Wraps a card-reader library object behind a process-wide singleton and offers device search,
 * audio-jack or Bluetooth connection, key loading, MAC and PIN encryption, card reading and the
 * second EMV step after an online reply. Key, MAC, PIN, AID, public-key and device-info calls
 * block the caller on a CountDownLatch until the library's success or error callback fires, then
 * return a value from a shared instance field. Card reading is asynchronous: readCard waits for a
 * card, then chains library callbacks per card type and ends in a PIN entry before reporting to
 * the stored listener. emvSecondIssuance reports through that same stored listener, so it belongs
 * after a readCard whose chip path reached an online request.
 */
package com.landicorp.android.mpos.newReader;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.landicorp.android.mpos.newReader.PublicInterface.ConnectDeviceListener;
import com.landicorp.android.mpos.newReader.PublicInterface.KeyType;
import com.landicorp.android.mpos.newReader.PublicInterface.ReadCardListener;
import com.landicorp.android.mpos.reader.util.MposLibUtils;
import com.landicorp.mpos.reader.BasicReader;
import com.landicorp.mpos.reader.BasicReaderListeners.CalcMacListener;
import com.landicorp.mpos.reader.BasicReaderListeners.CardType;
import com.landicorp.mpos.reader.BasicReaderListeners.ClearAidsListener;
import com.landicorp.mpos.reader.BasicReaderListeners.ClearPubKeysListener;
import com.landicorp.mpos.reader.BasicReaderListeners.EMVCompleteListener;
import com.landicorp.mpos.reader.BasicReaderListeners.EMVContinueTradeListener;
import com.landicorp.mpos.reader.BasicReaderListeners.EMVProcessListener;
import com.landicorp.mpos.reader.BasicReaderListeners.EMVStopListener;
import com.landicorp.mpos.reader.BasicReaderListeners.EncryptPinDataListener;
import com.landicorp.mpos.reader.BasicReaderListeners.GetDeviceInfoListener;
import com.landicorp.mpos.reader.BasicReaderListeners.GetPANListener;
import com.landicorp.mpos.reader.BasicReaderListeners.GetTrackDataCipherListener;
import com.landicorp.mpos.reader.BasicReaderListeners.GetTrackDataPlainListener;
import com.landicorp.mpos.reader.BasicReaderListeners.InputPinListener;
import com.landicorp.mpos.reader.BasicReaderListeners.LoadMacKeyListener;
import com.landicorp.mpos.reader.BasicReaderListeners.LoadMasterKeyListener;
import com.landicorp.mpos.reader.BasicReaderListeners.LoadPinKeyListener;
import com.landicorp.mpos.reader.BasicReaderListeners.LoadTrackKeyListener;
import com.landicorp.mpos.reader.BasicReaderListeners.OpenDeviceListener;
import com.landicorp.mpos.reader.BasicReaderListeners.QpbocStartListener;
import com.landicorp.mpos.reader.BasicReaderListeners.QpbocStartTrade;
import com.landicorp.mpos.reader.BasicReaderListeners.StartEmvTradeListener;
import com.landicorp.mpos.reader.BasicReaderListeners.WaitCardType;
import com.landicorp.mpos.reader.BasicReaderListeners.WaitingCardListener;
import com.landicorp.mpos.reader.model.CardHolderValidationStep;
import com.landicorp.mpos.reader.model.EncryptPinData;
import com.landicorp.mpos.reader.model.LoadKeyParameter;
import com.landicorp.mpos.reader.model.MPocCalculateMacDataIn;
import com.landicorp.mpos.reader.model.MPosCardHolderValidResult;
import com.landicorp.mpos.reader.model.MPosDeviceInfo;
import com.landicorp.mpos.reader.model.MPosEMVCompleteResult;
import com.landicorp.mpos.reader.model.MPosEMVContinueTradeResult;
import com.landicorp.mpos.reader.model.MPosEMVProcessResult;
import com.landicorp.mpos.reader.model.MPosEMVStartParameter;
import com.landicorp.mpos.reader.model.MPosInputPinDataIn;
import com.landicorp.mpos.reader.model.MPosPBOCOnlineData;
import com.landicorp.mpos.reader.model.MPosQPBOCStartTradeParameter;
import com.landicorp.mpos.reader.model.MPosSelectApplicationResult;
import com.landicorp.mpos.reader.model.MPosTrackParameter;
import com.landicorp.mpos.reader.model.PANParameter;
import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.StringUtil;
import com.landicorp.mpos.util.TlvUtils;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceCommunicationChannel;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceSearchListener;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

public class LandiReader {

	/**
	 * Sole instance handed out by getInstance; stays null until a construction succeeds.
	 */
	private static LandiReader mBasicSimpleReader = null;

	/**
	 * Library reader that every operation in this class delegates to; it is obtained and
	 * initialised once, in the constructor.
	 */
	private BasicReader basicReader = null;
	/**
	 * Listener from the latest connect call; the disconnect broadcast receiver notifies this one,
	 * so it is null until a connect method has run.
	 */
	private ConnectDeviceListener connectDeviceListener = null;
	/**
	 * Listener from the latest readCard; every step of the magnetic, chip and contactless chains
	 * and emvSecondIssuance report through it.
	 */
	private ReadCardListener readCardDelegate = null;
	/**
	 * Kept apart from readCardDelegate so a getCardNo call does not replace the listener that a
	 * pending readCard or emvSecondIssuance reports to.
	 */
	private ReadCardListener readPanDelegate = null;
	private MposDeviceInfo devInfo = null;
	/**
	 * Slot 0 is used as key ID and master-key index when loading keys, and as the key index for
	 * MAC, PIN and encrypted track operations, so all of them work on the same slot.
	 */
	private static final byte LOAD_KEY_INDEX = 0;
	/**
	 * Result slot shared by loadKey, clearAids and clearPuks: reset to false before each call and
	 * set true only in a success callback.
	 */
	private boolean flag = false;

	private byte[] macOut;
	private String pinBlockString = null;
	private static final String sdkVersion = "V2.0.1_20160328";

	/**
	 * Registers a receiver for the reader's disconnect broadcast against the given context for as
	 * long as the singleton exists.
	 */
	private LandiReader(Context context) {
		basicReader = BasicReader.getInstance();
		basicReader.init(context);
		context.registerReceiver(new ReceiveBroadCast(), new IntentFilter(
				"com.landicorp.bleBroadcast"));
	}

	/**
	 * Synchronized so two threads cannot both see a null instance and build two readers.
	 */
	public static synchronized LandiReader getInstance(Context context) {
		if (mBasicSimpleReader != null) {
			return mBasicSimpleReader;
		}
		try {
			mBasicSimpleReader = new LandiReader(context);
		} catch (Exception ex) {
			// A failed construction leaves the field null, so this call returns null and the next
			// call tries again.
			mBasicSimpleReader = null;
		}
		return mBasicSimpleReader;
	}

	public String getLibVersion() {
		// Joins this class's version constant and the library version with no separator between
		// them.
		return sdkVersion + BasicReader.getLibVersion();
	}

	/**
	 * 开始搜索设备
	 * 
	 * @param timeOut
	 *            [in] 搜索超时间隔
	 * @param listener
	 *            [in] 搜索结果回调
	 */
	public void startSearchDev(int timeOut, DeviceSearchListener listener) {
		basicReader.startSearchDev(listener, true, true, timeOut);
	}

	public void searchBluetoothDev(int timeOut, DeviceSearchListener listener) {
		// Differs from startSearchDev only in passing false instead of true as the first boolean
		// flag to the library search.
		basicReader.startSearchDev(listener, false, true, timeOut);
	}

	/**
	 * 停止搜索设备
	 */
	public void stopSearchDev() {
		basicReader.stopSearchDev();
	}

	public boolean isConnect() {
		return basicReader.isConnected();
	}

	/**
	 * The listener is also kept in connectDeviceListener so a later disconnect broadcast reaches
	 * it; an open failure reports connectFailed with a null argument.
	 */
	public void connectDeviceWithAudio(final ConnectDeviceListener listener) {
		connectDeviceListener = listener;
		DeviceInfo devInfo = new DeviceInfo();
		devInfo.setDevChannel(DeviceCommunicationChannel.AUDIOJACK);
		basicReader.openDevice(devInfo, new OpenDeviceListener() {
			
			@Override
			public void openSucc() {
				listener.connectSuccess();
			}
			
			@Override
			public void openFail() {
				listener.connectFailed(null);
			}
		});
	}

	/**
	 * The MAC string becomes the device identifier on a Bluetooth channel; otherwise this behaves
	 * like connectDeviceWithAudio.
	 */
	public void connectDeviceWithBluetooth(String deviceMAC,
			final ConnectDeviceListener listener) {
		connectDeviceListener = listener;
		DeviceInfo devInfo = new DeviceInfo();
		devInfo.setDevChannel(DeviceCommunicationChannel.BLUETOOTH);
		devInfo.setIdentifier(deviceMAC);
		basicReader.openDevice(devInfo, new OpenDeviceListener() {
			
			@Override
			public void openSucc() {
				listener.connectSuccess();
			}
			
			@Override
			public void openFail() {
				listener.connectFailed(null);
			}
		});
	}

	/**
	 * 获取设备信息
	 */
	public MposDeviceInfo getDeviceInfo() {
		// Blocks until a callback opens the latch. On error null comes back.
		devInfo = null;
		// await returns only once a callback counts the latch down, so the callback has to arrive
		// on a thread other than the caller's.
		final CountDownLatch startSignal = new CountDownLatch(1);
		basicReader.getDeviceInfo(new GetDeviceInfoListener() {

			@Override
			public void onGetDeviceInfoSucc(MPosDeviceInfo deviceInfo) {
				// Copies the library's fields into this package's info object; the battery
				// percentage comes as text and is parsed to an int.
				devInfo = new MposDeviceInfo();
				devInfo.setCSN(deviceInfo.clientSN);
				devInfo.setLandiSn(deviceInfo.deviceSN);
				devInfo.setBatteryPercent(Integer
						.parseInt(deviceInfo.electPercent));
				devInfo.setBootVer(deviceInfo.bootSoftVer);
				devInfo.setCtrlVer(deviceInfo.ctrlSoftVer);
				devInfo.setUserVer(deviceInfo.userSoftVer);
				devInfo.setBtMac(deviceInfo.macAddress);
				startSignal.countDown();
			}

			@Override
			public void onError(int errCode, String errDesc) {
				startSignal.countDown();
			}
		}, (byte) 0x00);

		try {
			startSignal.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return devInfo;
	}

	/**
	 * loadKey
	 * 
	 * @param keyType
	 * @param keyValue
	 *            keyValue长度为8、16或24字节
	 * @param keyCheckValue
	 *            校验值，取前4字节
	 * @return 是否成功
	 */
	public boolean loadKey(KeyType keyType, byte[] keyValue,
			byte[] keyCheckValue) {
		// Reset first so an error callback, which leaves flag alone, makes the method return
		// false.
		flag = false;
		// Only 8, 16 or 24 byte keys are accepted and at least 4 check-value bytes are needed;
		// anything else returns false without touching the device.
		if (keyValue.length != 8 && keyValue.length != 16
				&& keyValue.length != 24) {
			return false;
		}
		if (keyCheckValue.length < 4) {
			return false;
		}
		byte[] key2Load;
		// Buffer sizes: an 8-byte key gives 8 + 8 + 4 = 20 bytes, a 16-byte key gives 20 bytes and
		// a 24-byte key gives 28 bytes.
		if (keyValue.length == 8) {
			key2Load = new byte[8 + 8 + 4];
		} else {
			key2Load = new byte[keyValue.length + 4];
		}
		System.arraycopy(keyValue, 0, key2Load, 0, keyValue.length);
		// 8字节密钥后补8字节0，再附加4字节校验值
		if (keyValue.length == 8) {
			System.arraycopy(StringUtil.hexStringToBytes("0000000000000000"),
					0, key2Load, 8, 8);
			// For an 8-byte key, bytes 0 to 7 hold the key, 8 to 15 the padding and 16 to 19 the
			// first four check-value bytes; any check-value bytes past the fourth are ignored.
			System.arraycopy(keyCheckValue, 0, key2Load, 8 + keyValue.length, 4);
		} else {
			System.arraycopy(keyCheckValue, 0, key2Load, keyValue.length, 4);
		}

		LoadKeyParameter loadKey = new LoadKeyParameter();
		loadKey.setKey(key2Load);
		// Both the key ID and the master key index are slot 0, so each key type is loaded under
		// master key 0.
		loadKey.setKeyID(LOAD_KEY_INDEX);
		loadKey.setMasterKeyIndex((byte) LOAD_KEY_INDEX);
		final CountDownLatch startSignal = new CountDownLatch(1);
		// The key type picks the library loader; all four count the same latch down and set flag
		// only on success.
		if (keyType == KeyType.PIN_KEY) {
			basicReader.loadPinKey(loadKey, new LoadPinKeyListener() {
				
				@Override
				public void onLoadPinKeySucc() {
					flag = true;
					startSignal.countDown();
				}
				
				@Override
				public void onError(int errCode, String errDesc) {
					startSignal.countDown();
				}
			});
		} else if (keyType == KeyType.MAC_KEY) {
			basicReader.loadMacKey(loadKey, new LoadMacKeyListener() {
				
				@Override
				public void onLoadMacKeySucc() {
					flag = true;
					startSignal.countDown();
				}
				
				@Override
				public void onError(int errCode, String errDesc) {
					startSignal.countDown();
				}
			});
		} else if (keyType == KeyType.TDK_KEY) {
			basicReader.loadTrackKey(loadKey, new LoadTrackKeyListener() {
				
				@Override
				public void onLoadTrackKeySucc() {
					flag = true;
					startSignal.countDown();
				}
				
				@Override
				public void onError(int errCode, String errDesc) {
					startSignal.countDown();
				}
			});
		} else if (keyType == KeyType.MASTER_KEY) {
			// The master key takes the index and the padded buffer directly rather than the
			// LoadKeyParameter built above.
			basicReader.loadMasterKey((byte) LOAD_KEY_INDEX, key2Load,
					new LoadMasterKeyListener() {
						@Override
						public void onLoadMasterKeySucc() {
							flag = true;
							startSignal.countDown();
						}
						
						@Override
						public void onError(int errCode, String errDesc) {
							startSignal.countDown();
						}
					});
		} else {
			// An unknown key type counts down at once so the await below returns immediately with
			// flag still false.
			startSignal.countDown();
		}
		try {
			// If the wait is interrupted, the stack trace is printed and whatever flag holds at
			// that moment is returned.
			startSignal.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Same blocking pattern as loadKey: true only if the library reports success.
	 */
	public boolean clearAids() {
		flag = false;
		final CountDownLatch startSignal = new CountDownLatch(1);
		basicReader.clearAids(new ClearAidsListener() {
			
			@Override
			public void onClearAidsSucc() {
				flag = true;
				startSignal.countDown();
			}
			
			@Override
			public void onError(int errCode, String errDesc) {
				startSignal.countDown();
			}
		});
		try {
			startSignal.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return flag;
	}

	public boolean clearPuks() {
		flag = false;
		final CountDownLatch startSignal = new CountDownLatch(1);
		// Passes 0 as the byte argument to clearPubKey and returns true only on its success
		// callback.
		basicReader.clearPubKey((byte) 0, new ClearPubKeysListener() {
			
			@Override
			public void onClearPubKeysSucc() {
				flag = true;
				startSignal.countDown();
			}
			
			@Override
			public void onError(int errCode, String errDesc) {
				startSignal.countDown();
			}
		});
		try {
			startSignal.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * The MAC is stored in the shared field macOut; on error null comes back.
	 */
	public byte[] calMac(byte[] macSourceData) {
		macOut = null;
		MPocCalculateMacDataIn macParameter = new MPocCalculateMacDataIn();
		// Uses the MAC key in slot 0, the one loadKey stores with KeyType.MAC_KEY.
		macParameter.setMacKeyIndex((byte) LOAD_KEY_INDEX);
		macParameter.setMacDataIn(macSourceData);
		final CountDownLatch startSignal = new CountDownLatch(1);
		basicReader.calculateMac(macParameter, new CalcMacListener() {
			
			@Override
			public void onError(int errCode, String errDesc) {
				startSignal.countDown();
			}
			
			@Override
			public void onCalcMacSucc(byte[] mac) {
				macOut = mac;
				startSignal.countDown();
			}
		});

		try {
			startSignal.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return macOut;
	}

	/**
	 * Returns the PIN block kept in pinBlockString; an error returns null.
	 */
	public String encClearPin(String clearPin, String cardNo) {
		pinBlockString = null;
		EncryptPinData encryptPinData = new EncryptPinData();
		// Uses the PIN key in slot 0 and sends the card number with the clear PIN; the library
		// returns the block as a string.
		encryptPinData.setPinKeyIndex(LOAD_KEY_INDEX);
		encryptPinData.setPinData(clearPin);
		encryptPinData.setCardNO(cardNo);
		final CountDownLatch startSignal = new CountDownLatch(1);
		basicReader.encryptPin(encryptPinData, new EncryptPinDataListener() {
			
			@Override
			public void onEncryptPinSucc(String pinblock) {
				pinBlockString = pinblock;
				startSignal.countDown();
			}
			
			@Override
			public void onError(int errCode, String errDesc) {
				startSignal.countDown();
			}
		});
		try {
			startSignal.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return pinBlockString;
	}

	/**
	 * 读卡操作
	 * 
	 * @param amount
	 *            [in] 交易金额
	 * @param timeOut
	 *            [in] 超时时间
	 * @param displayTitle
	 *            [in] 读卡显示标题
	 * @param needEncTrack
	 *            [in] 是否读取加密磁道数据
	 * @param listener
	 *            [in] 读卡结果回调
	 */
	public void readCard(final long amount, final int timeOut,
			String displayTitle, final boolean needEncTrack,
			final ReadCardListener listener) {
		// Zero-pads the amount to 12 digits, for example 1234 becomes "000000001234", which is the
		// form the waiting-card call and the later PIN and EMV steps take.
		final String transAmout = String.format("%012d", amount);
		readCardDelegate = listener;
		basicReader
				.waitingCard(WaitCardType.MAGNETIC_IC_CARD_RFCARD, transAmout,
						displayTitle, timeOut, new WaitingCardListener() {
							
							@Override
							public void onProgressMsg(String msg) {
								// Matches the reader's progress prompts exactly, ignoring case, to
								// four listener notifications; any other prompt text is dropped
								// without notice.
								if (msg.equalsIgnoreCase("请刷卡或插入IC卡")) {
									readCardDelegate.notifyReadCard();
								} else if (msg.equalsIgnoreCase("请插入IC卡")) {
									readCardDelegate.insertICcard();
								} else if (msg.equalsIgnoreCase("请重刷")) {
									readCardDelegate.reswipeCard();
								} else if (msg.equalsIgnoreCase("请刷卡或插入IC卡,设备电量低,请及时充电!")) {
									readCardDelegate.notifyReadCardAndLowPower();
								}
							}
							
							@Override
							public void onWaitingCardSucc(CardType cardType) {
								// Dispatches on the detected card type to the magnetic, chip or
								// contactless chain; each chain ends with a PIN request and a
								// readCardSuccess or an error report.
								if (cardType == CardType.MAGNETIC_CARD) {
									proMagCard(amount, needEncTrack, timeOut);
								} else if (cardType == CardType.IC_CARD) {
									proIcCard(amount, needEncTrack, timeOut);
								} else if (cardType == CardType.RF_CARD) {
									proRfCard(amount, needEncTrack, timeOut);
								} else {
									readCardDelegate.failReadCard();
								}
							}
							
							@Override
							public void onError(int errCode, String errDesc) {
								// 36369 and 36370 both map to cancelReadCard, 36368 maps to
								// operaTimeOut and every other code maps to failReadCard.
								if (errCode == 36369) {
									readCardDelegate.cancelReadCard();
								} else if (errCode == 36370) {
									readCardDelegate.cancelReadCard();
								} else if (errCode == 36368) {
									readCardDelegate.operaTimeOut();
								} else {
									readCardDelegate.failReadCard();
								}
							}
						});
	}

	/**
	 * Reads the plain PAN first; it is needed both as the account and as input to the PIN request
	 * further down.
	 */
	private void proMagCard(final long transAmout,
			final boolean needEncTrack, final int timeOut) {
		PANParameter panParameter = new PANParameter();
		basicReader.getPANPlain(panParameter, new GetPANListener() {
			
			@Override
			public void onGetPANSucc(final String PAN) {
				// With needEncTrack the tracks come back encrypted under the slot-0 track key
				// along with an expiry string; otherwise they come back plain and the expiry is
				// cut out of track 2.
				if (needEncTrack) {
					MPosTrackParameter trackParameter = new MPosTrackParameter();
					trackParameter.setTrackKeyIndex((byte) LOAD_KEY_INDEX);
					basicReader.getTrackDataCipher(trackParameter, new GetTrackDataCipherListener() {
						
						@Override
						public void onGetTrackDataCipherSucc(String track1, String track2,
								String track3, String cardExpireData) {
							final MposCardInfo mposCardInfo = new MposCardInfo();
							mposCardInfo.setAccount(PAN);
							mposCardInfo.setTrack1Data(track1);
							mposCardInfo.setTrack2Data(track2);
							mposCardInfo.setTrack3Data(track3);
							mposCardInfo.setCardExpDate(cardExpireData);
							mposCardInfo.setCardType(CardType.MAGNETIC_CARD);
							// Builds the PIN request from the arguments 1 and 0, the timeout
							// narrowed to a byte (only 0 to 127 pass unchanged) and the
							// zero-padded amount converted with hexStringToBytes, tied to this
							// PAN.
							MPosInputPinDataIn inputPinParameter = MposLibUtils.createMPosInputPinDataIn((byte) 1, (byte) 0, (byte)timeOut, StringUtil.hexStringToBytes( String.format("%012d", transAmout)), PAN);
							basicReader.inputPin(inputPinParameter,
									new InputPinListener() {
										
										@Override
										public void onInputPinSucc(byte[] pinblock) {
											mposCardInfo.setEncrypPin(pinblock);
											readCardDelegate.readCardSuccess(mposCardInfo);
										}
										
										@Override
										public void onError(int errCode, String errDesc) {
											// Code 36355 still yields readCardSuccess, with the
											// card info but no PIN block; 36368 is a timeout,
											// 36369 and 36370 cancel PIN entry, and others are a
											// PIN failure.
											if(errCode ==36355){
												readCardDelegate.readCardSuccess(mposCardInfo);
											}else if (errCode == 36368) {
												readCardDelegate.operaTimeOut();
											}else if(errCode == 36369){
												readCardDelegate.cancelInputPin();
											}else if(errCode == 36370){
												readCardDelegate.cancelInputPin();
											}else {
												readCardDelegate.failReadPin();
											}
										}
									});
						}
						
						@Override
						public void onError(int errCode, String errDesc) {
							readCardDelegate.failReadCard();
						}
					});
				} else {
					// The plain-track request is built with no track key index, unlike the
					// encrypted branch.
					MPosTrackParameter trackParameter = new MPosTrackParameter();
					basicReader.getTrackDataPlain(trackParameter, new GetTrackDataPlainListener() {
						
						@Override
						public void onGetTrackDataPlainSucc(String track1, String track2,
								String track3) {
							final MposCardInfo mposCardInfo = new MposCardInfo();
							mposCardInfo.setAccount(PAN);
							mposCardInfo.setTrack1Data(track1);
							mposCardInfo.setTrack2Data(track2);
							mposCardInfo.setTrack3Data(track3);
							mposCardInfo.setCardType(CardType.MAGNETIC_CARD);
							// Expiry is the four characters after the first 'D', 'd' or '=' in
							// track 2; for "1234567890123456=2512101" it is "2512". If no
							// separator is found the expiry stays unset.
							for (int i = 0; i < track2.length(); i++) {
								if (track2.charAt(i) == 'D'
										|| track2.charAt(i) == 'd'
										|| track2.charAt(i) == '=') {
									mposCardInfo.setCardExpDate(track2.substring(
											i + 1, i + 1 + 4));
									break;
								}
							}
							MPosInputPinDataIn inputPinParameter = MposLibUtils.createMPosInputPinDataIn((byte) 1, (byte) 0, (byte) timeOut, StringUtil.hexStringToBytes( String.format("%012d", transAmout)), PAN);
							basicReader.inputPin(inputPinParameter,
									new InputPinListener() {
										@Override
										public void onInputPinSucc(byte[] pinblock) {
											mposCardInfo.setEncrypPin(pinblock);
											readCardDelegate.readCardSuccess(mposCardInfo);
										}
										
										@Override
										public void onError(int errCode, String errDesc) {
											if(errCode ==36355){
												readCardDelegate.readCardSuccess(mposCardInfo);
											}else if (errCode == 36368) {
												readCardDelegate.operaTimeOut();
											}else if(errCode == 36369){
												readCardDelegate.cancelInputPin();
											}else if(errCode == 36370){
												readCardDelegate.cancelInputPin();
											}else {
												readCardDelegate.failReadPin();
											}
										}
									});
						}
						
						// An error here is reported to the caller as a failed card read.
						@Override
						public void onError(int errCode, String errDesc) {
							readCardDelegate.failReadCard();
							
						}
					});
				}
			}
			
			@Override
			public void onError(int errCode, String errDesc) {
				readCardDelegate.failReadCard();
			}
		});
	}

	/**
	 * Runs the chip-card EMV chain: start, process, continue with cardholder validation marked
	 * complete, then PIN entry only if the card asks to go online.
	 */
	@SuppressLint("SimpleDateFormat")
	private void proIcCard(final long transAmout, boolean needEncTrack,
			final int timeOut) {
		MPosEMVStartParameter startEMVParameter = new MPosEMVStartParameter();
		startEMVParameter.setAuthorizedAmount(String.format("%012d", transAmout));
		startEMVParameter.setOtherAmount("000000000000");
		startEMVParameter.setTransactionType((byte) 0x00);
		// Forcing online is what should lead to the ONLINE_REQUEST option checked below; any other
		// option ends in failReadCard.
		startEMVParameter.setForceOnline(true);
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		// From the 14-digit yyyyMMddHHmmss stamp, characters 2 to 8 give yyMMdd and 8 to 14 give
		// HHmmss.
		startEMVParameter.setDate(df.format(new Date()).substring(2, 8));
		startEMVParameter.setTime(df.format(new Date()).substring(8, 14));
		basicReader.startEMVTrade(startEMVParameter,
				new StartEmvTradeListener() {
					
					@Override
					public void onStartEmvTradeSucc(MPosSelectApplicationResult result) {
						// Null is passed as the process argument; only the PAN, track 2, sequence
						// number and expiry of its result are used later.
						basicReader.EMVProcess(null, new EMVProcessListener() {
							
							@Override
							public void onEMVProcessSucc(final MPosEMVProcessResult emvProcessResult) {
								final MPosCardHolderValidResult cardHolderRlt = new MPosCardHolderValidResult();
								cardHolderRlt.setStep(CardHolderValidationStep.COMPLETE);
								// Reports cardholder validation as COMPLETE without its own PIN
								// step here; the PIN is taken after the online request instead.
								basicReader.EMVContinueTrade(cardHolderRlt, new EMVContinueTradeListener() {
									
									@Override
									public void onEMVContinueTradeSucc(MPosEMVContinueTradeResult result) {
										final MPosEMVContinueTradeResult retContinueTrade = result;
										// Only an online request yields card data; the DOL it
										// returns becomes the tag 55 data sent upstream, and the
										// PIN request uses the PAN from the process step.
										if (retContinueTrade.getOption() == MPosEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST) {
											final MposCardInfo mposCardInfo = new MposCardInfo();
											mposCardInfo.setAccount(emvProcessResult.getPan());
											mposCardInfo.setTrack2Data(emvProcessResult.getTrack2());
											mposCardInfo.setIcCardSeqNumber(emvProcessResult.getPanSerial());
											mposCardInfo.setIcTag55Data(retContinueTrade.getDol());
											mposCardInfo.setCardType(CardType.IC_CARD);
											mposCardInfo.setCardExpDate(emvProcessResult.getExpireData());
											MPosInputPinDataIn inputPinParameter = MposLibUtils.createMPosInputPinDataIn((byte) 1, (byte) 0, (byte) timeOut, StringUtil.hexStringToBytes( String.format("%012d", transAmout)), emvProcessResult.getPan());
											basicReader.inputPin(inputPinParameter,
													new InputPinListener() {
														@Override
														public void onInputPinSucc(byte[] pinblock) {
															mposCardInfo.setEncrypPin(pinblock);
															readCardDelegate.readCardSuccess(mposCardInfo);
														}
														
														@Override
														public void onError(int errCode, String errDesc) {
															if(errCode ==36355){
																readCardDelegate.readCardSuccess(mposCardInfo);
															}else if (errCode == 36368) {
																readCardDelegate.operaTimeOut();
															}else if(errCode == 36369){
																readCardDelegate.cancelInputPin();
															}else if(errCode == 36370){
																readCardDelegate.cancelInputPin();
															}else {
																readCardDelegate.failReadPin();
															}
														}
													});
											
										} else {
											readCardDelegate.failReadCard();
										}										
									}
									
									@Override
									public void onError(int errCode, String errDesc) {
										readCardDelegate.failReadCard();
									}
								});
							}
							
							@Override
							public void onError(int errCode, String errDesc) {
								readCardDelegate.failReadCard();
							}
						});
					}
					
					@Override
					public void onError(int errCode, String errDesc) {
						readCardDelegate.failReadCard();
					}
				});

	}

	/**
	 * Runs the contactless qPBOC chain: one start call returns all card data, then a PIN request
	 * ends with the same outcome mapping as the other chains.
	 */
	@SuppressLint("SimpleDateFormat")
	private void proRfCard(final long transAmout, final boolean needEncTrack,
			final int timeOut) {
		MPosQPBOCStartTradeParameter qpbocTradeData = new MPosQPBOCStartTradeParameter();
		qpbocTradeData.setTradeAmount(String.format("%012d", transAmout));
		qpbocTradeData.setOtherAmount("000000000000"); // 其他金额
		qpbocTradeData.setTradeType((byte) 0x00);
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		qpbocTradeData.setDate(df.format(new Date()).substring(2, 8));
		qpbocTradeData.setTime(df.format(new Date()).substring(8, 14));
		// Online flag 1 is passed with the same 12-digit amount and yyMMdd / HHmmss date and time
		// as the chip path.
		qpbocTradeData.setOnlineFlag((byte) 0x01);

		basicReader.qpbocStartTrade(qpbocTradeData, new QpbocStartListener(){
			
			// A failed qPBOC start is reported to the listener as a failed card read.
			@Override
			public void onError(int errCode, String errDesc) {
				readCardDelegate.failReadCard();
				
			}
			
			@Override
			public void onQpbocStartSucc(QpbocStartTrade result, String onlineDol,
					String pan, String track2, String panSer, String expData) {
				final MposCardInfo mposCardInfo = new MposCardInfo();
				mposCardInfo.setAccount(pan);
				mposCardInfo.setTrack2Data(track2);
				mposCardInfo.setIcCardSeqNumber(panSer);
				// Unlike the chip path, the online DOL arrives as a hex string and is turned into
				// bytes before being stored as tag 55 data.
				mposCardInfo.setIcTag55Data(StringUtil
						.hexStringToBytes(onlineDol));
				mposCardInfo.setCardType(CardType.RF_CARD);
				// Same track-2 expiry rule as the magnetic path: the four characters after the
				// first 'D', 'd' or '='.
				for (int i = 0; i < track2.length(); i++) {
					if (track2.charAt(i) == 'D'
							|| track2.charAt(i) == 'd' || track2.charAt(i) == '=') {
						mposCardInfo.setCardExpDate(track2.substring(
								i + 1, i + 1 + 4));
						break;
					}
				}
				MPosInputPinDataIn inputPinParameter = MposLibUtils
						.createMPosInputPinDataIn((byte) 1, (byte) 0,
								(byte) timeOut, StringUtil
								.hexStringToBytes(String.format(
										"%012d", transAmout)), pan);
				// The PIN outcome mapping matches the magnetic and chip chains, including 36355
				// giving readCardSuccess without a PIN block.
				basicReader.inputPin(
						inputPinParameter, new InputPinListener() {
							
							@Override
							public void onInputPinSucc(byte[] pinblock) {
								mposCardInfo.setEncrypPin(pinblock);
								readCardDelegate.readCardSuccess(mposCardInfo);
							}
							
							@Override
							public void onError(int errCode, String errDesc) {
									if(errCode ==36355){
										readCardDelegate.readCardSuccess(mposCardInfo);
									}else if (errCode == 36368) {
										readCardDelegate.operaTimeOut();
									}else if(errCode == 36369){
										readCardDelegate.cancelInputPin();
									}else if(errCode == 36370){
										readCardDelegate.cancelInputPin();
									}else {
										readCardDelegate.failReadPin();
									}
							}
						});
			}
		});
	}

	/**
	 * 获取卡号
	 * 
	 * @param timeOut
	 *            [in] 超时时间
	 * @param displayTitle
	 *            [in] 读卡显示标题
	 * @param listener
	 *            [in] 读卡结果回调
	 */
	public void getCardNo(int timeOut, String displayTitle,
			final ReadCardListener listener) {
		// Waits for any card type with a zero amount and returns only the account number; prompts
		// and wait errors map as in readCard but go to readPanDelegate.
		readPanDelegate = listener;
		basicReader
				.waitingCard(WaitCardType.MAGNETIC_IC_CARD_RFCARD,
						"000000000000", displayTitle, timeOut,
						new WaitingCardListener() {
							
							@Override
							public void onProgressMsg(String msg) {
								if (msg.equalsIgnoreCase("请刷卡或插入IC卡")) {
									readPanDelegate.notifyReadCard();
								} else if (msg.equalsIgnoreCase("请插入IC卡")) {
									readPanDelegate.insertICcard();
								} else if (msg.equalsIgnoreCase("请重刷")) {
									readPanDelegate.reswipeCard();
								} else if (msg.equalsIgnoreCase("请刷卡或插入IC卡,设备电量低,请及时充电!")) {
									readPanDelegate.notifyReadCardAndLowPower();
								}
							}
							
							@Override
							public void onWaitingCardSucc(CardType cardType) {
								// The card type is not checked: each type goes straight to the
								// plain PAN request, and only the account is filled in the result.
								PANParameter panParameter = new PANParameter();
								basicReader.getPANPlain(panParameter, new GetPANListener() {

									@Override
									public void onGetPANSucc(String PAN) {
										MposCardInfo readCardNo = new MposCardInfo();
										readCardNo.setAccount(PAN);
										readPanDelegate.readCardSuccess(readCardNo);	
									}

									@Override
									public void onError(int errCode, String errDesc) {
										readPanDelegate.failReadCard();
									}
								});
							}
							
							@Override
							public void onError(int errCode, String errDesc) {
								if (errCode == 36369) {
									readPanDelegate.cancelReadCard();
								} else if (errCode == 36370) {
									readPanDelegate.cancelReadCard();
								} else if (errCode == 36368) {
									readPanDelegate.operaTimeOut();
								} else {
									readPanDelegate.failReadCard();
								}
							}
						});
	}

	/**
	 * Feeds the host's online reply to the card and reports through readCardDelegate, so it relies
	 * on an earlier readCard having stored that listener and left an EMV trade waiting.
	 */
	public void emvSecondIssuance(String responseCode, String icOnlineData) {
		final MPosPBOCOnlineData onlineData = new MPosPBOCOnlineData();
		// The response code must be exactly two characters, else emvSecondIssuanceFail(null) is
		// reported and the card is not contacted.
		if (responseCode == null || responseCode.length() != 2) {
			readCardDelegate.emvSecondIssuanceFail(null);
			return;
		}
		// getBytes gives one byte per ASCII character, so "00" becomes 0x30 0x30.
		onlineData.setAuthorizationRespCode(responseCode.getBytes());

		byte[] bytes;
		bytes = StringUtil.hexStringToBytes(icOnlineData);
		Hashtable<String, BERTLV> tlvs = null;
		// The online data is a hex string of BER-TLV objects; tag 91 carries the issuer
		// authentication data and tags 71 and 72 the issuer scripts, each passed on only when
		// present.
		tlvs = TlvUtils.parseTLV(bytes);
		BERTLV t = tlvs.get("91");
		if (null != t) {
			byte[] IssuerAuth = t.getValueBytes();
			onlineData.setIssuerAuthentication(IssuerAuth);
		}
		BERTLV t1 = tlvs.get("71");
		if (null != t1) {
			byte[] script_71 = t1.getValueBytes();
			onlineData.setScript71(script_71);
		}
		BERTLV t2 = tlvs.get("72");
		if (null != t2) {
			byte[] script_72 = t2.getValueBytes();
			onlineData.setScript72(script_72);
		}
		basicReader.EMVComplete(onlineData, new EMVCompleteListener() {

			@Override
			public void onEMVCompleteSucc(MPosEMVCompleteResult result) {
				MposCardInfo cardInfo = new MposCardInfo();
				cardInfo.setIcTag55Data(result.getResponDOL());
				// Only an approve AC counts as success; any other AC is reported through
				// emvSecondIssuanceFail, which still gets the card's response DOL as tag 55 data.
				if(result.getAc() == com.landicorp.mpos.reader.model.MPosEMVCompleteResult.AC.AC_APPROVE){
					readCardDelegate.emvSecondIssuanceSuccess(cardInfo);
				}
				else {
					readCardDelegate.emvSecondIssuanceFail(cardInfo);
				}
				// The EMV trade is stopped after either outcome, and the stop result is not
				// reported to anyone.
				basicReader.EMVStop(new EMVStopListener() {
					
					@Override
					public void onEMVStopSucc() {
						
					}
					
					@Override
					public void onError(int errCode, String errDesc) {
						
					}
				});
				
					
			}
			
			@Override
			public void onError(int errCode, String errDesc) {
				// On a completion error the failure carries no card info, and the trade is still
				// stopped.
				readCardDelegate.emvSecondIssuanceFail(null);
				basicReader.EMVStop(new EMVStopListener() {

					@Override
					public void onEMVStopSucc() {
						
					}

					@Override
					public void onError(int errCode, String errDesc) {
						
					}
				});
			}
		});

	}
	
	
	/**
	 * Closes the device through the library; the stored listeners are left in place.
	 */
	public void closeDevice(){
		basicReader.closeDevice();
	}

	/**
	 * Registered by the constructor; every broadcast with the reader's disconnect action lands
	 * here.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Log.d("deviceDisconnect", "设备断开了连接xxx");
			// Notifies whichever listener the most recent connect call stored.
			connectDeviceListener.deviceDisconnect();
		}
	}
}
