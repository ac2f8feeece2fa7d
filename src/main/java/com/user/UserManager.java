/*
 * Holds the signed-in user in a static volatile field. The field is loaded from AppSettings when
 * the singleton is built, replaced by login and cleared by logout. Identity and VIP questions are
 * answered from it. Getters return null, 0 or an empty string when no user is held. isLoggedIn
 * needs both the AppSettings flag and a loaded user; getUserId and getToken depend on it, while
 * the other getters read the field directly.
 */
package com.user;

import android.text.TextUtils;

import com.app.settings.AppSettings;
import com.calnodor.StringUtil;
import com.melnodex.opreatv.data.bean.UserBean;
import com.melnodex.opreatv.data.bean.VipInfoBean;
import com.melnodex.opreatv.data.mgr.HistoryDataMgr;
import com.melnodex.opreatv.utils.JsonUtils;
import com.eventbus.EventBusHelper;
import com.account.LogoutEvent;
import com.log.Logger;

public class UserManager {
    /**
     * The field is public and static, so it can be read or replaced without going through the
     * singleton.
     */
    public static volatile UserBean USER_DATA = null;
    private static volatile UserManager instance = null;

    private UserManager() {
        this.loadUser();
    }

    /**
     * Double-checked locking on the volatile instance builds one manager, and its constructor
     * loads the saved user.
     */
    public static UserManager getInstance() {
        if(UserManager.instance == null) {
            synchronized(UserManager.class) {
                if(UserManager.instance == null) {
                    UserManager.instance = new UserManager();
                }
            }
        }

        return UserManager.instance;
    }

    public synchronized void logout() {
        // The in-memory user is cleared first, then stored login info and history, and only then
        // is LogoutEvent posted, so listeners see the logged-out state.
        UserManager.USER_DATA = null;
        AppSettings.clearLoginInfo();
        HistoryDataMgr.getInstance().clearHistory();
        EventBusHelper.post(new LogoutEvent());
    }

    public String getSource() {
        return UserManager.USER_DATA == null ? null : UserManager.USER_DATA.getFrom();
    }

    public String getPhone() {
        return UserManager.USER_DATA == null ? null : UserManager.USER_DATA.getPhoneNumber();
    }

    public UserBean getUser() {
        return UserManager.USER_DATA;
    }

    public String getUserName() {
        return UserManager.USER_DATA == null ? null : UserManager.USER_DATA.getName();
    }

    public String getAvatarUrl() {
        if(UserManager.USER_DATA != null) {
            // Falls back to getPicurl when getIcon is empty according to StringUtil.isEmpty.
            if(StringUtil.isEmpty(UserManager.USER_DATA.getIcon())) {
                return UserManager.USER_DATA.getPicurl();
            }

            return UserManager.USER_DATA.getIcon();
        }

        return null;
    }

    public int getUserId() {
        return this.isLoggedIn() ? UserManager.USER_DATA.getSuid() : 0;
    }

    public String getToken() {
        return this.isLoggedIn() ? UserManager.USER_DATA.getUtoken() : "";
    }

    public boolean isUser(int userId) {
        // Ids of 0 or below never match, so a caller passing 0 is not matched even when no one is
        // logged in and getUserId returns 0.
        return userId > 0 && this.getUserId() == userId;
    }

    public boolean matchesUser(int userId, String authToken) {
        // && binds tighter than ||, so a positive matching id or a non-empty token equal to the
        // current token is enough on its own.
        return userId > 0 && this.getUserId() == userId || !TextUtils.isEmpty(authToken) && authToken.equals(this.getToken());
    }

    public boolean matches(UserBean userBean) {
        return userBean != null && this.matchesUser(userBean.getSuid(), userBean.getUtoken());
    }

    public boolean isLifetimeVip() {
        if(UserManager.USER_DATA != null && UserManager.USER_DATA.getVipInfo() != null) {
            VipInfoBean vipInfo = UserManager.USER_DATA.getVipInfo();
            // An end_date of -1 together with the vip flag counts as lifetime.
            if(vipInfo.vip && vipInfo.end_date == -1) {
                return true;
            }
        }

        return false;
    }

    public synchronized boolean isLoggedIn() {
        boolean loggedIn = AppSettings.isLoggedIn() && UserManager.USER_DATA != null;
        return loggedIn;
    }

    public boolean isVipExpiringSoon() {
        boolean expiring = false;
        if(UserManager.USER_DATA == null) {
            return expiring;
        }

        if(UserManager.USER_DATA.getVipInfo() == null) {
            return expiring;
        }

        VipInfoBean vipInfo = UserManager.USER_DATA.getVipInfo();
        if(!vipInfo.vip) {
            return expiring;
        }

        if(vipInfo.auto_renew) {
            return expiring;
        }

        if(vipInfo.end_date > -1) {
            // end_date is scaled from seconds to milliseconds, and 604800000 ms is seven days.
            // Example: an end date three days ahead leaves 259200000, which is under the limit, so
            // the result is true. A date already passed gives a negative difference and is also
            // true.
            if(1000 * vipInfo.end_date - System.currentTimeMillis() < 604800000) {
                expiring = true;
            }
        }

        return expiring;
    }

    public boolean isActiveVip() {
        boolean active = false;
        if(UserManager.USER_DATA == null) {
            return active;
        }

        if(UserManager.USER_DATA.getVipInfo() == null) {
            return active;
        }

        if(!UserManager.USER_DATA.getVipInfo().vip) {
            return active;
        }

        // Only the vip flag and isForbid decide this; the end date is not checked.
        if(!UserManager.USER_DATA.isForbid()) {
            active = true;
        }

        return active;
    }

    public synchronized void loadUser() {
        try {
            String json = AppSettings.getLoginInfo();
            // If parsing throws, the error is printed and USER_DATA keeps its previous value.
            UserManager.USER_DATA = JsonUtils.fromJson(json, UserBean.class);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized boolean login(UserBean user) {
        try {
            // The user is saved first, and the in-memory user changes only after a successful
            // save. A failed save or an exception returns false and keeps the current user.
            if(!AppSettings.saveUserBean(user)) {
                Logger.error("UserManager", "Failed to persist login state; keeping the current user");
                return false;
            }

            UserManager.USER_DATA = user;
            return true;
        }
        catch(Exception e) {
            Logger.error("UserManager", "Failed to persist login state: " + e.getClass().getSimpleName());
            return false;
        }
    }

    public void setVipInfo(VipInfoBean vipInfo) {
        if(UserManager.USER_DATA != null) {
            // Changes the held bean in place; nothing here writes the change to AppSettings.
            UserManager.USER_DATA.setVipInfo(vipInfo);
        }
    }

    public void setPhoneNumber(String number) {
        if(UserManager.USER_DATA != null) {
            UserManager.USER_DATA.setPhoneNumber(number);
        }
    }
}
