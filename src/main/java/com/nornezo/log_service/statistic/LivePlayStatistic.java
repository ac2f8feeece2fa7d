/*
 * Live-stream playback tracking that counts real play time from the wall clock rather than from
 * player positions. Each onProgress adds the time elapsed since the previous call, fires the
 * inherited heartbeat when that total crosses a new multiple of the heart interval, and stores the
 * position and duration for playend.
 */
package com.nornezo.log_service.statistic;

import com.nornezo.log_service.model.PlayInfo;

public class LivePlayStatistic extends PlayStatistic {

	// 上一次统计时间
	private long mLastTimeMs = -1;
	
	public LivePlayStatistic(String channel, PlayInfo playInfo, String playBeginArgs, String playEndArgs) {
		super(channel, playInfo, playBeginArgs, playEndArgs);
	}
	
	public LivePlayStatistic(PlayInfo playInfo, String playBeginArgs, String playEndArgs) {
		super(playInfo, playBeginArgs, playEndArgs);
	}
	
	
	@Override
	public void clearRealPlayTime() {
		super.clearRealPlayTime();
		mLastTimeMs = -1;
	}
	
	@Override
	public void onProgress(int currentPosition, int duration, int playBeginEventFlag) {
		long curTime = System.currentTimeMillis();
		// The first call after a reset only records the time, because mLastTimeMs is -1 then; a
		// clock that went backwards adds nothing. Calls at 10000 and 10500 ms add 500.
		if(mLastTimeMs > 0 && curTime > mLastTimeMs){
			mRealPlayTimeMs = mRealPlayTimeMs + (curTime - mLastTimeMs);
		}
		
		if(mIsHeartEnable && mPlayHeartTime > 0){
			long heartCount = mRealPlayTimeMs / mPlayHeartTime;
			if(heartCount > mHeartPlayCount){
				mHeartPlayCount = heartCount;
				wasu_heart();
			}
		}
		
		mLastTimeMs = curTime;
		mDuration = duration;
		mLastPosition = currentPosition;
	}
	
}
