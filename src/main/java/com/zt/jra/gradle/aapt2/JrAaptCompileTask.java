/*
 * Gradle task that compiles every merged resource file into compiledFolder with aapt2, running one
 * process per file in parallel. On an incremental run where the output folder still exists, it
 * compiles only out-of-date inputs and deletes the compiled output of removed ones. Otherwise it
 * empties the folder and recompiles everything. mergedFolder, compiledFolder, aapt2Binary and
 * processResources must be set before the task runs; processResources is used only to obtain an
 * output handler for each compile.
 */
package com.zt.jra.gradle.aapt2;

import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.zt.jra.gradle.Compat;
import com.zt.shaded.org.apache.commons.io.FileUtils;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.gradle.api.DefaultTask;
import org.gradle.api.tasks.InputDirectory;
import org.gradle.api.tasks.InputFile;
import org.gradle.api.tasks.OutputDirectory;
import org.gradle.api.tasks.TaskAction;
import org.gradle.api.tasks.incremental.IncrementalTaskInputs;

public class JrAaptCompileTask extends DefaultTask {

    static final Logger log = LoggerFactory.getLogger(JrAaptCompileTask.class);
    public File mergedFolder;
    public File compiledFolder;
    public File aapt2Binary;
    /**
     * Passed to Compat.AAPT for each file to create the handler that receives aapt2 output.
     */
    public ProcessAndroidResources processResources;

    @TaskAction
    void execute(IncrementalTaskInputs inputs) {
      // The task action cannot declare checked exceptions, so IOException is rethrown unchecked.
      try {
        doExecute(inputs);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }

    @InputDirectory
    public File getMergedFolder() {
      return mergedFolder;
    }

    @OutputDirectory
    public File getCompiledFolder() {
      return compiledFolder;
    }

    @InputFile
    public File getAapt2Binary() {
      return aapt2Binary;
    }

    private void doExecute(IncrementalTaskInputs inputs) throws IOException {
      System.out.println("\nUsing JRebel for Android resource compiler\n");
      // If the output folder is gone, there are no earlier results to update, so a full compile
      // runs instead.
      if (inputs.isIncremental() && compiledFolder.exists()) {
        log.debug("Performing incremental aapt compile, collecting changes");
        List<Path> toCompile = new ArrayList<>();
        List<Path> toDelete = new ArrayList<>();

        // The callbacks only collect paths; compiling starts after both lists are complete.
        inputs.outOfDate(ifd -> {
          toCompile.add(ifd.getFile().toPath());
          log.debug("Changed {}", ifd.getFile());
        });

        inputs.removed(ifd -> {
          toDelete.add(ifd.getFile().toPath());
          log.debug("Removed {}", ifd.getFile());
        });

        // Only regular files are compiled; other entries are skipped. All deletions run after
        // every compile has finished.
        toCompile.parallelStream().filter(Files::isRegularFile).forEach(this::compile);
        toDelete.parallelStream().forEach(this::deleteIfDestinationExists);
      } else {
        log.debug("Performing full aapt compile");
        doFullCompile();
      }
    }

    private void doFullCompile() throws IOException {
      // The folder is wiped first so compiled files from resources that no longer exist do not
      // survive a full build.
      FileUtils.deleteDirectory(compiledFolder);
      Files.createDirectories(compiledFolder.toPath());

      List<Path> inputs = Files.walk(mergedFolder.toPath())
        .filter(Files::isRegularFile)
        .collect(Collectors.toList());

      // Any compile failure surfaces as a RuntimeException from forEach and fails the task.
      inputs.parallelStream().forEach(this::compile);
    }

    private void compile(Path src) {
      try {
        // A new handler and output per file, so parallel compiles never share streams.
        Aapt2ProcessOutputHandler handler = Compat.AAPT.createAapt2ProcessOutputHandler(processResources);
        Aapt2ProcessOutput output = handler.createOutput();
        try {
          Aapt2.compile(aapt2Binary.toPath(), src, compiledFolder.toPath(), output);
        } finally {
          // Runs even when aapt2 fails or times out; if it throws, its exception replaces the one
          // from the run.
          handler.handleOutput(output);
        }
      } catch (RuntimeException e) {
        throw e;
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }

    private void deleteIfDestinationExists(Path src) {
      try {
        Path destination = destination(src);
        // A missing compiled file is not an error; there is simply nothing to delete.
        if (Files.isRegularFile(destination)) {
          Files.delete(destination);
        }
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    // Maps a merged resource to the .flat file name aapt2 produces for it
    private Path destination(Path orig) {
      // The path relative to mergedFolder is flattened with underscores, e.g. drawable/icon.png
      // becomes drawable_icon.png and then drawable_icon.png.flat.
      String fileNamePrefix = mergedFolder.toPath().relativize(orig).toString()
        .replace(File.separatorChar, '_');
      // The last four characters, ".xml", are replaced, e.g. values/strings.xml becomes
      // values_strings.arsc and then values_strings.arsc.flat.
      if (fileNamePrefix.startsWith("values") && fileNamePrefix.endsWith(".xml")) {
        fileNamePrefix = fileNamePrefix.substring(0, fileNamePrefix.length() - 4) + ".arsc";
      }
      return compiledFolder.toPath().resolve(fileNamePrefix + ".flat");
    }
}
