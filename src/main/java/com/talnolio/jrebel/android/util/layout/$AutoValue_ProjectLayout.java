/*
 * Holds one snapshot of an Android project's build layout (paths, signing settings, classpath
 * lists, version strings and flags) and gives it value semantics. The constructor rejects null for
 * each of the twenty-two required references and stores every argument as given, and the getters
 * hand back those same references. equals and hashCode cover all thirty-five properties in one
 * fixed order, so two layouts match exactly when every property matches. The nested Builder
 * collects properties one setter at a time and can be seeded from an existing layout through
 * toBuilder. Its build() checks that every required property was set before it constructs the
 * instance.
 */
package com.talnolio.jrebel.android.util.layout;

import com.talnolio.jrebel.android.util.json.Timing;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Declared abstract, so instances exist only through a concrete subclass; build() below gets its
 * result by constructing AutoValue_ProjectLayout with the collected values in field order.
 */
abstract class $AutoValue_ProjectLayout extends ProjectLayout {

  /**
   * Every field is final and assigned once in the constructor. The getters return these references
   * unchanged, so lists passed in stay shared with whoever supplied them, because no copy is made
   * here.
   */
  private final Path projectRoot;

  private final Path rebelDataDir;

  private final Path buildDirectory;

  private final List<Timing> gradleTimings;

  private final Path sdkDir;

  private final String applicationId;

  private final String applicationVariant;

  private final Path apk;

  private final Path buildToolsDir;

  /**
   * Primitive boolean, so it needs no null check here; the Builder keeps the same property as a
   * boxed Boolean so that "never set" can be told apart from false.
   */
  private final boolean zipalignSharedObjects;

  /**
   * This field and the four after it may be null; equals, hashCode and toString each handle null
   * for them explicitly rather than dereferencing.
   */
  @Nullable
  private final Path storeFile;

  @Nullable
  private final String storeType;

  @Nullable
  private final String storePassword;

  @Nullable
  private final String keyAlias;

  @Nullable
  private final String keyPassword;

  private final List<Path> classpathResourcesPath;

  private final List<ClasspathEntry> classPath;

  private final List<Path> bootClassPath;

  private final Path resourcePackage;

  private final Path assetsFolder;

  private final List<Path> gradleFiles;

  private final List<Path> manifestFiles;

  private final String compileSdkVersion;

  private final boolean jrebelCompile;

  /**
   * Nullable and not checked by either the constructor or build(), so a layout may carry no value
   * here at all.
   */
  @Nullable
  private final String disabledIncReason;

  private final List<String> annotationProcessors;

  private final List<String> unknownAnnotationProcessors;

  private final boolean preheated;

  private final String buildSystemVersion;

  private final String androidPluginVersion;

  private final String rebelPluginVersion;

  /**
   * Boxed Integer so null can stand for "absent"; equals compares it with Integer.equals rather
   * than ==, so large values compare by value and not by identity.
   */
  @Nullable
  private final Integer minSdkVersion;

  @Nullable
  private final Integer targetSdkVersion;

  private final boolean jackEnabled;

  private final boolean splitsEnabled;

  /**
   * Takes all thirty-five properties positionally, in field order. Adjacent parameters often share
   * a type (storeType, storePassword and keyAlias are all String, and several Path and List slots
   * sit side by side), so a swapped argument still compiles and only shows up as wrong data.
   */
  $AutoValue_ProjectLayout(
      Path projectRoot,
      Path rebelDataDir,
      Path buildDirectory,
      List<Timing> gradleTimings,
      Path sdkDir,
      String applicationId,
      String applicationVariant,
      Path apk,
      Path buildToolsDir,
      boolean zipalignSharedObjects,
      @Nullable Path storeFile,
      @Nullable String storeType,
      @Nullable String storePassword,
      @Nullable String keyAlias,
      @Nullable String keyPassword,
      List<Path> classpathResourcesPath,
      List<ClasspathEntry> classPath,
      List<Path> bootClassPath,
      Path resourcePackage,
      Path assetsFolder,
      List<Path> gradleFiles,
      List<Path> manifestFiles,
      String compileSdkVersion,
      boolean jrebelCompile,
      @Nullable String disabledIncReason,
      List<String> annotationProcessors,
      List<String> unknownAnnotationProcessors,
      boolean preheated,
      String buildSystemVersion,
      String androidPluginVersion,
      String rebelPluginVersion,
      @Nullable Integer minSdkVersion,
      @Nullable Integer targetSdkVersion,
      boolean jackEnabled,
      boolean splitsEnabled) {
    // Each required reference is checked just before it is stored, in parameter order, so when
    // several are null only the first is reported; for example, a null sdkDir together with a null
    // apk throws "Null sdkDir".
    if (projectRoot == null) {
      throw new NullPointerException("Null projectRoot");
    }
    this.projectRoot = projectRoot;
    if (rebelDataDir == null) {
      throw new NullPointerException("Null rebelDataDir");
    }
    this.rebelDataDir = rebelDataDir;
    if (buildDirectory == null) {
      throw new NullPointerException("Null buildDirectory");
    }
    this.buildDirectory = buildDirectory;
    if (gradleTimings == null) {
      throw new NullPointerException("Null gradleTimings");
    }
    this.gradleTimings = gradleTimings;
    if (sdkDir == null) {
      throw new NullPointerException("Null sdkDir");
    }
    this.sdkDir = sdkDir;
    if (applicationId == null) {
      throw new NullPointerException("Null applicationId");
    }
    this.applicationId = applicationId;
    if (applicationVariant == null) {
      throw new NullPointerException("Null applicationVariant");
    }
    this.applicationVariant = applicationVariant;
    if (apk == null) {
      throw new NullPointerException("Null apk");
    }
    this.apk = apk;
    if (buildToolsDir == null) {
      throw new NullPointerException("Null buildToolsDir");
    }
    this.buildToolsDir = buildToolsDir;
    // Primitive flags cannot be null, and the five nullable values that follow are stored without
    // any check.
    this.zipalignSharedObjects = zipalignSharedObjects;
    this.storeFile = storeFile;
    this.storeType = storeType;
    this.storePassword = storePassword;
    this.keyAlias = keyAlias;
    this.keyPassword = keyPassword;
    // List properties are checked for null only; an empty list passes and is stored as given.
    if (classpathResourcesPath == null) {
      throw new NullPointerException("Null classpathResourcesPath");
    }
    this.classpathResourcesPath = classpathResourcesPath;
    if (classPath == null) {
      throw new NullPointerException("Null classPath");
    }
    this.classPath = classPath;
    if (bootClassPath == null) {
      throw new NullPointerException("Null bootClassPath");
    }
    this.bootClassPath = bootClassPath;
    if (resourcePackage == null) {
      throw new NullPointerException("Null resourcePackage");
    }
    this.resourcePackage = resourcePackage;
    if (assetsFolder == null) {
      throw new NullPointerException("Null assetsFolder");
    }
    this.assetsFolder = assetsFolder;
    if (gradleFiles == null) {
      throw new NullPointerException("Null gradleFiles");
    }
    this.gradleFiles = gradleFiles;
    if (manifestFiles == null) {
      throw new NullPointerException("Null manifestFiles");
    }
    this.manifestFiles = manifestFiles;
    // Version values are kept as plain Strings and never parsed here, so any non-null text is
    // accepted.
    if (compileSdkVersion == null) {
      throw new NullPointerException("Null compileSdkVersion");
    }
    this.compileSdkVersion = compileSdkVersion;
    this.jrebelCompile = jrebelCompile;
    this.disabledIncReason = disabledIncReason;
    if (annotationProcessors == null) {
      throw new NullPointerException("Null annotationProcessors");
    }
    this.annotationProcessors = annotationProcessors;
    if (unknownAnnotationProcessors == null) {
      throw new NullPointerException("Null unknownAnnotationProcessors");
    }
    this.unknownAnnotationProcessors = unknownAnnotationProcessors;
    this.preheated = preheated;
    if (buildSystemVersion == null) {
      throw new NullPointerException("Null buildSystemVersion");
    }
    this.buildSystemVersion = buildSystemVersion;
    if (androidPluginVersion == null) {
      throw new NullPointerException("Null androidPluginVersion");
    }
    this.androidPluginVersion = androidPluginVersion;
    if (rebelPluginVersion == null) {
      throw new NullPointerException("Null rebelPluginVersion");
    }
    this.rebelPluginVersion = rebelPluginVersion;
    // Stored as given, null included; nothing here checks how these two relate to each other or to
    // compileSdkVersion.
    this.minSdkVersion = minSdkVersion;
    this.targetSdkVersion = targetSdkVersion;
    this.jackEnabled = jackEnabled;
    this.splitsEnabled = splitsEnabled;
  }

  /**
   * Getters do no computation or copying; the required ones never return null because the
   * constructor refused null.
   */
  @Override
  public Path getProjectRoot() {
    return projectRoot;
  }

  @Override
  public Path getRebelDataDir() {
    return rebelDataDir;
  }

  @Override
  public Path getBuildDirectory() {
    return buildDirectory;
  }

  /**
   * Returns the stored list itself, so if that list is mutable, changing it also changes this
   * layout's equals and hashCode results.
   */
  @Override
  public List<Timing> getGradleTimings() {
    return gradleTimings;
  }

  @Override
  public Path getSdkDir() {
    return sdkDir;
  }

  @Override
  public String getApplicationId() {
    return applicationId;
  }

  @Override
  public String getApplicationVariant() {
    return applicationVariant;
  }

  @Override
  public Path getApk() {
    return apk;
  }

  @Override
  public Path getBuildToolsDir() {
    return buildToolsDir;
  }

  /**
   * Named with get rather than is, unlike the other boolean getters; equals and the Builder's copy
   * constructor call it by this name.
   */
  @Override
  public boolean getZipalignSharedObjects() {
    return zipalignSharedObjects;
  }

  /**
   * May return null when no store file was supplied, so callers must check before use.
   */
  @Nullable
  @Override
  public Path getStoreFile() {
    return storeFile;
  }

  @Nullable
  @Override
  public String getStoreType() {
    return storeType;
  }

  @Nullable
  @Override
  public String getStorePassword() {
    return storePassword;
  }

  @Nullable
  @Override
  public String getKeyAlias() {
    return keyAlias;
  }

  @Nullable
  @Override
  public String getKeyPassword() {
    return keyPassword;
  }

  @Override
  public List<Path> getClasspathResourcesPath() {
    return classpathResourcesPath;
  }

  @Override
  public List<ClasspathEntry> getClassPath() {
    return classPath;
  }

  @Override
  public List<Path> getBootClassPath() {
    return bootClassPath;
  }

  @Override
  public Path getResourcePackage() {
    return resourcePackage;
  }

  @Override
  public Path getAssetsFolder() {
    return assetsFolder;
  }

  @Override
  public List<Path> getGradleFiles() {
    return gradleFiles;
  }

  @Override
  public List<Path> getManifestFiles() {
    return manifestFiles;
  }

  @Override
  public String getCompileSdkVersion() {
    return compileSdkVersion;
  }

  @Override
  public boolean isJrebelCompile() {
    return jrebelCompile;
  }

  /**
   * Returns whatever was passed in, which may be null.
   */
  @Nullable
  @Override
  public String getDisabledIncReason() {
    return disabledIncReason;
  }

  @Override
  public List<String> getAnnotationProcessors() {
    return annotationProcessors;
  }

  @Override
  public List<String> getUnknownAnnotationProcessors() {
    return unknownAnnotationProcessors;
  }

  @Override
  public boolean isPreheated() {
    return preheated;
  }

  @Override
  public String getBuildSystemVersion() {
    return buildSystemVersion;
  }

  @Override
  public String getAndroidPluginVersion() {
    return androidPluginVersion;
  }

  @Override
  public String getRebelPluginVersion() {
    return rebelPluginVersion;
  }

  @Nullable
  @Override
  public Integer getMinSdkVersion() {
    return minSdkVersion;
  }

  @Nullable
  @Override
  public Integer getTargetSdkVersion() {
    return targetSdkVersion;
  }

  @Override
  public boolean isJackEnabled() {
    return jackEnabled;
  }

  @Override
  public boolean isSplitsEnabled() {
    return splitsEnabled;
  }

  /**
   * Lists every property in field order as name=value pairs joined by ", ". Null values print as
   * the text null, booleans as true or false, and lists through their own toString.
   */
  @Override
  public String toString() {
    return "ProjectLayout{"
         + "projectRoot=" + projectRoot + ", "
         + "rebelDataDir=" + rebelDataDir + ", "
         + "buildDirectory=" + buildDirectory + ", "
         + "gradleTimings=" + gradleTimings + ", "
         + "sdkDir=" + sdkDir + ", "
         + "applicationId=" + applicationId + ", "
         + "applicationVariant=" + applicationVariant + ", "
         + "apk=" + apk + ", "
         + "buildToolsDir=" + buildToolsDir + ", "
         + "zipalignSharedObjects=" + zipalignSharedObjects + ", "
         + "storeFile=" + storeFile + ", "
         + "storeType=" + storeType + ", "
         + "storePassword=" + storePassword + ", "
         + "keyAlias=" + keyAlias + ", "
         + "keyPassword=" + keyPassword + ", "
         + "classpathResourcesPath=" + classpathResourcesPath + ", "
         + "classPath=" + classPath + ", "
         + "bootClassPath=" + bootClassPath + ", "
         + "resourcePackage=" + resourcePackage + ", "
         + "assetsFolder=" + assetsFolder + ", "
         + "gradleFiles=" + gradleFiles + ", "
         + "manifestFiles=" + manifestFiles + ", "
         + "compileSdkVersion=" + compileSdkVersion + ", "
         + "jrebelCompile=" + jrebelCompile + ", "
         + "disabledIncReason=" + disabledIncReason + ", "
         + "annotationProcessors=" + annotationProcessors + ", "
         + "unknownAnnotationProcessors=" + unknownAnnotationProcessors + ", "
         + "preheated=" + preheated + ", "
         + "buildSystemVersion=" + buildSystemVersion + ", "
         + "androidPluginVersion=" + androidPluginVersion + ", "
         + "rebelPluginVersion=" + rebelPluginVersion + ", "
         + "minSdkVersion=" + minSdkVersion + ", "
         + "targetSdkVersion=" + targetSdkVersion + ", "
         + "jackEnabled=" + jackEnabled + ", "
         + "splitsEnabled=" + splitsEnabled
        + "}";
  }

  /**
   * Accepts any ProjectLayout, not only this class, and reads the other side through its getters.
   * Layouts built by different ProjectLayout implementations can therefore be equal when all their
   * properties match.
   */
  @Override
  public boolean equals(Object o) {
    // Identity shortcut skips the thirty-five comparisons when an object is compared with itself.
    if (o == this) {
      return true;
    }
    // instanceof is false for null, so equals(null) falls through to false without an exception.
    if (o instanceof ProjectLayout) {
      ProjectLayout that = (ProjectLayout) o;
      // Required references are dereferenced on this side only, which cannot throw because the
      // constructor refused null for them. Nullable ones go through the ternary, so two nulls
      // match and a null never equals a value. Booleans compare with ==, and the && chain stops at
      // the first mismatch.
      return (this.projectRoot.equals(that.getProjectRoot()))
           && (this.rebelDataDir.equals(that.getRebelDataDir()))
           && (this.buildDirectory.equals(that.getBuildDirectory()))
           && (this.gradleTimings.equals(that.getGradleTimings()))
           && (this.sdkDir.equals(that.getSdkDir()))
           && (this.applicationId.equals(that.getApplicationId()))
           && (this.applicationVariant.equals(that.getApplicationVariant()))
           && (this.apk.equals(that.getApk()))
           && (this.buildToolsDir.equals(that.getBuildToolsDir()))
           && (this.zipalignSharedObjects == that.getZipalignSharedObjects())
           && ((this.storeFile == null) ? (that.getStoreFile() == null) : this.storeFile.equals(that.getStoreFile()))
           && ((this.storeType == null) ? (that.getStoreType() == null) : this.storeType.equals(that.getStoreType()))
           && ((this.storePassword == null) ? (that.getStorePassword() == null) : this.storePassword.equals(that.getStorePassword()))
           && ((this.keyAlias == null) ? (that.getKeyAlias() == null) : this.keyAlias.equals(that.getKeyAlias()))
           && ((this.keyPassword == null) ? (that.getKeyPassword() == null) : this.keyPassword.equals(that.getKeyPassword()))
           && (this.classpathResourcesPath.equals(that.getClasspathResourcesPath()))
           && (this.classPath.equals(that.getClassPath()))
           && (this.bootClassPath.equals(that.getBootClassPath()))
           && (this.resourcePackage.equals(that.getResourcePackage()))
           && (this.assetsFolder.equals(that.getAssetsFolder()))
           && (this.gradleFiles.equals(that.getGradleFiles()))
           && (this.manifestFiles.equals(that.getManifestFiles()))
           && (this.compileSdkVersion.equals(that.getCompileSdkVersion()))
           && (this.jrebelCompile == that.isJrebelCompile())
           && ((this.disabledIncReason == null) ? (that.getDisabledIncReason() == null) : this.disabledIncReason.equals(that.getDisabledIncReason()))
           && (this.annotationProcessors.equals(that.getAnnotationProcessors()))
           && (this.unknownAnnotationProcessors.equals(that.getUnknownAnnotationProcessors()))
           && (this.preheated == that.isPreheated())
           && (this.buildSystemVersion.equals(that.getBuildSystemVersion()))
           && (this.androidPluginVersion.equals(that.getAndroidPluginVersion()))
           && (this.rebelPluginVersion.equals(that.getRebelPluginVersion()))
           && ((this.minSdkVersion == null) ? (that.getMinSdkVersion() == null) : this.minSdkVersion.equals(that.getMinSdkVersion()))
           && ((this.targetSdkVersion == null) ? (that.getTargetSdkVersion() == null) : this.targetSdkVersion.equals(that.getTargetSdkVersion()))
           && (this.jackEnabled == that.isJackEnabled())
           && (this.splitsEnabled == that.isSplitsEnabled());
    }
    // Reached for null or for any object that is not a ProjectLayout.
    return false;
  }

  /**
   * Folds every property into h by multiplying by 1000003 and then XOR-ing in that property's
   * hash, in the same field order equals uses. Equal layouts therefore always produce equal
   * hashes. The order is part of the result: swapping two properties' positions changes the value.
   */
  @Override
  public int hashCode() {
    // int arithmetic wraps without error. After the first multiply h is 1000003; if projectRoot
    // hashed to 0, the next multiply gives 1000006000009, which wraps to -721379959.
    int h = 1;
    h *= 1000003;
    h ^= projectRoot.hashCode();
    h *= 1000003;
    h ^= rebelDataDir.hashCode();
    h *= 1000003;
    h ^= buildDirectory.hashCode();
    h *= 1000003;
    h ^= gradleTimings.hashCode();
    h *= 1000003;
    h ^= sdkDir.hashCode();
    h *= 1000003;
    h ^= applicationId.hashCode();
    h *= 1000003;
    h ^= applicationVariant.hashCode();
    h *= 1000003;
    h ^= apk.hashCode();
    h *= 1000003;
    h ^= buildToolsDir.hashCode();
    h *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the values Boolean.hashCode uses, so
    // boxed and primitive forms hash alike.
    h ^= zipalignSharedObjects ? 1231 : 1237;
    h *= 1000003;
    // A null optional property contributes 0. This agrees with equals, which treats two nulls as
    // equal.
    h ^= (storeFile == null) ? 0 : storeFile.hashCode();
    h *= 1000003;
    h ^= (storeType == null) ? 0 : storeType.hashCode();
    h *= 1000003;
    h ^= (storePassword == null) ? 0 : storePassword.hashCode();
    h *= 1000003;
    h ^= (keyAlias == null) ? 0 : keyAlias.hashCode();
    h *= 1000003;
    h ^= (keyPassword == null) ? 0 : keyPassword.hashCode();
    h *= 1000003;
    h ^= classpathResourcesPath.hashCode();
    h *= 1000003;
    h ^= classPath.hashCode();
    h *= 1000003;
    h ^= bootClassPath.hashCode();
    h *= 1000003;
    h ^= resourcePackage.hashCode();
    h *= 1000003;
    h ^= assetsFolder.hashCode();
    h *= 1000003;
    h ^= gradleFiles.hashCode();
    h *= 1000003;
    h ^= manifestFiles.hashCode();
    h *= 1000003;
    h ^= compileSdkVersion.hashCode();
    h *= 1000003;
    h ^= jrebelCompile ? 1231 : 1237;
    h *= 1000003;
    h ^= (disabledIncReason == null) ? 0 : disabledIncReason.hashCode();
    h *= 1000003;
    h ^= annotationProcessors.hashCode();
    h *= 1000003;
    h ^= unknownAnnotationProcessors.hashCode();
    h *= 1000003;
    h ^= preheated ? 1231 : 1237;
    h *= 1000003;
    h ^= buildSystemVersion.hashCode();
    h *= 1000003;
    h ^= androidPluginVersion.hashCode();
    h *= 1000003;
    h ^= rebelPluginVersion.hashCode();
    h *= 1000003;
    // Integer.hashCode is the int value itself, so a minSdkVersion of 21 XORs in 21.
    h ^= (minSdkVersion == null) ? 0 : minSdkVersion.hashCode();
    h *= 1000003;
    h ^= (targetSdkVersion == null) ? 0 : targetSdkVersion.hashCode();
    h *= 1000003;
    h ^= jackEnabled ? 1231 : 1237;
    h *= 1000003;
    h ^= splitsEnabled ? 1231 : 1237;
    // Returned with no further mixing, so the result is exactly the last multiply-and-XOR.
    return h;
  }

  /**
   * Seeds a fresh Builder with all of this layout's values, so a caller can change a few
   * properties and build() a new layout while this one keeps its own. The builder holds the same
   * list references this layout holds.
   */
  @Override
  public ProjectLayout.Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Mutable collector for ProjectLayout properties. Each setter returns this builder for chaining,
   * and the properties are validated as a whole only in build().
   */
  static final class Builder extends ProjectLayout.Builder {
    /**
     * Every field starts as null, which build() reads as "not set"; for required properties that
     * is the only state build() rejects.
     */
    private Path projectRoot;
    private Path rebelDataDir;
    private Path buildDirectory;
    private List<Timing> gradleTimings;
    private Path sdkDir;
    private String applicationId;
    private String applicationVariant;
    private Path apk;
    private Path buildToolsDir;
    /**
     * Boxed Boolean rather than boolean, so null can mean the setter was never called; a primitive
     * would default to false and build() could not report it. jrebelCompile, preheated,
     * jackEnabled and splitsEnabled follow the same pattern.
     */
    private Boolean zipalignSharedObjects;
    private Path storeFile;
    private String storeType;
    private String storePassword;
    private String keyAlias;
    private String keyPassword;
    private List<Path> classpathResourcesPath;
    private List<ClasspathEntry> classPath;
    private List<Path> bootClassPath;
    private Path resourcePackage;
    private Path assetsFolder;
    private List<Path> gradleFiles;
    private List<Path> manifestFiles;
    private String compileSdkVersion;
    private Boolean jrebelCompile;
    private String disabledIncReason;
    private List<String> annotationProcessors;
    private List<String> unknownAnnotationProcessors;
    private Boolean preheated;
    private String buildSystemVersion;
    private String androidPluginVersion;
    private String rebelPluginVersion;
    /**
     * Optional in the built layout too, so build() does not require minSdkVersion or
     * targetSdkVersion.
     */
    private Integer minSdkVersion;
    private Integer targetSdkVersion;
    private Boolean jackEnabled;
    private Boolean splitsEnabled;
    /**
     * Starts with every property unset; all required ones must be set before build(), or it
     * throws.
     */
    Builder() {
    }
    /**
     * Copies each property from source through its getters, autoboxing the booleans. When reached
     * from toBuilder(), every required slot is filled, so build() succeeds at once if nothing is
     * changed.
     */
    private Builder(ProjectLayout source) {
      this.projectRoot = source.getProjectRoot();
      this.rebelDataDir = source.getRebelDataDir();
      this.buildDirectory = source.getBuildDirectory();
      this.gradleTimings = source.getGradleTimings();
      this.sdkDir = source.getSdkDir();
      this.applicationId = source.getApplicationId();
      this.applicationVariant = source.getApplicationVariant();
      this.apk = source.getApk();
      this.buildToolsDir = source.getBuildToolsDir();
      // Autoboxing here turns the primitive into a non-null Boolean, which build() then counts as
      // set.
      this.zipalignSharedObjects = source.getZipalignSharedObjects();
      this.storeFile = source.getStoreFile();
      this.storeType = source.getStoreType();
      this.storePassword = source.getStorePassword();
      this.keyAlias = source.getKeyAlias();
      this.keyPassword = source.getKeyPassword();
      this.classpathResourcesPath = source.getClasspathResourcesPath();
      this.classPath = source.getClassPath();
      this.bootClassPath = source.getBootClassPath();
      this.resourcePackage = source.getResourcePackage();
      this.assetsFolder = source.getAssetsFolder();
      this.gradleFiles = source.getGradleFiles();
      this.manifestFiles = source.getManifestFiles();
      this.compileSdkVersion = source.getCompileSdkVersion();
      this.jrebelCompile = source.isJrebelCompile();
      this.disabledIncReason = source.getDisabledIncReason();
      this.annotationProcessors = source.getAnnotationProcessors();
      this.unknownAnnotationProcessors = source.getUnknownAnnotationProcessors();
      this.preheated = source.isPreheated();
      this.buildSystemVersion = source.getBuildSystemVersion();
      this.androidPluginVersion = source.getAndroidPluginVersion();
      this.rebelPluginVersion = source.getRebelPluginVersion();
      this.minSdkVersion = source.getMinSdkVersion();
      this.targetSdkVersion = source.getTargetSdkVersion();
      this.jackEnabled = source.isJackEnabled();
      this.splitsEnabled = source.isSplitsEnabled();
    }
    /**
     * Required setters reject null at once with a NullPointerException naming the property, so the
     * error appears at that call rather than at build(). Once set, a required property cannot go
     * back to null.
     */
    @Override
    public ProjectLayout.Builder setProjectRoot(Path projectRoot) {
      if (projectRoot == null) {
        throw new NullPointerException("Null projectRoot");
      }
      this.projectRoot = projectRoot;
      return this;
    }
    @Override
    public ProjectLayout.Builder setRebelDataDir(Path rebelDataDir) {
      if (rebelDataDir == null) {
        throw new NullPointerException("Null rebelDataDir");
      }
      this.rebelDataDir = rebelDataDir;
      return this;
    }
    @Override
    public ProjectLayout.Builder setBuildDirectory(Path buildDirectory) {
      if (buildDirectory == null) {
        throw new NullPointerException("Null buildDirectory");
      }
      this.buildDirectory = buildDirectory;
      return this;
    }
    @Override
    public ProjectLayout.Builder setGradleTimings(List<Timing> gradleTimings) {
      if (gradleTimings == null) {
        throw new NullPointerException("Null gradleTimings");
      }
      this.gradleTimings = gradleTimings;
      return this;
    }
    @Override
    public ProjectLayout.Builder setSdkDir(Path sdkDir) {
      if (sdkDir == null) {
        throw new NullPointerException("Null sdkDir");
      }
      this.sdkDir = sdkDir;
      return this;
    }
    @Override
    public ProjectLayout.Builder setApplicationId(String applicationId) {
      if (applicationId == null) {
        throw new NullPointerException("Null applicationId");
      }
      this.applicationId = applicationId;
      return this;
    }
    @Override
    public ProjectLayout.Builder setApplicationVariant(String applicationVariant) {
      if (applicationVariant == null) {
        throw new NullPointerException("Null applicationVariant");
      }
      this.applicationVariant = applicationVariant;
      return this;
    }
    @Override
    public ProjectLayout.Builder setApk(Path apk) {
      if (apk == null) {
        throw new NullPointerException("Null apk");
      }
      this.apk = apk;
      return this;
    }
    @Override
    public ProjectLayout.Builder setBuildToolsDir(Path buildToolsDir) {
      if (buildToolsDir == null) {
        throw new NullPointerException("Null buildToolsDir");
      }
      this.buildToolsDir = buildToolsDir;
      return this;
    }
    /**
     * The primitive argument is boxed into the Boolean field, so calling this with false still
     * marks the property as set.
     */
    @Override
    public ProjectLayout.Builder setZipalignSharedObjects(boolean zipalignSharedObjects) {
      this.zipalignSharedObjects = zipalignSharedObjects;
      return this;
    }
    /**
     * Optional setters accept null, which clears any value taken from toBuilder(); for example,
     * setStoreFile(null) yields a layout whose getStoreFile() returns null.
     */
    @Override
    public ProjectLayout.Builder setStoreFile(@Nullable Path storeFile) {
      this.storeFile = storeFile;
      return this;
    }
    @Override
    public ProjectLayout.Builder setStoreType(@Nullable String storeType) {
      this.storeType = storeType;
      return this;
    }
    @Override
    public ProjectLayout.Builder setStorePassword(@Nullable String storePassword) {
      this.storePassword = storePassword;
      return this;
    }
    @Override
    public ProjectLayout.Builder setKeyAlias(@Nullable String keyAlias) {
      this.keyAlias = keyAlias;
      return this;
    }
    @Override
    public ProjectLayout.Builder setKeyPassword(@Nullable String keyPassword) {
      this.keyPassword = keyPassword;
      return this;
    }
    /**
     * As in the constructor, an empty list is accepted; only null is refused.
     */
    @Override
    public ProjectLayout.Builder setClasspathResourcesPath(List<Path> classpathResourcesPath) {
      if (classpathResourcesPath == null) {
        throw new NullPointerException("Null classpathResourcesPath");
      }
      this.classpathResourcesPath = classpathResourcesPath;
      return this;
    }
    @Override
    public ProjectLayout.Builder setClassPath(List<ClasspathEntry> classPath) {
      if (classPath == null) {
        throw new NullPointerException("Null classPath");
      }
      this.classPath = classPath;
      return this;
    }
    @Override
    public ProjectLayout.Builder setBootClassPath(List<Path> bootClassPath) {
      if (bootClassPath == null) {
        throw new NullPointerException("Null bootClassPath");
      }
      this.bootClassPath = bootClassPath;
      return this;
    }
    @Override
    public ProjectLayout.Builder setResourcePackage(Path resourcePackage) {
      if (resourcePackage == null) {
        throw new NullPointerException("Null resourcePackage");
      }
      this.resourcePackage = resourcePackage;
      return this;
    }
    @Override
    public ProjectLayout.Builder setAssetsFolder(Path assetsFolder) {
      if (assetsFolder == null) {
        throw new NullPointerException("Null assetsFolder");
      }
      this.assetsFolder = assetsFolder;
      return this;
    }
    @Override
    public ProjectLayout.Builder setGradleFiles(List<Path> gradleFiles) {
      if (gradleFiles == null) {
        throw new NullPointerException("Null gradleFiles");
      }
      this.gradleFiles = gradleFiles;
      return this;
    }
    @Override
    public ProjectLayout.Builder setManifestFiles(List<Path> manifestFiles) {
      if (manifestFiles == null) {
        throw new NullPointerException("Null manifestFiles");
      }
      this.manifestFiles = manifestFiles;
      return this;
    }
    @Override
    public ProjectLayout.Builder setCompileSdkVersion(String compileSdkVersion) {
      if (compileSdkVersion == null) {
        throw new NullPointerException("Null compileSdkVersion");
      }
      this.compileSdkVersion = compileSdkVersion;
      return this;
    }
    @Override
    public ProjectLayout.Builder setJrebelCompile(boolean jrebelCompile) {
      this.jrebelCompile = jrebelCompile;
      return this;
    }
    @Override
    public ProjectLayout.Builder setDisabledIncReason(@Nullable String disabledIncReason) {
      this.disabledIncReason = disabledIncReason;
      return this;
    }
    @Override
    public ProjectLayout.Builder setAnnotationProcessors(List<String> annotationProcessors) {
      if (annotationProcessors == null) {
        throw new NullPointerException("Null annotationProcessors");
      }
      this.annotationProcessors = annotationProcessors;
      return this;
    }
    @Override
    public ProjectLayout.Builder setUnknownAnnotationProcessors(List<String> unknownAnnotationProcessors) {
      if (unknownAnnotationProcessors == null) {
        throw new NullPointerException("Null unknownAnnotationProcessors");
      }
      this.unknownAnnotationProcessors = unknownAnnotationProcessors;
      return this;
    }
    @Override
    public ProjectLayout.Builder setPreheated(boolean preheated) {
      this.preheated = preheated;
      return this;
    }
    @Override
    public ProjectLayout.Builder setBuildSystemVersion(String buildSystemVersion) {
      if (buildSystemVersion == null) {
        throw new NullPointerException("Null buildSystemVersion");
      }
      this.buildSystemVersion = buildSystemVersion;
      return this;
    }
    @Override
    public ProjectLayout.Builder setAndroidPluginVersion(String androidPluginVersion) {
      if (androidPluginVersion == null) {
        throw new NullPointerException("Null androidPluginVersion");
      }
      this.androidPluginVersion = androidPluginVersion;
      return this;
    }
    @Override
    public ProjectLayout.Builder setRebelPluginVersion(String rebelPluginVersion) {
      if (rebelPluginVersion == null) {
        throw new NullPointerException("Null rebelPluginVersion");
      }
      this.rebelPluginVersion = rebelPluginVersion;
      return this;
    }
    /**
     * Accepts null, and there is no range check, so any Integer reaches the built layout
     * unchanged.
     */
    @Override
    public ProjectLayout.Builder setMinSdkVersion(@Nullable Integer minSdkVersion) {
      this.minSdkVersion = minSdkVersion;
      return this;
    }
    @Override
    public ProjectLayout.Builder setTargetSdkVersion(@Nullable Integer targetSdkVersion) {
      this.targetSdkVersion = targetSdkVersion;
      return this;
    }
    @Override
    public ProjectLayout.Builder setJackEnabled(boolean jackEnabled) {
      this.jackEnabled = jackEnabled;
      return this;
    }
    @Override
    public ProjectLayout.Builder setSplitsEnabled(boolean splitsEnabled) {
      this.splitsEnabled = splitsEnabled;
      return this;
    }
    /**
     * Gathers the name of each unset required property, then fails once with all of them rather
     * than stopping at the first. One failed call therefore reports every gap.
     */
    @Override
    public ProjectLayout build() {
      // For each unset property, a leading space and the property name are appended to missing.
      String missing = "";
      if (this.projectRoot == null) {
        missing += " projectRoot";
      }
      if (this.rebelDataDir == null) {
        missing += " rebelDataDir";
      }
      if (this.buildDirectory == null) {
        missing += " buildDirectory";
      }
      if (this.gradleTimings == null) {
        missing += " gradleTimings";
      }
      if (this.sdkDir == null) {
        missing += " sdkDir";
      }
      if (this.applicationId == null) {
        missing += " applicationId";
      }
      if (this.applicationVariant == null) {
        missing += " applicationVariant";
      }
      if (this.apk == null) {
        missing += " apk";
      }
      if (this.buildToolsDir == null) {
        missing += " buildToolsDir";
      }
      // A Boolean property counts as missing only when its setter was never called; false is a set
      // value.
      if (this.zipalignSharedObjects == null) {
        missing += " zipalignSharedObjects";
      }
      if (this.classpathResourcesPath == null) {
        missing += " classpathResourcesPath";
      }
      if (this.classPath == null) {
        missing += " classPath";
      }
      if (this.bootClassPath == null) {
        missing += " bootClassPath";
      }
      if (this.resourcePackage == null) {
        missing += " resourcePackage";
      }
      if (this.assetsFolder == null) {
        missing += " assetsFolder";
      }
      if (this.gradleFiles == null) {
        missing += " gradleFiles";
      }
      if (this.manifestFiles == null) {
        missing += " manifestFiles";
      }
      if (this.compileSdkVersion == null) {
        missing += " compileSdkVersion";
      }
      if (this.jrebelCompile == null) {
        missing += " jrebelCompile";
      }
      if (this.annotationProcessors == null) {
        missing += " annotationProcessors";
      }
      if (this.unknownAnnotationProcessors == null) {
        missing += " unknownAnnotationProcessors";
      }
      if (this.preheated == null) {
        missing += " preheated";
      }
      if (this.buildSystemVersion == null) {
        missing += " buildSystemVersion";
      }
      if (this.androidPluginVersion == null) {
        missing += " androidPluginVersion";
      }
      if (this.rebelPluginVersion == null) {
        missing += " rebelPluginVersion";
      }
      if (this.jackEnabled == null) {
        missing += " jackEnabled";
      }
      if (this.splitsEnabled == null) {
        missing += " splitsEnabled";
      }
      // If only apk and preheated were never set, the message reads "Missing required properties:
      // apk preheated".
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments go in field order, and the optional ones may be null. Many neighbours share a
      // type, so a reordering here would compile yet mix properties up.
      return new AutoValue_ProjectLayout(
          this.projectRoot,
          this.rebelDataDir,
          this.buildDirectory,
          this.gradleTimings,
          this.sdkDir,
          this.applicationId,
          this.applicationVariant,
          this.apk,
          this.buildToolsDir,
          this.zipalignSharedObjects,
          this.storeFile,
          this.storeType,
          this.storePassword,
          this.keyAlias,
          this.keyPassword,
          this.classpathResourcesPath,
          this.classPath,
          this.bootClassPath,
          this.resourcePackage,
          this.assetsFolder,
          this.gradleFiles,
          this.manifestFiles,
          this.compileSdkVersion,
          this.jrebelCompile,
          this.disabledIncReason,
          this.annotationProcessors,
          this.unknownAnnotationProcessors,
          this.preheated,
          this.buildSystemVersion,
          this.androidPluginVersion,
          this.rebelPluginVersion,
          this.minSdkVersion,
          this.targetSdkVersion,
          this.jackEnabled,
          this.splitsEnabled);
    }
  }

}
