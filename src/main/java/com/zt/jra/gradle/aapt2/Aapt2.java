/*
 * Builds aapt2 command lines and runs them as child processes. compile turns one resource file
 * into compiled output inside a folder. link combines compiled inputs with the android jar and
 * manifest into one output file, adding the flags carried by an Aapt2LinkOptions. Both pass
 * through run, which copies the process's stdout and stderr to the caller's Aapt2ProcessOutput and
 * to the debug log. run waits at most 15 minutes and throws IllegalStateException on any non-zero
 * exit.
 */
package com.zt.jra.gradle.aapt2;

import com.zt.jra.gradle.SymbolFile;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.zeroturnaround.exec.ProcessExecutor;
import org.zeroturnaround.exec.ProcessResult;
import org.zeroturnaround.exec.stream.slf4j.Slf4jDebugOutputStream;

public class Aapt2 {

  static final Logger log = LoggerFactory.getLogger(Aapt2.class);

  /**
   * Extensions passed with -0 on every link so aapt2 leaves those files uncompressed; options can
   * add further ones.
   */
  private static final String DEFAULT_NONCOMPRESSIBLE_FILE_TYPES[] = {
    ".jpg", ".jpeg", ".png", ".gif", ".wav", ".mp2", ".mp3", ".ogg", ".aac",
    ".mpg", ".mpeg", ".mid", ".midi", ".smf", ".jet", ".rtttl", ".imy", ".xmf",
    ".mp4", ".m4a", ".m4v", ".3gp", ".3gpp", ".3g2", ".3gpp2",
    ".amr", ".awb", ".wma", ".wmv", ".webm", ".mkv"
  };

  public static void compile(Path binary, Path srcFile, Path destinationFolder, Aapt2ProcessOutput output) throws InterruptedException, IOException, TimeoutException {
    // Paths are made absolute so the result does not depend on the child process's working
    // directory.
    List<String> cmd = Arrays.asList(
      binary.toAbsolutePath().toString(),
      "compile",
      "--legacy",
      "-o", destinationFolder.toAbsolutePath().toString(),
      srcFile.toAbsolutePath().toString()
    );
    run(cmd, output);
  }

  public static void link(Path binary, File androidJar, File manifest, File outputFile, List<Path> inputFiles, Aapt2LinkOptions options, Aapt2ProcessOutput output) throws InterruptedException, IOException, TimeoutException {
    List<String> cmd = new ArrayList<>();
    cmd.add(binary.toAbsolutePath().toString());
    cmd.add("link");
    cmd.add("-I");
    cmd.add(androidJar.getAbsolutePath());
    cmd.add("--manifest");
    cmd.add(manifest.getAbsolutePath());
    cmd.add("--auto-add-overlay");
    cmd.add("-o");
    cmd.add(outputFile.getAbsolutePath());

    // Each extension needs its own -0 flag, so these 31 defaults add 62 arguments.
    for (String noCompressExt : DEFAULT_NONCOMPRESSIBLE_FILE_TYPES) {
      cmd.add("-0");
      cmd.add(noCompressExt);
    }

    // Option flags come after the fixed ones and the defaults, and before the trailing mode flags
    // and the @ argument.
    appendOpts(cmd, options);
    cmd.add("--no-version-vectors");
    cmd.add("--legacy-mode");

    // Input paths are written one per line to a temp file and passed as a single "@file" argument,
    // keeping the command line short however many inputs there are; the finally block removes the
    // file even when writing or the process fails.
    Path tmp = Files.createTempFile("aapt2", "input");
    try {
      try (PrintWriter pw = new PrintWriter(Files.newBufferedWriter(tmp))) {
        inputFiles.stream()
          .map(Path::toAbsolutePath)
          .map(Path::toString)
          .forEach(pw::println);
        // PrintWriter swallows IOExceptions, so checkError is the only way to detect a failed
        // write; it is checked before the writer closes and before aapt2 is started.
        if (pw.checkError()) {
          throw new IOException("Err encountered while writing to " + tmp);
        }
      }

      cmd.add("@" + tmp.toAbsolutePath().toString());
      run(cmd, output);
    } finally {
      Files.deleteIfExists(tmp);
    }

  }

  /**
   * Adds a flag pair only for options that hold a value; empty options add nothing.
   */
  private static void appendOpts(List<String> cmd, Aapt2LinkOptions options) {
    options.debug().ifPresent(debug -> {
      cmd.add("--debug");
    });

    options.minSdkVersion().ifPresent(minSdkVersion -> {
      cmd.add("--min-sdk-version");
      cmd.add(String.valueOf(minSdkVersion));
    });

    options.targetSdkVersion().ifPresent(targetSdkVersion -> {
      cmd.add("--target-sdk-version");
      cmd.add(String.valueOf(targetSdkVersion));
    });

    options.versionCode().ifPresent(versionCode -> {
      cmd.add("--version-code");
      cmd.add(String.valueOf(versionCode));
    });

    options.versionName().ifPresent(versionName -> {
      cmd.add("--version-name");
      cmd.add(versionName);
    });

    options.javaOut().ifPresent(javaOut -> {
      cmd.add("--java");
      cmd.add(javaOut.getAbsolutePath());
    });

    options.symsOut().ifPresent(symsOut -> {
      cmd.add("--syms");
      cmd.add(symsOut.getAbsolutePath());
    });

    options.customPackage().ifPresent(customPackage -> {
      cmd.add("--custom-package");
      cmd.add(customPackage);
    });

    // Each symbol file becomes "package:absolutePath", e.g. package com.example with /tmp/R.txt
    // gives "com.example:/tmp/R.txt".
    for (SymbolFile symbolFile : options.inputSymbols()) {
      cmd.add("--input-symbol-file");
      cmd.add(symbolFile.packageName + ":" + symbolFile.symbols.getAbsolutePath());
    }

    // Extra extensions follow the defaults; one already in the default list is simply passed
    // twice.
    for (String noCompressExt : options.noCompressExtensions()) {
      cmd.add("-0");
      cmd.add(noCompressExt);
    }
  }

  /**
   * exitValueAny keeps ProcessExecutor from rejecting the exit code itself, so the check below
   * raises the error and names the binary and its code; exceeding the timeout throws
   * TimeoutException instead.
   */
  private static void run(List<String> cmd, Aapt2ProcessOutput output) throws InterruptedException, TimeoutException, IOException {
    ProcessResult result = new ProcessExecutor(cmd)
      .redirectOutput(output.getStandardOutput())
      .redirectError(output.getErrorOutput())
      .redirectOutputAlsoTo(new Slf4jDebugOutputStream(log))
      .redirectErrorAlsoTo(new Slf4jDebugOutputStream(log))
      .timeout(15, TimeUnit.MINUTES)
      .exitValueAny()
      .execute();
    if (result.getExitValue() != 0) {
      throw new IllegalStateException("Process '" + cmd.get(0) + "' finished with non-zero exit value " + result.getExitValue());
    }
  }

}
