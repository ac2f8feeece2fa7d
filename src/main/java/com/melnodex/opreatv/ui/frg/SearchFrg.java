/*
 * Drives a TV search screen: an on-screen soft keyboard builds a query in a text view, each key
 * press fetches suggestion words into a left-hand list, and picking a word loads paged video
 * results into a grid that plays an item on click. The hot-word list comes from the inherited
 * loading flow through buildRequest and parseResponseState, and is kept in hotBeans so that
 * clearing or deleting back to empty input can restore it. The integer focusState is read or
 * written by every focus listener and by the key handler; it records which pane holds focus and
 * picks the horizontal scroll offset of the content. Async responses capture the text, word and
 * page they were issued for, and are dropped when those no longer match the current state.
 */
package com.melnodex.opreatv.ui.frg;

import android.content.Context;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.opreatv.thirdparty.umeng.Analytics;
import android.support.annotation.NonNull;
import com.download.ResponseData;
import com.melnodex.base.utils.CustomToast;
import com.melnodex.core.utils.JsonUtils;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.melnodex.opreatv.network.RequestListeners;
import com.melnodex.opreatv.ui.widget.NoFocusScrollView;
import com.melnodex.opreatv.ui.widget.keyboard.SkbContainer;
import com.melnodex.opreatv.ui.widget.keyboard.SoftKey;
import com.melnodex.opreatv.utils.CctvPlaySupport;
import com.melnodex.opreatv.helper.ViewAnimations;
import com.keyboard.SoftKeyBoardListener;
import com.ui.list.HomeGridAdapter;
import com.ui.list.PunctuationFreeAdapter;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.norbevik.CommonBeanParser;
import com.norbevik.JsonListParser;
import com.melnodex.player2.PlayerFactory;
import com.rentarex.RequestFactory;
import com.rentarex.RequestInfo;
import com.rentarex.UrlManager;
import com.viewutil.ClickDebouncer;
import com.viewutil.ViewFinder;
import com.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks itself, and only the clear and delete buttons are registered with it.
 */
public class SearchFrg extends LoadableFrg implements View.OnClickListener {
    private static final String TAG = SearchFrg.class.getName();
    private SkbContainer keyboard;
    /**
     * Video results for the selected word, accumulated across pages; its positions are the indices
     * passed to the player, so it must stay in the same order as videoAdapter's items.
     */
    private CommonBeanList resultBeans;
    /**
     * Hot words from the initial load, kept so the clear and delete buttons can put them back into
     * resultAdapter.
     */
    private CommonBeanList hotBeans;
    /**
     * Word whose videos are being loaded; onVideoPageLoaded drops responses for any other word.
     */
    private String keyword;
    private TextView titleView2, videoTitleView;
    private Button deleteButton, clearButton;
    private LinearLayout searchListLayout, searchVideoLayout;
    private NoFocusScrollView scrollView;
    private View emptyLayout;
    private TextView inputText2;
    private TvRecyclerView resultList, videoList;
    private ArrayList<CommonBean> suggestBeans;
    private HomeGridAdapter videoAdapter;
    private PunctuationFreeAdapter resultAdapter;
    /**
     * Next video page to request, starting at 0; it rises only after a page is accepted, and a
     * response whose captured page differs is dropped, so duplicate requests for one page add
     * results once.
     */
    private int videoPage = 0;
    /**
     * Focus region: 0 keyboard, 1 suggestion list, 2 video grid, and -1 when the clear or delete
     * button takes focus from the list just before focus is bounced back to the keyboard.
     */
    private int focusState = 0;
    /**
     * Suggestion position whose videos are shown, or -1 when none; it is reset whenever the
     * suggestion list is refilled so that the next pick always reloads.
     */
    private int selectedPosition = -1;
    /**
     * Key selected when the keyboard last lost focus, restored when it regains focus.
     */
    private SoftKey currentKey;
    /**
     * Set in onAttach; key clicks are ignored until then because they read resources.
     */
    private boolean attached = false;

    /**
     * Fetches suggestion words for the current input. The text is captured before the call, and
     * both the cached and the remote result are shown only if the input still equals it, so typing
     * "ab" quickly discards a late answer for "a".
     */
    private void requestSuggestions() {
        final String input = inputText2.getText().toString();
        RequestInfo requestInfo = UrlManager.getHotkeyPinyin(input);
        RequestFactory.newJsonRequest().asyncGet(requestInfo,
                new RequestListeners.CacheListener<JSONObject>() {


                    @Override
                    public void onCacheLoaded(JSONObject jsonObject) {
                        if (TextUtils.equals(input, inputText2.getText().toString())) {
                            showSuggestions(jsonObject);
                        }
                    }
                },
                true,
                new RequestListeners.RemoteListener<JSONObject>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(JSONObject result) {
                        if (TextUtils.equals(input, inputText2.getText().toString())) {
                            showSuggestions(result);
                        }
                    }
                },
                new RequestListeners.ErrorListener() {

                    @Override
                    public void onError(ResponseData error) {
                        // Clears the inherited request flag before the shared error handling.
                        isRequesting = false;
                        handleError(error, true);
                    }
                });

    }

    public static SearchFrg newInstance() {
        SearchFrg fragment = new SearchFrg();

        return fragment;
    }

    /**
     * Replaces the suggestion list with the "data" strings of a response; a null response, a code
     * of -1, or an empty or missing array leaves the current list on screen.
     */
    private void showSuggestions(JSONObject result) {
        if (null == result) {
            return;
        }

        if (JsonUtils.optInt(result, "code", 0) == -1) {
            return;
        }

        ArrayList<String> keys = JsonListParser.getInstance().
                parseArray(result, "data", String.class);

        if (null != keys && keys.size() > 0) {
            // Selection is reset because positions now refer to new words, so a pick at the same
            // index must load again.
            selectedPosition = -1;
            resultAdapter.clearItems();
            suggestBeans.clear();
            for (String s : keys) {
                CommonBean common = new CommonBean(0, s);
                suggestBeans.add(common);
            }
            resultAdapter.setItems(suggestBeans);
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends one page of video results to the grid. Responses are dropped if the fragment is no
     * longer added, or if the page or word they were requested for is no longer current.
     */
    private void onVideoPageLoaded(JSONObject result, String word, int page) {
        if (!isAdded() || isDetached() || page != videoPage
                || !TextUtils.equals(word, keyword)) {

            return;
        }
        if (null == result) {
            // 无数据
            videoList.setVisibility(View.GONE);
            return;
        }

        CommonBeanList beans = CommonBeanParser.getInstance().parseList(result, "");
        int cPage = JsonUtils.optInt(result, "curpage", 0);
        // A curpage below the expected page means the answer belongs to an older page; it is
        // discarded and only the inherited state is read.
        if (cPage < videoPage) {
            getState();
            return;
        }
        // The counter advances before the emptiness check, so the chained request below asks for
        // the next page. Example: page 0 comes back with every item removed but more pages
        // available, so videoPage becomes 1 and page 1 is requested at once.
        boolean needLoadMore = CctvPlaySupport.removeCctvBeans(beans);
        videoPage++;
        if (needLoadMore && beans.isEmpty() && beans.HasMore()) {
            // CCTV数据全是播放协议,直接去加载下页
            loadVideoPage(keyword);
            return;
        }

        // resultBeans grows by the filtered page, and its HasMore value drives the grid's
        // more-data flag and the scroll listener's paging.
        resultBeans.appendList(beans);

        videoList.U1();
        videoList.setHasMoreData(resultBeans.HasMore());

        // An empty total hides the grid; the adapter is appended to only when there is something
        // to show.
        if (resultBeans.size() == 0) {
            videoList.setVisibility(View.GONE);
            return;
        } else {
            videoList.setVisibility(View.VISIBLE);
        }
        if (videoAdapter == null) {
            videoAdapter = new HomeGridAdapter(getHostActivity());
        }
        videoAdapter.appendItems(beans);

    }

    /**
     * Requests one page of 30 videos for word at the current videoPage. Both word and page are
     * captured so onVideoPageLoaded can drop answers that arrive after the selection or page has
     * moved on.
     */
    private void loadVideoPage(final String word) {
        // Storing the word here makes it current before the answer arrives; the scroll listener
        // and chained loads reuse it.
        keyword = word;
        final int page = videoPage;
        RequestInfo requestInfo = UrlManager.searchVideos(word, "", videoPage, 30);
        RequestFactory.newJsonRequest().asyncGet(requestInfo,
                new RequestListeners.CacheListener<JSONObject>() {


                    @Override
                    public void onCacheLoaded(JSONObject jsonObject) {
                        onVideoPageLoaded(jsonObject, word, page);
                    }
                },
                true,
                new RequestListeners.RemoteListener<JSONObject>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(JSONObject result) {
                        onVideoPageLoaded(result, word, page);
                    }
                },
                new RequestListeners.ErrorListener() {

                    @Override
                    public void onError(ResponseData error) {
                        isRequesting = false;
                        handleError(error, true);
                    }
                });
    }

    /**
     * Wires the keyboard, both lists and both buttons together through focusState; each pane's
     * focus listener updates it and scrolls the content to that pane's offset.
     */
    private void bindListeners() {
        keyboard.setOnSoftKeyBoardListener(new SoftKeyBoardListener() {

            @Override
            public void onKeyClick(SoftKey softKey) {
                // Keys with an empty value add nothing and trigger no request.
                if (!TextUtils.isEmpty(softKey.getValue())) {
                    // getResources needs the fragment attached to a context, so clicks before
                    // attachment or after removal are ignored.
                    if (!attached || !isAdded()) {
                        return;
                    }
                    inputText2.setText(inputText2.getText() + softKey.getValue());
                    titleView2.setText(getResources().getString(R.string.guss_search));
                    requestSuggestions();
                }

            }

            @Override
            public void onKeyLongClick(SoftKey softKey) {
            }

            @Override
            public void onClose(SoftKey softKey) {
                // Closing the keyboard finishes the whole host activity, not just this fragment.
                getHostActivity().finish();

            }
        });


        keyboard.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                // Coming back from the list, or being bounced from a button, resets the region and
                // scrolls the content back to the keyboard.
                if (b && (focusState == 1 || focusState == -1)) {
                    focusState = 0;
                    scrollView.smoothScrollTo(-DensityUtils.dpToPx(getHostActivity(), 0), 0);
                }


                if (b) {
                    if (currentKey != null) {
                        keyboard.setSelectKey(currentKey);
                        keyboard.postInvalidate();
                    }

                } else {
                    // The selected key is saved and drawn unfocused so the keyboard shows no
                    // highlight while another pane has focus.
                    currentKey = keyboard.getSelectKey();
                    currentKey.setFocused(false);
                    keyboard.postInvalidate();

                }


            }


        });


        resultList.setOnItemListener(new TvRecyclerView.c() {
            @Override
            public void b(TvRecyclerView parent, View itemView, int position) {
                if (selectedPosition == position) {//节省资源 防止无效的刷新
                    return;
                }
                // A new pick restarts paging: the counter, the accumulated beans and the grid are
                // all emptied before page 0 is requested, so old videos never mix with the new
                // word's.
                selectedPosition = position;
                videoPage = 0;
                resultBeans.clear();

                videoAdapter.clearItems();
                videoAdapter.notifyDataSetChanged();

                CommonBean bean = resultAdapter.getItem(position);
                String word = bean.mName;
                videoAdapter.setKeyword(word);
                // The word is inserted into the search_result string and parsed as HTML for the
                // video title.
                Spanned text = Html.fromHtml(getResources().getString(R.string.search_result, word));

                videoTitleView.setText(text);
                loadVideoPage(word);

            }

            @Override
            public void c(TvRecyclerView parent, View itemView, int position) {

            }

            @Override
            public void a(TvRecyclerView parent, View itemView, int position) {

            }
        });


        resultList.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // The content event is sent only when focus arrives from the keyboard, not
                    // when it returns from the grid.
                    if (focusState == 0) {
                        Analytics.Ins_Analytics.sendEvent("event_search_content",
                                inputText2.getText().toString());
                    }
                    focusState = 1;
                    // The list pane sits 450 dp into the scrolled content.
                    scrollView.smoothScrollTo(DensityUtils.dpToPx(getHostActivity(), 450), 0);
                }
            }
        });

        videoList.setOnItemListener(new TvRecyclerView.c() {
            @Override
            public void a(TvRecyclerView parent, View itemView, int position) {
                // Restores the item's plain look: overlay hidden, time and title shown.
                ViewAnimations.settle(itemView);
                itemView.findViewById(R.id.ll_select_content).setVisibility(View.INVISIBLE);
                itemView.findViewById(R.id.tv_time).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
                videoAdapter.notifyItemChanged(position);
            }

            @Override
            public void b(TvRecyclerView parent, View itemView, int position) {
                // Opposite of the handler above: the item pops in and shows its overlay instead of
                // its time and title.
                ViewAnimations.popIn(itemView);
                itemView.findViewById(R.id.ll_select_content).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.tv_time).setVisibility(View.INVISIBLE);
                itemView.findViewById(R.id.tv_title).setVisibility(View.INVISIBLE);
                videoAdapter.notifyItemChanged(position);
            }

            @Override
            public void c(TvRecyclerView parent, View itemView, int position) {

                // A false answer from the debouncer for the "playvideo" key and a 500 ms window
                // drops the click.
                if (!ClickDebouncer.canClick("playvideo", 500L)) {
                    return;
                }
                Analytics.Ins_Analytics.sendEvent("event_play_search_video", resultBeans.get(position).mName);
                // The grid position indexes resultBeans directly, and the whole list goes to the
                // player with it.
                PlayerFactory.getActivityPlayer().playItem(resultBeans.get(position), resultBeans, position);

            }
        });
        videoList.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // A result-selected event is sent only when focus moves in from the suggestion
                    // list with a word picked.
                    if (focusState == 1 && selectedPosition != -1) {
                        CommonBean information = resultAdapter.getItem(selectedPosition);
                        if (information != null) {
                            Analytics.Ins_Analytics.sendEvent("event_select_search_result", information.mName);
                        }
                    }
                    scrollView.smoothScrollTo(DensityUtils.dpToPx(getHostActivity(), 800), 0);
                    focusState = 2;
                }
            }


        });
        videoList.l(new RecyclerView.OnScrollListener() {
                  @Override
                  public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                      super.onScrollStateChanged(recyclerView, newState);
                      // Paging fires once the first and last visible positions add up to more than
                      // the item count. Example: with 30 items, positions 0 to 11 give 11, so no
                      // load; 20 to 29 give 49, so the next page is requested if more exist.
                      // Repeats before the answer ask for the same page, and the page check in
                      // onVideoPageLoaded keeps only the first accepted answer.
                      if (videoList.getFirstVisiblePosition() + videoList.getLastVisiblePosition() > videoList.getItemCount()) {
                          if (resultBeans.HasMore()) {
                              loadVideoPage(keyword);
                          }

                      }

                  }

              }
        );


        deleteButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                // When focus slides from the suggestion list onto this button, it is handed
                // straight to the keyboard, and the state -1 lets the keyboard listener scroll
                // back.
                if (b && focusState == 1) {
                    focusState = -1;
                    deleteButton.clearFocus();
                    keyboard.requestFocus();

                }

            }
        });
        clearButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean b) {
                // Same bounce as the delete button.
                if (b && focusState == 1) {
                    focusState = -1;
                    clearButton.clearFocus();
                    keyboard.requestFocus();
                }
            }
        });


        clearButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

    }

    private void setupKeyboard() {
        keyboard.setMoveSoftKey(true);
        // All four sides use the dp_10 dimension, truncated to whole pixels.
        RectF padding = new RectF((int) getResources().getDimension(R.dimen.dp_10), (int) getResources().getDimension(R.dimen.dp_10), (int) getResources().getDimension(R.dimen.dp_10), (int) getResources().getDimension(R.dimen.dp_10));
        keyboard.setSoftKeySelectPadding(padding);
        keyboard.setMoveDuration(200);
        keyboard.setSelectSofkKeyFront(false);

    }

    @Override
    public RequestInfo buildRequest(boolean isLoadMore) {
        return UrlManager.getHotKey(page, pageSize);
    }

    @Override
    public int parseResponseState(JSONObject response, boolean retFromCache) {
        // The state value 4 is returned when "list" is missing or empty.
        int state = 4;
        JSONArray results;
        try {
            results = response.getJSONArray("list");
        } catch (JSONException e) {
            return state;

        }
        if (results == null || results.length() == 0) {
            return state;
        }
        int cPage = JsonUtils.optInt(response, "curpage", 0);
        // A response for a page below the current one leaves the state as it is.
        if (cPage < page) {
            return getState();
        }
        List<CommonBean> beans = new ArrayList<CommonBean>();
        for (int i = 0; i < results.length(); i++) {
            String json;
            try {
                // Each entry is taken as a plain word; entries that throw are skipped instead of
                // failing the whole page.
                json = results.getString(i);
                CommonBean bean = new CommonBean();
                bean.mName = json;
                beans.add(bean);
            } catch (JSONException e) {
                continue;
            }

        }
        if (beans.size() == 0) {
            return STATE_EMPTY;
        }
        boolean hasMore = false;
        // More pages exist only when hasmore is present and equals 1.
        if (response.has("hasmore") && 1 == JsonUtils.optInt(response, "hasmore", 0)) {
            hasMore = true;
        }


        // The words go both to hotBeans, for later restores, and to the suggestion list; page
        // advances only after a page is accepted, and focus then moves to the keyboard.
        hotBeans.appendList(beans, hasMore);
        resultAdapter.appendItems(beans);
        page++;
        keyboard.requestFocus();
        if (beans.isEmpty()) {
            state = 4;
        } else {
            state = 2;
        }
        return state;
    }

    @Override
    public View createContentView2(ViewGroup container) {

        // Views are looked up once here, and every other method relies on these fields.
        View ret = getCachedInflater().inflate(R.layout.fragment_search1, container, false);
        ViewFinder finder = new ViewFinder(ret);
        keyboard = finder.find(R.id.skbContainer);
        scrollView = finder.find(R.id.hsv_content);
        clearButton = finder.find(R.id.btn_clear);
        deleteButton = finder.find(R.id.btn_delete);
        inputText2 = finder.find(R.id.input_tv);

        searchListLayout = finder.find(R.id.ll_search_list);
        searchVideoLayout = finder.find(R.id.ll_search_video);
        emptyLayout = finder.find(R.id.rl_empty_data_layout);

        //动态调整搜索结果的宽度
        ViewGroup.LayoutParams params = searchVideoLayout.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The video pane takes the full display width in pixels.
        params.width = dm.widthPixels;
        searchVideoLayout.setLayoutParams(params);
        titleView2 = finder.find(R.id.tv_title);
        videoTitleView = finder.find(R.id.tv_title_video);

        // The bean lists are created before the adapters and listeners that read them.
        resultBeans = new CommonBeanList();
        hotBeans = new CommonBeanList();
        suggestBeans = new ArrayList<>();

        resultList = finder.find(R.id.list_result);
        resultAdapter = new PunctuationFreeAdapter(getHostActivity());
        resultList.setAdapter(resultAdapter);
        resultList.setSelectedItemAtCentered(true);

        videoList = finder.find(R.id.list_video);
        videoAdapter = new HomeGridAdapter(getHostActivity());
        videoList.setAdapter(videoAdapter);
        videoList.setSelectedItemAtCentered(true);

        keyboard.setSkbLayout(R.xml.sbd_qwerty);
        keyboard.setFocusable(true);
        keyboard.setFocusableInTouchMode(true);
        // Keyboard styling comes before bindListeners, which needs the keyboard and every view
        // already found.
        setupKeyboard();
        bindListeners();
        // The content starts in STATE_CONTENT without waiting for a load.
        setState(STATE_CONTENT);
        return ret;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        attached = true;
    }

    @Override
    public void clearContent() {
    }

    @Override
    public void onClick(View v) {

        // Clear restores the hot words and empties the input; delete removes the last character.
        switch (v.getId()) {
            case R.id.btn_clear:
                titleView2.setText(getResources().getString(R.string.hot_search));
                resultAdapter.clearItems();
                resultAdapter.addAllItems(hotBeans);
                selectedPosition = -1;
                inputText2.setText("");
                break;
            case R.id.btn_delete:

                String content = inputText2.getText().toString();

                if (TextUtils.isEmpty(content)) {
                    // Delete on empty input only shows a toast and changes nothing.
                    CustomToast.showShort("没有搜索内容");
                    return;
                }
                // Example: "ab" becomes "a" and suggestions for "a" are requested; "a" becomes
                // empty and the hot words come back instead.
                String targetValue = content.substring(0, content.length() - 1);

                inputText2.setText(targetValue);
                if (TextUtils.isEmpty(inputText2.getText().toString())) {
                    titleView2.setText(getResources().getString(R.string.hot_search));
                    resultAdapter.clearItems();
                    resultAdapter.addAllItems(hotBeans);
                    selectedPosition = -1;
                    break;
                }
                titleView2.setText(getResources().getString(R.string.guss_search));
                requestSuggestions();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // The soft keyboard gets each key first, and anything it consumes stops here.
        if (keyboard.handleKeyEvent(keyCode, event)) {
            return true;
        }

        // Back steps one pane toward the keyboard, from grid to list and from list to keyboard;
        // from the keyboard it goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (focusState == 2) {
                resultList.requestFocus();
                return true;
            } else if (focusState == 1) {
                keyboard.requestFocus();
                return true;

            }

        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (videoList.hasFocus()) {
                // Up is swallowed on grid positions 0 to 3, so focus cannot leave the grid upward
                // from them.
                if (videoList.getSelectedPosition() == 0 || videoList.getSelectedPosition() == 1 || videoList.getSelectedPosition() == 2 || videoList.getSelectedPosition() == 3) {
                    return true;
                }
            }
        }
        return super.handleKeyEvent(keyCode, event);
    }
}
