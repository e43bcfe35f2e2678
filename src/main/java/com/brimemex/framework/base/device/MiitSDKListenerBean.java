/*
 * All three fields are final and are set only by the package-private constructor, so a pending
 * request is recorded once and then only read within the package.
 */
package com.brimemex.framework.base.device;

/**
 * One pending device-id request of MiitHelper: who to tell, its index and the SDK's answer code.
 */
class MiitSDKListenerBean {

    final MiitSDKListener listener;

    final int listenerIndex;

    final int errorCode;

    MiitSDKListenerBean(MiitSDKListener listener, int listenerIndex, int errorCode) {
        this.listener = listener;
        this.listenerIndex = listenerIndex;
        this.errorCode = errorCode;
    }
}
