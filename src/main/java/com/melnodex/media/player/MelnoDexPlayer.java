/*
 * Plays a compressed audio file through an Android AudioTrack, using a native decoder chosen by
 * file extension. setDataSource opens the file, reads the channel count and sample rate from the
 * decoder, sizes an AudioTrack and a shared short buffer, and then starts a decode thread and a
 * play thread. The two threads hand pcmBuffer back and forth through pendingSamples under this
 * object's monitor: decodeFrame refills the buffer only when it is empty, and writeBuffer drains
 * it into the track. Each side waits with short timeouts and notifies the other. decoderLock
 * guards decoder calls and trackLock guards AudioTrack calls, while stop ends and joins the
 * threads before releasing both.
 */
package com.melnodex.media.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.melnodex.media.decoder.NativeAACDecoder;
import com.melnodex.media.decoder.NativeMP3Decoder;
import com.syredor.MediaPlayer2;

public class MelnoDexPlayer extends BasePlayer {
    private static final String TAG = "MelnodexAudioPlayer";
    /**
     * Granularity, in shorts, to which the length of pcmBuffer is rounded up.
     */
    private static final int FRAME_SIZE = 4096;

    /**
     * Nulled under decoderLock in stop; getCurrentPosition and getDuration read it without the
     * lock.
     */
    private MediaPlayer2 decoder = null;
    private final Object decoderLock = new Object();
    private final Object trackLock = new Object();

    private AudioTrack audioTrack = null;

    /**
     * Shared PCM buffer: decodeFrame writes interleaved 16-bit samples into it, and writeBuffer
     * drains them starting at index 0.
     */
    private short[] pcmBuffer = null;
    /**
     * Number of samples at the front of pcmBuffer not yet written to the track; 0 means the decode
     * side may refill the buffer.
     */
    private int pendingSamples = 0;

    /**
     * Set by requestStop and cleared by setDataSource; both thread loops exit once they see it
     * set.
     */
    private boolean stopRequested = false;
    /**
     * Set when a zero-length read finds the decoder finished, so that writeBuffer stops waiting
     * for more data.
     */
    private boolean readFinished = false;

    private DecodeThread decodeThread = null;
    private PlayThread playThread = null;

    public class DecodeThread extends Thread {
        /**
         * Becomes true after a zero-frame decode found the end of the file; the next pass of the
         * loop then reports completion and exits.
         */
        private boolean finished = false;

        public DecodeThread() {
        }

        public void run() {
            super.run();
            while (!stopRequested) {
                if (finished) {
                    //TODO 播放结束，
                    setState(6);
                    // Copies the listener into a local so that a concurrent reset clearing the
                    // field between the null check and the call cannot cause a
                    // NullPointerException.
                    CompletionListener completionListener = MelnoDexPlayer.this.completionListener;
                    if (completionListener != null) {
                        completionListener.onCompletion(MelnoDexPlayer.this);
                    }
                    break;
                }
                if (isStopped()) {
                    break;
                }
                // A zero result comes either from an empty read or from an interrupted wait; only
                // an empty read can update readFinished.
                if (decodeFrame() == 0) {
                    finished = isReadFinishedFlag();
                }
                try {
                    // The 30 ms pause paces decoding, and an interrupt from stop during this sleep
                    // ends the loop.
                    sleep(30);
                } catch (Exception e) {
                    break;
                }
            }
        }
    }

    public class PlayThread extends Thread {
        public PlayThread() {
        }

        public void run() {
            super.run();
            while (!stopRequested) {
                if (isStopped()) {
                    break;
                }
                //说明处于暂停状态
                while (isPaused()) {
                    // Polls every 100 ms while paused instead of writing; an interrupt returns
                    // from run at once.
                    try {
                        //TODO 缓解cpu压力
                        sleep(100);
                    } catch (Exception e) {
                        return;
                    }
                }
                //TODO 写一次灌进AudioTrack
                writeBuffer();
                try {
                    sleep(20);
                } catch (Exception e) {
                    break;
                }
            }
        }
    }

    /**
     * 返回解码状态（音频文件是否解码完成）
     */
    private boolean isReadFinishedFlag() {
        return readFinished;
    }

    /**
     * 审核是否解码完成，并且判断解码的数据是否可以写入AudioTrack
     */
    private synchronized int decodeFrame() {
        // 是否有数据未处理
        while (pendingSamples > 0) {
            // wait releases this object's monitor so that writeBuffer can run, and the 10 ms
            // timeout rechecks pendingSamples even without a notify. An interrupt, such as the one
            // stop sends, returns 0 without decoding.
            try {
                // 有数据，线程等待
                wait(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return 0;
            }
        }
        // 没有数据了
        int pcmNumChannels = 0;
        synchronized (decoderLock) {
            // Refills from index 0; NativeAACDecoder also returns 0 here once its handle has been
            // closed.
            pendingSamples = decoder.fillShortBuffer(pcmBuffer);
            if (pendingSamples == 0) {
                // Only a zero read asks whether the decoder reached the end; the answer both
                // releases writeBuffer's wait and ends the decode thread.
                readFinished = decoder.isFinished();
            } else {
                // 声道数
                pcmNumChannels = decoder.getPlayMode();
            }
        }
        int pcmNumFrames = 0;
        if (pendingSamples > 0 && pcmNumChannels > 0) {
            // Converts interleaved samples to frames: 4096 samples over 2 channels gives 2048.
            pcmNumFrames = pendingSamples / pcmNumChannels;
        }
        // 通知
        notifyAll();
        return pcmNumFrames;
    }

    /**
     * 写到AudioTrack一次
     */
    private synchronized void writeBuffer() {
        //TODO pendingSamples == 0说明未转化成PCM数据
        while (pendingSamples == 0 && !readFinished) {
            // The wait ends once data is pending or the file is done; if readFinished is set and
            // nothing is pending, the method falls through to notifyAll without writing.
            try {
                // 线程等待
                wait(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
        }
        // pendingSamples > 0 说明有待写入的PCM数据
        if (pendingSamples > 0) {
            int decodedSamples;
            synchronized (trackLock) {
                // write returns the number of shorts accepted or a negative error code, and the
                // partial case is handled below.
                decodedSamples = audioTrack.write(pcmBuffer, 0, pendingSamples);
            }
            // error, but still some decoded samples need to be processed
            if (decodedSamples == AudioTrack.ERROR_INVALID_OPERATION || decodedSamples == AudioTrack.ERROR_BAD_VALUE) {
                if (errorListener != null) {
                    errorListener.onError(this, decodedSamples, 0);
                }
                return;
            }
            if (decodedSamples >= 0 && decodedSamples < pendingSamples) {
                // keep the unwritten remainder at the front of the buffer for the next pass
                System.arraycopy(pcmBuffer, decodedSamples, pcmBuffer, 0, pendingSamples - decodedSamples);
                pendingSamples -= decodedSamples;
                return;
            }
            // Everything was written, so the buffer is free for the next decode.
            pendingSamples = 0;
        }
        // 通知
        notifyAll();
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void setVolume(float left, float right) {
        if (audioTrack != null) {
            audioTrack.setStereoVolume(left, right);
        }
    }

    @Override
    public void setMute(boolean mute) {

    }

    @Override
    public void setLooping(boolean looping) {

    }

    public void requestStop() {
        // Only sets the flag; the threads notice it on their next loop check, and stop does the
        // interrupting and joining.
        stopRequested = true;
    }

    @Override
    public int getCurrentPosition() {
        // The local copy prevents a concurrent stop, which nulls the field, from causing a
        // NullPointerException between the check and the call.
        MediaPlayer2 decoder = this.decoder;
        return decoder == null ? 0 : decoder.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        // Decoder duration is multiplied by 1000, so a duration of 183 is reported as 183000.
        return decoder == null ? 0 : decoder.getDuration() * 1000;
    }

    @Override
    public void pause() {
        if (!isPlaying())
            return;

        // State changes before the track pauses; an IllegalStateException from the track leaves
        // the new state in place.
        setState(4);
        synchronized (trackLock) {
            try {
                if (audioTrack != null) {
                    audioTrack.pause();
                }
            } catch (IllegalStateException e) {
                return;
            }
        }
    }

    @Override
    public boolean setDataSource(String path) {
        //TODO 进行释放
        stop();
        // stop() leaves stopRequested set, so it must be cleared before the new threads start, or
        // their loops would exit immediately.
        stopRequested = false;
        // The extension is the text after the last dot; a path without a dot returns false without
        // creating a decoder.
        int find = path.lastIndexOf(".");
        if (find != -1) {
            String extension = path.substring(find + 1);
            if (decoder != null) {
                // A kept decoder is reused only if its extension list contains this file's
                // extension, compared ignoring case.
                boolean flag = false;
                String[] commendExtension = decoder.getSubtitleList();
                for (int i = 0; i < commendExtension.length; i++) {
                    if (commendExtension[i].equalsIgnoreCase(extension)) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    decoder = null;
                }
            }
            if (decoder == null) {
                // Only the aac and mp3 extensions create a decoder; any other extension returns
                // false.
                if (extension.equalsIgnoreCase("aac")) {
                    decoder = new NativeAACDecoder();
                } else if (extension.equalsIgnoreCase("mp3")) {
                    decoder = new NativeMP3Decoder();
                } else {
                    return false;
                }
            }
            //TODO 初始化状态，意味着开始解码
            setState(2);

            int pcmNumChannels;
            int pcmSampleRate;
            // 播放初始化的条件
            synchronized (decoderLock) {
                // 加载失败
                if (decoder.loadSource(path) == -1) {
                    setState(1);
                    return false;
                }
                // 通道数（MONO、 STEREO）
                pcmNumChannels = decoder.getPlayMode();
                // 采样率
                pcmSampleRate = decoder.getAudioSessionId();
                // 比特率
                int currentTrack = decoder.getCurrentTrack();
                // 时长
                int duration = decoder.getDuration();
                // 每帧采样数
                int pcmSamplePerFrame = decoder.getState();

                // A zero among channels, sample rate, bit rate, duration or samples per frame
                // rejects the file and returns the state to 1.
                if (pcmNumChannels == 0 || pcmSampleRate == 0 || currentTrack == 0 || duration == 0 || pcmSamplePerFrame == 0) {
                    setState(1);
                    return false;
                }
            }

            // 通道数
            int outputChannelConfig;
            // One channel or fewer maps to mono, and every count above one uses the stereo
            // configuration.
            if (pcmNumChannels <= 1) {
                outputChannelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
            } else {
                outputChannelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
            }

            // TODO get necessary audio buffer size
            // 【一、计算最小缓冲区】<< 1 == *2
            int minBufferSize = AudioTrack.getMinBufferSize(pcmSampleRate, outputChannelConfig, AudioFormat.ENCODING_PCM_16BIT);
            // getMinBufferSize reports unsupported parameters through these negative codes, which
            // are passed on to the error listener.
            if (minBufferSize == AudioTrack.ERROR || minBufferSize == AudioTrack.ERROR_BAD_VALUE) {
                if (errorListener != null) {
                    errorListener.onError(this, minBufferSize, 0);
                }
                setState(1);
                return false;
            }
            // Doubles the minimum so the track gets twice the smallest buffer the platform
            // reported.
            minBufferSize <<= 1;

            // 【二、创建AudioTrack，可以播放了】
            try {
                audioTrack = new AudioTrack(
                        //TODO 音频流
                        AudioManager.STREAM_MUSIC,
                        //TODO 采样率
                        pcmSampleRate,
                        //TODO 通道数
                        outputChannelConfig,
                        // 位数
                        AudioFormat.ENCODING_PCM_16BIT,
                        //TODO 最小缓冲区大小
                        minBufferSize,
                        // 播放模式此处写STREAM:就是PCM数据，动态
                        AudioTrack.MODE_STREAM);
            } catch (Exception e) {
                if (errorListener != null) {
                    errorListener.onError(this, -1, 0);
                }

                setState(1);
                return false;
            }

            // 【三、】pcmBuffer
            int bufferSize = ((minBufferSize >> 1) + FRAME_SIZE - 1) & -FRAME_SIZE; // FRAME_SIZE = 4096
            // The buffer is reallocated only when its length changes, so it is reused between
            // sources that need the same size.
            if (pcmBuffer == null || pcmBuffer.length != bufferSize) {
                pcmBuffer = null;
                pcmBuffer = new short[bufferSize];
            }
            //TODO 初始化完成
            setState(3);
            // 回调准备工作
            if (preparedListener != null) {
                preparedListener.onPrepared(this);
            }
            //TODO 自动开始
            if (autoStart) {
                // With autoStart the track plays before the threads exist; an
                // IllegalStateException returns false with the state left at 3 and no threads
                // started.
                synchronized (trackLock) {
                    try {
                        audioTrack.play();
                    } catch (IllegalStateException e) {
                        return false;
                    }
                }
                setState(5);
                // 回调
                if (currentBean != null) {
                    currentBean.onInfo(this, 0, 1);
                }
            } else {
                setState(4);
            }
            //TODO 创建两个子线程：解码线程和播放线程
            decodeThread = new DecodeThread();
            decodeThread.setName("decode_thread");
            playThread = new PlayThread();
            playThread.setName("play_thread");
            //TODO 启动两个线程
            decodeThread.start();
            playThread.start();

            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        stop();
        // Listeners are cleared after stop, so they must be registered again for the next source.
        completionListener = null;
        errorListener = null;
        preparedListener = null;
        progressTimer = null;
        currentBean = null;
    }

    @Override
    public void stop() {
        // 停止请求
        requestStop();

        // Each thread is interrupted to break its sleep or wait and then joined, so neither thread
        // touches decoder or audioTrack after they are released below.
        if (decodeThread != null && decodeThread.isAlive()) {
            try {
                decodeThread.interrupt();
                decodeThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            decodeThread = null;
        }

        if (playThread != null && playThread.isAlive()) {
            try {
                playThread.interrupt();
                playThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            playThread = null;
        }

        synchronized (decoderLock) {
            if (decoder != null) {
                decoder.release();
            }

            // Clearing pendingSamples and readFinished leaves the hand-off empty for the next
            // setDataSource.
            pendingSamples = 0;
            readFinished = false;
            decoder = null;
        }

        synchronized (trackLock) {
            if (audioTrack != null) {
                //TODO 先停止再资源回收
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            }
        }
        //TODO 恢复为空闲状态
        setState(1);
    }

    @Override
    public void start() {
        //TODO 检查此对象当前是否处于给定状态（暂停）
        if (!isPaused()) {
            return;
        }
        // 只要把状态从暂停，转化称开始
        synchronized (trackLock) {
            // The track plays under trackLock, and state 5 is set only if play does not throw.
            if (audioTrack != null) {
                try {
                    // 播放
                    audioTrack.play();
                } catch (IllegalStateException e) {
                    return;
                }
            }
        }
        setState(5);
    }

    @Override
    public void seekTo(int msec) {
        // Runs under decoderLock so a seek never overlaps fillShortBuffer in decodeFrame; samples
        // already in pcmBuffer are still played.
        synchronized (decoderLock) {
            if (decoder != null) {
                decoder.seekTo(msec);
            }
        }
    }
}
