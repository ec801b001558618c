package com.squareup.okhttp.internal.spdy;

import com.squareup.okhttp.Protocol;
import com.zt.shaded.okio.BufferedSink;
import com.zt.shaded.okio.BufferedSource;

/**
 * One framing variant of the transport. The client flag tells the reader and writer which side of
 * the connection they serve.
 */
public interface Variant {

  /** @return the transport frame reader */
  FrameReader newReader(BufferedSource source, boolean client);

  /** @return the transport frame writer */
  FrameWriter newWriter(BufferedSink sink, boolean client);

  /** @return the protocol used. */
  Protocol getProtocol();
}
