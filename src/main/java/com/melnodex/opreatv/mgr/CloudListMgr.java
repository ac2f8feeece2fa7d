/*
 * Keeps a logged-in user's play history in step with a server copy through JSON posts.
 * fetchCloudList downloads all cloud lists, and its result handler passes the parsed history beans
 * to mergeCloudList. That method compares them with the local history table by resource id, hands
 * cloud-only items to HistoryDataMgr and posts local-only ids back through addToCloud.
 * clearCloudList, addToCloud and removeFromCloud each send one request built from a ListType code
 * and do not look at the reply.
 */
package com.melnodex.opreatv.mgr;

import com.melnodex.core.utils.JsonUtils;
import com.melnodex.opreatv.base.db.HistoryDao;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.melnodex.opreatv.data.mgr.HistoryDataMgr;
import com.melnodex.opreatv.data.type.ResType;
import com.melnodex.opreatv.network.RequestListeners.ErrorListener;
import com.melnodex.opreatv.network.RequestListeners.RemoteListener;
import com.download.ResponseData;
import com.rentarex.RequestFactory;
import com.rentarex.RequestInfo;
import com.rentarex.UrlManager;
import com.user.UserManager;
import com.melnodex.base.log.AppLog;
import com.norbevik.CommonBeanParser;
import com.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云端播放历史、收藏列表的同步管理
 */
public class CloudListMgr {

    /**
     * Each constant carries the short code sent as the list type in cloud URLs; fetchCloudList
     * reads the reply under the same "hry" and "hry_audio" keys.
     */
    public enum ListType {
        HISTORY("hry"),
        HISTORY_AUDIO("hry_audio"),
        FAVORITE_VIDEO("fvl"),
        FAVORITE_AUDIO("fvl_audio");

        private String mType = "";

        ListType(String type) {
            mType = type;
        }

        public String getString() {
            return mType;
        }
    }

    private static CloudListMgr instance;

    public static CloudListMgr getInstance() {
        if (null == instance) {
            instance = new CloudListMgr();
        }
        return instance;
    }

    private CloudListMgr() {
    }

    /**
     * Posts a clear request with no parameters and no listener, so the local list is untouched and
     * failures go unreported.
     */
    public void clearCloudList(ListType type) {
        RequestInfo url = UrlManager.getCloudListByType("cloudclear", type.getString());
        RequestFactory.newJsonRequest().asyncJsonPost(url, null);
    }

    /**
     * Two-way merge keyed on mRid: for local ids {1,2,3} and cloud ids {2,4}, bean 4 is pulled
     * into local history and ids 3 then 1 are pushed. The local snapshot is at most
     * HistoryDao.saveCount rows from the start of history_table.
     */
    private void mergeCloudList(ListType type, CommonBeanList cloudBeans) {
        ResType resType = (type == ListType.HISTORY) ? ResType.Video : ResType.Audio;
        List<CommonBean> localList = HistoryDao.getInstance()
                .loadHistoryPage("history_table", 0, HistoryDao.saveCount);
        // A null cloud list ends the merge before any pull or push.
        if (cloudBeans == null) {
            return;
        }
        // Tags cloud beans as part of the default history collection before storing them; mPid is
        // the negated list type code, so a code of 5 gives mPid -5 and mPPid 5.
        for (CommonBean bean : cloudBeans) {
            bean.mFrPath = "浏览历史";
            bean.mPid = 0 - bean.mListType.code();
            bean.mPname = "默认合集";
            bean.mPPid = bean.mListType.code();
        }
        // 云端有而本地没有的加入本地，本地有而云端没有的上传到云端
        Set<Integer> localRids = new HashSet<>();
        Set<Integer> cloudRids = new HashSet<>();
        for (CommonBean mv : localList) {
            localRids.add(mv.mRid);
        }
        for (CommonBean mv : cloudBeans) {
            cloudRids.add(mv.mRid);
        }
        List<CommonBean> pullList = new ArrayList<>();
        for (int i = 0; i < cloudBeans.size(); i++) {
            CommonBean m = cloudBeans.get(i);
            if (localRids.contains(m.mRid)) {
                continue;
            }
            pullList.add(cloudBeans.get(i));
        }
        // Only cloud items whose rid is absent locally are passed on; rids already present locally
        // keep their local data.
        HistoryDataMgr.getInstance().updateEpisodes(null, pullList);
        List<CommonBean> pushList = new ArrayList<>();
        for (int i = 0; i < localList.size(); i++) {
            CommonBean m = localList.get(i);
            if (cloudRids.contains(m.mRid)) {
                continue;
            }
            pushList.add(localList.get(i));
        }
        // Local-only ids are collected from last to first, so a push list with rids 1 then 3 is
        // sent as "3|1|".
        List<Integer> rids = new ArrayList<>();
        if (pushList.size() > 0) {
            int i = pushList.size() - 1;
            for (; i >= 0; i--) {
                CommonBean m = pushList.get(i);
                rids.add(m.mRid);
            }
        }
        // An empty push list sends nothing, because addToCloud returns early.
        addToCloud(rids, type);
    }

    /**
     * Appends a pipe after each id, [7, 9] giving content "7|9|", and posts it to the cloudadd
     * endpoint for the type; null or empty input sends nothing.
     */
    public void addToCloud(List<Integer> rids, ListType type) {
        if(ListUtils.isEmpty(rids)) {
            return ;
        }
        StringBuilder content = new StringBuilder();
        for (int rid : rids) {
            content.append(rid);
            content.append("|");
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content.toString());
        RequestInfo url = UrlManager.getCloudListByType("cloudadd", type.getString());
        RequestFactory.newJsonRequest().asyncJsonPost(url, params);
    }

    /**
     * Same "id|" encoding as addToCloud, posted to cloudremove; null or empty lists send nothing.
     */
    public void removeFromCloud(List<Integer> rids, ListType type) {
        if (null != rids && rids.size() > 0) {
            StringBuilder content = new StringBuilder();
            for (int rid : rids) {
                content.append(rid);
                content.append("|");
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("content", content.toString());
            RequestInfo url = UrlManager.getCloudListByType("cloudremove", type.getString());
            RequestFactory.newJsonRequest().asyncJsonPost(url, params);
        }
    }

    /**
     * Does nothing unless a user is logged in; the request carries an empty parameter map.
     */
    public void fetchCloudList() {
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        RemoteListener<JSONObject> webResponse =
                new RemoteListener<JSONObject>() {

                    @Override
                    public void onResult(JSONObject jOb) {
                        try {
                            // Only the "hry" array is merged, and always as HISTORY; the
                            // "hry_audio" value is only logged.
                            CommonBeanList cloudHis =
                                    CommonBeanParser.getInstance().parseListByKey(jOb, "hry", "");
                            mergeCloudList(ListType.HISTORY, cloudHis);
                            AppLog.d("cloud_list_audio", JsonUtils.getString(jOb, "hry_audio"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                };

        // Network errors are ignored, and this method does not retry the fetch.
        ErrorListener errorListener =
                new ErrorListener() {
                    @Override
                    public void onError(ResponseData error) {
                    }
                };
        RequestFactory.newJsonRequest().asyncJsonPost(UrlManager.getAllCloudList(), params, webResponse, errorListener);
    }
}
