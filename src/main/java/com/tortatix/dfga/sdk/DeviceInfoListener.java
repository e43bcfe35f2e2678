/*
 * Receives the device info when the asynchronous getDeviceInfo call finishes.
 */
package com.tortatix.dfga.sdk;

import com.tortatix.dfga.sdk.bean.DeviceInfo;

public interface DeviceInfoListener {

    void onDeviceInfoComplete(DeviceInfo deviceInfo);
}
