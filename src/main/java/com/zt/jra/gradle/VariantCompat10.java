/*
 * Lets the plugin act on Android app and library variants and read their build types, flavors,
 * outputs and merged assets. The variant hooks wait for the matching plugin id and then register
 * on the variant set with all, so the given action sees every variant. Members whose types differ
 * between plugin versions are read by name at run time through Util.property rather than through
 * compiled getters.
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
import java.util.ArrayList;
import java.util.Collection;

import org.gradle.api.Action;
import org.gradle.api.DomainObjectCollection;
import org.gradle.api.Project;
import org.gradle.api.Task;

public class VariantCompat10 implements VariantCompat {

    private static final String ANDROID_APP_PLUGIN = "com.android.application";
    private static final String ANDROID_LIB_PLUGIN = "com.android.library";

    @Override
    public void allAppVariants(final Project project, final Action<ApplicationVariant> action) {
        // withId runs the action at once if the plugin is already applied, or later when it is
        // applied, so callers can hook in before the Android plugin.
        project.getPlugins().withId(ANDROID_APP_PLUGIN, new org.gradle.api.Action<org.gradle.api.Plugin>() {
            public void execute(org.gradle.api.Plugin plugin) {
                AppExtension ext = project.getExtensions().findByType(AppExtension.class);
                // all() runs for existing variants and for any added later. The set is a
                // DefaultDomainObjectSet before 1.5.
                Util.<DomainObjectCollection<ApplicationVariant>>property(ext, "applicationVariants").all(new org.gradle.api.Action<ApplicationVariant>() {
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
                // all covers the library variants that already exist and each one added later,
                // passing each to the caller's action.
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
		return extension.getBuildTypes();
	}

	@Override
	public Collection<com.android.build.gradle.internal.dsl.ProductFlavor> productFlavors(AppExtension extension) {
        // The flavors are copied into a new list, so later additions to the extension do not show
        // up in it, and edits to the list do not reach the extension.
        Collection<com.android.build.gradle.internal.dsl.ProductFlavor> flavors = new ArrayList<>();
        flavors.addAll(extension.getProductFlavors());
        return flavors;

	}

	@Override
	public Collection<BaseVariantOutput> outputs(BaseVariant variant) {
		// A List before 3.0
		return Util.property(variant, "outputs");
	}

    @Override
    public Task getMergeAssets(ApplicationVariant variant) {
        // A MergeAssets before 1.5
        return Util.property(variant, "mergeAssets");
    }

    @Override
    public File getMergeAssetsOutput(ApplicationVariant variant) {
        // outputDir is read by name from whatever task object getMergeAssets returns.
        return Util.property(getMergeAssets(variant), "outputDir");
    }
}
