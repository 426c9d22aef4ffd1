// Stand-in for the tracking platform (the server that the app talks to and that commands the
// devices). A small HTTP server from the JDK on a loopback port, holding its state in memory,
// seeded from platform.json (stubs/server-data). Every request that the app sends to its fixed
// hosts reaches it through the JVM's http.proxyHost/http.proxyPort, which start() sets.
// Each area registers the methods its screens call; answers are built from the state and the
// request's parameters.
package standin.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class PlatformServer {

    /** One platform method: the answer body for a request, read from and written to the state. */
    public interface Method {
        Object answer(PlatformRequest request, PlatformState state) throws Exception;
    }

    private static PlatformServer running;

    private final HttpServer http;
    private final PlatformState state = new PlatformState();
    /** Methods of GetDateServices.asmx/GetDate, by their "method" parameter. */
    private final Map<String, Method> methods = new HashMap<String, Method>();
    /** Other paths (login, app-url list, files...), by the path's last segment. */
    private final Map<String, Method> paths = new HashMap<String, Method>();
    /** Asked before every method: a non-null answer (e.g. a stale session token) is sent instead. */
    private Method guard;

    private PlatformServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        Areas.registerAll(this);
    }

    /** Starts the stand-in once per JVM, points the JVM's HTTP proxy at it and resets its state. */
    public static synchronized PlatformServer start() {
        try {
            if (running == null) {
                running = new PlatformServer();
                running.http.start();
                System.setProperty("http.proxyHost", "127.0.0.1");
                System.setProperty("http.proxyPort", String.valueOf(running.port()));
                System.setProperty("http.nonProxyHosts", "");
            }
            running.state.reset();
            return running;
        } catch (IOException e) {
            throw new IllegalStateException("platform stand-in did not start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public PlatformState state() {
        return state;
    }

    public void method(String name, Method method) {
        methods.put(name, method);
    }

    public void path(String lastSegment, Method method) {
        paths.put(lastSegment, method);
    }

    public void guard(Method guard) {
        this.guard = guard;
    }

    private void serve(HttpExchange exchange) throws IOException {
        PlatformRequest request = PlatformRequest.read(exchange);
        Method handler;
        if (request.path().endsWith("/GetDate")) {
            handler = methods.get(request.param("method"));
        } else {
            String path = request.path();
            handler = paths.get(path.substring(path.lastIndexOf('/') + 1));
        }
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (handler == null) {
            status = 404;
            body = ("no such method: " + request.path() + " " + request.param("method")).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } else {
            Object answer;
            try {
                synchronized (state) {
                    answer = guard == null ? null : guard.answer(request, state);
                    if (answer == null) {
                        answer = handler.answer(request, state);
                    }
                }
            } catch (Exception e) {
                answer = Json.fail(e.toString());
            }
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = "application/octet-stream";
            } else {
                body = Json.text(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        state.log(request);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
