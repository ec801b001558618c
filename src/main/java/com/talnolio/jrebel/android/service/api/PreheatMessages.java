/*
 * Holds the message text used when stopping a preheated build.
 */
package com.talnolio.jrebel.android.service.api;

public class PreheatMessages {
    public static final String PREHEAT_STOPPING_MSG = "Stopping preheated Gradle build";
}
