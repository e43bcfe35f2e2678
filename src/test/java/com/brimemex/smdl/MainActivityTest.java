/*
 * Robolectric tests that drive MainActivity as the Unity side and the device would, then check
 * what comes back: messages captured by UnityMessages, logs, started intents, dialogs, alarms,
 * notifications and window attributes. Each test first calls start, which fakes the device's total
 * RAM, builds the activity through its full lifecycle and drains the main looper. setUp points the
 * DFGA endpoints at a closed port before any activity is built. Work that runs on other threads
 * (event storage, uploads, downloads, the memory timer) is polled with await; answerPermissions
 * answers the permission request the activity has just made.
 */
package com.brimemex.smdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;

import com.appsflyer.AppsFlyerLib;
import com.prilevio.sdk.out.GamaImpl;
import com.prilevio.sdk.out.GamaOpenWebType;
import com.sun.net.httpserver.HttpServer;
import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.dfga.sdk.bean.Event;
import com.tortatix.dfga.sdk.storage.EventCounter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import oss.server.OssServer;
import support.UnityMessages;

/** The game activity as Unity and the device drive it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Extra keys that Robolectric's permission request intent carries; answerPermissions reads the
     * requested names from it and sends the answers back under both keys.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /**
     * Gives each test its own directory for photos, OSS storage and save files; JUnit deletes it
     * after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        // setUp runs before every activity is built, so the SDK reads these endpoints when it
        // initialises. Port 1 on loopback refuses connections, so nothing DFGA sends can leave the
        // machine.
        app = RuntimeEnvironment.getApplication();
        // No DFGA server in these tests: the SDK's endpoint points at a closed port.
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("dfga.endpoint.OVERSEA", "http://127.0.0.1:1");
        metaData.putString("dfga.backup.OVERSEA", "http://127.0.0.1:1");
    }

    /**
     * Takes the RAM size in megabytes because the activity decides from the total memory whether
     * to run. The multiplication is done in long, so 2048 gives 2048 * 1024 * 1024 = 2147483648
     * bytes without int overflow.
     */
    private MainActivity start(long ramMb) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = ramMb * 1024 * 1024;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // setup() takes the activity through create, start, resume and visible, so everything
        // onCreate posts is already queued when idle runs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs every task posted to the paused main looper, so work the activity posts (UI calls,
        // broadcasts, callbacks) has finished before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls a condition set by work on another thread. The condition is checked first, then every
     * 50 ms; after 10 seconds the assertion fails with the text of what.
     */
    private static void await(String what, Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(50)) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
        }
    }

    /**
     * Collects only the message text of the logs with one tag, in the order they were written, so
     * a test can compare them as a plain list.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** The device answers the pending permission request. */
    private static void answerPermissions(Activity activity, boolean grant, boolean askAgain) {
        // Takes the newest started-for-result intent off the queue, so it must be called right
        // after the call that asked for the permission and before any other activity is started.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] permissions = request.intent.getStringArrayExtra(NAMES);
        // The array is left at zeros when granting, and zero is PERMISSION_GRANTED, so only the
        // denied case has to write results.
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            if (grant) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions[i]);
            } else {
                results[i] = PackageManager.PERMISSION_DENIED;
                // The rationale flag is how the activity tells a plain denial (askAgain true) from
                // a permanent one (false). The permanent case is the one that leads to the
                // settings dialog.
                shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[i], askAgain);
            }
        }
        // Sends the answer back under the request's own intent, so the activity receives it as the
        // result of that request.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, permissions).putExtra(RESULTS, results));
        idle();
    }

    @Test
    public void startBuildsTheHelpersAndInitialisesDfgaOnlyWithEnoughRam() {
        // With 2048 MB the activity keeps running, initialises DFGA and starts AppsFlyer; no one
        // is logged in yet.
        MainActivity activity = start(2048);
        assertFalse(activity.isFinishing());
        assertTrue(DfgaPlatform.getInstance().isInit());
        assertFalse(activity.IsHasLogin());
        assertTrue(AppsFlyerLib.getInstance().isStarted());

        // 1024 MB is below what the activity accepts: it is expected to finish and kill its own
        // process.
        MainActivity small = start(1024);
        assertTrue(small.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void unityInitAndLoginSendTheInitTheLoginAndTheDeviceInfo() {
        MainActivity activity = start(2048);
        try (UnityMessages unity = new UnityMessages()) {
            // The init answer is expected at once, without idling the looper.
            activity.UnityInitFinished();
            assertEquals(List.of("CGIos.OnSDKInit success"), unity.sent());
            // Login answers through the looper, so idle has to run before the messages are read.
            activity.Login();
            idle();
            List<String> messages = unity.messages();
            // The login result is expected to carry a userId, success, the login type and the
            // player address; the userinfo result should name channel 1.
            assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.startsWith("login_result:userId=")
                    && m.contains(",msg=success,logintype=4,") && m.endsWith(",gmbPlayerIp=127.0.0.1&8888")));
            assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.startsWith("userinfo_result:channelId=1,channelName=gama,")));
        }
        // One successful login leaves the counter at 1 and the logged-in flag set.
        assertEquals(1, activity.GetLoginCount());
        assertTrue(activity.IsHasLogin());
    }

    @Test
    public void eventsGoToDfgaOrThroughGamaToAppsFlyerBySdkType() throws Exception {
        MainActivity activity = start(2048);
        // SDK type 1 sends to DFGA. The event is stored on another thread, so the test polls the
        // store. The stored hint holds the value as a string: {"lv":5} is expected as "lv":"5".
        activity.LogEvent("level_up", "{\"lv\":5}", 1);
        await("the stored DFGA event", () -> {
            for (Event event : EventCounter.getInstance().queryEvents(app, 1000, "1")) {
                if (event.getEventKey().equals("level_up") && event.getHint().contains("\"lv\":\"5\"")) {
                    return true;
                }
            }
            return false;
        });

        // SDK type 4 goes through Gama to AppsFlyer, and this happens at once: the last logged
        // event shows the JSON turned into the map {price=0.99}.
        activity.LogEvent("purchase", "{\"price\":\"0.99\"}", 4);
        List<String> logged = AppsFlyerLib.getInstance().getLoggedEvents();
        assertEquals("AppsFlyer logEvent purchase {price=0.99}", logged.get(logged.size() - 1));
    }

    @Test
    public void roleSyncRegistersTheRoleAndOnlyTheFirstOpensThePlatform() {
        MainActivity activity = start(2048);
        // The open count is read first because earlier tests may already have opened the platform.
        int opened = GamaImpl.platformOpenCount();
        activity.SyncUserInfo("r1", "Hero", "12", 3, "Zone 3", "Knights", "100", "2", "2026-01-01");
        activity.SyncUserInfo("r1", "Hero", "13", 3, "Zone 3", "Knights", "100", "2", "2026-01-01");
        // The role data registered is the newest call's, with level 13, in this order: id, name,
        // level, the eighth argument, the zone number and the zone name.
        assertEquals(List.of("r1", "Hero", "13", "2", "3", "Zone 3"), GamaImpl.registeredRoleInfo());
        // Of the two syncs only the first opens the platform, so the count grows by exactly one.
        assertEquals(opened + 1, GamaImpl.platformOpenCount());
    }

    @Test
    public void payAnswersUnpaidAndNothingReachesUnity() {
        MainActivity activity = start(2048);
        try (UnityMessages unity = new UnityMessages()) {
            // Pay is expected to send Unity nothing and to log its end under the PL tag.
            activity.Pay("r1", 1, "gem_60", "30", "s", "st", "o1", "", "", "MD5");
            idle();
            assertTrue(unity.messages().isEmpty());
        }
        assertTrue(ShadowLog.getLogsForTag("PL").stream().anyMatch(l -> l.msg.equals("GOOGLE支付结束")));
    }

    @Test
    public void regionPricesComeBackForTheKnownProducts() {
        MainActivity activity = start(2048);
        // Products the Gama side knows. gem_unknown has no entry, so it is expected to be left out
        // of both the id and the price lists.
        GamaImpl.putProduct("gem_60", "NT$30");
        GamaImpl.putProduct("gem_3000", "NT$1,490");
        try (UnityMessages unity = new UnityMessages()) {
            activity.UpdatePriceOnRegion("gem_60,gem_3000,gem_unknown");
            // Ids and prices are joined with | in the same order. The comma in NT$1,490 is
            // expected as d, giving NT$1d490.
            assertEquals(Collections.singletonList("android_region_price:ids=gem_60|gem_3000,prices=NT$30|NT$1d490"),
                    unity.messages());
        } finally {
            // The product table is shared across tests, so it is emptied even when an assertion
            // fails.
            GamaImpl.clearProducts();
        }
    }

    @Test
    public void backKeyGoesToUnity() {
        MainActivity activity = start(2048);
        try (UnityMessages unity = new UnityMessages()) {
            // The back key is consumed and reported to Unity. The volume key is not consumed and
            // sends nothing, so only one message is expected.
            assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
            assertEquals(Collections.singletonList("keycode_back:"), unity.messages());
        }
    }

    @Test
    public void batteryIsReportedOnlyWhenItMovesThreePoints() {
        MainActivity activity = start(2048);
        // The battery receiver is registered only on this call; broadcasts sent before it would
        // not be seen.
        activity.RegisterBattery();
        try (UnityMessages unity = new UnityMessages()) {
            // Each pair is level and scale. The percentages are 55, 57, 58, 60 and 20. 55 is the
            // first reading and is sent. 57 is 2 away from the last sent 55 and is skipped. 58 is
            // 3 away and is sent. 60 is 2 from 58 and is skipped. 20 is sent.
            for (int[] reading : new int[][]{{55, 100}, {57, 100}, {58, 100}, {3, 5}, {1, 5}}) {
                app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                        .putExtra("level", reading[0]).putExtra("scale", reading[1]));
                idle();
            }
            assertEquals(List.of("battery_receiver:battery=55", "battery_receiver:battery=58", "battery_receiver:battery=20"),
                    unity.messages());
        }
    }

    @Test
    public void permissionAnswersComeBackSortedAsOneString() {
        MainActivity activity = start(2048);
        try (UnityMessages unity = new UnityMessages()) {
            // The first request is denied with ask-again, so the answer has an empty granted part
            // and CAMERA in the denied part.
            activity.CheckPermissionNew(7, Manifest.permission.CAMERA, "Camera", "t", "m", "b");
            answerPermissions(activity, false, true);
            activity.CheckPermissionNew(8, Manifest.permission.CAMERA, "Camera", "t", "m", "b");
            // Granted on the second request, so CAMERA moves to the first part.
            answerPermissions(activity, true, false);
            // CAMERA is already granted, so the third call answers at once with no request to
            // answer.
            activity.CheckPermissionNew(9, Manifest.permission.CAMERA, "Camera", "t", "m", "b");
            // Each answer is id;granted;denied;, and each permission in a part is followed by a
            // comma.
            assertEquals(List.of("7;;android.permission.CAMERA,;", "8;android.permission.CAMERA,;;",
                    "9;android.permission.CAMERA,;;"), unity.messages());
        }
    }

    @Test
    public void permanentlyDeniedOffersTheSettingsPageAndCallsBackOnReturn() {
        MainActivity activity = start(2048);
        try (UnityMessages unity = new UnityMessages()) {
            activity.CheckPermissionNew(7, Manifest.permission.RECORD_AUDIO, "Mic", "No mic", "Allow it", "Settings");
            // A permanent denial shows a dialog with the given message instead of answering Unity.
            answerPermissions(activity, false, false);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Allow it", shadowOf(dialog).getMessage().toString());
            assertTrue(unity.messages().isEmpty());

            // The positive button opens the app's settings page for a result.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            // The permission is granted while the user is in settings, then the result comes back
            // twice. Only one answer to Unity is expected, so the activity calls back once per
            // trip to settings.
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
            shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
            shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
            assertEquals(List.of("7;android.permission.RECORD_AUDIO,;;"), unity.messages());
        }
    }

    @Test
    public void watermarkedPictureIsSavedAndReported() throws Exception {
        MainActivity activity = start(2048);
        File dir = tmp.newFolder("photos");
        try (UnityMessages unity = new UnityMessages()) {
            // The first call asks for permissions; a denial is expected to end it with result=1
            // and open no camera.
            activity.TakePicture(dir.getPath(), "shot_", true, 0, 0, "TWSM", "Zone 3", "Hero");
            answerPermissions(activity, false, true);
            assertEquals(List.of("take_picture:result=1"), unity.messages());

            activity.TakePicture(dir.getPath(), "shot_", true, 0, 0, "TWSM", "Zone 3", "Hero");
            // Once granted, the camera is opened for a result, and the photo comes back as a
            // bitmap under the data extra.
            answerPermissions(activity, true, false);
            Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));

            String message = unity.messages().get(1);
            // The file name is the prefix, 14 digits, then .jpg, in the folder given; the message
            // is the second one sent.
            assertTrue(message, message.matches("take_picture:result=0,path=" + dir.getPath() + "/shot_\\d{14}\\.jpg"));
            // Robolectric's legacy graphics (the only mode on every machine) draws no text into pixels,
            // so this checks the saved photo itself: a JPEG of the camera's picture.
            File saved = new File(message.substring(message.indexOf("path=") + 5));
            // 0xFF is the first byte of every JPEG file.
            assertEquals((byte) 0xFF, Files.readAllBytes(saved.toPath())[0]);
            Bitmap decoded = BitmapFactory.decodeFile(saved.getPath());
            assertEquals(400, decoded.getWidth());
            assertEquals(300, decoded.getHeight());
        }
    }

    @Test
    public void localNotificationIsShownOnlyWhileTheGameIsInTheBackground() {
        MainActivity activity = start(2048);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        activity.PushLocalNotification(60, "Energy", "Energy is full", "obj");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm is expected 60 seconds from now. The 2 second tolerance covers the time
        // between the call and this check.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - 60000) < 2000);
        alarms.fireAlarm(alarm);
        idle();
        // Firing while the app is in the foreground posts no notification.
        assertEquals(0, shadowOf(nm).size());

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        // Marking this process as cached tells the activity the game is in the background, so the
        // next firing shows the notification.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(List.of(process));
        activity.PushLocalNotification(60, "Energy", "Energy is full", "obj");
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Energy", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Energy is full", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification is expected to reopen MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void notificationLoopRepeatsUntilCleared() {
        MainActivity activity = start(2048);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        activity.PushLocalNotificationLoop(3600, "Gift", "A gift is waiting", "obj", 0);
        activity.PushLocalNotification(60, "Energy", "Energy is full", "obj");
        // The repeating and the one-off notification are separate alarms; the repeating one is
        // found by its non-zero interval.
        assertEquals(2, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm loop = alarms.getScheduledAlarms().stream()
                .filter(a -> a.getIntervalMs() > 0).findFirst().get();
        // 3600 seconds becomes a 3600000 ms interval.
        assertEquals(3600000, loop.getIntervalMs());

        // Clearing cancels both alarms, the one-off and the repeating one.
        activity.ClearLocalNotification();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void obbCheckLooksForTheMainExpansionFileOfThisVersion() throws Exception {
        // External storage has to exist before start, or getObbDir has no place to point to.
        ShadowEnvironment.addExternalDir("sdcard");
        MainActivity activity = start(2048);
        assertFalse(activity.CheckObbExists());
        int versionCode = MainActivity.getVersionCode(activity);
        // The check looks for main.<versionCode>.<package>.obb in the OBB directory; creating that
        // file turns its answer to true.
        assertTrue(new File(activity.getObbDir(), "main." + versionCode + "." + activity.getPackageName() + ".obb").createNewFile());
        assertTrue(activity.CheckObbExists());
    }

    @Test
    public void aliyunUploadPutsTheFileOnTheServerAndDownloadGetsItBack() throws Exception {
        MainActivity activity = start(2048);
        File folder = tmp.newFolder("oss");
        // Port 0 lets the system choose a free port; the endpoint is built from the port actually
        // bound. The server keeps objects under folder/bucket/key.
        HttpServer server = OssServer.start(0, folder);
        String endpoint = "http://127.0.0.1:" + server.getAddress().getPort();
        File file = tmp.newFile("save.dat");
        Files.write(file.toPath(), "progress".getBytes());
        try (UnityMessages unity = new UnityMessages()) {
            activity.InitAliYunByData("id", "secret", endpoint, "game-bucket");
            activity.UploadFile("saves/r1.dat", file.getPath());
            // Uploads finish on another thread, so the result is polled. Result 0 means the object
            // was stored.
            await("the upload", () -> unity.messages().contains("aliyun_upload:key=saves/r1.dat,result=0"));
            assertEquals("progress", new String(Files.readAllBytes(new File(folder, "game-bucket/saves/r1.dat").toPath())));

            // A local file that does not exist is expected to report result 5 for its key.
            activity.UpLoadFileBucket("game-bucket", "saves/none.dat", new File(tmp.getRoot(), "none").getPath());
            await("the failure", () -> unity.messages().contains("aliyun_upload:key=saves/none.dat,result=5"));

            // A second AliYunSDK instance is set up on its own for downloads; it sends its results
            // to Unity under aliyun_download.
            AliYunSDK aliyun = new AliYunSDK(activity);
            aliyun.InitAliYunByData("id", "secret", endpoint, "game-bucket");
            File target = new File(tmp.getRoot(), "back.dat");
            aliyun.DownloadFile("game-bucket", "saves/r1.dat", target.getPath(), true);
            await("the download", () -> unity.messages().contains("aliyun_download:key=saves/r1.dat,result=0"));
            assertEquals("progress", new String(Files.readAllBytes(target.toPath())));
            // A missing object and a target whose folder does not exist both give result 5. The
            // object is the same key in the unwritable case, so the check is on its second result
            // message.
            aliyun.DownloadFile("game-bucket", "saves/none.dat", target.getPath(), true);
            await("the failed download", () -> unity.messages().contains("aliyun_download:key=saves/none.dat,result=5"));
            aliyun.DownloadFile("game-bucket", "saves/r1.dat", new File(tmp.getRoot(), "no-dir/back.dat").getPath(), true);
            await("the unwritable download", () -> unity.messages().contains("aliyun_download:key=saves/r1.dat,result=5"));
        } finally {
            // The server is stopped in finally so its port is freed even when an await times out.
            server.stop(0);
        }
    }

    @Test
    public void brightnessIsSetForcedRecoveredAndReappliedOnFocus() {
        MainActivity activity = start(2048);
        // lp is the window's own attributes object; changing it and calling setAttributes stands
        // for brightness set from elsewhere.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        activity.BrightnessSetValue(0.3f);
        idle();
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0);

        lp.screenBrightness = 0.9f;
        activity.getWindow().setAttributes(lp);
        // A window that already has a brightness of its own keeps it: the plain setter leaves 0.9
        // in place.
        activity.BrightnessSetValue(0.3f);
        idle();
        assertEquals(0.9f, activity.getWindow().getAttributes().screenBrightness, 0);
        // The forced setter overrides the window's 0.9.
        activity.BrightnessSetValueForce(0.3f);
        idle();
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0);

        lp.screenBrightness = 0.9f;
        activity.getWindow().setAttributes(lp);
        // Regaining focus puts the last value set back, here 0.3, even though the window was
        // changed to 0.9. The call works without idling the looper.
        activity.onWindowFocusChanged(true);
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0);
        // Recover returns control to the system: BRIGHTNESS_OVERRIDE_NONE is a negative value that
        // means no override.
        activity.BrightnessRecover();
        idle();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.getWindow().getAttributes().screenBrightness, 0);
    }

    @Test
    public void recordVideoDialogRecordsBetweenStartAndStop() {
        MainActivity activity = start(2048);
        try (UnityMessages unity = new UnityMessages()) {
            activity.StartVideoRecord();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog's layout is a container whose child 1 is the button row; Start is its
            // first button and Stop its second.
            ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            buttons = (ViewGroup) buttons.getChildAt(1);
            Button start = (Button) buttons.getChildAt(0);
            Button stop = (Button) buttons.getChildAt(1);
            // Stop is off until recording starts, and Start turns off once pressed, so the two can
            // only be used in order.
            assertFalse(stop.isEnabled());
            start.performClick();
            assertFalse(start.isEnabled());
            stop.performClick();
            // Stopping sends the fixed recording path with result 0 and closes the dialog.
            assertEquals(List.of("record_video:result=0,path=/sdcard/myVideo.3gp"), unity.messages());
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void webViewDialogShowsThePageAndAnswersItsFileChooser() {
        MainActivity activity = start(2048);
        activity.StartWebView("https://example.com/notice");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The WebView is the first child of the dialog's content view.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/notice", shadowOf(web).getLastLoadedUrl());

        // One-element holder array, because the lambda can only write to a field of an effectively
        // final local.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> chosen[0] = uris;
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        // Returning true means the activity took over the chooser, and it then starts the picker
        // for a result.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, params));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picked uri is expected to come back to the page's callback as a one-element array.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertNotNull(chosen[0]);
        assertEquals(Uri.parse("content://media/1"), chosen[0][0]);
    }

    @Test
    public void logoutAndExitSendNothingAndExitFinishesTheGame() {
        MainActivity activity = start(2048);
        try (UnityMessages unity = new UnityMessages()) {
            activity.Logout();
            // Logout and Exit send Unity nothing; Exit finishes the activity.
            activity.Exit();
            assertTrue(activity.isFinishing());
            assertTrue(unity.messages().isEmpty());
        }
    }

    @Test
    public void exitDialogAsksAndCancelKeepsTheGame() {
        MainActivity activity = start(2048);
        activity.ShowExitView();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否退出遊戲", shadowOf(dialog).getMessage().toString());
        // The labels are swapped: the negative button carries the confirm text and the positive
        // one the cancel.
        assertEquals("確定", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // "確定" ends the process with System.exit, so only "取消" can be pressed here.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Cancel only closes the dialog; the activity keeps running.
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void webPagesOpenThroughGamaByType() {
        MainActivity activity = start(2048);
        activity.OpenWebPage(GamaOpenWebType.CUSTOM_URL, "https://example.com/faq");
        activity.OpenServicePage();
        activity.OpenAnnouncementPage();
        // Each web page call is logged with its type and URL. The service and announcement pages
        // pass an empty URL, so their log lines end in a space.
        assertEquals(List.of("openWebPage CUSTOM_URL https://example.com/faq", "openWebPage SERVICE ",
                "openWebPage ANNOUNCEMENT "), logs("GamaStandIn").stream()
                .filter(m -> m.startsWith("openWebPage")).collect(Collectors.toList()));
    }

    @Test
    public void shareImageGoesToTheChosenNetworkAndAnUnknownOneFails() {
        MainActivity activity = start(2048);
        // Network 2 is expected to share to LINE; 9 matches no network and gives a failure in the
        // share log.
        activity.shareImage("obj", "My base", "/sdcard/shot.jpg", 2, "uid1");
        activity.shareImage("obj", "My base", "/sdcard/shot.jpg", 9, "uid1");
        assertTrue(logs("GamaStandIn").contains("share to LINE: My base /sdcard/shot.jpg"));
        assertEquals(List.of("success", "failure"), logs("share"));
    }

    /** The device's memory answer, which Robolectric does not give (it returns null). */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // One MemoryInfo is returned whatever pids are asked for. The report is expected to
            // read USS from dalvikPrivateDirty, RSS from dalvikSharedDirty and PSS from dalvikPss.
            Debug.MemoryInfo memory = new Debug.MemoryInfo();
            memory.dalvikPrivateDirty = 1200;
            memory.dalvikSharedDirty = 300;
            memory.dalvikPss = 1500;
            return new Debug.MemoryInfo[]{memory};
        }
    }

    @Test
    @Config(shadows = MemoryShadow.class)
    public void debugMemoryReportsUntilStopped() throws Exception {
        MainActivity activity = start(2048);
        try (UnityMessages unity = new UnityMessages()) {
            activity.DebugMemory(true);
            await("a memory report", () -> !unity.messages().isEmpty());
            // The three values come from MemoryShadow above.
            assertEquals("memory:USS=1200,RSS=300,PSS=1500", unity.messages().get(0));
            activity.DebugMemory(false);
            int sent = unity.messages().size();
            // A tick already running at the cancel may still send one; a timer still going (one tick a
            // second) would send at least two more in this time.
            Thread.sleep(2500);
            assertTrue(unity.messages().toString(), unity.messages().size() <= sent + 1);
        }
    }

    @Test
    public void runningTrimLevelsAndLowMemoryReachUnity() {
        MainActivity activity = start(2048);
        // Login first, because the trim callbacks are checked for a logged-in game.
        activity.Login();
        idle();
        try (UnityMessages unity = new UnityMessages()) {
            activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
            activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
            activity.onLowMemory();
            // Only TRIM_MEMORY_RUNNING_LOW, which is level 10, is passed on; UI_HIDDEN sends
            // nothing; low memory sends its own message.
            assertEquals(List.of("onTrimMemory:level=10", "onLowMemory"), unity.messages());
        }
    }

    @Test
    public void deviceQueriesAnswerFromTheDevice() {
        // Set before start, so the activity reads the changed manufacturer.
        ShadowBuild.setManufacturer("Acme");
        MainActivity activity = start(2048);
        assertEquals("Acme", activity.GetManufacture());
        // 35 is the SDK level this test runs with, and the package is expected to be
        // com.prilevio.twsm.
        assertEquals(35, activity.GetAndroidVersion());
        assertEquals("com.prilevio.twsm", activity.GetPacketName());
        assertFalse(activity.IsNotch());
        // With no light sensor the device is taken for an emulator; adding one changes the answer.
        assertTrue(activity.IsSimulator());
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        assertFalse(activity.IsSimulator());

        String dcim = activity.MakePhotoDir();
        assertTrue(dcim, dcim.endsWith("/DCIM"));
        // The scan broadcast is the last one sent, and its data is the path as a file uri.
        activity.NotifyAlbum(dcim + "/a.jpg");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.parse("file://" + dcim + "/a.jpg"), scan.getData());
    }

    @Test
    public void pauseAndResumeArePassedThroughGamaToAppsFlyer() {
        MainActivity activity = start(2048);
        // Clears the logs from start so only the pause and resume calls are compared.
        ShadowLog.clear();
        Instrumentation instrumentation = new Instrumentation();
        // Instrumentation calls the lifecycle methods directly; they are expected to reach the
        // GamaAf log in order.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        assertEquals(List.of("onPause", "onResume"), logs("GamaAf"));
    }
}
