/*
 * Chooses which event kinds an upload pass sends and whether client and monitor events share one
 * schedule.
 */
package com.tortatix.dfga.sdk.service;

/**
 * Which stored events an upload pass sends: CLIENT the custom (rc) events, MONITOR the net events,
 * CLIENT_AND_MONITOR all of them in one pass, CLIENT_OR_MONITOR each on its own schedule.
 */
public enum ServiceType {
    CLIENT,
    MONITOR,
    CLIENT_AND_MONITOR,
    CLIENT_OR_MONITOR
}
