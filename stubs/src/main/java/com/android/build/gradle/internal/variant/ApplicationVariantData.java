/* Compile-only stand-in for the Android Gradle plugin's ApplicationVariantData with the pre-dex task of
 * versions before 1.5. */
package com.android.build.gradle.internal.variant;

import org.gradle.api.Task;

public abstract class ApplicationVariantData extends BaseVariantData {
  public Task preDexTask;
}
