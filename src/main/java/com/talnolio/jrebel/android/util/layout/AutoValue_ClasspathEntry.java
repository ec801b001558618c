/*
 * Holds a classpath entry's archive path and reloadability type, and converts it to and from a
 * JSON object. The object has the keys archivePath and type, written in that order. Both values go
 * through whatever adapters Gson holds for Path and for the entry's Type enum. Reading ignores
 * unknown keys. It leaves a field null when its key is missing or explicitly null.
 */
package com.talnolio.jrebel.android.util.layout;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;
import com.zt.shaded.com.google.gson.stream.JsonReader;
import com.zt.shaded.com.google.gson.stream.JsonToken;
import com.zt.shaded.com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.nio.file.Path;

final class AutoValue_ClasspathEntry extends $AutoValue_ClasspathEntry {

  AutoValue_ClasspathEntry(
      Path archivePath,
      Type type) {
    super(
        archivePath,
        type);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ClasspathEntry> {
    private final TypeAdapter<Path> archivePathAdapter;
    /**
     * Type here is the entry's nested enum, not java.lang.reflect.Type.
     */
    private final TypeAdapter<Type> typeAdapter;

    public GsonTypeAdapter(Gson gson) {
      archivePathAdapter = gson.getAdapter(Path.class);
      typeAdapter = gson.getAdapter(Type.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, ClasspathEntry object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("archivePath");
      archivePathAdapter.write(jsonWriter, object.getArchivePath());
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.getType());
      jsonWriter.endObject();
    }

    @Override
    public ClasspathEntry read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      Path archivePath = null;
      Type type = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit null is consumed without calling an adapter, so the field stays null as if
        // the key were absent.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "archivePath": {
            archivePath = archivePathAdapter.read(jsonReader);
            continue;
          }
          case "type": {
            type = typeAdapter.read(jsonReader);
            continue;
          }
          default: {
            jsonReader.skipValue();
            continue;
          }
        }
      }
      jsonReader.endObject();
      // A repeated key keeps its last value; both fields may still be null here when the JSON
      // lacked them.
      return new AutoValue_ClasspathEntry(
          archivePath,
          type);
    }
  }
}
