/* Compile-only stand-in for the Android Gradle plugin's ApplicationVariantData with the pre-dex task of
 * versions before 1.5. */
package com.android.build.gradle.internal.variant;

import com.android.build.gradle.tasks.PreDex;

public abstract class ApplicationVariantData extends BaseVariantData {
  public PreDex preDexTask;
}
