/*
 * Maps between server JSON objects and CommonBean. parse reads each key with a default for when it
 * is missing. It then derives fields that depend on others: a substitute id when none is given,
 * the parent id from videoid, and the episode list and resource type when an episodes array is
 * present. serialize writes a subset of the fields back under the same keys, writing enum fields
 * as codes or text only when they are set.
 */
package com.melnodex.opreatv.data.parser;

import com.melnodex.core.utils.JsonUtils;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.type.ListType;
import com.melnodex.opreatv.data.type.ResType;
import com.melnodex.opreatv.data.type.SourceType;
import com.calnodor.StringUtil;
import com.util.ListUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonBeanParser implements Parser<CommonBean> {

	private static CommonBeanParser instance = new CommonBeanParser();

	/**
	 * ID_BASE is 100,000,000 and ID_RANGE 50,000,000; together they bound the ids generated in
	 * parse.
	 */
	private static int ID_BASE = 1000 * 100000;
	private static int ID_RANGE = ID_BASE / 2;

	public static CommonBeanParser getInstance() {
		return instance;
	}

	@Override
	public CommonBean parse(JSONObject item) throws JSONException {

		if (item == null)
			return null;
		CommonBean commonBean = new CommonBean();

		commonBean.mRid = JsonUtils.optInt(item, "id", 0);
		commonBean.mPid = JsonUtils.optInt(item, "collectionid", 0);
		commonBean.mPname = JsonUtils.optString(item, "album", "");
		commonBean.mName = JsonUtils.optString(item, "name", "");
		commonBean.mResType = ResType.parse(JsonUtils.optInt(item, "restype", 0));

		commonBean.mResSrc = SourceType.parse(JsonUtils.optString(item, "src", ""));
		commonBean.mUrl = JsonUtils.optString(item, "playkey", "");
		// 优酷视频的视频源地址和第三方id使用同一个字段
		if (commonBean.mResSrc == SourceType.Youku)
			commonBean.mThirdPartyId = commonBean.mUrl;
		else
			commonBean.mThirdPartyId = JsonUtils.optString(item, "thirdid", "");

		commonBean.mChildCount = JsonUtils.optInt(item, "itemcnt", 0);
		commonBean.mChildType = ResType.parse(JsonUtils.optInt(item, "contenttype", 0));
		commonBean.mImgUrl = JsonUtils.optString(item, "pic", "");
		// A missing play count reads as 10, not 0.
		commonBean.mPlayCount = JsonUtils.optInt(item, "playcnt", 10);
		commonBean.mDuration = JsonUtils.optInt(item, "duration", 0);
		commonBean.mArtist = JsonUtils.optString(item, "artist", "");
		commonBean.mFileSize = JsonUtils.optInt(item, "filesize", 0);
		commonBean.mScore = JsonUtils.optString(item, "score", "0");

		commonBean.mFileSize = JsonUtils.optInt(item, "filesize", 0);
		commonBean.mDanceId = JsonUtils.optInt(item, "danceid", 0);

		commonBean.mCreateYear = JsonUtils.optString(item, "tvYear", "");
		commonBean.mArea = JsonUtils.optString(item, "area", "");
		commonBean.mLang = JsonUtils.optString(item, "lang", "");
		commonBean.mTags = JsonUtils.optString(item, "tags", "");
		// A missing key defaults to 1, so it reads as ended; any positive value counts as ended.
		commonBean.isEnd = JsonUtils.optInt(item, "isend", 1) > 0;
		commonBean.mDUrl = JsonUtils.optString(item, "ddurl", "");

		commonBean.isNew = JsonUtils.optBoolean(item, "new", false);
		commonBean.mListType = ListType.parse(JsonUtils.optInt(item, "listtype", 0));
		commonBean.mHryTime = JsonUtils.optLong(item, "hry_time", 0);
		commonBean.mHryTime = JsonUtils.optLong(item, "hry_time", 0);
		commonBean.mSafe = JsonUtils.optInt(item, "safe", 1);
		commonBean.mTangdou = JsonUtils.optInt(item, "tangdou", 0);


		commonBean.mType = JsonUtils.optString(item, "type", "page_video_list");

		commonBean.mRepertoryId = JsonUtils.optInt(item, "repertoryid", 0);

		commonBean.free = JsonUtils.optBoolean(item, "free", false);

		commonBean.episodesName = JsonUtils.optString(item, "episodes_name", "");
		commonBean.recommendTitle = JsonUtils.optString(item, "recommend_title", "");


		// Must follow the reads of src and thirdid, since the hash is built from them. Java's %
		// keeps the sign, so the remainder lies strictly between -50,000,000 and 50,000,000, and
		// the id lands between 100,000,001 and 199,999,999.
		if (commonBean.mRid == 0) {
			// 无rid时由来源和第三方id的哈希生成id，并标记为搜索结果
			commonBean.mRid =
					(commonBean.mResSrc + commonBean.mThirdPartyId).hashCode() %
							ID_RANGE + ID_BASE + ID_RANGE;
			commonBean.isSearch = true;
		}

		int videoId = JsonUtils.optInt(item, "videoid", 0);
		commonBean.videoId = videoId;
		// A positive videoid replaces collectionid as the parent id; zero or a missing key keeps
		// collectionid.
		if(videoId>0){
			commonBean.mPid = videoId;
		}

		if (item.has("episodes")) {
			// Episodes go through a separate list parser that is given this bean's name.
			commonBean.mEpisodesList = com.norbevik.CommonBeanParser.getInstance().parseListByKey(item, "episodes", commonBean.mName);

			if (!ListUtils.isEmpty(commonBean.mEpisodesList)) {
				// epCount is set only from a non-empty list.
				commonBean.epCount = commonBean.mEpisodesList.size();
			}

			// mFormat is not read from the JSON here, so the choice depends on the value the new
			// CommonBean already holds.
			if (!StringUtil.isEmpty(commonBean.mFormat)) {
				commonBean.mResType = ResType.AudioEpisodesCol;
			} else {
				commonBean.mResType = ResType.EpisodesCol;
			}
		}
		return commonBean;
	}

	@Override
	public JSONObject serialize(CommonBean commonBean) {
		HashMap<String, Object> m = new HashMap<>();
		m.put("id", commonBean.mRid);
		m.put("collectionid", commonBean.mPid);
		m.put("name", commonBean.mName);
		m.put("album", commonBean.mPname);

		// Null enums are left out, so reading this object back gives parse's defaults for those
		// keys.
		if (commonBean.mResSrc != null)
			m.put("src", commonBean.mResSrc.toString());

		if (commonBean.mResType != null)
			m.put("restype", commonBean.mResType.code());

		m.put("playkey", commonBean.mUrl);
		m.put("itemcnt", commonBean.mChildCount);

		if (commonBean.mChildType != null)
			m.put("contenttype", commonBean.mChildType.code());

		m.put("pic", commonBean.mImgUrl);
		m.put("playcnt", commonBean.mPlayCount);
		m.put("duration", commonBean.mDuration);

		m.put("artist", commonBean.mArtist);
		m.put("filesize", commonBean.mFileSize);
		m.put("score", commonBean.mScore);
		m.put("isend", commonBean.isEnd ? 1 : 0);

		m.put("tvYear", commonBean.mCreateYear);

		m.put("area", commonBean.mArea);
		m.put("lang", commonBean.mLang);
		m.put("tags", commonBean.mTags);
		m.put("ddurl", commonBean.mDUrl);

		// parse does not read this key; it sets isSearch only when the id is zero.
		m.put("isSearch", commonBean.isSearch);
		m.put("new", commonBean.isNew);
		m.put("danceid", commonBean.mDanceId);
		m.put("hry_time",commonBean.mHryTime);

		if (commonBean.mListType != null)
			m.put("listtype", commonBean.mListType.code());

		// Keys that parse reads but this does not write, such as thirdid, safe, free and episodes,
		// come back as defaults after a round trip.
		return new JSONObject(m);
	}

}
