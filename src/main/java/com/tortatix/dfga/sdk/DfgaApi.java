/*
 * The calls the game makes on the SDK: initAppInfo with a DfgaConfig, then event, network, login
 * and update reports, device info queries and dispose. Each event and network report has a form
 * with an explicit task id and a WithoutTaskId form. Login and update each have separate success
 * and error calls.
 */
package com.tortatix.dfga.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The public API of the SDK. DfgaPlatform is its one door.
 */
public interface DfgaApi {

    void initAppInfo(Context context, DfgaConfig config);

    void onRestart(Context context);

    /**
     * args carries the caller's extra key-value pairs for the event.
     */
    void uploadEvent(Context context, int taskId, String eventKey, Map<String, String> args);

    void uploadEventWithoutTaskId(Context context, String eventKey, Map<String, String> args);

    void uploadNetCorrect(Context context, int taskId, String urlCalled, String reponseCode,
            int netDelay, Map<String, String> args);

    void uploadNetCorrectWithoutTaskId(Context context, String urlCalled, String responseCode,
            int netDelay, Map<String, String> args);

    void uploadNetError(Context context, int taskId, String urlCalled, String reponseCode,
            String errorCode, String libName, String libVersion, Map<String, String> args);

    void uploadNetErrorWithoutTaskId(Context context, String urlCalled, String reponseCode,
            String errorCode, String libName, String libVersion, Map<String, String> args);

    void gameLoginCorrect(Context context, int taskId, String urlCalled);

    void gameLoginError(Context context, int taskId, String urlCalled, String errorCode, String errorDescription);

    void gameUpdateCorrect(Context context, int taskId, String urlCalled);

    void gameUpdateError(Context context, int taskId, String urlCalled, String errorCode, String errorDescription);

    @Deprecated
    void checkLogin(Context context, int taskId, String domainUrl, String userName, int level);

    @Deprecated
    void checkUpdate(Context context, int taskId, String updateDomain, int operator);

    /**
     * Returns the device info directly. The overload below delivers it to a DeviceInfoListener
     * instead.
     */
    HashMap<String, String> getDeviceInfo(Context context);

    void getDeviceInfo(Context context, DeviceInfoListener infoListener);

    void dispose(Context context);

    @Deprecated
    void setGooglePlayAdId(Context context, String adId);

    @Deprecated
    void setAfId(Context context, String afId);

    boolean isInit();
}
