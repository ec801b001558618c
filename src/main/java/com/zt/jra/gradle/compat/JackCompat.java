package com.zt.jra.gradle.compat;

import com.android.build.gradle.internal.dsl.BuildType;
import com.android.build.gradle.internal.dsl.ProductFlavor;

public interface JackCompat {

    void setJackEnabled(ProductFlavor androidBuildType, boolean enabled);
    void setJackEnabled(BuildType androidBuildType, boolean enabled);

    /**
     * Returns a boxed Boolean, so a result may be null rather than true or false.
     */
    Boolean isJackEnabled(ProductFlavor androidBuildType);
    Boolean isJackEnabled(BuildType androidBuildType);
}
