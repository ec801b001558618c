/*
 * Exposes a sink for writing a cached body, plus abort().
 */
package com.squareup.okhttp.internal.http;

import com.zt.shaded.okio.Sink;

import java.io.IOException;

public interface CacheRequest {
  Sink body() throws IOException;
  void abort();
}
