/*
 * Abstracts resource-packaging steps of an Android resource-processing task: finding a variant's
 * resource package, creating an AAPT2 output handler, and generating output that is handed to a
 * caller-supplied consumer.
 */
package com.zt.jra.gradle.compat;

import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.zt.jra.gradle.aapt2.Aapt2ProcessOutputHandler;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

public interface AaptCompat {

    File getResourcePackage(ProcessAndroidResources processAndroidResources, ApplicationVariant variant);

    Aapt2ProcessOutputHandler createAapt2ProcessOutputHandler(ProcessAndroidResources processAndroidResources);

    /**
     * The consumer receives a resource package File, and the method is declared to throw
     * IOException.
     */
    void generateOutput(ProcessAndroidResources processAndroidResources,
                        ApplicationVariant applicationVariant,
                        Consumer<File> resourcePackageAction) throws IOException;

}
