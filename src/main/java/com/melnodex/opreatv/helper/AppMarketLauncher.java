package com.melnodex.opreatv.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.calnodor.StringUtil;
import com.melnodex.opreatv.ui.MainActivity;
import com.melnodex.opreatv.thirdparty.umeng.Analytics;

import java.util.HashMap;

public class AppMarketLauncher {
    
    /**
     * Store client package names. Each is passed to setPackage when its key in the chain below
     * matches and DeviceUtils reports the package installed.
     */
    private static final String oppoMarketPackage = "com.oppo.market";
    private static final String vivoMarketPackage = "com.bbk.appstore";
    private static final String huaweiMarketPackage = "com.huawei.appmarket";
    private static final String lenovoMarketPackage = "com.lenovo.leos.appstore";
    private static final String xiaomiMarketPackage = "com.xiaomi.market";
    
    private static final String meizuMarketPackage = "com.meizu.mstore";
    private static final String baiduMarketPackage = "com.baidu.appsearch";
    private static final String qqMarketPackage = "com.tencent.android.qqdownloader";
    private static final String qihooMarketPackage = "com.qihoo.appstore";
    private static final String samsungMarketPackage = "com.sec.android.app.samsungapps";
    private static final String jinliMarketPackage = "com.gionee.aora.market";
    private static final String sogouMarketPackage = "com.sogou.appmall";
    private static final String ppMarketPackage = "com.pp.assistant";
    private static final String anzhiMarketPackage = "cn.goapk.market";
    private static final String wdjMarketPackage = "com.wandoujia.phoenix2";
    private static final String letvMarketPackage = "com.letv.app.appstore";
    private static final String kupaiMarketPackage = "com.yulong.android.coolmart";
    private static final String yyhMarketPackage = "com.yingyonghui.market";
    private static final String jifengMarketPackage = "com.mappn.gfan";

    /**
     * Comma-separated store keys, spelled the way the chain below matches them, for callers that
     * want every one of these stores considered.
     */
    public static final String OPERA_MARKET_ALL = "oppo,vivo,huawei,lenovo,xiaomi,meizu,baidu,qq,qh360,jinli,pp,anzhi,wdj,letv,jifeng,yyh";
    
    public static void showMarketDialog(Activity activity, String content, String btnText1, String btntext2, String otherids) {
    }
    
    /**
     * Delegates with an empty event name, so no analytics event is ever sent from this entry
     * point.
     */
    public static boolean openMarket(String packageName, String markets) {
        return openMarketWithEvent(packageName, markets, "");
    }
    
    /**
     * Returns false for an empty list, for no matching installed store, or for any exception on
     * the way. It returns true right after the store activity was started.
     */
    public static boolean openMarketWithEvent(String packageName, String markets, String event) {
        try {
            // An empty list ends the call before any intent is built or any package check runs.
            if (StringUtil.isEmpty(markets)) {
                return false;
            }

            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // packageName is appended as-is, and the store reads it as the id of the app to show.
            String myPkg = "market://details?id=" + packageName;
            localIntent.setData(Uri.parse(myPkg));
            
            // Only a branch that also pinned the intent to a package sets this. It alone decides
            // whether anything is launched.
            boolean hasmarket = false;
            HashMap<String, String> map = new HashMap<String, String>();
            
            // The brand check comes before the list and ignores it. On a device of that brand only
            // this one store package is tried, even when its key is not listed.
            if ("xiaomi".equalsIgnoreCase(Build.BRAND) && DeviceUtils.isPackageInstalled(xiaomiMarketPackage)) {
                hasmarket = true;
                map.put("market", "xiaomi");
                localIntent.setPackage(xiaomiMarketPackage);
            } else if ("xiaomi".equalsIgnoreCase(Build.BRAND) && !DeviceUtils.isPackageInstalled(xiaomiMarketPackage)) {
                map.put("market", "xiaomi_failed");
            } else if (markets != null && markets.contains("oppo") && DeviceUtils.isPackageInstalled(oppoMarketPackage)) {
                hasmarket = true;
                map.put("market", "oppo");
                localIntent.setPackage(oppoMarketPackage);
            } else if (markets != null && markets.contains("vivo") && DeviceUtils.isPackageInstalled(vivoMarketPackage)) {
                hasmarket = true;
                map.put("market", "vivo");
                localIntent.setPackage(vivoMarketPackage);
            } else if (markets != null && markets.contains("huawei") && DeviceUtils.isPackageInstalled(huaweiMarketPackage)) {
                hasmarket = true;
                map.put("market", "huawei");
                localIntent.setPackage(huaweiMarketPackage);
            } else if (markets != null && markets.contains("xiaomi") && DeviceUtils.isPackageInstalled(xiaomiMarketPackage)) {
                hasmarket = true;
                map.put("market", "xiaomi");
                localIntent.setPackage(xiaomiMarketPackage);
            } else if (markets != null && markets.contains("lenovo") && DeviceUtils.isPackageInstalled(lenovoMarketPackage)) {
                hasmarket = true;
                map.put("market", "lenovo");
                localIntent.setPackage(lenovoMarketPackage);
            } else if (markets != null && markets.contains("letv") && DeviceUtils.isPackageInstalled(letvMarketPackage)) { // 乐视
                hasmarket = true;
                map.put("market", "letv");
                localIntent.setPackage(letvMarketPackage);
            } else if (markets != null && markets.contains("jinli") && DeviceUtils.isPackageInstalled(jinliMarketPackage)) { // 金立
                hasmarket = true;
                map.put("market", "jinli");
                localIntent.setPackage(jinliMarketPackage);
            } else if (markets != null && markets.contains("meizu") && DeviceUtils.isPackageInstalled(meizuMarketPackage)) { // 魅族
                hasmarket = true;
                map.put("market", "meizu");
                localIntent.setPackage(meizuMarketPackage);
            } else if (markets != null && markets.contains("qq") && DeviceUtils.isPackageInstalled(qqMarketPackage)) { // 应用宝
                hasmarket = true;
                map.put("market", "qq");
                localIntent.setPackage(qqMarketPackage);
            } else if (markets != null && markets.contains("baidu") && DeviceUtils.isPackageInstalled(baiduMarketPackage)) { // 百度手机助手
                hasmarket = true;
                map.put("market", "baidu");
                localIntent.setPackage(baiduMarketPackage);
            } else if (markets != null && markets.contains("qh360") && DeviceUtils.isPackageInstalled(qihooMarketPackage)) { // 360applicationStore
                hasmarket = true;
                map.put("market", "qh360");
                localIntent.setPackage(qihooMarketPackage);
            } else if (markets != null && markets.contains("wdj") && DeviceUtils.isPackageInstalled(wdjMarketPackage)) { // wandoujia
                hasmarket = true;
                map.put("market", "wdj");
                localIntent.setPackage(wdjMarketPackage);
            } else if (markets != null && markets.matches("(?s).*(^|[^a-z])pp([^a-z]|$).*") && DeviceUtils.isPackageInstalled(ppMarketPackage)) { // PP助手
                hasmarket = true;
                map.put("market", "pp");
                localIntent.setPackage(ppMarketPackage);
            } else if (markets != null && markets.contains("anzhi") && DeviceUtils.isPackageInstalled(anzhiMarketPackage)) { // 安智
                hasmarket = true;
                map.put("market", "anzhi");
                localIntent.setPackage(anzhiMarketPackage);
            } else if (markets != null && markets.contains("samsung") && DeviceUtils.isPackageInstalled(samsungMarketPackage)) { // 三星
                hasmarket = true;
                map.put("market", "samsung");
                localIntent.setPackage(samsungMarketPackage);
            } else if (markets != null && markets.contains("sougou") && DeviceUtils.isPackageInstalled(sogouMarketPackage)) { // 搜狗
                hasmarket = true;
                map.put("market", "sougou");
                localIntent.setPackage(sogouMarketPackage);
            } else if (markets != null && markets.contains("kupai") && DeviceUtils.isPackageInstalled(kupaiMarketPackage)) { // 酷派
                hasmarket = true;
                map.put("market", "kupai");
                localIntent.setPackage(kupaiMarketPackage);
            } else if (markets != null && markets.contains("yyh") && DeviceUtils.isPackageInstalled(yyhMarketPackage)) { // yingyonghui
                hasmarket = true;
                map.put("market", "yyh");
                localIntent.setPackage(yyhMarketPackage);
            } else if (markets != null && markets.contains("jifeng") && DeviceUtils.isPackageInstalled(jifengMarketPackage)) { // jifeng
                hasmarket = true;
                map.put("market", "jifeng");
                localIntent.setPackage(jifengMarketPackage);
            } else {
                map.put("market", "others");
                HashMap<String, String> propmap = new HashMap<String, String>();
                propmap.put("brand", Build.BRAND);
            }

            // startActivity runs before the event is sent, so a launch that throws is caught below
            // and reports nothing.
            if (hasmarket) {
                MainActivity.getInstance().startActivity(localIntent);
                if (!TextUtils.isEmpty(event)) {
                    // The event value is the key of the store that was chosen.
                    Analytics.Ins_Analytics.sendEvent(event, map.get("market"));
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        
    }
}
