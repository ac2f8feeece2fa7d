package com.melnodex.opreatv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.opreatv.AppDriver;
import com.melnodex.opreatv.R;
import com.user.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServerRule;

/** Sign-in with the code the server stand-in prints, logout, and a VIP plan's QR code, run by keys. */
@RunWith(RobolectricTestRunner.class)
public class LoginVipTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    private static final String PHONE = "13333333333";
    private final AppDriver driver = new AppDriver();
    private int at;

    /** From a fresh start to the login screen's number pad, with the phone number typed and confirmed. */
    private String toCodeEntry() throws Exception {
        driver.drive("");
        String login = keys("DOWN DOWN DOWN ENTER UP UP LEFT LEFT LEFT DOWN ENTER DOWN RIGHT");
        assertTrue(login, login.startsWith("== RIGHT -> LoginActivity"));
        type(PHONE);
        return keys("ENTER");
    }

    /** Types on the number pad (1-9 in rows of three, then clear "C", 0, delete), moving with the arrows. */
    private String type(String digits) throws Exception {
        String last = null;
        for (char c : digits.toCharArray()) {
            int to = c == 'C' ? 9 : c == '0' ? 10 : c - '1';
            StringBuilder moves = new StringBuilder();
            for (int r = at / 3; r < to / 3; r++) moves.append("DOWN ");
            for (int r = at / 3; r > to / 3; r--) moves.append("UP ");
            for (int i = at % 3; i < to % 3; i++) moves.append("RIGHT ");
            for (int i = at % 3; i > to % 3; i--) moves.append("LEFT ");
            last = keys(moves + "ENTER");
            at = to;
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
    public void aWrongCodeSignsNobodyInThePrintedOneDoesAndLogoutClears() throws Exception {
        String sent = toCodeEntry();
        assertTrue(sent, sent.contains("发送至：+86 " + PHONE));
        String code = server.server().getVerifyCode(PHONE);
        String wrong = type(code.charAt(0) == '9' ? "000000" : "999999");
        assertTrue(wrong, wrong.startsWith("== ENTER -> LoginActivity"));
        assertEquals("验证码错误", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertFalse(UserManager.getInstance().isLoggedIn());
        String home = type("C" + code);
        assertTrue(home, home.startsWith("== ENTER -> MainActivity") && home.contains("戏迷3333"));
        assertTrue(UserManager.getInstance().isLoggedIn());
        // VIP from the mine tab: the server's plans, the first one's order as a QR code, polled and still unpaid.
        String vip = keys("RIGHT ENTER");
        assertTrue(vip, vip.startsWith("== ENTER -> VipActivity") && vip.contains("扫码支付：") && vip.contains("请使用微信扫码支付"));
        assertNotNull(((ImageView) driver.current().findViewById(R.id.iv_qr_code)).getDrawable());
        driver.settle();
        assertTrue(driver.screen("wait"), driver.screen("wait").contains("您还没有开通会员"));
        assertFalse(UserManager.getInstance().isActiveVip());
        // The arrows move the focus over the plans, each one showing its price and code, still unpaid;
        // DOWN from the last plan reaches the agreement, UP from there returns to the selected plan.
        String next = keys("DOWN");
        assertTrue(next, next.contains("[*] 128元") && next.contains("扫码支付：128元") && next.contains("您还没有开通会员"));
        assertNotNull(((ImageView) driver.current().findViewById(R.id.iv_qr_code)).getDrawable());
        String agreement = keys("DOWN DOWN");
        assertTrue(agreement, agreement.contains("[*] 会员协议") && agreement.contains("扫码支付：268元"));
        String back = keys("UP");
        assertTrue(back, back.contains("[*] 268元") && !back.contains("[*] 会员协议"));
        // The membership agreement, from the server stand-in.
        String page = keys("DOWN ENTER");
        assertTrue(page, page.startsWith("== ENTER -> WebViewActivity") && page.contains("会员协议"));
        assertEquals(server.url() + "/bama/service_policy/vip_service_policy.html",
                shadowOf(((WebViewActivity) driver.current()).webView).getLastLoadedUrl());
        String asked = keys("BACK BACK LEFT ENTER");
        assertTrue(asked, asked.contains("确定要退出账号吗？"));
        String out = keys("ENTER");
        assertTrue(out, out.contains("登录同步云端记录") && !out.contains("戏迷3333"));
        assertFalse(UserManager.getInstance().isLoggedIn());
    }
}
