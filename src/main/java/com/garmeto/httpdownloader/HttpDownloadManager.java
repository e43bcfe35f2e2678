/*
 * Download events go to the Unity object "OneSDKListener" through its SDKCallbackUnity method, one
 * string per event. Example: NotifyDownload(3, 512, 2048) sends
 * "httpdownload_progress:id=3,downloaded=512,total=2048". In NotifyError, msg is appended last,
 * exactly as given.
 */
package com.garmeto.httpdownloader;

import com.unity3d.player.UnityPlayer;

/**
 * 下载通知: 每个通知以 "name:key=value,..." 的形式发给 Unity
 */
public class HttpDownloadManager {

    private static void Notify(String name, String params) {
        UnityPlayer.UnitySendMessage("OneSDKListener", "SDKCallbackUnity", name + ":" + params);
    }

    public static void NotifyDownload(long id, long downloaded, long total) {
        Notify("httpdownload_progress", "id=" + id + ",downloaded=" + downloaded + ",total=" + total);
    }

    public static void NotifyContentLength(long id, long length) {
        Notify("httpdownload_contentlength", "id=" + id + ",length=" + length);
    }

    public static void NotifyResponseCode(long id, int code) {
        Notify("httpdownload_responsecode", "id=" + id + ",code=" + code);
    }

    public static void NotifyError(long id, int error, String msg) {
        Notify("httpdownload_error", "id=" + id + ",error=" + error + ",msg=" + msg);
    }

    public static void NotifyFinish(long id, boolean success) {
        Notify("httpdownload_finish", "id=" + id + ",success=" + success);
    }
}
