/*
 * Plays a local AVI, MP4 or raw H.264 recording, or converts an AVI or H.264 file to MP4, using
 * three worker threads that share two frame queues. A start method picks a reader from the last
 * four characters of the path, opens it, creates the queues and then starts the threads. The
 * reader thread fills the queues and waits while either one holds its limit of frames. The video
 * thread decodes, paces and renders frames, or writes them to the MP4 encoder, while the audio
 * thread plays or encodes audio. Pause, seek and speed calls only change shared flags that the
 * threads poll, and every state change is reported to the single registered callback as an integer
 * state code.
 */
package com.velrevia.sdk;

import android.os.Build;

import com.velrevia.base.HiLog;
import com.velrevia.base.HiThread;
import com.velrevia.callback.PlayLocalFileCallback;
import com.velrevia.coder.EncMp4;
import com.velrevia.coder.H264Decoder;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiGLMonitor;
import com.velrevia.data.FrameData;
import com.velrevia.data.FrameQueue;
import com.velrevia.data.HiAudioPlay;
import com.velrevia.data.HiDeviceInfo;
import com.velrevia.system.HiSystemValue;
import com.velrevia.tools.Packet;
import com.velrevia.tools.PlayLocalFile;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds one playback session at a time: isOpenFile rejects a second start until a stop resets it,
 * and all thread, queue and flag state lives in fields shared by the caller and the three inner
 * threads.
 */
public class PlayLocal 
{
	int videowidth;
	int videoheight;
	/**
	 * Duration as the reader reports it; the MP4 open path stores the raw value, while GetFileTime
	 * and the MP4 start callback divide it by 1000.
	 */
	int filetime;
	private String filepath;
	private PlayLocalFileCallback mplaylocakfilecallback=null;
	private ThreadPlayLocal threadPlayLocal=null;
	private ThreadDecodeVideo threadDecodeVideo=null;
	private ThreadDecodeAudio threadDecodeAudio=null;
	private FrameQueue mVideoFrameQueue=null;
	private FrameQueue mAudioFrameQueue=null;
	private HiGLMonitor mMonitor=null;
	/**
	 * Audio format from file info slot 4 and handed to HiAudioPlay.init; the audio thread forces 3
	 * for MP4 files.
	 */
	int audiotype=-1;
	/**
	 * Codec marker: 4 unless the file info reports 5; it chooses the header-unit tests in the
	 * readers and how the decoder is initialised.
	 */
	int videotype=-1;
	/**
	 * Container kind, one of the three VIDEO_TYPE_ constants, or -1 after a stop; the reader
	 * thread dispatches on it, and each reader closes its file only while it still matches.
	 */
	int video_type=-1;
	/**
	 * Playback speed index: 0 is normal, 1 and 2 are scaled by saveInterval, 3 and above keep only
	 * key frames and are paced by DecodeSleep.
	 */
	int savespeed=0; 
	int saveInterval = 50;
	private boolean isPlaying=true;
	private boolean isPlayEnd=false;
	private int saveflag=0;
	/**
	 * Set while the reader must drop video until a frame with flag 1 arrives; save2Queue clears it
	 * when that frame is queued.
	 */
	private boolean isSeek=false;
	/**
	 * Last seek argument; while true, end-of-file results make the readers wait and retry instead
	 * of ending playback.
	 */
	private boolean isSeekend=false;
	private boolean isSpeed=false;
	private int s32SecPerFrame=0;
	/**
	 * SaveisSeek and SaveSeekTime form a pending seek request, written by PlayLocal_Seek and
	 * consumed by the reader thread, both under synchronized(this).
	 */
	private boolean SaveisSeek=false;
	private int SaveSeekTime=0;
	private int VIDEO_TYPE_MP4=0;
	private int VIDEO_TYPE_AVI=1;
	private int VIDEO_TYPE_H264=2;
	private boolean isPlayStop=false;
	private boolean is2Mp4=false;
	/**
	 * Single-element array so the native encoder can return its handle; 0 means no encoder is
	 * open, and all access to it goes through writemp4lock.
	 */
	long[] mp4_handle=new long[1];
	private boolean isOpenFile=false;
	private int DecodeVideoType=0;
	private Lock writemp4lock=new ReentrantLock();
	/**
	 * Per-frame buffer size taken from Max_getbufsize for the current width; each reader allocates
	 * its three buffers with this size.
	 */
	private int maxlen=0;
	/**
	 * Progress as (frame timestamp - mFirstTime) / 1000, updated by the video thread and used by
	 * PlayLocal_Speed as the seek target.
	 */
	private int subtime=0;
	private int mFirstTime=0;
	private HiDeviceInfo mDeciveInfo=new HiDeviceInfo();	
	/**
	 * Set after a seek clears the queues so that the video thread discards frames until it reaches
	 * an I-frame.
	 */
	private boolean isqueueenpty=false;

	/**
	 * Only one listener is kept; registering replaces any earlier one.
	 */
	public void registerPlayLocalStateListener( PlayLocalFileCallback l ) {
		this.mplaylocakfilecallback = l;
		HiLog.e("", 1, 0);
	}
	
	/**
	 * The argument is ignored, so this clears whatever listener is registered.
	 */
	public void unregisterPlayLocalStateListener(PlayLocalFileCallback l ) {
		this.mplaylocakfilecallback = null;
		HiLog.e( "", 1, 0);
	}
	
	/**
	 * A null monitor is ignored and the old one is kept; the video thread renders only while a
	 * monitor is set, and each stop clears it.
	 */
	public void setLiveShowMonitor( HiGLMonitor showMonitor ) {
		if( showMonitor == null ) {
			HiLog.e("", 1, 1);
			return ;
		}
		
		this.mMonitor = showMonitor;
		
		HiLog.e("setLiveShowMonitor"+mMonitor.getWidth()+mMonitor.getHeight(), 1, 0);
	}
	
	/**
	 * Opens the source for conversion, creates the MP4 encoder at the source size and starts the
	 * threads; is2Mp4 makes the video and audio threads write to the encoder instead of rendering
	 * and playing.
	 */
	public int Start2Mp4(String filepath,String mp4path)
	{
		// A second start while a file is open returns -1 and leaves the running session untouched.
		if(isOpenFile)
		{
			HiLog.e("", 1, 1);
			return -1;
		}
		isOpenFile=true;
		savespeed = 0;
		saveInterval = 50;
		isPlaying=true;
		saveflag=0;
		isSeek=false;
		isSpeed=false;
		isPlayEnd=false;
		SaveisSeek=false;
		SaveSeekTime=0;
		is2Mp4=true;
		isSeekend=false;
		isPlayStop=false;
		// A path shorter than four characters makes substring throw; any suffix other than .avi or
		// .mp4 is treated as raw H.264.
		String endstr=filepath.substring(filepath.length()-4, filepath.length());
		if(endstr.equals(".avi"))
		{
			video_type=VIDEO_TYPE_AVI;
			int ret=Playlocal_OpenAVI(filepath);
			if(ret!=0)
			{
				HiLog.e("", 1, 1);
				isOpenFile=false;
				return ret;
			}
			
		}
		else if(endstr.equals(".mp4"))
		{
			// MP4 input is rejected for conversion: isOpenFile is reset and -1 returned without
			// opening a reader.
			video_type=VIDEO_TYPE_MP4;
			HiLog.e("", 1, 1);
			isOpenFile=false;
			return -1;
		}
		else
		{
			video_type=VIDEO_TYPE_H264;
			int ret=Playlocal_OpenH264(filepath);
			if(ret!=0)
			{
				HiLog.e("", 1, 1);
				isOpenFile=false;
				return ret;
			}
		}
		mp4_handle[0]=0;
		// Width and height must already hold the values the open call just stored, because the
		// encoder is created with them.
		int ret=EncMp4.HIEncMp4init(mp4_handle, videowidth, videoheight, mp4path, 0);
		if(ret!=0)
		{
			HiLog.e("", 1, 1);
			// The callback gets state -11, the reader is closed, and Stop2Mp4 resets the session
			// so that a later start is accepted.
			if(mplaylocakfilecallback!=null)
			{
				mplaylocakfilecallback.callbackplaylocal(videowidth, videoheight, filetime, 0, 0, -11);
			}
			if(video_type==VIDEO_TYPE_AVI)
			{
				Playlocal_CloseAVI();
			}
			else
			{
				Playlocal_CloseH264();
			}
			Stop2Mp4();
			return ret;
		}
		HiLog.e("", 1, 0);
		startThread();
		return ret;
	}
	
	/**
	 * Setting isPlayStop before the threads are stopped lets the reader close its file and the
	 * video thread report the stop state.
	 */
	public int Stop2Mp4()
	{
		isOpenFile=false;
		
		isPlayStop=true;
		stopThread();
		HiLog.e("", 1, 0);
		mMonitor=null;
		video_type=-1;
		return 0;
	}
	
	/**
	 * Reads only the file info and closes the reader at once, returning the duration; it claims
	 * isOpenFile for the duration of the call, so it fails with -1 while playback is running, and
	 * it overwrites video_type and the size fields.
	 */
	public int GetFileTime(String filepath)
	{
		if(isOpenFile)
		{
			HiLog.e("", 1, 1);
			return -1;
		}
		else
		{
			isOpenFile=true;
		}
		HiLog.e(""+filepath, 1, 0);
		int ret=0;
		int[] sFileinfo =new int[6];
		sFileinfo[4]=-1;
		String endstr=filepath.substring(filepath.length()-4, filepath.length());
		if(endstr.equals(".avi"))
		{
			video_type=VIDEO_TYPE_AVI;
			int creavi=PlayLocalFile.HiAVICreateReader(filepath);
			if(creavi!=0)
			{
				HiLog.e("", 1, 1);
				isOpenFile=false;
				return creavi;
			}
			ret=PlayLocalFile.HiAVIGetInfo(filepath, sFileinfo);
			PlayLocalFile.HiAVIDestroyReader();
			if(ret!=0 )
			{
				HiLog.e("", 1, 1);
				isOpenFile=false;
				return ret;
			}
		}
		else if(endstr.equals(".mp4"))
		{
			video_type=VIDEO_TYPE_MP4;
			// The MP4 reader is destroyed before its result is checked, so no reader stays open on
			// either outcome.
			int creavi=EncMp4.HIEncMp4CreateReader2(filepath,sFileinfo);
			EncMp4.HIEncMp4DestroyReader2();
			if(creavi!=0)
			{
				HiLog.e("", 1, 1);
				isOpenFile=false;
				return creavi;
			}
		}
		else//264
		{
			video_type=VIDEO_TYPE_H264;
			int createh264=PlayLocalFile.HiH264CreateReader(filepath);
			if(createh264!=0)
			{
				HiLog.e("", 1, 1);
				isOpenFile=false;
				return createh264;
			}
			ret=PlayLocalFile.HiH264GetInfo(filepath, sFileinfo);
			PlayLocalFile.HiH264DestroyReader();
			if(ret!=0)
			{
				isOpenFile=false;
				HiLog.e("", 1, 1);
				return ret;
			}
		}
		videowidth=sFileinfo[0];
		videoheight=sFileinfo[1];
		if(endstr.equals(".mp4"))
		{
			// MP4 reports duration in units 1000 times smaller than returned, e.g. 65000 becomes
			// 65.
			filetime=(int)(sFileinfo[2]/1000);
		}
		else
		{
			filetime=sFileinfo[2];
		}
		audiotype=sFileinfo[4];
		// Slot 3 is a frame rate: 25 gives 1000/25 = 40 ms per frame, and 0 falls back to 1000 to
		// avoid dividing by zero.
		if(sFileinfo[3]!=0)
		{
			s32SecPerFrame=1000/sFileinfo[3];
		}
		else
		{
			s32SecPerFrame=1000;
		}
		HiLog.e(videowidth+":::"+videoheight+":::"+filetime+":::"+sFileinfo[3]+":::"+audiotype+":::"+sFileinfo[5], 1, 0);
		isOpenFile=false;
		return filetime;
	}
	
	/**
	 * Data:The path of the playback file
	 */
	public int StartPlayLocal(String filepath)
	{
		// Resets every playback flag, including progress and the empty-queue marker, so nothing
		// left from the last session affects the new one.
		if(isOpenFile)
		{
			HiLog.e("", 1, 1);
			return -1;
		}
		isOpenFile=true;
		savespeed = 0;
		saveInterval = 50;
		isPlaying=true;
		saveflag=0;
		isSeek=false;
		isSpeed=false;
		isPlayEnd=false;
		SaveisSeek=false;
		SaveSeekTime=0;
		is2Mp4=false;
		isSeekend=false;
		isPlayStop=false;
		subtime=0;
		mFirstTime=0;
		isqueueenpty=false;
		HiLog.e(""+filepath, 1, 0);
		String endstr=filepath.substring(filepath.length()-4, filepath.length());
		int ret=0;
		if(endstr.equals(".avi"))
		{
			video_type=VIDEO_TYPE_AVI;
			ret=Playlocal_OpenAVI(filepath);
			if(ret!=0)
			{
				HiLog.e("", 1, 1);
				isOpenFile=false;
				return ret;
			}
		}
		else if(endstr.equals(".mp4"))
		{
			video_type=VIDEO_TYPE_MP4;
			ret=Playlocal_OpenMp4(filepath);
			if(ret!=0)
			{
				HiLog.e("", 1, 1);
				isOpenFile=false;
				return ret;
			}
		}
		else
		{
			video_type=VIDEO_TYPE_H264;
			ret=Playlocal_OpenH264(filepath);
			if(ret!=0)
			{
				HiLog.e("", 1, 1);
				isOpenFile=false;
				return ret;
			}
		}
		HiLog.e("", 1, 0);
		// Threads start only after the open call has created both queues; until then each thread
		// would just sleep and poll.
		startThread();
		return ret;
	}
	
	/**
	 * Data:The path of the playback file
	 * @param updatetime base timestamp for the playing progress; 0 or less uses the first decoded frame
	 */
	public int StartPlayLocalExt(String filepath,int updatetime)
	{
		if(isOpenFile)
		{
			HiLog.e("", 1, 1);
			return -1;
		}
		isOpenFile=true;
		savespeed = 0;
		saveInterval = 50;
		isPlaying=true;
		saveflag=0;
		isSeek=false;
		isSpeed=false;
		isPlayEnd=false;
		SaveisSeek=false;
		SaveSeekTime=0;
		is2Mp4=false;
		isSeekend=false;
		isPlayStop=false;
		subtime=0;
		isqueueenpty=false;
		// Only a positive base is kept; otherwise the video thread takes the first decoded frame's
		// timestamp as progress zero.
		if(updatetime<=0)
		{
			mFirstTime=0;
		}
		else
		{
			mFirstTime=updatetime;
		}
		HiLog.e(""+filepath, 1, 0);
		String endstr=filepath.substring(filepath.length()-4, filepath.length());
		int ret=0;
		if(endstr.equals(".avi"))
		{
			video_type=VIDEO_TYPE_AVI;
			ret=Playlocal_OpenAVI(filepath);
			if(ret!=0)
			{
				HiLog.e("", 1, 1);
				isOpenFile=false;
				return ret;
			}
		}
		else if(endstr.equals(".mp4"))
		{
			video_type=VIDEO_TYPE_MP4;
			ret=Playlocal_OpenMp4(filepath);
			if(ret!=0)
			{
				HiLog.e("", 1, 1);
				isOpenFile=false;
				return ret;
			}
		}
		else
		{
			video_type=VIDEO_TYPE_H264;
			ret=Playlocal_OpenH264(filepath);
			if(ret!=0)
			{
				HiLog.e("", 1, 1);
				isOpenFile=false;
				return ret;
			}
		}
		HiLog.e("", 1, 0);
		startThread();
		return ret;
	}
	
	/**
	 * Same order as Stop2Mp4: isPlayStop first, then the threads, then the monitor and container
	 * kind are cleared.
	 */
	public int StopPlayLocal()
	{
		HiLog.e("", 1, 0);
		isOpenFile=false;
		
		isPlayStop=true;
		stopThread();
		HiLog.e("", 1, 0);
		mMonitor=null;
		HiLog.e(""+0, 1, 0);
		video_type=-1;
		return 0;
	}
	
	/**
	 * Each thread is created only when its field is null, so calling again before stopThread does
	 * not start duplicates.
	 */
	private void startThread()
	{
		if(null==threadPlayLocal)
		{
			threadPlayLocal=new ThreadPlayLocal();
			threadPlayLocal.startThread();
		}
		HiLog.e("", 1, 0);
		if(null==threadDecodeVideo)
		{
			threadDecodeVideo=new ThreadDecodeVideo();
			threadDecodeVideo.startThread();
		}
		HiLog.e("", 1, 0);
		if(null==threadDecodeAudio)
		{
			threadDecodeAudio=new ThreadDecodeAudio();
			threadDecodeAudio.startThread();
		}
	}
	
	/**
	 * Each thread is woken before it is stopped so that a sleeping loop sees the stop at once; the
	 * queues are emptied and dropped only after the threads.
	 */
	private void stopThread()
	{
		 HiLog.e( "", 1, 0);
		if( null != threadPlayLocal )
		{
			threadPlayLocal.weakup();
			threadPlayLocal.stopThread();
			threadPlayLocal = null;
		}
		if( null != threadDecodeVideo )
		{
			threadDecodeVideo.weakup();
			threadDecodeVideo.stopThread();
			threadDecodeVideo = null;
		}	
		if( null != threadDecodeAudio )
		{
			threadDecodeAudio.weakup();
			threadDecodeAudio.stopThread();
			threadDecodeAudio = null;
		}
		HiLog.e("", 1, 0);
		if(mVideoFrameQueue!=null)
		{
			mVideoFrameQueue.removeAll();
			mVideoFrameQueue=null;
		}
		HiLog.e("", 1, 0);
		if(mAudioFrameQueue!=null)
		{
			mAudioFrameQueue.removeAll();
			mAudioFrameQueue=null;
		}
		HiLog.e("", 1, 0);
	}
	
	/**
	 * The reader stays open for DoReadAVIFile, which closes it when reading ends or on an explicit stop.
	 */
	private int Playlocal_OpenAVI(String filepath)
	{
		int ret=0;
		 int[] sFileinfo =new int[6];
		 sFileinfo[4]=-1;
		 int creavi=PlayLocalFile.HiAVICreateReader(filepath);
		 if(creavi!=0){
			 HiLog.e("", 1, 1);
			 return creavi;
		 }
		 ret=PlayLocalFile.HiAVIGetInfo(filepath, sFileinfo);
		 if(ret!=0 ){
			 HiLog.e("", 1, 1);
			 Playlocal_CloseAVI();
			 return ret;
		 }
		 HiLog.e(sFileinfo[0]+":::"+sFileinfo[1]+":::"+sFileinfo[2]+":::"+sFileinfo[3]+":::"+sFileinfo[4]+":::"+sFileinfo[5], 1, 0);
		 if(mplaylocakfilecallback!=null)
		 {
			 if(!is2Mp4)
			 {
				 // The last argument is the state: 0 for playback, 10 when converting.
				 mplaylocakfilecallback.callbackplaylocal(sFileinfo[0], sFileinfo[1], sFileinfo[2], 0, sFileinfo[4], 0);
			 }
			 else
			 {
				 mplaylocakfilecallback.callbackplaylocal(sFileinfo[0], sFileinfo[1], sFileinfo[2], 0, sFileinfo[4], 10);
			 }
		 }
		 videowidth=sFileinfo[0];
		 videoheight=sFileinfo[1];
		 filetime=sFileinfo[2];
		 audiotype=sFileinfo[4];
		 videotype=4;
		 if(sFileinfo[5]==5)
		 {
			 videotype=5;
		 }
		mVideoFrameQueue = new FrameQueue();
		mAudioFrameQueue = new FrameQueue();
		// Slot 3 minus 3 is used as the rate, e.g. 28 gives 1000/25 = 40; a value of exactly 3
		// takes the 1000 fallback and avoids a division by zero.
		if(sFileinfo[3]!=3)//s32SecPerFrame
		{
			s32SecPerFrame=1000/(sFileinfo[3]-3);
		}
		else
		{
			s32SecPerFrame=1000;
		}
		maxlen=HiSystemValue.Max_getbufsize(videowidth);
		return ret;
	}
	
	private int Playlocal_CloseAVI()
	{
		return PlayLocalFile.HiAVIDestroyReader();
	}
	   
	/**
	 * Same sequence as the AVI open: read the info, notify the listener, store the size and codec
	 * marker, create the queues and size the buffers.
	 */
	private int Playlocal_OpenH264(String filepath)
	{
		int[] sFileinfo = new int[6];
		int nRet264 = PlayLocalFile.HiH264CreateReader(filepath);
		if(nRet264!=0){
			HiLog.e( "", 1, 1);
			return nRet264;
		}
		nRet264 = PlayLocalFile.HiH264GetInfo(filepath,sFileinfo);
		if(nRet264!=0)
		{
			 HiLog.e("", 1, 1);
			 Playlocal_CloseH264();
			 return nRet264;
		}
		int sWidth=sFileinfo[0];
		int sHeight=sFileinfo[1];
		int sTime=sFileinfo[2];
		int dwRate=sFileinfo[3];
		int sAudioType=sFileinfo[4];
		int sVideoType=sFileinfo[5];
		HiLog.e("sWidth:"+sWidth+"::sHeight:"+sHeight+"::sTime:"+sTime+"::dwRate:"+dwRate+"::sAudioType:"+sAudioType+"::sVideoType:"+sVideoType, 1, 0);
		if(mplaylocakfilecallback!=null)
		{
			if(!is2Mp4)
			{
				mplaylocakfilecallback.callbackplaylocal(sFileinfo[0], sFileinfo[1], sFileinfo[2], 0, sFileinfo[4], 0);
			}
			else
			{
				mplaylocakfilecallback.callbackplaylocal(sFileinfo[0], sFileinfo[1], sFileinfo[2], 0, sFileinfo[4], 10);
			}
		}
		videowidth=sFileinfo[0];
		videoheight=sFileinfo[1];
		filetime=sFileinfo[2];
		audiotype=sFileinfo[4];
		videotype=4;
		if(sFileinfo[5]==5)
		{
			 videotype=5;
		}
		mVideoFrameQueue = new FrameQueue();
		mAudioFrameQueue = new FrameQueue();
		maxlen=HiSystemValue.Max_getbufsize(videowidth);
		return nRet264;
	}
	
	private int Playlocal_CloseH264()
	{
		return PlayLocalFile.HiH264DestroyReader();
	}
	
	/**
	 * The MP4 reader returns its info in the create call; the codec marker comes from slot 3 here,
	 * not slot 5.
	 */
	private int Playlocal_OpenMp4(String filepath)
	{
		int[] sFileinfo=new int[6];
		 int bRet=EncMp4.HIEncMp4CreateReader2(filepath, sFileinfo);
		 if(bRet!=0){
			 HiLog.e("",  1, 1);
		 	return bRet;
		 }
		 HiLog.e(sFileinfo[0]+":::"+sFileinfo[1]+":::"+sFileinfo[2]+":::"+sFileinfo[3]+":::"+sFileinfo[4]+":::"+sFileinfo[5], 1, 0);
		 if(mplaylocakfilecallback!=null)
		 {
			 // The listener gets the duration divided by 1000, while filetime keeps the raw value.
			 mplaylocakfilecallback.callbackplaylocal(sFileinfo[0], sFileinfo[1], sFileinfo[2]/1000, 0, sFileinfo[4], 0);
		 }
		 videowidth=sFileinfo[0];
		 videoheight=sFileinfo[1];
		 filetime=sFileinfo[2];
		 videotype=4;
		 if(sFileinfo[3]==5)
		 {
			 videotype=5;
		 }
		 mVideoFrameQueue = new FrameQueue();
		 mAudioFrameQueue = new FrameQueue();
		 maxlen=HiSystemValue.Max_getbufsize(videowidth);
		 return bRet;
	}
	
	private int Playlocal_CloseMp4()
	{
		return EncMp4.HIEncMp4DestroyReader2();
	}
	
	/**
	 * Records a seek target for the reader thread; the queues are cleared only when the seek flag
	 * changes from its last value, and isqueueenpty then makes the video thread wait for an
	 * I-frame.
	 */
	public int PlayLocal_Seek(int timtime,boolean seek)
	{
		HiLog.e(timtime+"PlayLocal_Seek:"+seek, 1, 0);
		if(isSeekend!=seek)
		{
			if(mAudioFrameQueue!=null)
			{
				mAudioFrameQueue.removeAll();
			}
			if(mVideoFrameQueue!=null)
			{
				mVideoFrameQueue.removeAll();
			}
			isqueueenpty=true;
		}
		// isSeek is only ever raised here; a false argument leaves a pending drop-until-key-frame
		// in place until save2Queue clears it.
		if(!isSeek)
		{
			isSeek=seek;
		}
		isSeekend=seek;
		// Shares the lock with the reader loops so the time and flag are read as a pair.
		synchronized (this) {
			SaveSeekTime=timtime;
			SaveisSeek=true;
		}
		HiLog.e("PlayLocal_Seek:"+timtime, 1, 0);
		return 0;
	}
	
	/**
	 * Switching from normal to fast (0 to above 2), from fast to normal (any speed to 0) or from 1
	 * or 2 to fast empties the queues and re-seeks to the current progress; e.g. 1 to 5 re-seeks,
	 * while 5 to 7 only changes the speed.
	 */
	public void PlayLocal_Speed(int nspeed,int interval)
	{
		HiLog.e(nspeed+":::"+interval+"::::"+savespeed+"::::"+subtime, 1, 0);
		if((this.savespeed==0 && nspeed>2) || (this.savespeed >0 && nspeed==0) 
				|| (this.savespeed<3 && nspeed>2 ))
		{
			HiLog.e("", 1, 0);
			isSpeed=true;
			if(mAudioFrameQueue!=null)
			{
				mAudioFrameQueue.removeAll();
			}
			if(mVideoFrameQueue!=null)
			{
				mVideoFrameQueue.removeAll();
			}
			PlayLocal_Seek(subtime,false);
		}
		// An interval of 0 keeps the previous one, so saveInterval never becomes 0 through this
		// call.
		if(interval!=0)
		{
			saveInterval=interval;
		}
		this.savespeed=nspeed;
	}
	
	public void PlayLocal_pause()
	{
		isPlaying=false;
	}
	
	public void  PlayLocal_Resume()
	{
		isPlaying=true;
	}
	
	public void SetDecodeVideoType(int pos)
	{
		DecodeVideoType=pos;
	}
	
	/**
	 * Sleeps for the remainder of a speed-dependent frame period, after taking off lastime ms
	 * already spent; e.g. speed 3 with interval 50 and 20 ms spent sleeps 850 - 20 = 830 ms, and
	 * any value outside 3..20 sleeps a fixed 50 ms.
	 */
	private void DecodeSleep(HiThread threadDecodeVideo,int lastime)
	{
		switch (savespeed) {//speeds 3..19 wait a shrinking multiple of saveInterval, 20 does not wait
		case 3:
			if(saveInterval*(17)>lastime)
			{
				threadDecodeVideo.sleep(saveInterval*(17)-lastime);
			}
			break;
		case 4:
			if(saveInterval*(16)>lastime)
			{
				threadDecodeVideo.sleep(saveInterval*(16)-lastime);
			}
			break;
		case 5:
			if(saveInterval*(15)>lastime)
			{
				threadDecodeVideo.sleep(saveInterval*(15)-lastime);
			}
			break;
		case 6:
			if(saveInterval*(14)>lastime)
			{
				threadDecodeVideo.sleep(saveInterval*(14)-lastime);
			}
			break;
		case 7:
			if(saveInterval*(13)>lastime)
			{
				threadDecodeVideo.sleep(saveInterval*(13)-lastime);
			}
			break;
		case 8:
			if(saveInterval*(12)>lastime)
			{
				threadDecodeVideo.sleep(saveInterval*(12)-lastime);
			}
			break;
		case 9:
			if(saveInterval*(11)>lastime)
			{
				threadDecodeVideo.sleep(saveInterval*(11)-lastime);
			}
			break;
		case 10:
			if(saveInterval*(10)>lastime)
			{
				threadDecodeVideo.sleep(saveInterval*(10)-lastime);
			}
			break;
		case 11:
			if(saveInterval*(9)>lastime)
			{
				threadDecodeVideo.sleep(saveInterval*(9)-lastime);
			}
			break;
		case 12:
			if(saveInterval*(8)>lastime)
			{
				threadDecodeVideo.sleep(saveInterval*(8)-lastime);
			}
			break;
		case 13:
			if(saveInterval*(7)>lastime)
			{
				threadDecodeVideo.sleep(saveInterval*(7)-lastime);
			}
			break;
		case 14:
			if(saveInterval*(6)>lastime)
			{
				threadDecodeVideo.sleep(saveInterval*(6)-lastime);
			}
			break;
		case 15:
			if(saveInterval*(5)>lastime)
			{
				threadDecodeVideo.sleep(saveInterval*(5)-lastime);
			}
			break;
		case 16:
			if(saveInterval*(4)>lastime)
			{
				threadDecodeVideo.sleep(saveInterval*(4)-lastime);
			}
			break;
		case 17:
			if(saveInterval*(3)>lastime)
			{
				threadDecodeVideo.sleep(saveInterval*(3)-lastime);
			}
			break;
		case 18:
			if(saveInterval*(2)>lastime)
			{
				threadDecodeVideo.sleep(saveInterval*(2)-lastime);
			}
			break;
		case 19:
			if(saveInterval>lastime)
			{
				threadDecodeVideo.sleep(saveInterval-lastime);
			}
			break;
		case 20:
			
			break;
		default:
			threadDecodeVideo.sleep(50);
			break;
		}
	}
	
	
	/**
	 * Writes a frame header built from the given values into sendBuff, followed by pos bytes of
	 * payload, then routes it: video to the video queue and everything else to the audio queue,
	 * subject to the seek and speed rules.
	 */
	private void save2Queue(byte[] sendBuff,byte[] readbuf,int pos,int headflag,int audiotype,int curtime,int flag,Boolean isRuning)
	{
		byte[] audioheader=VelreViaDefines. HI_P2P_S_AVFrame.parseContent(audiotype, pos, curtime,flag);
		// A negative length, or one too long to fit after the header, drops the frame silently.
		if(pos<0 || pos>sendBuff.length-audioheader.length)
		{
			return;
		}
		System.arraycopy(audioheader, 0, sendBuff, 0, audioheader.length);
		System.arraycopy(readbuf, 0, sendBuff,audioheader.length,pos);
		FrameData audioFrameData=new FrameData(sendBuff,audioheader.length+pos);
		// The video test accepts either 1 or 1180063816, the values the readers pass in this
		// position for video frames.
		if( headflag == 1 || headflag == 1180063816 )
		{
			if( mVideoFrameQueue != null && isRuning && isPlaying)
			{
				// During a seek or a speed change only a frame with flag 1 is queued, and that
				// frame clears the matching flag, so decoding resumes from it.
				if(!isSeek && !isSpeed)
				{
					mVideoFrameQueue.addLast( audioFrameData );
				}
				else
				{
					if(isSeek)
					{
						if(flag==1)
						{
							mVideoFrameQueue.addLast( audioFrameData );
							isSeek=false;
						}
					}
					else
					{
						if(flag==1)
						{
							isSpeed=false;
							mVideoFrameQueue.addLast( audioFrameData );
						}
					}
				}
				HiLog.e("======== ThreadPlayLocal  read ========"+audioFrameData.getFrmSize()+"::1:"+audioFrameData.getFrameFlag()+"::2::"+audioFrameData.getTimeStamp()+"::3::"+isSeek+"::4::"+isSpeed+"::5::"+savespeed, 1, 0);
			}
		}
		else
		{
			// Audio is dropped while seeking and at any speed other than 0.
			if(!isSeek)
			{
				if( savespeed==0 && mAudioFrameQueue != null && isRuning && isPlaying)
				{
					mAudioFrameQueue.addLast( audioFrameData );
				}
			}
		}
	}
	
	/**
	 * Reads AVI frames in a loop, holding back header units so that they are sent in front of the
	 * next frame, and waits for the decoders whenever a queue is full.
	 */
	private void DoReadAVIFile( HiThread threadPlayLocal )
	{
		int ret=0;
		int[] sFileinfo =new int[16];
		int nVideoTagCount = 1;
		byte psrcBuf[] = Packet.MallocByte(maxlen);
		byte psrcBufSPSPPS[]=Packet.MallocByte(maxlen);
		byte sendBuff[] = Packet.MallocByte(maxlen);
		if( psrcBuf == null ||psrcBufSPSPPS==null|| sendBuff== null )
		{
			threadPlayLocal.isRunning = false;
		}
		HiLog.e("======== ThreadPlayLocal  start ========", 1, 0);
		int pos=0;
		// Queue limit that makes the reader wait: 8 frames for playback, 50 when converting.
		int maxlength=8;
		if(is2Mp4)
		{
			maxlength=50;
		}
		//header flag handed to save2Queue: 1180063816 for video frames, 1178687560 for the others
		int frameheadflag=1180063816;
		while( threadPlayLocal.isRunning )
		{
			if( !isPlaying || mAudioFrameQueue == null || mVideoFrameQueue == null)
			{
				threadPlayLocal.sleep(200);
				continue;
			}
			else
			{
				// A pending seek is applied before the next read, so the read that follows comes
				// from the new position.
				synchronized (this) {
					if(SaveisSeek)
					{
						 PlayLocalFile.HiAVISeek(SaveSeekTime);
						SaveisSeek=false;
					}
				}
			}
			
			ret=PlayLocalFile.HiAVIRead(psrcBuf, sFileinfo);
			HiLog.e("======== ThreadPlayLocal  read ========"+Integer.toHexString(ret)+":::"+ret+":::"+sFileinfo[0]+":::"+sFileinfo[1]+":::"+sFileinfo[4]+":::"+sFileinfo[5]+"::::"+sFileinfo[6], 1, 0);
			if(ret==0 && sFileinfo[4]>0)
			{
				// A frame that would overflow the remaining buffer ends the loop, and with it the
				// whole read.
				if(sFileinfo[4]>maxlen-pos)
				{
					break;
				}
				if(sFileinfo[5]==1)
				{
					// Byte 4 is taken as the unit type, which assumes the frame begins with a
					// four-byte start code.
					byte szSlice=psrcBuf[4];
					if(videotype==4)
					{
						szSlice &= 0x001f;
						HiLog.e("szSliceszSlice:"+szSlice, 1, 0);
						if(szSlice==0x07 //SPS
								|| szSlice==0x06 //SEI
								|| szSlice==0x08)//PPS
						{
							// Header units are collected in psrcBufSPSPPS and the loop moves to
							// the next read; nVideoTagCount 1 marks that the next frame carries
							// them.
							System.arraycopy(psrcBuf, 0, psrcBufSPSPPS, pos, sFileinfo[4]);
							pos +=sFileinfo[4];
							nVideoTagCount=1;
							continue;
						}
					}
					else
					{
						 szSlice &= 0x007e;
						 HiLog.e("szSliceszSlice:"+szSlice, 1, 0);
						 if(sFileinfo[6]==1 &&( szSlice== 64
		                         || szSlice== 66
		                         || szSlice== 68
		                         ||  szSlice== 78))
						 {
							 System.arraycopy(psrcBuf, 0, psrcBufSPSPPS, pos, sFileinfo[4]);
	                         pos +=sFileinfo[4];
	                         nVideoTagCount=1;
	                         continue;
						 }
					}
					frameheadflag=1180063816;
				}
				// Timestamp is the sum of info slots 0 and 1, e.g. 12 and 40 give 52.
				int CurFrameTime=(sFileinfo[0]+sFileinfo[1]);
				// At speeds above 2 only the frame that carries the collected headers (tag count
				// 1) is queued and the rest are skipped.
				if(savespeed<3 || (savespeed>2 && nVideoTagCount==1))
				{
					System.arraycopy(psrcBuf, 0, psrcBufSPSPPS, pos, sFileinfo[4]);
					pos +=sFileinfo[4];
					save2Queue(sendBuff,psrcBufSPSPPS,pos,sFileinfo[5],frameheadflag,CurFrameTime,nVideoTagCount,threadPlayLocal.isRunning);
				}
				frameheadflag=1178687560;
				while( threadPlayLocal.isRunning && isPlaying && mVideoFrameQueue!= null && mVideoFrameQueue.getCount() >= maxlength)
				{
					threadPlayLocal.sleep(2);
				}
				while(threadPlayLocal.isRunning && isPlaying && mAudioFrameQueue!=null && mAudioFrameQueue.getCount()>=maxlength)
				{
					threadPlayLocal.sleep(2);
				}
				// Later frames are marked 2 and the header buffer is reused from offset 0.
				nVideoTagCount=2;
				pos=0;
			}
			else if(ret==-2147483629 && isSeekend)//不停重读AVI文件   达到循环播放效果
			{	
				threadPlayLocal.sleep(1000);
			}
			else
			{
				threadPlayLocal.sleep(500);
				isPlayEnd=true;
				break;
			}
		}
		// The reader is closed here when the loop ended by itself or after an explicit stop, and
		// only if the file type has not changed.
		if((isPlayStop || threadPlayLocal.isRunning) && video_type==VIDEO_TYPE_AVI)
		{
			Playlocal_CloseAVI();
		}
		HiLog.e("======== ThreadPlayLocal  end ========", 1, 0);
	}
	/**
	 * Same flow as the AVI reader, but end of stream is also detected from info slot 5, and audio
	 * frames have a prefix stripped.
	 */
	private void DoRead264File(HiThread threadPlayLocal)
	{
		int[] sFileinfo=new int[16];
		int pos=0;
		int ret=0;
		byte psrcBuf[] = Packet.MallocByte(maxlen);
		byte psrcBufSPSPPS[]=Packet.MallocByte(maxlen);
		byte sendBuff[] = Packet.MallocByte(maxlen);
		int nVideoTagCount=1;
		if(psrcBuf== null||psrcBufSPSPPS==null|| sendBuff== null)
		{
			threadPlayLocal.isRunning = false;
		}
		HiLog.e("======== ThreadPlayLocal  start ========", 1, 0);
		int maxlength=8;
		if(is2Mp4)
		{
			maxlength=50;
		}
		 while( threadPlayLocal.isRunning )
		 {
			 if( !isPlaying || mAudioFrameQueue == null || mVideoFrameQueue == null)
				{
					threadPlayLocal.sleep(200);
					continue;
				}
			 else
			 {
					synchronized (this) {
						if(SaveisSeek)
						{
							 PlayLocalFile.HiH264Seek(SaveSeekTime);
							SaveisSeek=false;
						}
					}
				}
			 HiLog.e("======== ThreadPlayLocal  h264 read   ========", 1, 0);
			
			 ret=PlayLocalFile.HiH264Read(psrcBuf, sFileinfo); 
			 HiLog.e("======== ThreadPlayLocal  read ========:::"+ret+":::"+sFileinfo[0]+":::"+sFileinfo[1]+":::"+sFileinfo[4]+":::"+sFileinfo[5]+"::::"+sFileinfo[6], 1, 0);
			 if(ret!=0)
			 {
				  HiLog.e("======== ThreadPlayLocal  end ========", 1, 0);
				  threadPlayLocal.sleep(500);
					isPlayEnd=true;
					break;
			 }
			 // This slot-5 value marks the end of the stream; while isSeekend is true the reader
			 // waits and polls instead of finishing.
			 if(sFileinfo[5]==1229346888)
			 {
				 if(isSeekend)
				 {
					 threadPlayLocal.sleep(1000);
					 continue;
				 }
				 threadPlayLocal.sleep(500);
				 isPlayEnd=true;
				break;
			 }
			 if(sFileinfo[4]>maxlen-pos)
			 {
				 break;
			 }
			 // At speeds of 3 and above only entries whose slot 6 is 1 are kept.
			 if(savespeed>=3 && sFileinfo[6]!=1 )
			 {
				 continue;
			 }
			 if(sFileinfo[4]>0)
			 {
				 int curheadflag=sFileinfo[5];
				 if(1180063816==sFileinfo[5])
				 {
					 byte szSlice=psrcBuf[4];
					 if(videotype==4)
					 {
						 szSlice &= 0x001f;
						 if(szSlice==0x07 //SPS
								 || szSlice==0x06 //SEI
								 || szSlice==0x08)//PPS
						 {
							 System.arraycopy(psrcBuf, 0, psrcBufSPSPPS, pos, sFileinfo[4]);
							 pos +=sFileinfo[4];
							 nVideoTagCount=1;
							 continue;
						 }
					 }
					 else
					 {
						 szSlice &= 0x001f;
						 HiLog.e(""+szSlice, 1, 0);
						 if(sFileinfo[6]==1 &&(szSlice==0
									|| szSlice==2
									|| szSlice==4
									|| szSlice==14))
						 {
							 System.arraycopy(psrcBuf, 0, psrcBufSPSPPS, pos, sFileinfo[4]);
							 pos +=sFileinfo[4];
							 nVideoTagCount=1;
							 continue;
						 }	
					 }
					System.arraycopy(psrcBuf, 0, psrcBufSPSPPS, pos, sFileinfo[4]);
					pos +=sFileinfo[4];
				 }
				 else if(1178687560==sFileinfo[5])
				 {
					 // An audio entry passes its own flag from slot 6 to save2Queue instead of the
					 // header-tracking count.
					 nVideoTagCount=sFileinfo[6];
					 //audio payload follows a 4-byte prefix
					 int audiolen=Math.max(sFileinfo[4]-4, 0);
					 System.arraycopy(psrcBuf, 4, psrcBufSPSPPS, pos, audiolen);
					 pos +=audiolen;
				 }	
				 // The timestamp is slot 0 times 10000 plus slot 1, e.g. 12 and 345 give 120345.
				 save2Queue(sendBuff,psrcBufSPSPPS,pos,curheadflag,1180063816,sFileinfo[0]*10000+sFileinfo[1], nVideoTagCount,threadPlayLocal.isRunning);
				while( threadPlayLocal.isRunning && isPlaying && mVideoFrameQueue!= null && mVideoFrameQueue.getCount() >= maxlength)	
				{
				   threadPlayLocal.sleep(2);
				}
				while(threadPlayLocal.isRunning && isPlaying && mAudioFrameQueue!=null && mAudioFrameQueue.getCount()>=maxlength)	
				{
				   threadPlayLocal.sleep(2);
				}
				nVideoTagCount=2;
				pos=0;
			 }
		 }
		 if((isPlayStop || threadPlayLocal.isRunning) && video_type==VIDEO_TYPE_H264)
		 {
			 HiLog.e("", 1, 0);
			Playlocal_CloseH264();
			HiLog.e("", 1, 0);
		 }
		 HiLog.e("======== ThreadPlayLocal  end ========", 1, 0);
	}
	
	/**
	 * Reads MP4 samples one by one with no header collection; each sample is copied to offset 0
	 * and queued by itself.
	 */
	private void DoReadMp4File(HiThread threadPlayLocal )
	{
		int[] sFileinfo=new int[16];
		int ret=0;
		byte psrcBuf[] = Packet.MallocByte(maxlen);
		byte psrcBufSPSPPS[]=Packet.MallocByte(maxlen);
		byte sendBuff[] = Packet.MallocByte(maxlen);
		if(psrcBuf== null||psrcBufSPSPPS==null|| sendBuff== null)
		{
			threadPlayLocal.isRunning = false;
		}
		HiLog.e("======== ThreadPlayLocal  start ========", 1, 0);
		int maxlength=8;
		if(is2Mp4)
		{
			maxlength=50;
		}
		int savetime=0;
		while( threadPlayLocal.isRunning )
		 {
			 if( !isPlaying || mAudioFrameQueue == null || mVideoFrameQueue == null)
				{
					threadPlayLocal.sleep(200);
					continue;
				}
			 else
			 {
					synchronized (this) {
						if(SaveisSeek)
						{
							 EncMp4.HIEncMp4SeekFrame2(SaveSeekTime);
							SaveisSeek=false;
						}
					}
				}
			 ret=EncMp4.HIEncMp4Read2(psrcBuf, sFileinfo); 
			 HiLog.e("======== ThreadPlayLocal  read ========:::"+ret+":::"+sFileinfo[0]+":::"+sFileinfo[1]+":::"+sFileinfo[4]+":::"+sFileinfo[5]+"::::"+sFileinfo[6], 1, 0);
			 if(ret!=0)
			 {
				 // This result while isSeekend is true makes the reader wait and retry; any other
				 // failure ends playback.
				 if(ret==589848 &&  isSeekend)
				 {
					 threadPlayLocal.sleep(1000);
					 continue;
				 }
				 else
				 {
						threadPlayLocal.sleep(500);
						isPlayEnd=true;
						HiLog.e("", 1, 0);
						break;
				 }  
			 }
			 // Unlike the other readers, the check is against the whole buffer, since insize
			 // always starts at 0.
			 if(sFileinfo[4]>maxlen)
			 {
				 HiLog.e("", 1, 0);
				 break;
			 }
			 //the same last timestamp read twice means the file is finished
			 if((sFileinfo[6]==3 && savetime==sFileinfo[0]*10000+sFileinfo[1] && !isSeekend))
			 {
				 threadPlayLocal.sleep(500);
					isPlayEnd=true;
					HiLog.e("", 1, 1);
					break;
			 }
			 if(sFileinfo[6]==3)
			 {
				 savetime=sFileinfo[0]*10000+sFileinfo[1];
			 }
			 // At speeds above 2 only samples whose flag is 1 are queued.
			 if(savespeed<3 || (savespeed>2 && sFileinfo[6]==1))
			 {
				 if(sFileinfo[4]>0)
				 {
					 int insize=0;
					 if(1180063816==sFileinfo[5])
					 {
						 System.arraycopy(psrcBuf, 0, psrcBufSPSPPS, insize, sFileinfo[4]);
						 insize +=sFileinfo[4];
					 }
					 else if(1178687560==sFileinfo[5])
					 {
						 System.arraycopy(psrcBuf, 0, psrcBufSPSPPS, insize, sFileinfo[4]);
						 insize +=sFileinfo[4];
					 }
					 int flag=sFileinfo[6];
					 save2Queue(sendBuff,psrcBufSPSPPS,insize,sFileinfo[5],1180063816,sFileinfo[0]*10000+sFileinfo[1], flag,threadPlayLocal.isRunning);
					 while( threadPlayLocal.isRunning && isPlaying && mVideoFrameQueue!= null && mVideoFrameQueue.getCount() >= maxlength)	
					 {
						 threadPlayLocal.sleep(2);
					 }
					 while(threadPlayLocal.isRunning && isPlaying && mAudioFrameQueue!=null && mAudioFrameQueue.getCount()>=maxlength)	
					 {
						 threadPlayLocal.sleep(2);
					 }
				 }
			 }
		 }
		 if((isPlayStop || threadPlayLocal.isRunning) && video_type==VIDEO_TYPE_MP4)
		 {
			Playlocal_CloseMp4();
		 }
		 HiLog.e("======== ThreadPlayLocal  end ========", 1, 0);
	}
	/**
	 * Reader thread: picks the read loop that matches the container kind set by the start call;
	 * with no match it ends at once.
	 */
	private class ThreadPlayLocal extends HiThread
	{
		public void run()
		{
			if(video_type==VIDEO_TYPE_AVI)
			{
				DoReadAVIFile( threadPlayLocal );
			}
			else if(video_type == VIDEO_TYPE_MP4)
			{
				DoReadMp4File(threadPlayLocal);
			}
			else if(video_type==VIDEO_TYPE_H264)
			{
				DoRead264File(threadPlayLocal);
			}
			HiLog.e("======== ThreadPlayLocal  end ========", 1, 0);
		}
	}
	
	/**
	 * Decodes queued video and paces it to the frame timestamps, or, when converting, writes each
	 * frame to the MP4 encoder; it reports the start, progress and end states through the
	 * callback.
	 */
	private class ThreadDecodeVideo extends HiThread
	{
		/**
		 * Frames are dropped until the first I-frame so that decoding starts from a full picture.
		 */
		boolean isFristIFrame=false;
		Boolean IsSnapFrame=false;
		long[] handle=new long[1];
		private byte[] yuvBuffer=null;
		int nRet=0;
		/**
		 * u32AVFramePTS is the current frame's timestamp and u32AVFramePTS1 the next one's; 0 in
		 * the first also means no frame is held yet.
		 */
		int u32AVFramePTS=0;
		int u32AVFramePTS1=0;
		int ret=0;
		/**
		 * 1 forces a fresh frame to be taken from the queue instead of reusing the one held from
		 * the last pass.
		 */
		int isReread=0;
		long time;
		long time1;
		Boolean saveisPlaying=true;
		boolean isDeviceDecode5=true;
		public void run()
		{
			HiLog.e("======== ThreadDecodeVideo  start ========", 1, 0);
			// Sizes of zero up to 5000 pass; anything outside that range stops the thread before
			// the decoder is created.
			if(videoheight<0 || videowidth<0 || videoheight>5000 || videowidth>5000)
			{
				this.isRunning=false;
			}
			//init the decoder
			int decodebuflen=videowidth * videoheight * 3 / 2;
			int OSversion=Build.VERSION.SDK_INT;
			if(this.isRunning && !is2Mp4 && decodebuflen>0)
			{
				yuvBuffer=Packet.MallocByte(decodebuflen);
				if(null==yuvBuffer)
				{
					HiLog.e("", 1, 1);
					if(mplaylocakfilecallback!=null)
					{
						mplaylocakfilecallback.callbackplaylocal(videowidth, videoheight, filetime, 0, audiotype, -1);
					}
					this.isRunning=false;
				}
				if(videotype!=5)
				{
					videotype=4;
				}
					if(DecodeVideoType!=1)
					{
						DecodeVideoType=0;
					}
					if(videotype==4)
					{
						// Codec marker 4 uses decoder mode 1 only on API 16 or later with
						// DecodeVideoType 1; marker 5 uses mode 1 on API 23 or later.
						if(OSversion < 16 || DecodeVideoType==0)
						{
							ret = H264Decoder.HIH264Dec_init(handle, 0,videotype);
						}
						else
						{
							ret = H264Decoder.HIH264Dec_init(handle, 1,videotype);
						}
					}
					else
					{
						if(OSversion<23)
						{
							ret = H264Decoder.HIH264Dec_init(handle, 0,videotype);
						}
						else
						{
							ret = H264Decoder.HIH264Dec_init(handle, 1,videotype);
						}
					}
				
				if(ret<0)
				{
					HiLog.e("", 1, 1);
					this.isRunning=false;
					if(mplaylocakfilecallback!=null)
					{
						// A failed init is reported as -5 for marker 5 and -4 otherwise.
						if(videotype==5)
						{
							mplaylocakfilecallback.callbackplaylocal(videowidth, videoheight, filetime, 0, audiotype, -5);
						}
						else
						{
							mplaylocakfilecallback.callbackplaylocal(videowidth, videoheight, filetime, 0, audiotype, -4);
						}
					}
				}
			}
			FrameData videoframe=null;
			while( this.isRunning )
			{
				if( !isPlaying || mVideoFrameQueue == null )
				{
					sleep(20);
					continue;
				}
				// When the shared device flag changes, the decoder is rebuilt in mode 0; a decode
				// result below -100 clears that flag further down.
				if(videotype==5 && mDeciveInfo.getDeviceDecode5()!=isDeviceDecode5)
				{
					isDeviceDecode5=mDeciveInfo.getDeviceDecode5();
					H264Decoder.HIH264Dec_uninit(handle[0]);
					ret = H264Decoder.HIH264Dec_init(handle, 0,videotype);
				}
				time=System.currentTimeMillis();
				if(mVideoFrameQueue != null && mVideoFrameQueue.getCount()>0)
				{
					// Only when no frame is held is a new one taken; otherwise the frame fetched
					// at the end of the last pass is decoded.
					if(u32AVFramePTS==0)
					{
						 videoframe=mVideoFrameQueue.removeHead();
						 if( null == videoframe )
						 {
							 continue;
						 }
					}
					if(1==isReread)
					{
						 videoframe=mVideoFrameQueue.removeHead();
						 if( null == videoframe )
						 {
							 continue;
						 }
						 isReread=0;
						 u32AVFramePTS1=videoframe.getTimeStamp();
					}
					// After a seek, non-I-frames are put aside with a reread request until an
					// I-frame turns up.
					if(isqueueenpty && videoframe.isIFrame()!=true)
					{
						isReread=1;
						sleep(10);
						continue;
					}
					if(true==isqueueenpty)
					{
						isqueueenpty=false;
					}
						 HiLog.e( ""+videoframe.getFrmSize()+"::"+videoframe.getFrameFlag()+"::"+videoframe.getTimeStamp()+"getCount:"+(mVideoFrameQueue!=null?mVideoFrameQueue.getCount():-1), 1, 0);
					if(videoframe.getFrmSize()>0)
					{
						if(!is2Mp4)
						{
							if(!isFristIFrame)
							{
								 if( true == videoframe.isIFrame())
								 {
									 isFristIFrame=true;
								 }
								 else
								 {
									 continue;
								 }
							}
							u32AVFramePTS=videoframe.getTimeStamp();
							if(video_type!=VIDEO_TYPE_AVI && videotype==5)
							{
								videoframe.isIFrame();
							}
							nRet = H264Decoder.HIH264Dec_decoder( handle[0], videoframe.frmData, videoframe.getFrmSize(), videowidth, videoheight, yuvBuffer);
							HiLog.e( "======== ThreadDecodeVideo decoder ========"+nRet, 1, 0);
							if(null != mMonitor && nRet==0)
							{
								// The start state 1 is sent once, on the first frame that decodes
								// and has a monitor, and that frame's timestamp becomes the
								// progress base unless StartPlayLocalExt set one.
								if(isFristIFrame && !IsSnapFrame)
								{
										HiLog.e( "PlayLocalFileCallback.PLAYLOCAL_STATE_START::::"+videowidth+"::::"+videoheight, 1, 0);
										if(mplaylocakfilecallback!=null)
										{
											if(mFirstTime==0)
											{
												mFirstTime=videoframe.getTimeStamp();
											}
											mplaylocakfilecallback.callbackplaylocal(videowidth, videoheight, filetime,videoframe.getTimeStamp(), audiotype, 1);
										}
										IsSnapFrame=true;
								}	
								nRet = mMonitor.setYuvFrameData(yuvBuffer, videowidth, videoheight);
								// A render failure is reported as state 5 and decoding goes on.
								if(nRet<0 && mplaylocakfilecallback!=null)
								{	
									HiLog.e( "playlocal_state_display_error", 1, 1);
									mplaylocakfilecallback.callbackplaylocal(videowidth, videoheight, filetime, videoframe.getTimeStamp(), audiotype, 5);
								}	
							}
							else if(nRet<-100)
							{
								mDeciveInfo.setDeviceDecode5(false);
							}
							if(mplaylocakfilecallback!=null)
							{
								// Progress example: timestamp 125000 with base 5000 gives 120.
								subtime=(int)((videoframe.getTimeStamp()-mFirstTime)/1000);
								mplaylocakfilecallback.callbackplaylocal(videowidth, videoheight, filetime, videoframe.getTimeStamp(), audiotype, 2);
							}
							// The next frame is fetched now so that the gap between the two
							// timestamps can set the sleep; it is decoded on the next pass.
							if(mVideoFrameQueue != null && mVideoFrameQueue.getCount()>0)
							{
								videoframe=mVideoFrameQueue.removeHead();
								 if( null == videoframe )
								 {
									 HiLog.e("======== ThreadDecodeVideo mVideoFrameQueue.removeHead     end    ========", 1, 0);
									 isReread=1;
									 continue;
								 }
								 u32AVFramePTS1=videoframe.getTimeStamp();
								 time1=System.currentTimeMillis();
								 // If the clock went back, 1000 ms is added to keep the elapsed
								 // time from going negative.
								 if(time1<time)
								 {
									 time1+=(1000);
								 }
								 
								 if(!isSeek && (int)savespeed==0)
								 {
									 if((int)video_type==VIDEO_TYPE_AVI)
									 {
										 // Sleep = timestamp gap - elapsed - a per-container
										 // margin (3 for AVI, 0 for H.264, 5 for MP4), e.g. 1040 -
										 // 1000 - 12 - 3 = 25 ms; results outside 1..999 sleep 500
										 // ms instead.
										 int diftime=u32AVFramePTS1-u32AVFramePTS-(int)(time1-time)-3;
										if(diftime >0 && diftime<1000 )
										{
												this.sleep( diftime);
										}
										else
										{
											this.sleep( 500 );
										}
									 }
									 else if((int)video_type==VIDEO_TYPE_H264)
									 {
										 int diftime=u32AVFramePTS1-u32AVFramePTS-(int)(time1-time);
										 if(diftime >0 && diftime<1000 )
										 {
												this.sleep( diftime);
										 }
										 else
										 {
												this.sleep( 500 );
										 }
									 }
									 else if((int)video_type==VIDEO_TYPE_MP4)
									 {
										 int diftime=u32AVFramePTS1-u32AVFramePTS-(int)(time1-time)-5;
										 HiLog.e("dec -----  start "+time+":::"+time1+":::"+u32AVFramePTS1+":::"+u32AVFramePTS+":::"+diftime+":::"+isSeek+"isIFrame"+videoframe.isIFrame()+":差值:"+(u32AVFramePTS1-u32AVFramePTS), 1, 0);
										 if(diftime >0 && diftime<1000 )
										 {
												this.sleep( diftime);
										 }
										 else
										 {
												this.sleep( 500 );
										 }
									 }
								 }
								 else
								 {
									 // Scaled gap for speeds 1 and 2: interval * gap / 40, e.g. 50
									 // * 40 / 40 = 50 ms, less the time already spent.
									 int abc=(int)(saveInterval* (u32AVFramePTS1-u32AVFramePTS) /40);
									 HiLog.e("dec -----  start "+time+":::"+time1+":::"+u32AVFramePTS1+":::"+u32AVFramePTS+":::"+abc+":::"+isSeek+"isIFrame"+videoframe.isIFrame()+":差值:"+(u32AVFramePTS1-u32AVFramePTS), 1, 0);
																																										
									 if(savespeed==1)
									 {
										 if(saveInterval!=0)
										 {
											 if(abc>time1-time)
											 {
												 this.sleep(abc - (int)(time1-time));
											 }
										 }
									 }
									 else if(savespeed==2)
									 {
										 if(saveInterval!=0)
										 {
											 if(abc>time1-time)
											 {
												 this.sleep(abc - (int)(time1-time));
											 }
										 }
									 }
									 else if(savespeed>2)
									 {
										 if(saveInterval!=0)
										 {
											 if(threadDecodeVideo!=null)
												{
												 DecodeSleep(threadDecodeVideo,(int)(time1-time));
												} 
										 }
									 }
								 }
								 // The fetched frame becomes the current one, and continue skips
								 // the reread below so it is decoded next.
								 u32AVFramePTS=u32AVFramePTS1;
								 continue;
							}
							else
							{
								isReread=1;
							}
						}
						else
						{
							// The lock keeps the audio thread's writes and the final deinit from
							// interleaving with this write.
							writemp4lock.lock();
							if(mp4_handle[0]!=0)
							{
								if(videoframe.isIFrame())
								{
									// The fourth argument marks I-frames as 0 and other video
									// frames as 1; the audio thread writes 2.
									EncMp4.HIEncMp4write(mp4_handle[0], videoframe.frmData,videoframe.getFrmSize(), 0,videoframe.getTimeStamp());
								}
								else
								{
									EncMp4.HIEncMp4write(mp4_handle[0], videoframe.frmData,videoframe.getFrmSize(), 1,videoframe.getTimeStamp());
								}
							}
							writemp4lock.unlock();
							if(mplaylocakfilecallback!=null)
							{
								mplaylocakfilecallback.callbackplaylocal(videowidth, videoheight, filetime, videoframe.getTimeStamp(), audiotype, 12);
							}
						}
					}
				}
				else if(this.isRunning)
				{
					// The thread ends only once the reader has finished and the queue is empty, so
					// queued frames are still decoded.
					if(isPlayEnd)
					{
						break;
					}
					sleep( 20 );
				}
			}
			if(!is2Mp4)
			{
				H264Decoder.HIH264Dec_uninit(handle[0]);
				// End state 3 when the reader reached the end, 4 after a stop, and -1 otherwise;
				// conversion uses 13, 14 and -11 in the same order.
				int endstate=-1;
				if(isPlayEnd)
				{
					endstate=3;
				}
				else if(isPlayStop)
				{
					endstate=4;
				}
				if(mplaylocakfilecallback!=null)
				{
					mplaylocakfilecallback.callbackplaylocal(videowidth, videoheight, filetime, filetime, audiotype, endstate);
				}
			}
			else
			{
				int mp4state=-11;
				if(isPlayEnd)
				{
					mp4state=13;
				}
				else if(isPlayStop)
				{
					mp4state=14;
				}
				writemp4lock.lock();
				if(mp4_handle[0]!=0)
				{
					EncMp4.HIEncMp4deinit(mp4_handle[0]);
					mp4_handle[0]=0;
				}
				writemp4lock.unlock();
				if(mplaylocakfilecallback!=null)
				{
					mplaylocakfilecallback.callbackplaylocal(videowidth, videoheight, filetime, filetime, audiotype, mp4state);
				}
			}
			HiLog.e("======== ThreadDecodeVideo  end ========", 1, 0);
		}
	}
	
	/**
	 * Plays queued audio, or when converting decodes it and writes it to the MP4 encoder; it ends
	 * at the end of playback or once the encoder handle has been cleared.
	 */
	private class ThreadDecodeAudio extends HiThread
	{
		private  HiAudioPlay audioPlay=new HiAudioPlay();
		private boolean mAudioPlayInitFlag = false;
		public void run()
		{	
			HiLog.e("======== ThreadDecodeAudio  start ========"+audiotype, 1, 0);
			audioPlay.uninit();
			if(video_type==VIDEO_TYPE_MP4)
			{
				audiotype=3; 
			}
			// If the player cannot be set up for this audio type, the thread ends without reading
			// the queue.
			mAudioPlayInitFlag = audioPlay.init( audiotype );
			if( false == mAudioPlayInitFlag )
			{
				this.isRunning = false;
			}
			
			FrameData audioframe = null;
			while( this.isRunning )
			{
				if( !isPlaying || mAudioFrameQueue == null )
				{
					sleep( 20 );
					continue;
				}
				// Unlike the video thread, this one stops as soon as the reader has finished, even
				// if audio frames are still queued.
				if(isPlayEnd)
				{
					break;
				}
				if(is2Mp4)
				{
					if(mp4_handle[0]==0)
						break;
				}
				if( mAudioFrameQueue != null && mAudioFrameQueue.getCount()>0 )
				{
					audioframe = mAudioFrameQueue.removeHead();
					if( null == audioframe )
					{
						continue;
					}	
					int audioFrmLen = audioframe.getFrmSize();
					if(video_type!=VIDEO_TYPE_MP4)
					{
						if(!is2Mp4 )
						{
							audioPlay.audioPlay(audioframe.frmData, audioFrmLen, true);
							// Non-MP4 playback sleeps 15 ms after each frame; MP4 frames are
							// played back to back.
							sleep(15);
						}
						else
						{
							byte[] decData;
							decData = audioPlay.audioPlay(audioframe.frmData, audioFrmLen, false);
							writemp4lock.lock();
							if(mp4_handle[0]!=0)
							{
								// A fixed 320 bytes of the decoded data are written per frame,
								// with kind 2 marking audio.
								EncMp4.HIEncMp4write(mp4_handle[0], decData,320, 2,audioframe.getTimeStamp());
							}
							writemp4lock.unlock();
						}
						
					}
					else
					{
						audioPlay.audioPlay(audioframe.frmData, audioFrmLen, true);
					}
				}
				else if(this.isRunning)
				{
					sleep( 20 );
				}
			}
			audioPlay.uninit();
			HiLog.e("======== ThreadDecodeAudio  end ========", 1, 0);
		}
	}

}
