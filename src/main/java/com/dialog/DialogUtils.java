/*
 * Drives one DuoDialog view found in an activity's layout, setting its title, content, buttons,
 * size and check box and showing or hiding it. bind must run first: it stores the view in a single
 * static instance, so every caller shares whichever dialog was bound last. The show paths leave an
 * already showing dialog untouched, and the hide paths act only while it shows.
 */
package com.dialog;

import android.app.Activity;

import com.app.runtime.AppHolder;
import com.melnodex.base.log.AppLog;
import com.melnodex.ui.widget.duodialog.DuoDialog;
import com.util.DensityUtils;

public class DialogUtils {
    private static final String TAG = "DuoDialogUtils";
    private DuoDialog dialog;

    /**
     * Created once when the class loads; each bind call overwrites its dialog field.
     */
    private static DialogUtils instance = new DialogUtils();

    public static DialogUtils bind(Activity act, int dialogId) {

        instance.dialog = (DuoDialog) act.findViewById(dialogId);
        return instance;
    }

    public DialogUtils showCheckBox(String checkBoxPrompt, boolean defaultCheckState) {
        if (dialog != null && dialog.isShowing()) {
            // Returns null rather than the instance while a dialog shows, so callers chaining on
            // the result must check for it.
            return null;
        }
        dialog.setChecked(defaultCheckState);
        dialog.setCheckPrompt(checkBoxPrompt);
        dialog.setCheckBoxVisible(true);
        return instance;
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.hide();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public boolean dismissIfShowing() {
        if (dialog != null && dialog.isShowing()) {
            dialog.hide();
            return true;
        } else {
            return false;
        }
    }


    public void showWithSize(String title, String content, float width, float height, DialogButton... dialogButtons) {
        if (dialog != null && dialog.isShowing()) {
            AppLog.d(TAG, "对话框不允许重叠，先取消上一个对话框");
            return;
        }

        dialog.setPanelSize(DensityUtils.dpToPx(AppHolder.getApplication(), height), DensityUtils.dpToPx(AppHolder.getApplication(), width));

        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setBtn(dialogButtons);

        dialog.show();
    }

    public void show(String title, String content, DialogButton... dialogButtons) {
        // Defaults the panel to 300 dp wide and 230 dp high.
        showWithSize(title, content, 300, 230, dialogButtons);
    }


}
