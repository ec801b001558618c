/*
 * Stand-in for the service of the rest of the toolchain, which commands devices and can't be had
 * here. A small HTTP server on localhost that answers the five endpoints the build and its other
 * callers use, with real state:
 *   GET  /gradlePreheat?preheatKey=K  long poll: answers {"value":"BUILD"} or {"value":"STOP"} once
 *                                     a command is there, else {} after 20 seconds
 *   PUT  /triggerReload?uninstallFirst=B  makes the (next) poll answer BUILD
 *   PUT  /stop                        makes it answer STOP
 *   GET  /uninstallAndStart           recorded
 *   GET  /gradleTasksFinished         recorded
 * Every call is printed on a line of its own, e.g. "gradleTasksFinished 1" with its count.
 * Start: java stubs/ServiceStandIn.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ServiceStandIn {
  private static final LinkedBlockingQueue<String> commands = new LinkedBlockingQueue<>();
  private static final Map<String, AtomicInteger> calls = new ConcurrentHashMap<>();

  public static void main(String[] args) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
    server.setExecutor(Executors.newCachedThreadPool());
    server.createContext("/gradlePreheat", exchange -> {
      record(exchange);
      String command;
      try {
        command = commands.poll(20, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
        command = null;
      }
      reply(exchange, command == null ? "{}" : "{\"value\":\"" + command + "\"}");
    });
    server.createContext("/triggerReload", exchange -> {
      record(exchange);
      commands.add("BUILD");
      reply(exchange, "");
    });
    server.createContext("/stop", exchange -> {
      record(exchange);
      commands.add("STOP");
      reply(exchange, "");
    });
    server.createContext("/uninstallAndStart", exchange -> {
      record(exchange);
      reply(exchange, "");
    });
    server.createContext("/gradleTasksFinished", exchange -> {
      record(exchange);
      reply(exchange, "");
    });
    server.start();
    System.out.println("listening " + server.getAddress().getPort());
  }

  private static void record(HttpExchange exchange) throws IOException {
    exchange.getRequestBody().readAllBytes();
    String name = exchange.getHttpContext().getPath().substring(1);
    System.out.println(name + " " + calls.computeIfAbsent(name, n -> new AtomicInteger()).incrementAndGet());
  }

  private static void reply(HttpExchange exchange, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
