/*
 * Keeps an ordered playlist (the inherited CommonBean list) with two cursors: mIndex points at an
 * entry, and mEpisodesIndex is either a position in that entry's mEpisodesList, a copy of mIndex
 * for a directly playable entry (videoId or audioId above zero), or -1. getNext and getPrev step
 * through the current entry's episodes first, then move mIndex and descend into the new entry's
 * first episode, making that entry mParentBean. getCurBean, getPlayingRid and getSubTitle read the
 * cursors. Constructors fill the list before positioning, because setCurIndex checks the index
 * against the current size.
 */
package com.melnodex.opreatv.media.data;

import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.data.list.CommonBeanList;
import com.util.ListUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class CurPlaylist extends CommonBeanList {

    private static final long serialVersionUID = 1L;
    /**
     * -1 means no entry is selected; -1 is also the value while the list is empty.
     */
    private int mIndex = -1;
    private int mEpisodesIndex = -1;

    private PlayMode mPlayMode = PlayMode.ORDER;

    /**
     * Its name is the playlist title and its mRid identifies the playlist; navigation and
     * setCurIndex replace it with any entry that has episodes.
     */
    public CommonBean mParentBean;

    public CurPlaylist(CommonBean pBean) {
        mParentBean = pBean;
    }

    /**
     * Accepts only 1 to size-1 of the parent's episode list, so index 0 is rejected here.
     */
    private boolean isValidEpisode(int idx) {
        CommonBean parent = getParentBean();
        if (parent != null) {
            List<CommonBean> uList = parent.mEpisodesList;
            return (!ListUtils.isEmpty(uList) && idx > 0 && idx < uList.size());
        } else {
            return false;
        }
    }

    private boolean isValide(int idx) {
        return (idx >= 0 && idx < size());
    }

    /**
     * Removes only the first entry whose mRid matches, and returns right after the remove so the
     * iterator is never advanced over a changed list.
     */
    public void delete(int rid) {
        if (size() == 0) {
            return;
        }
        int idx = 0;
        Iterator<CommonBean> iterator = iterator();
        while (iterator.hasNext()) {
            CommonBean bean = iterator.next();
            if (bean.mRid == rid) {
                remove(bean);
                // An entry removed at or before the cursor shifts the cursor back, clamped at 0:
                // with mIndex 2, deleting index 1 gives 1; deleting index 0 while mIndex is 0
                // keeps 0, now the former second entry.
                if (idx <= mIndex) {
                    mIndex--;
                    mIndex = Math.max(0, mIndex);
                    CommonBean cur = isValide(mIndex) ? this.get(mIndex) : null;
                    if (cur != null && ListUtils.isEmpty(cur.mEpisodesList)
                            && (cur.videoId > 0 || cur.audioId > 0)) {
                        mEpisodesIndex = mIndex;
                    }
                }
                return;
            }
            idx++;
        }
    }

    /**
     * Two playlists match when their parents have the same mRid and their entries have the same
     * mRid in the same order; a null parent or null entry makes them unequal.
     */
    public boolean equal(CurPlaylist other) {
        if (other == null || null == other.mParentBean || null == this.mParentBean) {
            return false;
        }
        if (other.mParentBean.mRid != this.mParentBean.mRid) {
            return false;
        }
        if (this.size() != other.size()) {
            return false;
        }
        for (int i = 0; i < this.size(); i++) {
            if (this.get(i) == null || other.get(i) == null) {
                return false;
            }
            if (this.get(i).mRid != other.get(i).mRid) {
                return false;
            }
        }
        return true;
    }

    public CommonBean getCurBean() {
        if (isValide(mIndex)) {
            CommonBean bean = this.get(mIndex);
            // 如果bean包含剧集列表，则返回剧集列表对应的数据
            if (mEpisodesIndex > -1 && null != bean.mEpisodesList && mEpisodesIndex < bean.mEpisodesList.size() ) {
                return bean.mEpisodesList.get(mEpisodesIndex);
            }

            // The mirrored episode index is copied back into mIndex before the entry is read.
            if (bean.videoId > 0 || bean.audioId > 0) {
                mIndex = mEpisodesIndex;
                return this.get(mIndex);
            }

            return bean;
        }
        return null;
    }

    public int getCurEpisodeIndex() {
        return mEpisodesIndex;
    }

    public int getCurIndex() {
        return mIndex;
    }

    public int getId() {
        return null == mParentBean ? 0 : mParentBean.mRid;
    }

    /**
     * Returns null on an empty list or when mIndex is past the end.
     */
    public CommonBean getNext() {
        if (size() == 0) {
            return null;
        }
        if (mIndex > size() - 1) {
            return null;
        }
        CommonBean bean = mIndex < 0 ? null : this.get(mIndex);
        if (null != bean) {
            // Episodes of the current entry are used up first; only after the last one does the
            // cursor move to another entry.
            if (!ListUtils.isEmpty(bean.mEpisodesList)) {
                mEpisodesIndex++;
                if (mEpisodesIndex < bean.mEpisodesList.size()) {
                    return bean.mEpisodesList.get(mEpisodesIndex);
                }
            }
        }

        switch (mPlayMode) {
            case ORDER:
                // ORDER and CIRCLE both wrap: with 3 entries, mIndex 2 becomes 0, and -1 becomes
                // 0.
                mIndex = (++mIndex) % size();
                break;

            case CIRCLE:
                mIndex = (++mIndex) % size();
                break;

            case SINGLE:
                // SINGLE keeps the entry, turning -1 into 0.
                mIndex = Math.max(0, mIndex) % size();
                break;

            case RANDOM:
                // Any entry may be picked, including the current one.
                mIndex = (new Random()).nextInt(size());
                break;
        }
        CommonBean retBean = this.get(mIndex);
        if (retBean != null) {
            // The episode cursor is reset for the new entry: -1 if it has no video or audio, a
            // copy of mIndex if it does, and 0 with the entry as new parent if it has episodes.
            if (retBean.videoId == 0 && retBean.audioId == 0) {
                mEpisodesIndex = -1;
            } else {
                mEpisodesIndex = mIndex;
            }
            if (!ListUtils.isEmpty(retBean.mEpisodesList)) {
                mEpisodesIndex = 0;
                mParentBean = retBean;
                retBean = retBean.mEpisodesList.get(mEpisodesIndex);
            }
        }

        return retBean;
    }

    public CommonBean getParentBean() {
        return mParentBean;
    }

    public PlayMode getPlayMode() {
        return mPlayMode;
    }

    public int getPlayingRid() {
        CommonBean bean = getCurBean();

        if (bean == null) {
            return -1;
        }
        return bean.mRid;
    }

    /**
     * Returns null when nothing is selected.
     */
    public CommonBean getPrev() {
        if (size() == 0 || mIndex < 0) {
            return null;
        }

        CommonBean bean = this.get(mIndex);
        if (null != bean) {
            if (!ListUtils.isEmpty(bean.mEpisodesList)) {
                mEpisodesIndex--;
                if (mEpisodesIndex < bean.mEpisodesList.size()
                        && mEpisodesIndex >= 0) {
                    return bean.mEpisodesList.get(mEpisodesIndex);
                }
            } else {
                // An entry without episodes at index 0 stops here and the cursor stays put, while
                // an entry with episodes at index 0 wraps to the last entry.
                if (mIndex == 0) {
                    return null;
                }
            }
        }

        // Adding size before subtracting keeps the result non-negative: mIndex 0 with 4 entries
        // gives 3.
        mIndex = (mIndex + size() - 1) % this.size();
        CommonBean retBean = this.get(mIndex);
        if (retBean != null) {
            if (retBean.videoId == 0 && retBean.audioId == 0) {
                mEpisodesIndex = -1;
            } else {
                mEpisodesIndex = mIndex;
            }
            // Stepping back into an entry with episodes starts at its first episode, not its last.
            if (!ListUtils.isEmpty(retBean.mEpisodesList)) {
                mEpisodesIndex = 0;
                mParentBean = retBean;
                retBean = retBean.mEpisodesList.get(mEpisodesIndex);
            }
        }

        return retBean;
    }

    /**
     * Returns the current item's name, or an empty string when there is none.
     */
    public String getSubTitle() {
        CommonBean bean = getCurBean();
        return bean == null ? "" : bean.mName;
    }

    @Override
    public String getTitle() {
        return mParentBean == null ? "" : mParentBean.mName;
    }

    public boolean isDataAvaliable() {
        return isValide(mIndex);
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    public boolean isFirst() {
        return mIndex == 0;
    }

    public boolean isLast() {
        // An empty list counts as being at the last entry.
        return (size() == 0) || (mIndex == size() - 1);
    }

    /**
     * Rejected indexes fall back to 0, or to -1 when the playlist itself (not the episode list) is
     * empty.
     */
    public void setCurEpisodeIndex(int index) {
        if (isValidEpisode(index)) {
            mEpisodesIndex = index;
        } else {
            if (size() == 0) {
                mEpisodesIndex = -1;
            } else {
                mEpisodesIndex = 0;
            }
        }
    }

    /**
     * Out-of-range indexes fall back to 0, or to -1 on an empty list.
     */
    public void setCurIndex(int index) {
        if (isValide(index)) {
            mIndex = index;
        } else {
            if (size() == 0) {
                mIndex = -1;
            } else {
                mIndex = 0;
            }
        }

        CommonBean bean = mIndex < 0 ? null : this.get(mIndex);
        // An entry with episodes becomes the parent and starts at episode 0; a directly playable
        // one (videoId or audioId) is mirrored, as in setCurIndex(index, episodeId).
        if (bean != null && bean.epCount > 0) {
            mEpisodesIndex = 0;
            mParentBean = bean;
        } else if (bean != null && (bean.videoId > 0 || bean.audioId > 0)) {
            mEpisodesIndex = mIndex;
        } else {
            mEpisodesIndex = -1;
        }

    }

    /**
     * Only the contents are replaced; both cursors keep their old values until setCurIndex is
     * called.
     */
    public void setPlayList(List<CommonBean> list) {
        clear();
        addAll(list);
    }

    public void setPlayMode(PlayMode playMode) {
        mPlayMode = playMode;
    }

    public CurPlaylist(CommonBean pBean, List<CommonBean> list, int index) {
        clear();
        mParentBean = pBean;
        addAll(list);
        // Runs after addAll so the index is checked against the new entries.
        setCurIndex(index);
    }

    /**
     * episodeId is stored without a range check; getCurBean checks it against the episode list
     * when reading.
     */
    public void setCurIndex(int index, int episodeId) {
        if (isValide(index)) {
            mIndex = index;
        } else {
            if (size() == 0) {
                mIndex = -1;
            } else {
                mIndex = 0;
            }
        }
        CommonBean bean = mIndex < 0 ? null : this.get(mIndex);
        if (bean != null && bean.epCount > 0) {
            mEpisodesIndex = episodeId;
            mParentBean = bean;
        } else if(bean != null && bean.videoId > 0){
            mEpisodesIndex = mIndex;
        }else if (bean != null && bean.audioId > 0) {
            mEpisodesIndex = mIndex;
        } else {
            mEpisodesIndex = -1;
        }

    }

    /**
     * Sets the parent and list, then positions both cursors through setCurIndex(index, episodeId).
     */
    public CurPlaylist(CommonBean pBean, List<CommonBean> list, int index,
                       int episodeId) {
        clear();
        mParentBean = pBean;
        mEpisodesIndex = episodeId;
        addAll(list);
        setCurIndex(index, episodeId);
    }

}
