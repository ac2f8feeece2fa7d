/*
 * Wraps the history DAO as a singleton for listener registration, writes, clearing and paged reads
 * of the history table. Reads take one of two paths set by CctvPlaySupport.keepsCctv(): when CCTV
 * entries are kept, the DAO pages directly. Otherwise up to HistoryDao.saveCount rows are read
 * from offset 0, and slicePage fills in missing episode lists, drops CCTV entries and cuts the
 * page in memory. loadHistory hands both results and errors to the caller on MainActivity's UI
 * thread.
 */
package com.melnodex.opreatv.data.mgr;

import com.melnodex.opreatv.base.db.HistoryDao;
import com.melnodex.opreatv.data.CommonBean;
import com.melnodex.opreatv.mgr.CloudListMgr;
import com.melnodex.opreatv.ui.MainActivity;
import com.melnodex.opreatv.utils.CctvPlaySupport;
import com.history.HistoryListener;
import com.cache.CommonBeanListCache;
import com.melsatia.DataCallback;

import java.util.ArrayList;
import java.util.List;

public class HistoryDataMgr {

	private static HistoryDataMgr instance = new HistoryDataMgr();

	private HistoryDataMgr() {
	}

	// 不保留CCTV时需在内存里剔除CCTV后再偏移，故整库读取后在内存中切片。
	private List<CommonBean> slicePage(List<CommonBean> list, int from, int count) {
		if (list == null)
			return new ArrayList<CommonBean>();
		// 有分集但分集列表未加载的条目，从临时文件回填mEpisodesList
		for (CommonBean bean : list) {
			// Only beans that report episodes but have no list are touched; if the cache file
			// loads nothing, the field stays null.
			if (bean.epCount > 0 && bean.mEpisodesList == null) {
				CommonBeanListCache tmpFileList = new CommonBeanListCache(bean.mRid + ".list.tmp");
				CommonBean tmpFileBean = tmpFileList.load();
				if (tmpFileBean != null) {
					bean.mEpisodesList = tmpFileBean.mEpisodesList;
				}
			}
		}
		// 在内存里剔除CCTV后再偏移分页
		CctvPlaySupport.removeCctvBeans(list);
		// Bounds are clamped so subList never throws. With 30 items left, from=20 and count=20
		// give items 20 to 29; from=50 clamps to 30 and gives an empty list, as does a negative
		// count.
		int fromIndex = Math.max(0, from);
		fromIndex = Math.min(fromIndex, list.size());
		int dataCount = Math.max(0, count);
		dataCount = Math.min(dataCount, list.size() - fromIndex);
		return new ArrayList<CommonBean>(list.subList(fromIndex, fromIndex + dataCount));
	}

	public static HistoryDataMgr getInstance() {
		return instance;
	}

	public void addHistory(HistoryListener data) {
		if (data != null) {
			com.melnodex.opreatv.base.db.HistoryDao.getInstance().addListener(data);
		}
	}

	public void clearHistory() {
		com.melnodex.opreatv.base.db.HistoryDao.getInstance().clearHistory();
	}

	public void clearHistoryTable() {
		com.melnodex.opreatv.base.db.HistoryDao.getInstance().clearHistory();
	}

	public void addAllHistory(List<CommonBean> list) {
		if (list != null && list.size() > 0) {
			// Passes no parent bean, unlike updateEpisodes, which passes the series bean with its
			// episodes.
			com.melnodex.opreatv.base.db.HistoryDao.getInstance().addHistoryList(null, list);
		}
	}

	public List<CommonBean> getHistoryPage(int from,int count) {
		if (CctvPlaySupport.keepsCctv()) {
			return com.melnodex.opreatv.base.db.HistoryDao.getInstance().loadHistoryPage("history_table", from, count);
		}
		// Rows past HistoryDao.saveCount are never read on this path, so a page beyond that many
		// rows comes back short or empty.
		List<CommonBean> dbList = com.melnodex.opreatv.base.db.HistoryDao.getInstance().loadHistoryPage("history_table", 0, HistoryDao.saveCount);
		return slicePage(dbList, from, count);
	}

	public void loadHistory(final int from, final int count, final DataCallback<List<CommonBean>> callback) {
		// Read once so the query arguments and the slicing choice in the callback agree even if
		// the setting changes meanwhile.
		final boolean keepCctv = CctvPlaySupport.keepsCctv();
		com.melnodex.opreatv.base.db.HistoryDao.getInstance().loadHistory(
				"history_table",
				// 不保留CCTV时整库取到内存后再偏移；保留则DB直接分页
				keepCctv ? from : 0,
				keepCctv ? count : HistoryDao.saveCount,
				new DataCallback<List<CommonBean>>() {
					@Override
					public void onResult(List<CommonBean> list) {
						// Slicing runs on the DAO's callback thread, before the hop to the UI
						// thread.
						final List<CommonBean> ret = keepCctv
								? list
								: HistoryDataMgr.this.slicePage(list, from, count);
						MainActivity.getInstance().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								callback.onResult(ret);
							}
						});
					}

					@Override
					public void onError(final String msg) {
						MainActivity.getInstance().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								callback.onError(msg);
							}
						});
					}
				}
		);
	}

	public void updateEpisodes(CommonBean data, List<CommonBean> episodes) {
		if(episodes!=null&&episodes.size()!=0){
			com.melnodex.opreatv.base.db.HistoryDao.getInstance().addHistoryList(data, episodes);
		}
	}

	public void replaceHistory(CommonBean deltet, CommonBean newData) {
		if (newData == null)
			return;
		// The old and new beans go to the DAO together, then only the new bean's id is queued for
		// the cloud HISTORY list.
		com.melnodex.opreatv.base.db.HistoryDao.getInstance().addHistory(deltet, newData);
		List<Integer> list = new ArrayList<Integer>();
		list.add(newData.mRid);
		CloudListMgr.getInstance().addToCloud(list, CloudListMgr.ListType.HISTORY);
	}

	public void removeHistory(HistoryListener data) {
		if (data != null) {
			com.melnodex.opreatv.base.db.HistoryDao.getInstance().removeListener(data);
		}
	}

}
