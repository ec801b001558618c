/*
 * Holds the inputs for one compilation: a CompilerSpec plus per-run source files, reloadable
 * classpath, javac options, processor arguments and flags. Most path getters simply forward to the
 * spec. The combined classpath and the source charset are derived once, in the constructor.
 */
package com.zt.jrebel.android.java.incremental;

import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CompilerInput {
    private final CompilerSpec spec;

    private final Set<File> sourceFiles;

    private final List<File> classPath; // all paths we need for compilation, combined reloadable & nonReloadable
    private final List<String> javacOptions;

    private final Set<File> reloadableClassPath;
    private final Map<String, String> processorArguments;
    private final Charset sourceEncoding;
    private final boolean traceLogging;
    private final boolean forceSerialization;
    private final boolean usesKotlin;

    public static final Logger log = LoggerFactory.getLogger(CompilerInput.class);

    public CompilerInput(CompilerSpec spec, Set<File> sourceFiles, Set<File> reloadableClassPath,
                         List<String> javacOptions,
                         Map<String, String> processorArguments, boolean traceLogging, boolean forceSerialization,
                         boolean usesKotlin) {
        // spec must be non-null, since the constructor reads its classpath and encoding.
        this.spec = spec;
        this.sourceFiles = sourceFiles;
        this.reloadableClassPath = reloadableClassPath;

        // Reloadable entries come first, then the spec's non-reloadable ones, and duplicates are
        // kept. The list is a snapshot, so later changes to the reloadable set show only through
        // getReloadableClassPath.
        List<File> cp = new ArrayList<File>();
        cp.addAll(reloadableClassPath);
        cp.addAll(spec.nonReloadableClasspath());

        this.classPath = cp;
        // A null encoding name stays null; an unknown or malformed name makes Charset.forName
        // throw, so construction fails.
        this.sourceEncoding = spec.sourceEncoding() == null ? null : Charset.forName(spec.sourceEncoding());
        this.javacOptions = javacOptions;

        this.processorArguments = processorArguments;
        this.traceLogging = traceLogging;

        this.forceSerialization = forceSerialization;

        this.usesKotlin = usesKotlin;
    }

    String getJrebelVersion() {
        return spec.jrebelVersion();
    }

    Set<File> getSourceFiles() {
        return sourceFiles;
    }

    public Set<File> getBootClasspath() {
        return spec.bootClasspath();
    }

    /**
     * Returns the list built in the constructor, not a fresh copy on each call.
     */
    List<File> getClassPath() {
        return classPath;
    }

    File getClassesOutput() {
        return spec.outputFolder();
    }

    File getProcOutput() {
        return spec.procOutput();
    }

    File getRealProcOutput() {
        return spec.realProcOutput();
    }

    File getTmpProc() {
        return spec.procTmp();
    }

    File getRestoreProc() {
        return spec.restoreTmp();
    }

    List<String> getJavacOptions() {
        return javacOptions;
    }

    Set<File> getReloadableClassPath() {
        return reloadableClassPath;
    }

    /**
     * Returns the spec's processor families, not anything derived from processorArguments.
     */
    Set<AnnotationProcessorType> getAnnotationProcessors() {
        return spec.processors();
    }

    boolean isTraceLogging() {
        return traceLogging;
    }

    boolean usesKotlin() {
        return usesKotlin;
    }

    File getCompileMarkerFile() {
        return spec.compileMarkerFile();
    }

    File getProtoMetaFile() {
        return spec.protoMetaFile();
    }

    File getProtoFile() {
        return spec.protoFile();
    }

    File getClassesRestoreDir() {
        return spec.classesRestoreDir();
    }

    File getSecondaryOutputDir() {
        return spec.secondaryOutputDir();
    }

    File getWipedFilesDir() {
        return spec.wipedFilesDir();
    }

    Charset getSourceEncoding() {
        return sourceEncoding;
    }

    boolean ignoreRClassAPI() {
        return spec.ignoreRclassApi();
    }

    Map<String, String> getProcessorArguments() {
        return processorArguments;
    }

    CompilerSpec getSpec() {
        return spec;
    }

    public boolean forceSerialization() {
        return forceSerialization;
    }
}
