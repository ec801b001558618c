/*
 * Lists the SymbolFile entries used by a resource-processing task.
 */
package com.zt.jra.gradle.compat;

import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.zt.jra.gradle.SymbolFile;

import java.util.List;

public interface SymbolsCompat {

    List<SymbolFile> getSymbolFiles(ProcessAndroidResources processAndroidResources);
}
