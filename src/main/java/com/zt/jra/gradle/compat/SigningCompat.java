/*
 * Turns off APK signing for one application variant.
 */
package com.zt.jra.gradle.compat;

import com.android.build.gradle.api.ApplicationVariant;

public interface SigningCompat {

    void disableSigning(ApplicationVariant applicationVariant);

}
