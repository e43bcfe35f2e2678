/*
 * Lazily loads a device-identifier SDK helper behind a double-checked singleton and caches whether
 * the device is supported. ifSupportMiitDevice runs the support check once and keeps the answer.
 * initMiitSDK asks the helper for device IDs when the CPU check passes; otherwise it hands the
 * listener a UUID from DeviceUtils. Both paths share loadMiitSDKIfNeed, which builds the helper
 * only once.
 */
package com.brimemex.framework.base.device;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;

public class MiitSDKWrapper {
    private static final String TAG = "MiitSDKWrapper";

    /**
     * The finally block sets hasChecked even when loading or querying throws, so a failed first
     * attempt is cached as false and never retried. Catching Error as well as Exception means any
     * failure gives false instead of propagating.
     */
    public boolean ifSupportMiitDevice(Context context) {
        if (!hasChecked) {
            try {
                try {
                    loadMiitSDKIfNeed(context);
                    mIsSupportDevice = mMiitHelper.ifSupportDevice(context);
                    return mIsSupportDevice;
                } catch (Exception e) {
                    Log.d(TAG, "exception:" + e);
                } catch (Error e) {
                    Log.d(TAG, "error:" + e);
                }

                return false;
            } finally {
                hasChecked = true;
            }
        } else {
            return mIsSupportDevice;
        }
    }

    /**
     * A CPU that fails the check, or any Exception or Error from loading or getDeviceIds, falls
     * through to the UUID fallback. Once getDeviceIds accepts the listener, the method returns at
     * once.
     */
    public void initMiitSDK(Context context, final MiitSDKListener listener) {
        boolean ifCPUSupportMiitSDK = DeviceUtils.ifSupportDeviceCPU();
        Log.e(TAG, "initMiitSDK() ifCPUSupportMiitSDK:" + ifCPUSupportMiitSDK);
        if (ifCPUSupportMiitSDK) {
            try {
                loadMiitSDKIfNeed(context);
                mMiitHelper.getDeviceIds(context, listener);
                return;
            } catch (Exception e) {
                Log.d(TAG, "exception:" + e);
            } catch (Error e) {
                Log.d(TAG, "error:" + e);
            }
        }

        processAsUnsupportDevice(context, listener);
    }

    /**
     * With a null listener nothing is computed and nobody is told.
     */
    private void processAsUnsupportDevice(Context context, MiitSDKListener listener) {
        if (listener != null) {
            String uuid = DeviceUtils.getDeviceUUID_v2(context);
            Log.e(TAG, "not support processListener() uuid:" + uuid);
            listener.onMiitSDKFinishValidation(uuid);
        }
    }

    /**
     * Synchronized so that concurrent callers build only one helper. JLibrary.InitEntry runs
     * before the helper exists and only on the first load. The updater callback only logs the ids.
     */
    private synchronized void loadMiitSDKIfNeed(Context context) {
        if (mMiitHelper == null) {
            JLibrary.InitEntry(context);
            mMiitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(String ids) {
                    Log.e(TAG, "OnIdsAvalid() ids:" + ids);
                }
            });
        }
    }

    /**
     * Overrides the cached answer and marks it checked, so ifSupportMiitDevice returns this value
     * without loading anything.
     */
    public void setmIsSupportDevice(boolean supportDevice) {
        this.mIsSupportDevice = supportDevice;
        hasChecked = true;
    }

    private MiitHelper mMiitHelper;
    private boolean mIsSupportDevice = false;
    private boolean hasChecked = false;

    private static volatile MiitSDKWrapper instance = null;

    private MiitSDKWrapper() {

    }

    /**
     * Double-checked locking: the volatile field makes other threads see a fully constructed
     * instance, and the lock is taken only while it is still null.
     */
    public static MiitSDKWrapper getInstance() {
        if (instance == null) {
            synchronized (MiitSDKWrapper.class) {
                if (instance == null) {
                    instance = new MiitSDKWrapper();
                }
            }
        }
        return instance;
    }
}
