/*
 * Maps a Path to a JSON string of its toString form and parses such a string back with Paths.get
 * on the default file system. A relative path therefore stays relative.
 */
package com.talnolio.jrebel.android.util.layout;

import com.zt.shaded.com.google.gson.JsonDeserializationContext;
import com.zt.shaded.com.google.gson.JsonDeserializer;
import com.zt.shaded.com.google.gson.JsonElement;
import com.zt.shaded.com.google.gson.JsonPrimitive;
import com.zt.shaded.com.google.gson.JsonSerializationContext;
import com.zt.shaded.com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Writes a Path as its plain string and reads it back from one.
 */
public class PathSerializer implements JsonSerializer<Path>, JsonDeserializer<Path> {

  @Override
  public JsonElement serialize(Path src, Type typeOfSrc, JsonSerializationContext context) {
    return new JsonPrimitive(src.toString());
  }

  @Override
  public Path deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    // getAsString expects a primitive; for example "build/out.jar" comes back as the relative Path
    // build/out.jar.
    return Paths.get(json.getAsString());
  }
}
