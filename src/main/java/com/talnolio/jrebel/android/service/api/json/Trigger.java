package com.talnolio.jrebel.android.service.api.json;

/**
 * The body of a reload trigger.
 */
public class Trigger {
}
