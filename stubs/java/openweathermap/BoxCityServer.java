// Stand-in for the OpenWeatherMap box/city service, which can't be had here: an HTTP server on
// loopback listing the cities of cities.csv that lie inside the requested box.
package openweathermap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.stream.Collectors;

public class BoxCityServer {
    private final List<String[]> cities;
    private final HttpServer server;

    public BoxCityServer() throws IOException {
        cities = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/cities.csv")))
                .lines().skip(1).map(line -> line.split(",")).collect(Collectors.toList());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Serves only the box/city path and never checks an appid, unlike OpenWeatherMap, which
        // refuses requests without a valid key.
        server.createContext("/data/2.5/box/city", this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** bbox: north-east latitude, longitude, south-west latitude, longitude, zoom. */
    private void answer(HttpExchange exchange) throws IOException {
        String value = "";
        for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
            value = pair.startsWith("bbox=") ? pair.substring(5) : value;
        }
        // Unlike OpenWeatherMap, whose bbox runs lon-left, lat-bottom, lon-right, lat-top, zoom,
        // this reads the order named above and never uses the zoom it parses.
        String[] bbox = value.split(",");
        double[] box = new double[5];
        try {
            for (int i = 0; i < 5; i++) {
                box[i] = Double.parseDouble(bbox[i]);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"cod\":\"400\",\"message\":\"bad bbox\"}");
            return;
        }
        List<String> found = cities.stream().filter(city -> {
            double lat = Double.parseDouble(city[1]), lon = Double.parseDouble(city[2]);
            // west of east: the box crosses the antimeridian
            boolean inside = box[3] <= box[1] ? lon >= box[3] && lon <= box[1] : lon >= box[3] || lon <= box[1];
            return inside && lat <= box[0] && lat >= box[2];
        }).map(city -> String.format("{\"name\":\"%s\",\"coord\":{\"Lat\":%s,\"Lon\":%s},\"main\":{\"temp\":%s},"
                + "\"weather\":[{\"main\":\"%s\"}]}", (Object[]) city)).collect(Collectors.toList());
        send(exchange, 200, "{\"cod\":200,\"cnt\":" + found.size() + ",\"list\":[" + String.join(",", found) + "]}");
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes();
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
