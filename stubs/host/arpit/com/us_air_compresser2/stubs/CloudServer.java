package arpit.com.us_air_compresser2.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's servers (api.example, files.example, orders.example), which can't be had
 * here: one server on 127.0.0.1, over HTTP and over HTTPS (StubTls), that serves every host of the
 * app, the hosts being pointed at this machine by stubs/hosts. The API answers over HTTPS only.
 * <ul>
 * <li>RestController.php: the cloud API's operations, from a small store (stubs/data/cloud.json for
 * the start, a test's own JSON otherwise): commands of a serial stay until their result is posted;
 * results, error rows, locations and quotes are kept; a confirmation carries the confirmed row's id
 * under the key the app reads ("").</li>
 * <li>get_file_info.php and get_errdesc_filelist.php: the files under www/app/files, which are
 * served with Range support, as is every other file under www (the terms PDF).</li>
 * </ul>
 */
public class CloudServer {
    public final JSONObject store;
    public final List<JSONObject> results = new ArrayList<>();
    public final List<JSONObject> errors = new ArrayList<>();
    public final List<Map<String, String>> locations = new ArrayList<>();
    public final List<Map<String, String>> quotes = new ArrayList<>();
    /** op names in the order they came, for who wants to see what the app asked */
    public final List<String> calls = new ArrayList<>();
    private final File www;
    private final HttpServer server;
    private final HttpsServer tlsServer;

    public CloudServer(JSONObject store, File www, int port, int tlsPort) throws IOException {
        this.store = store;
        this.www = www;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", tlsPort), 0);
        tlsServer.setHttpsConfigurator(new HttpsConfigurator(StubTls.context()));
        tlsServer.createContext("/", this::handle);
        tlsServer.start();
    }

    public void stop() {
        server.stop(0);
        tlsServer.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!(ex instanceof HttpsExchange) && path.endsWith("/RestController.php")) {
                reply(ex, 403, "{\"error\":\"HTTPS only\"}");
                return;
            }
            Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
            params.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (path.endsWith("/RestController.php"))
                reply(ex, 200, api(params.getOrDefault("op", ""), params));
            else if (path.endsWith("/get_file_info.php"))
                fileInfo(ex, params.get("file"));
            else if (path.endsWith("/get_errdesc_filelist.php"))
                reply(ex, 200, new JSONArray(list(new File(www, "app/files/Error_Files"))).toString());
            else
                sendFile(ex, new File(www, path));
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, String.valueOf(e));
        }
    }

    private synchronized String api(String op, Map<String, String> p) throws JSONException {
        calls.add(op);
        if (op.startsWith("getCompressorWithNoErrorDataBySerial")) {
            // the app posts the serial under an empty name
            String serial = p.getOrDefault("", op.substring("getCompressorWithNoErrorDataBySerial".length()));
            JSONArray rows = new JSONArray();
            JSONArray commands = store.getJSONArray("commands");
            for (int i = 0; i < commands.length(); i++)
                if (commands.getJSONObject(i).getString("Compressor_Serial").equals(serial))
                    rows.put(commands.getJSONObject(i));
            return rows.toString();
        }
        switch (op) {
            case "getAppVersion":
                return store.getJSONObject("app_version").toString();
            case "setCompressorCommandStatusWithModbus": {
                JSONObject result = new JSONObject(p.get("data"));
                results.add(result);
                JSONArray commands = store.getJSONArray("commands");
                for (int i = commands.length() - 1; i >= 0; i--)
                    if (commands.getJSONObject(i).getString("id").equals(result.getString("id")))
                        commands.remove(i);
                return new JSONObject().put("", result.getInt("id")).toString();
            }
            case "setCompressorCommandExecutionError": {
                JSONObject row = new JSONObject(p.get("data"));
                errors.add(row);
                return new JSONObject().put("", row.getInt("id")).toString();
            }
            case "getHoursAllowed": {
                JSONObject hours = store.getJSONObject("hours").optJSONObject(p.getOrDefault("serialnum", ""));
                return hours != null ? hours.toString() : "{\"error_code\":1}";
            }
            case "getServiceParts": {
                JSONArray parts = store.getJSONObject("parts").optJSONArray(p.getOrDefault("serialnum", ""));
                return parts != null ? parts.toString() : "[]";
            }
            case "setInverterLocation":
                locations.add(p);
                return "{\"result\":0}";
            case "addQuote": {
                if (p.get("serialnum") == null || p.get("ponum") == null || p.get("servicepart") == null)
                    return "{\"result\":2,\"msg\":\"bad request\"}";
                for (Map<String, String> q : quotes)
                    if (q.get("ponum").equals(p.get("ponum")))
                        return "{\"result\":1,\"msg\":\"PO number used before\"}";
                quotes.add(p);
                return new JSONObject().put("result", 0).put("msg", "quote " + p.get("headingid") + " stored")
                        .put("Company_Name", store.getJSONObject("companies").optString(p.get("serialnum"), "")).toString();
            }
        }
        return "{\"error\":\"unknown op\"}";
    }

    private void fileInfo(HttpExchange ex, String name) throws Exception {
        File f = name == null ? null : new File(www, "app/files/" + name);
        if (f == null || !f.isFile()) {
            reply(ex, 404, "{\"error\":\"no such file\"}");
            return;
        }
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath())))
            md5.append(String.format("%02x", b));
        String url = "http://files.example/app/files/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20").replace("%2F", "/");
        reply(ex, 200, new JSONObject().put("filename", f.getName()).put("md5", md5).put("url", url).toString());
    }

    private void sendFile(HttpExchange ex, File f) throws IOException {
        if (!f.isFile()) {
            reply(ex, 404, "not found");
            return;
        }
        long total = f.length(), from = 0, to = total - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        // Only one range written with its first byte is taken, as in bytes=100- or bytes=100-199.
        // HTTP also allows a list of ranges and a suffix range such as bytes=-500, and this stub
        // does not serve those as HTTP describes.
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            from = Long.parseLong(r[0]);
            if (!r[1].isEmpty())
                to = Math.min(to, Long.parseLong(r[1]));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        // Every file is sent as application/pdf whatever its kind, while a web server following
        // HTTP picks the type from the file, so the files under app/files go out with that type
        // too.
        ex.getResponseHeaders().set("Content-Type", "application/pdf");
        byte[] body = new byte[(int) (to - from + 1)];
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            raf.seek(from);
            raf.readFully(body);
        }
        ex.sendResponseHeaders(range != null ? 206 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void reply(HttpExchange ex, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static List<String> list(File dir) {
        List<String> names = new ArrayList<>();
        String[] files = dir.list();
        if (files != null)
            for (String n : files)
                names.add(n);
        return names;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty())
            return map;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }
}
