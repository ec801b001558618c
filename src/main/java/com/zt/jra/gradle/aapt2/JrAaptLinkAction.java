/*
 * Links compiled aapt2 resources into a resource package as a replacement Gradle task action.
 * `execute` collects every regular file under `compileOut` and creates an output object through a
 * handler. It then runs `doExecute`, and the handler processes that output in a `finally` block
 * even when linking throws. `doExecute` gets the output package file from
 * `Compat.AAPT.generateOutput` and calls `Aapt2.link` with the Android jar, manifest, inputs and
 * options from `createOptions`. Those options also write a `.syms` table named after the resource
 * package, the same name `JRebelPinResids` looks for in the next build.
 */
package com.zt.jra.gradle.aapt2;

import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.internal.tasks.BaseTask;
import com.android.build.gradle.tasks.ProcessAndroidResources;
import com.android.builder.core.AndroidBuilder;
import com.android.sdklib.IAndroidTarget;
import com.zt.jra.gradle.Compat;
import com.zt.jrebel.android.lambda.utils.Consumers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.gradle.api.Action;
import org.gradle.api.Task;

/**
 * Action used to replace the normal 'process android resources' task in aapt2
 * builds. It links all compiled resource files with aapt2 and also writes a
 * symbol table next to the resource package that can be read on the next run
 * to divine resource IDs
 */
public class JrAaptLinkAction implements Action<Task> {
    private final ApplicationVariant variant;
    private final ProcessAndroidResources processResources;
    /**
     * Path string of the aapt2 executable; it becomes a `Path` only at link time.
     */
    private final String aapt2Binary;
    /**
     * Root of the compiled resource files; it is walked recursively, and each regular file found
     * becomes a link input.
     */
    private final File compileOut;

    public JrAaptLinkAction(ApplicationVariant variant, ProcessAndroidResources processResources, String aapt2Binary,
                            File compileOut) {
        this.variant = variant;
        this.processResources = processResources;
        this.aapt2Binary = aapt2Binary;
        this.compileOut = compileOut;
    }

    @Override
    public void execute(Task task) {
        try {
            System.out.println("\nUsing JRebel for Android resource linker\n");

            // `Files.walk` also yields directories, which the filter drops so only compiled files
            // reach the linker.
            List<Path> inputs = Files.walk(compileOut.toPath())
                    .filter(Files::isRegularFile)
                    .collect(Collectors.toList());

            // The output object exists before linking so `Aapt2.link` can write into it, and the
            // handler can then process it.
            Aapt2ProcessOutputHandler outputHandler = Compat.AAPT.createAapt2ProcessOutputHandler(processResources);
            Aapt2ProcessOutput output = outputHandler.createOutput();
            try {
                doExecute(inputs, output);
            } finally {
                outputHandler.handleOutput(output);
            }
        } catch (Exception e) {
            // Rethrow runtime exceptions as they are, wrap checked ones
            if (e instanceof RuntimeException) {
                // Checked exceptions from the walk, linking or the reflective lookup are wrapped,
                // because `Action.execute` cannot declare them.
                throw (RuntimeException) e;
            } else {
                throw new RuntimeException(e);
            }
        }
    }

    private void doExecute(List<Path> inputs, Aapt2ProcessOutput output) throws IOException {
        // `Consumers.throwing` lets the lambda throw `IOException`; `generateOutput` supplies the
        // resource package file that aapt2 should write.
        Compat.AAPT.generateOutput(processResources, variant, Consumers.throwing(outputResourcePackageFile -> {
            Aapt2.link(Paths.get(aapt2Binary),
                    getAndroidJar(),
                    processResources.getManifestFile(),
                    outputResourcePackageFile,
                    inputs,
                    createOptions(processResources),
                    output);
        }));
    }

    /**
     * Optional settings are applied only when the task reports a non-null value, so aapt2 keeps
     * its defaults otherwise.
     */
    private Aapt2LinkOptions createOptions(ProcessAndroidResources processResources) {
        Aapt2LinkOptions.Builder builder = Aapt2LinkOptions.builder();
        File sourceOut = processResources.getSourceOutputDir();
        if (sourceOut != null) {
            builder.javaOut(sourceOut);
        }
        String customPackage = processResources.getPackageForR();
        if (customPackage != null) {
            builder.customPackage(customPackage);
        }
        builder.inputSymbols(Compat.SYMBOLS.getSymbolFiles(processResources));
        Collection<String> noCompress = processResources.getAaptOptions().getNoCompress();
        if (noCompress != null) {
            builder.noCompressExtensions(noCompress);
        }
        builder.debug(processResources.getDebuggable());
        // Generate a symbol table we can read later
        File packageOut = Compat.AAPT.getResourcePackage(processResources, variant);
        // The symbol table sits beside the package with `.syms` appended, for example
        // `out/res.ap_` gives `out/res.ap_.syms`.
        builder.symsOut(new File(packageOut.getParentFile(), packageOut.getName() + ".syms"));
        return builder.build();
    }

    /**
     * `getBuilder` is declared on `BaseTask` and not publicly reachable, so it is looked up
     * reflectively and made accessible before being invoked on `processResources`.
     */
    private File getAndroidJar() throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Method m = BaseTask.class.getDeclaredMethod("getBuilder");
        m.setAccessible(true);
        AndroidBuilder builder = (AndroidBuilder) m.invoke(processResources);
        return builder.getTarget().getFile(IAndroidTarget.ANDROID_JAR);
    }
}
