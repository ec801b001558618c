package com.squareup.okhttp.internal.spdy;

import com.zt.shaded.okio.BufferedSource;
import com.zt.shaded.okio.ByteString;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

/**
 * Reads frames from a transport and passes each one to a Handler. It is Closeable, so callers must
 * close it when they are done.
 */
public interface FrameReader extends Closeable {
  void readConnectionPreface()
      throws IOException;

  /**
   * Reads the next frame and reports it to the given handler.
   */
  boolean nextFrame(Handler handler)
      throws IOException;

  interface Handler {
    /** Receive new headers and frame flags. */
    void headers(boolean inFinished, boolean reset, int streamId, int associatedStreamId,
        List<Header> headerBlock, HeadersMode headersMode);

    /** Receive new data for a stream. */
    void data(boolean inFinished, int streamId, BufferedSource source, int length)
        throws IOException;

    void rstStream(int streamId, ErrorCode errorCode);

    void settings(boolean clearPrevious, Settings settings);

    /** Receive an acknowledgement of previously sent settings. */
    void ackSettings();

    /**
     * When ack is true, this ping answers one sent earlier.
     */
    void ping(boolean ack, int payload1, int payload2);

    void goAway(int lastGoodStreamId, ErrorCode errorCode, ByteString debugData);

    /**
     * The increment is a long, so the handler does not receive it as a signed int.
     */
    void windowUpdate(int streamId, long windowSizeIncrement);

    void priority(int streamId, int streamDependency, int weight, boolean exclusive);

    /** Receive a push promise header block. */
    void pushPromise(int streamId, int promisedStreamId, List<Header> requestHeaders)
        throws IOException;

    /** Receive an ALTSVC frame. */
    void alternateService(int streamId, String origin, ByteString protocol, String host, int port,
        long maxAge);
  }
}
