/*
 * Reads and writes a Jack-enabled setting on product flavors and build types; the getters return a
 * boxed Boolean, not a primitive boolean.
 */
package com.zt.jra.gradle.compat;

import com.android.build.gradle.internal.dsl.BuildType;
import com.android.build.gradle.internal.dsl.ProductFlavor;

public interface JackCompat {

    void setJackEnabled(ProductFlavor flavor, boolean enabled);
    void setJackEnabled(BuildType buildType, boolean enabled);

    Boolean isJackEnabled(ProductFlavor flavor);
    Boolean isJackEnabled(BuildType buildType);
}
