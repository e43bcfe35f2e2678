/*
 * Hosts the game activity in a Robolectric JVM and scripts it from standard input. Session.play
 * first registers the ! handlers, gives the device an external sdcard directory and 4 GB of total
 * RAM, and starts MainActivity through setup(). It then loops over input lines: ARG splits each
 * line into words, and the first word picks either a device handler or a public MainActivity
 * method, which is called by reflection with converted arguments. The ProcessMemory shadow,
 * installed through @Config, answers process-memory queries from the JVM heap. After every line,
 * idle() drains the main looper, so callbacks posted by that line run before the next one is read.
 */
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Debug;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.brimemex.smdl.MainActivity;
import com.prilevio.plat.support.Video.VideoPart;
import com.prilevio.sdk.out.GamaImpl;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Unity's part for the game activity: starts MainActivity on a device with 4 GB of RAM, then
 * reads calls from standard input, one a line: a public method of the activity and its arguments,
 * separated by spaces ('single quotes' hold an argument with spaces). Each call's return value is
 * printed as "METHOD -> value"; the Unity messages come out through the UnityPlayer stand-in.
 * Lines starting with ! do the device's part (see devicePart); lines starting with # are comments.
 */
public class GameHost {

    /**
     * Failure traces go to standard error, and the exit code is 0 only for a session without
     * failures.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * One ! handler: it receives the words after its name and may throw; play prints the exception
     * and goes on to the next line.
     */
    interface DevicePart {
        void run(String[] args) throws Exception;
    }

    /**
     * The device's part of memory reports: Robolectric's ActivityManager knows no process memory, so
     * this one reports the host JVM's used heap, in kB, as the process's.
     */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // There is one entry per pid asked for, and all hold the same figure, the heap in use
            // now; e.g. 300 MB total minus 100 MB free gives 204800 kB.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            int usedKb = (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024);
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // Only dalvikPss and dalvikPrivateDirty are set, and every other MemoryInfo field
                // keeps its default.
                infos[i].dalvikPss = usedKb;
                infos[i].dalvikPrivateDirty = usedKb;
            }
            return infos;
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = ProcessMemory.class)
    public static class Session {
        /**
         * These are the intent extra keys of the request-permissions action: the names are read
         * from the started intent, and both keys go back in the result.
         */
        private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
        /**
         * An argument is either a single-quoted run with no quote inside, captured without its
         * quotes by group 1, or a run of non-space characters in group 2; e.g. "a 'b c' d" gives
         * a, b c, d.
         */
        private static final Pattern ARG = Pattern.compile("'([^']*)'|(\\S+)");
        /**
         * Insertion-ordered map from ! name to handler, filled once by deviceParts() before the
         * input loop starts.
         */
        private final Map<String, DevicePart> deviceParts = new LinkedHashMap<>();
        /**
         * Set in play once setup() has run; the handlers and call() all act on this instance.
         */
        private MainActivity activity;

        /** The ! lines: each name with what the device does for it. */
        private void deviceParts() {
            // !permission grant|deny|never: answers the last permission request (never: denied, don't ask again)
            deviceParts.put("permission", a -> {
                // Takes the oldest unanswered start-for-result with the permission action and
                // drops other actions queued before it; when none is left, IllegalStateException
                // is thrown and play prints it.
                Intent request = nextStarted("android.content.pm.action.REQUEST_PERMISSIONS");
                String[] permissions = request.getStringArrayExtra(NAMES);
                // results starts as all zeros, which equals PERMISSION_GRANTED, so grant only has
                // to grant each permission on the application, while the other words write
                // PERMISSION_DENIED.
                int[] results = new int[permissions.length];
                for (int i = 0; i < results.length; i++) {
                    // Any word other than grant denies. deny sets the rationale flag to true, and
                    // never, or any other word, sets it to false.
                    if (a[0].equals("grant")) {
                        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions[i]);
                    } else {
                        results[i] = PackageManager.PERMISSION_DENIED;
                        shadowOf(activity.getPackageManager())
                                .setShouldShowRequestPermissionRationale(permissions[i], a[0].equals("deny"));
                    }
                }
                // The result intent pairs names and codes by index, the form in which the
                // request-permissions action answers.
                shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                        new Intent().putExtra(NAMES, permissions).putExtra(RESULTS, results));
            });
            // !camera ok|cancel: the camera app answers the last photo or video request
            deviceParts.put("camera", a -> {
                // Both capture actions match, so whichever camera request is pending gets
                // answered.
                Intent started = nextStarted(MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.ACTION_VIDEO_CAPTURE);
                Intent data = new Intent();
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction())) {
                    // A photo answer carries a 320x240 bitmap in the "data" extra, which is the
                    // extra PhoneCamera reads the photo from.
                    data.putExtra("data", Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
                } else {
                    // A video answer points through a file Uri to a temporary file of 4096 zero
                    // bytes; the file is created even when the answer is cancel.
                    File video = File.createTempFile("camera", ".mp4");
                    Files.write(video.toPath(), new byte[4096]);
                    data.setData(Uri.fromFile(video));
                }
                // Any word other than ok gives RESULT_CANCELED, but the data intent is delivered
                // either way.
                shadowOf(activity).receiveResult(started,
                        a[0].equals("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
            });
            // !battery LEVEL [SCALE]: the battery reports its charge
            deviceParts.put("battery", a -> activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra("level", Integer.parseInt(a[0]))
                    .putExtra("scale", a.length > 1 ? Integer.parseInt(a[1]) : 100)));
            // !alarms SECONDS: the player leaves the game for SECONDS; the alarms due by then fire and
            // each notification shown is printed
            deviceParts.put("alarms", a -> {
                // The process is marked cached while the alarms fire, so AndroidTool.isForeground
                // sees the game in the background; it is marked foreground again afterwards.
                ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                setImportance(am, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
                ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
                // The horizon is wall-clock now plus SECONDS; e.g. !alarms 3600 fires, earliest
                // first, every alarm due within the next hour, including alarms already overdue.
                long until = System.currentTimeMillis() + Long.parseLong(a[0]) * 1000;
                NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                ShadowAlarmManager.ScheduledAlarm next;
                // The loop ends once no alarm is left or the earliest one lies past the horizon.
                while ((next = alarms.peekNextScheduledAlarm()) != null && next.getTriggerAtMs() <= until) {
                    // The snapshot taken before each alarm lets only the notifications that alarm
                    // added be printed; notifications already in the snapshot are skipped.
                    List<Notification> before = shadowOf(nm).getAllNotifications();
                    alarms.fireAlarm(next);
                    // Lets the work that the alarm's receiver posted run before the notification
                    // lists are compared.
                    idle();
                    for (Notification n : shadowOf(nm).getAllNotifications()) {
                        if (!before.contains(n)) {
                            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                        }
                    }
                }
                // If the loop throws, this line is not reached and the process stays marked
                // cached.
                setImportance(am, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
            });
            // !back: the player presses the back key
            deviceParts.put("back", a -> activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            // !product ID PRICE: the store's catalogue (the Gama stand-in's) gets a product
            deviceParts.put("product", a -> GamaImpl.putProduct(a[0], a[1]));
            // !video open|category N|pick N|drag DX DY|doubletap|rotate|pause|resume|close: the platform's video
            // screen, started for result, and the floating player made from its result (see VideoPart)
            deviceParts.put("video", a -> VideoPart.run(activity, a));
        }

        @Test
        public void play() throws Exception {
            // Handlers are registered first because the input loop looks them up by name.
            deviceParts();
            Application app = RuntimeEnvironment.getApplication();
            // The external directory and the RAM figure are set before the activity is built, so
            // its start-up already sees them.
            ShadowEnvironment.addExternalDir("sdcard");
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            // 4096 × 1024 × 1024 = 4294967296 bytes; the long literal keeps the product from
            // overflowing int, which would give 0.
            memory.totalMem = 4096L * 1024 * 1024;
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
            // setup() runs create, start and resume before the first command is read.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
            // Runs what start-up posted to the main looper.
            idle();

            // Input is read as UTF-8, and the end of the stream ends the session.
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                // Blank lines and # comments are neither echoed nor run.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // Each line is echoed before it runs, so every printed result follows the command
                // that produced it.
                System.out.println("> " + line);
                List<String> words = new ArrayList<>();
                // The ! is stripped before splitting, so in both kinds of line the first word is
                // the name.
                Matcher m = ARG.matcher(line.startsWith("!") ? line.substring(1) : line);
                while (m.find()) {
                    words.add(m.group(1) != null ? m.group(1) : m.group(2));
                }
                // A trimmed, non-empty line always yields at least one word, except a line of only
                // !, which yields none; remove(0) then throws outside the try and ends play.
                String name = words.remove(0);
                String[] args = words.toArray(new String[0]);
                try {
                    if (line.startsWith("!")) {
                        // For an unknown ! name, get returns null, and the resulting
                        // NullPointerException is printed as failed like any other error.
                        deviceParts.get(name).run(args);
                    } else {
                        call(name, args);
                    }
                } catch (InvocationTargetException e) {
                    // Reflection wraps what the called method threw, so its cause is printed with
                    // a stack trace; other errors, such as bad numbers or unknown names, print
                    // only the message line.
                    System.out.println("failed: " + e.getCause());
                    e.getCause().printStackTrace();
                } catch (Exception e) {
                    System.out.println("failed: " + e);
                }
                // Idles even after a failure, so work started before the failure still drains.
                idle();
            }
        }

        private void call(String name, String[] args) throws Exception {
            // getMethods includes inherited public methods such as Activity's own. The first
            // method whose name and argument count match wins, in the order reflection returns
            // them, so overloads with equal counts are not told apart by type.
            for (Method method : MainActivity.class.getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (!method.getName().equals(name) || types.length != args.length) {
                    continue;
                }
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    // A word that does not parse for its parameter type throws
                    // NumberFormatException or IllegalArgumentException, which play reports as
                    // failed.
                    values[i] = convert(types[i], args[i]);
                }
                Object result = method.invoke(activity, values);
                // void methods print nothing, and other methods print even a null result, as "->
                // null".
                if (method.getReturnType() != void.class) {
                    System.out.println(name + " -> " + result);
                }
                return;
            }
            throw new NoSuchMethodException(name + " with " + args.length + " arguments");
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private static Object convert(Class<?> type, String text) {
            // Only int, long, float, boolean, enum and String-compatible parameters are converted;
            // any other type gets the raw String, and invoke throws on the mismatch. For boolean,
            // every word except true in any case gives false.
            if (type == int.class) return Integer.parseInt(text);
            if (type == long.class) return Long.parseLong(text);
            if (type == float.class) return Float.parseFloat(text);
            if (type == boolean.class) return Boolean.parseBoolean(text);
            if (type.isEnum()) return Enum.valueOf((Class<Enum>) type, text);
            return text;
        }

        /** The next activity started for a result with one of these actions; others before it are dropped. */
        private Intent nextStarted(String... actions) {
            ShadowActivity.IntentForResult started;
            // Each call takes one entry off the shadow's queue, so non-matching starts are lost
            // for later lookups.
            while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                if (Arrays.asList(actions).contains(started.intent.getAction())) {
                    return started.intent;
                }
            }
            // This is also thrown when an earlier answer has already taken the matching start.
            throw new IllegalStateException("nothing was asked for");
        }

        private void setImportance(ActivityManager am, int importance) {
            // The only process listed is this one, under the current pid, which is the pid that
            // AndroidTool.isForeground looks for.
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                    activity.getPackageName(), android.os.Process.myPid(), null);
            process.importance = importance;
            shadowOf(am).setProcesses(new ArrayList<>(Collections.singletonList(process)));
        }

        /** Runs the main looper, giving background work (uploads, DFGA) a moment to answer first. */
        private static void idle() throws InterruptedException {
            // Idling on both sides of a 150 ms sleep lets background threads post their answers,
            // which the second idle then runs; work that takes longer than 150 ms waits for a
            // later idle.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
