package com.squareup.okhttp.internal.ws;

import com.zt.shaded.okio.BufferedSource;

import java.io.IOException;

/**
 * Callbacks for a web socket. onMessage may throw IOException while it reads the payload.
 */
public interface WebSocketListener {
  /** Called when an incoming frame has been parsed. */
  void onMessage(BufferedSource payload, WebSocket.PayloadType type) throws IOException;


  /** Called when the remote peer sends a Close frame. */
  void onClose(int code, String reason);

  /** Called when the socket connection has failed. */
  void onFailure(IOException e);
}
