/*
 * Plays camera recordings that are downloaded from OSS object storage, and converts local
 * recordings to MP4, by coordinating a credential handshake, several download threads, a frame
 * reader and audio and video decoder threads through shared fields. Each OSS request first checks
 * the age of the cloud credentials; if they are stale, it asks HiCloudSDK for new ones and stores
 * an operation code, and the result callback replays that operation once fresh keys arrive.
 * ThreadOSSDown writes the remote file's header, tail and middle into a local file and advances
 * SaveOssLoad as it goes. DoReadOSS264File reads frames from that file only up to SaveOssLoad and
 * pushes them into bounded video and audio FrameQueues. DoDecodeVideo and DoDecodeAudio drain
 * those queues, pace output by timestamps or by the chosen speed, and either display and play
 * frames or write them into an MP4 handle; results, progress and play states reach the app through
 * the registered PlayOSSFileCallback.
 */
package com.velrevia.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.velrevia.base.HiLog;
import com.velrevia.base.HiThread;
import com.velrevia.callback.PlayOSSFileCallback;
import com.velrevia.coder.EncMp4;
import com.velrevia.coder.H264Decoder;
import com.velrevia.coder.HiCoderBitmap;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCloud;
import com.velrevia.control.HiGLMonitor;
import com.velrevia.data.FrameData;
import com.velrevia.data.FrameQueue;
import com.velrevia.data.HiAudioPlay;
import com.velrevia.data.HiDeviceInfo;
import com.velrevia.data.Oss2File;
import com.velrevia.data.Oss2FileQueue;
import com.velrevia.system.HiSystemValue;
import com.velrevia.tools.HiCloudSDK;
import com.velrevia.tools.HiConfig;
import com.velrevia.tools.Packet;
import com.velrevia.tools.PlayLocalFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HiPlayOSSSDK implements Serializable {
	private static final int HANDLE_MESSAGE_manage_RESULT = 0x10000001;// 管理网络返回
	private static final int HANDLE_MESSAGE_cloud_RESULT = 0x10000002;// oss网络返回

	private ThreadPlayLocal threadPlayLocal = null;
	private ThreadDecodeVideo threadDecodeVideo = null;
	private ThreadDecodeAudio threadDecodeAudio = null;

	/**
	 * Runs the three-range download for playback; a new object replaces it for every download,
	 * after the old one is woken and stopped.
	 */
	private ThreadOSSDown mthreadOSSDowndata = null;

	private ThreadOSSDownFileList mthreadOSSDownFileList = null;
	private ThreadOSSDownFileTime mthreadOSSDownFileTime = null;
	private ThreadOSSDownCustom mthreadOSSDownCustomFile = null;
	private ThreadOSSdoesobj mthreadossdoesobj = null;
	private ThreadOSSFileList mthreadossfilelist = null;
	private ThreadManageOSS mthreadmanageoss = null;
	private HiCloudSDK mhiCloudsdk;
	private HiCloud mhiCloud;
	private HiConfig mhiConfig;
	private String mhiCloudname;
	private String mhiCloudpwd;

	private FrameQueue mossVideoFrameQueue = null;
	private FrameQueue mossAudioFrameQueue = null;

	private HiGLMonitor mMonitor = null;

	private Context mContext;
	private int audiotype = -1;
	private int videowidth;
	private int videoheight;
	private int filetime;
	private int videotype = -1; // 4:h264,5:h265
	/**
	 * Timestamp from GetOSSFileFirstTime, taken when a file opens and appended to every play-state
	 * callback.
	 */
	private long saveFirstTime = 0;
	int video_type = -1; // 0:mp4 1:avi 2:h264
	/**
	 * Current speed code: 0 normal, 1 and 2 paced by saveInterval, 3 to 20 fast-forward through
	 * DecodeSleep with only flag-1 frames read.
	 */
	int savespeed = 0;
	/**
	 * Base pacing interval in ms for speeds 1 to 20; PlayLocal_Speed overwrites it only with a
	 * nonzero value.
	 */
	int saveInterval = 50;
	
	/**
	 * Cleared by PlayLocal_pause; while false the reader and the video decoder take no frames and
	 * only sleep, and save2Queue queues nothing.
	 */
	private boolean isPlaying = true;
	/**
	 * Set by the reader at the end marker or on a frame read error; the video decoder then leaves
	 * as soon as its queue is empty and reports the end state.
	 */
	private boolean isPlayEnd = false;
	private int saveflag = 0;
	/**
	 * One-shot flag set by PlayLocal_Seek and cleared in save2Queue by the first key frame queued
	 * afterwards, so frames before that key frame are dropped.
	 */
	private boolean isSeek = false;
	/**
	 * True while the caller is still seeking; an end marker then makes the reader wait and read
	 * again instead of finishing playback.
	 */
	private boolean isSeekend=false;
	/**
	 * Raised by PlayLocal_Speed on a speed change; save2Queue drops video until a key frame and
	 * then clears it.
	 */
	private boolean isSpeed = false;
	private int s32SecPerFrame = 0;
	/**
	 * Pending seek for the reader loop; PlayLocal_Seek writes these under the SDK's monitor, which
	 * the reader also holds while consuming them.
	 */
	private boolean SaveisSeek = false;
	private int SaveSeekTime = 0;
	private String mSaveFilepath;
	private int VIDEO_TYPE_MP4 = 0;
	private int VIDEO_TYPE_AVI = 1;
	private int VIDEO_TYPE_H264 = 2;
	private boolean isPlayStop = false;
	private boolean is2Mp4 = false;
	/**
	 * One-element array so the native MP4 encoder can hand back its handle; 0 means no open
	 * encoder, and every write checks it under writemp4lock.
	 */
	long[] mp4_handle = new long[1];
	/**
	 * Guard against opening a second file while one is open; every Start method and GetFileTime
	 * return -1 while it is set.
	 */
	private boolean isOpenFile = false;
	private int DecodeVideoType = 0;
	/**
	 * Serializes MP4 writes from the audio and video decoders with the final deinit, which zeroes
	 * mp4_handle.
	 */
	private Lock writemp4lock = new ReentrantLock();
	/**
	 * Frame buffer size for the current width from HiSystemValue; the reader allocates its buffers
	 * with it and stops on any larger frame body.
	 */
	private int maxlen = 0;
	/**
	 * Whole seconds played since mFirstTime, updated for each decoded frame; PlayLocal_Speed seeks
	 * back to it when the speed class changes.
	 */
	private int subtime = 0;
	/**
	 * Timestamp of the first displayed frame, or a positive base passed by the caller; subtime is
	 * measured from it.
	 */
	private int mFirstTime = 0;
	private boolean isLoading_FLAG = false; // 是否是缓冲状态
	private boolean isDisplayFrist = false;// 是否首次显示
	// 开始缓冲I帧数
	private int Loading_IFrameNum = 0;
	/**
	 * Buffering ends when any threshold is met: 3 key frames read, a span above Loading_FramePts *
	 * 1000, or 100 video frames queued.
	 */
	private int Loading_IFrameNum_tal = 3;
	private int Loading_FrameNum = 100;
	private int Loading_FramePts = 5;// 5秒帧pts差
	private ThreadDecodeAudioCloud mThreadDecodeAudioCloud = null;
	private ThreadDecodeVideoCloud mThreadDecodeVideoCloud = null;
	/*** config以下为oss参数 ****************************************************** */
	private Oss2FileQueue mOssFrameQueue = null;
	private VelreViaDefines.HI_Oss_DownLoad2File mOssDLFile = null;
	/**
	 * Management server host, with its default read from a system property; the management lookup
	 * replaces it with the address it returns.
	 */
	private String mhiCloudSer = System.getProperty("ddsmart.velrevia.cloud", "203.0.113.1");// oss服务器设置
	private int mhiCloudport = 33201;
	private String mhiCloudKey = "YOUR_CLOUD_KEY";
	private boolean isOSSFile = false; // 是否下载文件播放
	/**
	 * End offset of the contiguous middle range written so far; the reader does not read past it
	 * until OSSLoadFin is set.
	 */
	private int SaveOssLoad = 0;
	/**
	 * Total bytes written to the local file across all three ranges; it equals mOssFilesize only
	 * when the download is complete.
	 */
	private int saveOssLoadLen = 0;
	/**
	 * Set by ThreadOSSDown when the whole object is stored, or by opening a .ch26x file, which
	 * marks a completed download.
	 */
	private boolean OSSLoadFin = false;
	private boolean isPlayossEnd = false;
	private boolean isOssreadHead_end = false;
	private String Savedownload_file = "";
	private int mOssLoadSt = 0;
	private int mOssLoadEn = 0;
	private int mOssFilesize = 0;
	private String localfilepathoss;
	private boolean isExitOSSLoad = false;
	private int saveframeseekpos = 0;
	/**
	 * Starts at 0, so the first OSS request always fetches credentials.
	 */
	private long mSaveOssGetTime = 0;// 最后一次获取的tym
	/**
	 * Lead time before the one-hour credential age at which a refresh is forced; with 300000 ms,
	 * credentials older than 3300000 ms (55 minutes) are refreshed.
	 */
	private long mSetOsstime = 5 * 60 * 1000;// 距获取tym时间
	private int mOssOperation = 0;// 重新获取凭证后待执行的操作
									// 0无 1时间列表 2文件列表 3下载播放 4自定义下载 5文件夹列表 6查询对象
	private boolean mOSSSaveisSeek = false;// 是否seek了
	private int mOssNeedLen = 0;// chunk length kept for the deferred request
	private int u32AVFramePTS1 = 0;
	private boolean isDeviceDecode5 = true;// 硬解5支持否
	private byte[] yuvBuffer = null;
	private int cumtimeout = 10000;
	private int mcumCount = 3; // 重试次数
	private int mcumCounttry = 0; // 当前重试次数
	/**
	 * Holds the last progress code that handler saw; the list and time threads wait for their own
	 * group's code before handing data out, and new list and time requests reset it to 0.
	 */
	private int mstartrecvdata = 0;// 是否开始接收文件数据
	/**
	 * Once true, the reader stops refreshing its snapshots of OSSLoadFin and SaveOssLoad.
	 */
	private boolean mOssDownEnd = false;
	/**
	 * True while a ThreadOSSDown is running; ThreadManageOSS waits for it to drop before it starts
	 * another download.
	 */
	private boolean mOssThreadExit=false;

	/** config以上为oss参数 */

	private HiDeviceInfo mDeciveInfo = new HiDeviceInfo();
	/**
	 * Set when a seek flushes the queues; the video decoder then discards frames until the next
	 * key frame.
	 */
	private boolean isqueueenpty = false;
	private PlayOSSFileCallback mplayOSSfilecallback = null;

	/**
	 * Only one listener is kept, so a second registration replaces the first.
	 */
	public void registerPlayOSSStateListener(final PlayOSSFileCallback listener) {
		mplayOSSfilecallback = listener;
		HiLog.e(mplayOSSfilecallback + "", 1, 0);
	}

	/**
	 * Clears the listener whatever is passed; the argument is only logged.
	 */
	public void unregisterPlayOSSStateListener(final PlayOSSFileCallback listener) {
		mplayOSSfilecallback = null;
		HiLog.e(listener + "", 1, 0);
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs the SDK, and every branch runs on that thread. Each download group has a base
	 * code, 256 apart: 24832 time list, 25088 file list, 25344, 25600 and 25856 the three playback
	 * ranges, 26112 custom download. base-1 is progress; base and base+1 carry client and service
	 * exceptions, base+2 an IOException, and base+3 and base+4 carry no object.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long[] val;
			switch (msg.what) {
			case 24831:
			case 25087:
			case 25343:
			case 25599:
			case 25855:
			case 26111:// 接收数据进度
				// val[0] and val[1] go to the callback's uploadSize and downsize slots; storing
				// the code tells the list and time threads that their progress has started.
				val = (long[]) msg.obj;
				setOSSDownLoadProgres(msg.what, val[0], val[1]);
				mstartrecvdata = msg.what;
				break;
			case 24832:
			case 25088:
			case 25344:
			case 25600:
			case 25856:
			case 26112:
				// 25344..25859 spans the three playback range groups, so a failure in any phase
				// clears mOssThreadExit; ThreadOSSDown's IOException path depends on this, because
				// it returns without clearing the flag.
				if (msg.what >= 25344 && msg.what <= 25859) {
					mOssThreadExit=false;
				}
				HiLog.e(msg.what + "", 1, 0);
				ClientException dataException = (ClientException) msg.obj;
				setOSSReq(dataException.toString(), msg.what, -1, -1);
				break;
			case 24833:
			case 25089:
			case 25345:
			case 25601:
			case 25857:
			case 26113:
				if (msg.what >= 25344 && msg.what <= 25859) {
					mOssThreadExit=false;
				}
				HiLog.e(msg.what + "", 1, 0);
				ServiceException serviceException = (ServiceException) msg.obj;
				setOSSReq(serviceException.toString(), msg.what, -1, -1);
				break;
			case 24834:
			case 25090:
			case 25346:
			case 25602:
			case 25858:
			case 26114:
				if (msg.what >= 25344 && msg.what <= 25859) {
					mOssThreadExit=false;
				}
				HiLog.e(msg.what + "", 1, 0);
				IOException clienterr = (IOException) msg.obj;
				setOSSReq(clienterr.toString(), msg.what, -1, -1);
				break;
			case 24835:
			case 25091:
			case 25347:
			case 25603:
			case 25859:
			case 26115:
				if (msg.what >= 25344 && msg.what <= 25859) {
					mOssThreadExit=false;
				}
				HiLog.e(msg.what + "", 1, 0);
				setOSSReq("", msg.what, -1, -1);
				break;
			// base+4 codes only report; this group never touches mOssThreadExit.
			case 24836:
			case 25092:
			case 25348:
			case 25604:
			case 25860:
			case 26116:
				HiLog.e(msg.what + "", 1, 0);
				setOSSReq("", msg.what, -1, -1);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * time is the lead before the one-hour mark; a value of 3600000 or more makes the age check
	 * pass as soon as any time has elapsed since the last fetch.
	 */
	public void SetOSSverdueTime(long time) {
		HiLog.e(mSetOsstime + "", 1, 0);
		mSetOsstime = time;
		HiLog.e(mSetOsstime + "", 1, 0);
	}

	public void SetDotryCount(int count) {
		mcumCount = count;
	}

	/**
	 * Receives results of the folder-list query (base 28672) and of the object-existence query
	 * (base 28928); the two higher codes of the existence group are reported with 1 and 1, and all
	 * others with -1 and -1.
	 */
	private Handler cumhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			HiLog.e(msg.what + "", 1, 0);
			switch (msg.what) {
			case 28672:
			case 28673:
			case 28928:
			case 28929:
				HiLog.e(msg.what + "", 1, 0);
				setOSSReq("", msg.what, -1, -1);
				break;
			case 28930:
			case 28931:
				HiLog.e(msg.what + "", 1, 0);
				setOSSReq("", msg.what, 1, 1);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Installs the single result listener. Result 1 is the management lookup: on success it stores
	 * the server, port and key, asks that server for cloud credentials, and then reports. Result 2
	 * is the credential reply: incomplete credentials are reported with -1 and stop there;
	 * otherwise OSS is initialised, the fetch time is stamped, and any deferred operation is
	 * replayed.
	 */
	private void SetCallResult(final Context context) {
		mhiCloudsdk.SetCallResult(new HiCloudSDK.ICloudResult() {
			@Override
			public void onReceiveLitosResult(String ruid, int result, int nCloudResult, int nCloudPort, String CloudKey) {
				HiLog.e(ruid + ":::" + result + ":::" + nCloudResult + "::" + nCloudPort, 1, 0);
				if (result == 1) {
					// A negative port counts as failure even when nCloudResult is 0.
					if (nCloudResult == 0 && nCloudPort >= 0) {
						mhiCloudSer = ruid;
						mhiCloudport = nCloudPort;
						mhiCloudKey = CloudKey;
						if (mhiConfig != null) {
							HiLog.e(mhiConfig.getOSS_UUID() + "::" + mhiConfig.getOSSServer() + ":::" + mhiConfig.getOssport(), 1, 0);
							mhiCloudsdk.HiCloudSDKgetCloudinfo(HiPlayOSSSDK.this, mhiConfig.getOSS_UUID(), mhiCloudname, mhiCloudpwd,
									mhiCloudKey, mhiCloudSer, mhiCloudport, (short) 5);
						}
					}
					setOSSReq(ruid, result, nCloudResult, nCloudPort);
				} else if (result == 2) {
					if (nCloudResult == 0 && nCloudPort >= 0) {
						// All five credential fields must be non-empty; one missing field returns
						// before initOSS and leaves mSaveOssGetTime unchanged, so the next request
						// asks again.
						if (mhiConfig == null
								|| mhiConfig.getOSS_ACCESS_KEY_ID() == null
								|| mhiConfig.getOSS_ACCESS_KEY_ID().length() <= 0
								|| mhiConfig.getOSS_ACCESS_KEY_SECRET() == null
								|| mhiConfig.getOSS_ACCESS_KEY_SECRET().length() <= 0
								|| mhiConfig.getOSS_ACCESS_TOKEN() == null
								|| mhiConfig.getOSS_ACCESS_TOKEN().length() <= 0
								|| mhiConfig.getBUCKET_NAME() == null || mhiConfig.getBUCKET_NAME().length() <= 0
								|| mhiConfig.getOSS_ENDPOINT() == null || mhiConfig.getOSS_ENDPOINT().length() <= 0) {
							setOSSReq(ruid, result, -1, -1);
							HiLog.e("", 1, 1);
							return;
						}
						mhiCloud.initOSS(context, mhiConfig);
						// This stamp lets the age checks in the request methods pass for the next
						// 55 minutes at the default lead.
						mSaveOssGetTime = System.currentTimeMillis();
						HiLog.e(mOssOperation + "", 1, 0);
						// Replays the request deferred while credentials were refreshed. Zero or
						// empty arguments, apart from the saved chunk length, are passed so the
						// replay keeps the object key and sizes set by the first call, and does
						// not reset the retry count.
						switch (mOssOperation) {
						case 0:
							setOSSReq(ruid, result, nCloudResult, nCloudPort);
							break;
						case 1:
							// 获取oss时间列表
							GetOSSFileTime(0, mOssNeedLen);
							break;
						case 2:
							// 获取oss下载文件列表
							GetOSSFileList("", 0, mOssNeedLen);
							break;
						case 3:
							// 下载播放文件
							OSSPlayDown("", "", "", 0, 0);
							break;
						case 4:
							// 下载接口
							StartOSSDownCustomFile("", mOssNeedLen, 0);
							break;
						case 5:
							// 获取文件夹列表
							GetOSSFilelistExt("", 0);
							break;
						case 6:
							// 查询对象
							GetOSSdoesObjectExt("", 0);
							break;
						default:
							break;
						}
						// Cleared after the replay so a later credential reply does not repeat the
						// operation.
						mOssOperation = 0;
					} else {
						setOSSReq(ruid, result, nCloudResult, nCloudPort);
					}
				}
			}
		});

	}

	/**
	 * 必须在程序初始化时调用
	 *
	 * @param context
	 * @param uuid
	 */
	public void SetContext(Context context, String uuid) {
		// Each helper object is created only if missing, so a repeat call keeps the existing
		// queue, config and cloud objects but still sets the device id and replaces the result
		// listener; a null uuid selects a fixed default id.
		mContext = context;
		if (null == mOssFrameQueue) {
			mOssFrameQueue = new Oss2FileQueue();
		}
		if (null == mOssDLFile) {
			mOssDLFile = new VelreViaDefines.HI_Oss_DownLoad2File();
		}
		if (null == mhiConfig) {
			mhiConfig = new HiConfig();
		}
		if (null != uuid) {
			mhiConfig.setOSS_UUID(uuid);
		} else {
			mhiConfig.setOSS_UUID("BBBB-000000-CDEFG");
		}

		if (null == mhiCloudsdk) {
			mhiCloudsdk = new HiCloudSDK();
		}
		if (null == mhiCloud) {
			mhiCloud = new HiCloud();
		}
		HiLog.e("", 1, 0);
		SetCallResult(context);

	}

	/**
	 * True once mhiCloud holds an OSS client object.
	 */
	public boolean GetOSSisInfo() {
		return (mhiCloud != null && mhiCloud.mOSS != null);
	}

	/**
	 * Resets download bookkeeping and stores the account, then returns at once if an OSS client
	 * already exists. wid 1 asks a fixed cloud host for credentials directly; any other value
	 * first queries the management service, whose result-1 callback then requests credentials.
	 */
	public void GetOSSInfo(String CloudName, String CloudPassword, int wid) {
		isOSSFile = true;
		SaveOssLoad = 0;
		OSSLoadFin = false;
		isPlayossEnd = false;
		isOssreadHead_end = false;
		saveOssLoadLen = 0;
		mOssLoadEn = 0;
		mOssLoadSt = 0;
		mOssFilesize = 0;
		isPlayStop = false;
		mhiCloudname = CloudName;
		mhiCloudpwd = CloudPassword;
		if (mhiCloud != null && mhiCloud.mOSS != null) {
			HiLog.e("", 1, 1);
			return;
		}
		if (1 == wid) {
			mhiCloudSer = System.getProperty("ddsmart.velrevia.cloud2", "203.0.113.2");
			mhiCloudport = 33201;
			mhiCloudKey = "YOUR_CLOUD_KEY";
			HiLog.e(mhiConfig.getOSS_UUID() + "::" + mhiConfig.getOSSServer() + ":::" + mhiConfig.getOssport(), 1, 0);
			mhiCloudsdk.HiCloudSDKgetCloudinfo(HiPlayOSSSDK.this, mhiConfig.getOSS_UUID(), mhiCloudname, mhiCloudpwd,
					mhiCloudKey, mhiCloudSer, mhiCloudport, (short) 5);
		} else {
			mhiCloudsdk.HiCloudSDKgetmanageinfo(HiPlayOSSSDK.this, mhiConfig.getOSS_UUID());
		}

	}

	/**
	 * Splits len bytes into 12-byte records and reports each with FType 3 and flag 1, using the
	 * first 8 bytes as data and byte 9 as the type; len 36 gives 3 records, and a remainder under
	 * 12 is ignored. Empty input reports flag -1 but still falls through, and isfin 2 adds a
	 * closing report that repeats the last record, or the freshly allocated buffer when there was
	 * none.
	 */
	private void ParseTimeList(byte[] abc, int len, int isfin) {
		final int allsize = 12;
		int num = 0;
		if (len <= 0) {
			setOSSData(3, new byte[0], 0, 0, 0, 0, 0, -1);
		}
		num = len / allsize;
		HiLog.e(len + ":::::" + num, 1, 0);
		byte[] buft = new byte[allsize];
		byte[] bufttm = new byte[allsize - 4];
		byte typ = -1;
		if (num > 0) {
			for (int i = 0; i < num; i++) {
				System.arraycopy(abc, i * allsize, buft, 0, allsize);
				System.arraycopy(buft, 0, bufttm, 0, allsize - 4);
				typ = buft[9];
				HiLog.e(i + ":::::::" + new String(buft) + "::::" + typ, 1, 0);
				setOSSData(3, bufttm, 0, typ, 0, 0, 0, 1);
			}
		}
		if (2 == isfin) {
			setOSSData(3, bufttm, 0, typ, 0, 0, 0, 2);
		}
	}

	/**
	 * Decodes fixed little-endian layouts. Mode 1 reads a 128-byte name block and five ints at
	 * offsets 128 to 144, stores the first as mOssFilesize and reports them with FType 1. Mode 2
	 * reads the 20-byte recording header.
	 */
	private void parserecdata(byte[] dat, int firsturn) {
		HiLog.e(";;;;;" + firsturn + "::" + new String(dat), 1, 0);
		switch (firsturn) {
		case 1:
			byte[] a = new byte[128];
			System.arraycopy(dat, 0, a, 0, 128);
			mOssFilesize = Packet.byteArrayToInt_Little(dat, 128);
			int b = Packet.byteArrayToInt_Little(dat, 132);
			int c = Packet.byteArrayToInt_Little(dat, 136);
			int d = Packet.byteArrayToInt_Little(dat, 140);
			int e = Packet.byteArrayToInt_Little(dat, 144);
			HiLog.e("u32FileSize:" + mOssFilesize + "RecType" + b + "u32StartTime" + c + "u32EndTime" + d + "u32Resv" + e, 1, 0);
			setOSSData(1, a, mOssFilesize, b, c, d, e, 0);
			break;
		case 2:
			videowidth = Packet.byteArrayToInt_Little(dat, 4);
			videoheight = Packet.byteArrayToInt_Little(dat, 8);
			audiotype = Packet.byteArrayToInt_Little(dat, 12);
			// The type tag sits at offset 0 and selects the codec: one tag maps to 5, and the
			// other tag or any unknown value maps to 4.
			videotype = Packet.byteArrayToInt_Little(dat, 0);
			int f = Packet.byteArrayToInt_Little(dat, 16);
			if (videotype == 0x54565848) {
				videotype = 5;
			} else if (videotype == 0x53565848) {
				videotype = 4;
			} else {
				videotype = 4;
			}
			// The five numeric slots receive width, height, mapped video type, audio type and the
			// int at offset 16, in that order.
			setOSSData(2, new byte[1], videowidth, videoheight, videotype, audiotype, f, 0);
			HiLog.e(videotype + ":::" + videowidth + ":::" + videoheight + ":::" + audiotype + ":::" + f, 1, 0);
			// The same 20 header bytes are written at offset 0 of the local file, so the reader
			// later finds a complete file header.
			PlayLocalFile.HiH264WriteOSS(dat, 20, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Downloads the recording-date index object of this device. A nonzero ftim marks a fresh call
	 * and resets the retry count; the replay after a credential refresh passes 0. Stale
	 * credentials defer the call as operation 1 with its chunk length; otherwise a new time thread
	 * reads the object in nedlen-byte chunks, or 10240 when nedlen is 0.
	 */
	public void GetOSSFileTime(final int ftim, final int nedlen) {
		mstartrecvdata = 0;
		if (ftim != 0) {
			mcumCounttry = 0;
		}
		HiLog.e(ftim + "\uff1a\uff1a\uff1a\uff1a" + System.currentTimeMillis() + ":::::" + System.nanoTime(), 1, 0);
		// At the default lead, 3600000 - 300000 = 3300000, so credentials fetched more than 55
		// minutes ago are refreshed first; while mSaveOssGetTime is still 0 the check is always
		// true.
		if ((System.currentTimeMillis() - mSaveOssGetTime) > (60 * 60 * 1000 - mSetOsstime)) {
			mhiCloudsdk.HiCloudSDKgetCloudinfo(HiPlayOSSSDK.this, mhiConfig.getOSS_UUID(), mhiCloudname, mhiCloudpwd,
					mhiCloudKey, mhiCloudSer, mhiCloudport, (short) 5);
			mOssOperation = 1;
			mOssNeedLen = nedlen;
		} else if (mhiConfig != null) {
			HiLog.e(mhiConfig.getOSS_ENDPOINT(), 1, 0);
			HiLog.e(mhiConfig.getBUCKET_NAME(), 1, 0);
			HiLog.e(mhiConfig.getOSS_ACCESS_KEY_ID(), 1, 0);
			mhiConfig.setOSS_objectKey(mhiConfig.getOSS_UUID() + "/" + "recdate.db");
			// The old thread is woken and stopped before a new one is made, so only one time
			// download feeds the callback.
			if (mthreadOSSDownFileTime != null) {
				mthreadOSSDownFileTime.weakup();
				mthreadOSSDownFileTime.stopThread();
				mthreadOSSDownFileTime = null;
			}
			if (mthreadOSSDownFileTime == null) {
				mthreadOSSDownFileTime = new ThreadOSSDownFileTime();
				if (nedlen != 0) {
					mthreadOSSDownFileTime.SetNeedLen(nedlen);
				}
				mthreadOSSDownFileTime.startThread();
			}
		}
	}

	/**
	 * Same flow as GetOSSFileTime for one day's recording list, deferred as operation 2. With a
	 * nonzero ftim the key becomes the device id, filetime and recdata.db joined by slashes, or a
	 * fixed sample key when filetime is null; with ftim 0 the key set earlier is kept.
	 */
	public void GetOSSFileList(String filetime, final int ftim, final int nedlen) {
		HiLog.e(ftim + "", 1, 0);
		mstartrecvdata = 0;
		if (ftim != 0) {
			mcumCounttry = 0;
		}
		if (mhiConfig != null) {
			HiLog.e(mhiConfig.getOSS_ENDPOINT(), 1, 0);
			HiLog.e(mhiConfig.getBUCKET_NAME(), 1, 0);
			HiLog.e(mhiConfig.getOSS_ACCESS_KEY_ID(), 1, 0);
			HiLog.e(filetime + "::::" + isPlayStop, 1, 0);
			if (ftim != 0) {
				if (filetime != null) {
					mhiConfig.setOSS_objectKey(mhiConfig.getOSS_UUID() + "/" + filetime + "/recdata.db");
				} else {
					mhiConfig.setOSS_objectKey("BBBB-000000-CDEFG/20190729/recdata.db");
				}

			}
			if ((System.currentTimeMillis() - mSaveOssGetTime) > (60 * 60 * 1000 - mSetOsstime)) {
				mhiCloudsdk.HiCloudSDKgetCloudinfo(HiPlayOSSSDK.this, mhiConfig.getOSS_UUID(), mhiCloudname, mhiCloudpwd,
						mhiCloudKey, mhiCloudSer, mhiCloudport, (short) 5);
				mOssOperation = 2;
				mOssNeedLen = nedlen;
			} else {
				if (mthreadOSSDownFileList != null) {
					mthreadOSSDownFileList.weakup();
					mthreadOSSDownFileList.stopThread();
					mthreadOSSDownFileList = null;
				}
				if (mthreadOSSDownFileList == null) {
					mthreadOSSDownFileList = new ThreadOSSDownFileList();
					if (nedlen != 0) {
						mthreadOSSDownFileList.SetNeedLen(nedlen);
					}
					mthreadOSSDownFileList.startThread();
				}
			}
		}
	}

	/**
	 * Starts a playback download of object name into localpath + localfile. nedlen 0, as used by
	 * the replay, keeps the current key, size and path. The download itself starts in
	 * ThreadManageOSS, which first waits for any earlier ThreadOSSDown to finish.
	 */
	public void OSSPlayDown(String name, String localpath, String localfile, int size, final int nedlen) {
		HiLog.e(nedlen + "dddd" + name + "dddd" + localpath + "dddd" + localfile + "dddd" + size + "::::"
				+ mOssThreadExit, 1, 0);
		if (nedlen != 0) {
			mcumCounttry = 0;
		}
		if (mhiConfig != null) {
			if (nedlen != 0) {
				// Requesting the same object again keeps its queued ranges; a different object
				// empties them.
				if (!Savedownload_file.equals(name)) {
					mOssFrameQueue.removeAll();
					Savedownload_file = name;
				}
				mOssFilesize = size;
				localfilepathoss = localpath + localfile;
				mhiConfig.setOSS_objectKey(name);
			}
			
				if (mthreadmanageoss != null) {
					mthreadmanageoss.weakup();
					mthreadmanageoss.stopThread();
					mthreadmanageoss = null;
				}
				if (mthreadmanageoss == null) {
					mthreadmanageoss = new ThreadManageOSS();
					mthreadmanageoss.startThread();
				}
		
		}
	}

	/**
	 * Waits in 100 ms steps while an earlier ThreadOSSDown is still running, then resets every
	 * download offset and flag and marks the source as H.264. It then either requests credentials,
	 * deferring the download as operation 3, or replaces ThreadOSSDown with a fresh thread.
	 */
	private class ThreadManageOSS extends HiThread {

		@Override
		public void run() {
			while (mOssThreadExit && isRunning) {
				sleep(100);
				HiLog.e("::::" + mOssThreadExit, 1, 1);
			}
			// If stopped while waiting, it leaves without touching the shared download state.
			if (!isRunning) {
				return;
			}
			HiLog.e("::::" + mOssThreadExit, 1, 0);
			isOSSFile = true;
			SaveOssLoad = 0;
			OSSLoadFin = false;
			isPlayossEnd = false;
			isOssreadHead_end = false;
			saveOssLoadLen = 0;
			mOssLoadEn = 0;
			mOssLoadSt = 0;
			isLoading_FLAG = false;
			video_type = VIDEO_TYPE_H264;
			if (mhiConfig != null) {
				long diff = (System.currentTimeMillis() - mSaveOssGetTime);
				HiLog.e(System.currentTimeMillis() + ":::" + mSaveOssGetTime + ":::::" + diff + ":::" + mSetOsstime + "::::"
						+ (60 * 60 * 1000 - mSetOsstime), 1, 0);
				HiLog.e(mhiConfig.getOSS_ENDPOINT(), 1, 0);
				HiLog.e(mhiConfig.getBUCKET_NAME(), 1, 0);
				HiLog.e(mhiConfig.getOSS_ACCESS_KEY_ID(), 1, 0);
				HiLog.e(mhiConfig.getOSS_objectKey(), 1, 0);
				if (diff > (60 * 60 * 1000 - mSetOsstime)) {
					mhiCloudsdk.HiCloudSDKgetCloudinfo(HiPlayOSSSDK.this, mhiConfig.getOSS_UUID(), mhiCloudname, mhiCloudpwd,
							mhiCloudKey, mhiCloudSer, mhiCloudport, (short) 5);
					mOssOperation = 3;
				} else {
					if (mthreadOSSDowndata != null) {
						mthreadOSSDowndata.weakup();
						mthreadOSSDowndata.stopThread();
						mthreadOSSDowndata = null;
					}
					if (mthreadOSSDowndata == null) {
						mthreadOSSDowndata = new ThreadOSSDown();
						mthreadOSSDowndata.startThread();
					}
				}
				
			}
		}

	}

	/**
	 * Downloads any object and passes each chunk to the callback with FType 5. Returns -1 for a
	 * null name, -2 when no config exists, and 0 otherwise, including when the download is
	 * deferred as operation 4.
	 */
	public int StartOSSDownCustomFile(final String name, final int nedlen, final int wid) {
		HiLog.e(wid + "", 1, 0);
		if (wid != 0) {
			mcumCounttry = 0;
		}
		if (null == name) {
			HiLog.e("", 1, 1);
			return -1;
		}
		if (mhiConfig != null) {
			HiLog.e(mhiConfig.getOSS_ENDPOINT(), 1, 0);
			HiLog.e(mhiConfig.getBUCKET_NAME(), 1, 0);
			HiLog.e(mhiConfig.getOSS_ACCESS_KEY_ID(), 1, 0);
			HiLog.e(name + "::::" + isPlayStop, 1, 0);
			if (wid != 0) {
				mhiConfig.setOSS_objectKey(name);
			}
			if ((System.currentTimeMillis() - mSaveOssGetTime) > (60 * 60 * 1000 - mSetOsstime)) {
				mhiCloudsdk.HiCloudSDKgetCloudinfo(HiPlayOSSSDK.this, mhiConfig.getOSS_UUID(), mhiCloudname, mhiCloudpwd,
						mhiCloudKey, mhiCloudSer, mhiCloudport, (short) 5);
				mOssOperation = 4;
				mOssNeedLen = nedlen;
			} else {
				if (mthreadOSSDownCustomFile != null) {
					mthreadOSSDownCustomFile.weakup();
					mthreadOSSDownCustomFile.stopThread();
					mthreadOSSDownCustomFile = null;
				}
				if (mthreadOSSDownCustomFile == null) {
					mthreadOSSDownCustomFile = new ThreadOSSDownCustom();
					if (nedlen != 0) {
						mthreadOSSDownCustomFile.SetNeedLen(nedlen);
					}
					mthreadOSSDownCustomFile.startThread();
				}
			}

		} else {
			HiLog.e("", 1, 1);
			return -2;
		}
		return 0;
	}

	/**
	 * isPlayStop also decides the stop state that the video decoder reports when it exits.
	 */
	public void StopOSSDownCustomFile() {
		isPlayStop = true;
		if (mthreadOSSDownCustomFile != null) {
			mthreadOSSDownCustomFile.weakup();
			mthreadOSSDownCustomFile.stopThread();
			mthreadOSSDownCustomFile = null;
		}
	}

	/**
	 * Every report carries the current object key so receivers can match it to a request; with no
	 * listener registered, results are dropped.
	 */
	private void setOSSData(int FType, byte[] data, int size, int Type, int audiotype, int Height, int Width, int IsIFrame) {
		if (mplayOSSfilecallback != null) {
			mplayOSSfilecallback.callbackOSSData(FType, data, size, Type, audiotype, Height, Width, IsIFrame,
					mhiConfig.getOSS_objectKey());
		}
	}

	private void setOSSReq(String uuid, int result, int ncllooudresult, int Cloudport) {
		if (mplayOSSfilecallback != null) {
			mplayOSSfilecallback.callbackOSSReq(uuid, result, ncllooudresult, Cloudport, mhiConfig.getOSS_objectKey());
		}
	}

	private void setOSSDownLoad(int FType, int curent, int totle) {
		if (mplayOSSfilecallback != null) {
			mplayOSSfilecallback.CallBackOSSDownLoad(FType, curent, totle, mhiConfig.getOSS_objectKey());
		}
	}

	private void setOSSDownLoadProgres(int ID, long uploadSize, long downsize) {
		if (mplayOSSfilecallback != null) {
			mplayOSSfilecallback.CallBackOSSDownLoadExt(ID, uploadSize, downsize, mhiConfig.getOSS_objectKey());
		}
	}

	/**
	 * Codes sent in this file: 0 or 10 when a file opens, 1 on the first shown frame, 2 per
	 * decoded frame, 5 when the monitor rejects a frame, 12 per converted frame, 21 after a seek
	 * during a download, 22 when buffering ends or the end marker is read, and 3, 4, -1 or 13, 14,
	 * -11 on decoder exit; -4, -5 and -11 also report open failures.
	 */
	private void setplaylocal(int Width, int Height, int total, long TimeStamp, int audiotype, int isstart) {
		if (mplayOSSfilecallback != null) {
			mplayOSSfilecallback.callbackplaylocalExt(Width, Height, total, saveFirstTime, TimeStamp, audiotype, isstart,
					mSaveFilepath);
		}
	}

	/**
	 * A null monitor is ignored and any previous one is kept; the stop methods clear it.
	 */
	public void setLiveShowMonitor(HiGLMonitor mHiGLMonitor) {
		if (mHiGLMonitor == null) {
			HiLog.e("", 1, 1);
			return;
		}
		mMonitor = mHiGLMonitor;
		HiLog.e("setLiveShowMonitor" + mHiGLMonitor.getWidth() + mHiGLMonitor.getHeight(), 1, 0);
	}

	/**
	 * Converts an H.264 recording into an MP4 named filename. It resets the playback flags with
	 * is2Mp4 set, opens the source, creates the encoder at the source size and starts the reader
	 * and decoders, which then write frames instead of displaying them. MP4 sources return -1; an
	 * encoder failure reports -11 and stops everything.
	 */
	public int Start2Mp4(String mSaveFilepath, String filename) {
		HiLog.e("" + mSaveFilepath, 1, 0);
		if (isOpenFile) {
			HiLog.e("", 1, 1);
			return -1;
		}
		mOssDownEnd = false;
		isOpenFile = true;
		savespeed = 0;
		saveInterval = 50;
		isPlaying = true;
		saveflag = 0;
		isSeek = false;
		isSpeed = false;
		isPlayEnd = false;
		SaveisSeek = false;
		SaveSeekTime = 0;
		is2Mp4 = true;
		isSeekend=false;
		isPlayStop = false;
		isLoading_FLAG = false;
		this.mSaveFilepath = mSaveFilepath;
		int result = 0;
		// The type comes from the last four characters; a path shorter than four characters makes
		// substring throw.
		int iend = mSaveFilepath.length();
		int istart = iend - 4;
		String filetype = mSaveFilepath.substring(istart, iend);
		HiLog.e("" + mSaveFilepath, 1, 0);
		if (filetype.equals(".avi")) {
			video_type = VIDEO_TYPE_AVI;
			result = Playlocal_OpenAVI(mSaveFilepath);
			if (result != 0) {
				isOpenFile = false;
				HiLog.e("", 1, 1);
				return result;
			}
		} else if (filetype.equals(".mp4")) {
			video_type = VIDEO_TYPE_MP4;
			result = -1;
			isOpenFile = false;
			return result;
		} else {
			// StopPlayLocal gives finished downloads a ch26x name, so such a file is treated as a
			// completed OSS file, and mOssDownEnd freezes the reader's download snapshot.
			if (mSaveFilepath.contains(".ch26x")) {
				OSSLoadFin = true;
				isOSSFile = true;
			}
			if (OSSLoadFin) {
				mOssDownEnd = true;
			}
			video_type = VIDEO_TYPE_H264;
			result = Playlocal_OpenH264(mSaveFilepath);
			if (result != 0) {
				isOpenFile = false;
				HiLog.e("", 1, 1);
				return result;
			}
		}
		mp4_handle[0] = 0;
		result = EncMp4.HIEncMp4init(mp4_handle, videowidth,
				videoheight, filename, 0);
		if (result != 0) {
			setplaylocal(videowidth, videoheight, filetime, 0, 0, -11);
			Stop2Mp4();
			HiLog.e("", 1, 1);
			return result;
		}
		HiLog.e("", 1, 0);
		saveFirstTime = GetOSSFileFirstTime();
		startThread();
		return result;
	}

	/**
	 * Stops the reader, the decoders and the playback download; the MP4 file is closed by the
	 * video decoder as it exits, under writemp4lock.
	 */
	public int Stop2Mp4() {
		isOpenFile = false;
		isPlayStop = true;
		stopThread();
		if (mthreadOSSDowndata != null) {
			mthreadOSSDowndata.weakup();
			mthreadOSSDowndata.stopThread();
			mthreadOSSDowndata = null;
		}
		HiLog.e("", 1, 0);
		mMonitor = null;
		video_type = -1;
		return 0;
	}

	/**
	 * Returns the third value that HiH264FindIFrameOSS fills for time -1; callers store it as
	 * saveFirstTime.
	 */
	public long GetOSSFileFirstTime() {
		long[] ftimestamp = new long[3];
		PlayLocalFile.HiH264FindIFrameOSS(-1, ftimestamp);
		return ftimestamp[2];
	}

	/**
	 * Reads a file's duration without playing it: it opens a reader, fills the info array, closes
	 * the reader and returns the duration, dividing MP4 durations by 1000 and using others as
	 * given. isOpenFile is held only during the probe, so the call fails with -1 while playback is
	 * open.
	 */
	public int GetFileTime(String mSaveFilepath) {
		if (isOpenFile) {
			HiLog.e("", 1, 1);
			return -1;
		}
		isOpenFile = true;
		HiLog.e("" + mSaveFilepath, 1, 0);
		int result = 0;
		int iend = mSaveFilepath.length();
		int istart = iend - 4;
		int[] mvideoinfo = new int[7];
		// Pre-filled so that audiotype stays -1 when slot 4 is not filled by the reader.
		mvideoinfo[4] = -1;
		String filetype = mSaveFilepath.substring(istart, iend);
		if (filetype.equals(".avi")) {
			video_type = VIDEO_TYPE_AVI;
			result = PlayLocalFile.HiAVICreateReader(mSaveFilepath);
			if (result != 0) {
				isOpenFile = false;
				HiLog.e("", 1, 1);
				return result;
			}
			result = PlayLocalFile.HiAVIGetInfo(mSaveFilepath,
					mvideoinfo);
			PlayLocalFile.HiAVIDestroyReader();
			if (result != 0) {
				isOpenFile = false;
				HiLog.e("", 1, 1);
				return result;
			}
		} else if (filetype.equals(".mp4")) {
			video_type = VIDEO_TYPE_MP4;
			result = EncMp4.HIEncMp4CreateReader2(mSaveFilepath,
					mvideoinfo);
			EncMp4.HIEncMp4DestroyReader2();
			if (result != 0) {
				isOpenFile = false;
				return result;
			}
		} else {
			video_type = VIDEO_TYPE_H264;
			result = PlayLocalFile.HiH264CreateReaderOSS(mSaveFilepath);
			if (result != 0) {
				isOpenFile = false;
				HiLog.e("", 1, 1);
				return result;
			}
			result = PlayLocalFile.HiH264GetInfoOSSExt(mSaveFilepath,
					mvideoinfo);
			PlayLocalFile.HiH264DestroyReaderOSS();
			if (result != 0) {
				isOpenFile = false;
				HiLog.e("", 1, 1);
				return result;
			}
		}
		videowidth = mvideoinfo[0];
		videoheight = mvideoinfo[1];
		if (filetype.equals(".mp4")) {
			filetime = mvideoinfo[2] / 1000;
		} else {
			filetime = mvideoinfo[2];
		}
		audiotype = mvideoinfo[4];
		// Slot 3 is used as a per-second rate: 25 gives 40 ms per frame, and 0 falls back to 1000
		// so there is no division by zero.
		if (mvideoinfo[3] != 0) {
			s32SecPerFrame = 1000 / mvideoinfo[3];
		} else {
			s32SecPerFrame = 1000;
		}
		HiLog.e(videowidth + ":::" + videoheight + ":::" + filetime + ":::"
				+ mvideoinfo[3] + ":::" + audiotype + ":::" + mvideoinfo[5], 1, 0);
		isOpenFile = false;
		return filetime;
	}

	/**
	 * Opens a recording for on-screen playback and starts the reader and decoders. It resets every
	 * playback flag, mFirstTime and the flush marker, dispatches on the file suffix and stores the
	 * first I-frame time. Returns 0 or the opener's error, and -1 if a file is already open.
	 */
	public int StartPlayLocal(String mSaveFilepath) {
		if (isOpenFile) {
			HiLog.e("", 1, 1);
			return -1;
		}
		mOssDownEnd = false;
		isOpenFile = true;
		savespeed = 0;
		saveInterval = 50;
		isPlaying = true;
		saveflag = 0;
		isSeek = false;
		isSpeed = false;
		isPlayEnd = false;
		SaveisSeek = false;
		SaveSeekTime = 0;
		is2Mp4 = false;
		isSeekend=false;
		isPlayStop = false;
		this.mSaveFilepath = mSaveFilepath;
		subtime = 0;
		mFirstTime = 0;
		isqueueenpty = false;
		HiLog.e(isOSSFile + "::::" + mSaveFilepath, 1, 0);
		int iend = mSaveFilepath.length();
		int istart = iend - 4;
		String filetype = mSaveFilepath.substring(istart, iend);
		int result = 0;
		if (filetype.equals(".avi")) {
			video_type = VIDEO_TYPE_AVI;
			result = Playlocal_OpenAVI(mSaveFilepath);
			if (result != 0) {
				isOpenFile = false;
				HiLog.e("", 1, 1);
				return result;
			}
		} else if (filetype.equals(".mp4")) {
			video_type = VIDEO_TYPE_MP4;
			result = Playlocal_OpenMp4(mSaveFilepath);
			if (result != 0) {
				isOpenFile = false;
				HiLog.e("", 1, 1);
				return result;
			}
		} else {
			if (mSaveFilepath.contains(".ch26x")) {
				OSSLoadFin = true;
				isOSSFile = true;
			}
			if (OSSLoadFin) {
				mOssDownEnd = true;
			}
			video_type = VIDEO_TYPE_H264;
			result = Playlocal_OpenH264(mSaveFilepath);
			if (result != 0) {
				isOpenFile = false;
				HiLog.e("", 1, 1);
				return result;
			}
		}
		HiLog.e(video_type + "", 1, 0);
		saveFirstTime = GetOSSFileFirstTime();
		startThread();
		return result;
	}

	/**
	 * As StartPlayLocal, but a positive firstTime becomes the base for subtime instead of the
	 * first decoded frame's timestamp.
	 */
	public int StartPlayLocalExt(String mSaveFilepath, int firstTime) {
		if (isOpenFile) {
			HiLog.e("", 1, 1);
			return -1;
		}
		mOssDownEnd = false;
		isOpenFile = true;
		savespeed = 0;
		saveInterval = 50;
		isPlaying = true;
		saveflag = 0;
		isSeek = false;
		isSpeed = false;
		isPlayEnd = false;
		SaveisSeek = false;
		SaveSeekTime = 0;
		is2Mp4 = false;
		isSeekend=false;
		isPlayStop = false;
		this.mSaveFilepath = mSaveFilepath;
		subtime = 0;
		isqueueenpty = false;
		if (firstTime <= 0) {
			mFirstTime = 0;
		} else {
			mFirstTime = firstTime;
		}
		HiLog.e(isOSSFile + "::::" + mSaveFilepath, 1, 0);
		int iend = mSaveFilepath.length();
		int istart = iend - 4;
		String filetype = mSaveFilepath.substring(istart, iend);
		int result = 0;
		if (filetype.equals(".avi")) {
			video_type = VIDEO_TYPE_AVI;
			result = Playlocal_OpenAVI(mSaveFilepath);
			if (result != 0) {
				isOpenFile = false;
				HiLog.e("", 1, 1);
				return result;
			}
		} else if (filetype.equals(".mp4")) {
			video_type = VIDEO_TYPE_MP4;
			result = Playlocal_OpenMp4(mSaveFilepath);
			if (result != 0) {
				isOpenFile = false;
				HiLog.e("", 1, 1);
				return result;
			}
		} else {
			if (mSaveFilepath.contains(".ch26x")) {
				OSSLoadFin = true;
				isOSSFile = true;
			}
			if (OSSLoadFin) {
				mOssDownEnd = true;
			}
			video_type = VIDEO_TYPE_H264;
			result = Playlocal_OpenH264(mSaveFilepath);
			if (result != 0) {
				isOpenFile = false;
				HiLog.e("", 1, 1);
				return result;
			}
		}
		HiLog.e(video_type + "", 1, 0);
		saveFirstTime = GetOSSFileFirstTime();
		startThread();
		return result;
	}

	/**
	 * As StartPlayLocal, but a positive time queues a seek that the reader performs before its
	 * first frame; subtime and mFirstTime keep their earlier values.
	 */
	public int StartPlayLocalTime(String mSaveFilepath, int time) {
		if (isOpenFile) {
			HiLog.e("", 1, 1);
			return -1;
		}
		mOssDownEnd = false;
		isOpenFile = true;
		savespeed = 0;
		saveInterval = 50;
		isPlaying = true;
		saveflag = 0;
		isSeek = false;
		isSpeed = false;
		isPlayEnd = false;
		SaveisSeek = false;
		SaveSeekTime = 0;
		is2Mp4 = false;
		isSeekend=false;
		isPlayStop = false;
		this.mSaveFilepath = mSaveFilepath;
		isqueueenpty = false;
		if (time > 0) {
			SaveSeekTime = time;
			SaveisSeek = true;
		}
		HiLog.e(isOSSFile + "::::" + mSaveFilepath + ":::::" + time, 1, 0);
		int iend = mSaveFilepath.length();
		int istart = iend - 4;
		String filetype = mSaveFilepath.substring(istart, iend);
		int result = 0;
		if (filetype.equals(".avi")) {
			video_type = VIDEO_TYPE_AVI;
			result = Playlocal_OpenAVI(mSaveFilepath);
			if (result != 0) {
				isOpenFile = false;
				HiLog.e("", 1, 1);
				return result;
			}
		} else if (filetype.equals(".mp4")) {
			video_type = VIDEO_TYPE_MP4;
			result = Playlocal_OpenMp4(mSaveFilepath);
			if (result != 0) {
				isOpenFile = false;
				HiLog.e("", 1, 1);
				return result;
			}
		} else {
			if (mSaveFilepath.contains(".ch26x")) {
				OSSLoadFin = true;
				isOSSFile = true;
			}
			if (OSSLoadFin) {
				mOssDownEnd = true;
			}
			video_type = VIDEO_TYPE_H264;
			result = Playlocal_OpenH264(mSaveFilepath);
			if (result != 0) {
				isOpenFile = false;
				HiLog.e("", 1, 1);
				return result;
			}
		}
		HiLog.e(video_type + "", 1, 0);
		saveFirstTime = GetOSSFileFirstTime();
		startThread();
		return result;
	}

	/**
	 * Combines the queued seek of StartPlayLocalTime with the firstTime base of StartPlayLocalExt.
	 */
	public int StartPlayLocalTimeExt(String mSaveFilepath, int Time, int firstTime) {
		if (isOpenFile) {
			HiLog.e("", 1, 1);
			return -1;
		}
		mOssDownEnd = false;
		isOpenFile = true;
		savespeed = 0;
		saveInterval = 50;
		isPlaying = true;
		saveflag = 0;
		isSeek = false;
		isSpeed = false;
		isPlayEnd = false;
		SaveisSeek = false;
		SaveSeekTime = 0;
		is2Mp4 = false;
		isSeekend=false;
		isPlayStop = false;
		this.mSaveFilepath = mSaveFilepath;
		isqueueenpty = false;
		if (Time > 0) {
			SaveSeekTime = Time;
			SaveisSeek = true;
		}
		if (firstTime <= 0) {
			mFirstTime = 0;
		} else {
			mFirstTime = firstTime;
		}
		HiLog.e(isOSSFile + "::::" + mSaveFilepath + ":::::" + Time, 1, 0);
		int iend = mSaveFilepath.length();
		int istart = iend - 4;
		String filetype = mSaveFilepath.substring(istart, iend);
		int result = 0;
		if (filetype.equals(".avi")) {
			video_type = VIDEO_TYPE_AVI;
			result = Playlocal_OpenAVI(mSaveFilepath);
			if (result != 0) {
				isOpenFile = false;
				HiLog.e("", 1, 1);
				return result;
			}
		} else if (filetype.equals(".mp4")) {
			video_type = VIDEO_TYPE_MP4;
			result = Playlocal_OpenMp4(mSaveFilepath);
			if (result != 0) {
				isOpenFile = false;
				HiLog.e("", 1, 1);
				return result;
			}
		} else {
			if (mSaveFilepath.contains(".ch26x")) {
				OSSLoadFin = true;
				isOSSFile = true;
			}
			if (OSSLoadFin) {
				mOssDownEnd = true;
			}
			video_type = VIDEO_TYPE_H264;
			result = Playlocal_OpenH264(mSaveFilepath);
			if (result != 0) {
				isOpenFile = false;
				HiLog.e("", 1, 1);
				return result;
			}
		}
		HiLog.e(video_type + "", 1, 0);
		saveFirstTime = GetOSSFileFirstTime();
		startThread();
		return result;
	}

	/**
	 * Stops the manage, playback-download, time and file-list threads and clears mOssThreadExit,
	 * so a new download can start at once. A local file is deleted when saveOssLoadLen differs
	 * from mOssFilesize, meaning the download is incomplete. Always returns 1.
	 */
	public int StopDownOSS() {
		HiLog.e("StopDownOSS", 1, 0);
		mOssThreadExit=false;
		if (mthreadmanageoss != null) {
			mthreadmanageoss.weakup();
			mthreadmanageoss.stopThread();
			mthreadmanageoss = null;
		}
		
		if (mthreadOSSDowndata != null) {
			mthreadOSSDowndata.weakup();
			mthreadOSSDowndata.stopThread();
			mthreadOSSDowndata = null;
		}
		if (mthreadOSSDownFileTime != null) {
			mthreadOSSDownFileTime.weakup();
			mthreadOSSDownFileTime.stopThread();
			mthreadOSSDownFileTime = null;
		}
		if (mthreadOSSDownFileList != null) {
			mthreadOSSDownFileList.weakup();
			mthreadOSSDownFileList.stopThread();
			mthreadOSSDownFileList = null;
		}
		HiLog.e(saveOssLoadLen + "::::" + mOssFilesize, 1, 0);
		if (isOSSFile && localfilepathoss != null && saveOssLoadLen != mOssFilesize) {
			delFile(localfilepathoss);
		}
		return 1;
	}

	/**
	 * Stops the reader and decoders. If the whole object was downloaded, it renames the local file
	 * so its name contains ch26x in place of rec, or else in place of hx; such names are later
	 * opened as finished downloads.
	 */
	public int StopPlayLocal() {
		HiLog.e(isOSSFile + "", 1, 0);
		mOssDownEnd = false;
		isOpenFile = false;
		isPlayStop = true;
		stopThread();
		HiLog.e(video_type + "", 1, 0);
		mMonitor = null;
		int result = 0;
		if (isOSSFile && localfilepathoss != null && saveOssLoadLen == mOssFilesize) {
			if (new File(localfilepathoss).getName().contains("rec")) {
				renameFile(localfilepathoss, replaceInFileName(localfilepathoss, "rec", "ch26x"));
			} else {
				renameFile(localfilepathoss, replaceInFileName(localfilepathoss, "hx", "ch26x"));
			}
		}
		HiLog.e(result + "", 1, 0);
		video_type = -1;
		// The queues are dropped so the next open creates fresh ones.
		mossVideoFrameQueue = null;
		mossAudioFrameQueue = null;
		return 0;
	}

	/**
	 * Converts the decoder's last YUV frame into an RGB_565 bitmap at the current video size;
	 * returns null with no playback decoder, no frame buffer, or a size outside 1..5000.
	 */
	public Bitmap getSnapshot() {
		HiLog.e("saveSnapshot", 1, 0);
		if (mThreadDecodeVideoCloud == null) {
			HiLog.e("", 1, 1);
			return null;
		}
		byte[] mheigthyuvbuffer = mThreadDecodeVideoCloud.getYuvBuffer();
		if (mheigthyuvbuffer == null) {
			HiLog.e("", 1, 1);
			return null;
		}
		int m_width = videowidth;
		int m_heigth = videoheight;
		byte[] mbuffer = null;
		Bitmap mBitmap = null;
		if (m_width > 0 && m_heigth > 0 && m_width <= 5000 && m_heigth <= 5000) {
			HiLog.e("getSnapshot:" + m_width + "heigth:" + m_heigth, 1, 0);
			// Allocates 3 bytes per pixel, more than the 2 that RGB_565 copies: 1280x720 gives
			// 2764800 bytes, of which 1843200 are used.
			mbuffer = Packet.MallocByte(m_width * m_heigth * 3);
			if (null == mbuffer) {
				return null;
			}
			HiLog.e("getSnapshot:" + m_width + "heigth:" + m_heigth, 1, 0);
			HiCoderBitmap.YUVToRGB565(mheigthyuvbuffer, m_width, m_heigth, mbuffer);
			HiLog.e("getSnapshot:" + m_width + "heigth:" + m_heigth, 1, 0);
			ByteBuffer buf = ByteBuffer.wrap(mbuffer);
			mBitmap = Bitmap.createBitmap(m_width, m_heigth, Bitmap.Config.RGB_565);
			if (buf != null) {
				mBitmap.copyPixelsFromBuffer(buf);
			}

		} else {
			HiLog.e("", 1, 1);
		}
		return mBitmap;
	}

	/**
	 * A reader thread is started when none exists; otherwise the existing object is marked running
	 * and DoReadOSS264File is called with it directly on the calling thread. OSS files use the
	 * cloud decoder threads and other files the local ones.
	 */
	private void startThread() {
		if (null == threadPlayLocal) {
			threadPlayLocal = new ThreadPlayLocal();
			threadPlayLocal.startThread();
		} else {
			threadPlayLocal.isRunning = true;
			DoReadOSS264File(threadPlayLocal);
		}
		HiLog.e("", 1, 0);
		if (!isOSSFile) {
			if (null == threadDecodeVideo) {
				threadDecodeVideo = new ThreadDecodeVideo();
				threadDecodeVideo.startThread();
			}
			HiLog.e("", 1, 0);
			if (null == threadDecodeAudio) {
				threadDecodeAudio = new ThreadDecodeAudio();
				threadDecodeAudio.startThread();
			}
		} else {
			startPlaybackThread();
		}
	}

	/**
	 * Stops the reader before the decoders, then empties both queues.
	 */
	private void stopThread() {
		HiLog.e("", 1, 0);
		if (null != threadPlayLocal) {
			threadPlayLocal.weakup();
			threadPlayLocal.stopThread();
			threadPlayLocal = null;
		}
		if (!isOSSFile) {
			if (null != threadDecodeVideo) {
				threadDecodeVideo.stopThread();
				threadDecodeVideo = null;
			}
			if (null != threadDecodeAudio) {
				threadDecodeAudio.stopThread();
				threadDecodeAudio = null;
			}
		} else {
			stopPlaybackThread();
		}
		HiLog.e("", 1, 0);
		if (mossVideoFrameQueue != null) {
			mossVideoFrameQueue.removeAll();
		}
		HiLog.e("", 1, 0);
		if (mossAudioFrameQueue != null) {
			mossAudioFrameQueue.removeAll();
		}
		HiLog.e("", 1, 0);
	}

	private int Playlocal_OpenAVI(String filename) {
		return 1;
	}

	private int Playlocal_CloseAVI() {
		return PlayLocalFile.HiAVIDestroyReader();
	}

	/**
	 * Opens the H.264 reader and reads seven ints; the log labels them width, height, duration,
	 * rate, audio type and video type. It then reports state 0, or 10 when converting, and copies
	 * the values into the shared fields. The reader is closed again if the info call fails.
	 */
	private int Playlocal_OpenH264(String filename) {
		int result = 0;
		int[] VideoInfo = new int[7];
		result = PlayLocalFile.HiH264CreateReaderOSS(filename);
		if (result != 0) {
			HiLog.e("", 1, 1);
			return result;
		}
		result = PlayLocalFile.HiH264GetInfoOSSExt(filename, VideoInfo);
		if (result != 0) {
			HiLog.e("", 1, 1);
			Playlocal_CloseH264();
			return result;
		}
		HiLog.e("sWidth:" + VideoInfo[0] + "::sHeight:" + VideoInfo[1] + "::sTime:" + VideoInfo[2] + "::dwRate:" + VideoInfo[3]
				+ "::sAudioType:" + VideoInfo[4] + "::sVideoType:" + VideoInfo[5], 1, 0);
		if (!is2Mp4) {
			setplaylocal(VideoInfo[0], VideoInfo[1], VideoInfo[2], 0, VideoInfo[4], 0);
		} else {
			setplaylocal(VideoInfo[0], VideoInfo[1], VideoInfo[2], 0, VideoInfo[4], 10);
		}

		videowidth = VideoInfo[0];
		videoheight = VideoInfo[1];
		filetime = VideoInfo[2];
		audiotype = VideoInfo[4];
		// Only 5 selects the type-5 decoder path; any other value is treated as 4.
		if (VideoInfo[5] == 5) {
			videotype = 5;
		} else {
			videotype = 4;
		}
		// Queues persist across opens until StopPlayLocal drops them; for OSS files setmSize is
		// given 100 for video and 200 for audio.
		if (null == mossVideoFrameQueue) {
			mossVideoFrameQueue = new FrameQueue();
		}
		if (null == mossAudioFrameQueue) {
			mossAudioFrameQueue = new FrameQueue();
		}
		if (isOSSFile) {
			isDisplayFrist = false;
			if (mossVideoFrameQueue != null) {
				mossVideoFrameQueue.setmSize(100);
			}
			if (mossAudioFrameQueue != null) {
				mossAudioFrameQueue.setmSize(200);
			}
		}

		maxlen = HiSystemValue.Max_getbufsize(videowidth);
		return result;
	}

	private int Playlocal_CloseH264() {
		return PlayLocalFile.HiH264DestroyReaderOSS();
	}

	/**
	 * Opens an MP4 reader and reports its duration divided by 1000; unlike the H.264 opener, it
	 * always replaces both queues.
	 */
	private int Playlocal_OpenMp4(String filename) {
		int result = 0;
		int[] VideoInfo = new int[6];
		result = EncMp4.HIEncMp4CreateReader2(filename, VideoInfo);
		if (result != 0) {
			HiLog.e("", 1, 1);
			return result;
		}
		HiLog.e(VideoInfo[0] + ":::" + VideoInfo[1] + ":::" + VideoInfo[2] + ":::" + VideoInfo[3] + ":::" + VideoInfo[4] + ":::"
				+ VideoInfo[5], 1, 0);
		setplaylocal(VideoInfo[0], VideoInfo[1], VideoInfo[2] / 1000, 0, VideoInfo[4], 0);

		videowidth = VideoInfo[0];
		videoheight = VideoInfo[1];
		filetime = VideoInfo[2] / 1000;
		if (VideoInfo[3] == 5) {
			videotype = 5;
		} else {
			videotype = 4;
		}
		mossVideoFrameQueue = new FrameQueue();
		mossAudioFrameQueue = new FrameQueue();
		maxlen = HiSystemValue.Max_getbufsize(videowidth);
		return result;
	}

	private int Playlocal_CloseMp4() {
		return EncMp4.HIEncMp4DestroyReader2();
	}

	/**
	 * Records a seek for the reader loop. Equality operators group left to right, so the first
	 * test is (true == isSeekend) != isSeekt, which equals isSeekend != isSeekt: the queues are
	 * flushed and isqueueenpty is set only when the seeking state changes. isSeek takes isSeekt
	 * only when no seek is pending.
	 */
	public int PlayLocal_Seek(int time, boolean isSeekt) {
		HiLog.e("::::" + time, 1, 0);
		if (true == isSeekend!=isSeekt) {
			if (mossAudioFrameQueue != null) {
				mossAudioFrameQueue.removeAll();
			}
			if (mossVideoFrameQueue != null) {
				mossVideoFrameQueue.removeAll();
			}
			isqueueenpty = true;
		}
		if (false == isSeek) {
			isSeek = isSeekt;
		}
		isSeekend=isSeekt;
		synchronized (this) {
			SaveSeekTime = time;
			SaveisSeek = true;
		}
		HiLog.e("PlayLocal_Seek:" + time + ":OSSLoadFin:" + OSSLoadFin + ":seeking:" + isSeekt, 1, 0);
		return 0;
	}

	/**
	 * Changes the playback speed. The queues are flushed and a seek to the current second is
	 * issued when moving from below 3 to above 2, or when returning to 0 from any speed; 1 to 5
	 * flushes, while 5 to 7 or 0 to 1 does not. isSpeed then makes save2Queue wait for a key
	 * frame, and a t of 0 keeps the old interval.
	 */
	public void PlayLocal_Speed(int speed, int t) {
		HiLog.e(speed + ":::" + t + "::::" + savespeed + "::::" + subtime, 1, 0);
		if (savespeed == 0 && speed > 2 || savespeed > 0 && speed == 0 || savespeed < 3 && speed > 2) {
			isSpeed = true;
			if (mossAudioFrameQueue != null) {
				mossAudioFrameQueue.removeAll();
			}
			if (mossVideoFrameQueue != null) {
				mossVideoFrameQueue.removeAll();
			}
			PlayLocal_Seek(subtime, false);
		}
		if (t != 0) {
			saveInterval = t;
		}
		savespeed = speed;

	}

	public void PlayLocal_pause() {
		isPlaying = false;
	}

	public void PlayLocal_Resume() {
		isPlaying = true;
	}

	/**
	 * 1 allows mode 1 for H.264 decoding; DoDecodeVideo turns any other value into 0.
	 */
	public void SetDecodeVideoType(int type) {
		DecodeVideoType = type;
	}

	/**
	 * Fast-forward pacing for speeds 3..20. The sleep is saveInterval times a factor that falls
	 * from 17 at speed 3 to 1 at speed 19, minus the time already used. Speed 20 does not sleep,
	 * and other values sleep 50 ms.
	 */
	private void DecodeSleep(HiThread thread, int usedtime) {
		// With saveInterval 50 at speed 10 the target is 500 ms, so a frame that took 120 ms
		// sleeps 380 ms; a frame that already took longer than the target gets no sleep.
		switch (savespeed) {
		case 3:
			if (saveInterval * 17 > usedtime) {
				thread.sleep(saveInterval * 17 - usedtime);
			}
			break;
		case 4:
			if (saveInterval * 16 > usedtime) {
				thread.sleep(saveInterval * 16 - usedtime);
			}
			break;
		case 5:
			if (saveInterval * 15 > usedtime) {
				thread.sleep(saveInterval * 15 - usedtime);
			}
			break;
		case 6:
			if (saveInterval * 14 > usedtime) {
				thread.sleep(saveInterval * 14 - usedtime);
			}
			break;
		case 7:
			if (saveInterval * 13 > usedtime) {
				thread.sleep(saveInterval * 13 - usedtime);
			}
			break;
		case 8:
			if (saveInterval * 12 > usedtime) {
				thread.sleep(saveInterval * 12 - usedtime);
			}
			break;
		case 9:
			if (saveInterval * 11 > usedtime) {
				thread.sleep(saveInterval * 11 - usedtime);
			}
			break;
		case 10:
			if (saveInterval * 10 > usedtime) {
				thread.sleep(saveInterval * 10 - usedtime);
			}
			break;
		case 11:
			if (saveInterval * 9 > usedtime) {
				thread.sleep(saveInterval * 9 - usedtime);
			}
			break;
		case 12:
			if (saveInterval * 8 > usedtime) {
				thread.sleep(saveInterval * 8 - usedtime);
			}
			break;
		case 13:
			if (saveInterval * 7 > usedtime) {
				thread.sleep(saveInterval * 7 - usedtime);
			}
			break;
		case 14:
			if (saveInterval * 6 > usedtime) {
				thread.sleep(saveInterval * 6 - usedtime);
			}
			break;
		case 15:
			if (saveInterval * 5 > usedtime) {
				thread.sleep(saveInterval * 5 - usedtime);
			}
			break;
		case 16:
			if (saveInterval * 4 > usedtime) {
				thread.sleep(saveInterval * 4 - usedtime);
			}
			break;
		case 17:
			if (saveInterval * 3 > usedtime) {
				thread.sleep(saveInterval * 3 - usedtime);
			}
			break;
		case 19:
			if (saveInterval > usedtime) {
				thread.sleep(saveInterval - usedtime);
			}
			break;
		case 18:
			if (saveInterval * 2 > usedtime) {
				thread.sleep(saveInterval * 2 - usedtime);
			}
			break;
		case 20:
			break;
		default:
			thread.sleep(50);
			break;
		}
	}

	/**
	 * Puts the header from HI_P2P_S_AVFrame.parseContent in front of the stream data and queues
	 * the result. Video is queued only while the thread runs and play is not paused. During a
	 * pending seek or speed change, frames are dropped until one has FrameFlag 1; that frame is
	 * queued and clears the flag. Audio is queued only at speed 0 and with no seek pending.
	 */
	private void save2Queue(byte[] frameInfo, byte[] streamdata, int nSize, int frameType, int encodeType, int resolution,
			int FrameFlag, Boolean isrun) {
		byte[] info = VelreViaDefines.HI_P2P_S_AVFrame.parseContent(encodeType, nSize, resolution, FrameFlag);
		// Reassigning the parameter does not change the caller's array, so a frame that does not
		// fit allocates again on each such call.
		if (frameInfo.length < info.length + nSize) {
			frameInfo = new byte[info.length + nSize];
		}
		System.arraycopy(info, 0, frameInfo, 0, info.length);
		System.arraycopy(streamdata, 0, frameInfo, info.length, nSize);
		FrameData frameData = new FrameData(frameInfo, nSize + info.length);
		if (frameType == 1 || frameType == 1180063816) {
			if (null != mossVideoFrameQueue && isrun && isPlaying) {
				if (isSeek || isSpeed) {
					if (isSeek) {
						if (FrameFlag == 1) {
							mossVideoFrameQueue.addLast(frameData);
							isSeek = false;
						}
					} else {
						if (FrameFlag == 1) {
							isSpeed = false;
							mossVideoFrameQueue.addLast(frameData);
						}
					}
				} else {
					mossVideoFrameQueue.addLast(frameData);
				}
			}
		} else {
			if (!isSeek && savespeed == 0 && null != mossAudioFrameQueue && isrun && isPlaying) {
				mossAudioFrameQueue.addLast(frameData);
			}
		}
		
	}

	/**
	 * Sets the OSS queue limits and starts the cloud decoders; an existing decoder object is
	 * instead run directly on the calling thread, as the reader is in startThread.
	 */
	private void startPlaybackThread() {
		// Cleared so the video decoder does not pause on the buffering flag until a new first
		// picture is decoded.
		isDisplayFrist = false;
		if (mossVideoFrameQueue != null) {
			mossVideoFrameQueue.setmSize(100);
		}
		if (mossAudioFrameQueue != null) {
			mossAudioFrameQueue.setmSize(200);
		}
		if (mThreadDecodeAudioCloud == null) {
			mThreadDecodeAudioCloud = new ThreadDecodeAudioCloud();
			mThreadDecodeAudioCloud.startThread();
		} else {
			mThreadDecodeAudioCloud.isRunning = true;
			DoDecodeAudio(mThreadDecodeAudioCloud);
		}
		if (mThreadDecodeVideoCloud == null) {
			mThreadDecodeVideoCloud = new ThreadDecodeVideoCloud();
			mThreadDecodeVideoCloud.startThread();
		} else {
			mThreadDecodeVideoCloud.isRunning = true;
			DoDecodeVideo(mThreadDecodeVideoCloud);
		}
	}

	/**
	 * Both references are cleared even when a thread was absent, so the next start creates new
	 * threads.
	 */
	private void stopPlaybackThread() {
		HiLog.e("stopPlaybackThread", 1, 0);
		if (mThreadDecodeVideoCloud != null) {
			mThreadDecodeVideoCloud.weakup();
			mThreadDecodeVideoCloud.stopThread();
		}
		if (mThreadDecodeAudioCloud != null) {
			mThreadDecodeAudioCloud.weakup();
			mThreadDecodeAudioCloud.stopThread();
		}
		mThreadDecodeVideoCloud = null;
		mThreadDecodeAudioCloud = null;
		HiLog.e("stopPlaybackThread", 1, 0);
	}

	/**
	 * Maps a seek time onto the queue of pending download ranges. If the range found contains the
	 * time, say [100,200) for 150, it is replaced by a range from 100 to 150, and 150 is returned;
	 * a range starting later, found for 50, moves the seek to 100; a range ending at or before the
	 * time returns -1. With an empty queue and a time past SaveOssLoad, a range from SaveOssLoad
	 * to the time is queued and -1 is returned.
	 */
	private int JudgmentSeek(int seektime) {
		HiLog.e("JudgmentSeek:" + seektime, 1, 0);
		int ret = -1;
		if (mOssFrameQueue != null && mOssFrameQueue.getCount() > 0) {
			Oss2File file = mOssFrameQueue.Findindexdata(seektime, 0);
			if (file != null) {
				if (file.head.u32Start <= seektime && file.head.u32End > seektime) {
					mOssFrameQueue.removeindexdata(file);
					byte[] content = VelreViaDefines.HI_Oss_DownLoad2File.parseContent(file.head.u32Start, seektime);
					mOssFrameQueue.addLast(new Oss2File(content));
				} else {
					if (file.head.u32Start <= seektime) {
						return ret;
					}
					seektime = file.head.u32Start;
				}
				ret = seektime;
			}
		} else if (seektime > SaveOssLoad) {
			byte[] content = VelreViaDefines.HI_Oss_DownLoad2File.parseContent(SaveOssLoad, seektime);
			mOssFrameQueue.addLast(new Oss2File(content));
		}
		return ret;
	}

	/**
	 * Fetches the object in three ranges through OSSDownsync: bytes 0..19 as the header, the last
	 * 12304 bytes as the tail, then the middle from offset 20. For a 100000-byte object the tail
	 * is 87696..99999 and the middle is 20..87695; together 20 + 12304 + 87676 = 100000, which
	 * sets OSSLoadFin. Each range uses its own message base (25344, 25600, 25856), so failures are
	 * reported per phase.
	 */
	private class ThreadOSSDown extends HiThread {

		int ret;
		int len = 0;
		int readlen = 0;
		int seek = 0;
		int needlen = 20;
		byte[] bufferhxend = new byte[10240];
		byte[] bufferhxhead = new byte[needlen];
		byte[] buf = new byte[needlen];
		long Firtime = System.currentTimeMillis();
		long savetime = 0;
		int msgwhat = 25344;

		@Override
		public void run() {
			// 下载播放: 先取文件头, 再取文件尾, 最后取中间数据
			HiLog.e("======== ThreadOSSDown  st ========" + localfilepathoss + "dddd" + mOssThreadExit, 1, 0);
			// Set before any work so that ThreadManageOSS holds back a second download; every exit
			// below clears it except the IOException path, where the handler clears it when the
			// posted message arrives.
			mOssThreadExit=true;
			InputStream in = null;
			try {
				ret = PlayLocalFile.HiH264CreateWriteOSS(localfilepathoss);
				HiLog.e("HiH264CreateWriteOSS" + ret, 1, 0);
				setOSSDownLoad(0, saveOssLoadLen, mOssFilesize);
				in = mhiCloud.OSSDownsync(mhiConfig, 0, needlen - 1, handler, msgwhat);
				if (in != null) {
					while (isRunning) {
						if ((len = in.read(bufferhxhead)) == -1) {
							HiLog.e(isPlayEnd + "::::" + isPlayossEnd + "::::" + isPlayStop, 1, 0);
							break;
						}
						// Reassembles 20-byte headers from reads of any length: with 10 bytes held
						// and 15 read, 10 of them complete the header, it is parsed, and the other
						// 5 start the next header.
						if (readlen + len <= needlen) {
							System.arraycopy(bufferhxhead, 0, buf, readlen, len);
							readlen += len;
						} else {
							System.arraycopy(bufferhxhead, 0, buf, readlen, needlen - readlen);
							parserecdata(buf, 2);
							System.arraycopy(bufferhxhead, needlen - readlen, buf, 0, len - (needlen - readlen));
							readlen = len - (needlen - readlen);
						}
						if (readlen == needlen) {
							parserecdata(buf, 2);
							readlen = 0;
						}

					}
				} else {
					HiLog.e("", 1, 1);
					Message msg = Message.obtain();
					// base+3 reports a missing stream; the local writer is closed and the busy
					// flag cleared before returning.
					msg.what = msgwhat + 3;
					handler.sendMessage(msg);
					PlayLocalFile.HiH264DestroyWriteOSS();
					mOssThreadExit=false;
					return;
				}
				closeQuietly(in);
				// The tail starts 12304 bytes (12288 + 16) before the end of the object and is
				// written at that same offset in the local file.
				seek = mOssFilesize - 12288 - 16;
				HiLog.e(seek + "::" + mOssFilesize, 1, 0);
				// The header counts as written because parserecdata has already stored its 20
				// bytes.
				saveOssLoadLen += 20;
				msgwhat = 25600;
				Firtime = System.currentTimeMillis();
				in = mhiCloud.OSSDownsync(mhiConfig, mOssFilesize - 12288 - 16, mOssFilesize - 1, handler, msgwhat);
				if (in != null) {
					while (isRunning) {
						if ((len = in.read(bufferhxend)) == -1) {
							HiLog.e(isPlayEnd + "::::" + isPlayossEnd + "::::" + isPlayStop, 1, 0);
							break;
						}
						ret = PlayLocalFile.HiH264WriteOSS(bufferhxend, len, seek);
						if (ret != 0) {
							HiLog.e("HiH264WriteOSS  error ", 1, 1);
						}
						// Only the first write of a range gets an explicit offset; later writes
						// pass 0.
						if (seek != 0) {
							seek = 0;
						}
						saveOssLoadLen += len;
						setOSSDownLoad(1, saveOssLoadLen, mOssFilesize);
					}
				} else {
					HiLog.e("", 1, 1);
					Message msg = Message.obtain();
					msg.what = msgwhat + 3;
					HiPlayOSSSDK.this.handler.sendMessage(msg);
					PlayLocalFile.HiH264DestroyWriteOSS();
					mOssThreadExit=false;
					return;
				}
				closeQuietly(in);
				// 20 header bytes plus 12304 tail bytes make 12324, so this holds only when both
				// earlier ranges arrived in full.
				if (saveOssLoadLen == 12324) {
					isOssreadHead_end = true;
				}
				HiLog.e("下载头尾" + mOssFilesize + "::" + mOssLoadEn, 1, 0);
				// Only then does the middle range get bounds and FType 4 get reported; otherwise
				// mOssLoadSt and mOssLoadEn keep the zeros that ThreadManageOSS set.
				if (isOssreadHead_end) {
					saveOssLoadLen = 12324;
					mOssLoadEn = mOssFilesize - 12288 - 16 - 1;
					mOssLoadSt = 20;
					setOSSData(4, new byte[1], 1, 1, 1, 1, 1, 1);
				}
				seek = 20;
				// SaveOssLoad starts at the middle range's first offset and grows with every
				// write, telling the reader how far the file is contiguous.
				SaveOssLoad = mOssLoadSt;
				msgwhat = 25856;
				Firtime = System.currentTimeMillis();
				in = mhiCloud.OSSDownsync(mhiConfig, mOssLoadSt, mOssLoadEn, handler, msgwhat);
				if (in != null) {
					while (isRunning) {
						if ((len = in.read(bufferhxend)) == -1) {
							HiLog.e(isPlayEnd + "::::" + isPlayossEnd + "::::" + isPlayStop, 1, 0);
							break;
						}
						ret = PlayLocalFile.HiH264WriteOSS(bufferhxend, len, seek);
						if (ret != 0) {
							HiLog.e("HiH264WriteOSS  error ", 1, 1);
						}
						if (seek != 0) {
							seek = 0;
						}
						SaveOssLoad += len;
						saveOssLoadLen += len;
						mOssLoadSt += len;
						setOSSDownLoad(1, saveOssLoadLen, mOssFilesize);
					}
				} else {
					HiLog.e("", 1, 1);
					Message msg = Message.obtain();
					msg.what = msgwhat + 3;
					HiPlayOSSSDK.this.handler.sendMessage(msg);
					mOssThreadExit=false;
				}
				closeQuietly(in);
				// Complete only when the three ranges together cover the whole object.
				if (saveOssLoadLen == mOssFilesize) {
					OSSLoadFin = true;
					setOSSDownLoad(2, saveOssLoadLen, mOssFilesize);
				}
				PlayLocalFile.HiH264DestroyWriteOSS();
				mOssThreadExit=false;
				HiLog.e("======== ThreadOSSDown  end ========" + localfilepathoss, 1, 0);
			} catch (IOException e) {
				HiLog.e("", 1, 1);
				e.printStackTrace();
				Message msg = Message.obtain();
				msg.obj = e;
				msg.what = msgwhat + 2;
				handler.sendMessage(msg);
				closeQuietly(in);
				PlayLocalFile.HiH264DestroyWriteOSS();
				return;
			}

		}

	}

	/**
	 * Streams the list object in needlen-byte chunks and passes each one to the callback with
	 * FType msgwhat + 5 and flag 1. A final report follows with flag 2, carrying the -1 that read
	 * returns at end of stream. The same array is passed every time and is overwritten by the next
	 * read.
	 */
	private class ThreadOSSDownFileList extends HiThread {

		long savetime;
		int needlen = 10240;
		byte[] bufferrecdb = new byte[needlen];
		int len = 0;
		int readlen = 0;
		long Firtime = System.currentTimeMillis();
		int msgwhat = 25088;

		/**
		 * Has effect only before startThread; replaces the read buffer with one of the given size.
		 */
		private void SetNeedLen(int needlen) {
			this.needlen = needlen;
			bufferrecdb = new byte[this.needlen];
		}

		@Override
		public void run() {
			InputStream in = null;
			try {
				in = mhiCloud.OSSDownsync(mhiConfig, 0, 0, handler, msgwhat);
				if (in != null) {
					while (isRunning) {
						if ((len = in.read(bufferrecdb)) == -1) {
							HiLog.e(
									"" + isPlayEnd + "::::" + isPlayossEnd + "::::" + isPlayStop, 1, 0);
							setOSSData(msgwhat + 5, bufferrecdb, len,
									0, 0, 0, 0, 2);
							isRunning = false;
							break;
						}

						// 等待下载进度消息到达后再回调数据
						while (mstartrecvdata != (msgwhat - 1)) {
							// The wait leaves only when the thread is stopped or the handler has
							// stored this group's progress code, 25087; mstartrecvdata was reset
							// to 0 when the request began.
							if (!isRunning)
								break;
							sleep(10);
						}
						setOSSData(msgwhat + 5, bufferrecdb, len,
								0, 0, 0, 0, 1);
						HiLog.e(readlen + ":::" + needlen + ";;;;;" + len + "::"
								+ Firtime + "::::" + savetime, 1, 0);
					}
					HiLog.e(
							"" + isPlayEnd + "::::" + isPlayossEnd + "::::" + isPlayStop
									+ "::" + isRunning, 1, 0);
				} else {
					HiLog.e("", 1, 1);
					Message msg = Message.obtain();
					msg.what = msgwhat + 3;
					handler.sendMessage(msg);
				}
			} catch (IOException e) {
				e.printStackTrace();
				HiLog.e(
						"" + isPlayEnd + "::::" + isPlayossEnd + "::::" + isPlayStop
								+ "::" + isRunning + ":::" + e.getMessage(), 1, 1);
				Message msg = Message.obtain();
				msg.obj = e;
				msg.what = msgwhat + 2;
				handler.sendMessage(msg);
			} finally {
				closeQuietly(in);
			}
		}
	}

	/**
	 * Same chunked streaming as the file-list thread, with FType 5 and a 2048-byte default chunk,
	 * but it hands data out without waiting for a progress message.
	 */
	private class ThreadOSSDownCustom extends HiThread {

		long savetime;
		int needlen = 2048;
		byte[] bufferrecdb = new byte[needlen];
		int len = 0;
		int readlen = 0;
		long Firtime = System.currentTimeMillis();
		int msgwhat = 26112;

		private void SetNeedLen(int needlen) {
			this.needlen = needlen;
			bufferrecdb = new byte[this.needlen];
		}

		@Override
		public void run() {

			InputStream in = null;
			try {
				in = mhiCloud.OSSDownsync(mhiConfig, 0, 0, handler, msgwhat);
				if (in != null) {
					while (isRunning) {
						if ((len = in.read(bufferrecdb)) == -1) {
							HiLog.e(
									"" + isPlayEnd + "::::" + isPlayossEnd + "::::" + isPlayStop, 1, 0);
							setOSSData(5, bufferrecdb, len,
									0, 0, 0, 0, 2);
							isRunning = false;
							break;
						}

						HiLog.e(
								readlen + ":::" + needlen + ";;;;;" + len + "::" + Firtime
										+ ":::" + savetime, 1, 0);
						setOSSData(5, bufferrecdb, len,
								0, 0, 0, 0, 1);
					}
					HiLog.e(
							"" + isPlayEnd + "::::" + isPlayossEnd + "::::" + isPlayStop
									+ "::" + isRunning, 1, 0);
				} else {
					HiLog.e("", 1, 1);
					Message msg = Message.obtain();
					msg.what = msgwhat + 3;
					handler.sendMessage(msg);
				}
			} catch (IOException e) {
				e.printStackTrace();
				HiLog.e(
						"" + isPlayEnd + "::::" + isPlayossEnd + "::::" + isPlayStop
								+ "::" + isRunning + ":::" + e.getMessage(), 1, 1);
				Message msg = Message.obtain();
				msg.obj = e;
				msg.what = msgwhat + 2;
				handler.sendMessage(msg);
			} finally {
				closeQuietly(in);
			}

		}

	}

	/**
	 * Streams the date index under base 24832 and reports chunks with FType 24837; like the
	 * file-list thread, it waits for progress code 24831 before each report.
	 */
	private class ThreadOSSDownFileTime extends HiThread {

		long savetime;
		int needlen = 10240;
		byte[] bufferrecdb = new byte[needlen];
		int len = 0;
		int readlen = 0;
		long Firtime = System.currentTimeMillis();
		int msgwhat = 24832;

		private void SetNeedLen(int needlen) {
			this.needlen = needlen;
			bufferrecdb = new byte[this.needlen];
		}

		@Override
		public void run() {
			InputStream in = null;
			try {
				in = mhiCloud.OSSDownsync(mhiConfig, 0, 0, handler, msgwhat);
				if (in != null) {
					while (isRunning) {
						if ((len = in.read(bufferrecdb)) == -1) {
							HiLog.e("" + readlen, 1, 0);
							setOSSData(msgwhat + 5, bufferrecdb, len,
									0, 0, 0, 0, 2);
							isRunning = false;
							break;
						}

						// 等待下载进度消息到达后再回调数据
						while (mstartrecvdata != (msgwhat - 1)) {
							if (!isRunning)
								break;
							sleep(10);
						}
						HiLog.e(readlen + ":::" + needlen + ";;;;;" + len + "::"
								+ Firtime + "::::" + savetime, 1, 0);
						setOSSData(msgwhat + 5, bufferrecdb, len,
								0, 0, 0, 0, 1);
					}
				} else {
					HiLog.e("", 1, 1);
					Message msg = Message.obtain();
					msg.what = msgwhat + 3;
					handler.sendMessage(msg);
				}
			} catch (IOException e) {
				HiLog.e("", 1, 1);
				e.printStackTrace();
				Message msg = Message.obtain();
				msg.obj = e;
				msg.what = msgwhat + 2;
				handler.sendMessage(msg);
			} finally {
				closeQuietly(in);
			}

		}

	}

	private class ThreadDecodeAudio extends HiThread {
	}

	private class ThreadDecodeVideo extends HiThread {
	}

	/**
	 * getYuvBuffer exposes the shared buffer that DoDecodeVideo decodes into and that getSnapshot
	 * converts.
	 */
	private class ThreadDecodeVideoCloud extends HiThread {

		public byte[] getYuvBuffer() {
			return yuvBuffer;
		}

		@Override
		public void run() {
			// The loop is driven by whatever object mThreadDecodeVideoCloud holds when run begins.
			DoDecodeVideo(mThreadDecodeVideoCloud);
		}

	}

	private class ThreadDecodeAudioCloud extends HiThread {

		@Override
		public void run() {
			DoDecodeAudio(mThreadDecodeAudioCloud);
		}

	}

	/**
	 * Chooses the read loop from video_type, so the Start methods must set video_type before
	 * calling startThread.
	 */
	private class ThreadPlayLocal extends HiThread {

		@Override
		public void run() {
			if (video_type == VIDEO_TYPE_AVI) {
				DoReadAVIFile(threadPlayLocal);
			} else if (video_type == VIDEO_TYPE_MP4) {
				DoReadMp4File(threadPlayLocal);
			} else if (video_type == VIDEO_TYPE_H264) {
				if (!isOSSFile) {
					DoRead264File(threadPlayLocal);
				} else {
					DoReadOSS264File(threadPlayLocal);
				}
			}
			HiLog.e("======== ThreadPlayLocal  end ========", 1, 0);
		}

	}

	private void DoRead264File(HiThread thread) {
	}

	/**
	 * Audio decoder loop. It idles while buffering or with no queue, takes one frame per pass, and
	 * either plays it or, when converting, decodes it to PCM and writes 320 bytes of it with type
	 * 2 into the MP4 under writemp4lock. When the loop ends, the decoder is set to type 1 and
	 * released.
	 */
	private void DoDecodeAudio(HiThread thread) {
		HiLog.e("======== ThreadDecodeAudio  start ========" + isLoading_FLAG, 1, 0);
		HiAudioPlay audiodecodec = new HiAudioPlay();
		boolean isSuccess = audiodecodec.init(audiotype);
		if (!isSuccess) {
			if (mThreadDecodeAudioCloud != null) {
				mThreadDecodeAudioCloud.weakup();
				mThreadDecodeAudioCloud.stopThread();
			}
		}
		while (thread.isRunning) {
			if(isLoading_FLAG || mossAudioFrameQueue == null){
				thread.sleep(20);
				continue;
			}
			audiodecodec.setaudiotype(audiotype);
			if (null == mossAudioFrameQueue || mossAudioFrameQueue.getCount() <= 0 || video_type == VIDEO_TYPE_MP4) {
				thread.sleep(20);
				continue;
			}
			if (mossAudioFrameQueue != null && mossAudioFrameQueue.getCount() <= 0) {
				thread.sleep(20);
				continue;
			}
			if (mossAudioFrameQueue == null || mossVideoFrameQueue == null) {
				break;
			}
			FrameData data = mossAudioFrameQueue.removeHead();
			if (null == data) {
				continue;
			}
			int frmSize = data.getFrmSize();
			if (video_type != VIDEO_TYPE_MP4) {
				if (!is2Mp4) {
					long savetime = System.currentTimeMillis();
					audiodecodec.audioPlay(data.frmData, frmSize, true);
					// Aims at one 20 ms frame per pass with 8 ms of slack: if playing took 3 ms
					// the thread sleeps 9 ms, and a result outside 1..19 means no sleep.
					int sleeptime = (int) (20 - (System.currentTimeMillis() - savetime) - 8);
					if (sleeptime < 20 && sleeptime > 0) {
						thread.sleep(sleeptime);
					}
					continue;
				}
				byte[] pcm = audiodecodec.audioPlay(data.frmData, frmSize, false);
				writemp4lock.lock();
				if (mp4_handle[0] != 0) {
					EncMp4.HIEncMp4write(mp4_handle[0], pcm, 320, 2, data.getTimeStamp());
				}
				writemp4lock.unlock();
				continue;
			}
			long savetime = System.currentTimeMillis();
			audiodecodec.audioPlay(data.frmData, frmSize, true);
			int sleeptime = (int) (20 - (System.currentTimeMillis() - savetime) - 8);
			if (sleeptime < 20 && sleeptime > 0) {
				thread.sleep(sleeptime);
			}
		}
		if(audiodecodec != null){
			audiodecodec.setaudiotype(1);
			audiodecodec.uninit();
		}
		HiLog.e("mSessionHandle:"
				+ "======== ThreadDecodeAudio  end ========uid_byte::::", 1, 0);

	}

	/**
	 * Video decoder loop shared by playback and conversion. For playback it allocates a YUV420
	 * buffer of width*height*3/2 bytes (1920x1080 gives 3110400), opens the decoder, then decodes,
	 * displays and paces frames; for conversion it copies frames into the MP4. On exit it reports
	 * 3, 4 or -1 for playback, or 13, 14 or -11 for conversion, according to isPlayEnd and
	 * isPlayStop.
	 */
	private void DoDecodeVideo(HiThread thread) {
		HiLog.e("======== ThreadDecodeVideo  start ========", 1, 0);
		long[] mh264decHandle = new long[1];
		boolean isStarted = false;
		if (videoheight < 0 || videowidth < 0 || videoheight > 5000 || videowidth > 5000) {
			thread.isRunning = false;
		}
		int size = videowidth * videoheight * 3 / 2;
		FrameData data = null;
		int APILevel = Build.VERSION.SDK_INT;
		if (thread.isRunning && !is2Mp4 && size > 0) {
			yuvBuffer = Packet.MallocByte(size);
			// An allocation failure reports -1 and ends the loop before it starts.
			if (yuvBuffer == null) {
				HiLog.e("", 1, 1);
				setplaylocal(videowidth, videoheight, filetime, 0, audiotype, -1);
				thread.isRunning = false;
			}
			if (videotype != 5) {
				videotype = 4;
			}
			if (DecodeVideoType != 1) {
				DecodeVideoType = 0;
			}
			int state;
			// H.264 uses mode 1 only when SetDecodeVideoType chose 1 and the API level is at least
			// 16; type 5 uses mode 1 from API level 23.
			if (videotype == 4) {
				if (APILevel >= 16 && DecodeVideoType != 0) {
					state = H264Decoder.HIH264Dec_init(mh264decHandle, 1, videotype);
				} else {
					state = H264Decoder.HIH264Dec_init(mh264decHandle, 0, videotype);
				}
			} else {
				if (APILevel < 23) {
					state = H264Decoder.HIH264Dec_init(mh264decHandle, 0, videotype);
				} else {
					state = H264Decoder.HIH264Dec_init(mh264decHandle, 1, videotype);
				}
			}
			if (state < 0) {
				HiLog.e("", 1, 1);
				thread.isRunning = false;
				if (videotype == 5) {
					setplaylocal(videowidth, videoheight, filetime, 0, audiotype, -5);
				} else {
					setplaylocal(videowidth, videoheight, filetime, 0, audiotype, -4);
				}
			}
		}
		boolean needget = false;
		boolean playflag = false;
		int u32AVFramePTS = 0; // 上一帧的时间戳
		while (thread.isRunning) {
			if (isPlaying && mossVideoFrameQueue != null) {
				// When a decode error has changed the device flag for type 5, the decoder is
				// reopened in mode 0 and the new flag is remembered.
				if (videotype == 5 && mDeciveInfo.getDeviceDecode5() != isDeviceDecode5) {
					isDeviceDecode5 = mDeciveInfo.getDeviceDecode5();
					H264Decoder.HIH264Dec_uninit(mh264decHandle[0]);
					H264Decoder.HIH264Dec_init(mh264decHandle, 0, videotype);
				}
				if (isDisplayFrist && isLoading_FLAG) {
					thread.sleep(20);
					continue;
				}
				long savetime = System.currentTimeMillis();
				if (mossVideoFrameQueue != null && mossVideoFrameQueue.getCount() > 0) {
					// u32AVFramePTS is 0 before the first decoded frame and throughout conversion,
					// so the head frame is taken here; later playback passes reuse the frame
					// pre-fetched after the previous decode.
					if (u32AVFramePTS == 0) {
						data = mossVideoFrameQueue.removeHead();
						if (null == data) {
							continue;
						}
					}
					if (needget) {
						data = mossVideoFrameQueue.removeHead();
						if (null == data) {
							continue;
						}
						u32AVFramePTS1 = data.getTimeStamp();
						needget = false;
					}
					// After a flush, frames are discarded until a key frame so that decoding
					// restarts on one.
					if (isqueueenpty && !data.isIFrame()) {
						thread.sleep(10);
						needget = true;
						continue;
					}
					if (isqueueenpty) {
						isqueueenpty = false;
					}
					HiLog.e(data.getFrmSize() + "::" + data.getFrameFlag()
							+ "::" + data.getTimeStamp() + "getCount:"
							+ (mossVideoFrameQueue != null ? mossVideoFrameQueue.getCountDataNew() : -1) + "::" + isDisplayFrist
							+ ":::" + data.isIFrame(), 1, 0);
					if (data.getFrmSize() <= 0) {
						continue;
					}
					if (!is2Mp4) {
						// Before the first key frame, non-key frames are skipped.
						if (!playflag) {
							if (!data.isIFrame()) {
								continue;
							}
							playflag = true;
						}
						u32AVFramePTS = data.getTimeStamp();
						if (!thread.isRunning) {
							break;
						}
						int temp_fil = H264Decoder.HIH264Dec_decoder(mh264decHandle[0],
								data.frmData, data.getFrmSize(), videowidth, videoheight, yuvBuffer);
						if (!thread.isRunning) {
							break;
						}
						// A result of 0 means a picture was produced.
						if (temp_fil == 0 && !isDisplayFrist) {
							isDisplayFrist = true;
						}
						if (mMonitor != null && temp_fil == 0) {
							if (playflag && !isStarted) {
								HiLog.e("PlayOSSFileCallback.PLAYLOCAL_STATE_START::::" + videowidth + "::::" + videoheight, 1, 0);
								if (mFirstTime == 0) {
									mFirstTime = data.getTimeStamp();
								}
								setplaylocal(videowidth, videoheight,
										filetime, data.getTimeStamp(), audiotype, 1);
								isStarted = true;
							}
							if (mMonitor.setYuvFrameData(yuvBuffer,
									videowidth, videoheight) < 0) {
								HiLog.e("", 1, 1);
								setplaylocal(videowidth, videoheight, filetime, data.getTimeStamp(), audiotype, 5);
							}
						} else if (temp_fil < -100) {
							mDeciveInfo.setDeviceDecode5(false);
						}
						// Whole seconds since mFirstTime: timestamp 125000 with mFirstTime 5000
						// gives 120.
						subtime = (data.getTimeStamp() - mFirstTime) / 1000;
						setplaylocal(videowidth, videoheight, filetime, data.getTimeStamp(), audiotype, 2);
						// The next frame is pre-fetched so the sleep can use the real timestamp
						// gap; it becomes data for the next pass.
						if (mossVideoFrameQueue != null && mossVideoFrameQueue.getCount() > 0) {
							data = mossVideoFrameQueue.removeHead();
							if (null == data) {
								HiLog.e("======== ThreadDecodeVideo mVideoFrameQueue.removeHead     end    ========", 1, 0);
								needget = true;
								continue;
							}
							u32AVFramePTS1 = data.getTimeStamp();
							long savetime1 = System.currentTimeMillis();
							// Adds a second when the clock reads earlier than at the start of the
							// pass.
							if (savetime1 < savetime) {
								savetime1 += 1000;
							}
							if (thread.isRunning && !isSeek && savespeed == 0) {
								// 按帧间时间戳差控制播放节奏
								int downtim = u32AVFramePTS1 - u32AVFramePTS - (int) (savetime1 - savetime);
								if (downtim > 0 && downtim < 1000) {
									thread.sleep(downtim);
								} else {
									thread.sleep(500);
								}
								u32AVFramePTS = u32AVFramePTS1;
							} else if (thread.isRunning) {
								// Speeds 1 and 2 scale the gap by saveInterval/40: a 40 ms gap
								// with saveInterval 100 waits 100 ms, minus the time already
								// spent.
								int audiopts = saveInterval * (u32AVFramePTS1 - u32AVFramePTS) / 40;
								if (savespeed == 1) {
									if (saveInterval != 0) {
										long usedtime = savetime1 - savetime;
										if (audiopts > usedtime) {
											thread.sleep(audiopts - (int) usedtime);
										}
									}
								} else if (savespeed == 2) {
									if (saveInterval != 0) {
										long usedtime = savetime1 - savetime;
										if (audiopts > usedtime) {
											thread.sleep(audiopts - (int) usedtime);
										}
									}
								} else if (savespeed > 2 && saveInterval != 0 && mThreadDecodeVideoCloud != null) {
									DecodeSleep(mThreadDecodeVideoCloud, (int) (savetime1 - savetime));
								}
							}
							continue;
						}
						// The queue emptied after decoding, so the next pass must fetch a fresh
						// frame.
						needget = true;
						continue;
					}
					// Conversion path: each frame is written with type 0 for key frames and 1
					// otherwise, then state 12 is reported with its timestamp.
					writemp4lock.lock();
					if (mp4_handle[0] != 0) {
						if (data.isIFrame()) {
							EncMp4.HIEncMp4write(mp4_handle[0],
									data.frmData, data.getFrmSize(), 0,
									data.getTimeStamp());
						} else {
							EncMp4.HIEncMp4write(mp4_handle[0],
									data.frmData, data.getFrmSize(), 1,
									data.getTimeStamp());
						}
					}
					writemp4lock.unlock();
					setplaylocal(videowidth, videoheight, filetime, data.getTimeStamp(), audiotype, 12);
					continue;
				}
				if (thread.isRunning) {
					HiLog.e("", 1, 0);
					// An empty queue ends the loop only after the reader has flagged the end.
					if (isPlayEnd) {
						break;
					}
					thread.sleep(20);
				}
			} else {
				thread.sleep(20);
			}
		}
		int temp_fil;
		if (!is2Mp4) {
			H264Decoder.HIH264Dec_uninit(mh264decHandle[0]);
			if (isPlayEnd) {
				temp_fil = 3;
			} else if (isPlayStop) {
				temp_fil = 4;
			} else {
				temp_fil = -1;
			}
			setplaylocal(videowidth, videoheight, filetime, filetime, audiotype, temp_fil);
		} else {
			if (isPlayEnd) {
				temp_fil = 13;
			} else if (isPlayStop) {
				temp_fil = 14;
			} else {
				temp_fil = -11;
			}
			// Closing and zeroing under the lock lets an audio write in progress finish first, and
			// any later write then sees 0.
			writemp4lock.lock();
			if (mp4_handle[0] != 0) {
				EncMp4.HIEncMp4deinit(mp4_handle[0]);
				mp4_handle[0] = 0;
			}
			writemp4lock.unlock();
			setplaylocal(videowidth, videoheight, filetime, filetime, audiotype, temp_fil);
		}
		HiLog.e("======== ThreadDecodeVideo  end ========", 1, 0);
	}

	/**
	 * Reader loop for OSS recordings. Each pass refreshes its view of the download, handles a
	 * pending seek, waits until the next frame header and body are downloaded, reads the frame and
	 * passes it to save2Queue. It then blocks while the queues are at their limit: 100 video
	 * frames while downloading, 8 once the download is complete, and 2 in fast-forward.
	 */
	private void DoReadOSS264File(HiThread thread) {
		int[] videoinfo = new int[16];
		long[] ftimestamp = new long[3];
		byte[] frameInfo = Packet.MallocByte(16);
		byte[] recdata = Packet.MallocByte(maxlen);
		byte[] recdatatemp = Packet.MallocByte(maxlen);
		byte[] framebuf = Packet.MallocByte(maxlen);
		if (recdata == null || recdatatemp == null || framebuf == null) {
			thread.isRunning = false;
		}
		HiLog.e("======== ThreadPlayLocal  start ========", 1, 0);
		// Local snapshots of the download state; after mOssDownEnd is set they are no longer
		// refreshed.
		int ossreadloc = SaveOssLoad;
		boolean ossloadfin = OSSLoadFin;
		int FrameFlag = 1;
		int framelen = 0;
		int dat_type = 0;
		boolean isq = false;
		int nFileErrNo = 0;
		int Loading_fristts = 0;
		int Loading_tsnum = 0;
		int audiobufmax = 200;
		long pts = 0;
		int temp_fil = 0;
		int head_len = 20; // 当前已读到的文件位置
		int videobufmax = 100;
		while (thread.isRunning) {
			if (isPlaying && null != mossVideoFrameQueue && null != mossAudioFrameQueue) {
				if (!mOssDownEnd) {
					ossloadfin = OSSLoadFin;
					ossreadloc = SaveOssLoad;
				}
				if (ossloadfin) {
					if (!mOssDownEnd) {
						mOssDownEnd = true;
					}
					// The first pass after the download completes also ends buffering.
					if (videobufmax != 8) {
						isLoading_FLAG = false;
						videobufmax = 8;
						audiobufmax = 8;
					}
				}
				// Locks the SDK instance, the same monitor PlayLocal_Seek holds while storing the
				// request.
				synchronized (this) {
					if (SaveisSeek) {
						if (!ossloadfin) {
							// While downloading, the seek happens only if an I-frame is found for
							// the target: its file offset in ftimestamp[0] becomes the read
							// position and state 21 is reported. If none is found, the request is
							// still cleared below.
							temp_fil = PlayLocalFile.HiH264FindIFrameOSS(SaveSeekTime, ftimestamp);
							HiLog.e(SaveSeekTime + "::" + temp_fil + "::" + ftimestamp[0] + "::::" + ftimestamp[1] + ":::" + ftimestamp[2]
									+ "::::::" + pts + ":::" + u32AVFramePTS1, 1, 0);
							if (temp_fil == 0) {
								long tmpfilesize = ftimestamp[0];
								HiLog.e("播放缓冲中没有   清空播放缓冲   需处理oss:::"
										+ (mossVideoFrameQueue != null ? mossVideoFrameQueue.getCountDataNew() : -1) + "::"
										+ (mossAudioFrameQueue != null ? mossAudioFrameQueue.getCountDataNew() : -1), 1, 0);
								setplaylocal(videowidth, videoheight, filetime, 0, audiotype, 21);
								head_len = (int) tmpfilesize;
								saveframeseekpos = head_len;
								isExitOSSLoad = true;
								temp_fil = PlayLocalFile.HiH264SeekOSS(SaveSeekTime);
								SaveisSeek = false;
								if (null != mossAudioFrameQueue) {
									mossAudioFrameQueue.removeAll();
								}
								if (null != mossVideoFrameQueue) {
									mossVideoFrameQueue.removeAll();
								}
								HiLog.e("播放缓冲中没有   清空播放缓冲   需处理oss:::"
										+ (mossAudioFrameQueue != null ? mossAudioFrameQueue.getCountDataNew() : -1) + "::"
										+ (mossVideoFrameQueue != null ? mossVideoFrameQueue.getCountDataNew() : -1), 1, 0);
							}
						} else {
							int a = 0;
							int seekret = -1;
							// With the whole file present, the seek is retried up to 100 times
							// until it returns 0.
							while (seekret != 0 && a < 100) {
								seekret = PlayLocalFile.HiH264SeekOSS(SaveSeekTime);
								HiLog.e("PlayLocalFile.HiH264SeekOSS    :" + SaveSeekTime + "dddddd" + seekret + ":::" + a, 1, 0);
								if (seekret == 0) {
									if (null != mossAudioFrameQueue) {
										mossAudioFrameQueue.removeAll();
									}
									if (null != mossVideoFrameQueue) {
										mossVideoFrameQueue.removeAll();
									}
									SaveisSeek = false;
									break;
								}
								a++;
								HiLog.e("PlayLocalFile.HiH264SeekOSS  error  :" + seekret + ":::" + a, 1, 0);
							}
						}
						SaveisSeek = false;
					}
				}

				// 下载的数据还不够读取下一帧时等待
				if (!ossloadfin && ossreadloc <= head_len + 16 + 10240) {
					// Reading needs more than head_len + 16 + 10240 bytes downloaded: at the
					// start, with head_len 20, it waits until SaveOssLoad exceeds 10276.
					HiLog.e(temp_fil + "::" + framelen + ":::" + Integer.toHexString(dat_type) + "::" + ossloadfin
							+ ":::" + ossreadloc + "::::" + head_len, 1, 0);
					thread.sleep(100);
					continue;
				}
				// The 16-byte frame header holds the type at offset 0, the length at 4 and an
				// unsigned timestamp at 8.
				temp_fil = PlayLocalFile.HiH264ReadFrameOSSHead(frameInfo);
				dat_type = Packet.byteArrayToInt_Little(frameInfo, 0);
				framelen = Packet.byteArrayToInt_Little(frameInfo, 4);
				pts = Packet.readUnsignedInt(frameInfo, 8);
				// Zero lengths seen before any nonzero length count as errors; the third one
				// reopens the reader from mSaveFilepath and starts over.
				if (framelen == 0 && !isq) {
					nFileErrNo++;
					if (nFileErrNo > 2) {
						Playlocal_CloseH264();
						thread.sleep(100);
						Playlocal_OpenH264(mSaveFilepath);
						thread.sleep(100);
						nFileErrNo = 0;
						continue;
					}
				} else {
					isq = true;
				}
				if (temp_fil != 0) {
					continue;
				}
				// The read position moves past the header before the type is checked.
				head_len += 16;
				// This type marks the end of the recording: playback ends with state 22 unless the
				// caller is still seeking, in which case the reader waits a second and reads
				// again.
				if (dat_type == 1229346888) {
					if (!isSeekend) {
						thread.sleep(500);
						isPlayEnd = true;
						isPlayossEnd = true;
						isLoading_FLAG = false;
						setplaylocal(videowidth, videoheight, filetime, 0, audiotype, 22);
						HiLog.e("", 1, 0);
						break;
					}
					thread.sleep(1000);
					continue;
				}
				if (framelen <= 0) {
					isPlayossEnd = true;
					HiLog.e(ossloadfin + ":SaveOssLoad:" + ossreadloc + ":ossreadloc:" + head_len + ":framelen:" + framelen
							+ ":::" + frameInfo[0] + frameInfo[1] + frameInfo[2] + frameInfo[3] + frameInfo[4]
							+ frameInfo[5] + frameInfo[6] + frameInfo[7] + frameInfo[8] + frameInfo[9]
							+ frameInfo[10] + frameInfo[11] + frameInfo[12] + frameInfo[13]
							+ frameInfo[14] + frameInfo[15], 1, 0);
					thread.sleep(100);
					continue;
				}
				// Waits until the whole frame body lies below SaveOssLoad, refreshing the
				// snapshots every 100 ms.
				while (thread.isRunning && !ossloadfin && ossreadloc < head_len + framelen) {
					if (!mOssDownEnd) {
						ossloadfin = OSSLoadFin;
						ossreadloc = SaveOssLoad;
					}
					if (ossloadfin && !mOssDownEnd) {
						mOssDownEnd = true;
					}
					thread.sleep(100);
				}
				// videoinfo receives the body length in slot 4, the frame tag in 5 and the frame
				// flag in 6; any read error ends playback.
				temp_fil = PlayLocalFile.HiH264ReadFrameOSSData(recdata, videoinfo, frameInfo);
				if (temp_fil != 0) {
					HiLog.e("======== ThreadPlayLocal  end ========", 1, 0);
					thread.sleep(500);
					isPlayEnd = true;
					break;
				}
				int dat_len = videoinfo[4];
				head_len += dat_len;
				if (videoinfo[5] == 1229346888) {
					if (!isSeekend) {
						thread.sleep(500);
						isPlayEnd = true;
						break;
					}
					thread.sleep(1000);
					continue;
				}
				// A body larger than the buffers ends the loop.
				if (dat_len > maxlen) {
					break;
				}
				// At fast-forward speeds only frames with flag 1 are kept.
				if (savespeed >= 3) {
					if (savespeed <= 2) {
						continue;
					}
					if (videoinfo[6] != 1) {
						continue;
					}
				}
				if (dat_len <= 0) {
					continue;
				}
				int savelen;
				if (1180063816 == videoinfo[5]) {// 视频帧
					FrameFlag = videoinfo[6];
					System.arraycopy(recdata, 0, recdatatemp, 0, dat_len);
					savelen = dat_len;
				} else if (1178687560 == videoinfo[5]) {// 音频帧
					FrameFlag = videoinfo[6];
					// Audio bodies lose their first 4 bytes before queuing.
					dat_len -= 4;
					System.arraycopy(recdata, 4, recdatatemp, 0, dat_len);
					savelen = dat_len;
				} else {
					savelen = 0;
				}
				int savebufl;
				if (savespeed > 2) {
					savebufl = 2;
					if (videobufmax != 2) {
						audiobufmax = 2;
					}
				} else if (ossloadfin) {
					savebufl = 8;
					if (videobufmax != 8) {
						audiobufmax = 8;
					}
				} else {
					savebufl = 100;
					if (videobufmax != 100) {
						audiobufmax = 100;
					}
				}
				// videoinfo[0] * 10000 + videoinfo[1] is passed as the resolution argument: for 12
				// and 345 it gives 120345. The same value drives the buffering span below.
				save2Queue(framebuf, recdatatemp, savelen, videoinfo[5], 1180063816,
						(videoinfo[0] * 10000 + videoinfo[1]), FrameFlag, thread.isRunning);
				if (isLoading_FLAG) {
					if (Loading_fristts == 0) {
						Loading_fristts = videoinfo[0] * 10000 + videoinfo[1];
					}
					Loading_tsnum = videoinfo[0] * 10000 + videoinfo[1] - Loading_fristts;
				}
				if (FrameFlag == 1 && isLoading_FLAG) {
					Loading_IFrameNum++;
				}
				// Buffering ends on whichever threshold is met first; state 22 is then reported
				// and the span restarts.
				if (isLoading_FLAG && null != mossVideoFrameQueue
						&& (Loading_IFrameNum >= Loading_IFrameNum_tal
						|| Loading_tsnum > Loading_FramePts * 1000
						|| mossVideoFrameQueue.getCount() >= Loading_FrameNum)) {
					isLoading_FLAG = false;
					HiLog.e("" + Loading_IFrameNum + "::::" + Loading_tsnum + ":::"
							+ (mossVideoFrameQueue != null ? mossVideoFrameQueue.getCountDataNew() : -1), 1, 0);
					setplaylocal(videowidth, videoheight, filetime, 0, audiotype, 22);
					Loading_fristts = 0;
				}
				// Back-pressure: the reader waits in 2 ms steps until the decoders drain the
				// queues below their limits, or until play is paused or the thread is stopped.
				while (thread.isRunning && isPlaying && mossVideoFrameQueue != null
						&& mossVideoFrameQueue.getCount() >= savebufl) {
					thread.sleep(2);
				}
				while (thread.isRunning && isPlaying && mossAudioFrameQueue != null
						&& mossAudioFrameQueue.getCount() >= audiobufmax) {
					thread.sleep(2);
				}
				videobufmax = savebufl;
				// A frame with an unknown tag then carries flag 2, not the previous frame's flag.
				FrameFlag = 2;
				continue;
			}
			thread.sleep(200);
			HiLog.e("======== ThreadPlayLocal   ========" + isPlaying + ":::::" + thread.isRunning, 1, 0);
		}
		// The reader is closed only on an explicit stop; after an end marker it stays open.
		if (isPlayStop && video_type == VIDEO_TYPE_H264) {
			HiLog.e(isPlayossEnd + "", 1, 0);
			Playlocal_CloseH264();
			HiLog.e(saveOssLoadLen + "::::" + mOssFilesize, 1, 0);
		}
		HiLog.e("======== ThreadPlayLocal  end ========", 1, 0);
	}

	public static void renameFile(String oldPath, String newPath) {  
		HiLog.e(oldPath, 1, 0);
		HiLog.e(newPath, 1, 0);
		File oleFile = new File(oldPath);
		File newFile = new File(newPath);  
		oleFile.renameTo(newFile);  
	} 
	/**
	 * Deletes a file, or a directory after deleting its contents recursively; returns false when
	 * the path does not exist, otherwise the result of the final delete.
	 */
	boolean delFile(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (File f : files) {
				delFile(f.getPath());
			}
		}
		return file.delete();
	}

	/**
	 * Replaces every occurrence of target only in the last path element: /a/rec/x_rec.hx with rec
	 * and ch26x becomes /a/rec/x_ch26x.hx.
	 */
	private static String replaceInFileName(String path, String target, String replacement) {
		int start = path.lastIndexOf(File.separatorChar) + 1;
		return path.substring(0, start) + path.substring(start).replace(target, replacement);
	}

	/**
	 * Close failures are only printed, so cleanup never throws.
	 */
	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void DoReadMp4File(HiThread thread) {
	}

	private void DoReadAVIFile(HiThread thread) {
	}

	/**
	 * Creates a config with the default device id when SetContext has not run yet.
	 */
	public HiConfig getHiConfig() {
		if (mhiConfig == null) {
			mhiConfig = new HiConfig();
			mhiConfig.setOSS_UUID("BBBB-000000-CDEFG");
		}
		return mhiConfig;
	}

	/**
	 * Lists objects under a prefix through mhiCloud.GetOSSFilelist, with results posted to
	 * cumhandler under base 28672. A nonzero wid sets the key to name, or to the device id when
	 * name is null; stale credentials defer the call as operation 5.
	 */
	public void GetOSSFilelistExt(String name, final int wid) {
		HiLog.e("" + wid, 1, 0);
		if (wid != 0) {
			mcumCounttry = 0;
		}
		if (mhiConfig != null) {
			HiLog.e(mhiConfig.getOSS_ENDPOINT(), 1, 0);
			HiLog.e(mhiConfig.getBUCKET_NAME(), 1, 0);
			HiLog.e(mhiConfig.getOSS_ACCESS_KEY_ID(), 1, 0);
			HiLog.e(name + "::::" + isPlayStop, 1, 0);
			if (wid != 0) {
				if (name != null) {
					mhiConfig.setOSS_objectKey(name);
				} else {
					mhiConfig.setOSS_objectKey(mhiConfig.getOSS_UUID());
				}
			}
			if ((System.currentTimeMillis() - mSaveOssGetTime) > (60 * 60 * 1000 - mSetOsstime)) {
				mhiCloudsdk.HiCloudSDKgetCloudinfo(HiPlayOSSSDK.this, mhiConfig.getOSS_UUID(), mhiCloudname, mhiCloudpwd,
						mhiCloudKey, mhiCloudSer, mhiCloudport, (short) 5);
				mOssOperation = 5;
			} else {
				if (mthreadossfilelist != null) {
					mthreadossfilelist.weakup();
					mthreadossfilelist.stopThread();
					mthreadossfilelist = null;
				}
				if (mthreadossfilelist == null) {
					mthreadossfilelist = new ThreadOSSFileList();
					mthreadossfilelist.startThread();
				}
			}
		}
	}

	/**
	 * Makes the list call once on its own thread; results arrive only through cumhandler.
	 */
	private class ThreadOSSFileList extends HiThread {

		@Override
		public void run() {
			if (mhiConfig != null) {
				HiLog.e(mhiConfig.getOSS_ENDPOINT(), 1, 0);
				HiLog.e(mhiConfig.getBUCKET_NAME(), 1, 0);
				HiLog.e(mhiConfig.getOSS_ACCESS_KEY_ID(), 1, 0);
				HiLog.e(mhiConfig.getOSS_objectKey(), 1, 0);
				mhiCloud.GetOSSFilelist(mhiConfig,cumhandler,28672);
			}

		}

	}

	/**
	 * Same flow as GetOSSFilelistExt for an object-existence query under base 28928, deferred as
	 * operation 6.
	 */
	public void GetOSSdoesObjectExt(String name, final int wid) {
		HiLog.e("" + wid, 1, 0);
		if (wid != 0) {
			mcumCounttry = 0;
		}
		if (mhiConfig != null) {
			HiLog.e(mhiConfig.getOSS_ENDPOINT(), 1, 0);
			HiLog.e(mhiConfig.getBUCKET_NAME(), 1, 0);
			HiLog.e(mhiConfig.getOSS_ACCESS_KEY_ID(), 1, 0);
			HiLog.e(name + "::::" + isPlayStop, 1, 0);
			if (wid != 0) {
				if (name != null) {
					mhiConfig.setOSS_objectKey(name);
				} else {
					mhiConfig.setOSS_objectKey(mhiConfig.getOSS_UUID());
				}
			}
			if ((System.currentTimeMillis() - mSaveOssGetTime) > (60 * 60 * 1000 - mSetOsstime)) {
				mhiCloudsdk.HiCloudSDKgetCloudinfo(HiPlayOSSSDK.this, mhiConfig.getOSS_UUID(), mhiCloudname, mhiCloudpwd,
						mhiCloudKey, mhiCloudSer, mhiCloudport, (short) 5);
				mOssOperation = 6;
			} else {
				if (mthreadossdoesobj != null) {
					mthreadossdoesobj.weakup();
					mthreadossdoesobj.stopThread();
					mthreadossdoesobj = null;
				}
				if (mthreadossdoesobj == null) {
					mthreadossdoesobj = new ThreadOSSdoesobj();
					mthreadossdoesobj.startThread();
				}
			}
		}
	}

	private class ThreadOSSdoesobj extends HiThread {

		@Override
		public void run() {
			if (mhiConfig != null) {
				HiLog.e(mhiConfig.getOSS_ENDPOINT(), 1, 0);
				HiLog.e(mhiConfig.getBUCKET_NAME(), 1, 0);
				HiLog.e(mhiConfig.getOSS_ACCESS_KEY_ID(), 1, 0);
				HiLog.e(mhiConfig.getOSS_objectKey(), 1, 0);
				mhiCloud.GetOSSdoesObject(mhiConfig,cumhandler,28928);
			}

		}

	}


}
