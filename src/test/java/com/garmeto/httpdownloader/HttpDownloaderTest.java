/*
 * Tests HttpDownloader against a local HttpServer that serves a fixed 100000-byte body in several
 * ways: with Range support, chunked, ignoring Range, and never answering. Each test builds a
 * downloader through the downloader helper, calls run on the test thread, then checks IsSuccess,
 * the target file, the _HpTemp cache file next to it, and the messages UnityMessages captured. The
 * /file handler records every Range header it gets, so the tests can check which requests resumed
 * and which sent nothing. The server and message capture are created fresh in setUp and closed in
 * tearDown.
 */
package com.garmeto.httpdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.UnityMessages;

@RunWith(RobolectricTestRunner.class)
public class HttpDownloaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled in setUp with i * 31 + 7 cut to a byte, so the content does not repeat often, and
     * bytes in the wrong place change both the file and its MD5.
     */
    private final byte[] body = new byte[100_000];
    /**
     * Only the /file handler writes here; a request with no Range is recorded as the string null.
     */
    private final List<String> ranges = new ArrayList<>();
    private HttpServer server;
    private UnityMessages unity;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31 + 7);
        }
        // Port 0 picks a free port on loopback; url() reads the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Keeps only the digits of the header: bytes=40000- gives 40000. The reply is then 206
            // with the remaining 60000 bytes.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            exchange.getResponseBody().write(body, from, body.length - from);
            exchange.close();
        });
        // Never sends a response, so the downloader has to give up on its own.
        server.createContext("/silent", exchange -> { });
        // Length 0 makes the reply chunked, with no Content-Length; /norange ignores Range.
        for (String path : new String[]{"/chunked", "/norange"}) {
            server.createContext(path, exchange -> {
                // For /norange the full length is given and any Range header is ignored, so a
                // resume gets a whole 200 reply from byte 0.
                exchange.sendResponseHeaders(200, path.equals("/chunked") ? 0 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        server.start();
        unity = new UnityMessages();
    }

    @After
    public void tearDown() {
        unity.close();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private HttpDownloader downloader(String url, File target, String md5, boolean override) {
        // The 0 here is the speed limit; the limit test passes 50_000 in its place. The MD5 check
        // is on only when a digest is given.
        return new HttpDownloader(3, url, target.getPath(), "GET", null, 2000, 10_000,
                0, 8192, override, true, md5 != null, md5);
    }

    /**
     * Lower-case hex of the MD5, two digits per byte, to compare with what the downloader
     * computes.
     */
    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Test
    public void downloadsWholeFileAndNotifiesInOrder() throws Exception {
        File target = new File(folder.getRoot(), "data.bin");
        HttpDownloader loader = downloader(url("/file"), target, md5(body), false);
        loader.run();

        assertTrue(loader.IsSuccess());
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        List<String> messages = unity.messages();
        // The expected order is response code, content length, a progress at 0, progress up to the
        // total, then finish.
        assertEquals("httpdownload_responsecode:id=3,code=200", messages.get(0));
        assertEquals("httpdownload_contentlength:id=3,length=100000", messages.get(1));
        assertEquals("httpdownload_progress:id=3,downloaded=0,total=100000", messages.get(2));
        assertEquals("httpdownload_progress:id=3,downloaded=100000,total=100000", messages.get(messages.size() - 2));
        assertEquals("httpdownload_finish:id=3,success=true", messages.get(messages.size() - 1));
    }

    @Test
    public void resumesFromCacheWithRangeHeaderAndStartsOverWhenTheServerIgnoresIt() throws Exception {
        for (String path : new String[]{"/file", "/norange"}) {
            File target = new File(folder.getRoot(), path.substring(1) + ".bin");
            // Seeds the cache with the first 40000 bytes, as if an earlier run had stopped there.
            Files.write(new File(target.getPath() + "_HpTemp").toPath(), Arrays.copyOf(body, 40_000));
            HttpDownloader loader = downloader(url(path), target, md5(body), false);
            loader.run();

            assertTrue(path, loader.IsSuccess());
            assertArrayEquals(path, body, Files.readAllBytes(target.toPath()));
        }
        // Only /file records headers, so the one entry shows the resume asked from byte 40000.
        // /norange returned the whole body and the result still matched the MD5.
        assertEquals(Arrays.asList("bytes=40000-"), ranges);
        assertTrue(unity.messages().contains("httpdownload_contentlength:id=3,length=100000"));
    }

    @Test
    public void chunkedReplyDownloadsWholeAndACanceledOneStaysInTheCache() throws Exception {
        File target = new File(folder.getRoot(), "data.bin");
        HttpDownloader loader = downloader(url("/chunked"), target, null, false);
        loader.run();
        assertTrue(loader.IsSuccess());
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));

        File other = new File(folder.getRoot(), "other.bin");
        HttpDownloader canceled = downloader(url("/chunked"), other, null, false);
        // Canceling before run still lets the first part be written. The chunked reply has no
        // length, and the part is left in the cache, not in the target.
        canceled.Cancel();
        canceled.run();
        assertFalse(canceled.IsSuccess());
        assertFalse(other.exists());
        assertTrue(new File(other.getPath() + "_HpTemp").length() < body.length);
    }

    @Test
    public void cancelKeepsTheCacheAndTheSpeedLimitSlowsTheResume() throws Exception {
        File target = new File(folder.getRoot(), "data.bin");
        HttpDownloader canceled = downloader(url("/file"), target, null, false);
        canceled.Cancel();
        canceled.run();
        assertFalse(canceled.IsSuccess());
        long cached = new File(target.getPath() + "_HpTemp").length();
        // The canceled run leaves a partial cache, which the limited run below resumes from.
        assertTrue(cached > 0 && cached < body.length);

        HttpDownloader limited = new HttpDownloader(3, url("/file"), target.getPath(), "GET", null, 2000, 10_000,
                50_000, 8192, false, true, true, md5(body));
        long start = System.currentTimeMillis();
        limited.run();
        // At 50_000 the rest of the body cannot arrive in under a second, so the elapsed time
        // shows the limit is applied.
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertTrue(limited.IsSuccess());
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void md5MismatchDeletesCacheAndFails() {
        File target = new File(folder.getRoot(), "data.bin");
        // A digest that is not the body's: the download completes, then the check fails with error
        // 2, and both the target and the cache are deleted.
        HttpDownloader loader = downloader(url("/file"), target, "00000000000000000000000000000000", false);
        loader.run();

        assertFalse(loader.IsSuccess());
        assertFalse(target.exists());
        assertFalse(new File(target.getPath() + "_HpTemp").exists());
        List<String> messages = unity.messages();
        assertTrue(messages.get(messages.size() - 2).startsWith("httpdownload_error:id=3,error=2,msg=md5 check fail"));
        assertEquals("httpdownload_finish:id=3,success=false", messages.get(messages.size() - 1));
    }

    @Test
    public void existingTargetWithoutOverrideSendsNoRequest() throws Exception {
        File target = folder.newFile("data.bin");
        // A target that already exists without override stops before any request: no Range is
        // recorded and only the error and finish are sent.
        downloader(url("/file"), target, null, false).run();

        assertTrue(ranges.isEmpty());
        assertEquals(Arrays.asList("httpdownload_error:id=3,error=2,msg=target file exists !!",
                "httpdownload_finish:id=3,success=false"), unity.messages());
    }

    @Test
    public void reportsErrorCodes() {
        File target = new File(folder.getRoot(), "data.bin");
        // An unknown scheme and a file URL both give error 5. A host under the reserved .invalid
        // name cannot resolve and gives 7. The silent server gives 14.
        downloader("htp://127.0.0.1/file", target, null, false).run();
        downloader("file://" + folder.getRoot() + "/x", target, null, false).run();
        downloader("http://nosuchhost.invalid/file", target, null, false).run();
        downloader(url("/silent"), target, null, false).run();

        List<String> errors = new ArrayList<>();
        for (String message : unity.messages()) {
            if (message.startsWith("httpdownload_error:")) {
                // Only the part before ,msg= is compared, since the message text comes from the
                // underlying exception.
                errors.add(message.substring(0, message.indexOf(",msg=")));
            }
        }
        assertEquals(Arrays.asList("httpdownload_error:id=3,error=5", "httpdownload_error:id=3,error=5",
                "httpdownload_error:id=3,error=7", "httpdownload_error:id=3,error=14"), errors);
    }
}
