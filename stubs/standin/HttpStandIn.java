/*
 * What the HTTP replacements in stubs/standin (cloud, update) share: a plain HTTP server on
 * 127.0.0.1 that hands each request under one path to handle(), and the reply of a status, a body
 * and its type.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public abstract class HttpStandIn {
    private HttpServer server;

    /** Serves the requests under path on 127.0.0.1:port (0 picks a free port). */
    protected void serve(int port, String path) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(path, this::handle);
        server.start();
    }

    protected abstract void handle(HttpExchange ex) throws IOException;

    public void stop() {
        server.stop(0);
    }

    /** The address of path on this server. */
    protected String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    protected static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
