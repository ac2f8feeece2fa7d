/*
 * ArrayList of CommonBean with title, image, area and a hasMore paging flag. Each instance gets
 * its own unique code from DeviceUtils.generateUuid when it is built. The appendList overloads add
 * pages to the end and update hasMore.
 */
package com.melnodex.opreatv.data.list;

import com.melnodex.opreatv.helper.DeviceUtils;
import com.melnodex.opreatv.data.CommonBean;

import java.util.ArrayList;
import java.util.List;

public class CommonBeanList extends ArrayList<CommonBean> {
	private static final long serialVersionUID = 1L;

	private String _title;
	private String _img;
	private String _area;
	private boolean _hasMore = false;
	private String _uniqueCode;
	
	public CommonBeanList() {
		super();
		// Each new list gets a fresh code; appending other lists never replaces it.
		_uniqueCode = DeviceUtils.generateUuid();
	}

	public boolean HasMore() {
		return _hasMore;
	}

	public void appendList(CommonBeanList list) {
		// A null page is ignored, leaving both the contents and hasMore unchanged.
		if(list != null){
			this.addAll(list);
			// hasMore takes the appended page's value, because the last page loaded decides
			// whether more exist.
			this._hasMore = list._hasMore;
		}
	}
	
	public void appendList(List<CommonBean> list, boolean hasMore) {
		if(list != null){
			this.addAll(list);
			// Here the caller supplies hasMore, since a plain List carries no paging flag.
			this._hasMore = hasMore;
		}
	}

	public String getArea() {
		return _area;
	}
	
	public String getImg() {
		return _img;
	}
	
	public String getTitle() {
		return _title;
	}
	
	public String getUniqueCode() {
		return _uniqueCode;
	}

	public boolean isEmpty() {
		return (this.size() == 0);
	}

	public void setArea(String area) {
		this._area = area;
	}
	
	public void setHasMore(boolean hasMore) {
		this._hasMore = hasMore;
	}
	
	public void setImg(String img) {
		this._img = img;
	}
	
	public void setTitle(String title) {
		this._title = title;
	}
}
