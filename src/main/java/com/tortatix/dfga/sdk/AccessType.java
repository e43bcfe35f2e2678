/*
 * Chooses between mainland and overseas service, which decides the upload endpoint.
 */
package com.tortatix.dfga.sdk;

/**
 * Where the game is served; it picks the upload endpoint.
 */
public enum AccessType {
    MAIN_LAND,
    OVERSEA
}
