/*
 * Starts the service program in stubs as a separate java process on a free port and talks to it
 * through two Retrofit client interfaces. It checks that Service.awaitPreheat blocks until a
 * triggerReload arrives and ends with the stopping message after stop. It also checks that the
 * service logs each call and that a client gets a network error once the process is gone.
 */
package com.zt.jra.gradle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talnolio.jrebel.android.service.api.GradleToServiceEndpoint;
import com.talnolio.jrebel.android.service.api.PreheatMessages;
import com.talnolio.jrebel.android.service.api.ServiceEndPoint;
import com.talnolio.jrebel.android.service.api.json.Trigger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import retrofit.RetrofitError;
import retrofit.mime.TypedString;

/**
 * The preheat long poll against the service stand-in in stubs/.
 */
public class ServiceTest {

  @Test
  public void preheatWaitsForTheServicesWord() throws Exception {
    // Port 0 makes the OS choose a free port, which is then released for the child process to
    // bind.
    int port = freePort();
    // The java launcher runs a single .java source file directly, so no separate compile step is
    // needed.
    Process service = new ProcessBuilder("java", Paths.get("../stubs/ServiceStandIn.java").toAbsolutePath().toString(),
        String.valueOf(port)).redirectErrorStream(true).start();
    BufferedReader log = new BufferedReader(new InputStreamReader(service.getInputStream(), StandardCharsets.UTF_8));
    try {
      // The first line signals the service is listening, and waiting for it keeps the clients from
      // connecting too early.
      assertEquals("listening " + port, log.readLine());
      GradleToServiceEndpoint build = Service.client(port, GradleToServiceEndpoint.class);
      ServiceEndPoint toolchain = Service.client(port, ServiceEndPoint.class);

      // Capacity 1 is enough because each awaitInBackground call puts exactly one item.
      BlockingQueue<Object> outcome = new ArrayBlockingQueue<>(1);
      awaitInBackground(build, outcome);
      // Nothing within a second shows awaitPreheat is still blocked before any trigger.
      assertNull(outcome.poll(1, TimeUnit.SECONDS));
      // The reload trigger lets the pending preheat wait finish normally, so "done" arrives.
      toolchain.triggerReload(false, new Trigger());
      assertEquals("done", outcome.poll(30, TimeUnit.SECONDS));

      awaitInBackground(build, outcome);
      toolchain.stop(new TypedString("stop"));
      // After stop, awaitPreheat throws a RuntimeException whose message is PREHEAT_STOPPING_MSG,
      // which the helper puts on the queue.
      assertEquals(PreheatMessages.PREHEAT_STOPPING_MSG, outcome.poll(30, TimeUnit.SECONDS));

      build.gradleTasksFinished();
      String line;
      // Every log line before gradleTasksFinished must be one of the three earlier calls followed
      // by a single digit.
      while (!(line = log.readLine()).startsWith("gradleTasksFinished")) {
        assertTrue(line, line.matches("(gradlePreheat|triggerReload|stop) \\d"));
      }
      assertEquals("gradleTasksFinished 1", line);
    } finally {
      // Destroyed in finally so a failed assertion does not leave the process holding the port.
      service.destroy();
    }

    try {
      // The process is gone, so this call cannot connect.
      Service.client(port, GradleToServiceEndpoint.class).preheatStatus("k");
      fail("nothing listens");
    } catch (RetrofitError expected) {
      // NETWORK means the request failed at the connection, not with an HTTP error status.
      assertEquals(RetrofitError.Kind.NETWORK, expected.getKind());
    }
  }

  private static void awaitInBackground(GradleToServiceEndpoint service, BlockingQueue<Object> outcome) {
    // awaitPreheat blocks, so it runs on its own thread while the test drives the service.
    new Thread(() -> {
      try {
        Service.awaitPreheat(service, "k");
        outcome.add("done");
      } catch (RuntimeException e) {
        // A failed wait reports its message through the same queue instead of "done".
        outcome.add(e.getMessage());
      }
    }).start();
  }

  private static int freePort() throws Exception {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }
}
