/*
 * Declaration order matters: moving a constant changes its ordinal and so which events are handled
 * first.
 */
package com.tortatix.dfga.sdk.core.priority;

/**
 * Queue priority of an event; a higher ordinal is handled first.
 */
public enum Priority {
    NORMAL,
    HIGH
}
