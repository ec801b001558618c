package com.zt.jrebel.android.lambda.utils;

import java.util.function.Consumer;

/**
 * Lets a lambda that throws checked exceptions stand where a Consumer is taken.
 */
public class Consumers {

  public interface ThrowingConsumer<T> {
    void accept(T t) throws Exception;
  }

  /**
   * A checked exception of the lambda reaches the caller wrapped in a RuntimeException; an
   * unchecked one as it is.
   */
  public static <T> Consumer<T> throwing(ThrowingConsumer<T> consumer) {
    return t -> {
      try {
        consumer.accept(t);
      } catch (RuntimeException e) {
        throw e;
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    };
  }
}
