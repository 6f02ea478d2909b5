/*
 * Stand-in for the Facebook SDK's log categories.
 */
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
