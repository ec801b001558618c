/*
 * Builds an evaluated Android app project for tests. sources writes the manifest, one string, one
 * Activity and local.properties. app applies the Android plugin with compile SDK 16 and build
 * tools 29.0.3, runs the caller's hook and then evaluates the project. variant looks up an
 * application variant by name once evaluation has created the variants.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.api.ApplicationVariant;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.function.Consumer;

import org.gradle.api.Project;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.testfixtures.ProjectBuilder;

/**
 * A one-Activity app project under Gradle's ProjectBuilder, with the real Android plugin, built
 * against the SDK stand-in that the build makes.
 */
public class AndroidProjects {

  /**
   * The hook runs after the Android plugin is configured but before evaluate, so plugins or extra
   * properties it adds are in place when evaluation creates variants and tasks.
   */
  public static Project app(File dir, Consumer<Project> beforeEvaluate) throws IOException {
    sources(dir.toPath());
    Project project = ProjectBuilder.builder().withName("app").withProjectDir(dir).build();
    project.getPluginManager().apply("com.android.application");
    AppExtension android = project.getExtensions().getByType(AppExtension.class);
    android.compileSdkVersion(16);
    android.setBuildToolsVersion("29.0.3");
    beforeEvaluate.accept(project);
    ((ProjectInternal) project).evaluate();
    return project;
  }

  /**
   * The app's manifest, string, activity and SDK folder.
   */
  public static void sources(Path root) throws IOException {
    // The Android plugin finds the SDK through sdk.dir in local.properties, taken here from the
    // android.sdk system property.
    GradleBuilds.write(root.resolve("local.properties"), "sdk.dir=" + System.getProperty("android.sdk") + "\n");
    GradleBuilds.write(root.resolve("src/main/AndroidManifest.xml"),
        "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.example.app\">\n"
        + "  <application><activity android:name=\".MainActivity\"/></application>\n</manifest>\n");
    GradleBuilds.write(root.resolve("src/main/res/values/strings.xml"),
        "<resources><string name=\"app_name\">App</string></resources>\n");
    GradleBuilds.write(root.resolve("src/main/java/com/example/app/MainActivity.java"),
        "package com.example.app;\npublic class MainActivity extends android.app.Activity {}\n");
  }

  /**
   * Variants exist only after evaluation. findFirst().get() throws NoSuchElementException when no
   * variant has that name.
   */
  public static ApplicationVariant variant(Project project, String name) {
    return project.getExtensions().getByType(AppExtension.class).getApplicationVariants().stream()
        .filter(variant -> variant.getName().equals(name)).findFirst().get();
  }
}
