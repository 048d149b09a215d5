// Stands in for the car radio app's back end, which cannot be had here: the radio API
// (POST <server_url>api.php, one form field "method" naming the call), the station logos
// (GET <server_url><station_logo>) and the station streams (endless ICY streams, see IcyStream).
// It also carries Mailjet's send endpoint under /mailjet/ (see MailjetStub).
// Countries and stations come from stubs/server/radio-data.json; favourite countries and the 16
// favourite slots per device and country are kept in memory from that file's start values.
package com.torrodor.carradio.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import javax.imageio.ImageIO;

/**
 * {@code RadioServer.start(8765)} serves, on 127.0.0.1:
 * <ul>
 * <li>POST /radio/api.php, form fields: method getFavCountry (device_id), getStationList
 * (country_id), getFavStations (device_id, country_id; always 16 slots "no" "1" to "16", an empty
 * slot has only no and country), addRemoveStationFav (device_id, country_id, station_id, position;
 * a slot holding the station is emptied, otherwise the station goes into slot position),
 * getAllCountries (device_id; each country with is_favorite), addRemoveCountryFav (device_id,
 * country_id; toggles). Answers {"status":200,"message":"...","data":[...]}; a missing field or an
 * unknown id or method is HTTP 400 with {"status":400,"message":"..."}.</li>
 * <li>GET /radio/&lt;station_logo&gt;, a PNG per station.</li>
 * <li>GET /radio/&lt;stream path&gt; on a port of its own, the station's ICY stream, or 404 for a
 * stream marked "fails". Stream links in answers are absolute, with that port.</li>
 * <li>POST /mailjet/v3.1/send, see {@link MailjetStub}.</li>
 * </ul>
 */
public class RadioServer {

    public static final int DEFAULT_PORT = 8765;
    /** The placeholder keys of res/values/strings.xml (mailjet_api_key, mailjet_secret_key). */
    public static final String DEFAULT_MAILJET_API_KEY = "local-test-key";
    public static final String DEFAULT_MAILJET_SECRET_KEY = "local-test-secret";
    private static final String RADIO = "/radio/";
    private static final int SLOTS = 16;
    /** A stream stops on its own after this time, so nothing is written forever. */
    private static final long MAX_STREAM_MILLIS = 10 * 60 * 1000;

    private final HttpServer server;
    private final ExecutorService executor;
    private final MailjetStub mailjet;
    private final Data data;
    /** Device id to its favourite country ids. */
    private final Map<String, Set<String>> favoriteCountries = new HashMap<>();
    /** Device id + "/" + country id to the station ids of the 16 slots (null when empty). */
    private final Map<String, String[]> favoriteSlots = new HashMap<>();
    private final Map<String, byte[]> logos = new HashMap<>();
    /**
     * Streams are written by hand on this port, so their icy-* headers keep the lower case of real
     * ICY servers: com.sun.net.httpserver sends "Icy-metaint", which a client looking headers up
     * by exact name (ExoPlayer over the JDK's HttpURLConnection) does not find.
     */
    private final ServerSocket streamSocket;

    private RadioServer(int port, String mailjetApiKey, String mailjetSecretKey) throws IOException {
        data = load();
        if (data.devices != null) {
            for (Map.Entry<String, Device> device : data.devices.entrySet()) {
                favoriteCountries.put(device.getKey(), new LinkedHashSet<>(device.getValue().countries));
                if (device.getValue().favorites == null) continue;
                for (Map.Entry<String, Map<String, String>> country : device.getValue().favorites.entrySet()) {
                    String[] slots = slots(device.getKey(), country.getKey());
                    for (Map.Entry<String, String> slot : country.getValue().entrySet()) {
                        slots[Integer.parseInt(slot.getKey()) - 1] = slot.getValue();
                    }
                }
            }
        }
        mailjet = new MailjetStub(mailjetApiKey, mailjetSecretKey);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "radio-server");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(RADIO, this::handleRadio);
        server.createContext("/mailjet/", mailjet);
        server.setExecutor(executor);
        server.start();
        streamSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        executor.execute(this::acceptStreams);
    }

    /**
     * Starts the server on the port, with the Mailjet placeholder keys of strings.xml.
     */
    public static RadioServer start(int port) throws IOException {
        return start(port, DEFAULT_MAILJET_API_KEY, DEFAULT_MAILJET_SECRET_KEY);
    }

    /**
     * Starts the server on the port; the Mailjet stand-in accepts only these keys.
     */
    public static RadioServer start(int port, String mailjetApiKey, String mailjetSecretKey) throws IOException {
        return new RadioServer(port, mailjetApiKey, mailjetSecretKey);
    }

    /**
     * Closes the port and ends open streams.
     */
    public void stop() {
        server.stop(0);
        try {
            streamSocket.close();
        } catch (IOException e) {
            // Already closed.
        }
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public MailjetStub getMailjet() {
        return mailjet;
    }

    /**
     * Runs the server until the process ends: {@code RadioServer [port]}.
     */
    public static void main(String[] args) throws Exception {
        RadioServer radioServer = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Radio server on http://127.0.0.1:" + radioServer.getPort() + RADIO);
        Thread.currentThread().join();
    }

    /**
     * The data file: system property radio.data, else stubs/server/radio-data.json under the
     * working directory, else radio-data.json on the class path.
     */
    private static Data load() throws IOException {
        Path file = Paths.get(System.getProperty("radio.data", "stubs/server/radio-data.json"));
        InputStream in = Files.exists(file) ? Files.newInputStream(file) : RadioServer.class.getResourceAsStream("/radio-data.json");
        if (in == null) throw new IOException("radio-data.json not found");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Data.class);
        }
    }

    private void handleRadio(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(RADIO.length());
            String requestMethod = exchange.getRequestMethod();
            if (path.equals("api.php") && requestMethod.equals("POST")) {
                Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JsonObject answer;
                synchronized (this) {
                    answer = answer(params, "127.0.0.1:" + streamSocket.getLocalPort());
                }
                send(exchange, answer.get("status").getAsInt(), "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (requestMethod.equals("GET") || requestMethod.equals("HEAD")) {
                for (Country country : data.countries) {
                    for (Station station : country.stations) {
                        if (path.equals(station.station_logo)) {
                            send(exchange, 200, "image/png", logo(station));
                            return;
                        }
                    }
                }
            }
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void acceptStreams() {
        try {
            while (true) {
                Socket socket = streamSocket.accept();
                executor.execute(() -> serveStream(socket));
            }
        } catch (IOException | RejectedExecutionException e) {
            // stop() has closed the port.
        }
    }

    /**
     * Reads the request line and headers, then writes the stream, or 404 for a stream marked
     * "fails" or an unknown path.
     */
    private void serveStream(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = String.valueOf(in.readLine()).split(" ");
            boolean icy = false;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.toLowerCase(Locale.ROOT).replace(" ", "").equals("icy-metadata:1")) icy = true;
            }
            String path = request.length > 1 ? request[1].replaceFirst("^" + RADIO, "") : "";
            for (Country country : data.countries) {
                for (Station station : country.stations) {
                    for (Stream stream : station.streams) {
                        if (path.equals(stream.path) && !stream.fails) {
                            IcyStream.serve(s.getOutputStream(), request[0].equals("HEAD"), icy, station.name, station.songs, MAX_STREAM_MILLIS);
                            return;
                        }
                    }
                }
            }
            s.getOutputStream().write("HTTP/1.0 404 Not Found\r\nContent-Type: text/plain\r\nContent-Length: 16\r\n\r\nStream not found".getBytes(StandardCharsets.ISO_8859_1));
        } catch (IOException e) {
            // The client has gone.
        }
    }

    private JsonObject answer(Map<String, String> params, String streamHost) {
        String method = params.get("method");
        String deviceId = params.get("device_id");
        if (method == null) return error("method is missing");
        if (!method.equals("getStationList") && (deviceId == null || deviceId.isEmpty())) {
            return error("device_id is missing");
        }
        Country country = null;
        if (!method.equals("getFavCountry") && !method.equals("getAllCountries")) {
            country = country(params.get("country_id"));
            if (country == null) return error("Unknown country_id");
        }
        Set<String> favorites = deviceId == null ? new LinkedHashSet<>() : favoriteCountries.computeIfAbsent(deviceId, k -> new LinkedHashSet<>());
        JsonArray list = new JsonArray();
        switch (method) {
            case "getFavCountry":
                for (Country c : data.countries) {
                    if (favorites.contains(c.country_id)) list.add(countryJson(c));
                }
                return ok("Favourite countries", list);
            case "getAllCountries":
                for (Country c : data.countries) {
                    JsonObject item = countryJson(c);
                    item.addProperty("is_favorite", favorites.contains(c.country_id));
                    list.add(item);
                }
                return ok("All countries", list);
            case "addRemoveCountryFav":
                if (favorites.remove(country.country_id)) return ok("Country removed from favourites", null);
                favorites.add(country.country_id);
                return ok("Country added to favourites", null);
            case "getStationList":
                for (Station station : country.stations) {
                    list.add(stationJson(station, country, streamHost));
                }
                return ok("Station list", list);
            case "getFavStations": {
                String[] slots = slots(deviceId, country.country_id);
                for (int i = 0; i < SLOTS; i++) {
                    Station station = country.station(slots[i]);
                    JsonObject item = station == null ? new JsonObject() : stationJson(station, country, streamHost);
                    item.addProperty("no", String.valueOf(i + 1));
                    item.addProperty("country", country.country_id);
                    list.add(item);
                }
                return ok("Favourite stations", list);
            }
            case "addRemoveStationFav": {
                Station station = country.station(params.get("station_id"));
                if (station == null) return error("Unknown station_id");
                String[] slots = slots(deviceId, country.country_id);
                boolean removed = false;
                for (int i = 0; i < SLOTS; i++) {
                    if (station.station_id.equals(slots[i])) {
                        slots[i] = null;
                        removed = true;
                    }
                }
                if (removed) return ok("Station removed from favourites", null);
                int position;
                try {
                    position = Integer.parseInt(params.get("position"));
                } catch (NumberFormatException e) {
                    position = 0;
                }
                if (position < 1 || position > SLOTS) return error("position must be 1 to " + SLOTS);
                slots[position - 1] = station.station_id;
                return ok("Station added to favourites", null);
            }
            default:
                return error("Unknown method " + method);
        }
    }

    private String[] slots(String deviceId, String countryId) {
        return favoriteSlots.computeIfAbsent(deviceId + "/" + countryId, k -> new String[SLOTS]);
    }

    private Country country(String countryId) {
        for (Country country : data.countries) {
            if (country.country_id.equals(countryId)) return country;
        }
        return null;
    }

    private static JsonObject ok(String message, JsonArray list) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 200);
        answer.addProperty("message", message);
        if (list != null) answer.add("data", list);
        return answer;
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 400);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject countryJson(Country country) {
        JsonObject item = new JsonObject();
        item.addProperty("country_id", country.country_id);
        item.addProperty("countries_name", country.countries_name);
        return item;
    }

    private static JsonObject stationJson(Station station, Country country, String streamHost) {
        JsonObject item = new JsonObject();
        item.addProperty("station_id", station.station_id);
        item.addProperty("country", country.country_id);
        item.addProperty("name", station.name);
        item.addProperty("freq", station.freq);
        item.addProperty("artist", station.artist);
        item.addProperty("title", station.title);
        item.addProperty("station_logo", station.station_logo);
        JsonArray streams = new JsonArray();
        for (Stream stream : station.streams) {
            JsonObject link = new JsonObject();
            link.addProperty("stream_link", "http://" + streamHost + RADIO + stream.path);
            streams.add(link);
        }
        item.add("feq_streams", streams);
        return item;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A 96 by 96 PNG: a disc in a colour of the station's own on a dark ground.
     */
    private synchronized byte[] logo(Station station) throws IOException {
        byte[] png = logos.get(station.station_id);
        if (png == null) {
            int colour = 0xFF000000 | (station.station_id.hashCode() * 0x9E3779B1 & 0xFFFFFF) | 0x404040;
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < 96; y++) {
                for (int x = 0; x < 96; x++) {
                    int dx = x - 48, dy = y - 48;
                    image.setRGB(x, y, dx * dx + dy * dy < 40 * 40 ? colour : 0xFF202020);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
            logos.put(station.station_id, png);
        }
        return png;
    }

    // The shape of radio-data.json.

    private static class Data {
        List<Country> countries = new ArrayList<>();
        Map<String, Device> devices;
    }

    private static class Country {
        String country_id;
        String countries_name;
        List<Station> stations = new ArrayList<>();

        Station station(String stationId) {
            for (Station station : stations) {
                if (station.station_id.equals(stationId)) return station;
            }
            return null;
        }
    }

    private static class Station {
        String station_id;
        String name;
        String freq;
        String artist;
        String title;
        String station_logo;
        List<Stream> streams = new ArrayList<>();
        List<String> songs = new ArrayList<>();
    }

    private static class Stream {
        String path;
        boolean fails;
    }

    private static class Device {
        List<String> countries = new ArrayList<>();
        Map<String, Map<String, String>> favorites;
    }
}
