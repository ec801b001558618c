/*
 * Holds a timing record's six values and converts it to and from a JSON object through Gson. The
 * writer always emits the keys project, name, type, start, finish and report in that order, each
 * through the adapter Gson has for its type. The reader accepts the keys in any order and skips
 * unknown ones. It treats an explicit JSON null like an absent key, leaving that field at its
 * default. A null record maps to JSON null in both directions.
 */
package com.talnolio.jrebel.android.util.json;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;
import com.zt.shaded.com.google.gson.stream.JsonReader;
import com.zt.shaded.com.google.gson.stream.JsonToken;
import com.zt.shaded.com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_Timing extends $AutoValue_Timing {

  AutoValue_Timing(
      String project,
      String name,
      String type,
      long start,
      long finish,
      boolean report) {
    super(
        project,
        name,
        type,
        start,
        finish,
        report);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<Timing> {
    private final TypeAdapter<String> projectAdapter;
    private final TypeAdapter<String> nameAdapter;
    private final TypeAdapter<String> typeAdapter;
    private final TypeAdapter<Long> startAdapter;
    private final TypeAdapter<Long> finishAdapter;
    private final TypeAdapter<Boolean> reportAdapter;

    /**
     * Each field's adapter is looked up once here, so every later read and write uses the String,
     * Long and Boolean adapters Gson held when this adapter was made.
     */
    public GsonTypeAdapter(Gson gson) {
      projectAdapter = gson.getAdapter(String.class);
      nameAdapter = gson.getAdapter(String.class);
      typeAdapter = gson.getAdapter(String.class);
      startAdapter = gson.getAdapter(Long.class);
      finishAdapter = gson.getAdapter(Long.class);
      reportAdapter = gson.getAdapter(Boolean.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, Timing object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("project");
      projectAdapter.write(jsonWriter, object.project());
      jsonWriter.name("name");
      nameAdapter.write(jsonWriter, object.name());
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("start");
      startAdapter.write(jsonWriter, object.start());
      jsonWriter.name("finish");
      finishAdapter.write(jsonWriter, object.finish());
      jsonWriter.name("report");
      reportAdapter.write(jsonWriter, object.report());
      jsonWriter.endObject();
    }

    @Override
    public Timing read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String project = null;
      String name = null;
      String type = null;
      // Missing or null keys keep these defaults; for example {"start":5} yields start 5, finish
      // 0, report false and null strings.
      long start = 0L;
      long finish = 0L;
      boolean report = false;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // The null is consumed here and no adapter is asked to read it, because a null Long or
        // Boolean would fail when unboxed into the primitive locals.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "project": {
            project = projectAdapter.read(jsonReader);
            continue;
          }
          case "name": {
            name = nameAdapter.read(jsonReader);
            continue;
          }
          case "type": {
            type = typeAdapter.read(jsonReader);
            continue;
          }
          case "start": {
            start = startAdapter.read(jsonReader);
            continue;
          }
          case "finish": {
            finish = finishAdapter.read(jsonReader);
            continue;
          }
          case "report": {
            report = reportAdapter.read(jsonReader);
            continue;
          }
          default: {
            // skipValue also skips a whole nested object or array, so unknown structured values
            // don't break the loop.
            jsonReader.skipValue();
            continue;
          }
        }
      }
      jsonReader.endObject();
      // A key that appears twice leaves the last value read, since each case simply overwrites its
      // local.
      return new AutoValue_Timing(
          project,
          name,
          type,
          start,
          finish,
          report);
    }
  }
}
