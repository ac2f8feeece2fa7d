/*
 * Tracks playback on one channel and reports playbegin, playheart and playend through that
 * channel's LogStatistic. Player callbacks fill timing counters: seek, buffer, prepare and
 * data-preparation spans are summed from start and end timestamp pairs, and onProgress builds real
 * play time from position changes. onPrepareComplete, or a surface that is created again, sends
 * playbegin with a new mark_id and resets the per-cycle counters. Stop, completion, error or loss
 * of the surface send at most one playend per playbegin and then reset those counters again. Heart
 * settings are read from the channel config when the object is built.
 */
package com.nornezo.log_service.statistic;

import android.text.TextUtils;

import com.nornezo.log_service.Tools;
import com.nornezo.log_service.model.PlayInfo;
import com.nornezo.log_service_base.SLSLog;
import com.nornezo.log_service_base.model.Log;
import com.nornezo.log_service_base.model.LogStatisticConfig;

import java.util.ArrayList;

/**
 * 播放统计：记录缓冲、seek、准备、数据准备的耗时以及实际播放时长，
 * 并上报 playbegin / playheart / playend 事件
 */
public class PlayStatistic {

	private String mChannel;

	// ********** 播放信息 ********** ..

	public PlayInfo mPlayInfo;
	public String mBeginArgs;
	public String mEndArgs;
	public long mDuration;
	/**
	 * Heart interval in ms. A heart fires each time mRealPlayTimeMs reaches a new multiple of this
	 * value, and 0 turns hearts off.
	 */
	public int mPlayHeartTime;
	/**
	 * Played ms in the current cycle, set to 0 at every playbegin and playend.
	 */
	public long mRealPlayTimeMs;

	// 缓冲开始时间
	private long bufferStartMs = 0;
	private long bufferEndMs = 0;
	// 缓冲总时间
	private long bt = 0;
	// 缓冲次数
	private int btimes = 0;
	// 每次缓冲的时间段
	public ArrayList<String> bts = new ArrayList<String>();

	private long seekStartMs = 0;
	private long seekEndMs = 0;
	private long st = 0;
	private int stimes = 0;

	// 准备好的媒资开始时间
	private long prepareStartMs = 0; // z0
	private long prepareEndMs = 0; // z1
	private long zt = 0;
	// 暂停次数
	private int ptimes = 0; // ptime

	// 准备开始到播放的时间记录
	public long pr0 = 0;
	public long pr1 = 0;
	public long prt = 0;

	private boolean isPlayStarted = false;
	private boolean isSurfaceDestroyed = false;

	/**
	 * Time in ms of the latest playbegin. It is sent as mark_id on the heart and end logs that
	 * follow, tying them to that begin.
	 */
	public long mCurrectMarkid;

	/**
	 * -1 means no progress has been seen yet, so the next onProgress is treated as the first
	 * sample.
	 */
	public long mLastPosition = -1;
	public long mHeartPlayCount = 0;
	public boolean mIsHeartEnable = false;

	
	/**
	 * Time of the last uploaded playend, used to drop any playend that comes within 200 ms of it.
	 */
	private long sendPlayDataTime = 0;
	
	public PlayStatistic(PlayInfo playInfo, String playBeginArgs, String playEndArgs)
	{
		init("default", playInfo, playBeginArgs, playEndArgs);
	}
	
	public PlayStatistic(String channel, PlayInfo playInfo, String playBeginArgs, String playEndArgs)
	{
		init(channel, playInfo, playBeginArgs, playEndArgs);
	}

	private void init(String channel, PlayInfo playInfo, String playBeginArgs, String playEndArgs)
	{
		mChannel = channel;
		mPlayInfo = playInfo;
		mBeginArgs = playBeginArgs;
		mEndArgs = playEndArgs;	
		
		// The config is read only once, here. getInstance creates the channel instance if it is
		// missing, and if that channel has no config yet, hearts stay off for this object.
		LogStatisticConfig config = LogStatistic.getInstance(mChannel).getConfig();
		if(config != null)
		{
			mIsHeartEnable = config.isPlayHeartEnable();
			mPlayHeartTime = config.getPlay_heart_time();
		}
	}
	
	/**
	 * 清除结束上报需要的本地变量
	 */
	public void clearEndParam(){

		prepareStartMs = 0; // z0
		prepareEndMs = 0; // z1
		zt = 0;
		
		pr0 = 0;
		pr1 = 0;
		prt = 0;		
		
		// After this, logs skip updateLogWithPlayInfo until updatePlayInfo sets new info.
		mPlayInfo = null;
		
		mBeginArgs = null;
		mEndArgs = null;
	}
	
	/**
	 * 清除一次播放周期中需要的变量
	 */
	public void clearRealPlayTime(){
		
		SLSLog.logInfo("clearRealPlayTime");
		
		// The prepare (zt) and data-preparation (prt) totals, the mark id and isPlayStarted are
		// not reset here. zt and prt carry across cycles until clearEndParam.
		isSurfaceDestroyed = false;
		
		mLastPosition = -1;
		
		mRealPlayTimeMs = 0;
		mHeartPlayCount = 0;

		mDuration = 0;

		ptimes = 0;

		bufferStartMs = 0;
		bufferEndMs = 0;
		bt = 0;
		btimes = 0;
		bts = new ArrayList<String>();

		seekStartMs = 0;
		seekEndMs = 0;
		st = 0;
		stimes = 0;
		
	}

	
	private Log addPreParam(Log playLog){
		if(playLog == null){
			return  playLog;
		}
		String pre_page_name = LogStatistic.getInstance(mChannel).getPre_page_name();
		String pre_page_type = LogStatistic.getInstance(mChannel).getPre_page_type();
	    String pre_page_id = LogStatistic.getInstance(mChannel).getPre_page_id();
	    String pre_cat_name = LogStatistic.getInstance(mChannel).getPre_cat_name();
		if(!TextUtils.isEmpty(pre_page_name))
			playLog.PutContent("pre_page_name", pre_page_name);
		if(!TextUtils.isEmpty(pre_page_type))
			playLog.PutContent("pre_page_type", pre_page_type);
		if(!TextUtils.isEmpty(pre_page_id))
			playLog.PutContent("pre_page_id", pre_page_id);
		if(!TextUtils.isEmpty(pre_cat_name))
			playLog.PutContent("pre_cat_name", pre_cat_name);
		return playLog;
	}
	
	private Log addPlayBeginParam(){
		// The fields are added in this order: begin arguments and common fields, mark_id, play
		// info, then previous-page fields.
		Log playBegin = LogStatistic.getInstance(mChannel).getCommonArgs(mBeginArgs);
		playBegin.PutContent("mark_id", mCurrectMarkid + "");
		if(mPlayInfo != null){
			playBegin = mPlayInfo.updateLogWithPlayInfo(playBegin);
		}		
		playBegin = addPreParam(playBegin);
		return playBegin;
	}
	
	private Log addPlayEndParam(){
		Log playEndLog = LogStatistic.getInstance(mChannel).getCommonArgs(mEndArgs);
		playEndLog.PutContent("current_position", mLastPosition + "");
		playEndLog.PutContent("real_play_time", mRealPlayTimeMs + "");
		playEndLog.PutContent("duration", mDuration + "");
		playEndLog.PutContent("mark_id", mCurrectMarkid + "");

		playEndLog.PutContent("bt", bt + "");
		playEndLog.PutContent("b_times", "" + btimes);
		playEndLog.PutContent("s_times", "" + stimes);

		playEndLog.PutContent("bts", Tools.arrayToString(bts));

		playEndLog.PutContent("zt", zt + "");

		playEndLog.PutContent("prt", prt + "");

		playEndLog.PutContent("st", st + "");
		if(mPlayInfo != null){
			playEndLog = mPlayInfo.updateLogWithPlayInfo(playEndLog);
		}	
		playEndLog = addPreParam(playEndLog);
		return playEndLog;
	}
	

	public void wasu_heart(){
		Log heartLog = LogStatistic.getInstance(mChannel).getCommonArgs("");
		heartLog.PutContent("event_name", "playheart");
		heartLog.PutContent("mark_id", mCurrectMarkid + "");
		LogStatistic.getInstance(mChannel).uploadLog(heartLog);
	}
	
	/**
	 * seek
	 */
	public void onSeeking(){
		seekStartMs = System.currentTimeMillis();
		SLSLog.logInfo("seekBegin s0=" + seekStartMs);
	}

	public void onSeekComplete(){
		stimes += 1;
		seekEndMs = System.currentTimeMillis();
		// A seek counts in s_times even when its start is missing or its span is not positive, but
		// only valid spans add to st.
		if (seekStartMs != 0 && seekEndMs > seekStartMs) {
			st += (seekEndMs - seekStartMs);
		} else {
			SLSLog.logError("seek \u7edf\u8ba1\u4e22\u5931\u4e00\u6b21");
		}
		SLSLog.logInfo("seekEnd (s1-s0)=" + (seekEndMs - seekStartMs) + ",st=" + st);
		seekStartMs = 0;
		
		// The next onProgress becomes a first sample, so the jump in position is not counted as
		// play time.
		mLastPosition = -1;
	}

	/**
	 * buffer
	 */
	public void onBuffering(){
		bufferStartMs = System.currentTimeMillis() ;
		SLSLog.logInfo("bufferBegin b0=" + bufferStartMs);
	}
	public void onBufferEnd(){
		btimes += 1;
		bufferEndMs = System.currentTimeMillis();
		if (bufferStartMs != 0) {
			long buffTime = bufferEndMs - bufferStartMs;
			// Spans over one hour or below zero count as 0 but still go into bts and b_times. A
			// 4000 ms span adds 4000 to bt and "4000" to bts.
			if (buffTime > 1000 * 3600 || buffTime < 0) {
				buffTime = 0;
			}
			bt += buffTime;
			bts.add(buffTime + "");
		} else {
			SLSLog.logError("buffer \u7edf\u8ba1\u4e22\u5931\u4e00\u6b21");
		}

		SLSLog.logInfo("bufferEnd (b1-b0)=" + (bufferEndMs - bufferStartMs) + ",bt=" + bt);
		bufferStartMs = 0;
	}

	/**
	 * prepare
	 */
	public void onPreparing(){
		prepareStartMs = System.currentTimeMillis();
		SLSLog.logInfo("prepareBegin z0=" + prepareStartMs);
	}
	public void onPrepareComplete(){
		prepareEndMs  = System.currentTimeMillis();
		if (prepareStartMs != 0 && prepareEndMs > prepareStartMs) {
			zt += (prepareEndMs - prepareStartMs);
		}else{
			SLSLog.logError("prepare \u7edf\u8ba1\u4e22\u5931\u4e00\u6b21");
		}
		SLSLog.logInfo("prepareEnd (z1-z0)=" + (prepareEndMs - prepareStartMs) + ",zt=" + zt);
		prepareStartMs = 0;
		
		// Every completed prepare starts a new playbegin cycle with a fresh mark_id.
		sendPlaybegin();
	}
	
	/**
	 * pause resume start stop
	 */
	public void onPause(){
		ptimes += 1;
		SLSLog.logInfo("onPause");
	}

	public void onResume(){
		SLSLog.logInfo("onResume");
	}

	public void onStop(){
		sendPlayEnd(0);
	}

	public void onStart(){
		SLSLog.logInfo("onStart");
	}


	public void onSurfaceCreated(){
		//SurfaceOn
		if(isSurfaceDestroyed){
			isSurfaceDestroyed = false;
			// Playbegin is sent again only after an earlier destroy, not on the first creation.
			sendPlaybegin();
			SLSLog.logInfo("SurfaceCreated reCreated, send play");
		}
	}

	public void onSurfaceDestroyed(){
		//SurfaceOff
		isSurfaceDestroyed = true;
		// Playend goes out only while a begin is active, with end_reason 0, the same as onStop.
		if(isPlayStarted){
			SLSLog.logInfo("SurfaceCreated Destroyed, send end");
			sendPlayEnd(0);
		}
	}

	public void onCompletion(){
		// end_reason 1 marks completion and 3 marks an error; the error code and message are not
		// reported.
		sendPlayEnd(1);
	}
	
	public void onError(int errorCode, String errorMsg){
		sendPlayEnd(3);
	}
	
	
	public long getRealPlayTimeMs()
	{
		return mRealPlayTimeMs;
	}
	
	public long getDuration(){
		return mDuration;
	}

	public void sendPlaybegin(){
		// The new mark id is set before clearRealPlayTime, which leaves it alone, so heart and end
		// logs in this cycle carry it.
		mCurrectMarkid = System.currentTimeMillis();
		isPlayStarted = true;
		// 清空变量
		clearRealPlayTime();

		Log playbegin = addPlayBeginParam();
		playbegin.PutContent("event_name", "playbegin");
		LogStatistic.getInstance(mChannel).uploadLog(playbegin);
	}

	public long getLastPosition(){
		return mLastPosition;
	}
	
	public void wasu_play_preparedata(){
		clearRealPlayTime();
		// Resets the cycle counters and stamps the start. wasu_play_setvideoPath then adds pr1 -
		// pr0 to prt and clears pr0, so a second call without a new start is logged as lost.
		pr0 = System.currentTimeMillis();
		SLSLog.logInfo("preparedata pr0=" + pr0);
	}
	public void wasu_play_setvideoPath(){
		pr1 = System.currentTimeMillis();
		if (pr0 != 0) {
			prt += (pr1 - pr0);
		}else{
			SLSLog.logError("preparedata \u7edf\u8ba1\u4e22\u5931\u4e00\u6b21");
		}
		SLSLog.logInfo("preparedata (pr1-pr0)=" + (pr1 - pr0) + ",prt=" + prt);
		pr0 = 0;
	}
	
	public void sendPlayEnd(int reason){
		// Clearing the flag makes a later end with no new begin return early. Surface loss
		// followed by stop therefore sends only one playend.
		if(isPlayStarted){
			isPlayStarted = false;
		}else{
			// 禁止playbegin 没发送播放就发送playend
			SLSLog.logError("\u6ca1\u6709\u64ad\u653e\u5f00\u59cb\uff0c\u8df3\u8fc7\u64ad\u653e\u7ed3\u675f\u53d1\u9001");
			return;
		}
		Log playend = addPlayEndParam();
		playend.PutContent("event_name", "playend");
		playend.PutContent("end_reason", reason + "");
		// Within 200 ms of the last uploaded playend, this one is dropped, yet the flag is already
		// cleared and the counters below are still reset.
		if(System.currentTimeMillis() - sendPlayDataTime > 200){
			sendPlayDataTime = System.currentTimeMillis();
			LogStatistic.getInstance(mChannel).uploadLog(playend);
		}
		clearRealPlayTime();
	}

	// 用于定制打点数据更新
	public void updatePlayBeginArgs(String playBeginArgs){
		mBeginArgs = playBeginArgs;
	}
	public void updatePlayEndArgs(String playEndArgs){
		mEndArgs = playEndArgs;
	}
	public void updatePlayInfo(PlayInfo playInfo)
	{
		mPlayInfo = playInfo;
	}
	
	public void onProgress(int currentPosition, int duration, int playBeginEventFlag) {
		// On the first sample, a position in 1–1499 ms is added as played, for example 800 adds
		// 800; any other position adds 500.
		if(mLastPosition < 0){
			// 首次执行，执行时长 即为 currentPosition
			mLastPosition = currentPosition;
			if(currentPosition < 1500 && currentPosition > 0){
				mRealPlayTimeMs += mLastPosition;
			}else{
				mRealPlayTimeMs += 500;
			}
		}else{
			// Going backwards adds a fixed 1000. Going forward by more than 5000, for example 2000
			// to 9000, also adds 1000. Smaller forward steps add the step itself, so 2000 to 2500
			// adds 500.
			if(mLastPosition > currentPosition){
				// 上一次位置 大于 此次位置，seek到之前位置
				// 一秒一次
				mLastPosition = currentPosition;
				mRealPlayTimeMs += 1000;
			}else{
				// 上一次位置 小于此次位置
				if((currentPosition-mLastPosition) > 5000){
					// 与上次位置相差大于5秒，直接算一次
					// 一秒一次
					mRealPlayTimeMs += 1000;
					mLastPosition = currentPosition;
				}else{
					// 上次执行时间顺序
					mRealPlayTimeMs += (currentPosition-mLastPosition);
					mLastPosition = currentPosition;
				}
			}
		}
		// With an interval of 60000 and 125000 ms played, the count is 2. If the last count was 1,
		// one heart is sent and 2 is stored; crossing two multiples at once still sends only one
		// heart.
		if(mIsHeartEnable && mPlayHeartTime > 0){
			long heartCount = mRealPlayTimeMs / mPlayHeartTime;
			if(heartCount > mHeartPlayCount){
				mHeartPlayCount = heartCount;
				wasu_heart();
			}
		}
		// The latest duration is kept for the playend log.
		mDuration = duration;
		
	}
}
