// Stand-in for the MSA device-id service (device vendor), which is not rebuilt here.
// It behaves as a device that does not support the service.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdk {

    public int InitSdk(Context context, IIdentifierListener listener) {
        return MdidSdkHelper.InitSdk(context, true, listener);
    }
}
