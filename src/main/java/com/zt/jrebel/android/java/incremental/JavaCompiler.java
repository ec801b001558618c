/*
 * compile() turns the javac options into a CompilerSpec and a CompilerInput, then run() works in
 * rounds: it loads the saved state, picks the new, changed and dependent sources, and moves their
 * old class files aside. javac compiles each round into a staging folder while the Analyzer
 * listener records every type's signatures, supertypes, uses and class files. updateClasses()
 * compares the fresh API hashes with the class graph, and dependents() and the processor plugins
 * turn those changes into the next round, until a round adds nothing. commit() then moves the
 * staged class files and generated sources into place, and save() writes the merged state; a
 * failing javac call makes rollBack() put back what was moved aside. A marker file is present for
 * the whole run, so a run that stops midway makes the next one full.
 */
package com.zt.jrebel.android.java.incremental;

import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.tree.IdentifierTree;
import com.sun.source.tree.MemberSelectTree;
import com.sun.source.util.JavacTask;
import com.sun.source.util.TaskEvent;
import com.sun.source.util.TaskListener;
import com.sun.source.util.TreePathScanner;
import com.sun.source.util.Trees;
import com.zt.jrebel.android.java.incremental.info.AnnotationInfo;
import com.zt.jrebel.android.java.incremental.info.ClassInfo;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.ProcessorPlugin;
import com.zt.jrebel.android.java.incremental.plugins.esperando.EsperandroPlugin;
import com.zt.jrebel.android.java.incremental.plugins.glide.GlidePlugin;
import com.zt.shaded.okio.ByteString;
import com.zt.shaded.org.apache.commons.io.FileUtils;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;

import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.Elements;
import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.StandardLocation;
import javax.tools.ToolProvider;

/**
 * Compiles only what a change needs. It keeps, beside the class output, per source its hash, the
 * classes it declares, the classes it uses and the class files it gave, and per class its
 * ClassNode with its API hashes. A changed source is compiled; when that changes a class's API,
 * the sources that use the class (or a subclass of it) are compiled in a further round. javac
 * writes into a staging folder, so a failed compile leaves the class files and the state as they
 * were.
 */
public class JavaCompiler {

  static final Logger log = LoggerFactory.getLogger(JavaCompiler.class);

  /**
   * Written first into state.meta; load() rejects a state whose number differs, which forces a
   * full compile.
   */
  private static final int FORMAT = 1;

  private final CompilerInput input;
  /**
   * The class graph, keyed by class name; the EsperandroPlugin gets the same cache, so it sees the
   * nodes this compile updates.
   */
  private final ParserCache cache = new ParserCache();
  /**
   * The state of the last successful compile, keyed by absolute source path; it changes only at
   * the end of a successful run(), after commit().
   */
  private final Map<String, SourceInfo> sources = new HashMap<>();

  /** Per source, as javac saw it in this compile. */
  private final Map<String, SourceInfo> compiled = new LinkedHashMap<>();

  /** The annotation-processor plugins, which keep the processors' output right. */
  private final List<ProcessorPlugin> plugins = new ArrayList<>();

  private JavaCompiler(CompilerInput input) {
    this.input = input;
  }

  /**
   * Throws UncheckedIOException for file errors, and lets an IllegalStateException from a failed
   * javac call pass through.
   */
  public static CompilerResult compile(String jrebelVersion, Set<File> sources, Set<File> bootClassPath,
                                       Set<File> nonReloadableClasspath, Set<File> reloadableClasspath,
                                       File classesOut, List<String> javacOptions, String encoding,
                                       boolean ignoreRclassesApi, boolean usesKotlin, boolean forceSerialization,
                                       boolean traceLogging) {
    List<String> unknown = new ArrayList<>();
    // The list handed in here is reported unchanged as unknownProcessors of the result.
    Set<AnnotationProcessorType> types = AnnotationProcessorType.fromProcClasses(processorNames(javacOptions), unknown);
    String procOutput = optionValue(javacOptions, "-s");
    CompilerSpec spec = new CompilerSpec(jrebelVersion, bootClassPath, nonReloadableClasspath, classesOut, encoding,
        procOutput == null ? null : new File(procOutput), types, ignoreRclassesApi);
    CompilerInput input = new CompilerInput(spec, sources, reloadableClasspath, javacOptions,
        processorArguments(javacOptions), traceLogging, forceSerialization, usesKotlin);

    // Sorted by enum name, so the reported list does not depend on the set's iteration order.
    CompilerResult.Builder result = CompilerResult.builder()
        .processors(types.stream().map(Enum::name).sorted().collect(Collectors.toList()))
        .unknownProcessors(unknown);
    // Only the first unsupported processor type is named as the disable reason, and any
    // unsupported one makes run() compile everything.
    Optional<AnnotationProcessorType> unsupported = types.stream().filter(type -> !type.isSupported()).findFirst();
    unsupported.ifPresent(type -> result.disableReason(type.name()));
    try {
      new JavaCompiler(input).run(unsupported.isPresent());
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return result.build();
  }

  /**
   * Forgets the state of the last compile into classesOut, so that the next compile is a full
   * one: for a build in which javac wrote the classes without this compiler.
   */
  public static void forgetState(File classesOut) {
    // Deleting the whole folder removes both state files, so the next load() fails and run() goes
    // full.
    FileUtils.deleteQuietly(CompilerSpec.stateDir(classesOut));
  }

  private void run(boolean full) throws IOException {
    File marker = input.getCompileMarkerFile();
    // Short-circuit order matters: when full is already true, or a marker shows an unfinished
    // compile, load() is never called and the maps stay empty.
    full = full || marker.exists() || !load();
    if (full) {
      log.info("Full compilation of {} sources", input.getSourceFiles().size());
      // A full compile starts from no knowledge, so every given source counts as new below.
      cache.nodes.clear();
      sources.clear();
      plugins.clear();
    }
    // Fresh plugins only when load() restored none; loaded ones keep their serialized state.
    if (plugins.isEmpty()) {
      plugins.add(new GlidePlugin());
      plugins.add(new EsperandroPlugin(cache));
    }
    Files.createDirectories(marker.getParentFile().toPath());
    // The empty marker exists until the end of a successful run; if the process dies or commit()
    // throws, it remains and the next run is full.
    Files.write(marker.toPath(), new byte[0]);

    Set<File> pending = new LinkedHashSet<>();
    Set<String> present = new HashSet<>();
    for (File source : input.getSourceFiles()) {
      String path = source.getAbsolutePath();
      present.add(path);
      SourceInfo known = sources.get(path);
      // A source is pending when the state has no entry for its absolute path or its content hash
      // differs, e.g. one edited byte changes the hash.
      if (known == null || !known.hash.equals(hash(source))) {
        pending.add(source);
      }
    }
    // Sources that are gone, and what they declared; generated sources are the processors' own
    Set<String> gone = new HashSet<>();
    for (String path : sources.keySet()) {
      // Generated sources are recorded under the real generated folder; they are left to
      // deleteGenerated() rather than treated as gone.
      if (!present.contains(path) && !isGenerated(path)) {
        gone.add(path);
      }
    }
    Map<String, EnumSet<APIHash.FingerPrintKind>> apiChanges = new HashMap<>();
    for (String path : gone) {
      for (String type : sources.get(path).types) {
        // Every kind is marked, so dependents() treats a removed class like a public API change
        // and finds all its users and subclass users.
        apiChanges.put(type, EnumSet.allOf(APIHash.FingerPrintKind.class));
        plugins.forEach(plugin -> plugin.classNameRemoved(type));
      }
    }
    // Nothing is done yet, so any user of a removed class may be pulled in.
    pending.addAll(dependents(apiChanges, Collections.emptySet()));
    // With nothing pending and nothing gone, neither the class output nor the state is touched.
    if (pending.isEmpty() && gone.isEmpty()) {
      log.info("Nothing to compile");
      Files.delete(marker.toPath());
      return;
    }

    // Clears staging and backup folders that an earlier run may have left behind.
    resetWorkDirs();
    // The class files of what is gone or compiled again are moved aside, so that javac does not
    // see them; they come back if the compile fails.
    wipe(full ? allClassFiles() : classFilesOf(gone));
    // Absolute paths of sources already compiled in this run; dependents() and pluginExtras() skip
    // them, so each source is compiled at most once and the loop ends.
    Set<String> done = new HashSet<>();
    // What the plugins want compiled with a source goes into the same javac call, and what they
    // delete is gone before it
    pending.addAll(pluginExtras(pending, done));
    // Each round records hashes, moves old class files aside, drops generated files, compiles, and
    // derives the next round from the API changes.
    while (!pending.isEmpty()) {
      log.info("Compiling {} sources", pending.size());
      Set<String> paths = new HashSet<>();
      for (File source : pending) {
        paths.add(source.getAbsolutePath());
        // The hash is taken before javac runs, under the same key the Analyzer uses for a
        // non-generated source.
        compiled.computeIfAbsent(source.getAbsolutePath(), path -> new SourceInfo()).hash = hash(source);
      }
      // Class files come from the last saved state, so sources new in this build move nothing.
      wipe(classFilesOf(paths));
      // Plugins are asked about the sources of earlier rounds only, since done does not yet hold
      // this round's paths.
      gone.addAll(deleteGenerated(done));
      javac(pending);
      done.addAll(paths);
      // Compares the new API hashes with the graph; only classes whose hash changed, or that
      // vanished, come back.
      apiChanges = updateClasses(pending);
      Set<File> round = pending;
      // Sources already compiled are excluded, so a change that ripples back to an earlier round
      // does not compile it again.
      pending = dependents(apiChanges, done);
      pending.addAll(pluginExtras(round, done));
      // The new dependents may themselves trigger plugin extras, which join the same javac call.
      pending.addAll(pluginExtras(pending, done));
    }
    // A last pass with every compiled source, after the final round.
    gone.addAll(deleteGenerated(done));
    // Class files and generated sources go into place before the plugins and the state take this
    // compile as done.
    commit();
    plugins.forEach(ProcessorPlugin::commit);
    // Gone entries are removed before merging, so a generated source deleted and also recorded
    // again keeps its new entry.
    for (String path : gone) {
      sources.remove(path);
    }
    // Entries from this compile replace the old ones for the same path, including generated
    // sources recorded by the Analyzer.
    sources.putAll(compiled);
    // The state is written before the marker is removed, so a crash in between still makes the
    // next run full.
    save();
    Files.delete(marker.toPath());
  }

  /**
   * The sources of the classes that activated plugins want compiled with the given ones, whose
   * classes are those of this compile or, before it, of the last.
   */
  private Set<File> pluginExtras(Set<File> round, Set<String> done) {
    // A source's classes come from this compile when it has been compiled, else from the last
    // state.
    Set<String> changedClasses = new HashSet<>();
    round.forEach(source -> Optional.ofNullable(compiled.getOrDefault(source.getAbsolutePath(),
        sources.get(source.getAbsolutePath()))).ifPresent(info -> changedClasses.addAll(info.types)));
    Map<String, String> sourceOf = new HashMap<>();
    // The compile's own map is applied second, so a class declared in both maps is taken from this
    // compile.
    sources.forEach((path, info) -> info.types.forEach(type -> sourceOf.put(type, path)));
    compiled.forEach((path, info) -> info.types.forEach(type -> sourceOf.put(type, path)));
    Set<File> ret = new LinkedHashSet<>();
    for (ProcessorPlugin plugin : plugins) {
      // Asked first, as the plugin may learn from the classes that it is activated
      Set<String> extraClasses = plugin.getExtraClassesToRecompile(changedClasses);
      if (plugin.isActivated()) {
        for (String type : extraClasses) {
          String path = sourceOf.get(type);
          // A plugin's class is ignored when no source is known for it, when it was compiled
          // already, or when it comes from a generated source.
          if (path != null && !done.contains(path) && !isGenerated(path)) {
            ret.add(new File(path));
          }
        }
      }
    }
    return ret;
  }

  /**
   * Moves aside the generated sources that activated plugins want deleted, and the class files
   * compiled from them; returns those sources, which are gone now.
   */
  private Set<String> deleteGenerated(Set<String> compiledSources) throws IOException {
    Set<String> deleted = new HashSet<>();
    File generated = input.getRealProcOutput();
    // Without a configured generated-sources folder there is nothing to delete.
    if (generated == null) {
      return deleted;
    }
    // Plugins get Files built from the absolute paths, not the Files the build gave.
    Set<File> changedSources = compiledSources.stream().map(File::new).collect(Collectors.toSet());
    for (ProcessorPlugin plugin : plugins) {
      if (!plugin.isActivated()) {
        continue;
      }
      for (DeleteSpec spec : plugin.getFilesToDelete(changedSources)) {
        for (File file : spec.filesToDelete(generated)) {
          log.info("Deleting generated {}", file);
          // The file keeps its relative path under the restore folder, so rollBack() or a failing
          // commit() can put it back in the same place.
          move(file.toPath(), input.getRestoreProc().toPath().resolve(generated.toPath().relativize(file.toPath())));
          deleted.add(file.getAbsolutePath());
        }
      }
    }
    // Class files are looked up in the last saved state, so a file generated only in this run
    // moves none.
    wipe(classFilesOf(deleted));
    // Only paths the saved state knows are returned, e.g. a file both generated and deleted within
    // this run is dropped, since run() only needs to remove state entries.
    deleted.removeIf(path -> !sources.containsKey(path));
    return deleted;
  }

  private boolean isGenerated(String path) {
    File generated = input.getSpec().realProcOutput();
    // The separator is appended so a sibling folder such as gen2 does not match the folder gen by
    // prefix.
    return generated != null && path.startsWith(generated.getAbsolutePath() + File.separator);
  }

  /**
   * The sources, not compiled yet in this build, that use a class whose API changed: for a
   * public or hierarchy change any user of it or of its subclasses, for a package change the
   * users in its package.
   */
  private Set<File> dependents(Map<String, EnumSet<APIHash.FingerPrintKind>> changes, Set<String> done) {
    Set<String> everywhere = new HashSet<>();
    Set<String> inPackage = new HashSet<>();
    for (Map.Entry<String, EnumSet<APIHash.FingerPrintKind>> change : changes.entrySet()) {
      String type = change.getKey();
      // With ignoreRClassAPI, an API change to an R class or one of its nested classes never
      // recompiles its users.
      if (input.ignoreRClassAPI() && isRClass(type)) {
        continue;
      }
      if (change.getValue().contains(APIHash.FingerPrintKind.PUBLIC)
          || change.getValue().contains(APIHash.FingerPrintKind.HIERARCHY)) {
        everywhere.add(type);
        // A public or hierarchy change also reaches users of every subclass and implementer the
        // graph knows, since their inherited API changed too.
        ClassNode node = cache.getClassNode(type);
        if (node != null) {
          Set<ClassNode> subs = new HashSet<>();
          node.getAllSubNodes(subs);
          node.getAllInterfaceSubNodes(subs);
          subs.forEach(sub -> everywhere.add(sub.getName()));
        }
      } else if (change.getValue().contains(APIHash.FingerPrintKind.PACKAGE)) {
        inPackage.add(type);
      }
    }
    Set<File> ret = new LinkedHashSet<>();
    // Walks the given sources in the build's order; a source without any recorded info has never
    // been compiled and is skipped.
    for (File source : input.getSourceFiles()) {
      // This compile's info is preferred, as its uses reflect the current content.
      SourceInfo info = compiled.containsKey(source.getAbsolutePath())
          ? compiled.get(source.getAbsolutePath()) : sources.get(source.getAbsolutePath());
      if (info == null || done.contains(source.getAbsolutePath())) {
        continue;
      }
      for (String used : info.uses) {
        // A package change matters only within the package, taken from the source's first declared
        // class; e.g. a change to a.b.C pulls in a.b.D but not a.x.E, and a source without classes
        // has the empty package.
        if (everywhere.contains(used)
            || inPackage.contains(used) && packageOf(used).equals(packageOf(info.types.isEmpty() ? "" : info.types.iterator().next()))) {
          ret.add(source);
          break;
        }
      }
    }
    return ret;
  }

  /**
   * A generated source is known by the place it is moved to when the compile succeeds.
   */
  private String sourcePath(File source) {
    File tmp = input.getProcOutput();
    // E.g. with staging folder proc and real folder gen, proc/x/Y.java is recorded as
    // gen/x/Y.java, the path it has after commit().
    if (tmp != null && source.getAbsolutePath().startsWith(tmp.getAbsolutePath() + File.separator)) {
      return new File(input.getRealProcOutput(), tmp.toPath().relativize(source.toPath()).toString()).getAbsolutePath();
    }
    return source.getAbsolutePath();
  }

  private static boolean isRClass(String type) {
    // Works on binary names, so com.app.R$string has the simple name R$string and counts as an R
    // class.
    String simple = type.substring(type.lastIndexOf('.') + 1);
    return simple.equals("R") || simple.startsWith("R$");
  }

  private static String packageOf(String type) {
    // A class with no dot is in the empty package.
    int dot = type.lastIndexOf('.');
    return dot < 0 ? "" : type.substring(0, dot);
  }

  private void javac(Set<File> files) throws IOException {
    javax.tools.JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
    DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
    try (StandardJavaFileManager fileManager = javac.getStandardFileManager(diagnostics, null, input.getSourceEncoding())) {
      List<File> classpath = new ArrayList<>();
      // The staging folder comes first, so classes compiled in earlier rounds of this run win over
      // anything older; the class output comes last, and the old class files of the sources being
      // compiled have been moved out of it.
      classpath.add(input.getSecondaryOutputDir());
      classpath.addAll(input.getClassPath());
      classpath.add(input.getClassesOutput());
      fileManager.setLocation(StandardLocation.CLASS_PATH, classpath);
      List<String> options = new ArrayList<>(input.getJavacOptions());
      // An explicit -bootclasspath option takes precedence over the configured boot classpath.
      if (!input.getBootClasspath().isEmpty() && !options.contains("-bootclasspath")) {
        fileManager.setLocation(StandardLocation.PLATFORM_CLASS_PATH, input.getBootClasspath());
      }
      // javac writes into staging, never into the class output, which is what makes rollBack()
      // possible.
      setOption(options, "-d", input.getSecondaryOutputDir());
      if (input.getProcOutput() != null) {
        setOption(options, "-s", input.getProcOutput());
      }
      // In the build's order, which names what a processor writes for several classes at once
      JavacTask task = (JavacTask) javac.getTask(null, fileManager, diagnostics, options, null,
          fileManager.getJavaFileObjectsFromFiles(
              input.getSourceFiles().stream().filter(files::contains).collect(Collectors.toList())));
      // The listener fills the compiled map while javac analyses and generates.
      task.addTaskListener(new Analyzer(task));
      boolean ok;
      // A processor's exception also rolls back before it propagates.
      try {
        ok = task.call();
      } catch (RuntimeException e) {
        // A processor threw
        rollBack();
        throw e;
      }
      // Every diagnostic, warnings included, goes to standard error; the exception below carries
      // only the errors.
      String messages = diagnostics.getDiagnostics().stream()
          .map(Object::toString)
          .collect(Collectors.joining("\n"));
      if (!messages.isEmpty()) {
        System.err.println(messages);
      }
      // A failure leaves the saved state unchanged, since only the moved files are restored.
      if (!ok) {
        rollBack();
        throw new IllegalStateException("Compilation failed:\n" + diagnostics.getDiagnostics().stream()
            .filter(d -> d.getKind() == Diagnostic.Kind.ERROR)
            .map(Object::toString)
            .collect(Collectors.joining("\n")));
      }
    }
  }

  /**
   * Puts back the class files and generated sources that the compile moved aside, and leaves the
   * state of the last compile as it was.
   */
  private void rollBack() throws IOException {
    plugins.forEach(ProcessorPlugin::rollBack);
    // Class files moved aside by wipe() go back to the same relative paths.
    moveTree(input.getWipedFilesDir().toPath(), input.getClassesOutput().toPath(), null);
    if (input.getRealProcOutput() != null) {
      // Generated sources moved aside by deleteGenerated() go back too.
      moveTree(input.getRestoreProc().toPath(), input.getRealProcOutput().toPath(), null);
    }
    // Drops the staged class files and generated sources of the failed compile.
    resetWorkDirs();
    // The marker goes as well, because the saved state still matches the restored output and the
    // next run can stay incremental.
    Files.deleteIfExists(input.getCompileMarkerFile().toPath());
  }

  private static void setOption(List<String> options, String option, File value) throws IOException {
    Files.createDirectories(value.toPath());
    // Replaces the value after the first occurrence, e.g. -d out becomes -d followed by the
    // absolute staging path; a missing option, or one with no value after it, is appended.
    int i = options.indexOf(option);
    if (i >= 0 && i + 1 < options.size()) {
      options.set(i + 1, value.getAbsolutePath());
    } else {
      options.add(option);
      options.add(value.getAbsolutePath());
    }
  }

  /**
   * Records what javac told of each source: its classes with their API, the classes it uses,
   * and the class files it gave.
   */
  private class Analyzer implements TaskListener {
    private final Trees trees;
    private final Elements elements;
    /**
     * A compilation unit with several top-level classes gets one ANALYZE event per class; this set
     * makes it scanned for uses once.
     */
    private final Set<CompilationUnitTree> scanned = new HashSet<>();

    Analyzer(JavacTask task) {
      this.trees = Trees.instance(task);
      this.elements = task.getElements();
    }

    @Override
    public void started(TaskEvent e) {
    }

    @Override
    public void finished(TaskEvent e) {
      // Events without a source file or a type element carry nothing to record.
      if (e.getSourceFile() == null || e.getTypeElement() == null) {
        return;
      }
      // Keyed by the post-commit path, so generated sources match the paths isGenerated() and the
      // state use.
      SourceInfo info = compiled.computeIfAbsent(sourcePath(new File(e.getSourceFile().toUri())), path -> new SourceInfo());
      if (e.getKind() == TaskEvent.Kind.ANALYZE) {
        addType(e.getTypeElement(), info);
        if (scanned.add(e.getCompilationUnit())) {
          scanUses(e.getCompilationUnit(), info.uses);
        }
      } else if (e.getKind() == TaskEvent.Kind.GENERATE) {
        // The path under the output folder comes from the binary name, e.g. a.b.C$D gives
        // a/b/C$D.class.
        info.classFiles.add(elements.getBinaryName(e.getTypeElement()).toString().replace('.', '/') + ".class");
      }
    }

    private void addType(TypeElement type, SourceInfo info) {
      String name = elements.getBinaryName(type).toString();
      info.types.add(name);
      info.signatures.put(name, signatures(type));
      info.supers.put(name, supertypes(type));
      ClassInfo classInfo = classInfo(type, name);
      for (ProcessorPlugin plugin : plugins) {
        // A null visitor means the plugin takes no interest in this class.
        ClassInfoVisitor visitor = plugin.createClassInfoVisitor(name);
        if (visitor != null) {
          visitor.visitClassInfo(classInfo);
          visitor.postProcess();
        }
      }
      // Nested classes are recorded under the same source, each with its own signatures and
      // supertypes.
      for (Element member : type.getEnclosedElements()) {
        if (member instanceof TypeElement) {
          addType((TypeElement) member, info);
        }
      }
    }

    private ClassInfo classInfo(TypeElement type, String name) {
      List<AnnotationInfo> annotations = new ArrayList<>();
      for (AnnotationMirror mirror : type.getAnnotationMirrors()) {
        Map<String, List<com.zt.jrebel.android.java.incremental.info.AnnotationValue>> values = new LinkedHashMap<>();
        mirror.getElementValues().forEach((element, value) -> {
          List<com.zt.jrebel.android.java.incremental.info.AnnotationValue> raw = new ArrayList<>();
          Object items = value.getValue();
          // An array value gives one entry per element; any other value becomes one entry, built
          // from the value itself.
          for (Object item : items instanceof List ? (List<?>) items : Collections.singletonList(value)) {
            raw.add(new com.zt.jrebel.android.java.incremental.info.AnnotationValue(item.toString()));
          }
          values.put(element.getSimpleName().toString(), raw);
        });
        annotations.add(new AnnotationInfo(typeName(mirror.getAnnotationType()), values));
      }
      String superclass = typeName(type.getSuperclass());
      // A class with no declared superclass, such as an interface, gets a null superclass.
      return new ClassInfo(name, superclass.isEmpty() ? null : superclass, annotations);
    }

    /**
     * Index 0 is always the superclass, the empty name when there is none, and the interfaces
     * follow; link() relies on that layout.
     */
    private List<String> supertypes(TypeElement type) {
      List<String> ret = new ArrayList<>();
      ret.add(typeName(type.getSuperclass()));
      type.getInterfaces().forEach(implemented -> ret.add(typeName(implemented)));
      return ret;
    }

    /**
     * Anything that is not a declared type, such as the missing superclass of an interface, gives
     * the empty name.
     */
    private String typeName(TypeMirror type) {
      return type instanceof DeclaredType
          ? elements.getBinaryName((TypeElement) ((DeclaredType) type).asElement()).toString() : "";
    }

    private String[] signatures(TypeElement type) {
      Set<String> publicApi = new TreeSet<>();
      Set<String> packageApi = new TreeSet<>();
      for (Element member : type.getEnclosedElements()) {
        Set<Modifier> modifiers = member.getModifiers();
        // Nested classes have their own entry, and private members cannot affect other sources, so
        // neither is hashed.
        if (member instanceof TypeElement || modifiers.contains(Modifier.PRIVATE)) {
          continue;
        }
        String signature = modifiers + " " + member.getKind() + " " + member.getSimpleName() + " " + member.asType();
        if (member instanceof VariableElement) {
          // Constant values are part of the signature, since javac inlines constants into the
          // users, which must then be recompiled.
          signature += " = " + ((VariableElement) member).getConstantValue();
        } else if (member instanceof ExecutableElement) {
          signature += " throws " + ((ExecutableElement) member).getThrownTypes();
        }
        // Every member of an interface counts as public API.
        boolean isPublic = modifiers.contains(Modifier.PUBLIC) || modifiers.contains(Modifier.PROTECTED)
            || type.getKind() == ElementKind.INTERFACE;
        (isPublic ? publicApi : packageApi).add(signature);
      }
      // Modifiers, kind, type parameters with their bounds, superclass and interfaces together
      // form the hierarchy fingerprint.
      String hierarchy = type.getModifiers() + " " + type.getKind() + " " + type.getTypeParameters()
          + type.getTypeParameters().stream().map(p -> p.getBounds().toString()).collect(Collectors.joining())
          + " extends " + type.getSuperclass() + " implements " + type.getInterfaces();
      // updateClasses() reads these entries by FingerPrintKind ordinal, so their order must match
      // that enum's order; TreeSets keep member order out of the hash.
      return new String[] {String.join("\n", publicApi), String.join("\n", packageApi), hierarchy};
    }

    private void scanUses(CompilationUnitTree unit, Set<String> uses) {
      new TreePathScanner<Void, Void>() {
        @Override
        public Void visitIdentifier(IdentifierTree node, Void unused) {
          use(trees.getElement(getCurrentPath()));
          return super.visitIdentifier(node, unused);
        }

        @Override
        public Void visitMemberSelect(MemberSelectTree node, Void unused) {
          use(trees.getElement(getCurrentPath()));
          return super.visitMemberSelect(node, unused);
        }

        private void use(Element element) {
          // A name is traced up to its enclosing class, e.g. a call to a method of X records X; an
          // element with no enclosing class, such as a package, records nothing.
          while (element != null && !(element instanceof TypeElement)) {
            element = element.getEnclosingElement();
          }
          if (element != null) {
            uses.add(elements.getBinaryName((TypeElement) element).toString());
          }
        }
      }.scan(unit, null);
    }
  }

  /**
   * Brings the class graph up to what javac saw of the given sources, and returns the classes
   * whose API changed, by kind; a class that is gone counts as changed in every kind.
   */
  private Map<String, EnumSet<APIHash.FingerPrintKind>> updateClasses(Set<File> files) {
    Map<String, EnumSet<APIHash.FingerPrintKind>> changes = new HashMap<>();
    // First, classes a compiled source declared before but not now are removed and count as
    // changed in every kind.
    for (File file : files) {
      SourceInfo before = sources.get(file.getAbsolutePath());
      SourceInfo now = compiled.get(file.getAbsolutePath());
      if (before != null) {
        for (String type : before.types) {
          if (now == null || !now.types.contains(type)) {
            changes.put(type, EnumSet.allOf(APIHash.FingerPrintKind.class));
            removeNode(type);
            plugins.forEach(plugin -> plugin.classNameRemoved(type));
          }
        }
      }
    }
    // All sources compiled so far in this run are revisited, not only this round's.
    for (SourceInfo info : compiled.values()) {
      for (String type : info.types) {
        ClassNode node = cache.getOrCreate(type);
        EnumSet<APIHash.FingerPrintKind> changed = EnumSet.noneOf(APIHash.FingerPrintKind.class);
        for (APIHash.FingerPrintKind kind : APIHash.FingerPrintKind.values()) {
          // A kind counts as changed when updateAPIHash reports a change for that kind's
          // signature.
          if (node.updateAPIHash(info.signatures.get(type)[kind.ordinal()], kind)) {
            changed.add(kind);
          }
        }
        if (!changed.isEmpty()) {
          changes.put(type, changed);
        }
      }
    }
    // Linked only after every node exists, so supertypes declared in the same compile are found.
    for (SourceInfo info : compiled.values()) {
      for (String type : info.types) {
        link(cache.getClassNode(type), info.supers.get(type));
      }
    }
    return changes;
  }

  private void link(ClassNode node, List<String> supers) {
    // A superclass the cache does not hold gives a null lookup here, leaving the class without a
    // graph parent.
    ClassNode superNode = cache.getClassNode(supers.get(0));
    if (node.getSuperNode() != superNode) {
      // The node leaves its old superclass's subnodes before joining the new one, so a class is
      // never listed under two parents.
      if (node.getSuperNode() != null) {
        node.getSuperNode().getSubNodes().remove(node);
      }
      node.setSuperNode(superNode);
      if (superNode != null) {
        superNode.addSubNode(node);
      }
    }
    Set<ClassNode> interfaces = new HashSet<>();
    // Interfaces unknown to the cache are dropped; the set replaces the old one.
    for (String name : supers.subList(1, supers.size())) {
      ClassNode interfaceNode = cache.getClassNode(name);
      if (interfaceNode != null) {
        interfaces.add(interfaceNode);
      }
    }
    node.setImplementedInterfaces(interfaces);
  }

  private void removeNode(String type) {
    ClassNode node = cache.nodes.remove(type);
    if (node != null) {
      // A list with only the empty name clears the interfaces and detaches the node from its
      // superclass.
      link(node, Collections.singletonList(""));
    }
  }

  /**
   * Reads the last saved state; a path it does not know adds nothing.
   */
  private Set<String> classFilesOf(Set<String> paths) {
    Set<String> ret = new HashSet<>();
    for (String path : paths) {
      if (sources.containsKey(path)) {
        ret.addAll(sources.get(path).classFiles);
      }
    }
    return ret;
  }

  /**
   * Used for a full compile, where the state was cleared; it takes every regular file under the
   * output, not only class files.
   */
  private Set<String> allClassFiles() throws IOException {
    Path out = input.getClassesOutput().toPath();
    if (!Files.isDirectory(out)) {
      return Collections.emptySet();
    }
    try (java.util.stream.Stream<Path> files = Files.walk(out)) {
      return files.filter(Files::isRegularFile).map(f -> out.relativize(f).toString()).collect(Collectors.toSet());
    }
  }

  /**
   * Paths stay relative, so rollBack() can move each file back where it was; missing files are
   * skipped by move().
   */
  private void wipe(Set<String> classFiles) throws IOException {
    for (String classFile : classFiles) {
      move(input.getClassesOutput().toPath().resolve(classFile), input.getWipedFilesDir().toPath().resolve(classFile));
    }
  }

  /**
   * Moves the new class files into the output, and the generated sources into their folder. If
   * that fails, what was there before is put back.
   */
  private void commit() throws IOException {
    Path out = input.getClassesOutput().toPath();
    Path replaced = input.getClassesRestoreDir().toPath();
    List<Path> movedIn = new ArrayList<>();
    // Files replaced in the output are first moved under the restore folder.
    try {
      movedIn.addAll(moveTree(input.getSecondaryOutputDir().toPath(), out, replaced));
      if (input.getProcOutput() != null) {
        movedIn.addAll(moveTree(input.getProcOutput().toPath(), input.getRealProcOutput().toPath(),
            input.getRestoreProc().toPath()));
      }
    } catch (IOException | RuntimeException e) {
      // On failure, everything moved in is deleted, then wiped and replaced files and generated
      // sources return, leaving the output as before the compile.
      for (Path file : movedIn) {
        Files.deleteIfExists(file);
      }
      moveTree(input.getWipedFilesDir().toPath(), out, null);
      moveTree(replaced, out, null);
      if (input.getProcOutput() != null) {
        moveTree(input.getRestoreProc().toPath(), input.getRealProcOutput().toPath(), null);
      }
      throw e;
    }
  }

  /**
   * A missing source path is silently skipped, and an existing target is overwritten.
   */
  private static void move(Path from, Path to) throws IOException {
    if (Files.exists(from)) {
      Files.createDirectories(to.getParent());
      Files.move(from, to, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  /**
   * Moves every file under from to the same place under to; a file it replaces goes under
   * backup, unless that is null. Returns the files moved in.
   */
  private static List<Path> moveTree(Path from, Path to, Path backup) throws IOException {
    List<Path> ret = new ArrayList<>();
    if (!Files.isDirectory(from)) {
      return ret;
    }
    List<Path> files;
    // The file list is collected first, so moving files does not disturb the walk.
    try (java.util.stream.Stream<Path> walk = Files.walk(from)) {
      files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
    }
    for (Path file : files) {
      Path relative = from.relativize(file);
      // The file already at the target is saved under backup before being overwritten.
      if (backup != null) {
        move(to.resolve(relative), backup.resolve(relative));
      }
      move(file, to.resolve(relative));
      ret.add(to.resolve(relative));
    }
    return ret;
  }

  /**
   * Removes the staging folder, both class backup folders and both generated-source folders.
   */
  private void resetWorkDirs() throws IOException {
    for (File dir : new File[] {input.getSecondaryOutputDir(), input.getWipedFilesDir(), input.getClassesRestoreDir(),
        input.getTmpProc(), input.getRestoreProc()}) {
      FileUtils.deleteDirectory(dir);
    }
  }

  private static String hash(File source) throws IOException {
    // ISO-8859-1 maps every byte to one char, so any file decodes without loss whatever its real
    // encoding.
    return ClassNode.calculateHash(new String(Files.readAllBytes(source.toPath()), "ISO-8859-1"));
  }

  /** What the compiler knows of one source. */
  static class SourceInfo {
    /**
     * Only hash, types, uses and classFiles are saved; types keeps insertion order, so the first
     * declared class is the first entry.
     */
    String hash = "";
    final Set<String> types = new LinkedHashSet<>();
    final Set<String> uses = new HashSet<>();
    final Set<String> classFiles = new TreeSet<>();
    /** Only for the sources of this compile: per class, its signatures and its supertypes. */
    final Map<String, String[]> signatures = new HashMap<>();
    final Map<String, List<String>> supers = new HashMap<>();
  }

  /**
   * Reads the state of the last compile; false when there is none, it is unreadable, or another
   * version wrote it.
   */
  private boolean load() {
    File meta = input.getProtoMetaFile();
    File state = input.getProtoFile();
    // Both files must exist; a missing meta file alone forces a full compile.
    if (!meta.isFile() || !state.isFile()) {
      return false;
    }
    try (DataInputStream in = new DataInputStream(Files.newInputStream(meta.toPath()))) {
      // The format number and the version string must both match what this build writes.
      if (in.readInt() != FORMAT || !in.readUTF().equals(String.valueOf(input.getJrebelVersion()))) {
        return false;
      }
    } catch (IOException e) {
      return false;
    }
    try (DataInputStream in = new DataInputStream(Files.newInputStream(state.toPath()))) {
      List<ClassNode> nodes = new ArrayList<>();
      int nodeCount = in.readInt();
      List<int[]> links = new ArrayList<>();
      for (int i = 0; i < nodeCount; i++) {
        String name = in.readUTF();
        ClassNode node = new ClassNode(name, new APIHash(readNullable(in), readNullable(in), readNullable(in)));
        // The array holds the superclass index first, -1 for none, then one index per interface,
        // e.g. {2, 0} for superclass node 2 and interface node 0.
        int[] link = new int[in.readInt() + 1];
        link[0] = in.readInt();
        for (int j = 1; j < link.length; j++) {
          link[j] = in.readInt();
        }
        nodes.add(node);
        links.add(link);
        cache.nodes.put(name, node);
      }
      // A second pass, because an index may refer to a node read later.
      for (int i = 0; i < nodeCount; i++) {
        List<String> supers = new ArrayList<>();
        for (int index : links.get(i)) {
          supers.add(index < 0 ? "" : nodes.get(index).getName());
        }
        link(nodes.get(i), supers);
      }
      int sourceCount = in.readInt();
      for (int i = 0; i < sourceCount; i++) {
        SourceInfo info = new SourceInfo();
        String path = in.readUTF();
        info.hash = in.readUTF();
        readStrings(in, info.types);
        readStrings(in, info.uses);
        readStrings(in, info.classFiles);
        sources.put(path, info);
      }
      int pluginCount = in.readInt();
      for (int i = 0; i < pluginCount; i++) {
        AnnotationProcessorType type = AnnotationProcessorType.valueOf(in.readUTF());
        byte[] wire = new byte[in.readInt()];
        in.readFully(wire);
        // Any other plugin type is read as Esperandro state.
        plugins.add(type == AnnotationProcessorType.GLIDE
            ? GlidePlugin.deserialize(ByteString.of(wire)) : new EsperandroPlugin(cache, ByteString.of(wire)));
      }
      return true;
    } catch (IOException | RuntimeException e) {
      log.info("Cannot read the compile state {}: {}", state, e.toString());
      cache.nodes.clear();
      sources.clear();
      plugins.clear();
      return false;
    }
  }

  private void save() throws IOException {
    // Indices are assigned before writing, because a node may refer to a node written after it.
    List<ClassNode> nodes = new ArrayList<>(cache.nodes.values());
    for (int i = 0; i < nodes.size(); i++) {
      nodes.get(i).serializedIndex = i;
    }
    // load() reads three hashes per node, one per readNullable call, so the kind loop below must
    // write exactly three.
    try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(input.getProtoFile().toPath()))) {
      out.writeInt(nodes.size());
      for (ClassNode node : nodes) {
        out.writeUTF(node.getName());
        for (APIHash.FingerPrintKind kind : APIHash.FingerPrintKind.values()) {
          writeNullable(out, node.getAPIHash(kind));
        }
        out.writeInt(node.getImplementedInterfaces().size());
        // The interface count comes before the superclass index, matching the array size load()
        // builds.
        out.writeInt(node.getSuperNode() == null ? -1 : node.getSuperNode().serializedIndex);
        for (ClassNode implemented : node.getImplementedInterfaces()) {
          out.writeInt(implemented.serializedIndex);
        }
      }
      out.writeInt(sources.size());
      for (Map.Entry<String, SourceInfo> source : sources.entrySet()) {
        out.writeUTF(source.getKey());
        out.writeUTF(source.getValue().hash);
        writeStrings(out, source.getValue().types);
        writeStrings(out, source.getValue().uses);
        writeStrings(out, source.getValue().classFiles);
      }
      out.writeInt(plugins.size());
      for (ProcessorPlugin plugin : plugins) {
        byte[] wire = plugin.toWire();
        out.writeUTF(plugin.getType().name());
        out.writeInt(wire.length);
        out.write(wire);
      }
    }
    // The meta file comes last; load() needs both files.
    try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(input.getProtoMetaFile().toPath()))) {
      out.writeInt(FORMAT);
      out.writeUTF(String.valueOf(input.getJrebelVersion()));
    }
  }

  /**
   * A leading boolean tells whether a string follows, so null survives the round trip.
   */
  private static String readNullable(DataInputStream in) throws IOException {
    return in.readBoolean() ? in.readUTF() : null;
  }

  private static void writeNullable(DataOutputStream out, String value) throws IOException {
    out.writeBoolean(value != null);
    if (value != null) {
      out.writeUTF(value);
    }
  }

  private static void readStrings(DataInputStream in, Set<String> into) throws IOException {
    int count = in.readInt();
    for (int i = 0; i < count; i++) {
      into.add(in.readUTF());
    }
  }

  private static void writeStrings(DataOutputStream out, Set<String> values) throws IOException {
    out.writeInt(values.size());
    for (String value : values) {
      out.writeUTF(value);
    }
  }

  /**
   * The value after the first occurrence, or null when the option is absent or last.
   */
  private static String optionValue(List<String> options, String option) {
    int i = options.indexOf(option);
    return i >= 0 && i + 1 < options.size() ? options.get(i + 1) : null;
  }

  /**
   * The processors that -processor names, else those that the processor path declares in
   * META-INF/services/javax.annotation.processing.Processor.
   */
  static List<String> processorNames(List<String> options) {
    // A -processor list wins, split on commas; the processor path is read only without it.
    String named = optionValue(options, "-processor");
    if (named != null) {
      return java.util.Arrays.asList(named.split(","));
    }
    List<String> ret = new ArrayList<>();
    String path = optionValue(options, "-processorpath");
    if (path == null) {
      return ret;
    }
    String service = "META-INF/services/javax.annotation.processing.Processor";
    // Each entry may be a folder or a jar holding the service file; other entries add nothing.
    for (String entry : path.split(File.pathSeparator)) {
      File file = new File(entry);
      try {
        List<String> lines = Collections.emptyList();
        if (file.isDirectory() && new File(file, service).isFile()) {
          lines = Files.readAllLines(new File(file, service).toPath());
        } else if (file.isFile()) {
          try (JarFile jar = new JarFile(file)) {
            ZipEntry zipEntry = jar.getEntry(service);
            if (zipEntry != null) {
              lines = new java.io.BufferedReader(new java.io.InputStreamReader(jar.getInputStream(zipEntry), "UTF-8"))
                  .lines().collect(Collectors.toList());
            }
          }
        }
        for (String line : lines) {
          // Text after '#' is dropped and blank lines skipped, e.g. "a.B # note" gives a.B.
          String name = line.replaceAll("#.*", "").trim();
          if (!name.isEmpty()) {
            ret.add(name);
          }
        }
      } catch (IOException e) {
        // An unreadable entry is skipped, and the other entries are still read.
        log.debug("Cannot read processors of {}", file, e);
      }
    }
    return ret;
  }

  private static Map<String, String> processorArguments(List<String> options) {
    Map<String, String> ret = new LinkedHashMap<>();
    for (String option : options) {
      if (option.startsWith("-A")) {
        int eq = option.indexOf('=');
        // -Akey=value maps key to value, and a bare -Akey maps key to the empty string; a later
        // duplicate key replaces the earlier one.
        ret.put(eq < 0 ? option.substring(2) : option.substring(2, eq), eq < 0 ? "" : option.substring(eq + 1));
      }
    }
    return ret;
  }
}
