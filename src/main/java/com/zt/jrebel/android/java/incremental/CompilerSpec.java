package com.zt.jrebel.android.java.incremental;

import java.io.File;
import java.util.Set;

/**
 * What a compile is given, and where it keeps its state: in a folder beside the class output,
 * named after it, e.g. classes/debug.jrebel for classes/debug.
 */
public final class CompilerSpec {
  private final String jrebelVersion;
  private final Set<File> bootClasspath;
  private final Set<File> nonReloadableClasspath;
  private final File outputFolder;
  private final String sourceEncoding;
  private final File procOutput;
  private final Set<AnnotationProcessorType> processors;
  private final boolean ignoreRclassApi;
  private final File stateDir;

  /**
   * @param procOutput the folder annotation processors write sources to (javac's -s), or null
   */
  public CompilerSpec(String jrebelVersion, Set<File> bootClasspath, Set<File> nonReloadableClasspath,
                      File outputFolder, String sourceEncoding, File procOutput,
                      Set<AnnotationProcessorType> processors, boolean ignoreRclassApi) {
    this.jrebelVersion = jrebelVersion;
    this.bootClasspath = bootClasspath;
    this.nonReloadableClasspath = nonReloadableClasspath;
    this.outputFolder = outputFolder;
    this.sourceEncoding = sourceEncoding;
    this.procOutput = procOutput;
    this.processors = processors;
    this.ignoreRclassApi = ignoreRclassApi;
    this.stateDir = stateDir(outputFolder);
  }

  static File stateDir(File outputFolder) {
    return new File(outputFolder.getParentFile(), outputFolder.getName() + ".jrebel");
  }

  public String jrebelVersion() {
    return jrebelVersion;
  }

  public Set<File> bootClasspath() {
    return bootClasspath;
  }

  public Set<File> nonReloadableClasspath() {
    return nonReloadableClasspath;
  }

  public File outputFolder() {
    return outputFolder;
  }

  public String sourceEncoding() {
    return sourceEncoding;
  }

  public Set<AnnotationProcessorType> processors() {
    return processors;
  }

  public boolean ignoreRclassApi() {
    return ignoreRclassApi;
  }

  /** Where javac writes generated sources during the compile. */
  public File procOutput() {
    return procOutput == null ? null : procTmp();
  }

  /** The generated-sources folder the build configured. */
  public File realProcOutput() {
    return procOutput;
  }

  /** Generated sources of this compile, moved into realProcOutput when it succeeds. */
  public File procTmp() {
    return new File(stateDir, "proc");
  }

  /** Generated sources that this compile replaces, put back when it fails. */
  public File restoreTmp() {
    return new File(stateDir, "proc-restore");
  }

  /** The state of the last successful compile: its version. */
  public File protoMetaFile() {
    return new File(stateDir, "state.meta");
  }

  /** The state of the last successful compile: sources, classes, dependencies and API hashes. */
  public File protoFile() {
    return new File(stateDir, "state.proto");
  }

  /** There while a compile runs; found at the start, it tells of a compile that did not end. */
  public File compileMarkerFile() {
    return new File(stateDir, "compiling");
  }

  /** Class files that this compile overwrites, put back when it fails. */
  public File classesRestoreDir() {
    return new File(stateDir, "classes-restore");
  }

  /** Class files that this compile deletes, put back when it fails. */
  public File wipedFilesDir() {
    return new File(stateDir, "wiped");
  }

  /** Class files that javac writes in this compile, moved into the output when it succeeds. */
  public File secondaryOutputDir() {
    return new File(stateDir, "classes");
  }
}
