/*
 * Commands a preheat poll can return: run the build or stop.
 */
package com.talnolio.jrebel.android.service.api.json;

public enum PreheatCommand {
    BUILD,
    STOP
}
