/*
 * Converts a current playlist to and from JSON holding a parent bean, a list of beans and a
 * hasMore flag. It uses CommonBeanParser for each bean and ListJsonHelper for the list.
 */
package com.melnodex.opreatv.data.parser;

import com.melnodex.core.utils.JsonUtils;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.list.CurPlaylist;
import com.norbevik.ListJsonHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public enum  CurPlaylistParser implements Parser<CurPlaylist> {
	Ins;

	public CurPlaylist parse(JSONObject item) throws JSONException{
		if(item == null)
			return null;
		// Without a list key there is no playlist and null is returned; a missing hasMore reads as
		// true.
		if(item.has("list")){
			CommonBean parentBook = CommonBeanParser.getInstance().parse(JsonUtils.optJSONObject(item, "parent"));
			List list = ListJsonHelper.parseObjectArray(item, "list", CommonBeanParser.getInstance());
			boolean more = JsonUtils.optBoolean(item, "hasMore", true);
			CurPlaylist curPlaylist = new CurPlaylist(parentBook, list, 0);

			curPlaylist.setHasMore(more);

			return curPlaylist;
		}
		return null;
	}

	public JSONObject serialize(CurPlaylist playList){
		if(playList == null)
			return null;

		JSONObject obj = ListJsonHelper.serializeList(playList, CommonBeanParser.getInstance());

		// A JSONException here still returns the list object, but without parent or hasMore.
		try {
			obj.put("parent", CommonBeanParser.getInstance().serialize(playList.mParentBook));
			obj.put("hasMore", playList.HasMore());
		} catch (JSONException e) {
		}

		return obj;
	}
}
