/*
 * Gives the game one process-wide DfgaApi. Every method passes its arguments unchanged to a single
 * DfgaImpl and returns whatever that call returns. The instance sits in the nested Holder class,
 * so it is built on the first getInstance call. The JVM's class initialization makes sure it is
 * created only once, even when several threads call at the same time. All callers in the process
 * therefore share the state held by that one DfgaImpl.
 */
package com.tortatix.dfga.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's one public door: a process-wide singleton that hands every call to one DfgaImpl.
 */
public final class DfgaPlatform implements DfgaApi {

    /**
     * Created together with the platform and never replaced, so every call in the process reaches
     * the same implementation state.
     */
    private final DfgaImpl impl = new DfgaImpl();

    /**
     * Private, so getInstance is the only way to reach the platform.
     */
    private DfgaPlatform() {
    }

    /**
     * The first call loads Holder, which builds INSTANCE. Every later call returns that same
     * object.
     */
    public static DfgaPlatform getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void initAppInfo(Context context, DfgaConfig config) {
        impl.initAppInfo(context, config);
    }

    @Override
    public void onRestart(Context context) {
        impl.onRestart(context);
    }

    @Override
    public void uploadEvent(Context context, int taskId, String eventKey, Map<String, String> args) {
        impl.uploadEvent(context, taskId, eventKey, args);
    }

    @Override
    public void uploadEventWithoutTaskId(Context context, String eventKey, Map<String, String> args) {
        impl.uploadEventWithoutTaskId(context, eventKey, args);
    }

    @Override
    public void uploadNetCorrect(Context context, int taskId, String urlCalled, String reponseCode, int netDelay, Map<String, String> args) {
        impl.uploadNetCorrect(context, taskId, urlCalled, reponseCode, netDelay, args);
    }

    @Override
    public void uploadNetCorrectWithoutTaskId(Context context, String urlCalled, String responseCode, int netDelay, Map<String, String> args) {
        impl.uploadNetCorrectWithoutTaskId(context, urlCalled, responseCode, netDelay, args);
    }

    @Override
    public void uploadNetError(Context context, int taskId, String urlCalled, String reponseCode, String errorCode, String libName, String libVersion, Map<String, String> args) {
        impl.uploadNetError(context, taskId, urlCalled, reponseCode, errorCode, libName, libVersion, args);
    }

    @Override
    public void uploadNetErrorWithoutTaskId(Context context, String urlCalled, String reponseCode, String errorCode, String libName, String libVersion, Map<String, String> args) {
        impl.uploadNetErrorWithoutTaskId(context, urlCalled, reponseCode, errorCode, libName, libVersion, args);
    }

    @Override
    public void gameLoginCorrect(Context context, int taskId, String urlCalled) {
        impl.gameLoginCorrect(context, taskId, urlCalled);
    }

    @Override
    public void gameLoginError(Context context, int taskId, String urlCalled, String errorCode, String errorDescription) {
        impl.gameLoginError(context, taskId, urlCalled, errorCode, errorDescription);
    }

    @Override
    public void gameUpdateCorrect(Context context, int taskId, String urlCalled) {
        impl.gameUpdateCorrect(context, taskId, urlCalled);
    }

    @Override
    public void gameUpdateError(Context context, int taskId, String urlCalled, String errorCode, String errorDescription) {
        impl.gameUpdateError(context, taskId, urlCalled, errorCode, errorDescription);
    }

    /**
     * Deprecated methods are still passed on to DfgaImpl, so old callers get whatever the
     * implementation does with them.
     */
    @Override
    @Deprecated
    public void checkLogin(Context context, int taskId, String domainUrl, String userName, int level) {
        impl.checkLogin(context, taskId, domainUrl, userName, level);
    }

    @Override
    @Deprecated
    public void checkUpdate(Context context, int taskId, String updateDomain, int operator) {
        impl.checkUpdate(context, taskId, updateDomain, operator);
    }

    /**
     * This overload returns DfgaImpl's map directly. The listener overload below leaves it to
     * DfgaImpl when to answer.
     */
    @Override
    public HashMap<String, String> getDeviceInfo(Context context) {
        return impl.getDeviceInfo(context);
    }

    @Override
    public void getDeviceInfo(Context context, DeviceInfoListener infoListener) {
        impl.getDeviceInfo(context, infoListener);
    }

    @Override
    public void dispose(Context context) {
        impl.dispose(context);
    }

    @Override
    @Deprecated
    public void setGooglePlayAdId(Context context, String adId) {
        impl.setGooglePlayAdId(context, adId);
    }

    @Override
    @Deprecated
    public void setAfId(Context context, String afId) {
        impl.setAfId(context, afId);
    }

    @Override
    public boolean isInit() {
        return impl.isInit();
    }

    /**
     * Initialization-on-demand holder: its static field is set when this class is first loaded,
     * not when DfgaPlatform is.
     */
    private static class Holder {
        private static final DfgaPlatform INSTANCE = new DfgaPlatform();
    }
}
