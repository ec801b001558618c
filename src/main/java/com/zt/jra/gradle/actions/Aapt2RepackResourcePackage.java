package com.zt.jra.gradle.actions;

import com.zt.jra.gradle.res.IO;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.gradle.api.Action;
import org.gradle.api.Task;

/**
 * Action to repack every file in an AAPT2 resource package entry by entry,
 * keeping the original package at a stored location
 */
public class Aapt2RepackResourcePackage implements Action<Task> {
    private final File resourcePackage;
    private final File storedPackage;

    public Aapt2RepackResourcePackage(File resourcePackage, File storedPackage) {
        this.resourcePackage = resourcePackage;
        this.storedPackage = storedPackage;
    }

    @Override
    public void execute(Task task) {
        // Unzip the source file and rezip each entry with its original compression method
        File tmp = new File(resourcePackage.getParentFile(), resourcePackage.getName() + ".tmp");
        try (ZipFile zf = new ZipFile(resourcePackage);
             ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(tmp), 8192))) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry inEntry = entries.nextElement();
                ZipEntry outEntry = new ZipEntry(inEntry.getName());
                // Each entry keeps its compression method. DEFLATED entries get their compressed
                // size and CRC recomputed by the output stream.
                outEntry.setMethod(inEntry.getMethod());
                outEntry.setSize(inEntry.getSize());
                if (inEntry.getMethod() == ZipEntry.STORED) {
                    // STORED entries need size and CRC set before putNextEntry, or ZipOutputStream
                    // throws a ZipException.
                    outEntry.setCrc(inEntry.getCrc());
                }
                try (InputStream in = zf.getInputStream(inEntry)) {
                    out.putNextEntry(outEntry);
                    IO.copy(in, out);
                }
            }

        } catch (IOException ioe) {
            // On failure the original package is left in place, but a partial .tmp file may
            // remain.
            throw new RuntimeException(ioe);
        }
        // Store the original file and replace it with the new one
        try {
            // Order matters: the original is moved aside before the temp file takes its name.
            // Without REPLACE_EXISTING, this fails if storedPackage already exists.
            Files.move(resourcePackage.toPath(), storedPackage.toPath());
            Files.move(tmp.toPath(), resourcePackage.toPath());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
