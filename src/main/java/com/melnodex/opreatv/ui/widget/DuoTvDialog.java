/*
 * Shows one shared TV-style dialog through the single enum constant Ins, with a title, content
 * text and a row of buttons. showDlg dismisses any open dialog, builds a new one from the
 * dialog_common layout, looks up the title, content and button-panel views, fills them, shows the
 * dialog and focuses the first button. setBtn and the other setters work on the views of the last
 * shown dialog, so setBtn must not run before showDlg has set the button panel. Pressing a button
 * dismisses the dialog and then calls that button's listener.
 */
package com.melnodex.opreatv.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.opreatv.App;
import com.melnodex.opreatv.R;
import com.dialog.DialogButton;

public enum DuoTvDialog {
    Ins;
    public Dialog _dlg;
    private TextView _titleTv;
    private TextView _contentTv;
    private LinearLayout _btnPanel;
    private float mTextSize = -1;

    /**
     * The size is looked up once and cached; if the lookup throws, 48 px is used instead.
     */
    private float getTextSize() {
        if (mTextSize < 0) {
            try {
                mTextSize = App.getInstance().getResources().getDimension(R.dimen.font_40);
            } catch (Exception e) {
                mTextSize = 48;
            }
        }
        return mTextSize;
    }

    private void addNewBtn(DialogButton btnCfg) {
        if (btnCfg == null) {
            return;
        }

        // A width of 0 with weight 1 gives each button an equal share of the panel's width.
        LinearLayout.LayoutParams lp_new = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lp_new.setMargins(30, 10, 30, 10);
        lp_new.gravity = Gravity.CENTER_VERTICAL;

        Button newBtn = new Button(_dlg.getContext());
        newBtn.setLayoutParams(lp_new);
        // A positive textColor is passed as a background resource id; otherwise the icon drawable
        // is used, and if neither is set the default selector is used.
        if (btnCfg.textColor > 0) {
            newBtn.setBackgroundResource(btnCfg.textColor);
        } else if (btnCfg.icon != null) {
            newBtn.setBackgroundDrawable(btnCfg.icon);
        } else {
            newBtn.setBackgroundResource(R.drawable.tvdlg_btn_selector);
        }
        newBtn.setSingleLine();
        newBtn.setTextColor(Color.WHITE);
        newBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());

        _btnPanel.addView(newBtn);
        configBtn(newBtn, btnCfg);
    }

    private void configBtn(Button btn, final DialogButton btnCfg) {
        if (btn == null || btnCfg == null) {
            return;
        }
        btn.setVisibility(View.VISIBLE);
        btn.setText(btnCfg.text);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener that opens a new
                // dialog is not closed by this click.
                DuoTvDialog.this.closeDlg();
                if (btnCfg.listener != null) {
                    btnCfg.listener.onClick(v);
                }
            }
        });
        btn.setFocusable(true);
        // Every configured button requests focus in turn; showDlg then moves focus back to the
        // first child.
        btn.requestFocus();
    }

    public void initView() {
    }


    public boolean closeDlg() {
        if (_dlg != null && _dlg.isShowing()) {
            _dlg.dismiss();
            return true;
        }
        return false;
    }


    public boolean isShowing() {
        if (_dlg != null && _dlg.isShowing())
            return true;
        return false;
    }

    public void setBtn(DialogButton... btnA) {
        // Buttons already in the panel are reused in order and new ones are added only past that
        // count. For example, with two existing buttons and three configs, two are reused and one
        // is added, and with four existing buttons and two configs, the last two are hidden.
        int cnt = _btnPanel.getChildCount();
        int i = 0;
        for (; i < btnA.length; i++) {
            if (i < cnt) {
                Button btn = (Button) _btnPanel.getChildAt(i);
                configBtn(btn, btnA[i]);
            } else {
                addNewBtn(btnA[i]);
            }
        }
        for (; i < _btnPanel.getChildCount(); ++i) {
            View btn = _btnPanel.getChildAt(i);
            btn.setVisibility(View.GONE);
        }
    }

    public void setContent(String content) {
        if (_contentTv != null) {
            _contentTv.setText(content);
        }
    }

    public void setTitle(String title) {
        if (_titleTv != null) {
            _titleTv.setText(title);
        }
    }

    public  void showDlg(Context ctx, String title, String content,
                                        DialogButton... btnA) {
        closeDlg();
        _dlg = new Dialog(ctx, R.style.duo_dialog);
        _dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _dlg.setContentView(R.layout.dialog_common);
        _btnPanel = (LinearLayout) _dlg.findViewById(R.id.dialog_btn_panel);
        _titleTv = (TextView) _dlg.findViewById(R.id.dialog_title);
        _contentTv = (TextView) _dlg.findViewById(R.id.dialog_content);
        setTitle(title);
        setContent(content);
        setBtn(btnA);
        _dlg.show();
        if (_btnPanel.getChildCount() > 0) {
            _btnPanel.getChildAt(0).requestFocus();
        }
    }
}
