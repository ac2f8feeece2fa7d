package com.melnodex.media.decoder;

import com.syredor.MediaPlayer2;

/**
 * MP3 decoding in a native library (mp3_decoder), beside NativeAACDecoder: the same MediaPlayer2
 * calls over a native file handle. The library itself is not part of this source.
 */
public class NativeMP3Decoder implements MediaPlayer2 {
	private int fileHandle = -1;
	public static String[] supportedExtensions = {"mp3"};

	static {
		System.loadLibrary("mp3_decoder");
	}

	private native int openFile(String fileName);
	private native int getChannelNum(int handle);
	private native int getSamplerate(int handle);
	private native int getBitrate(int handle);
	private native int getDuration(int handle);
	private native int getCurrentPosition(int handle);
	private native int getSamplePerFrame(int handle);
	private native int seekTo(int handle, int msec);
	private native int readSamples(int handle, short[] buffer, int bufferNumSamples);
	private native int readSamples(int handle, float[] buffer, int bufferNumSamples);
	private native int isReadFinished(int handle);
	private native void closeFile(int handle);

	public int getState() {
		return fileHandle == -1 ? 0 : getSamplePerFrame(fileHandle);
	}

	public int loadSource(String path) {
		fileHandle = openFile(path);
		return fileHandle;
	}

	public void release() {
		if (fileHandle != -1) {
			closeFile(fileHandle);
			fileHandle = -1;
		}
	}

	public boolean isPrepared() {
		return fileHandle != -1;
	}

	public boolean isFinished() {
		return fileHandle == -1 || isReadFinished(fileHandle) == 1;
	}

	public int getCurrentTrack() {
		return fileHandle == -1 ? 0 : getBitrate(fileHandle);
	}

	public int getDuration() {
		return fileHandle == -1 ? 0 : getDuration(fileHandle);
	}

	public int getCurrentPosition() {
		return fileHandle == -1 ? 0 : getCurrentPosition(fileHandle);
	}

	public void seekTo(int position) {
		if (fileHandle != -1) {
			seekTo(fileHandle, position);
		}
	}

	public String[] getSubtitleList() {
		return supportedExtensions;
	}

	public int getPlayMode() {
		return fileHandle == -1 ? 0 : getChannelNum(fileHandle);
	}

	/** The sample rate, as MelnoDexPlayer reads it. */
	public int getAudioSessionId() {
		return fileHandle == -1 ? 0 : getSamplerate(fileHandle);
	}

	public int fillFloatBuffer(float[] buffer) {
		return fileHandle == -1 ? 0 : readSamples(fileHandle, buffer, buffer.length);
	}

	public int fillShortBuffer(short[] buffer) {
		return fileHandle == -1 ? 0 : readSamples(fileHandle, buffer, buffer.length);
	}
}
