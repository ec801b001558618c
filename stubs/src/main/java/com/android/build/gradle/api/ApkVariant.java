/* Compile-only stand-in for the Android Gradle plugin's ApkVariant of versions before 1.5, whose getDex()
 * is the dex task and which lists its library jars, and the 3.0.1 members the project calls. */
package com.android.build.gradle.api;

import com.android.build.gradle.tasks.Dex;
import com.android.build.gradle.tasks.PackageAndroidArtifact;

import java.io.File;
import java.util.Collection;

public interface ApkVariant extends BaseVariant, InstallableVariant, AndroidArtifactVariant {
  Dex getDex();
  Collection<File> getApkLibraries();
  PackageAndroidArtifact getPackageApplication();
}
