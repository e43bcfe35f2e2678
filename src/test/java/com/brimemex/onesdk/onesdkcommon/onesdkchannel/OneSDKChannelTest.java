/*
 * Drives OneSDKChannel under Robolectric against the shared EASdkPlatform singleton, then checks
 * what the channel set on it and which callbacks it fired. Each test gets a fresh channel attached
 * to a real Activity. The singleton's payKind, paid flag, lastPay and lastGameInfo carry over
 * between tests, so tests that depend on them set or reset them first.
 */
package com.brimemex.onesdk.onesdkcommon.onesdkchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import com.brimemex.onesdk.onesdkcore.config.ConfigReader;
import com.brimemex.onesdk.onesdkcore.framework.IChannelInit;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogout;
import com.brimemex.onesdk.onesdkcore.framework.IChannelPay;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ICompleteCallback;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.tortatix.easdk_lib.EASdkPlatform;
import com.tortatix.easdk_lib.PayKind;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OneSDKChannelTest {

    /**
     * Every callback call of one test, in order, across all of its recorders; JUnit makes a new
     * instance per test, so the list starts empty.
     */
    private final List<String> calls = new ArrayList<>();
    private final EASdkPlatform sdk = EASdkPlatform.getInstance();
    private OneSDKChannel channel;

    @Before
    public void setUp() {
        channel = new OneSDKChannel();
        channel.attach(Robolectric.buildActivity(Activity.class).setup().get(), recorder(IOneSDKListener.class));
    }

    /** A callback that records each call it gets in calls. */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Entries look like "onComplete" or "onCommonChannelPayFail [-1, onPayFail]";
            // returning null suits the void callback methods used here.
            calls.add(method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
            return null;
        }));
    }

    @Test
    public void initPicksPayKindByPackageType() {
        channel.onInitImpl(recorder(IChannelInit.class)); // the shipped config says 0
        assertEquals(PayKind.Google, sdk.payKind);
        // Changing the init config to 1 on the same channel switches the pay kind on the next
        // init.
        channel.getInitConfig().put("package_type", new ConfigReader.Entry("1"));
        channel.onInitImpl(recorder(IChannelInit.class));
        assertEquals(PayKind.Third_TW, sdk.payKind);
        assertEquals(List.of("onChannelInitSucceed", "onChannelInitSucceed"), calls);
    }

    @Test
    public void initRefusesOtherPackageTypeWithoutCallback() {
        channel.getInitConfig().put("package_type", new ConfigReader.Entry("2"));
        // The exception comes before any callback, so calls stays empty.
        assertThrows(IllegalArgumentException.class, () -> channel.onInitImpl(recorder(IChannelInit.class)));
        assertEquals(List.of(), calls);
    }

    @Test
    public void loginReportsChannelThenOneSDKSuccess() {
        channel.onLoginImpl(recorder(IChannelLogin.class));
        assertEquals(List.of("onCommonChannelLoginSucceed", "onOneSDKLoginSucceed"), calls);
    }

    @Test
    public void paySendsUnitsWithOneSDKOrderIdAndUnpaidFails() {
        channel.pay(new OneSDKOrderParams("A1", 199, 3, "gems", "gem_1", "r1", ""), recorder(IChannelPay.class));
        // The price 199 is sent as 1.99, and the order id sent is the one read back from the
        // channel.
        assertEquals("gem_1 1.99 " + channel.getOneSDKOrderId() + " server 3 role r1", sdk.lastPay);
        // With the platform unpaid, the channel reports failure with code -1.
        assertEquals(List.of("onCommonChannelPayFail [-1, onPayFail]"), calls);
    }

    @Test
    public void paidPayReportsSuccess() {
        sdk.setPaid(true);
        try {
            channel.pay(new OneSDKOrderParams("A1", 199, 3, "gems", "gem_1", "r1", ""), recorder(IChannelPay.class));
        } finally {
            // Reset in finally so a throwing pay cannot leave the shared singleton paid for other
            // tests.
            sdk.setPaid(false);
        }
        assertEquals(List.of("onCommonChannelPaySucceed"), calls);
    }

    @Test
    public void logoutIsReportedThroughLoginsLogoutCallback() {
        channel.onLoginImpl(recorder(IChannelLogin.class));
        // Clears the login callbacks so that only logout's report is checked.
        calls.clear();
        channel.onLogoutImpl(recorder(IChannelLogout.class));
        assertEquals(List.of("onLogoutSucceed"), calls);
    }

    @Test
    public void onlyEnterServerReportReachesChannel() {
        OneSDKUserInfo info = new OneSDKUserInfo("r1", "Hero", 0L, "10", "2", "0", "party", 7, "Zone 7");
        // Cleared first because the singleton may still hold a value from an earlier test.
        sdk.lastGameInfo = null;
        channel.submitUserInfo(OneSDKChannel.USER_INFO_LEVEL_UP, info, recorder(ICompleteCallback.class));
        assertNull(sdk.lastGameInfo);
        channel.submitUserInfo(OneSDKChannel.USER_INFO_ENTER_SERVER, info, recorder(ICompleteCallback.class));
        // Enter-server forwards six of the info values in this order, while level-up forwarded
        // nothing but still completed.
        assertEquals("[7, Zone 7, r1, Hero, 10, 2]", sdk.lastGameInfo);
        assertEquals(List.of("onComplete", "onComplete"), calls);
    }
}
