package com.tortatix.dfga.sdk.bean;

/**
 * The result of checking one update domain.
 */
public class CheckUpdateInfo extends EventParams {
}
