/*
 * Playback contract: load a source by path, query state, duration, position and tracks, seek,
 * release, and fill caller-supplied float or short buffers.
 */
package com.syredor;

public interface MediaPlayer2 {
  int getState();

  int loadSource(String path);

  void release();

  boolean isPrepared();

  boolean isFinished();

  int getCurrentTrack();

  int getDuration();

  int getCurrentPosition();

  void seekTo(int position);

  String[] getSubtitleList();

  int getPlayMode();

  int getAudioSessionId();

  int fillFloatBuffer(float[] buffer);

  int fillShortBuffer(short[] buffer);
}
