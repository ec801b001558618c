/*
 * Tells Gson how to read and write the layout value classes. For each requested type it tests the
 * raw class against five value types in a fixed order and returns that type's own adapter, built
 * from the same Gson instance. Returning null for any other type lets Gson fall back to its other
 * factories and built-in adapters.
 */
package com.talnolio.jrebel.android.util.layout;

import com.talnolio.jrebel.android.util.json.Timing;
import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;
import com.zt.shaded.com.google.gson.reflect.TypeToken;

public final class AutoValueGson_BuildInfoTypeAdapterFactory extends BuildInfoTypeAdapterFactory {
  @Override
  @SuppressWarnings("unchecked")
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    // isAssignableFrom also matches subclasses, so a concrete subclass of any of these types is
    // given the base type's adapter.
    Class<T> rawType = (Class<T>) type.getRawType();
    if (Timing.class.isAssignableFrom(rawType)) {
        return (TypeAdapter<T>) Timing.typeAdapter(gson);
    }
    if (ClasspathEntry.class.isAssignableFrom(rawType)) {
        return (TypeAdapter<T>) ClasspathEntry.typeAdapter(gson);
    }
    if (ProjectLayout.class.isAssignableFrom(rawType)) {
        return (TypeAdapter<T>) ProjectLayout.typeAdapter(gson);
    }
    if (SplitArtifact.class.isAssignableFrom(rawType)) {
        return (TypeAdapter<T>) SplitArtifact.typeAdapter(gson);
    }
    if (SplitFilter.class.isAssignableFrom(rawType)) {
        return (TypeAdapter<T>) SplitFilter.typeAdapter(gson);
    }
    return null;
  }
}
