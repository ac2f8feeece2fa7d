package app.http;

import android.content.Context;
import android.widget.Toast;

import com.nornezo.sdk2playcontrol.WasuSDK;

/**
 * Shows the SDK's message as a long toast; post it to the main thread.
 */
public class ToastTask implements Runnable {
    private final Context context;
    private final String message;

    public ToastTask(WasuSDK sdk, Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
