/*
 * Gives access to a variant output's package task and output APK path, and writes a JSON
 * description of a variant's resource package to a file.
 */
package com.zt.jra.gradle.compat;

import com.android.build.gradle.api.BaseVariant;
import com.android.build.gradle.api.BaseVariantOutput;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import org.gradle.api.Project;
import org.gradle.api.Task;
import org.jetbrains.annotations.Nullable;

public interface OutputCompat {
    /**
     * Nullable, so callers must handle an output that has no package task.
     */
    @Nullable
    Task getPackageTask(BaseVariantOutput output);

    Path getOutputApk(Project project, BaseVariantOutput output);

    void writeResourcePackageOutputJson(BaseVariant variant, File output) throws IOException;
}
