/*
 * Reports events for one channel. getInstance keeps one instance per channel name in a static map.
 * Each report method builds a Log through getCommonArgs, which holds the base arguments plus
 * config fields and the session id, then adds event_name and the event's own fields and passes the
 * result to uploadLog. init can also start a repeating "use" heartbeat on a separate thread.
 * pageview remembers the previous page for later pageviews and for PlayStatistic logs, and
 * pay_btn_click and pay_finished share a mark_id.
 */
package com.nornezo.log_service.statistic;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.nornezo.log_service_base.SLSLog;
import com.nornezo.log_service_base.model.Log;
import com.nornezo.log_service_base.model.LogStatisticConfig;
import com.nornezo.log_service_base.statistic.BaseLogStatistic;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 *
 * 日志统计类
 *
 * 
 */
public class LogStatistic extends BaseLogStatistic {

	/**
	 * Set by each pageview to its own page fields. The next pageview and PlayStatistic play logs
	 * report them as pre_* fields; while they are empty, no pre_* fields are sent.
	 */
	private String pre_page_name = "";
	private String pre_page_type = "";
	private String pre_page_id = "";
	private String pre_cat_name = "";

	public Handler mUseHandler;

	/**
	 * Message code posted and reposted by the use-heartbeat handler.
	 */
	private final int USE_MASSAGE = 9;
	/**
	 * Millisecond timestamp set by pay_btn_click, then reported and reset to 0 by pay_finished. A
	 * pay_finished with no click before it reports 0.
	 */
	private long pay_markid;

	public LogStatistic(String type)
	{
		super(type);
	}

	/**
	 * Keyed by channel name. An instance is created on its first lookup and is never removed here.
	 */
	private static Map<String, LogStatistic> mInstanceMap = new HashMap<String, LogStatistic>();

	public static LogStatistic getInstance(String channel)
	{
		// Repeated lookups of one channel return the same object, so its config and previous-page
		// state are shared. getInstance() and PlayStatistic's three-argument constructor both use
		// "default".
		LogStatistic instance = mInstanceMap.get(channel);
		if(instance == null){
			instance = new LogStatistic(channel);
			mInstanceMap.put(channel, instance);
		}
		return instance;
	}

	public static LogStatistic getInstance()
	{
		return getInstance("default");
	}

	@Override
	public void init(Context context, LogStatisticConfig config)
	{
		super.init(context, config);
		SLSLog.logInfo("SLS VERSION = 1.0.23");
		// Runs after super.init, so getConfig() already holds the passed config; each init call
		// replaces the previous thread and loop.
		startUseHeart();
	}

	@Override
	public void setSLSlogEnable(boolean enable) {
		if(enable)
			SLSLog.enableLog();
		else
			SLSLog.disableLog();
	}

	private void startUseHeart()
	{
		// Quitting the old looper drops its pending heartbeat, so calling init again never stacks
		// loops. If the new config disables the heartbeat, none is left running.
		if(mUseHandler != null)
			mUseHandler.getLooper().quit();
		if(getConfig() != null && getConfig().isUseHeartEnable())
		{
			SLSLog.logInfo("use heart enable!");
	        HandlerThread thread = new HandlerThread("use");
	        // An exception only logs an error here, and the heartbeat thread then ends.
	        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
	        {
				@Override
				public void uncaughtException(Thread t, Throwable e)
				{
					e.printStackTrace();
					SLSLog.logError("wasu_use exception");
				}
			});
	        thread.start();
	        // Each message uploads one "use" log and schedules the next one after
	        // getUse_heart_time ms. The loop repeats until its looper is quit. The first log comes
	        // after one full interval, not at once.
	        mUseHandler = new Handler(thread.getLooper())
	        {
				@Override
				public void handleMessage(Message msg)
				{

					wasu_use();
					sendEmptyMessageDelayed(USE_MASSAGE, getConfig().getUse_heart_time());
				}
			};
			mUseHandler.sendEmptyMessageDelayed(USE_MASSAGE, getConfig().getUse_heart_time());
		}

	}

	private void wasu_use()
	{
		// The use heartbeat carries no extra business arguments, only the common fields.
		Log log = getCommonArgs("");
		log.PutContent("event_name", "use");
		uploadLog(log);
	}

	/**
	 * 应用结束上报
	 * @param apkDuartion	app使用的时长
	 * @param casesArg		需要额外附加的业务数据
	 */
	public void apkend(String apkDuartion, String casesArg)
	{
		Log log = getCommonArgs(casesArg);
		log.PutContent("event_name", "apkend");
		log.PutContent("apk_duration", apkDuartion);
		uploadLog(log);
	}

	/**
	 * 自动下单开关行为上报
	 * @param accountid
	 * @param casesArg		需要额外附加的业务数据
	 */
	public void auto_order(String accountid, String casesArg)
	{
		Log log = getCommonArgs(casesArg);
		log.PutContent("event_name", "auto_order");
		log.PutContent("vid", accountid);
		uploadLog(log);
	}

	/**
	 * 点击事件上报
	 * @param pageName
	 * @param pageType
	 * @param pageId
	 * @param item_pos
	 * @param item_name
	 * @param item_id
	 * @param casesArg		需要额外附加的业务数据
	 */
	public void click(String pageName, String pageType, String pageId, String item_pos, String item_name, String item_id, String casesArg)
	{
		Log log = getCommonArgs(casesArg);
		log.PutContent("event_name", "click");
		log.PutContent("page_name", pageName);
		log.PutContent("page_type", pageType);
		log.PutContent("page_id", pageId);
		log.PutContent("item_pos", item_pos);
		log.PutContent("item_name", item_name);
		log.PutContent("item_id", item_id);
		uploadLog(log);
	}

	/**
	 * 收藏/预约行为上报
	 * @param c_type
	 * @param content_id
	 * @param content_name
	 * @param casesArg		需要额外附加的业务数据
	 */
	public void collect(String c_type, String content_id, String content_name, String casesArg)
	{
		Log log = getCommonArgs(casesArg);
		log.PutContent("event_name", "collect");
		log.PutContent("c_type", c_type);
		log.PutContent("content_id", content_id);
		log.PutContent("content_name", content_name);
		uploadLog(log);
	}

	/**
	 * 自定义事件上报
	 * @param eventName
	 * @param params
	 * @param casesArg		需要额外附加的业务数据
	 */
	public void customer_method(String eventName, Map<String, String> params, String casesArg)
	{
		// A null or empty name throws before any log is built or sent.
		if(TextUtils.isEmpty(eventName)){
			throw  new IllegalArgumentException("event_name can not be empty !!!");
		}
		Log log = getCommonArgs(casesArg);
		log.PutContent("event_name", eventName);

		// With null or empty params, the log holds only the common fields and event_name.
		if(params != null && params.size() > 0){
			Set<Entry<String, String>> es = params.entrySet();
			Iterator<Entry<String, String>> it = es.iterator();
			while(it.hasNext()){
				Entry<String, String> e = it.next();
				log.PutContent(e.getKey(), e.getValue());
			}
		}
		uploadLog(log);
	}

	/**
	 * 错误上报
	 * @param err_code1
	 * @param err_code2
	 * @param msg
	 * @param errModule
	 * @param casesArg		需要额外附加的业务数据
	 */
	public void error(String err_code1, String err_code2, String msg, String errModule, String casesArg)
	{
		Log log = getCommonArgs(casesArg);
		log.PutContent("event_name", "error");
		log.PutContent("err_code1", err_code1);
		log.PutContent("err_code2", err_code2);
		log.PutContent("err_msg", msg);
		log.PutContent("err_module", errModule);
		uploadLog(log);
	}

	public Log getCommonArgs(String casesArg)
	{
		Log log = getLogWithCommonArgs(casesArg);
		// Before init has supplied a config, only the base arguments from getLogWithCommonArgs go
		// out.
		if(getConfig() != null)
		{
			log.PutContent("terminal", getConfig().getTerminal());
			log.PutContent("project_id", getConfig().getProject_id());
			log.PutContent("tvid9", getConfig().getTvid9());
			log.PutContent("tvid", getConfig().getTvid());
			log.PutContent("app_version", getConfig().getApp_version());
			log.PutContent("count_version", getConfig().getCount_version());
			log.PutContent("session_id", "" + session_id);
		}
		return log;
	}

	public void load(String casesArg)
	{
		Log log = getCommonArgs(casesArg);
		log.PutContent("event_name", "load");
		uploadLog(log);
	}

	public void pageview(String page_name, String page_type, String page_id, String cat_name, String view_time, String casesArg)
	{
		Log log = getCommonArgs(casesArg);
		log.PutContent("event_name", "pageview");
		log.PutContent("page_name", page_name);
		log.PutContent("page_type", page_type);
		log.PutContent("page_id", page_id);
		log.PutContent("cat_name", cat_name);
		log.PutContent("view_time", view_time);

		// The first pageview has no pre_* fields. After pageviews A and then B, B's log carries
		// pre_page_name A, and B becomes the stored previous page.
		if(!TextUtils.isEmpty(pre_page_name))
			log.PutContent("pre_page_name", pre_page_name);
		if(!TextUtils.isEmpty(pre_page_type))
			log.PutContent("pre_page_type", pre_page_type);
		if(!TextUtils.isEmpty(pre_page_id))
			log.PutContent("pre_page_id", pre_page_id);
		if(!TextUtils.isEmpty(pre_cat_name))
			log.PutContent("pre_cat_name", pre_cat_name);

		pre_page_name = page_name;
		pre_page_type = page_type;
		pre_page_id = page_id;
		pre_cat_name = cat_name;
		uploadLog(log);
	}

	/**
	 * 支付按钮上报
	 * @param page_type
	 * @param page_name
	 * @param module_name
	 * @param item_name
	 * @param timing
	 * @param casesArg		需要额外附加的业务数据
	 */
	public void pay_btn_click(String page_type, String page_name, String module_name, String item_name, String timing, String casesArg)
	{
		Log log = getCommonArgs(casesArg);
		log.PutContent("event_name", "pay_btn_click");
		log.PutContent("page_type", page_type);
		log.PutContent("page_name", page_name);
		log.PutContent("module_name", module_name);
		log.PutContent("item_name", item_name);
		log.PutContent("timing", timing);
		// The click time in ms becomes mark_id, so the pay_finished that follows reports the same
		// id.
		pay_markid = System.currentTimeMillis();
		log.PutContent("mark_id", pay_markid + "");
		uploadLog(log);
	}

	/**
	 * 支付行为上报
	 * @param payStatus
	 * @param casesArg		需要额外附加的业务数据
	 */
	public void pay_finished(String payStatus, String casesArg)
	{
		Log log = getCommonArgs(casesArg);
		log.PutContent("event_name", "pay_finished");
		log.PutContent("status", payStatus);
		log.PutContent("mark_id", pay_markid + "");
		// Reset so that a second pay_finished without a new click reports 0, not the old id.
		pay_markid = 0;
		uploadLog(log);
	}

	public void regist(String casesArg)
	{
		Log log = getCommonArgs(casesArg);
		log.PutContent("event_name", "regist");
		uploadLog(log);
	}


	/**
	 * 搜索上报
	 * @param word
	 * @param number
	 * @param casesArg		需要额外附加的业务数据
	 */
	public void search(String word, String number, String casesArg)
	{
		Log log = getCommonArgs(casesArg);
		log.PutContent("event_name", "search");
		log.PutContent("search_word", word);
		log.PutContent("search_number", number);
		uploadLog(log);
	}

	/**
	 * 搜索结果点击上报
	 * @param keyword
	 * @param keyword_c
	 * @param item_pos
	 * @param content_id
	 * @param content_name
	 * @param click_type
	 * @param casesArg		需要额外附加的业务数据
	 */
	public void search_result(String keyword, String keyword_c, String item_pos, String content_id, String content_name,
			String click_type, String casesArg)
	{
		Log log = getCommonArgs(casesArg);
		log.PutContent("event_name", "search_result");
		log.PutContent("keyword", keyword);
		log.PutContent("keyword_c", keyword_c);
		log.PutContent("item_pos", item_pos);
		log.PutContent("content_id", content_id);
		log.PutContent("content_name", content_name);
		log.PutContent("click_type", click_type);
		uploadLog(log);
	}



	/**
	 * Read by PlayStatistic.addPreParam to add previous-page fields to play logs.
	 */
	public String getPre_page_name()
	{
		return pre_page_name;
	}

	public String getPre_page_type()
	{
		return pre_page_type;
	}

	public String getPre_page_id()
	{
		return pre_page_id;
	}

	public String getPre_cat_name()
	{
		return pre_cat_name;
	}

}
