/*
 * Runs one HTTP download from the command line. main requires at least id, url and target path and
 * passes all arguments, newline-joined, through a system property into the Robolectric-run
 * Session. It exits 0 only if the run had no failures. Session rebuilds the optional fields and
 * calls run() on the downloader directly on the current thread, so the call returns only when the
 * download has finished or failed.
 */
import com.garmeto.httpdownloader.HttpDownloader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays Unity's part for the downloader: creates an HttpDownloader from its arguments and runs it;
 * the notifications come out through the UnityPlayer stand-in.
 * Arguments: id url targetPath [md5] [maxSpeedBytesPerSecond] [override]
 */
public class DownloaderHost {

    public static void main(String[] args) {
        if (args.length < 3) {
            System.err.println("usage: DownloaderHost id url targetPath [md5] [maxSpeed] [override]");
            System.exit(2);
        }
        System.setProperty("downloader.args", String.join("\n", args));
        Result result = JUnitCore.runClasses(Session.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        @Test
        public void download() {
            String[] a = System.getProperty("downloader.args").split("\n");
            // An empty md5 argument counts as absent, so "" can be given in order to reach
            // maxSpeed without a checksum; the check flag below follows md5 != null.
            String md5 = a.length > 3 && !a[3].isEmpty() ? a[3] : null;
            // maxSpeed is 0 when omitted, and override is true only when a sixth argument equals
            // true, ignoring case.
            float maxSpeed = a.length > 4 ? Float.parseFloat(a[4]) : 0;
            boolean override = a.length > 5 && Boolean.parseBoolean(a[5]);
            new HttpDownloader(Long.parseLong(a[0]), a[1], a[2], "GET", null, 5000, 60_000,
                    maxSpeed, 64 * 1024, override, true, md5 != null, md5).run();
        }
    }
}
