// Stand-in for the MSA device-id service (device vendor), which is not rebuilt here.
// It behaves as a device that does not support the service: InitSdk answers the
// "device not supported" code at once and never calls the listener.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {

    public static final int DEVICE_NOT_SUPPORTED = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return DEVICE_NOT_SUPPORTED;
    }
}
