/*
 * Stand-in for the app's ad service, for runs and tests on this machine: a JDK HttpServer that
 * answers GET 0_enter.php, 0_exit.php and 0_toptrendingapps.php?str=<JSON> from a catalogue file,
 * and serves the placeholder images that lie beside that file. Each catalogue line holds an app's
 * name, package id, icon file and rating file, separated by tabs.
 */
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AdService {

    /** This starts the service on the given port of this machine; port 0 picks a free one. */
    public static HttpServer start(int port, File catalogue) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, catalogue));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File catalogue) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        int status = 200;
        String type = "application/json";
        byte[] body;
        if (path.endsWith(".php") && query != null && query.startsWith("str=")) {
            try {
                JSONObject request = new JSONObject(URLDecoder.decode(query.substring(4), "UTF-8"));
                // Top-trending requests name no package, so they list every app.
                String asking = request.optString("package_name");
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
                JSONArray data = new JSONArray();
                for (String line : Files.readAllLines(catalogue.toPath(), StandardCharsets.UTF_8)) {
                    String[] app = line.split("\t");
                    if (app.length == 4 && !app[1].equals(asking)) {
                        data.put(new JSONObject().put("app_name", app[0]).put("package_id", app[1])
                                .put("icon_url", base + app[2]).put("rating_url", base + app[3]));
                    }
                }
                JSONObject answer = new JSONObject();
                if (data.length() == 0) {
                    answer.put("responseCode", "0").put("message", "No apps to show right now.");
                } else {
                    answer.put("responseCode", "1").put("message", "Apps picked for you").put("data", data);
                }
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                status = 400;
                body = e.getMessage().getBytes(StandardCharsets.UTF_8);
            }
        } else {
            File image = new File(catalogue.getParentFile(), new File(path).getName());
            type = "image/png";
            if (image.isFile()) {
                body = Files.readAllBytes(image.toPath());
            } else {
                status = 404;
                body = new byte[0];
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
