package com.zt.jrebel.android.http.longpoll;

/**
 * The answer to a long poll: the value, once the other side has one, or null when the poll ran
 * out of time and is to be made again.
 */
public class LongPollReply<T> {
  private T value;

  public T getValue() {
    return value;
  }
}
