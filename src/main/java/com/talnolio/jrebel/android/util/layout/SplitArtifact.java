package com.talnolio.jrebel.android.util.layout;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;

/**
 * Named by the layout's adapter factory only. It has no adapter of its own: null hands it on to
 * Gson's other adapters.
 */
public abstract class SplitArtifact {

  public static TypeAdapter<SplitArtifact> typeAdapter(Gson gson) {
    return null;
  }
}
