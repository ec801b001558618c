/*
 * Picks one implementation per area of the Android build plugin, once, at class load, by comparing
 * the plugin's version with fixed lower bounds, and exposes the choices as static fields. Each
 * chain tests the newest bound first, so the first bound the version reaches wins and the last
 * branch is the fallback. The bounds end in "-alpha1" or "-alpha2", and these sort below the
 * release, so preview builds of a line already get its newer implementation.
 */
package com.zt.jra.gradle;

import com.vdurmont.semver4j.Semver;
import com.zt.jra.gradle.compat.AaptCompat;
import com.zt.jra.gradle.compat.AarCompat;
import com.zt.jra.gradle.compat.BuildToolsCompat;
import com.zt.jra.gradle.compat.DataBindingCompat;
import com.zt.jra.gradle.compat.JackCompat;
import com.zt.jra.gradle.compat.OutputCompat;
import com.zt.jra.gradle.compat.ResourcesCompat;
import com.zt.jra.gradle.compat.SigningCompat;
import com.zt.jra.gradle.compat.SymbolsCompat;
import com.zt.jra.gradle.compat.TransformCompat;
import com.zt.jra.gradle.compat.VariantCompat;

public class Compat {
  public static AarCompat AAR;
  public static VariantCompat VARIANTS;
  public static TransformCompat TRANSFORM;
  public static BuildToolsCompat BUILDTOOLS;
  public static SigningCompat SIGNING;
  public static JackCompat JACK;
  public static ResourcesCompat RESOURCES;
  public static SymbolsCompat SYMBOLS;
  public static DataBindingCompat DATABINDING;
  public static AaptCompat AAPT;
  public static OutputCompat OUTPUT;

  static {
    // The version string comes from Util and is parsed by semver4j in COCOAPODS mode; every
    // satisfies call below compares against this one value.
    final Semver androidPluginVersion = new Semver(Util.getAndroidPluginVersion(), Semver.SemverType.COCOAPODS);
    // Example, version 2.3.1: AarCompat23, VariantCompat15, TransformCompat15, BuildToolsCompat20,
    // SigningCompat22, JackCompat22, ResourcesCompat23, SymbolsCompat22, DataBindingCompat15,
    // AaptCompat15, OutputCompat22.
    if (androidPluginVersion.satisfies(">= 3.0.0-alpha1")) {
      AAR = new AarCompat30();
    } else if (androidPluginVersion.satisfies(">= 2.3.0-alpha1")) {
      AAR = new AarCompat23();
    } else if (androidPluginVersion.satisfies(">= 2.2.0-alpha1")) {
      AAR = new AarCompat22();
    } else if (androidPluginVersion.satisfies(">= 1.2.0-alpha1")) {
      AAR = new AarCompat12();
    } else {
      AAR = new AarCompat10();
    }

    if (androidPluginVersion.satisfies(">= 3.0.0-alpha1")) {
      VARIANTS = new VariantCompat30();
    } else if (androidPluginVersion.satisfies(">= 1.5.0-alpha1")) {
      VARIANTS = new VariantCompat15();
    } else {
      VARIANTS = new VariantCompat10();
    }

    if (androidPluginVersion.satisfies(">= 1.5.0-alpha1")) {
      TRANSFORM = new TransformCompat15();
    } else {
      TRANSFORM = new TransformCompat10();
    }

    if (androidPluginVersion.satisfies(">= 2.0.0-alpha1")) {
      BUILDTOOLS = new BuildToolsCompat20();
    } else if (androidPluginVersion.satisfies(">= 1.1.0-alpha1")) {
      BUILDTOOLS = new BuildToolsCompat11();
    } else {
      BUILDTOOLS = new BuildToolsCompat10();
    }

    if (androidPluginVersion.satisfies(">= 3.0.0-alpha1")) {
      SIGNING = new SigningCompat30();
    } else if (androidPluginVersion.satisfies(">= 2.2.0-alpha1")) {
      SIGNING = new SigningCompat22();
    } else if (androidPluginVersion.satisfies(">= 1.3.0-alpha1")) {
      SIGNING = new SigningCompat13();
    } else {
      SIGNING = new SigningCompat10();
    }

    if (androidPluginVersion.satisfies(">= 2.2.0-alpha1")) {
      JACK = new JackCompat22();
    } else {
      JACK = new JackCompat10();
    }

    // Resources and data binding start at 3.0.0-alpha2, so 3.0.0-alpha1 still gets
    // ResourcesCompat23 and DataBindingCompat15, while the other areas that have a 3.0 class
    // already use it.
    if (androidPluginVersion.satisfies(">= 3.0.0-alpha2")) {
      RESOURCES = new ResourcesCompat30();
    } else if (androidPluginVersion.satisfies(">= 2.3.0-alpha1")) {
      RESOURCES = new ResourcesCompat23();
    } else if (androidPluginVersion.satisfies(">= 1.1.0-alpha1")) {
      RESOURCES = new ResourcesCompat11();
    } else {
      RESOURCES = new ResourcesCompat10();
    }

    if (androidPluginVersion.satisfies(">= 3.0.0-alpha1")) {
      SYMBOLS = new SymbolsCompat30();
    } else if (androidPluginVersion.satisfies(">= 2.2.0-alpha1")) {
      SYMBOLS = new SymbolsCompat22();
    } else {
      SYMBOLS = new SymbolsCompat10();
    }

    if (androidPluginVersion.satisfies(">= 3.0.0-alpha2")) {
      DATABINDING = new DataBindingCompat30();
    } else if (androidPluginVersion.satisfies(">= 1.5.0-alpha1")) {
      DATABINDING = new DataBindingCompat15();
    } else {
      DATABINDING = new DataBindingCompat10();
    }

    if (androidPluginVersion.satisfies(">= 3.0.0-alpha1")) {
      AAPT = new AaptCompat30();
    } else if (androidPluginVersion.satisfies(">= 2.4.0-alpha1")) {
      AAPT = new AaptCompat24();
    } else if (androidPluginVersion.satisfies(">= 1.5.0-alpha1")) {
      AAPT = new AaptCompat15();
    } else {
      AAPT = new AaptCompat10();
    }

    if (androidPluginVersion.satisfies(">= 3.0.0-alpha1")) {
      OUTPUT = new OutputCompat30();
    } else if (androidPluginVersion.satisfies(">= 2.2.0-alpha1")) {
      OUTPUT = new OutputCompat22();
    } else {
      OUTPUT = new OutputCompat10();
    }
  }
}
