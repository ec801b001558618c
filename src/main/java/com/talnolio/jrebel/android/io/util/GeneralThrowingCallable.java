/*
 * A Callable whose call() throws only the declared exception type E.
 */
package com.talnolio.jrebel.android.io.util;

import java.util.concurrent.Callable;

public interface GeneralThrowingCallable<T, E extends Exception> extends Callable<T> {

    @Override
    T call() throws E;

}
