/*
 * Adjusts resource tasks: turns off crunching and processing on a merge-resources task, and looks
 * up the stock AAPT2 binary with help from BuildToolsCompat.
 */
package com.zt.jra.gradle.compat;

import com.android.build.gradle.AppPlugin;
import com.android.build.gradle.tasks.MergeResources;
import com.android.build.gradle.tasks.ProcessAndroidResources;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

public interface ResourcesCompat {

    void disableCrunchAndProcess(MergeResources mergeResourcesTask);

    /**
     * Nullable, so callers must handle a null path.
     */
    @Nullable
    Path getStockAapt2Binary(AppPlugin gradlePlugin,
                             ProcessAndroidResources processAndroidResources,
                             BuildToolsCompat buildToolsCompat);

}
