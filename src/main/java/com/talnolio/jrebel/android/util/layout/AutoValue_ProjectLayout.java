/*
 * Holds an immutable snapshot of an Android project's build layout (paths, signing settings,
 * classpaths, SDK and plugin versions, flags) and converts it to and from a flat JSON object
 * through the shaded Gson library. The outer class only forwards its 35 constructor arguments to
 * its superclass, which keeps the values and exposes the getters that serialization reads. The
 * nested adapter is built once from a Gson instance and fetches one delegate adapter per property;
 * optional setter calls then fix the values that reading falls back on. Writing emits every
 * property under a fixed key in a fixed order. Reading accepts keys in any order, skips unknown
 * ones, and builds a new instance from the values it found plus those fallbacks.
 */
package com.talnolio.jrebel.android.util.layout;

import com.talnolio.jrebel.android.util.json.Timing;
import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;
import com.zt.shaded.com.google.gson.reflect.TypeToken;
import com.zt.shaded.com.google.gson.stream.JsonReader;
import com.zt.shaded.com.google.gson.stream.JsonToken;
import com.zt.shaded.com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

/**
 * Concrete class that the adapter's read method instantiates. It adds no state or behavior of its
 * own, so the field values and getters live in the superclass.
 */
final class AutoValue_ProjectLayout extends $AutoValue_ProjectLayout {

  /**
   * Argument order must match the superclass constructor exactly, since both are positional.
   * Several neighbouring parameters share a type (projectRoot, rebelDataDir and buildDirectory are
   * all Path), so a swap would still compile and would silently misplace values. Five parameters
   * are primitive booleans and cannot be null; the two SDK levels are boxed Integers and can be.
   */
  AutoValue_ProjectLayout(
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
      Path storeFile,
      String storeType,
      String storePassword,
      String keyAlias,
      String keyPassword,
      List<Path> classpathResourcesPath,
      List<ClasspathEntry> classPath,
      List<Path> bootClassPath,
      Path resourcePackage,
      Path assetsFolder,
      List<Path> gradleFiles,
      List<Path> manifestFiles,
      String compileSdkVersion,
      boolean jrebelCompile,
      String disabledIncReason,
      List<String> annotationProcessors,
      List<String> unknownAnnotationProcessors,
      boolean preheated,
      String buildSystemVersion,
      String androidPluginVersion,
      String rebelPluginVersion,
      Integer minSdkVersion,
      Integer targetSdkVersion,
      boolean jackEnabled,
      boolean splitsEnabled) {
    // Forwards every argument unchanged; any validation or null checking happens in the
    // superclass, not here.
    super(
        projectRoot,
        rebelDataDir,
        buildDirectory,
        gradleTimings,
        sdkDir,
        applicationId,
        applicationVariant,
        apk,
        buildToolsDir,
        zipalignSharedObjects,
        storeFile,
        storeType,
        storePassword,
        keyAlias,
        keyPassword,
        classpathResourcesPath,
        classPath,
        bootClassPath,
        resourcePackage,
        assetsFolder,
        gradleFiles,
        manifestFiles,
        compileSdkVersion,
        jrebelCompile,
        disabledIncReason,
        annotationProcessors,
        unknownAnnotationProcessors,
        preheated,
        buildSystemVersion,
        androidPluginVersion,
        rebelPluginVersion,
        minSdkVersion,
        targetSdkVersion,
        jackEnabled,
        splitsEnabled);
  }

  /**
   * Gson TypeAdapter that maps a ProjectLayout to a JSON object keyed by property name, and back
   * again. It holds no per-call state, but the fallback values below are mutable fields. Changing
   * one after the adapter is shared therefore affects every later read through that instance.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<ProjectLayout> {
    /**
     * One delegate per property, resolved once in the constructor so that write and read only
     * dispatch. Properties of the same type hold separate fields but are requested for the same
     * type.
     */
    private final TypeAdapter<Path> projectRootAdapter;
    private final TypeAdapter<Path> rebelDataDirAdapter;
    private final TypeAdapter<Path> buildDirectoryAdapter;
    /**
     * Delegate for a list of Timing entries, so each element is encoded by the Timing adapter
     * inside a JSON array.
     */
    private final TypeAdapter<List<Timing>> gradleTimingsAdapter;
    private final TypeAdapter<Path> sdkDirAdapter;
    private final TypeAdapter<String> applicationIdAdapter;
    private final TypeAdapter<String> applicationVariantAdapter;
    private final TypeAdapter<Path> apkAdapter;
    private final TypeAdapter<Path> buildToolsDirAdapter;
    private final TypeAdapter<Boolean> zipalignSharedObjectsAdapter;
    private final TypeAdapter<Path> storeFileAdapter;
    private final TypeAdapter<String> storeTypeAdapter;
    private final TypeAdapter<String> storePasswordAdapter;
    private final TypeAdapter<String> keyAliasAdapter;
    private final TypeAdapter<String> keyPasswordAdapter;
    private final TypeAdapter<List<Path>> classpathResourcesPathAdapter;
    /**
     * Elements are ClasspathEntry objects, so each array element is a value encoded by that type's
     * adapter rather than a plain path.
     */
    private final TypeAdapter<List<ClasspathEntry>> classPathAdapter;
    private final TypeAdapter<List<Path>> bootClassPathAdapter;
    private final TypeAdapter<Path> resourcePackageAdapter;
    private final TypeAdapter<Path> assetsFolderAdapter;
    private final TypeAdapter<List<Path>> gradleFilesAdapter;
    private final TypeAdapter<List<Path>> manifestFilesAdapter;
    private final TypeAdapter<String> compileSdkVersionAdapter;
    private final TypeAdapter<Boolean> jrebelCompileAdapter;
    private final TypeAdapter<String> disabledIncReasonAdapter;
    private final TypeAdapter<List<String>> annotationProcessorsAdapter;
    private final TypeAdapter<List<String>> unknownAnnotationProcessorsAdapter;
    private final TypeAdapter<Boolean> preheatedAdapter;
    private final TypeAdapter<String> buildSystemVersionAdapter;
    private final TypeAdapter<String> androidPluginVersionAdapter;
    private final TypeAdapter<String> rebelPluginVersionAdapter;
    private final TypeAdapter<Integer> minSdkVersionAdapter;
    private final TypeAdapter<Integer> targetSdkVersionAdapter;
    private final TypeAdapter<Boolean> jackEnabledAdapter;
    private final TypeAdapter<Boolean> splitsEnabledAdapter;
    /**
     * Fallback values that read uses for any property absent from the JSON or present with a null
     * value. They start as null for object types and false for the five primitive flags, and they
     * change only through the matching setter.
     */
    private Path defaultProjectRoot = null;
    private Path defaultRebelDataDir = null;
    private Path defaultBuildDirectory = null;
    private List<Timing> defaultGradleTimings = null;
    private Path defaultSdkDir = null;
    private String defaultApplicationId = null;
    private String defaultApplicationVariant = null;
    private Path defaultApk = null;
    private Path defaultBuildToolsDir = null;
    /**
     * Primitive flag fallback; read copies it into a primitive local, so it has no null state.
     */
    private boolean defaultZipalignSharedObjects = false;
    private Path defaultStoreFile = null;
    private String defaultStoreType = null;
    private String defaultStorePassword = null;
    private String defaultKeyAlias = null;
    private String defaultKeyPassword = null;
    private List<Path> defaultClasspathResourcesPath = null;
    private List<ClasspathEntry> defaultClassPath = null;
    private List<Path> defaultBootClassPath = null;
    private Path defaultResourcePackage = null;
    private Path defaultAssetsFolder = null;
    private List<Path> defaultGradleFiles = null;
    private List<Path> defaultManifestFiles = null;
    private String defaultCompileSdkVersion = null;
    private boolean defaultJrebelCompile = false;
    private String defaultDisabledIncReason = null;
    private List<String> defaultAnnotationProcessors = null;
    private List<String> defaultUnknownAnnotationProcessors = null;
    private boolean defaultPreheated = false;
    private String defaultBuildSystemVersion = null;
    private String defaultAndroidPluginVersion = null;
    private String defaultRebelPluginVersion = null;
    /**
     * Stays null unless set, so a layout read from JSON without this key reports no SDK level.
     */
    private Integer defaultMinSdkVersion = null;
    private Integer defaultTargetSdkVersion = null;
    private boolean defaultJackEnabled = false;
    private boolean defaultSplitsEnabled = false;

    /**
     * The casts are unchecked because TypeToken.getParameterized returns a wildcard token. The
     * List element type passed to it is what lets each delegate decode elements as Timing, Path,
     * String or ClasspathEntry instead of a generic structure.
     */
    @SuppressWarnings("unchecked")
    public GsonTypeAdapter(Gson gson) {
      // Scalar properties are looked up by class, so Path values use whatever Path adapter the
      // supplied Gson provides.
      projectRootAdapter = gson.getAdapter(Path.class);
      rebelDataDirAdapter = gson.getAdapter(Path.class);
      buildDirectoryAdapter = gson.getAdapter(Path.class);
      // Parameterized list token; the unchecked cast is explained in the constructor note.
      gradleTimingsAdapter = (TypeAdapter<List<Timing>>) gson.getAdapter(TypeToken.getParameterized(List.class, Timing.class));
      sdkDirAdapter = gson.getAdapter(Path.class);
      applicationIdAdapter = gson.getAdapter(String.class);
      applicationVariantAdapter = gson.getAdapter(String.class);
      apkAdapter = gson.getAdapter(Path.class);
      buildToolsDirAdapter = gson.getAdapter(Path.class);
      // Flag adapters are requested for the boxed Boolean type because TypeAdapter works on
      // objects. Values are boxed on write and unboxed on read.
      zipalignSharedObjectsAdapter = gson.getAdapter(Boolean.class);
      storeFileAdapter = gson.getAdapter(Path.class);
      storeTypeAdapter = gson.getAdapter(String.class);
      storePasswordAdapter = gson.getAdapter(String.class);
      keyAliasAdapter = gson.getAdapter(String.class);
      keyPasswordAdapter = gson.getAdapter(String.class);
      classpathResourcesPathAdapter = (TypeAdapter<List<Path>>) gson.getAdapter(TypeToken.getParameterized(List.class, Path.class));
      classPathAdapter = (TypeAdapter<List<ClasspathEntry>>) gson.getAdapter(TypeToken.getParameterized(List.class, ClasspathEntry.class));
      bootClassPathAdapter = (TypeAdapter<List<Path>>) gson.getAdapter(TypeToken.getParameterized(List.class, Path.class));
      resourcePackageAdapter = gson.getAdapter(Path.class);
      assetsFolderAdapter = gson.getAdapter(Path.class);
      gradleFilesAdapter = (TypeAdapter<List<Path>>) gson.getAdapter(TypeToken.getParameterized(List.class, Path.class));
      manifestFilesAdapter = (TypeAdapter<List<Path>>) gson.getAdapter(TypeToken.getParameterized(List.class, Path.class));
      compileSdkVersionAdapter = gson.getAdapter(String.class);
      jrebelCompileAdapter = gson.getAdapter(Boolean.class);
      disabledIncReasonAdapter = gson.getAdapter(String.class);
      annotationProcessorsAdapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
      unknownAnnotationProcessorsAdapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
      preheatedAdapter = gson.getAdapter(Boolean.class);
      buildSystemVersionAdapter = gson.getAdapter(String.class);
      androidPluginVersionAdapter = gson.getAdapter(String.class);
      rebelPluginVersionAdapter = gson.getAdapter(String.class);
      // Boxed Integer on both sides, so a missing SDK level stays null instead of becoming zero.
      minSdkVersionAdapter = gson.getAdapter(Integer.class);
      targetSdkVersionAdapter = gson.getAdapter(Integer.class);
      jackEnabledAdapter = gson.getAdapter(Boolean.class);
      splitsEnabledAdapter = gson.getAdapter(Boolean.class);
    }

    /**
     * Fluent setter that stores the fallback and returns this adapter, so several setters can be
     * chained right after construction. Passing null restores the initial fallback. The same
     * pattern repeats for each property below.
     */
    public GsonTypeAdapter setDefaultProjectRoot(Path defaultProjectRoot) {
      this.defaultProjectRoot = defaultProjectRoot;
      return this;
    }

    public GsonTypeAdapter setDefaultRebelDataDir(Path defaultRebelDataDir) {
      this.defaultRebelDataDir = defaultRebelDataDir;
      return this;
    }

    public GsonTypeAdapter setDefaultBuildDirectory(Path defaultBuildDirectory) {
      this.defaultBuildDirectory = defaultBuildDirectory;
      return this;
    }

    /**
     * The list is stored as given, not copied here. Every read that falls back to it hands that
     * same reference to the new layout.
     */
    public GsonTypeAdapter setDefaultGradleTimings(List<Timing> defaultGradleTimings) {
      this.defaultGradleTimings = defaultGradleTimings;
      return this;
    }

    public GsonTypeAdapter setDefaultSdkDir(Path defaultSdkDir) {
      this.defaultSdkDir = defaultSdkDir;
      return this;
    }

    public GsonTypeAdapter setDefaultApplicationId(String defaultApplicationId) {
      this.defaultApplicationId = defaultApplicationId;
      return this;
    }

    public GsonTypeAdapter setDefaultApplicationVariant(String defaultApplicationVariant) {
      this.defaultApplicationVariant = defaultApplicationVariant;
      return this;
    }

    public GsonTypeAdapter setDefaultApk(Path defaultApk) {
      this.defaultApk = defaultApk;
      return this;
    }

    public GsonTypeAdapter setDefaultBuildToolsDir(Path defaultBuildToolsDir) {
      this.defaultBuildToolsDir = defaultBuildToolsDir;
      return this;
    }

    /**
     * For a primitive flag the fallback cannot be null; if this setter is never called it stays
     * false.
     */
    public GsonTypeAdapter setDefaultZipalignSharedObjects(boolean defaultZipalignSharedObjects) {
      this.defaultZipalignSharedObjects = defaultZipalignSharedObjects;
      return this;
    }

    public GsonTypeAdapter setDefaultStoreFile(Path defaultStoreFile) {
      this.defaultStoreFile = defaultStoreFile;
      return this;
    }

    public GsonTypeAdapter setDefaultStoreType(String defaultStoreType) {
      this.defaultStoreType = defaultStoreType;
      return this;
    }

    public GsonTypeAdapter setDefaultStorePassword(String defaultStorePassword) {
      this.defaultStorePassword = defaultStorePassword;
      return this;
    }

    public GsonTypeAdapter setDefaultKeyAlias(String defaultKeyAlias) {
      this.defaultKeyAlias = defaultKeyAlias;
      return this;
    }

    public GsonTypeAdapter setDefaultKeyPassword(String defaultKeyPassword) {
      this.defaultKeyPassword = defaultKeyPassword;
      return this;
    }

    public GsonTypeAdapter setDefaultClasspathResourcesPath(List<Path> defaultClasspathResourcesPath) {
      this.defaultClasspathResourcesPath = defaultClasspathResourcesPath;
      return this;
    }

    public GsonTypeAdapter setDefaultClassPath(List<ClasspathEntry> defaultClassPath) {
      this.defaultClassPath = defaultClassPath;
      return this;
    }

    public GsonTypeAdapter setDefaultBootClassPath(List<Path> defaultBootClassPath) {
      this.defaultBootClassPath = defaultBootClassPath;
      return this;
    }

    public GsonTypeAdapter setDefaultResourcePackage(Path defaultResourcePackage) {
      this.defaultResourcePackage = defaultResourcePackage;
      return this;
    }

    public GsonTypeAdapter setDefaultAssetsFolder(Path defaultAssetsFolder) {
      this.defaultAssetsFolder = defaultAssetsFolder;
      return this;
    }

    public GsonTypeAdapter setDefaultGradleFiles(List<Path> defaultGradleFiles) {
      this.defaultGradleFiles = defaultGradleFiles;
      return this;
    }

    public GsonTypeAdapter setDefaultManifestFiles(List<Path> defaultManifestFiles) {
      this.defaultManifestFiles = defaultManifestFiles;
      return this;
    }

    public GsonTypeAdapter setDefaultCompileSdkVersion(String defaultCompileSdkVersion) {
      this.defaultCompileSdkVersion = defaultCompileSdkVersion;
      return this;
    }

    public GsonTypeAdapter setDefaultJrebelCompile(boolean defaultJrebelCompile) {
      this.defaultJrebelCompile = defaultJrebelCompile;
      return this;
    }

    public GsonTypeAdapter setDefaultDisabledIncReason(String defaultDisabledIncReason) {
      this.defaultDisabledIncReason = defaultDisabledIncReason;
      return this;
    }

    public GsonTypeAdapter setDefaultAnnotationProcessors(List<String> defaultAnnotationProcessors) {
      this.defaultAnnotationProcessors = defaultAnnotationProcessors;
      return this;
    }

    public GsonTypeAdapter setDefaultUnknownAnnotationProcessors(List<String> defaultUnknownAnnotationProcessors) {
      this.defaultUnknownAnnotationProcessors = defaultUnknownAnnotationProcessors;
      return this;
    }

    public GsonTypeAdapter setDefaultPreheated(boolean defaultPreheated) {
      this.defaultPreheated = defaultPreheated;
      return this;
    }

    public GsonTypeAdapter setDefaultBuildSystemVersion(String defaultBuildSystemVersion) {
      this.defaultBuildSystemVersion = defaultBuildSystemVersion;
      return this;
    }

    public GsonTypeAdapter setDefaultAndroidPluginVersion(String defaultAndroidPluginVersion) {
      this.defaultAndroidPluginVersion = defaultAndroidPluginVersion;
      return this;
    }

    public GsonTypeAdapter setDefaultRebelPluginVersion(String defaultRebelPluginVersion) {
      this.defaultRebelPluginVersion = defaultRebelPluginVersion;
      return this;
    }

    /**
     * Boxed fallback, so null is allowed and keeps the SDK level unset when the key is missing.
     */
    public GsonTypeAdapter setDefaultMinSdkVersion(Integer defaultMinSdkVersion) {
      this.defaultMinSdkVersion = defaultMinSdkVersion;
      return this;
    }

    public GsonTypeAdapter setDefaultTargetSdkVersion(Integer defaultTargetSdkVersion) {
      this.defaultTargetSdkVersion = defaultTargetSdkVersion;
      return this;
    }

    public GsonTypeAdapter setDefaultJackEnabled(boolean defaultJackEnabled) {
      this.defaultJackEnabled = defaultJackEnabled;
      return this;
    }

    public GsonTypeAdapter setDefaultSplitsEnabled(boolean defaultSplitsEnabled) {
      this.defaultSplitsEnabled = defaultSplitsEnabled;
      return this;
    }

    /**
     * Writes one JSON object with 35 name/value pairs in declaration order, each value produced by
     * that property's delegate. A null property value is still handed to its delegate. Whether the
     * pair then appears in the output as an explicit null depends on how the JsonWriter is
     * configured for nulls.
     */
    @Override
    public void write(JsonWriter jsonWriter, ProjectLayout object) throws IOException {
      // A null layout becomes a bare JSON null rather than an empty object, and read turns that
      // back into null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Key strings here must stay identical to the case labels in read. If a key is renamed on
      // one side only, it is written and then skipped as unknown on the other, leaving that
      // property at its fallback.
      jsonWriter.beginObject();
      jsonWriter.name("projectRoot");
      projectRootAdapter.write(jsonWriter, object.getProjectRoot());
      jsonWriter.name("rebelDataDir");
      rebelDataDirAdapter.write(jsonWriter, object.getRebelDataDir());
      jsonWriter.name("buildDirectory");
      buildDirectoryAdapter.write(jsonWriter, object.getBuildDirectory());
      jsonWriter.name("gradleTimings");
      // A list property is written as a JSON array by its delegate.
      gradleTimingsAdapter.write(jsonWriter, object.getGradleTimings());
      jsonWriter.name("sdkDir");
      sdkDirAdapter.write(jsonWriter, object.getSdkDir());
      jsonWriter.name("applicationId");
      applicationIdAdapter.write(jsonWriter, object.getApplicationId());
      jsonWriter.name("applicationVariant");
      applicationVariantAdapter.write(jsonWriter, object.getApplicationVariant());
      jsonWriter.name("apk");
      apkAdapter.write(jsonWriter, object.getApk());
      jsonWriter.name("buildToolsDir");
      buildToolsDirAdapter.write(jsonWriter, object.getBuildToolsDir());
      jsonWriter.name("zipalignSharedObjects");
      // The flag getters' values are boxed to Boolean for the delegate, so they can never write
      // null.
      zipalignSharedObjectsAdapter.write(jsonWriter, object.getZipalignSharedObjects());
      jsonWriter.name("storeFile");
      storeFileAdapter.write(jsonWriter, object.getStoreFile());
      jsonWriter.name("storeType");
      storeTypeAdapter.write(jsonWriter, object.getStoreType());
      jsonWriter.name("storePassword");
      storePasswordAdapter.write(jsonWriter, object.getStorePassword());
      jsonWriter.name("keyAlias");
      keyAliasAdapter.write(jsonWriter, object.getKeyAlias());
      jsonWriter.name("keyPassword");
      keyPasswordAdapter.write(jsonWriter, object.getKeyPassword());
      jsonWriter.name("classpathResourcesPath");
      classpathResourcesPathAdapter.write(jsonWriter, object.getClasspathResourcesPath());
      jsonWriter.name("classPath");
      classPathAdapter.write(jsonWriter, object.getClassPath());
      jsonWriter.name("bootClassPath");
      bootClassPathAdapter.write(jsonWriter, object.getBootClassPath());
      jsonWriter.name("resourcePackage");
      resourcePackageAdapter.write(jsonWriter, object.getResourcePackage());
      jsonWriter.name("assetsFolder");
      assetsFolderAdapter.write(jsonWriter, object.getAssetsFolder());
      jsonWriter.name("gradleFiles");
      gradleFilesAdapter.write(jsonWriter, object.getGradleFiles());
      jsonWriter.name("manifestFiles");
      manifestFilesAdapter.write(jsonWriter, object.getManifestFiles());
      jsonWriter.name("compileSdkVersion");
      compileSdkVersionAdapter.write(jsonWriter, object.getCompileSdkVersion());
      jsonWriter.name("jrebelCompile");
      jrebelCompileAdapter.write(jsonWriter, object.isJrebelCompile());
      jsonWriter.name("disabledIncReason");
      disabledIncReasonAdapter.write(jsonWriter, object.getDisabledIncReason());
      jsonWriter.name("annotationProcessors");
      annotationProcessorsAdapter.write(jsonWriter, object.getAnnotationProcessors());
      jsonWriter.name("unknownAnnotationProcessors");
      unknownAnnotationProcessorsAdapter.write(jsonWriter, object.getUnknownAnnotationProcessors());
      jsonWriter.name("preheated");
      preheatedAdapter.write(jsonWriter, object.isPreheated());
      jsonWriter.name("buildSystemVersion");
      buildSystemVersionAdapter.write(jsonWriter, object.getBuildSystemVersion());
      jsonWriter.name("androidPluginVersion");
      androidPluginVersionAdapter.write(jsonWriter, object.getAndroidPluginVersion());
      jsonWriter.name("rebelPluginVersion");
      rebelPluginVersionAdapter.write(jsonWriter, object.getRebelPluginVersion());
      jsonWriter.name("minSdkVersion");
      // SDK levels are written as JSON numbers by the Integer delegate.
      minSdkVersionAdapter.write(jsonWriter, object.getMinSdkVersion());
      jsonWriter.name("targetSdkVersion");
      targetSdkVersionAdapter.write(jsonWriter, object.getTargetSdkVersion());
      jsonWriter.name("jackEnabled");
      jackEnabledAdapter.write(jsonWriter, object.isJackEnabled());
      jsonWriter.name("splitsEnabled");
      splitsEnabledAdapter.write(jsonWriter, object.isSplitsEnabled());
      // Closes the object opened above; every beginObject needs this before the writer accepts
      // another top-level value.
      jsonWriter.endObject();
    }

    /**
     * Reads one JSON object or null. Each property starts at its fallback and is overwritten only
     * when its key appears with a non-null value. Key order is therefore irrelevant, missing keys
     * keep their fallbacks, and a repeated key ends with its last value. For example, with
     * setDefaultApk(p) and input {"apk":null,"minSdkVersion":21,"extra":[1]}, apk stays p,
     * minSdkVersion becomes 21, "extra" is skipped, and every other property is null or false.
     */
    @Override
    public ProjectLayout read(JsonReader jsonReader) throws IOException {
      // A top-level JSON null must be consumed with nextNull, or the reader would stay on that
      // token. The result is a null layout, not an instance filled with fallbacks.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Locals are seeded from the fallback fields at the start of each call, so a fallback
      // changed between two reads affects only the later one.
      Path projectRoot = defaultProjectRoot;
      Path rebelDataDir = defaultRebelDataDir;
      Path buildDirectory = defaultBuildDirectory;
      List<Timing> gradleTimings = defaultGradleTimings;
      Path sdkDir = defaultSdkDir;
      String applicationId = defaultApplicationId;
      String applicationVariant = defaultApplicationVariant;
      Path apk = defaultApk;
      Path buildToolsDir = defaultBuildToolsDir;
      // Primitive locals for the five flags; each receives the unboxed result of its delegate.
      boolean zipalignSharedObjects = defaultZipalignSharedObjects;
      Path storeFile = defaultStoreFile;
      String storeType = defaultStoreType;
      String storePassword = defaultStorePassword;
      String keyAlias = defaultKeyAlias;
      String keyPassword = defaultKeyPassword;
      List<Path> classpathResourcesPath = defaultClasspathResourcesPath;
      List<ClasspathEntry> classPath = defaultClassPath;
      List<Path> bootClassPath = defaultBootClassPath;
      Path resourcePackage = defaultResourcePackage;
      Path assetsFolder = defaultAssetsFolder;
      List<Path> gradleFiles = defaultGradleFiles;
      List<Path> manifestFiles = defaultManifestFiles;
      String compileSdkVersion = defaultCompileSdkVersion;
      boolean jrebelCompile = defaultJrebelCompile;
      String disabledIncReason = defaultDisabledIncReason;
      List<String> annotationProcessors = defaultAnnotationProcessors;
      List<String> unknownAnnotationProcessors = defaultUnknownAnnotationProcessors;
      boolean preheated = defaultPreheated;
      String buildSystemVersion = defaultBuildSystemVersion;
      String androidPluginVersion = defaultAndroidPluginVersion;
      String rebelPluginVersion = defaultRebelPluginVersion;
      Integer minSdkVersion = defaultMinSdkVersion;
      Integer targetSdkVersion = defaultTargetSdkVersion;
      boolean jackEnabled = defaultJackEnabled;
      boolean splitsEnabled = defaultSplitsEnabled;
      // Loops over name/value pairs until the closing brace. Every branch consumes exactly one
      // value, which keeps the reader aligned on the next name.
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit JSON null for any key is consumed and ignored rather than stored, so null
        // never overrides a fallback. This also keeps the primitive flags from being unboxed from
        // null.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // Each case hands the reader, positioned at the value, to the matching delegate, which
        // consumes the whole value including nested arrays or objects.
        switch (_name) {
          case "projectRoot": {
            projectRoot = projectRootAdapter.read(jsonReader);
            continue;
          }
          case "rebelDataDir": {
            rebelDataDir = rebelDataDirAdapter.read(jsonReader);
            continue;
          }
          case "buildDirectory": {
            buildDirectory = buildDirectoryAdapter.read(jsonReader);
            continue;
          }
          case "gradleTimings": {
            // The list delegate builds a new list from the JSON array, replacing the fallback
            // rather than appending to it.
            gradleTimings = gradleTimingsAdapter.read(jsonReader);
            continue;
          }
          case "sdkDir": {
            sdkDir = sdkDirAdapter.read(jsonReader);
            continue;
          }
          case "applicationId": {
            applicationId = applicationIdAdapter.read(jsonReader);
            continue;
          }
          case "applicationVariant": {
            applicationVariant = applicationVariantAdapter.read(jsonReader);
            continue;
          }
          case "apk": {
            apk = apkAdapter.read(jsonReader);
            continue;
          }
          case "buildToolsDir": {
            buildToolsDir = buildToolsDirAdapter.read(jsonReader);
            continue;
          }
          case "zipalignSharedObjects": {
            // Unboxes the delegate's Boolean result; the null check above ensures the token here
            // is not null.
            zipalignSharedObjects = zipalignSharedObjectsAdapter.read(jsonReader);
            continue;
          }
          case "storeFile": {
            storeFile = storeFileAdapter.read(jsonReader);
            continue;
          }
          case "storeType": {
            storeType = storeTypeAdapter.read(jsonReader);
            continue;
          }
          case "storePassword": {
            storePassword = storePasswordAdapter.read(jsonReader);
            continue;
          }
          case "keyAlias": {
            keyAlias = keyAliasAdapter.read(jsonReader);
            continue;
          }
          case "keyPassword": {
            keyPassword = keyPasswordAdapter.read(jsonReader);
            continue;
          }
          case "classpathResourcesPath": {
            classpathResourcesPath = classpathResourcesPathAdapter.read(jsonReader);
            continue;
          }
          case "classPath": {
            classPath = classPathAdapter.read(jsonReader);
            continue;
          }
          case "bootClassPath": {
            bootClassPath = bootClassPathAdapter.read(jsonReader);
            continue;
          }
          case "resourcePackage": {
            resourcePackage = resourcePackageAdapter.read(jsonReader);
            continue;
          }
          case "assetsFolder": {
            assetsFolder = assetsFolderAdapter.read(jsonReader);
            continue;
          }
          case "gradleFiles": {
            gradleFiles = gradleFilesAdapter.read(jsonReader);
            continue;
          }
          case "manifestFiles": {
            manifestFiles = manifestFilesAdapter.read(jsonReader);
            continue;
          }
          case "compileSdkVersion": {
            compileSdkVersion = compileSdkVersionAdapter.read(jsonReader);
            continue;
          }
          case "jrebelCompile": {
            jrebelCompile = jrebelCompileAdapter.read(jsonReader);
            continue;
          }
          case "disabledIncReason": {
            disabledIncReason = disabledIncReasonAdapter.read(jsonReader);
            continue;
          }
          case "annotationProcessors": {
            annotationProcessors = annotationProcessorsAdapter.read(jsonReader);
            continue;
          }
          case "unknownAnnotationProcessors": {
            unknownAnnotationProcessors = unknownAnnotationProcessorsAdapter.read(jsonReader);
            continue;
          }
          case "preheated": {
            preheated = preheatedAdapter.read(jsonReader);
            continue;
          }
          case "buildSystemVersion": {
            buildSystemVersion = buildSystemVersionAdapter.read(jsonReader);
            continue;
          }
          case "androidPluginVersion": {
            androidPluginVersion = androidPluginVersionAdapter.read(jsonReader);
            continue;
          }
          case "rebelPluginVersion": {
            rebelPluginVersion = rebelPluginVersionAdapter.read(jsonReader);
            continue;
          }
          case "minSdkVersion": {
            // The delegate parses the value into an Integer; a value that cannot be read as an int
            // makes it throw, and the whole read fails.
            minSdkVersion = minSdkVersionAdapter.read(jsonReader);
            continue;
          }
          case "targetSdkVersion": {
            targetSdkVersion = targetSdkVersionAdapter.read(jsonReader);
            continue;
          }
          case "jackEnabled": {
            jackEnabled = jackEnabledAdapter.read(jsonReader);
            continue;
          }
          case "splitsEnabled": {
            splitsEnabled = splitsEnabledAdapter.read(jsonReader);
            continue;
          }
          // The value of an unknown key is skipped, including any nested structure, so extra
          // fields in the JSON do not fail the read.
          default: {
            jsonReader.skipValue();
            continue;
          }
        }
      }
      // Consumes the closing brace, leaving the reader just after this object and ready for
      // whatever follows it.
      jsonReader.endObject();
      // Builds the result positionally, in the same order as the constructor and the write method.
      // Properties absent from both the JSON and the fallbacks reach the constructor as null, or
      // as false for the flags.
      return new AutoValue_ProjectLayout(
          projectRoot,
          rebelDataDir,
          buildDirectory,
          gradleTimings,
          sdkDir,
          applicationId,
          applicationVariant,
          apk,
          buildToolsDir,
          zipalignSharedObjects,
          storeFile,
          storeType,
          storePassword,
          keyAlias,
          keyPassword,
          classpathResourcesPath,
          classPath,
          bootClassPath,
          resourcePackage,
          assetsFolder,
          gradleFiles,
          manifestFiles,
          compileSdkVersion,
          jrebelCompile,
          disabledIncReason,
          annotationProcessors,
          unknownAnnotationProcessors,
          preheated,
          buildSystemVersion,
          androidPluginVersion,
          rebelPluginVersion,
          minSdkVersion,
          targetSdkVersion,
          jackEnabled,
          splitsEnabled);
    }
  }
}
