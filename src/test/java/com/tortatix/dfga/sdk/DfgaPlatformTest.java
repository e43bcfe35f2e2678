/*
 * Drives the SDK through DfgaPlatform against DfgaServer, started once for the class on a free
 * port. Every line the server prints lands in one buffer that replaces System.out for the class.
 * received() picks out the "DFGA event " lines for one event code, and stored() reads what the SDK
 * still holds locally through EventCounter. pointAtServer writes the server's URL into the app's
 * meta-data before each case, and setEndpoint can point it at an unused port so uploads fail.
 * Since delivery happens on the SDK's own threads, cases wait with await() rather than assert at
 * once.
 */
package com.tortatix.dfga.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.core.priority.Priority;
import com.tortatix.dfga.sdk.event.base.BaseEvent;
import com.tortatix.dfga.sdk.event.custom.StringEvent;
import com.tortatix.dfga.sdk.manager.PreferenceStore;
import com.tortatix.dfga.sdk.storage.EventCounter;
import com.tortatix.dfga.sdk.upload.EventUploader;
import com.tortatix.dfga.sdk.util.AppUtils;
import com.tortatix.dfga.server.DfgaServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * The SDK as the game uses it, against the server stand-in on a free port of 127.0.0.1. The SDK's
 * singletons and threads live for the whole run, so each case looks only for its own events.
 */
@RunWith(RobolectricTestRunner.class)
public class DfgaPlatformTest {

    private static HttpServer server;
    /**
     * Never cleared, so it keeps growing across cases and received() also sees earlier cases'
     * lines.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static PrintStream original;

    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        original = System.out;
        // Autoflush pushes each println into the buffer right away, so a line the server prints is
        // visible to the next poll.
        System.setOut(new PrintStream(printed, true));
        // Passing 0 leaves the port to the system; the real one is read back from getAddress()
        // whenever a URL is built.
        server = DfgaServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        System.setOut(original);
    }

    @Before
    public void pointAtServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setEndpoint("http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** The shipped setting, overridden as the app's meta-data. */
    private void setEndpoint(String url) throws Exception {
        // The shadow's internal PackageInfo is the one the package manager hands out, so editing
        // its metaData changes what the SDK later reads for both the main and the backup endpoint.
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("dfga.endpoint.OVERSEA", url);
        metaData.putString("dfga.backup.OVERSEA", url);
    }

    /**
     * Only taskId and appId vary; channel 7 and OVERSEA are fixed, so every stored event reports
     * channel "7".
     */
    private static DfgaConfig config(int taskId, int appId) {
        return new DfgaConfig.Builder().setTaskId(taskId).setAppId(appId).setChannelId(7)
                .setTaskVersion("3.7.0").setAccessType(AccessType.OVERSEA).setAdId("0").builder();
    }

    private static synchronized List<String> received(String code) {
        List<String> lines = new ArrayList<>();
        for (String line : printed.toString().split("\n")) {
            // The closing quote makes the match exact: code levelUp matches "code":"levelUp" but
            // not "code":"levelUp2".
            if (line.startsWith("DFGA event ") && line.contains("\"code\":\"" + code + "\"")) {
                lines.add(line);
            }
        }
        return lines;
    }

    private static void await(String what, Callable<Boolean> condition) throws Exception {
        // The condition is checked before each 100 ms sleep, and once 20 seconds have passed the
        // failure message carries everything printed so far.
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(100)) {
            assertTrue("timed out waiting for " + what + printed, System.currentTimeMillis() < end);
        }
    }

    private List<Event> stored(String type, String code) {
        List<Event> list = new ArrayList<>();
        // The type argument picks the stored kind; these tests use "1" for custom events and "2"
        // for net errors.
        for (Event event : EventCounter.getInstance().queryEvents(app, 1000, type)) {
            if (code.equals(event.getEventKey())) {
                list.add(event);
            }
        }
        return list;
    }

    @Test
    public void customEventIsStoredAndSentByTheScheduledUploadOnlyWhenTheServerTakesIt() throws Exception {
        DfgaPlatform.getInstance().initAppInfo(app, config(3, 1000053));
        assertTrue(DfgaPlatform.getInstance().isInit());
        // Port 1 has no listener, so from here every upload fails and the event has to stay
        // stored.
        setEndpoint("http://127.0.0.1:1");
        Map<String, String> args = new HashMap<>();
        args.put("lv", "5");
        DfgaPlatform.getInstance().uploadEvent(app, 3, "levelUp", args);

        await("the stored event", () -> stored("1", "levelUp").size() == 1);
        Event event = stored("1", "levelUp").get(0);
        assertEquals("1000053", event.getAppId());
        assertEquals("7", event.getChannel());
        // The hint holds the caller's arguments as JSON next to a miitErrorCode field, and the
        // token is 32 characters long.
        assertTrue(event.getHint(), event.getHint().contains("\"lv\":\"5\"") && event.getHint().contains("miitErrorCode"));
        assertEquals(32, event.getToken().length());
        EventUploader.getInstance().uploadEvents(app, true); // a pass against a dead server keeps it
        assertEquals(1, stored("1", "levelUp").size());

        setEndpoint("http://127.0.0.1:" + server.getAddress().getPort());
        // Nothing here triggers the upload; the SDK's scheduled pass sends it once the endpoint
        // works, then deletes the stored copy.
        await("the upload", () -> received("levelUp").size() == 1 && stored("1", "levelUp").isEmpty());
        assertTrue(received("levelUp").get(0).contains("\"tid\":\"3\""));
    }

    @Test
    public void theOtherCallsReachTheServer() throws Exception {
        DfgaPlatform sdk = DfgaPlatform.getInstance();
        sdk.initAppInfo(app, config(3, 1000053));
        String domain = "127.0.0.1:" + server.getAddress().getPort();
        sdk.uploadNetCorrect(app, 3, "http://game/ok", "200", 35, null);   // stored, sent by the scheduled pass
        sdk.gameUpdateError(app, 3, "http://game/patch", "E9", "disk full");
        sdk.uploadEvent(app, 3, "", null);                                 // reported as error 1001 at once
        sdk.checkLogin(app, 3, domain, "player1", 2);
        sdk.checkUpdate(app, 3, domain + ",127.0.0.1:1", 0);

        await("net correct", () -> received("NetCorrect").stream().anyMatch(l -> l.contains("game/ok")));
        await("update error", () -> received("mxsupdate").stream().anyMatch(l -> l.contains("disk full")));
        await("error report", () -> received("1001").stream().anyMatch(l -> l.startsWith("DFGA event /raw")));
        // The doubled escapes match a JSON string nested inside the event's JSON, as the text
        // level\":\"1.
        await("login check", () -> received("player1").stream().anyMatch(l -> l.contains("level\\\":\\\"1")));
        await("update check", () -> received(domain + ",127.0.0.1:1").stream().anyMatch(l -> l.contains("reached\\\":\\\"1")));
        sdk.onRestart(app);
        sdk.uploadEvent(app, 3, "afterRestart", null);
        // onRestart marks the next event, which arrives with "we":"1".
        await("restart mark", () -> received("afterRestart").stream().anyMatch(l -> l.contains("\"we\":\"1\"")));

        sdk.setGooglePlayAdId(app, "ad-1");
        sdk.setAfId(app, "af-1");
        // The array lets the lambda store its result; reading it right after the call requires the
        // callback to have run before getDeviceInfo returned.
        final Map<String, String>[] async = new Map[1];
        sdk.getDeviceInfo(app, info -> async[0] = info);
        assertEquals("ad-1", async[0].get("adid"));
        assertEquals("af-1", async[0].get("afid"));
    }

    @Test
    public void configWithoutTaskIdOrAppIdLeavesTheSdkUninitialised() {
        for (DfgaConfig config : new DfgaConfig[]{config(0, 1000053), config(9, 0)}) {
            // A fresh DfgaImpl rather than the singleton, so a rejected config leaves the shared
            // instance untouched.
            DfgaImpl sdk = new DfgaImpl();
            sdk.initAppInfo(app, config);
            assertFalse(sdk.isInit());
            // A zero taskId or appId is rejected before anything is saved: the task's appId and
            // the scan interval still read 0.
            assertEquals(0, PreferenceStore.getTaskInfo(app, config.taskId).getAppId());
            assertEquals(0, PreferenceStore.getScanAppListInterval(app));
        }
    }

    @Test
    public void netErrorAndGameLoginAreSentAtOnce() throws Exception {
        DfgaPlatform.getInstance().initAppInfo(app, config(3, 1000053));
        DfgaPlatform.getInstance().uploadNetError(app, 3, "http://game/api", "500", "E1", "okhttp", "4.9", null);
        DfgaPlatform.getInstance().gameLoginCorrect(app, 3, "http://game/login");

        await("net error", () -> received("NetError").stream().anyMatch(l -> l.contains("game/api")));
        // The net error is sent at once, and its stored copy under type "2" is deleted after
        // delivery.
        await("its deletion", () -> stored("2", "NetError").isEmpty());
        await("login", () -> received("login").stream().anyMatch(l -> l.contains("game/login")));
    }

    @Test
    public void deviceInfoHasWhatTheGameReads() {
        DfgaPlatform.getInstance().initAppInfo(app, config(3, 1000053));
        Map<String, String> info = DfgaPlatform.getInstance().getDeviceInfo(app);
        for (String key : new String[]{"ndid", "dmd", "dss", "mmr", "mac", "dtp"}) {
            assertTrue(key, info.get(key) != null && !info.get(key).isEmpty());
        }
    }

    @Test
    public void eventsGoByPriorityThenInOrder() {
        PriorityBlockingQueue<BaseEvent> queue = new PriorityBlockingQueue<>();
        String[] keys = {"a", "b", "c", "d"};
        for (int i = 0; i < keys.length; i++) {
            BaseEvent event = new StringEvent(app, keys[i], 3, "x");
            event.setSequence(i);
            queue.add(i == 2 ? event.setPriority(Priority.HIGH) : event);
        }
        StringBuilder order = new StringBuilder();
        while (!queue.isEmpty()) {
            order.append(queue.poll().toString().replaceAll(".*mEventKey='(\\w)'.*", "$1"));
        }
        // c is HIGH and goes first although its sequence is 2; the rest follow by sequence 0, 1,
        // 3, giving "cabd".
        assertEquals("cabd", order.toString());
    }

    @Test
    public void callsWithoutTaskIdGoToTheActiveChannel() throws Exception {
        DfgaPlatform.getInstance().initAppInfo(app, config(3, 1000053));
        // Sent while task 3 is the one set up; the last assert shows this event never reaches the
        // server.
        DfgaPlatform.getInstance().uploadEventWithoutTaskId(app, "noChannel", null);
        DfgaPlatform.getInstance().initAppInfo(app, config(2, 22));
        DfgaPlatform.getInstance().uploadEventWithoutTaskId(app, "channel2", null);
        DfgaPlatform.getInstance().initAppInfo(app, config(4, 44));
        DfgaPlatform.getInstance().uploadEventWithoutTaskId(app, "channel4", null);

        // Each later event arrives exactly once, carrying the tid of the task initialised just
        // before it.
        await("both", () -> received("channel2").size() == 1 && received("channel4").size() == 1);
        assertTrue(received("channel2").get(0).contains("\"tid\":\"2\""));
        assertTrue(received("channel4").get(0).contains("\"tid\":\"4\""));
        assertTrue(received("noChannel").isEmpty());
    }

    @Test
    public void appListIsScannedOnceADayWithItsChanges() throws Exception {
        PackageInfo gone = packageInfo("com.example.gone");
        shadowOf(app.getPackageManager()).installPackage(gone);
        DfgaPlatform.getInstance().initAppInfo(app, config(3, 1000053)); // first scan: the baseline
        assertTrue(PreferenceStore.getAppScanList(app).contains("com.example.gone"));

        shadowOf(app.getPackageManager()).deletePackage("com.example.gone");
        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.example.added"));
        PreferenceStore.scanAppList(app, 3); // the same day: nothing
        assertTrue(PreferenceStore.getAppScanList(app).contains("com.example.gone"));

        // Backdates the last scan, kept in seconds, to a day and one second ago, so the next scan
        // is due and diffs against the baseline.
        PreferenceStore.setScanAppListInterval(app, System.currentTimeMillis() / 1000 - 86401);
        PreferenceStore.scanAppList(app, 3);
        assertFalse(PreferenceStore.getAppScanList(app).contains("com.example.gone"));
        // The event lists the added and the removed package, matched through the nested JSON
        // escapes.
        await("the app list event", () -> received("appList").stream().anyMatch(l ->
                l.contains("add\\\":\\\"[com.example.added]") && l.contains("del\\\":\\\"[com.example.gone]")));
        // With no former list nothing was removed.
        assertTrue(AppUtils.getRemovedApps(null, List.of("com.example.added")).isEmpty());
    }

    private static PackageInfo packageInfo(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }
}
