/*
 * Custom dialog drawn as an ordinary view laid over other content: it inflates a template into
 * itself, looks up the title, content, check box and button views, and then applies XML attributes
 * through the same public setters that callers use. Showing and hiding only switch this view's
 * visibility. Buttons are either the template's OK and cancel buttons, whose clicks `onClick`
 * routes to the two stored listeners, or buttons built and reused in the button panel by `setBtn`.
 * Both kinds hide the dialog before running their listener, so a listener can call `show()` again.
 */
package com.melnodex.ui.widget.duodialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnodex.lib.R;
import com.dialog.DialogButton;

public class DuoDialog extends RelativeLayout implements View.OnClickListener
{
	/**
	 * View references are filled in by `bindViews`; each setter checks for null, so a template
	 * that lacks a view makes that setter do nothing.
	 */
	private TextView titleView;
	private TextView contentView;
	private Button sureButton;
	private Button cancelButton;

	private RelativeLayout contentPanel;
	private CheckBox checkBox;
	private TextView checkBoxPrompt;
	private LinearLayout checkBoxPanel;

	private OnClickListener onOkClickListener;
	private OnClickListener onCancelClickListener;

	private LinearLayout buttonPanel;

	/**
	 * Bit flags that can be combined: 0x03 keeps both buttons, 0x01 keeps only OK.
	 */
	public static final int OK_TYPE = 0x01;
	public static final int CANCEL_TYPE = 0x02;

	public DuoDialog(Context context)
	{
		this(context, null);
	}

	public DuoDialog(Context context, AttributeSet attrs)
	{
		// The template must be inflated and bound before the attributes are read, because the
		// setters below write into the bound views.
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.dialog_temple, this);
		bindViews();
		if (attrs != null)
		{
			TypedArray xmlAttr = context.obtainStyledAttributes(attrs, R.styleable.DuoDialog);
			String title = xmlAttr.getString(R.styleable.DuoDialog_dd_title);
			String contents = xmlAttr.getString(R.styleable.DuoDialog_contents);
			// -1 marks an attribute that was not set; `setPanelSize` and `setBtnType` read it as
			// "use the default" and "leave the buttons alone".
			float cheight = xmlAttr.getDimension(R.styleable.DuoDialog_cheight, -1);
			float cwidth = xmlAttr.getDimension(R.styleable.DuoDialog_cwidth, -1);
			int btnType = xmlAttr.getInt(R.styleable.DuoDialog_buttons, -1);
			xmlAttr.recycle();

			setTitle(title);
			setContent(contents);
			setBtnType(btnType);
			setPanelSize(cheight, cwidth);
		}
	}

	/**
	 * 添加一个按钮
	 */
	private void addButton(final DialogButton dialogButton)
	{
		if (dialogButton == null)
			return;
		// Width 0 with weight 1 makes every added button take an equal share of the panel width.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
		Button button = new Button(getContext());
		button.setLayoutParams(layoutParams);
		button.setBackgroundResource(R.drawable.btn_bg_selector);
		button.setSingleLine();
		button.setTextColor(Color.BLACK);
		button.setTextSize(15);
		buttonPanel.addView(button);
		bindButton(button, dialogButton);

		// Each button is followed by a 1-pixel divider, so the panel holds button/divider pairs;
		// `setBtn` depends on this layout, with buttons at even indexes.
		View divider = new View(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
		divider.setBackgroundColor(Color.argb(0xFF, 0xDD, 0xDD, 0xDD));
		divider.setLayoutParams(params);
		buttonPanel.addView(divider);
	}

	/**
	 * 绑定按钮和按钮事件
	 * @param button 按钮
	 * @param dialogButton 按钮事件
	 */
	private void bindButton(Button button, final DialogButton dialogButton)
	{
		if (button == null || dialogButton == null)
			return;
		button.setVisibility(View.VISIBLE);
		button.setText(dialogButton.text);
		button.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Hiding comes first, so the listener still runs after the dialog is gone and may
				// show it again.
				hide();
				if (dialogButton.listener != null)
					dialogButton.listener.onClick(v);
			}
		});
	}

	private void bindViews()
	{
		sureButton = (Button) findViewById(R.id.dialog_btn_sure);
		if (sureButton != null)
			sureButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.dialog_btn_cancel);
		if (cancelButton != null)
			cancelButton.setOnClickListener(this);
		buttonPanel = (LinearLayout) findViewById(R.id.dialog_btn_panel);
		titleView = (TextView) findViewById(R.id.dialog_title);
		contentView = (TextView) findViewById(R.id.dialog_content);
		contentPanel = (RelativeLayout) findViewById(R.id.dialog_content_panel);
		checkBox = (CheckBox) findViewById(R.id.check_box);
		checkBoxPrompt = (TextView) findViewById(R.id.check_box_tv);
		checkBoxPanel = (LinearLayout) findViewById(R.id.check_box_ll);
	}

	public void hide()
	{
		setVisibility(GONE);
	}

	public boolean isChecked()
	{
		// Returns false when the template has no check box.
		return checkBox != null ? checkBox.isChecked() : false;
	}

	public boolean isShowing()
	{
		return getVisibility() == VISIBLE;
	}

	public void show()
	{
		setVisibility(VISIBLE);
	}

	@Override
	public void onClick(View v)
	{

		int id = v.getId();
		if (id == R.id.dialog_btn_sure)
		{
			hide();
			if (onOkClickListener != null)
			{
				onOkClickListener.onClick(v);
			}
		} else if (id == R.id.dialog_btn_cancel)
		{
			hide();
			if (onCancelClickListener != null)
			{
				onCancelClickListener.onClick(v);
			}
		}
	}

	/**
	 * 设置按钮和事件
	 * @param dialogButton 按钮、事件数组
	 */
	public void setBtn(DialogButton... dialogButton)
	{
		if(dialogButton == null)
		{
			setBtnType(DuoDialog.OK_TYPE);
			return;
		}
		// Counts the existing button/divider pairs. For example, 4 children give 2 pairs: passing
		// 3 buttons rebinds children 0 and 2 and appends a third pair, while passing 1 button
		// rebinds child 0.
		int minus = buttonPanel.getChildCount() / 2;
		int i = 0;
		for (i = 0; i < dialogButton.length; i++)
		{
			if(i < minus)
			bindButton((Button)buttonPanel.getChildAt(i * 2), dialogButton[i]);
			else
			addButton(dialogButton[i]);
		}
		// Starts after the last pair that was used and hides everything past it. With 1 button in
		// a 4-child panel, children 2 and 3 become GONE.
		for (i = i * 2; i < buttonPanel.getChildCount(); i++)
			buttonPanel.getChildAt(i).setVisibility(GONE);
	}

	/**
	 * 设置按钮类型
	 * @param btnType 按钮类型：OK_TYPE | CANCEL_TYPE
	 */
	public void setBtnType(int btnType)
	{
		// This method only hides buttons and never makes one visible again. A flag value of 0
		// hides both buttons.
		if (btnType == -1)
			return;
		if ((btnType & DuoDialog.OK_TYPE) == 0x00)
			sureButton.setVisibility(GONE);
		if ((btnType & DuoDialog.CANCEL_TYPE) == 0x00)
			cancelButton.setVisibility(GONE);
	}

	public void setCheckBoxVisible(boolean visible)
	{
		if (checkBoxPanel != null)
			checkBoxPanel.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setCheckPrompt(String text)
	{
		if (checkBoxPrompt != null)
			checkBoxPrompt.setText(text);
	}

	/**
	 * 设置复选框选中
	 */
	public void setChecked(boolean checked)
	{
		if (checkBox != null)
			checkBox.setChecked(checked);
	}

	public void setContent(String contents)
	{
		if (contentView != null)
			contentView.setText(contents);
	}

	public void setOnCancelClickListener(OnClickListener listener)
	{
		onCancelClickListener = listener;
	}

	public void setOnOKClickListener(OnClickListener listener)
	{
		onOkClickListener = listener;
	}

	public void setPanelSize(float height, float width)
	{
		if (contentPanel == null)
			return;
		// Negative sizes fall back to wrap-content height and match-parent width; other sizes are
		// in pixels, cut down to whole values.
		int h = height < 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) height;
		int w = width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) width;
		LayoutParams p = new LayoutParams(w, h);
		// -1 is `RelativeLayout.TRUE`, which centres the content panel in the dialog.
		p.addRule(CENTER_IN_PARENT, -1);
		contentPanel.setLayoutParams(p);
	}

	public void setTitle(String s)
	{
		if (titleView != null)
			titleView.setText(s);
	}
}
