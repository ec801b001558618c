/*
 * Puts a saved aapt2 resource package back in place: the current package is deleted and the stored
 * copy moved to its path.
 */
package com.zt.jra.gradle.actions;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.gradle.api.Action;
import org.gradle.api.Task;

/**
 * Action to restore an aapt2 resource package from its saved location
 */
public class Aapt2RestoreResourcePackage implements Action<Task> {
    private final File resourcePackage;
    private final File storedPackageLocation;

    public Aapt2RestoreResourcePackage(File resourcePackage, File storedPackageLocation) {
        this.resourcePackage = resourcePackage;
        this.storedPackageLocation = storedPackageLocation;
    }

    @Override
    public void execute(Task task) {
        try {
            // Delete comes first because `Files.move` without a replace option fails when the
            // target already exists.
            Files.delete(resourcePackage.toPath());
            Files.move(storedPackageLocation.toPath(), resourcePackage.toPath());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
