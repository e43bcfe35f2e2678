/*
 * A single-method listener, so a lambda can implement it.
 */
package com.brimemex.framework.base.device;

/**
 * Told once the device-id validation has finished, with a message describing its outcome.
 */
public interface MiitSDKListener {

    void onMiitSDKFinishValidation(String msg);
}
