/*
 * Stand-in for the trails web service and the news feed's host, which can't be had here. It serves
 * a data folder on 127.0.0.1 with only what the app calls:
 *   /ws/lastupdate  the newest modification time of the folder's files, as a quoted date string
 *   /ws/routes      the folder's routes.json, its relative file names made into this server's addresses
 *   *.gpx           the track's bounds and points as the JSON the app reads
 *   any other file  as stored (path images, PDFs, the RSS feed); 404 when missing
 * Run: java stubs/webservice/WebService.java stubs/data 8080
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WebService {

    private static final Pattern FILE_KEYS = Pattern.compile("\"(Immagine|MappaPdf|FileGpx)\"(\\s*:\\s*)\"(?!https?:|null\")([^\"]+)\"");

    private final File folder;
    private final HttpServer server;

    private WebService(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts serving the folder; port 0 takes a free one. */
    public static WebService start(File folder, int port) throws IOException {
        return new WebService(folder, port);
    }

    /** The server's address, ending with a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        try {
            if (name.equals("ws/lastupdate")) {
                send(exchange, 200, "application/json", ("\"" + lastUpdate() + "\"").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (name.equals("ws/routes")) {
                String routes = new String(Files.readAllBytes(new File(folder, "routes.json").toPath()), StandardCharsets.UTF_8);
                Matcher m = FILE_KEYS.matcher(routes);
                String json = m.replaceAll(r -> Matcher.quoteReplacement("\"" + r.group(1) + "\"" + r.group(2) + "\"" + url() + r.group(3) + "\""));
                send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = new File(folder, name);
            if (!file.isFile()) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (name.endsWith(".gpx")) {
                send(exchange, 200, "application/json", track(file).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, type(name), Files.readAllBytes(file.toPath()));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private String lastUpdate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ITALIAN);
        return format.format(new Date(newest(folder)));
    }

    private static long newest(File file) {
        long time = file.isFile() ? file.lastModified() : 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) time = Math.max(time, newest(child));
        }
        return time;
    }

    /** The track points of a GPX file, in track order, with their bounds. */
    private static String track(File gpx) throws Exception {
        NodeList points = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(gpx).getElementsByTagName("trkpt");
        double maxlat = -90, maxlon = -180, minlat = 90, minlon = 180;
        StringBuilder coordinates = new StringBuilder();
        for (int i = 0; i < points.getLength(); i++) {
            Element point = (Element) points.item(i);
            double lat = Double.parseDouble(point.getAttribute("lat"));
            double lon = Double.parseDouble(point.getAttribute("lon"));
            maxlat = Math.max(maxlat, lat);
            maxlon = Math.max(maxlon, lon);
            minlat = Math.min(minlat, lat);
            minlon = Math.min(minlon, lon);
            if (i > 0) coordinates.append(',');
            coordinates.append("{\"lat\":").append(lat).append(",\"lon\":").append(lon).append('}');
        }
        return "{\"bounds\":{\"maxlat\":" + maxlat + ",\"maxlon\":" + maxlon + ",\"minlat\":" + minlat + ",\"minlon\":" + minlon
                + "},\"coordinates\":[" + coordinates + "]}";
    }

    private static String type(String name) {
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".pdf")) return "application/pdf";
        if (name.endsWith(".xml")) return "application/rss+xml";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        WebService service = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " at " + service.url());
    }
}
