/*
 * Keeps a static connection state and a static DuoPlayer that the rest of the app reads through
 * getters. connect starts the service and then binds it. onServiceConnected creates the player
 * when needed, notifies app observers and marks the state CONNECTED. disconnect releases the
 * player, unbinds and stops the service, and marks the state DISCONNECTED so a later connect
 * rebinds. While the service exists it listens for headset plug events, which pause playback on
 * unplug and register the media button receiver on plug-in. It also listens for phone call states,
 * pausing playback during a call and resuming it afterwards.
 */
package com.melnodex.opreatv.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cleanup.ResourceCleaner;
import com.melnodex.base.log.AppLog;
import com.melnodex.opreatv.App;
import com.melnodex.opreatv.base.messagemgr.MessageID;
import com.melnodex.opreatv.base.messagemgr.MessageManager;
import com.melnodex.opreatv.media.player.AudioPlayerImpl;
import com.melnodex.opreatv.receiver.MediaBtnReceiver;
import com.melnodex.opreatv.ui.MainActivity;
import com.melnodex.player2.BasePlayer;
import com.melnodex.player2.DuoPlayer;
import com.jalderen.PlaybackControl;
import com.util.PreferenceUtils;

public class DuoService extends Service {
    private static final String TAG = DuoService.class.getSimpleName();
    private static ConnectStatus connectStatus = ConnectStatus.NO_CONNECT;
    private static DuoPlayer player;
    /**
     * One instance is shared by connect and disconnect, because unbindService must receive the
     * same ServiceConnection that was passed to bindService.
     */
    private static KwServiceConnection serviceConnection = new KwServiceConnection();


    public static ConnectStatus getConnectStatus() {
        return connectStatus;
    }

    /**
     * Returns its argument so callers can assign and use the new status in one expression.
     */
    public static ConnectStatus setConnectStatus(ConnectStatus connectStatus) {
        DuoService.connectStatus = connectStatus;
        return connectStatus;
    }

    public static DuoPlayer getPlayer() {
        return player;
    }

    public static DuoPlayer setPlayer(DuoPlayer player) {
        DuoService.player = player;
        return player;
    }

    public static String getTag() {
        return TAG;
    }


    public static void registerMediaButton(DuoService duoService) {
        duoService.registerMediaButtonReceiver();
    }

    public static void connect() {
        // Returns without doing anything while the state is BINDING, REBINDING or CONNECTED, so
        // repeated calls do not bind twice.
        if(connectStatus!=ConnectStatus.NO_CONNECT && connectStatus!=ConnectStatus.DISCONNECTED) {
            return;
        }
        Context context= App.getInstance().getApplicationContext();
        Intent intent = new Intent(context, DuoService.class);
        // 先启动，后绑定
        try {
            // A started service stays alive after its binding is removed until stopService is
            // called, so unbinding alone does not destroy it.
            context.startService(intent);
            boolean r=context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            // Status changes only on a successful bind. After a false result it stays as it was,
            // so connect can be retried. REBINDING tells onServiceConnected to keep the existing
            // player instead of creating one, unless disconnect released it.
            if(r){
                if(connectStatus==ConnectStatus.NO_CONNECT) {
                    connectStatus = ConnectStatus.BINDING;
                } else {
                    connectStatus = ConnectStatus.REBINDING;
                }
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void disconnect() {
        // Only a CONNECTED service can be disconnected, so calling this during binding or twice in
        // a row does nothing.
        if(connectStatus!=ConnectStatus.CONNECTED) {
            return;
        }
        // The state is set before the player is released, so isConnected already reports false
        // while cleanup runs.
        connectStatus = ConnectStatus.DISCONNECTED;
        BasePlayer player = DuoService.player;
        if (player != null) {
            player.release();
        }
        Context context= App.getInstance().getApplicationContext();
        App.getInstance().getApplicationContext().unbindService(serviceConnection);
        Intent intent = new Intent(context, DuoService.class);

        App.getInstance().getApplicationContext().stopService(intent);
        ResourceCleaner.from(App.getInstance().getApplicationContext()).clear();
    }

    public static DuoPlayer getCurrentPlayer() {
        return player;
    }

    public static boolean isConnected() {
        return connectStatus == ConnectStatus.CONNECTED;
    }

    @Override
    public final void onCreate() {
        // Both listeners are undone in onDestroy; this pairing means they are active only while
        // the service exists.
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binding is used only as a connection signal, since onServiceConnected never reads
        // the returned binder.
        return new Binder();
    }

    @Override
    public final void onDestroy() {
        AppLog.d(TAG, "Service onDestroy()");
        AudioPlayerImpl.getInstance().onDestroy();
        unregisterReceiver(headsetReceiver);
        // The flag guards the call because unregistering a receiver that is not registered throws
        // an IllegalArgumentException.
        if (mediaBtnReceiverRegistered) {
            unregisterReceiver(MainActivity.mediaBtnReceiver);
            mediaBtnReceiverRegistered = false;
        }
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
        stopForeground(true);
        ResourceCleaner.from(App.getInstance().getApplicationContext()).clear();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 注册媒体按钮
     */
    private void registerMediaButtonReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        // Gives the filter the highest possible priority, so this receiver comes first in the
        // ordered media-button broadcast and its abortBroadcast can stop the others.
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction(Intent.ACTION_MEDIA_BUTTON);
        if (!mediaBtnReceiverRegistered) {
            registerReceiver(MainActivity.mediaBtnReceiver, filter);
            mediaBtnReceiverRegistered = true;
        }
        // The AudioManager registration is repeated on every call, even when the receiver was
        // already registered by an earlier one.
        MediaBtnReceiver.registerMediaButton(App.getInstance(), true);
    }


    /**
     * Tracks whether this service instance registered MainActivity's media button receiver, which
     * is the only condition that makes onDestroy unregister it.
     */
    private boolean mediaBtnReceiverRegistered = false;
    /**
     * HeadsetReceiver and PhoneCallListener are inner classes, so each needs this service instance
     * to be created.
     */
    private BroadcastReceiver headsetReceiver = new HeadsetReceiver();
    private PhoneStateListener phoneCallListener = new PhoneCallListener();


    public enum ConnectStatus {
        NO_CONNECT,
        BINDING,
        CONNECTED,
        DISCONNECTED,
        REBINDING
    }

    public static class KwServiceConnection implements ServiceConnection {

        /**
         * A private constructor means the static serviceConnection field is the only instance.
         */
        private KwServiceConnection() {}

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this when the service is lost without an unbind, so connect treats
            // the state as DISCONNECTED and will bind again.
            setConnectStatus(ConnectStatus.DISCONNECTED);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 首次绑定时创建播放器
            if(DuoService.getConnectStatus()==ConnectStatus.BINDING || DuoService.getPlayer().player == null) {
                AppLog.d("hah","serviceConnected");
                DuoPlayer player = new DuoPlayer(AudioPlayerImpl.getInstance());
                DuoService.setPlayer(player);
            }
                // Observers hear about every successful connection, whether the player was just
                // created or kept from before.
                MessageManager.getInstance().notifyObservers(MessageID.OBSERVER_APP, new MessageManager.Caller<PlaybackControl>() {
                    @Override
                    public void call() {
                        ob.onServiceConnected();
                    }
                });
            DuoService.setConnectStatus(ConnectStatus.CONNECTED);

        }
    }

    public class HeadsetReceiver extends BroadcastReceiver {
        private HeadsetReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // When the preference is false, the whole receiver returns early, so plugging in
            // headphones also skips media button registration.
            boolean pauseWhenUnPlug = PreferenceUtils.getBoolean("sp_headphone_pause", true);
            if (!pauseWhenUnPlug) {
                return;
            }
            if (intent.getAction().equals(
                    Intent.ACTION_HEADSET_PLUG)) {
                // The default of 4 matches neither case, so a broadcast without a state extra is
                // ignored.
                int state = intent.getIntExtra("state", 4);
                switch (state) {
                    case 0:
                        //耳机拔出
                        AudioPlayerImpl.getInstance().pause();
                        break;
                    case 1:
                        AppLog.d("MediaButtonReceiver", "耳机插入");
                        // Runs on every plug-in; the media button receiver itself is registered
                        // only once.
                        DuoService.registerMediaButton(DuoService.this);
                        break;
                }
            }

        }
    }

    /**
     * 电话监听
     */
    public class PhoneCallListener extends PhoneStateListener {
        /**
         * Remembers that playback was paused because of a call, so only that pause is undone once
         * the call ends.
         */
        private boolean pausedByCall = false;

        private PhoneCallListener() {
            super();
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            AppLog.p(DuoService.getTag(), "onCallStateChanged: " + state);
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                //挂断
                case TelephonyManager.CALL_STATE_IDLE:
                // Resumes playback through a toggle only when a call caused the pause, so music
                // the user had paused stays paused.
                if (pausedByCall && DuoService.getPlayer() != null) {
                    DuoService.getPlayer().togglePlay();
                    pausedByCall = false;
                }
                break;
                //接听
                case TelephonyManager.CALL_STATE_OFFHOOK:
                //响铃
                case TelephonyManager.CALL_STATE_RINGING:
                // Ringing followed by off-hook pauses only once, because by the second state
                // isPlaying is already false.
                if (DuoService.getPlayer() != null
                        && DuoService.getPlayer().isPlaying()) {
                    pausedByCall = true;
                    DuoService.getPlayer().togglePlay();
                }
                break;
            }
        }
    }

}
