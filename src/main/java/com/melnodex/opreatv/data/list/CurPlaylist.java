/*
 * Current playlist: a CommonBeanList of items under a parent bean, with a current index, a
 * playback position and a play mode. mIndex is -1 when nothing is selected. setCurIndex, getNext,
 * getPrev and delete move the index, and getCurBean returns null for any index out of range.
 * getNext and getPrev also reset mPosition to 0 because a different item starts playing.
 */
package com.melnodex.opreatv.data.list;

import com.melnodex.base.log.AppLog;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.media.data.PlayMode;

import java.util.List;

public class CurPlaylist extends CommonBeanList {
	private static final long serialVersionUID = 1L;

	public CommonBean mParentBook;
	private int mIndex = -1;
	public int mPosition = 0; // 播放位置
	private PlayMode mPlayMode = PlayMode.ORDER; // 播放模式

	public CurPlaylist(CommonBean b) {
		super();
		mParentBook = b;
	}

	/**
	 * setCurIndex runs after addAll so its range check sees the new items. An index out of range
	 * falls back to 0, or to -1 for an empty list.
	 */
	public CurPlaylist(CommonBean b, List<CommonBean> list, int index) {
		super();
		mParentBook = b;
		this.addAll(list);
		this.setCurIndex(index);
	}

	private boolean isValide(int index) {
		return (index >= 0 && index < size());
	}

	/**
	 * Removes the first item with this rid. If it sat at or before the current item, mIndex moves
	 * back one, floored at 0. For example, index 2 with the item at 1 removed gives 1, and index 0
	 * with item 0 removed stays 0.
	 */
	public void delete(int rid) {
		int sz = size();
		if (sz == 0) {
			return;
		}

		int i = 0;
		for (CommonBean tb : this) {
			if (tb.mRid == rid) {
				boolean b = this.remove(tb);
				if (b) {
					if (i <= this.mIndex) {
						--mIndex;
						this.mIndex = Math.max(0, this.mIndex);
					}
				}
				// The loop stops right after the removal; continuing to iterate over the changed
				// list would throw ConcurrentModificationException.
				break;
			}
			++i;
		}
	}

	/**
	 * Equal means the same parent rid and the same item rids in the same order. A null item or a
	 * missing parent on either side gives false.
	 */
	public boolean equal(CurPlaylist pl) {
		if (pl == null || pl.mParentBook == null || mParentBook == null) {
			return false;
		}
		if (pl.mParentBook.mRid != mParentBook.mRid) {
			return false;
		}
		if (this.size() != pl.size()) {
			return false;
		}
		for (int i = 0; i < this.size(); ++i) {
			if (this.get(i) == null || pl.get(i) == null) { // TODO 为什么会出现null的情况
				return false;
			}
			if (this.get(i).mRid != pl.get(i).mRid) {
				return false;
			}
		}

		return true;
	}

	public CommonBean getCurBean() {
		if (isValide(mIndex)) {
			return this.get(mIndex);
		}

		return null;
	}

	public int getCurIndex() {
		return mIndex;
	}

	public int getId() {
		if (mParentBook == null) {
			return 0;
		}
		return mParentBook.mRid;
	}

	/**
	 * Wraps around in all three listed modes. With size 3, index 2 becomes 0, and -1 becomes 0.
	 * Any other mode keeps mIndex.
	 */
	public CommonBean getNext() {
		int size = size();
		if (size == 0) {
			return null;
		}
		switch (mPlayMode) {
		case CIRCLE:
		case ORDER:
		case SINGLE:
			mIndex = ++mIndex % size;
			break;
		default:
			break;
		}
		this.mPosition = 0;
		return this.get(mIndex);
	}

	public CommonBean getParentBean() {
		return mParentBook;
	}

	public PlayMode getPlayMode(PlayMode mode) {
		return mPlayMode;
	}

	public int getPlayingRid() {
		CommonBean tbk = this.getCurBean();
		if (tbk == null) {
			return -1;
		}
		return tbk.mRid;
	}

	/**
	 * Returns null at the first item instead of wrapping. Otherwise it steps back one, so index 2
	 * becomes 1.
	 */
	public CommonBean getPrev() {
		int size = size();
		if (mIndex == 0 || size == 0) {
			return null;
		}
		size = size();
		mIndex = (mIndex + size - 1) % size;
		this.mPosition = 0;
		return this.get(mIndex);
	}

	public String getSubTitle() {
		CommonBean b = getCurBean();
		return b == null ? "" : b.mName;
	}

	public String getTitle() {
		return mParentBook == null ? "" : mParentBook.mName;
	}

	public boolean isDataAvaliable() {
		return this.isValide(mIndex);
	}

	public boolean isEmpty() {
		return this.size() == 0;
	}

	public boolean isFirst() {
		return mIndex == 0;
	}

	public boolean isLast() {
		int size = size();
		// An empty list counts as last, so callers stop instead of advancing.
		return (size == 0 || mIndex == size - 1);
	}

	public void setCurIndex(int index) {
		if (isValide(index)) {
			mIndex = index;
		} else {
			if (this.size() == 0) {
				mIndex = -1;
			} else {
				mIndex = 0;
			}
		}
		AppLog.d("HistoryDataMgr", "setIndex::" + index);
	}

	/**
	 * mIndex is left as it was, so callers should call setCurIndex after replacing the items.
	 */
	public void setPlayList(List<CommonBean> list) {
		this.clear();
		this.addAll(list);
	}

	public void setPlayMode(PlayMode mode) {
		mPlayMode = mode;
	}
}
