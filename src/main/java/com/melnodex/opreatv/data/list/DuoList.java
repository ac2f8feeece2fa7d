/*
 * Generic paginated ArrayList with a title, hasMore flag and current page number. Pages are merged
 * with appendList, and items are removed by an ItemFilter in delete. writeToParcel and the Parcel
 * constructor transfer only the three paging fields, in matching order.
 */
package com.melnodex.opreatv.data.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.filter.ItemFilter;

import java.util.ArrayList;

/**
 * 可分页的列表，Parcelable 只传递标题、分页信息，不传递元素
 */
public class DuoList<T> extends ArrayList<T> implements Parcelable {
	private static final long serialVersionUID = 1L;

	private String _title;
	private boolean _hasMore = false;
	private int _curPage = 0;

	public DuoList() {
		super();
	}

	public boolean HasMore() {
		return _hasMore;
	}

	/**
	 * Null is ignored; otherwise hasMore follows the appended page.
	 */
	public void appendList(DuoList<T> list) {
		if (list != null) {
			this.addAll(list);
			this._hasMore = list._hasMore;
		}
	}

	public void appendList(DuoList<T> list, boolean hasMore) {
		if (list != null) {
			this.addAll(list);
			this._hasMore = hasMore;
		}
	}

	/**
	 * The index advances only when nothing was removed, so adjacent matches are not skipped. For
	 * example, removing a from [a, a, b] leaves [b]. A null filter removes nothing.
	 */
	public void delete(ItemFilter<T> filter) {
		int sz = size();
		if (sz == 0)
			return;

		T item = null;
		for (int i = 0; i < size();) {
			item = get(i);
			if (filter != null && filter.accept(item)) {
				this.remove(i);
			} else
				++i;
		}
	}

	public int getCurPage() {
		return _curPage;
	}

	public String getTitle() {
		return _title;
	}

	public boolean isEmpty() {
		return (this.size() == 0);
	}

	public void setCurPage(int curPage) {
		this._curPage = curPage;
	}

	public void setHasMore(boolean hasMore) {
		this._hasMore = hasMore;
	}

	public void setTitle(String title) {
		this._title = title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		// Order is title, hasMore as a byte, then page, which the Parcel constructor reads back
		// the same way.
		out.writeString(_title);
		out.writeByte((byte) (_hasMore ? 1 : 0));
		out.writeInt(_curPage);
	}

	/**
	 * The list starts empty here, so the receiver must reload its elements, using curPage to
	 * continue paging.
	 */
	public DuoList(Parcel in) {
		_title = in.readString();
		_hasMore = (in.readByte() != 0);
		_curPage = in.readInt();
	}

	/**
	 * Raw types, so an unparcelled list has no element type and callers cast it.
	 */
	public static final Parcelable.Creator<DuoList> CREATOR = new Parcelable.Creator<DuoList>() {
		@SuppressWarnings("unchecked")
		public DuoList createFromParcel(Parcel in) {
			return new DuoList(in);
		}

		@SuppressWarnings("rawtypes")
		public DuoList[] newArray(int size) {
			return new DuoList[size];
		}
	};

}
