/*
 * Replaces JavaCompile's own action. At execution it gathers javac's Java sources, classpath, boot
 * classpath and options, splits the classpath into reloadable and non-reloadable entries with the
 * injected predicate, and hands everything to the incremental JavaCompiler. The returned
 * CompilerResult is stored on javac under Compilation.JR_JAVAC_RESULT. Options are read from
 * javac's own compile spec through reflection; a sourcepath is added when none is set, and the
 * processor path is filtered to jars, zips and directories.
 */
package com.zt.jra.gradle.incremental;

import com.zt.jrebel.android.java.incremental.CompilerResult;
import com.zt.jrebel.android.java.incremental.JavaCompiler;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.gradle.api.Action;
import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.internal.tasks.compile.DefaultJavaCompileSpec;
import org.gradle.api.internal.tasks.compile.JavaCompilerArgumentsBuilder;
import org.gradle.api.specs.Spec;
import org.gradle.api.tasks.compile.JavaCompile;

/**
 * {@link #execute(Task)} action that is injected into javac task instead of {@link JavaCompile}'s default action.
 */
public class JrJavacAction implements Action<Task> {

    public static final Logger log = LoggerFactory.getLogger(JrJavacAction.class);

    private final String jrebelVersion;
    /**
     * execute works on this captured task and ignores its Task argument.
     */
    private final JavaCompile javac;

    private final Predicate<File> reloadableJarLookup;
    private final boolean usesKotlin;
    private final boolean traceLogging;
    private final boolean forceSerialization;
    private final boolean ignoreRclassesApi;

    JrJavacAction(String jrebelVersion,
                  Predicate<File> reloadableJarLookup,
                  JavaCompile javac,
                  boolean usesKotlin,
                  boolean traceLogging,
                  boolean forceSerialization,
                  boolean ignoreRclassesApi) {

        this.jrebelVersion = jrebelVersion;
        this.reloadableJarLookup = reloadableJarLookup;
        this.javac = javac;
        this.usesKotlin = usesKotlin;
        this.traceLogging = traceLogging;
        this.forceSerialization = forceSerialization;
        this.ignoreRclassesApi = ignoreRclassesApi;
    }

    @Override
    public void execute(Task javacTask) {

        Project project = javac.getProject();

        log.info("Executing incremental compilation for module {}", project.getName());
        // Only files ending in .java, in any case, are passed on; every other source file is
        // dropped here.
        Set<File> sources = javac.getSource().filter(JAVA_SOURCES_SPEC).getFiles();

        // Copied into a list so that the non-reloadable set below follows javac's classpath order.
        List<File> classpath = new ArrayList<>();
        classpath.addAll(javac.getClasspath().getFiles());

        File classesOut = javac.getDestinationDir();
        List<String> javacOptions = processOptions(getOptions(javac), project);

        // Entries that are not jars, zips or directories are dropped before the predicate runs;
        // toSet gives a set with no defined order.
        Set<File> reloadableClasspath = classpath.stream()
                .filter(JrJavacAction::isValidPathEntry)
                .filter(reloadableJarLookup)
                .collect(Collectors.toSet());

        // A LinkedHashSet keeps classpath order for the rejected entries. E.g. [a.jar
        // (reloadable), b.jar, notes.txt] gives reloadable {a.jar} and non-reloadable [b.jar];
        // notes.txt ends up in neither set.
        Set<File> nonReloadableClasspath = new LinkedHashSet<>();
        for (File f : classpath) {
            if (!reloadableClasspath.contains(f) && isValidPathEntry(f)) {
                nonReloadableClasspath.add(f);
            }
        }

        Set<File> bootClassPath = new LinkedHashSet<>();
        // The boot classpath is one string split on the platform path separator; null or empty
        // leaves the set empty, and invalid entries are skipped.
        String bootCpString = javac.getOptions().getBootClasspath();
        if (bootCpString != null && bootCpString.length() > 0) {
            String[] bootCpElems = bootCpString.split(File.pathSeparator);
            for (String bootCpElem : bootCpElems) {
                if (isValidPathEntry(new File(bootCpElem))) {
                    bootClassPath.add(new File(bootCpElem));
                }
            }
        }

        CompilerResult result = JavaCompiler.compile(jrebelVersion,
                sources,
                bootClassPath,
                nonReloadableClasspath,
                reloadableClasspath,
                classesOut,
                javacOptions,
                javac.getOptions().getEncoding(),
                ignoreRclassesApi,
                usesKotlin,
                forceSerialization,
                traceLogging);

        // Stored under the key IncrementalizeTask uses for disable reasons; Gradle throws if javac
        // already has an extension with that name.
        javac.getExtensions().add(Compilation.JR_JAVAC_RESULT, result);
    }

    /**
     * Converts every option to a string, appends a sourcepath when none is set, then replaces the
     * processor path value in place within the list.
     */
    private List<String> processOptions(List<? extends Object> options, Project project) {
        ArrayList<String> processedOptions = new ArrayList<>();
        for (Object option : options) {
            processedOptions.add(option.toString());
        }
        // Without -sourcepath, javac also searches the classpath for source files; pointing it at
        // an empty directory stops that.
        if (javac.getOptions().getSourcepath() == null || javac.getOptions().getSourcepath().isEmpty()) {
            // Use an empty directory as sourcepath when none is configured
            Path emptyDir = project.getBuildDir().toPath().resolve("jrebel").resolve("empty");
            try {
                Files.createDirectories(emptyDir);
                processedOptions.add("-sourcepath");
                processedOptions.add(emptyDir.toAbsolutePath().toString());
            } catch (IOException e) {
                // Failure to create the directory stops the build instead of compiling without a
                // sourcepath.
                throw new RuntimeException("Could not create empty directory in " + emptyDir, e);
            }
        }

        // Moves from the flag to the value after it; a missing flag or one in last position gives
        // -1. E.g. [-processorpath, a.jar] gives 1.
        int processorPathIndex = processedOptions.indexOf("-processorpath");
        if (processorPathIndex == -1 || processorPathIndex + 1 >= processedOptions.size()) {
            processorPathIndex = -1;
        } else {
            processorPathIndex++;
        }

        // Valid entries are re-joined with the separator and the trailing one is removed, e.g.
        // "a.jar:x.txt:lib" with lib a directory becomes "a.jar:lib".
        if (processorPathIndex != -1) {
            StringBuilder sanitizedProcessorPath = new StringBuilder();
            String[] processorPath = processedOptions.get(processorPathIndex).split(File.pathSeparator);
            log.debug("Sanitizing {}", processedOptions.get(processorPathIndex));
            for (String processorCpEntry : processorPath) {
                if (isValidPathEntry(new File(processorCpEntry))) {
                    sanitizedProcessorPath.append(processorCpEntry);
                    sanitizedProcessorPath.append(File.pathSeparator);
                }
            }
            // If no entry survives, the original value stays in place instead of being replaced by
            // an empty path.
            if (sanitizedProcessorPath.length() > 0) {
                sanitizedProcessorPath.delete(
                        sanitizedProcessorPath.length() - File.pathSeparator.length(),
                        sanitizedProcessorPath.length());
                processedOptions.set(processorPathIndex, sanitizedProcessorPath.toString());
            }
            log.debug("Sanitized path {}", processedOptions.get(processorPathIndex));
        }

        return processedOptions;
    }

    /**
     * Jars and zips are judged only by a case-sensitive name suffix, directories by existence, so
     * a missing directory is rejected.
     */
    private static boolean isValidPathEntry(File entry) {
        return entry.getName().endsWith(".zip") || entry.getName().endsWith(".jar")
                || entry.isDirectory();
    }

    /**
     * Calls JavaCompile's non-public createSpec and builds javac arguments without sources or
     * classpath, which are passed separately; any reflection failure becomes a RuntimeException.
     */
    private static List<String> getOptions(JavaCompile javac) {
        try {
            Method m = JavaCompile.class.getDeclaredMethod("createSpec");
            m.setAccessible(true);
            DefaultJavaCompileSpec spec = (DefaultJavaCompileSpec) m.invoke(javac);
            return new JavaCompilerArgumentsBuilder(spec).includeSourceFiles(false).includeClasspath(false).build();
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The name must be longer than five characters, so a file named exactly ".java" is excluded
     * while "A.java" (six characters) passes.
     */
    private static final Spec<File> JAVA_SOURCES_SPEC = file -> {
        final String name = file.getName();
        final int len = file.getName().length();
        return len > 5 && name.substring(len - 5, len).equalsIgnoreCase(".java");
    };
}
