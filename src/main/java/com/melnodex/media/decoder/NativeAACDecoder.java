/*
 * Wraps a native AAC decoding library behind the MediaPlayer2 interface, keeping one native file
 * handle per instance. loadSource opens a file and stores the handle, and the query, read, seek
 * and downsample methods pass that handle to the native calls. Most of these methods return 0 or
 * do nothing while the handle is -1. release, or a zero-length float read, closes the native file
 * and sets the handle back to -1, so the same instance can open another file afterwards.
 */
package com.melnodex.media.decoder;

import com.syredor.MediaPlayer2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class NativeAACDecoder implements MediaPlayer2 {
	private static final String TAG = "NativeAACDecoder";
	/**
	 * -1 means no file is open. loadSource stores openFile's result here unchanged, and the player
	 * treats -1 from loadSource as a failed open.
	 */
	private int fileHandle = -1;
	/**
	 * Direct float buffer reused across fillFloatBuffer calls for as long as the requested length
	 * stays the same.
	 */
	private FloatBuffer sampleBuffer = null;
	public static String[] supportedExtensions = {"aac", "m4a", "m4b", "mp4"}; 

	static {
		// Runs once when the class loads, so the native methods below are bound before any
		// instance exists.
		System.loadLibrary("opencore_aac");
	}

	//compute the position of a valid audio frame
	//in the file
	public static int getValidFramePosition(String fileName){
		return native_get_valid_frame_position(fileName);
	}

	private native int openFile (String fileName);
	private static native int native_get_valid_frame_position(String fileName);
	private native int getChannelNum(int handle);
	private native int getSamplerate(int handle);
	private native int getBitrate(int handle);
	private native int getDuration(int handle);
	private native int getCurrentPosition(int handle);
	private native int seekTo (int handle, int msec);
	public native int readSamples (int handle, FloatBuffer sampleBuffer, int bufferNumSamples);
	public native int readSamples (int handle, short[] buffer, int bufferNumSamples);
	public native int readSamples (int handle, ShortBuffer sampleBuffer, int bufferNumSamples);
	private native int getSamplePerFrame(int handle);
	private native int isReadFinished(int handle);
	private native void closeFile (int handle);
	private native int downsampling(int handle, String fileName);
	
	public int getAudioSessionId() {
		// Returns the native sample rate of the open file, and the player uses this value as its
		// AudioTrack sample rate.
		return getSamplerate(fileHandle);
	}

	public int fillFloatBuffer(float[] samples) {
		if (sampleBuffer == null || sampleBuffer.capacity() != samples.length) {
			// Allocates 4 bytes per float: a 1024-sample array gets 4096 bytes, whose float view
			// has capacity 1024 and so matches the array until its length changes.
			ByteBuffer buffer = ByteBuffer.allocateDirect((32 * samples.length) / 8);
			buffer.order(ByteOrder.nativeOrder());
			sampleBuffer = buffer.asFloatBuffer();
		}	
		
		int samplesRead = readSamples(fileHandle, sampleBuffer, samples.length);
		// A zero read closes the native file and resets fileHandle to -1.
		if (samplesRead == 0) {
			closeFile(fileHandle);
			fileHandle = -1;
			return 0;
		}
		else {
			((Buffer) sampleBuffer).position(0);
			sampleBuffer.get(samples);
			return samplesRead;
		}
	}

	public int fillShortBuffer(short[] samples) {
		if(fileHandle != -1)
		{			
			return readSamples(fileHandle, samples, samples.length);
		}
		
		return 0;
	}

	public int getState() {
		return getSamplePerFrame(fileHandle);
	}

	public int getPlayMode() {
		if(fileHandle != -1)
		{
			return getChannelNum(fileHandle);
		}
		return 0;
	}

	public String[] getSubtitleList() {
		return supportedExtensions;
	}

	public boolean isPrepared() {
		// True only while no file is open.
		return fileHandle == -1;		
	}

	public int getCurrentPosition() {
		if(fileHandle != -1)
		{
			return getCurrentPosition(fileHandle);
		}
		return 0;
	}

	public int getDuration() {
		if(fileHandle != -1)
		{
			return getDuration(fileHandle);
		}
		return 0;
	}

	public int loadSource(String fileName) {
		fileHandle = openFile(fileName);
		return fileHandle;
	}

	public int getCurrentTrack() {
		return getBitrate(fileHandle);
	}

	public boolean isFinished() {
		boolean result = false;
		
		if(isPrepared()){
			result = true;
		}
		else if(isReadFinished(fileHandle) == 1){
			result = true;
		}
		else if(getCurrentPosition() / 1000 == getDuration()){
			result = true;
		}

		return result;
	}
	
	public int downsample(String filePath){
		if(fileHandle != -1)
		{
			return downsampling(fileHandle, filePath);
		}
		
		return 0;
	}
	
	public int getFileHandle(){
		return fileHandle;
	}
	
	public void release(){
		if(fileHandle != -1)
		{
			closeFile(fileHandle);
			fileHandle = -1;
		}
	}

	public void seekTo(int msec) {
		if(fileHandle != -1)
		{
			seekTo(fileHandle, msec);
		}
	}
}
