/*
 * Offers the same variant hooks and lookups as the older adapter, for plugin layouts whose
 * application variant set and merge assets task have typed getters. Build types, product flavors
 * and outputs are still read by property name at run time, since their declared types vary across
 * plugin versions.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.BaseExtension;
import com.android.build.gradle.LibraryExtension;
import com.android.build.gradle.api.ApplicationVariant;
import com.android.build.gradle.api.BaseVariant;
import com.android.build.gradle.api.BaseVariantOutput;
import com.android.build.gradle.api.LibraryVariant;
import com.android.build.gradle.internal.dsl.BuildType;
import com.zt.jra.gradle.compat.VariantCompat;

import java.io.File;
import java.util.Collection;

import org.gradle.api.Action;
import org.gradle.api.Project;
import org.gradle.api.Task;

public class VariantCompat15 implements VariantCompat {

    private static final String ANDROID_APP_PLUGIN = "com.android.application";
    private static final String ANDROID_LIB_PLUGIN = "com.android.library";

    @Override
    public void allAppVariants(final Project project, final Action<ApplicationVariant> action) {
        // The plugin id gates the hook, so in a project that never applies the application plugin
        // the action never runs.
        project.getPlugins().withId(ANDROID_APP_PLUGIN, new org.gradle.api.Action<org.gradle.api.Plugin>() {
            public void execute(org.gradle.api.Plugin plugin) {
                AppExtension ext = project.getExtensions().findByType(AppExtension.class);
                // all covers the variants already created and each one added afterwards.
                ext.getApplicationVariants().all(new org.gradle.api.Action<ApplicationVariant>() {
                    @Override
                    public void execute(ApplicationVariant variant) {
                        action.execute(variant);
                    }
                });
            }
        });
    }

    @Override
    public void allLibVariants(final Project project, final Action<LibraryVariant> action) {
        project.getPlugins().withId(ANDROID_LIB_PLUGIN, new org.gradle.api.Action<org.gradle.api.Plugin>() {
            public void execute(org.gradle.api.Plugin plugin) {
                LibraryExtension ext = project.getExtensions().findByType(LibraryExtension.class);
                ext.getLibraryVariants().all(new org.gradle.api.Action<LibraryVariant>() {
                    @Override
                    public void execute(LibraryVariant variant) {
                        action.execute(variant);
                    }
                });
            }
        });
    }

    @Override
    public Collection<BuildType> buildTypes(BaseExtension extension) {
        // A Collection before 2.2, a NamedDomainObjectContainer since
        return Util.property(extension, "buildTypes");
    }

    @Override
    public Collection<com.android.build.gradle.internal.dsl.ProductFlavor> productFlavors(AppExtension extension) {
        // The value from the extension is returned as is, with no copy made here, unlike the older
        // adapter, which copies the flavors into a list.
        return Util.property(extension, "productFlavors");
    }

    @Override
    public Collection<BaseVariantOutput> outputs(BaseVariant variant) {
        // A List before 3.0
        return Util.property(variant, "outputs");
    }

    @Override
    public Task getMergeAssets(ApplicationVariant variant) {
        // Here the variant's typed getter is used directly, with no lookup by name.
        return variant.getMergeAssets();
    }

    @Override
    public File getMergeAssetsOutput(ApplicationVariant variant) {
        // The output folder is read from the merge assets task on each call, and no value is
        // cached.
        return variant.getMergeAssets().getOutputDir();
    }
}
