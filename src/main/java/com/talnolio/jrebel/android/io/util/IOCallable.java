/*
 * A GeneralThrowingCallable whose only checked exception is IOException.
 */
package com.talnolio.jrebel.android.io.util;

import java.io.IOException;

public interface IOCallable<T> extends GeneralThrowingCallable<T, IOException> {
}
