/*
 * Abstract base for fragments built from a shared frame: an optional header bar plus a content
 * panel. onCreateView inflates the frame and calls onRootViewCreated. It builds the header only
 * when getTitleText returns non-empty text, then inserts the subclass's createContentView result
 * into the content panel. All header button clicks go through one listener to onLeftButtonClick,
 * onRightButtonClick and onRightTextClick; by default the left button pops the fragment. onCreate
 * turns the arguments into bean and then passes them to parseArguments.
 */
package com.melnodex.opreatv.ui.frg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnodor.StringUtil;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.utils.NavigationUtils;
import com.melnodex.ui.widget.DuoImageView;

/**
 * 带Title的Fragment基类;
 */
public abstract class BaseTitleFrg extends BaseFragment {
    public CommonBean bean;
    public ViewStub headerStub;
    public View headerFakeView;
    public View headerLayout;
    public TextView rightTextButton;
    private TextView titleView;
    public DuoImageView rightButton, leftButton;
    private View rootView;
    /**
     * 父类提供的点击事件监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_right_btn:
                    onRightTextClick();
                    break;
                case R.id.iv_left_btn:
                    onLeftButtonClick();
                    break;
                case R.id.iv_right_btn:
                    onRightButtonClick();
                    break;
            }
        }
    };
    private LayoutInflater layoutInflater = null;
    private RelativeLayout contentPanel = null;

    public void onLeftButtonClick() {
        NavigationUtils.popFragmentFromActivity(getHostActivity());
    }

    private void attachContentView() {
        View contentView = createContentView(contentPanel);
        // Adding at index 0 puts the content beneath any other children of the panel, so those
        // draw on top of it.
        contentPanel.addView(contentView, 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void parseArguments(Bundle arguments) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            // bean is set before parseArguments runs, so overrides of parseArguments can already
            // use it.
            bean = CommonBean.getBeanFmBundle(arg);
            parseArguments(arg);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_base_title, container, false);
        contentPanel = (RelativeLayout) rootView.findViewById(R.id.content_panel);
        onRootViewCreated(rootView);
        initHeader(rootView);
        attachContentView();
        this.rootView = rootView;
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    public abstract View createContentView(ViewGroup viewGroup);

    /**
     * 获取LayoutInflater;
     *
     * @return LayoutInflater
     */
    public LayoutInflater getCachedInflater() {
        // Created once from the host activity and reused on later calls.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(getHostActivity());
        }
        return layoutInflater;
    }

    public boolean isHeaderVisible() {
        return false;
    }

    public void onRootViewCreated(View view) {
    }

    public void hideHeader() {
        // headerStub stays null when initHeader returned early for an empty title, so hiding is a
        // no-op in that case.
        if (headerStub == null) {
            return;
        }
        headerStub.setVisibility(View.GONE);
        headerFakeView.setVisibility(View.GONE);
        headerLayout.setVisibility(View.GONE);
    }

    public void initHeader(View rootView) {
        String title = getTitleText();
        if (StringUtil.isEmpty(title)) {
            return;
        }
        headerStub = (ViewStub) rootView.findViewById(R.id.header_layout_panel);
        headerStub.inflate();
        headerFakeView = rootView.findViewById(R.id.header_layout_panel_fake);
        headerFakeView.setVisibility(View.VISIBLE);
        headerLayout = rootView.findViewById(R.id.header_layout);

        titleView = (TextView) rootView.findViewById(R.id.tv_fragment_title);
        titleView.setText(title);

        leftButton = (DuoImageView) rootView.findViewById(R.id.iv_left_btn);
        // Each button is wired only if the layout contains it. Its setup hook runs after the
        // listener is attached.
        if (leftButton != null) {
            leftButton.setOnClickListener(clickListener);
            setupLeftButton();
        }
        rightButton = (DuoImageView) rootView.findViewById(R.id.iv_right_btn);
        if (rightButton != null) {
            rightButton.setOnClickListener(clickListener);
            setupRightButton();
        }
        rightTextButton = (TextView) rootView.findViewById(R.id.tv_right_btn);
        if (rightTextButton != null) {
            rightTextButton.setOnClickListener(clickListener);
            setupRightTextButton();
        }
    }

    /**
     * 获取Header区域的Title;
     *
     * @return 如果值为空，Header组件不会显示
     */
    public String getTitleText() {
        return null;
    }

    public void onRightButtonClick() {
    }

    public void onRightTextClick() {
    }

    /**
     * 设置左侧按钮的logo;
     */
    public void setupLeftButton() {
    }

    ;

    /**
     * 设置右侧按钮的logo;
     */
    public void setupRightButton() {
    }

    ;

    /**
     * 设置右侧文字按钮;
     */
    public void setupRightTextButton() {
    }

}
