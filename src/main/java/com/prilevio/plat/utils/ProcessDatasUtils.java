/*
 * Reads the bundled video category list from a raw JSON resource into ConfigInfoBean objects.
 * readText turns the whole stream into one string for the JSON parser.
 */
package com.prilevio.plat.utils;

import com.efuntw.platform.R;
import com.prilevio.plat.AndroidScape;
import com.prilevio.plat.bean.ConfigInfoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

public class ProcessDatasUtils {

    /**
     * The video categories shipped with the app in res/raw/eee_video_info.json, read through AndroidScape's
     * context: a JSON array of {"name", "url"}, the URL giving the category's video list. Empty when the file
     * can't be read.
     */
    public static ArrayList<ConfigInfoBean> getVideoInfo() {
        ArrayList<ConfigInfoBean> configInfoBeens = new ArrayList<>();
        // try-with-resources closes the stream on every path, including when parsing throws.
        try (InputStream in = AndroidScape.getContext().getResources().openRawResource(R.raw.eee_video_info)) {
            JSONArray array = new JSONArray(readText(in));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // A missing name or url throws JSONException, but entries read before it stay in
                // the list, so a bad third entry returns the first two.
                configInfoBeens.add(new ConfigInfoBean(item.getString("name"), item.getString("url")));
            }
        } catch (IOException | JSONException e) {
            Lg.d("getVideoInfo: " + e);
        }
        return configInfoBeens;
    }

    public static String readText(InputStream in) {
        // The \A delimiter matches only at the start of input, so the single token is the whole
        // stream. An empty stream gives "", which JSONArray rejects, so getVideoInfo returns an
        // empty list.
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
