// Stand-in for the forum server: a plain-JDK HTTP server on loopback that answers the app's two
// requests from a small data file (forum.properties beside this file).
package forum.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * GET /forums/MODULE/info gives the module's flags; GET /forums/MODULE/profile gives the user of
 * the session named by X-Session-Id, when the Cookie header matches it (else 401). An unknown
 * module is 404.
 */
public final class ForumServer {
    private static final String[] INFO = {"signUpEnabled", "guestPeople", "guestSearch", "messages", "conversations"};
    public final Properties data = new Properties();
    private final HttpServer server;

    /** Starts on a free loopback port with the data of the given file. */
    public ForumServer(String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile))) {
            data.load(reader);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/forums/", this::answer);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String module = path.length == 4 ? path[2] + "." : "";
        String what = path.length == 4 ? path[3] : "";
        JSONObject body = new JSONObject();
        int status = 404;
        try {
            for (String flag : INFO) {
                if (data.getProperty(module + flag) != null) {
                    body.put(flag, data.getProperty(module + flag));
                }
            }
            boolean known = body.length() > 0;
            if (known && what.equals("info")) {
                status = 200;
            } else if (known && what.equals("profile")) {
                body = new JSONObject();
                status = 401;
                String session = data.getProperty(module + "session." + exchange.getRequestHeaders().getFirst("X-Session-Id"));
                String[] cookieAndUser = session == null ? null : session.split(",");
                if (cookieAndUser != null && cookieAndUser[0].equals(exchange.getRequestHeaders().getFirst("Cookie"))) {
                    String[] user = data.getProperty(module + "user." + cookieAndUser[1]).split(",", -1);
                    body.put("userId", Long.parseLong(cookieAndUser[1])).put("userName", user[0]).put("avatarUrl", user[1]).put("restricted", user[2]);
                    status = 200;
                }
            }
        } catch (JSONException ex) {
            throw new IOException(ex);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
