/*
 * Immutable set of aapt2 link settings, read by Aapt2.appendOpts to build flags. Each optional
 * value is empty until its builder setter is called. Instances are created through builder(),
 * which presets noCompressExtensions to an empty list, so only inputSymbols must still be supplied
 * before build().
 */
package com.zt.jra.gradle.aapt2;

import com.zt.jra.gradle.SymbolFile;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Optional;
import java.util.OptionalInt;

public abstract class Aapt2LinkOptions {

  abstract Optional<Boolean> debug();

  abstract OptionalInt minSdkVersion();

  abstract OptionalInt targetSdkVersion();

  abstract OptionalInt versionCode();

  abstract Optional<String> versionName();

  abstract Optional<String> customPackage();

  abstract Optional<File> symsOut();

  abstract Optional<File> javaOut();

  /**
   * Extensions added to the default -0 list; empty unless a caller replaces it.
   */
  abstract Collection<String> noCompressExtensions();

  /**
   * Required: build() fails if this was never set, although an empty collection is accepted.
   */
  abstract Collection<SymbolFile> inputSymbols();

  public static Builder builder() {
    Builder builder = new AutoValue_Aapt2LinkOptions.Builder();
    // Because of this preset, a builder from builder() can only fail build() for a missing
    // inputSymbols.
    builder.noCompressExtensions(Collections.emptyList());
    return builder;
  }

  public abstract static class Builder {
    public abstract Builder debug(Boolean debug);
    public abstract Builder minSdkVersion(int minSdkVersion);
    public abstract Builder targetSdkVersion(int targetSdkVersion);
    public abstract Builder versionCode(int versionCode);
    public abstract Builder versionName(String versionName);
    public abstract Builder customPackage(String customPackage);
    public abstract Builder javaOut(File dir);
    public abstract Builder symsOut(File file);
    public abstract Builder noCompressExtensions(Collection<String> extensions);
    public abstract Builder inputSymbols(Collection<SymbolFile> symbolFiles);
    public abstract Aapt2LinkOptions build();
  }

}
