/*
 * Downloads one HTTP or HTTPS URL to a local file on the thread that calls run. It resumes from a
 * cache file at the target path plus a suffix, and moves that cache onto the target only after the
 * transfer ends and an optional MD5 check passes. run takes a process-wide hold on the cache path.
 * runSafe then opens the connection, asks for the missing range and loops over one ByteBuffer,
 * appending each chunk to the cache, reporting progress, checking the deadline and cancel flag,
 * and sleeping to respect the speed cap. Results go out only through HttpDownloadManager
 * notifications keyed by the downloader id, and each call to run ends with a finish notification.
 */
package com.garmeto.httpdownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.security.MessageDigest;
import java.security.cert.CertPathValidatorException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * Each instance holds one request's settings together with its progress counters, so an instance
 * describes a single download.
 */
public class HttpDownloader implements Runnable {

    // ================================= 通用配置 ===============================
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Used for both the connect timeout and the per-read timeout, in milliseconds; the constructor
     * replaces this default.
     */
    private int mReadTimeoutMsec = 3000;               // 连接及读取超时
    /**
     * Deadline for the whole transfer, counted from just before the response is requested; zero or
     * below disables it.
     */
    private int downloadTimeoutMsec = 10*1000;                

    private String mUrl;                    // 下载url
    private String mPath;                   // 存储路径
    private Map<String, String> mHeaders;   // http headers
    private String mRequestMethod;          // http request method


    /**
     * Sent with every notification so HttpDownloadManager can tell downloaders apart.
     */
    private long mDownloaderId;
    // ================================= 文件下载上报相关 ===============================
    private boolean mNotifyDownload;    // 是否需要回调下载进度
    private boolean mOverride;          // 是否重写已存在的目标文件
    /**
     * Codes sent with NotifyError; each specialised callback below picks one, and plain
     * errorCallback(String) sends kWebErrorUnknown.
     */
    private static final int kWebErrorUnsupportedProtocol = 4;
    private static final int kWebErrorMalformattedUrl = 5;
    private static final int kWebErrorCannotResolveHost = 7;
    private static final int kWebErrorUnknown = 2;
    private static final int kWebErrorReadError = 12;
    private static final int  kWebErrorTimeout = 14;
    private static final int  kWebErrorSSLCannotConnect = 16;
    private static final int  kWebErrorAborted = 17;
    private static final int  kWebErrorSSLCertificateError = 23;
    private static final int  kWebErrorSSLCACertError = 25;
    // ================================= 流量控制相关 =========================
    private float mMaxReadSpeed;            // 最大下载速度, 单位B/s
    /**
     * Upper bound in bytes for the single read buffer allocated per run.
     */
    private int mMaxBufferSize;
    /**
     * Wall-clock milliseconds set just before the response is requested; -1 until then.
     */
    private long mStartTime = -1;
    /**
     * Bytes already in the cache when this run began, reset to 0 if the server ignores Range.
     */
    private long mStartLength = -1;
    /**
     * Full file size including cached bytes, or -1 while unknown.
     */
    private long mContentLength = -1;
    /**
     * Bytes now in the cache file, cached ones included; it grows by each read.
     */
    private long mDownloadedLength = -1;
    /**
     * With 0.1, a new reading of 1000 B/s moves a current value of 500 to 550.
     */
    private static final float mAlpha = 0.1f;        // 速度权重系数
    /**
     * Smoothed speed in B/s, changed only by RefreshSpeedAndReturnWaitTime; from the starting -1,
     * the first update gives 0.1 times the measured speed minus 0.9.
     */
    private float mCurrentSpeed = -1;
    /**
     * Volatile because Cancel is called from other threads while the read loop polls the flag once
     * per chunk.
     */
    private volatile boolean IsCanceled = false;
    private boolean IsFinished = false;
    private boolean IsSuccess = false;

    /**
     * Shared by all instances; a key is present while some run owns that cache path, and only the
     * key matters, not the stored value.
     */
    private static volatile Map<String, Integer> mLoaderMap = new ConcurrentHashMap<String, Integer>();
    // ================================= MD5校验相关 ===============================
    private boolean mCheckMD5;
    /**
     * Expected digest; when passed empty or null it may be filled from the file name by
     * updateMD5Value.
     */
    private String mMD5;

    /**
     * http下载器构造函数
     *
     * @param url           下载url
     * @param path          文件存储路径
     * @param headers       请求headers
     * @param maxSpeed      限制下载速度
     */
    public HttpDownloader(long id, String url, String path, String method,
                          Map<String, String> headers, int readtimeout, int downloadtimeout,
                          float maxSpeed, int maxsize,
                          boolean override, boolean notify, boolean checkmd5,
                          String md5) {
        mDownloaderId = id;
        mUrl = url;
        mPath = path;
        mHeaders = headers;
        mRequestMethod = method;
        mReadTimeoutMsec = readtimeout;
        downloadTimeoutMsec = downloadtimeout;
        mMaxReadSpeed = maxSpeed;
        mMaxBufferSize = maxsize;
        mOverride = override;
        mNotifyDownload = notify;
        // 校验md5文件重命名
        mCheckMD5 = checkmd5;
        mMD5 = md5;
        // Runs last because it reads mCheckMD5, mMD5 and mPath assigned above.
        updateMD5Value();
    }

    /**
     * 未指定md5时, 取下载文件名最后一个'.'之前的部分作为md5值,
     * 比如 3e236c31f0bb7f6018938f11eed7451e.png
     */
    private void updateMD5Value() {
        if (!mCheckMD5) {
            return;
        }

        if (null != mMD5 && mMD5.length() > 0) {
            return;
        }

        File f = new File(mPath.trim());
        String filename = f.getName();
        if (null != filename && filename.length() > 0) {
            // Only the part before the last dot is kept, so a.b.png gives a.b; with no dot mMD5
            // stays as passed.
            int pos = filename.lastIndexOf('.');
            if (pos < 0) {
                return;
            }
            mMD5 = filename.substring(0, pos);
        }
    }

    /**
     * 重写run方法，下载起来! 该方法一般是在新的线程中启动调用，切记!!!
     */
    public void run() {
        try {
            String pathTmp = GetCacheFilePath();

            // The map is static and keyed by cache path, so any two downloaders aiming at the same
            // target share one key. A second run for a busy path is rejected instead of appending
            // to the same cache file; putIfAbsent checks and takes the key in one step.
            if(mLoaderMap.putIfAbsent(pathTmp, 1) != null) {
			    // The rejected run only reports an error and waits a second; it never touches the
			    // cache or the owning run's key, and the outer finally still sends a finish
			    // notification.
			    errorCallback("target file loading !!");
                Thread.sleep(1000);
			} else {
                try {
                    runSafe();
                } catch (Exception e) {
                    errorCallback(e.toString());
                } finally {
                    // Released in finally so a failing runSafe still frees the path for the next
                    // downloader.
                    mLoaderMap.remove(pathTmp);
                }
            }
        } catch (Exception e) {
            errorCallback(e.toString());
        } finally {
            // Set before the finish notification so a listener that checks IsFinished already sees
            // true.
            IsFinished = true;
            finishCallback(IsSuccess());
        }
    }

    /**
     * 下载任务主体逻辑
     */
    private void runSafe()
            throws InterruptedException,
            ProtocolException {

        // Checked before any network work; with override on, an existing target is replaced only
        // after a successful download.
        if (!mOverride && IsTargetFileExists()) {
            errorCallback("target file exists !!");
            return;
        }

        URL url = null;
        HttpURLConnection httpConn = null;
        try {
            url = new URL(mUrl);
            // openConnection does not contact the server; the request is sent later by
            // getResponseCode.
            URLConnection urlConn = url.openConnection();
            // Non-HTTP schemes open other connection types and are rejected here.
            if (!(urlConn instanceof HttpURLConnection)) {
                malformattedUrlCallback("only http url is supported !!");
                return;
            }

            httpConn = (HttpURLConnection) urlConn;
            httpConn.setConnectTimeout(mReadTimeoutMsec);
            httpConn.setReadTimeout(mReadTimeoutMsec);

            if (httpConn instanceof HttpsURLConnection) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) httpConn;
                SSLSocketFactory factory = CustomSSLSocketFactory.getSSLSocketFactory(null);
                // A null factory leaves the platform default SSL socket factory in place.
                if (null != factory) {
                    httpsConn.setSSLSocketFactory(factory);
                }
            }
        } catch (MalformedURLException e) {
            malformattedUrlCallback(e.toString());
            return;
        } catch (IOException e) {
            errorCallback(e.toString());
            return;
        }

        try {
            httpConn.setRequestMethod(mRequestMethod);
            // Redirects are not followed, so a 3xx code reaches responseCodeCallback as is.
            httpConn.setInstanceFollowRedirects(false);
        } catch (ProtocolException e) {
            badProtocolCallback(e.toString());
            return;
        }

        // 设置自定义请求头
        if (null != mHeaders) {
            for (Map.Entry<String, String> en : mHeaders.entrySet()) {
                httpConn.addRequestProperty(en.getKey(), en.getValue());
            }

            if (HttpDownloadLogger.LOG_VERBOSE) {
                HttpDownloadLogger.Log(HttpDownloadLogger.VERBOSE, String.format("UnityWebRequest: headers=%s", mHeaders.toString()));
            }
        }

        // 断点续传
        long startLength = mDownloadedLength = GetDownloadedFileLenght();
        if (startLength > 0) {
            // For 4000 cached bytes the header is bytes=4000-, asking for the rest of the file.
            httpConn.addRequestProperty("Range", "bytes=" + startLength + "-");
        }

        // Set before the response is requested, so the deadline and the average speed include
        // connection time.
        mStartTime = System.currentTimeMillis();
        mStartLength = startLength;

        //
        // get response
        //
        try {
            // getResponseCode sends the request and waits for the status line, which is why
            // network errors are caught here.
            responseCodeCallback(httpConn.getResponseCode());
            // A server that ignores Range answers 200 with the whole body, so the cache starts over.
            if (startLength > 0 && httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                new File(GetCacheFilePath()).delete();
                startLength = mStartLength = mDownloadedLength = 0;
            }
        } catch (UnknownHostException e) {
            unknownHostCallback(e.toString());
            return;
        } catch (SSLException e) {
            sslCannotConnectCallback(e);
            return;
        } catch (SocketTimeoutException ste) {
            // A connect or read timeout here carries the same code as the overall deadline.
            errorCallback(mDownloaderId, kWebErrorTimeout, ste.toString());
            return;
        } catch (IOException e) {
            errorCallback(e.toString());
            return;
        }

        // When resuming, Content-Length covers only the requested range, so the cached length is
        // added back to get the full size. For example, 4000 bytes cached plus 6000 returned gives
        // 10000. An unknown length (-1, as in a chunked reply) stays -1.
        mContentLength = httpConn.getContentLength();
        if (mContentLength >= 0) {
            mContentLength += startLength;
        }
        // Sent even when the length is -1.
        contentLengthCallback(mContentLength);

        // 初始化下载量回调
        downloadCallback(mStartLength, mContentLength);

        // The buffer size is the smaller of the total length and mMaxBufferSize; an unknown or zero
        // length takes mMaxBufferSize. The result is never above mMaxBufferSize, so the cast to int
        // keeps its value.
        int bufferSize = (int) (mContentLength > 0 && mContentLength < mMaxBufferSize ? mContentLength : mMaxBufferSize);
        // One buffer is reused for every read in this run.
        ByteBuffer buf = ByteBuffer.allocate(bufferSize);

        InputStream httpIS = null;
        try {
            // For status codes of 400 and above HttpURLConnection throws here, and the IOException
            // handler reports it as a read error.
            httpIS = httpConn.getInputStream();
            if (null == httpIS) {
                errorCallback("http get input steam is null !!");
                return;
            }

            ReadableByteChannel rbc = Channels.newChannel(httpIS);

            int readRet = 0;
            // Each cycle runs from just before a read until after its write and callbacks, so
            // throttling counts the whole cycle's time.
            mCycleStartTime = System.nanoTime();
            // 文件下载进度的报告频率0.5秒一次
            long last = System.currentTimeMillis();
            // The first read happens before the cache is opened, so a failure here creates no new
            // cache file.
            readRet = rbc.read(buf);
            // Opens the cache in append mode so new bytes follow those already cached.
            BeginWriteToFile();
            while (true) {
                // read完成
                if (-1 == readRet) {
                    // A final report with the exact total is sent on end of stream, whatever the
                    // 500 ms spacing.
                    downloadCallback(mDownloadedLength, mContentLength);
                    // Passing true runs the MD5 check and the move to the target; IsSuccess is set
                    // only if both go through.
                    EndWriteToFile(true);
                    rbc.close();
                    if (HttpDownloadLogger.LOG_VERBOSE) {
                        HttpDownloadLogger.Log(HttpDownloadLogger.VERBOSE, "AndroidHttpDownloader:  downloaded");
                    }
                    break;
                }

                // 已下载长度
                mDownloadedLength += readRet;

                // The read data always starts at the buffer's first byte because buf is cleared
                // after every cycle.
                WriteToFile(buf, readRet);
                if (System.currentTimeMillis() - last > 500) {
                    downloadCallback(mDownloadedLength, mContentLength);
                    last = System.currentTimeMillis();
                }

                // Checked after the chunk is written, so the last read's bytes are kept on disk
                // for a resume.
                if (hasTimedOut() || IsCanceled()) {
                    rbc.close();
                    // If every byte of a known length has already arrived, the cache is still
                    // verified and moved to the target, and no error is sent. Otherwise it stays on
                    // disk for a later resume.
                    boolean OK = mContentLength >= 0 && mDownloadedLength >= mContentLength;
                    EndWriteToFile(OK);
                    if (!IsSuccess()) {
                        // Cancel takes priority over the deadline when both hold.
                        if (IsCanceled()) {
                            errorCallback(mDownloaderId, kWebErrorAborted, "WebRequest aborted.");
                        } else {
                            errorCallback(mDownloaderId, kWebErrorTimeout, "WebRequest timed out.");
                        }
                    }
                    return;
                }

                // Resets the position to 0 so the next read fills the buffer from its start; these
                // bytes were already written.
                buf.clear();

                // 控制下载速度
                long costTime = System.nanoTime() - mCycleStartTime;
                // The wait is in nanoseconds, computed from this cycle's bytes and duration.
                long sleepTime = RefreshSpeedAndReturnWaitTime(
                        readRet,
                        costTime);

                // Waits of 100 microseconds or less are skipped.
                if (sleepTime > 1e5) {
                    if (HttpDownloadLogger.LOG_VERBOSE) {
                        HttpDownloadLogger.Log(HttpDownloadLogger.VERBOSE, String.format("AndroidHttpDownloader: to limit speed , download from %s will sleep for %d ms", url, sleepTime));
                    }
                    // Splits nanoseconds into milliseconds plus a 0 to 999999 nanosecond rest:
                    // 2,500,000 ns sleeps 2 ms and 500000 ns.
                    Thread.sleep(sleepTime / 1000000, (int) (sleepTime - 1000000 * (sleepTime / 1000000)));
                }

                // Restarted after the sleep so the sleep itself is not counted in the next cycle's
                // speed.
                mCycleStartTime = System.nanoTime();
                readRet = rbc.read(buf);

            }
        } catch (UnknownHostException e) {
            unknownHostCallback(e.toString());
        } catch (SSLException e) {
            sslCannotConnectCallback(e);
        } catch (SocketTimeoutException ste) {
            errorCallback(mDownloaderId, kWebErrorTimeout, ste.toString());
        } catch (IOException e) {
            // Other I/O failures during the transfer carry the read-error code.
            errorCallback(mDownloaderId, kWebErrorReadError, e.toString());
        } catch (Exception e) {
            // Any other exception, including an interrupt during Thread.sleep, is reported with
            // the unknown code.
            errorCallback(e.toString());
        } finally {
            // EndWriteToFile returns at once when the stream is already null. Here it only closes
            // a stream left open by an exception, without promoting the cache. Disconnecting also
            // closes the HTTP stream.
            EndWriteToFile(false);
            httpConn.disconnect();
        }
    }

    private boolean hasTimedOut() {
        // The deadline covers the whole transfer from mStartTime, not idle time: with 10000 ms it
        // trips once 10 s have passed since the request, however fast bytes arrive.
        if (downloadTimeoutMsec > 0 && System.currentTimeMillis() - mStartTime >= downloadTimeoutMsec)
            return true;
        return false;
    }

    /**
     * 获取文件总大小
     *
     * @return 文件的总大小
     */
    public long GetContentLength() {
        // Returns -1 until the response has been read, and stays -1 for a body of unknown length.
        return mContentLength;
    }

    /**
     * 返回已下载文件大小
     *
     * @return 已下载文件大小
     */
    public long GetDownloadedLength() {
        // Counts cached bytes too, and is -1 before runSafe reads the cache length.
        return mDownloadedLength;
    }

    /**
     * 获取起始下载大小
     *
     * @return 起始下载大小
     */
    public long GetStartLength() {
        return mStartLength;
    }

    /**
     * 返回平均速度，单位B/s
     *
     * @return 平均速度
     */
    public float GetAvgSpeed() {
        long time = System.currentTimeMillis() - mStartTime;
        if (time <= 0) {
            return 0f;
        }
        // Counts only bytes fetched in this run: 500000 new bytes over 2000 ms gives 250000 B/s.
        return (float) ((mDownloadedLength - mStartLength) * 1000L) / time;
    }

    /**
     * 返回瞬时速度（一段时间内的平均速度），单位B/s
     *
     * @return 瞬时速度
     */
    public float GetCurrentSpeed() {
        // Smoothed over cycles rather than the last cycle's raw speed; -1 until the first measured
        // cycle.
        return mCurrentSpeed;
    }

    /**
     * 下载工作是否完成
     *
     * @return 是否下载完成（包含失败和取消）
     */
    public boolean IsFinished() {
        // True once run has finished its work, whether it succeeded, failed, was cancelled or was
        // rejected for a busy path.
        return IsFinished;
    }

    /**
     * 下载是否成功
     *
     * @return 是否下载成功
     */
    public boolean IsSuccess() {
        return IsSuccess;
    }

    /**
     * 取消下载
     */
    public void Cancel() {
        // Only sets the flag; the loop sees it after its current read and write, so a blocked read
        // can delay the stop up to the read timeout.
        IsCanceled = true;
    }

    /**
     * 是否被取消
     *
     * @return 是否已取消
     */
    public boolean IsCanceled() {
        return IsCanceled;
    }

    /**
     * 更新当前下载速度并返回应由该速度而sleep的时间（单位纳秒）
     *
     * @param totalLength 本次读取的长度
     * @param spentTime   本次读取耗时，单位纳秒
     * @return 需要sleep的时间，单位纳秒
     */
    private long RefreshSpeedAndReturnWaitTime(
            int totalLength,
            long spentTime) {
        // A cycle with no measurable time asks for no wait and leaves mCurrentSpeed unchanged.
        if (spentTime <= 0) {
            return 0;
        }


        // Bytes per second from nanoseconds: 10000 bytes in 5,000,000 ns gives 2,000,000 B/s.
        float spentSpeed = totalLength * 1e9f / spentTime;
        this.mCurrentSpeed = mAlpha * spentSpeed + (1 - mAlpha) * mCurrentSpeed;
        // 不限速
        if (mMaxReadSpeed <= 0 || spentSpeed <= mMaxReadSpeed) {
            return 0;
        }

        // Stretches the cycle so its average meets the cap: at 2,000,000 B/s against a cap of
        // 1,000,000, 5 ms of work gets 5 ms of wait, giving 10000 bytes per 10 ms.
        return (long) (spentTime * (spentSpeed / mMaxReadSpeed - 1));
    }

    /**
     * 获取缓存文件路径
     *
     * @return 缓存文件路径
     */
    private String GetCacheFilePath() {
        // The same string is the key in mLoaderMap, so downloaders for one target always collide.
        return mPath + "_HpTemp";
    }

    /**
     * 目标文件是否存在
     *
     * @return 目标文件是否存在
     */
    private boolean IsTargetFileExists() {
        File file = new File(mPath);
        // isFile, so a directory at the target path does not count as an existing file.
        return file.isFile();
    }

    /**
     * 获取已下载文件长度
     *
     * @return 缓存文件长度
     */
    private long GetDownloadedFileLenght() {
        File cacheFile = new File(GetCacheFilePath());
        // File.length gives 0 for a missing file, which means starting from the beginning.
        return cacheFile.length();
    }

    /**
     * Open only between BeginWriteToFile and EndWriteToFile; null means no cache stream is open.
     */
    private FileOutputStream localFileStream;
    /**
     * Nanosecond time at the start of the current read cycle, used for throttling.
     */
    private long mCycleStartTime;

    private void BeginWriteToFile() throws IOException {
        // A second call keeps the stream already open.
        if (localFileStream != null) {
            return;
        }
        File file = new File(GetCacheFilePath());
        // Creates the file if absent; an existing cache is left as is and the stream below appends
        // to it.
        file.createNewFile();
        localFileStream = new FileOutputStream(file, true);
    }

    private void WriteToFile(ByteBuffer buf, int readRet) throws IOException {
        if (localFileStream == null) {
            return;
        }
        // Heap buffers from ByteBuffer.allocate have a backing array, so this branch is the one
        // taken.
        if (buf.hasArray()) {

            localFileStream.write(buf.array(), buf.arrayOffset(), readRet);

        }
    }

    private void EndWriteToFile(boolean IsSuccess) {
        if (localFileStream == null) {
            return;
        }
        try {
            localFileStream.close();
            // An unfinished download only closes the stream, leaving the cache for a later resume.
            if (!IsSuccess) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            // Cleared even when close fails, so a later call returns at once.
            localFileStream = null;
        }

        String path = GetCacheFilePath();
        File sourseFile = new File(path);

        // md5验证
        if (mCheckMD5 && null != mMD5) {
            // toHexString produces lowercase hex and the comparison is case-sensitive, so mMD5
            // must be lowercase to match.
            // md5sum returns null when the cache can't be read, which counts as a mismatch.
            String md5Value = md5sum(path);
            if ( ! mMD5.equals(md5Value)) {
                // 校验失败, 删除缓存文件
                if (sourseFile.exists()) {
                    // Deleting the cache makes the next run download from zero instead of resuming
                    // bad data.
                    sourseFile.delete();
                }

                errorCallback(String.format("md5 check fail,get=%s,set=%s", md5Value, mMD5));
                return;
            }
        }

        File targetFile = new File(mPath);
        // 目标文件已存在且不重写, 直接返回
        if (targetFile.isFile() && !mOverride) {
            return;
        }

        // Cache and target sit in the same directory, since the cache path only adds a suffix to
        // the target's.
        sourseFile.renameTo(targetFile);
        this.IsSuccess = true;
    }

    // MD5计算相关
    private static String toHexString(byte[] b) {
        // Two hex digits per byte, high nibble first: the byte 0x3e gives 3 then e, and the 16
        // digest bytes give 32 characters.
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Masking before the shift keeps a negative byte's sign from spreading: 0xff gives
            // index 15, which is f.
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Reads the file in 1024-byte chunks; any failure, such as a missing file, is printed and
     * gives null.
     */
    private static String md5sum(String filename) {
        InputStream fis = null;
        byte[] buffer = new byte[1024];
        int numRead = 0;
        MessageDigest md5;
        try {
            fis = new FileInputStream(filename);
            md5 = MessageDigest.getInstance("MD5");
            while ((numRead = fis.read(buffer)) > 0) {
                md5.update(buffer, 0, numRead);
            }
            fis.close();
            return toHexString(md5.digest());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    // ================================= 回调函数 ===============================
    private static void downloadCallback(long downloaderId, long downloadedSize, long totalSize) {
        HttpDownloadManager.NotifyDownload(downloaderId, downloadedSize, totalSize);
    }

    protected void downloadCallback(long downloadedSize, long totalSize) {
        if (HttpDownloadLogger.LOG_VERBOSE) {
            HttpDownloadLogger.Log(HttpDownloadLogger.VERBOSE, String.format("AndroidHttpDownloader: downloadCallback with length=%d", downloadedSize));
        }
        // Progress is forwarded only when requested; length, response code, error and finish
        // notifications always go out.
        if (!mNotifyDownload) {
            return;
        }
        downloadCallback(mDownloaderId, downloadedSize, totalSize);
    }

    private static void contentLengthCallback(long downloaderId, long contentSize) {
        HttpDownloadManager.NotifyContentLength(downloaderId, contentSize);
    }

    protected void contentLengthCallback(long contentLength) {
        if (HttpDownloadLogger.LOG_VERBOSE) {
            HttpDownloadLogger.Log(HttpDownloadLogger.VERBOSE, String.format("AndroidHttpDownloader: contentLengthCallback with length=%d", contentLength));
        }
        contentLengthCallback(mDownloaderId, contentLength);
    }

    private static void finishCallback(long downloaderId, boolean success) {
        HttpDownloadManager.NotifyFinish(downloaderId, success);
    }

    protected void finishCallback(boolean success) {
        finishCallback(mDownloaderId, success);
    }

    private static void responseCodeCallback(long downloaderId, int code) {
        HttpDownloadManager.NotifyResponseCode(downloaderId, code);
    }

    protected void responseCodeCallback(int code) {
        if (HttpDownloadLogger.LOG_VERBOSE) {
            HttpDownloadLogger.Log(HttpDownloadLogger.VERBOSE, String.format("AndroidHttpDownloader: reponseCodeCallback with code=%d url=%s", code, mUrl));
        }
        responseCodeCallback(mDownloaderId, code);
    }

    protected void unknownHostCallback(String error) {
        if (HttpDownloadLogger.LOG_VERBOSE) {
            HttpDownloadLogger.Log(HttpDownloadLogger.VERBOSE, String.format("AndroidHttpDownloader: unknownHostCallback with error=%s url=%s", error, mUrl));
        }
        errorCallback(mDownloaderId, kWebErrorCannotResolveHost, error);
    }

    protected void badProtocolCallback(String error) {
        if (HttpDownloadLogger.LOG_VERBOSE) {
            HttpDownloadLogger.Log(HttpDownloadLogger.VERBOSE, String.format("AndroidHttpDownloader: badProtocolCallback with error=%s url=%s", error, mUrl));
        }
        errorCallback(mDownloaderId, kWebErrorUnsupportedProtocol, error);
    }

    protected void malformattedUrlCallback(String error) {
        if (HttpDownloadLogger.LOG_VERBOSE) {
            HttpDownloadLogger.Log(HttpDownloadLogger.VERBOSE, String.format("AndroidHttpDownloader: malformattedUrlCallback with error=%s url=%s", error, mUrl));
        }
        errorCallback(mDownloaderId, kWebErrorMalformattedUrl, error);
    }

    protected void sslCannotConnectCallback(SSLException e) {
        String msg = e.toString();
        if (HttpDownloadLogger.LOG_VERBOSE) {
            HttpDownloadLogger.Log(HttpDownloadLogger.VERBOSE, String.format("AndroidHttpDownloader: sslCannotConnectCallback with error=%s url=%s", msg, mUrl));
        }
        // Walks the cause chain from the exception itself and stops at the first recognised type:
        // a handshake failure caused by a CertPathValidatorException maps to
        // kWebErrorSSLCACertError, and a chain with no match keeps kWebErrorSSLCannotConnect.
        Throwable cause = e;
        int error = kWebErrorSSLCannotConnect;
        while (null != cause) {
            if (cause instanceof SSLKeyException) {
                error = kWebErrorSSLCertificateError;
                break;
            } else if (cause instanceof SSLPeerUnverifiedException ||
                    cause instanceof CertPathValidatorException) {
                error = kWebErrorSSLCACertError;
                break;
            }

            cause = cause.getCause();
        }

        errorCallback(mDownloaderId, error, msg);
    }

    /**
     * Used wherever no specific code applies, including MD5 mismatches, an existing target and the
     * busy-path rejection.
     */
    protected void errorCallback(String error) {
        if (HttpDownloadLogger.LOG_VERBOSE) {
            HttpDownloadLogger.Log(HttpDownloadLogger.VERBOSE, String.format("AndroidHttpDownloader: errorCallback with error=%s url=%s", error, mUrl));
        }
        errorCallback(mDownloaderId, kWebErrorUnknown, error);
    }

    private static void errorCallback(long downloaderId, int error, String msg) {
        HttpDownloadManager.NotifyError(downloaderId, error, msg);
    }
}
