package com.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.app.runtime.AppHolder;
import com.melnodex.opreatv.data.bean.UserBean;
import com.melnodex.opreatv.data.bean.VipInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserManagerTest {

    @Test
    public void aSavedLoginIsSignedInAgainOnTheNextStart() {
        AppHolder.init(RuntimeEnvironment.getApplication(), null);
        UserBean user = new UserBean(3333);
        user.setName("戏迷3333");
        user.setUtoken("token-3333");
        VipInfoBean vip = new VipInfoBean();
        vip.vip = true;
        user.setVipInfo(vip);
        assertTrue(UserManager.getInstance().login(user));

        // A new start: nothing in memory, the user read back from the preferences.
        UserManager.USER_DATA = null;
        UserManager.getInstance().loadUser();
        assertTrue(UserManager.getInstance().isLoggedIn());
        assertEquals("戏迷3333", UserManager.getInstance().getUserName());
        assertEquals("token-3333", UserManager.getInstance().getToken());
        assertTrue(UserManager.getInstance().isActiveVip());
    }
}
