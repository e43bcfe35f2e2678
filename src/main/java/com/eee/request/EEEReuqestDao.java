/*
 * A JSON array is downloaded on a new thread, one VideoInfoBean is built per element, and the list
 * is posted to the activity on the main looper. The callback carries the url, so the activity can
 * tell which category's fetch answered. Example: [{"title":"A","videoUrl":"u"}] gives one bean
 * with title "A" and URL "u".
 */
package com.eee.request;

import android.os.Handler;
import android.os.Looper;

import com.prilevio.plat.support.EBaseActivity;
import com.prilevio.plat.support.Video.bean.VideoInfoBean;
import com.prilevio.plat.utils.Lg;
import com.prilevio.plat.utils.ProcessDatasUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches a category's video list: a JSON array of {"title", "videoUrl"}.
 */
public class EEEReuqestDao {

    /**
     * Fetches url off the main thread and hands the videos to the activity's onRequestCallBack on the main
     * thread. A failed fetch is logged and hands nothing.
     */
    public void requestVideoInfo(final EBaseActivity activity, final String url) {
        // Each call runs on its own thread, so answers from several calls can arrive in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<VideoInfoBean> datas = new ArrayList<>();
                // try-with-resources closes the stream on both success and failure.
                try (InputStream in = new URL(url).openStream()) {
                    JSONArray array = new JSONArray(ProcessDatasUtils.readText(in));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        // getString throws JSONException when an element lacks either key, and
                        // that drops the whole list, not just that element.
                        datas.add(new VideoInfoBean(item.getString("title"), item.getString("videoUrl")));
                    }
                } catch (IOException | JSONException e) {
                    Lg.d("requestVideoInfo " + url + ": " + e);
                    return;
                }
                // The result is posted to the main looper so the activity can update its views on
                // the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        activity.onRequestCallBack(url, datas);
                    }
                });
            }
        }).start();
    }
}
