package sdk.result;

import com.nornezo.sdk2playcontrol.WasuSDK;
import com.nornezo.sdk2playcontrol.iface.IBlock;
import com.nornezo.sdk2playcontrol.iface.ICheckin;

/**
 * Tells a blacklisted device's checkin callback, and the IBlock given to WasuSDK.init, that the
 * device has no rights.
 */
public class BlackListTask implements Runnable {
    private final ResultDispatcher dispatcher;
    private final ICheckin callback;
    private final String code;
    private final String msg;

    public BlackListTask(ResultDispatcher dispatcher, ICheckin callback, String code, String msg) {
        this.dispatcher = dispatcher;
        this.callback = callback;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        dispatcher.reportError(code, "blacklist: " + msg);
        callback.onRightsFailed(code, msg);
        IBlock block = WasuSDK.getInstance().getIBlock();
        if (block != null && block != callback) {
            block.onRightsFailed(code, msg);
        }
    }
}
