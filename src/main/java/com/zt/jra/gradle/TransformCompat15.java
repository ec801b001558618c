/*
 * Works with the Android Transform API by reading private state of the transform manager and
 * transform tasks through reflection. The static block resolves those private fields and methods
 * once, when the class loads. getTransformTask finds a transform in the variant's manager list,
 * builds its task name from the manager's prefix method and the variant scope, and fetches that
 * task. The classpath and resource lookups, the registration callback and disableDex all go
 * through it. Classpath entries come from the task's input streams and are split into reloadable
 * and non-reloadable by scope, while resource paths come from the merge task's output stream.
 */
package com.zt.jra.gradle;

import com.android.build.api.transform.Format;
import com.android.build.api.transform.QualifiedContent;
import com.android.build.api.transform.Transform;
import com.android.build.api.transform.TransformInput;
import com.android.build.api.transform.TransformOutputProvider;
import com.android.build.gradle.AppExtension;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.internal.pipeline.StreamBasedTask;
import com.android.build.gradle.internal.pipeline.TransformManager;
import com.android.build.gradle.internal.pipeline.TransformStream;
import com.android.build.gradle.internal.pipeline.TransformTask;
import com.android.build.gradle.internal.transforms.MergeJavaResourcesTransform;
import com.android.build.gradle.internal.variant.BaseVariantData;
import com.google.common.collect.ImmutableSet;
import com.talnolio.jrebel.android.util.layout.ClasspathEntry;
import com.zt.jra.gradle.compat.TransformCompat;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.gradle.api.Project;
import org.jetbrains.annotations.NotNull;

/**
 * Access to Android Transform API.
 */
public class TransformCompat15 implements TransformCompat {

	static final Logger log = LoggerFactory.getLogger(TransformCompat15.class);

	/**
	 * The manager's private list of transforms; the content-type search over it returns the first
	 * match.
	 */
	private static final Field TRANSFORMS;

	private static final Field OUTPUT_STREAM;
	
	private static final Field CONSUMED_INPUTSTREAMS;

	private static final Field REFERENCED_INPUTSTREAMS;

	private static final Method GET_TASKNAME_PREFIX;

	private static final Method AS_NONINCREMENTAL_INPUT;

	// Looked up lazily from the stream's runtime class
	private static Method AS_OUTPUT = null;

	static {
		// Any missing member throws here, which Java reports as an ExceptionInInitializerError the
		// first time the class is used. A plugin layout without these members therefore fails at
		// first use, not partway through a lookup.
		try {
			TRANSFORMS = TransformManager.class.getDeclaredField("transforms");
			TRANSFORMS.setAccessible(true);
			OUTPUT_STREAM = StreamBasedTask.class.getDeclaredField("outputStream");
			OUTPUT_STREAM.setAccessible(true);
			CONSUMED_INPUTSTREAMS = StreamBasedTask.class.getDeclaredField("consumedInputStreams");
			CONSUMED_INPUTSTREAMS.setAccessible(true);
			REFERENCED_INPUTSTREAMS = StreamBasedTask.class.getDeclaredField("referencedInputStreams");
			REFERENCED_INPUTSTREAMS.setAccessible(true);
			GET_TASKNAME_PREFIX = TransformManager.class.getDeclaredMethod("getTaskNamePrefix", Transform.class);
			GET_TASKNAME_PREFIX.setAccessible(true);
			AS_NONINCREMENTAL_INPUT = TransformStream.class.getDeclaredMethod("asNonIncrementalInput");
			AS_NONINCREMENTAL_INPUT.setAccessible(true);
		} catch (NoSuchFieldException | NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<ClasspathEntry> getClasspath(Project project, ApplicationVariant variant) {
		// Only inputs whose content types include classes are turned into entries; resources or
		// other types on the same task are dropped.
		QualifiedContent.DefaultContentType contentType = QualifiedContent.DefaultContentType.CLASSES;
		BaseVariantData<?> data = Variants.data(variant);

		// Find JRebelTransform15
		TransformTask task = getTransformTask(project, data, contentType);
		// Read input entries from it
		return getPathEntries(task, contentType);
	}

	@Override
	public List<Path> getReloadableResourcePath(Project project, ApplicationVariant variant) {
		QualifiedContent.DefaultContentType contentType = QualifiedContent.DefaultContentType.RESOURCES;
		BaseVariantData<?> data = Variants.data(variant);

		// Find MergeJavaResourcesTransform
		TransformTask task = getTransformTask(project, data, contentType);
		// Read output stream from it
		return getMergeResourcesOutputPath(task);
	}

	@NotNull
	private List<ClasspathEntry> getPathEntries(TransformTask task, QualifiedContent.ContentType contentType) {
		List<ClasspathEntry> ret = new ArrayList<>();
		// For each stream, JAR inputs are added before directory inputs, so the order follows the
		// streams and then that split.
		for (TransformInput input : getInputs(task)) {
			collectClasspathEntries(contentType, input.getJarInputs(), ret);
			collectClasspathEntries(contentType, input.getDirectoryInputs(), ret);
		}
		return ret;
	}

	@NotNull
	private List<Path> getMergeResourcesOutputPath(TransformTask task) {
		// The JAR location and then the directory location are both returned, whatever actually
		// gets written to them.
		TransformStream output = get(task, OUTPUT_STREAM);
		return Arrays.asList(
				asOutput(output, Format.JAR),
				asOutput(output, Format.DIRECTORY)
		);
	}

	/**
	 * Resolves the resource output location of the given stream for the given format,
	 * using the stream's no-argument {@code asOutput} method via reflection.
	 */
	private Path asOutput(TransformStream transformStream, Format format) {

		try {
			// The method is found on the first stream's runtime class and cached in a static
			// field. Because getDeclaredMethod sees only members declared on that exact class,
			// later streams are expected to share the class.
			if (AS_OUTPUT == null) {
				AS_OUTPUT = transformStream.getClass().getDeclaredMethod("asOutput");
				AS_OUTPUT.setAccessible(true);
			}
			TransformOutputProvider provider = (TransformOutputProvider) AS_OUTPUT.invoke(transformStream);
			// The name main, the resources type, the full project scope and the format together
			// pick the location; the provider's File is then turned into a Path.
			return provider.getContentLocation("main", ImmutableSet.of(QualifiedContent.DefaultContentType.RESOURCES),
					TransformManager.SCOPE_FULL_PROJECT, format).toPath();

		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}

	private void collectClasspathEntries(QualifiedContent.ContentType contentType, Collection<? extends QualifiedContent> inputs, List<ClasspathEntry> out) {
		for (QualifiedContent input : inputs) {
			// An input is kept only when its content types include the requested one, so an input
			// carrying both classes and resources passes either request.
			if (input.getContentTypes().contains(contentType)) {
				ClasspathEntry.Type type = toType(input.getScopes());
				out.add(ClasspathEntry.create(input.getFile().toPath(), type));
			}
		}
	}

	private ClasspathEntry.Type toType(Set<? super QualifiedContent.Scope> scopes) {
		// Project or sub-project scope makes an entry reloadable. Any scope set holding neither,
		// for example only EXTERNAL_LIBRARIES, gives NONRELOADABLE.
		if (scopes.contains(QualifiedContent.Scope.PROJECT) || scopes.contains(QualifiedContent.Scope.SUB_PROJECTS)) {
			return ClasspathEntry.Type.RELOADABLE;
		}
		return ClasspathEntry.Type.NONRELOADABLE;
	}


	@Override
	public void registerTransform(Project project, AppExtension extension) {
		extension.registerTransform(new JRebelTransform15());
		log.debug("Transform registered for project {}", project.getPath());
	}

	@Override
	public void addTransformRegisteredCallback(Project project, AppExtension extension, TransformTaskRegisteredCallback callback) {
		// The lookups wait for afterEvaluate so the transform tasks exist, and all covers each
		// application variant. The callback fires twice per variant, first for the classes task
		// and then for the resources task, and either lookup throws if its transform is missing.
		project.afterEvaluate(p -> extension.getApplicationVariants().all(v -> {
			callback.onTaskRegistered(getTransformTask(p, Variants.data(v), QualifiedContent.DefaultContentType.CLASSES), v);
			callback.onTaskRegistered(getTransformTask(p, Variants.data(v), QualifiedContent.DefaultContentType.RESOURCES), v);
		}));
	}

	@Override
	public void disableDex(Project project, ApplicationVariant variant) {
		BaseVariantData<?> data = Variants.data(variant);
		// Matches by class name: each transform whose class starts with com.android.build.gradle
		// and contains Dex has its task disabled, so one variant can lose several tasks.
		List<Transform> transforms = get(data.getScope().getTransformManager(), TRANSFORMS);
		for (Transform transform : transforms) {
			String className  = transform.getClass().getName();
			if (className.startsWith("com.android.build.gradle") && className.contains("Dex")) {
				getTransformTask(project, data, transform).setEnabled(false);
			}
		}
	}

	@Override
	public boolean transformsEnabled() {
		return true;
	}

	@SuppressWarnings("unchecked")
	private static List<TransformInput> getInputs(TransformTask task) {
		List<TransformInput> ret = new ArrayList<>();
		List<TransformStream> inputStreams = new ArrayList<>();
		// Consumed streams come before referenced ones, and each is read through the private
		// asNonIncrementalInput method.
		inputStreams.addAll(get(task, CONSUMED_INPUTSTREAMS));
		inputStreams.addAll(get(task, REFERENCED_INPUTSTREAMS));
		for (TransformStream stream : inputStreams) {
			TransformInput input = invoke(stream, AS_NONINCREMENTAL_INPUT);
			ret.add(input);
		}
		return ret;
	}

	@SuppressWarnings("unchecked")
	private static TransformTask getTransformTask(Project project, BaseVariantData<?> data, QualifiedContent.ContentType contentType) {
		List<Transform> transforms = get(data.getScope().getTransformManager(), TRANSFORMS);
		for (Transform transform : transforms) {
			// The first match wins. CLASSES finds the JRebel transform, RESOURCES the Java
			// resource merge (the same class also merges native libraries, so its input types
			// tell them apart). Any other content type always ends in the exception below.
			if (contentType == QualifiedContent.DefaultContentType.CLASSES && transform instanceof JRebelTransform15
					|| contentType == QualifiedContent.DefaultContentType.RESOURCES && transform instanceof MergeJavaResourcesTransform
					&& transform.getInputTypes().contains(contentType)) {
				return getTransformTask(project, data, transform);
			}
		}
		throw new IllegalStateException("No JRebel transform found for project " +
				project.getPath() + " / variant " + data.getName());
	}

	private static TransformTask getTransformTask(Project project, BaseVariantData<?> data, Transform transform) {
			// The prefix method is invoked with a null target, which works only because the method
			// is static. The variant scope then turns the prefix into the task name, and getByName
			// throws if no task has that name.
			String taskNamePrefix = invoke(null, GET_TASKNAME_PREFIX, transform);
			String taskName = data.getScope().getTaskName(taskNamePrefix);
			return (TransformTask) project.getTasks().getByName(taskName);
	}

	/**
	 * The cast is unchecked, so a wrong target type surfaces only where the caller uses the value,
	 * as a ClassCastException.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T get(Object o, Field f) {
		try {
			return (T) f.get(o);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T invoke(Object o, Method m, Object ... args) {
		try {
			return (T) m.invoke(o, args);
		} catch (IllegalAccessException | InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}
}
