package com.melnodex.opreatv.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.melnodex.opreatv.AppDriver;
import com.melnodex.opreatv.R;
import com.user.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServerRule;

/** Sign-in with the code the server stand-in prints, logout, and a VIP plan's QR code, run by keys. */
@RunWith(RobolectricTestRunner.class)
public class LoginVipTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    private static final String PHONE = "13333333333";
    private final AppDriver driver = new AppDriver();
    private int key = 1;

    /** From a fresh start to the login screen's number pad, with the phone number typed and confirmed. */
    private String toCodeEntry() throws Exception {
        List<String> screens = driver.drive("DOWN DOWN DOWN ENTER UP UP LEFT LEFT LEFT DOWN ENTER DOWN RIGHT");
        assertTrue(String.join("\n", screens), screens.get(screens.size() - 1).startsWith("== RIGHT -> LoginActivity"));
        type(PHONE);
        return keys("ENTER");
    }

    /** Types digits on the number pad (1-9 in rows of three, 0 under 8), moving with the arrows. */
    private String type(String digits) throws Exception {
        String last = null;
        for (char c : digits.toCharArray()) {
            int d = c - '0', from = key == 0 ? 10 : key - 1, to = d == 0 ? 10 : d - 1;
            StringBuilder moves = new StringBuilder();
            for (int r = from / 3; r < to / 3; r++) moves.append("DOWN ");
            for (int r = from / 3; r > to / 3; r--) moves.append("UP ");
            for (int i = from % 3; i < to % 3; i++) moves.append("RIGHT ");
            for (int i = from % 3; i > to % 3; i--) moves.append("LEFT ");
            last = keys(moves + "ENTER");
            key = d;
        }
        return last;
    }

    private String keys(String keys) throws Exception {
        String last = null;
        for (String k : keys.trim().split("\\s+")) {
            driver.press(k);
            driver.settle();
            last = driver.screen(k);
        }
        return last;
    }

    @Test
    public void thePrintedCodeSignsInAndLogoutClears() throws Exception {
        String sent = toCodeEntry();
        assertTrue(sent, sent.contains("发送至：+86 " + PHONE));
        String home = type(server.server().getVerifyCode(PHONE));
        assertTrue(home, home.startsWith("== ENTER -> MainActivity") && home.contains("戏迷3333"));
        assertTrue(UserManager.getInstance().isLoggedIn());
        // VIP from the mine tab: the server's plans, the first one's order as a QR code, polled and still unpaid.
        String vip = keys("RIGHT ENTER");
        assertTrue(vip, vip.startsWith("== ENTER -> VipActivity") && vip.contains("扫码支付：") && vip.contains("请使用微信扫码支付"));
        assertNotNull(((ImageView) driver.current().findViewById(R.id.iv_qr_code)).getDrawable());
        driver.settle();
        assertTrue(driver.screen("wait"), driver.screen("wait").contains("您还没有开通会员"));
        assertFalse(UserManager.getInstance().isActiveVip());
        String asked = keys("BACK LEFT ENTER");
        assertTrue(asked, asked.contains("确定要退出账号吗？"));
        String out = keys("ENTER");
        assertTrue(out, out.contains("登录同步云端记录") && !out.contains("戏迷3333"));
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void aWrongCodeSignsNobodyIn() throws Exception {
        toCodeEntry();
        String code = server.server().getVerifyCode(PHONE);
        String wrong = type(code.charAt(0) == '9' ? "000000" : "999999");
        assertTrue(wrong, wrong.startsWith("== ENTER -> LoginActivity"));
        assertFalse(UserManager.getInstance().isLoggedIn());
    }
}
