/*
 * Concrete value class behind Aapt2LinkOptions. Its fields hold each option as given. equals and
 * hashCode cover all ten, and toString lists them. The nested Builder collects values, starting
 * every optional empty, and build() checks that both collections were set before calling the
 * private constructor. That constructor is the only way to make an instance.
 */
package com.zt.jra.gradle.aapt2;

import com.zt.jra.gradle.SymbolFile;

import java.io.File;
import java.util.Collection;
import java.util.Optional;
import java.util.OptionalInt;

final class AutoValue_Aapt2LinkOptions extends Aapt2LinkOptions {

  private final Optional<Boolean> debug;
  private final OptionalInt minSdkVersion;
  private final OptionalInt targetSdkVersion;
  private final OptionalInt versionCode;
  private final Optional<String> versionName;
  private final Optional<String> customPackage;
  private final Optional<File> symsOut;
  private final Optional<File> javaOut;
  private final Collection<String> noCompressExtensions;
  private final Collection<SymbolFile> inputSymbols;

  /**
   * Receives values straight from Builder.build, whose setters have already rejected null for
   * every property.
   */
  private AutoValue_Aapt2LinkOptions(
      Optional<Boolean> debug,
      OptionalInt minSdkVersion,
      OptionalInt targetSdkVersion,
      OptionalInt versionCode,
      Optional<String> versionName,
      Optional<String> customPackage,
      Optional<File> symsOut,
      Optional<File> javaOut,
      Collection<String> noCompressExtensions,
      Collection<SymbolFile> inputSymbols) {
    this.debug = debug;
    this.minSdkVersion = minSdkVersion;
    this.targetSdkVersion = targetSdkVersion;
    this.versionCode = versionCode;
    this.versionName = versionName;
    this.customPackage = customPackage;
    this.symsOut = symsOut;
    this.javaOut = javaOut;
    this.noCompressExtensions = noCompressExtensions;
    this.inputSymbols = inputSymbols;
  }

  @Override
  Optional<Boolean> debug() {
    return debug;
  }

  @Override
  OptionalInt minSdkVersion() {
    return minSdkVersion;
  }

  @Override
  OptionalInt targetSdkVersion() {
    return targetSdkVersion;
  }

  @Override
  OptionalInt versionCode() {
    return versionCode;
  }

  @Override
  Optional<String> versionName() {
    return versionName;
  }

  @Override
  Optional<String> customPackage() {
    return customPackage;
  }

  @Override
  Optional<File> symsOut() {
    return symsOut;
  }

  @Override
  Optional<File> javaOut() {
    return javaOut;
  }

  @Override
  Collection<String> noCompressExtensions() {
    return noCompressExtensions;
  }

  @Override
  Collection<SymbolFile> inputSymbols() {
    return inputSymbols;
  }

  /**
   * Optionals print through their own toString, e.g. "minSdkVersion=OptionalInt[21]" when set or
   * "minSdkVersion=OptionalInt.empty" when not.
   */
  @Override
  public String toString() {
    return "Aapt2LinkOptions{"
        + "debug=" + debug + ", "
        + "minSdkVersion=" + minSdkVersion + ", "
        + "targetSdkVersion=" + targetSdkVersion + ", "
        + "versionCode=" + versionCode + ", "
        + "versionName=" + versionName + ", "
        + "customPackage=" + customPackage + ", "
        + "symsOut=" + symsOut + ", "
        + "javaOut=" + javaOut + ", "
        + "noCompressExtensions=" + noCompressExtensions + ", "
        + "inputSymbols=" + inputSymbols
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Aapt2LinkOptions and reads the other side through its accessors. Collections are
    // compared with their own equals, so a List and a Set holding the same extensions are not
    // equal.
    if (o instanceof Aapt2LinkOptions) {
      Aapt2LinkOptions that = (Aapt2LinkOptions) o;
      return (this.debug.equals(that.debug()))
          && (this.minSdkVersion.equals(that.minSdkVersion()))
          && (this.targetSdkVersion.equals(that.targetSdkVersion()))
          && (this.versionCode.equals(that.versionCode()))
          && (this.versionName.equals(that.versionName()))
          && (this.customPackage.equals(that.customPackage()))
          && (this.symsOut.equals(that.symsOut()))
          && (this.javaOut.equals(that.javaOut()))
          && (this.noCompressExtensions.equals(that.noCompressExtensions()))
          && (this.inputSymbols.equals(that.inputSymbols()));
    }
    return false;
  }

  /**
   * Starts at 1 and, for each field in the same order as equals, multiplies by 1000003 and then
   * XORs in the field's hash, with int overflow wrapping. An empty Optional hashes to 0, so an
   * unset debug leaves h at 1000003 after the first step.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.debug.hashCode();
    h *= 1000003;
    h ^= this.minSdkVersion.hashCode();
    h *= 1000003;
    h ^= this.targetSdkVersion.hashCode();
    h *= 1000003;
    h ^= this.versionCode.hashCode();
    h *= 1000003;
    h ^= this.versionName.hashCode();
    h *= 1000003;
    h ^= this.customPackage.hashCode();
    h *= 1000003;
    h ^= this.symsOut.hashCode();
    h *= 1000003;
    h ^= this.javaOut.hashCode();
    h *= 1000003;
    h ^= this.noCompressExtensions.hashCode();
    h *= 1000003;
    h ^= this.inputSymbols.hashCode();
    return h;
  }

  /**
   * Optionals start empty, meaning "flag not passed"; the two collections start null and must be
   * set before build.
   */
  static final class Builder extends Aapt2LinkOptions.Builder {
    private Optional<Boolean> debug = Optional.empty();
    private OptionalInt minSdkVersion = OptionalInt.empty();
    private OptionalInt targetSdkVersion = OptionalInt.empty();
    private OptionalInt versionCode = OptionalInt.empty();
    private Optional<String> versionName = Optional.empty();
    private Optional<String> customPackage = Optional.empty();
    private Optional<File> symsOut = Optional.empty();
    private Optional<File> javaOut = Optional.empty();
    private Collection<String> noCompressExtensions;
    private Collection<SymbolFile> inputSymbols;

    /**
     * The Boolean is boxed so that null can be rejected here; empty is only possible by never
     * calling the setter.
     */
    @Override
    public Aapt2LinkOptions.Builder debug(Boolean debug) {
      if (debug == null) {
        throw new NullPointerException("Null debug");
      }
      this.debug = Optional.of(debug);
      return this;
    }

    /**
     * A primitive int cannot be null, so there is no check; any value, including zero or negative,
     * is wrapped as given.
     */
    @Override
    public Aapt2LinkOptions.Builder minSdkVersion(int minSdkVersion) {
      this.minSdkVersion = OptionalInt.of(minSdkVersion);
      return this;
    }

    @Override
    public Aapt2LinkOptions.Builder targetSdkVersion(int targetSdkVersion) {
      this.targetSdkVersion = OptionalInt.of(targetSdkVersion);
      return this;
    }

    @Override
    public Aapt2LinkOptions.Builder versionCode(int versionCode) {
      this.versionCode = OptionalInt.of(versionCode);
      return this;
    }

    @Override
    public Aapt2LinkOptions.Builder versionName(String versionName) {
      if (versionName == null) {
        throw new NullPointerException("Null versionName");
      }
      this.versionName = Optional.of(versionName);
      return this;
    }

    @Override
    public Aapt2LinkOptions.Builder customPackage(String customPackage) {
      if (customPackage == null) {
        throw new NullPointerException("Null customPackage");
      }
      this.customPackage = Optional.of(customPackage);
      return this;
    }

    @Override
    public Aapt2LinkOptions.Builder symsOut(File symsOut) {
      if (symsOut == null) {
        throw new NullPointerException("Null symsOut");
      }
      this.symsOut = Optional.of(symsOut);
      return this;
    }

    @Override
    public Aapt2LinkOptions.Builder javaOut(File javaOut) {
      if (javaOut == null) {
        throw new NullPointerException("Null javaOut");
      }
      this.javaOut = Optional.of(javaOut);
      return this;
    }

    /**
     * Replaces the empty list preset by builder(); null is refused, so clear the setting with an
     * empty collection.
     */
    @Override
    public Aapt2LinkOptions.Builder noCompressExtensions(Collection<String> noCompressExtensions) {
      if (noCompressExtensions == null) {
        throw new NullPointerException("Null noCompressExtensions");
      }
      this.noCompressExtensions = noCompressExtensions;
      return this;
    }

    @Override
    public Aapt2LinkOptions.Builder inputSymbols(Collection<SymbolFile> inputSymbols) {
      if (inputSymbols == null) {
        throw new NullPointerException("Null inputSymbols");
      }
      this.inputSymbols = inputSymbols;
      return this;
    }

    /**
     * Collects every missing required property before throwing, so a single exception names them
     * all, e.g. "Missing required properties: noCompressExtensions inputSymbols".
     */
    @Override
    public Aapt2LinkOptions build() {
      // Each name added below starts with a space, which separates the names in the message.
      String missing = "";
      if (this.noCompressExtensions == null) {
        missing += " noCompressExtensions";
      }
      if (this.inputSymbols == null) {
        missing += " inputSymbols";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Aapt2LinkOptions(
          this.debug,
          this.minSdkVersion,
          this.targetSdkVersion,
          this.versionCode,
          this.versionName,
          this.customPackage,
          this.symsOut,
          this.javaOut,
          this.noCompressExtensions,
          this.inputSymbols);
    }
  }

}
