/*
 * Hosts a search screen with a text box on top and a child container that shows either a
 * hot-keyword list or a result list, swapped by hiding and showing child fragments. A search
 * starts from the keyboard search action, the right button, a tapped hot keyword, or a name passed
 * in through bean when the view is built. The current child, the last submitted keyword and the
 * input text change together: resetSearch returns to hot keys and clears both, while showResultFrg
 * reuses one result fragment for every later query. A few special inputs change app-wide settings
 * instead of searching.
 */
package com.melnodex.opreatv.ui.frg.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.base.utils.CustomToast;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.ui.frg.BaseTitleFrg;
import com.melnodex.opreatv.utils.NavigationUtils;
import com.viewutil.ViewFinder;
import com.event.AppConstants;
import com.event.AppState;
import com.app.settings.AppSettings;
import com.util.AdManager;
import com.util.SystemUtils;
import com.calnodor.StringUtil;

import java.util.HashMap;

public class SearchFrg extends BaseTitleFrg implements View.OnClickListener{
    private FragmentManager mChildFragmentManager = null;
    private Fragment mCurrentFragment = null;
    private SearchHotKeyFrg hotKeyFrg = null;
    private SearchResultFrg resultFrg;
    private ImageView clearBtn;
    private AutoCompleteTextView searchInput = null;
    private boolean pendingFocus = false;
    private View rightBtnView;
    private ViewFinder viewFinder;
    /**
     * Trimmed text of the last query sent to the result list; it is emptied by resetSearch, so the
     * next query always goes through.
     */
    private String lastKeyword = "";
    /**
     * Static, so it is shared by every instance and differs for each inflation, even across
     * separate fragments.
     */
    private static int sFragmentCount;

    @Override
    public View createContentView(ViewGroup container) {
        // Each inflation bumps this counter, and switchFragment uses it as a tag prefix, so
        // fragments added by an earlier view of this screen never match the new tags; one that is
        // still added is shown rather than added again.
        ++sFragmentCount;
        View contentView = getCachedInflater().inflate(R.layout.fragment_search, container, false);
        viewFinder = new ViewFinder(contentView);
        initSearchView();

        rightBtnView = viewFinder.find(R.id.iv_right_btn);
        rightBtnView.setOnClickListener(this);

        hotKeyFrg = new SearchHotKeyFrg();
        hotKeyFrg.setHotKeyListener(hotKeyListener);

        // A name in bean opens the screen straight on results, tagged with source "def_rec";
        // otherwise the hot-key list is shown with an empty box.
        if (bean != null && !StringUtil.isEmpty(bean.mName)) {
            showResultFrg(bean.mName, "def_rec");
        } else {
            resetSearch();
        }

        return contentView;
    }

    /**
     * Makes targetFg the visible child: the current one is hidden, and the target is added under a
     * tag like "3" plus its class name when neither it nor that tag is present yet, otherwise just
     * shown. Reselecting the current child only shows it again. commitAllowingStateLoss lets this
     * run after state is saved, and mCurrentFragment is set at once even though the commit runs
     * later.
     */
    public void switchFragment(Fragment targetFg) {
        if (mChildFragmentManager == null) {
            mChildFragmentManager = getChildFragmentManager();
        }

        FragmentTransaction ft = mChildFragmentManager.beginTransaction();

        if (mCurrentFragment != targetFg) {
            String tag = sFragmentCount + targetFg.getClass().getName();
            if (null != mCurrentFragment) {
                ft.hide(mCurrentFragment);
            }

            if (!targetFg.isAdded() && mChildFragmentManager.findFragmentByTag(tag) == null) {
                ft.add(R.id.fragment_container222, targetFg, tag);
            } else {
                ft.show(targetFg);
            }
        } else {
            ft.show(mCurrentFragment);
        }

        ft.commitAllowingStateLoss();
        mCurrentFragment = targetFg;
    }

    /**
     * Checks and routes the input: with no network or blank text it only shows a tip; special
     * command strings change settings and return; anything else opens results unless it repeats
     * the query already on screen. view is used only to hide the soft keyboard.
     */
    private void submitSearch(View view) {
        SystemUtils.hideSoftInput(getActivity(), view);

        if (!AdManager.isNetworkAvailable()) {
            CustomToast.showShort(AppConstants.TipStrings.TIP_SEARCH_NONETWORK);
            return;
        }

        Editable ent = searchInput.getText();
        if (ent == null || ent.toString().trim().equals("")) {
            CustomToast.showShort(AppConstants.TipStrings.TIP_SEARCH_TIP);
        } else {
            String key = ent.toString().trim();
            // Input like "xqddlist@hebei" splits into ["xqddlist", "hebei"], and AppState.eggArea
            // takes the second part. "xqddlist@" splits into one element, since split drops
            // trailing empty strings, so it returns with no toast.
            if (key.startsWith("xqddlist@")) {
                String[] sArry = key.split("@");
                if (sArry.length < 2) return;
                // The word cancel, in any case, clears eggArea.
                if (sArry[1].equalsIgnoreCase("cancel")) {
                    AppState.eggArea = "";
                    CustomToast.showLong("戏曲地区彩蛋已取消");
                } else {
                    //进行切换
                    AppState.eggArea = sArry[1];
                    // eggArea is set before the lookup, so a code missing from getProvinceMap
                    // still takes effect: get returns null, toString throws, and the catch only
                    // drops the toast. The lookup is case-sensitive, unlike the cancel check.
                    try {
                        String province = getProvinceMap().get(sArry[1]).toString();
                        if (!StringUtil.isEmpty(province)) {
                            CustomToast.showLong("戏曲地区彩蛋已切换到" + province);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            } else if (key.equalsIgnoreCase("*#06#opentest")) {
                AppSettings.setOpenTest(true);
                CustomToast.showLong("测试环境已开启");
                return;
            } else if (key.equalsIgnoreCase("*#06#closetest")) {
                AppSettings.setOpenTest(false);
                CustomToast.showLong("测试环境已关闭");
                return;
            }

            // A repeat is skipped only while results are showing: searching "Kunqu" then "kunqu"
            // does nothing, but the same text after going back to hot keys searches again because
            // resetSearch empties lastKeyword.
            boolean sameKey = false;
            if (mCurrentFragment instanceof SearchResultFrg && key.equalsIgnoreCase(lastKeyword.trim())) {
                sameKey = true;
            }

            if (!sameKey) {
                showResultFrg(key, "input_opera");
                lastKeyword = key;
            }
        }
    }

    /**
     * Builds a new map on each call, from lowercase codes to Chinese display names; "shanxi2"
     * keeps apart two provinces that share a spelling.
     */
    private HashMap getProvinceMap() {
        HashMap<String, String> provinceMap = new HashMap<String, String>();
        provinceMap.put("heilongjiang", "黑龙江");
        provinceMap.put("jilin", "吉林");
        provinceMap.put("liaoning", "辽宁");
        provinceMap.put("beijing", "北京");
        provinceMap.put("tianjin", "天津");
        provinceMap.put("hebei", "河北");
        provinceMap.put("henan", "河南");
        provinceMap.put("shandong", "山东");
        provinceMap.put("shanxi", "山西");
        provinceMap.put("shanxi2", "陕西");
        provinceMap.put("shanghai", "上海");
        provinceMap.put("jiangsu", "江苏");
        provinceMap.put("zhejiang", "浙江");
        provinceMap.put("anhui", "安徽");
        provinceMap.put("jiangxi", "江西");
        provinceMap.put("hubei", "湖北");
        provinceMap.put("hunan", "湖南");
        provinceMap.put("guangdong", "广东");
        provinceMap.put("guangxi", "广西");
        provinceMap.put("hainan", "海南");
        provinceMap.put("fujian", "福建");
        provinceMap.put("chongqing", "重庆");
        provinceMap.put("sichuan", "四川");
        provinceMap.put("guizhou", "贵州");
        provinceMap.put("yunnan", "云南");
        provinceMap.put("xinjiang", "新疆");
        provinceMap.put("xizang", "西藏");
        provinceMap.put("qinghai", "青海");
        provinceMap.put("gansu", "甘肃");
        provinceMap.put("ningxia", "宁夏");
        provinceMap.put("neimenggu", "内蒙古");
        provinceMap.put("xianggang", "香港");
        provinceMap.put("aomen", "澳门");
        provinceMap.put("taiwan", "台湾");
        provinceMap.put("haiwai", "海外");
        return provinceMap;
    }

    private void initSearchView() {
        searchInput = (AutoCompleteTextView) viewFinder.find(R.id.search_input_edit);
        searchInput.setOnItemClickListener(itemClickListener);
        searchInput.setThreshold(0);
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnClickListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action submits and is consumed; other actions fall through
                // to default handling. rightBtnView is passed only as the view used to hide the
                // keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch(rightBtnView);
                    return true;
                }
                return false;
            }
        });

        // Must be assigned before any setText below, because the text watcher added above touches
        // clearBtn on every change.
        clearBtn = (ImageView) viewFinder.find(R.id.search_clear_btn);
        clearBtn.setOnClickListener(this);

        // When opened from a push, the box is prefilled with bean.mName, and createContentView
        // then also shows results for it.
        if (bean != null && bean.mFrPath.equals("push")) {
            String keyword = bean.mName;
            searchInput.setText(keyword);
        } else {
            if (pendingFocus) {
                pendingFocus = false;
                searchInput.requestFocus();
                sendInputMessage(0, searchInput);
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
        }
    };

    /**
     * Tapping a hot keyword fills the box, shows results with source "hotkey_opera" without a
     * repeat check, records it as lastKeyword, then hides the keyboard.
     */
    private SearchHotKeyFrg.OnHotKeySelectedListener hotKeyListener = new SearchHotKeyFrg.OnHotKeySelectedListener() {
        @Override
        public void onSelected(String keyword) {
            searchInput.setText(keyword);
            showResultFrg(keyword, "hotkey_opera");
            lastKeyword = keyword;
            SystemUtils.hideSoftInput(getHostActivity(), viewFinder.getRootView());
        }
    };

    /**
     * All three callbacks set the clear button from a text length. beforeTextChanged sees the old
     * text, but onTextChanged and afterTextChanged run after it, so the button ends up matching
     * the new text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            onEditableChanged(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            onSequenceChanged(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            onSequenceChanged(s);
        }
    };

    private void onEditableChanged(Editable editable) {
        setClearBtnVisible(editable.length() > 0);
    }

    private void onSequenceChanged(CharSequence s) {
        setClearBtnVisible(s.length() > 0);
    }

    /**
     * A hidden button is also made unclickable, and GONE frees its layout space.
     */
    private void setClearBtnVisible(boolean bVisible) {
        if (bVisible) {
            clearBtn.setVisibility(View.VISIBLE);
            clearBtn.setClickable(true);
        } else {
            clearBtn.setVisibility(View.GONE);
            clearBtn.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_btn:
                // Back from hot keys, or before any child is shown, leaves the screen; back from
                // results returns to hot keys.
                if (mCurrentFragment == null || mCurrentFragment == hotKeyFrg) {
                    NavigationUtils.popFragmentFromActivity(getHostActivity());
                } else {
                    resetSearch();
                }
                break;
            case R.id.iv_right_btn:
                submitSearch(v);
                break;
            case R.id.search_clear_btn:
                // Emptying the text makes the watcher hide this button.
                searchInput.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Shows hot keys, empties the box and forgets the last query so the same text can be searched
     * again.
     */
    private void resetSearch() {
        switchFragment(hotKeyFrg);
        searchInput.setText("");
        lastKeyword = "";
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (mCurrentFragment instanceof SearchResultFrg) {
            resetSearch();
            return true;
        } else {
            return super.handleKeyEvent(keyCode, event);
        }
    }

    /**
     * The first call creates the result fragment and passes key and source as arguments, because
     * SearchResultFrg.search returns early until its list view exists. Later calls reuse that
     * instance: they show it, then restart its search, which clears the old results.
     */
    private void showResultFrg(String key, String from) {
        if (null == resultFrg) {
            CommonBean resultBean = new CommonBean();
            resultBean.mName = key;
            resultBean.mFrPath = from;

            resultFrg = new SearchResultFrg();
            resultFrg.setArguments(resultBean.toBundle());
            switchFragment(resultFrg);
        } else {
            switchFragment(resultFrg);
            resultFrg.search(key, from);
        }
    }
}
