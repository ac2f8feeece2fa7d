/*
 * Reads and sets the music stream volume through AudioManager from one shared instance. init must
 * run first, because until then every call returns 0 or false, or does nothing.
 */
package com.melnodex.player2;

import android.content.Context;
import android.media.AudioManager;

public class VolumeController {
    private static VolumeController sInstance = new VolumeController();
    
    private AudioManager audioManager;
    private int maxVolume;
    public VolumeController(){
        
    }
    public static VolumeController getInstance(){
        return sInstance;
    }
    public int getMaxVolume(){
        return this.maxVolume;
    }
    
    public int getCurrentVolume(){
        // Reads the live level.
        return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
    }
    public void init(Context context){
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
    
    public boolean isMuted(){
        return audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }
    
    /**
     * This stays 0 until setMuted(true) changes the volume, so unmuting a stream that reached 0
     * some other way restores 0.
     */
    private int volumeBeforeMute;
    public void setMuted(boolean newMuted) {
        if (audioManager == null){
            return;
        }
        // Muted means a volume of 0, so muting a stream already at 0 does not overwrite the
        // remembered level.
        if (newMuted != isMuted()){
            if (newMuted) {
                // remember the volume so unmuting can restore it
                volumeBeforeMute = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            } else {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBeforeMute, 0);
            }
        }
    }
    
    public void setVolume(int newVolume) {
        // Accepts 0 to maxVolume inclusive; with a maximum of 15, both 16 and -1 are dropped.
        if (newVolume < 0 || newVolume > maxVolume) {
            return;
        }
        // Compares against the live level, since mute or hardware keys may have changed it.
        if (getCurrentVolume() == newVolume) {
            return;
        }

        if (audioManager != null){
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        }
    }
}
