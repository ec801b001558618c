/*
 * Reads and writes a ProjectLayout as UTF-8 JSON in a file, using one Gson instance shared by all
 * calls and set up once in the static initializer. Path and its subtypes go through
 * PathSerializer, and the layout value classes go through the build info adapter factory. Both
 * must be registered before create(), because the built Gson cannot be changed afterwards.
 */
package com.talnolio.jrebel.android.util.layout;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.GsonBuilder;
import com.zt.shaded.org.apache.commons.io.IOUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class JsonLayoutFactory {
  private static final Gson gson;

  static {
    GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.registerTypeHierarchyAdapter(Path.class, new PathSerializer());
    gsonBuilder.registerTypeAdapterFactory(new AutoValueGson_BuildInfoTypeAdapterFactory());

    gson = gsonBuilder.create();
  }

  public static ProjectLayout newLayout(Path jsonFile) throws IOException {
    return new JsonLayoutFactory(jsonFile).newLayout();
  }

  private final Path jsonFile;

  public JsonLayoutFactory(Path jsonFile) {
    this.jsonFile = jsonFile;
  }

  public ProjectLayout newLayout() throws IOException {
    // The try-with-resources closes the reader even when parsing throws.
    try (Reader reader = Files.newBufferedReader(jsonFile, StandardCharsets.UTF_8)) {
      return gson.fromJson(reader, ProjectLayout.class);
    }
  }

  public static void write(ProjectLayout info, Path jsonFile) throws IOException {
    // The whole layout is turned into one string before writing; newOutputStream with no options
    // creates the file or truncates an existing one.
    try (OutputStream out = new BufferedOutputStream(Files.newOutputStream(jsonFile))) {
      IOUtils.write(gson.toJson(info), out, StandardCharsets.UTF_8);
    }
  }
}
