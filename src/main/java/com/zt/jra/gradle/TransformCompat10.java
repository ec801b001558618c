/*
 * Adapts the plugin to an Android build that offers no Transform API, so transform registration
 * and callbacks do nothing and transformsEnabled reports false. disableDex replaces dexing with a
 * task that only creates the dex output folder and main dex list file. It then switches off the
 * dex, pre-dex and multidex preparation tasks. The classpath and reloadable resource folders are
 * read straight from the variant's own getters rather than from transform streams.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.internal.tasks.multidex.CreateMainDexList;
import com.android.build.gradle.internal.tasks.multidex.CreateManifestKeepList;
import com.android.build.gradle.internal.tasks.multidex.JarMergingTask;
import com.android.build.gradle.internal.variant.ApplicationVariantData;
import com.android.build.gradle.internal.variant.BaseVariantData;
import com.android.builder.model.SourceProvider;
import com.talnolio.jrebel.android.util.layout.ClasspathEntry;
import com.zt.jra.gradle.compat.TransformCompat;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.gradle.api.Project;
import org.gradle.api.Task;

public class TransformCompat10 implements TransformCompat {

	@Override
	public void registerTransform(Project project, AppExtension extension) {
		// Not supported
	}

	@Override
	public void addTransformRegisteredCallback(Project project, AppExtension extension,
			TransformTaskRegisteredCallback callback) {
		// Not supported
	}

	@Override
	public void disableDex(Project project, ApplicationVariant variant) {

		BaseVariantData<?> data = Variants.data(variant);

		// Create the dex output folder and the main dex list file before the (disabled) dex task runs.
		Task touchDexDirTask = project.getTasks().create("jrebelTouchDexDir" + capitalize(variant.getName()));
		// The action runs when the task executes, not when disableDex configures it, so the
		// folders appear only during a build that reaches this task.
		touchDexDirTask.doFirst(task -> {
			variant.getDex().getOutputFolder().mkdirs();
			// The main dex list is touched only when the variant reports one. Its parent folder is
			// created first so createNewFile does not fail on a missing directory, and
			// createNewFile leaves an existing file as it is.
			if (variant.getDex().getMainDexListFile() != null) {
				variant.getDex().getMainDexListFile().getParentFile().mkdirs();
				try {
					variant.getDex().getMainDexListFile().createNewFile();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		});
		// Gradle still runs the dependencies of a disabled task, so the touch task keeps running
		// even though the dex task is disabled on the next line.
		variant.getDex().dependsOn(touchDexDirTask);
		variant.getDex().setEnabled(false);

		// Only application variant data gets its pre-dex and multidex tasks handled; any other
		// variant data only loses its dex task.
		if (data instanceof ApplicationVariantData) {
			ApplicationVariantData appData = (ApplicationVariantData) data;

			if (appData.preDexTask != null) {
				appData.preDexTask.setEnabled(false);
			}

			// For a variant named freeDebug this gives shrinkFreeDebugMultiDexComponents, a task
			// matched by name alone.
			String shrinkTaskName = "shrink" + capitalize(variant.getName()) + "MultiDexComponents";
			// The type checks match every task of those types in the project, so they are disabled
			// for all variants, while only the shrink task is tied to this variant.
			for (Task t : project.getTasks()) {
				if (t instanceof CreateMainDexList ||
						t instanceof CreateManifestKeepList ||
						t instanceof JarMergingTask ||
						shrinkTaskName.equals(t.getName())) {
					t.setEnabled(false);
				}
			}
		}
	}

	@Override
	public boolean transformsEnabled() {
		return false;
	}

	@Override
	public List<ClasspathEntry> getClasspath(Project project, ApplicationVariant variant) {
		List<ClasspathEntry> paths = new ArrayList<>();

		// Add local classes
		paths.add(ClasspathEntry.create(variant.getJavaCompile().getDestinationDir().toPath(),
				ClasspathEntry.Type.RELOADABLE));

		// Add library JARs as non-reloadable entries
		variant.getApkLibraries()
				.stream()
				.map(File::toPath)
				.map(path -> ClasspathEntry.create(path, ClasspathEntry.Type.NONRELOADABLE))
				.forEach(paths::add);

		return paths;
	}

	@Override
	public List<Path> getReloadableResourcePath(Project project, ApplicationVariant variant) {
		List<Path> ret = new ArrayList<>();

		for (SourceProvider sourceProvider : variant.getSourceSets()) {
			for (File file : sourceProvider.getResourcesDirectories()) {
				ret.add(file.toPath());
			}
		}
		// If source sets arrive as A then B, B's folders end up ahead of A's, and each set's own
		// folders are reversed too.
		Collections.reverse(ret);
		return ret;
	}

	/**
	 * Upper-cases only the first character, so debug becomes Debug and freeDebug becomes
	 * FreeDebug. An empty name returns empty instead of failing on charAt.
	 */
	private static String capitalize(String s) {
		if (s.isEmpty()) {
			return("");
		}
		return(Character.toUpperCase(s.charAt(0)) + s.substring(1));
	}
}
