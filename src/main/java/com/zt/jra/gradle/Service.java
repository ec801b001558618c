package com.zt.jra.gradle;

import com.squareup.okhttp.OkHttpClient;
import com.talnolio.jrebel.android.service.api.GradleToServiceEndpoint;
import com.talnolio.jrebel.android.service.api.PreheatMessages;
import com.talnolio.jrebel.android.service.api.json.PreheatCommand;
import com.zt.shaded.com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import org.gradle.api.GradleException;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * Calls the service of the rest of the toolchain, which runs on this machine.
 */
public class Service {

  /**
   * A client of the given API of the service at the given port. Reads wait long enough for a long
   * poll.
   */
  public static <T> T client(int port, Class<T> api) {
    OkHttpClient http = new OkHttpClient();
    http.setReadTimeout(5, TimeUnit.MINUTES);
    return new RestAdapter.Builder()
        .setEndpoint("http://localhost:" + port)
        .setClient(new OkClient(http))
        .setConverter(new GsonConverter(new Gson()))
        .build()
        .create(api);
  }

  /**
   * Polls until the service says what the preheated build is to do: BUILD returns, STOP stops the
   * build.
   */
  public static void awaitPreheat(GradleToServiceEndpoint service, String key) {
    while (true) {
      PreheatCommand command = service.preheatStatus(key).getValue();
      if (command == PreheatCommand.BUILD) {
        return;
      }
      if (command == PreheatCommand.STOP) {
        throw new GradleException(PreheatMessages.PREHEAT_STOPPING_MSG);
      }
    }
  }
}
