// Local stand-in for the two weather web APIs the app calls, for builds and tests without network:
//   weatherapi.com      GET /v1/forecast.json?q=<lat>,<lon>&key=..&days=N   and  GET /v1/current.json?q=<city>&key=..
//   openweathermap.org  GET /data/2.5/forecast?lat=..&lon=..&appid=..&units=metric
// It is not a recording: every answer is computed from the request, a city table, the real current
// time and a small deterministic weather model, with the services' field names, formats and errors.
// JDK 17 only; run with the source launcher:
//   java WeatherServer.java --port 443 --keystore server.p12 --storepass changeit
//        --keys remote_config.properties --cities cities.csv [--parent-pid PID]
// GET /health answers 200 for readiness checks.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.Normalizer;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.Executors;

/**
 * Serves every endpoint from one instance. main loads the keys and cities and starts the HTTPS
 * server, and handle routes each GET to weatherApi or openWeather. Both pick a city, sample
 * weather(c, t) at the times they need and write the answer with the Json builder. The model keeps
 * no state between requests, so the same city and instant give the same weather, and the four pool
 * threads can call it at once.
 */
public class WeatherServer {

    /**
     * Durations in seconds, the unit of every epoch value here.
     */
    static final long HOUR = 3600, DAY = 86400;
    /**
     * LOCALTIME prints the hour without a leading zero (9:05) while MINUTE pads it (09:05);
     * location uses the first, last_updated and hour times the second.
     */
    static final DateTimeFormatter LOCALTIME = DateTimeFormatter.ofPattern("yyyy-MM-dd H:mm");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /**
     * Applied to UTC instants for OpenWeatherMap's dt_txt.
     */
    static final DateTimeFormatter DT_TXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Locale.US keeps the AM/PM marker in English whatever the default locale is, e.g. "06:42 AM".
     */
    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    /**
     * Sixteen points clockwise from north, 22.5° apart; Wx.windDir indexes them.
     */
    static final String[] COMPASS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};

    /**
     * seed is fixed when the table is loaded and feeds every noise channel, so a city's weather
     * depends only on it and the time.
     */
    record City(String name, String region, String country, String countryCode, double lat, double lon,
                ZoneId zone, long population, long seed) {
    }

    /**
     * status is the HTTP code and body the JSON text that handle sends.
     */
    record Resp(int status, String body) {
    }

    /**
     * Set once in the constructor and afterwards only read by the handler threads.
     */
    final List<City> cities;
    final String weatherApiKey, owmKey;

    WeatherServer(List<City> cities, String weatherApiKey, String owmKey) {
        this.cities = cities;
        this.weatherApiKey = weatherApiKey;
        this.owmKey = owmKey;
    }

    // ---------------------------------------------------------------- startup

    public static void main(String[] args) throws Exception {
        // Arguments are read as --name value pairs; a repeated name keeps its last value.
        Map<String, String> opt = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            // usage exits the process, so nothing after a failed check runs.
            if (!args[i].startsWith("--")) usage("unexpected argument " + args[i]);
            opt.put(args[i].substring(2), args[i + 1]);
        }
        // The loop stops before an unpaired last argument, so this catches a trailing option
        // without a value, e.g. a lone "--port".
        if (args.length % 2 != 0) usage("missing value for " + args[args.length - 1]);
        // Only port and host have defaults; parent-pid is optional.
        for (String k : List.of("keystore", "storepass", "keys", "cities")) {
            if (!opt.containsKey(k)) usage("missing --" + k);
        }
        // A port that is not a number ends startup with a NumberFormatException.
        int port = Integer.parseInt(opt.getOrDefault("port", "443"));

        Properties keys = new Properties();
        try (InputStream in = new FileInputStream(opt.get("keys"))) {
            keys.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        // Both keys are trimmed and later compared exactly with the key and appid request
        // parameters.
        String weatherApiKey = keys.getProperty("FREE_WEATHER_API_KEY", "").trim();
        String owmKey = keys.getProperty("OPEN_WEATHER_API_KEY", "").trim();
        if (weatherApiKey.isEmpty() || owmKey.isEmpty()) {
            usage(opt.get("keys") + " must set FREE_WEATHER_API_KEY and OPEN_WEATHER_API_KEY");
        }
        // loadCities throws on a malformed or empty table, so the server never starts without
        // cities; nearest relies on that.
        WeatherServer app = new WeatherServer(loadCities(Path.of(opt.get("cities"))), weatherApiKey, owmKey);

        // The same password opens the PKCS12 store and its private key.
        char[] pass = opt.get("storepass").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(opt.get("keystore"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // With no trust managers or random source given, the defaults apply; only the server's own
        // key pair is set up here.
        ssl.init(kmf.getKeyManagers(), null, null);

        String host = opt.getOrDefault("host", "127.0.0.1");
        // Binds to loopback unless --host is given; 50 is the backlog of pending connections.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // Four threads handle requests concurrently.
        server.setExecutor(Executors.newFixedThreadPool(4));
        // One context at "/" receives every path; handle does the routing itself.
        server.createContext("/", app::handle);
        server.start();
        System.out.println("WeatherServer listening on https://" + host + ":" + port + " with "
                + app.cities.size() + " cities");

        // Ties the server's lifetime to another process: it exits at once if that process no
        // longer exists, otherwise when it ends.
        if (opt.containsKey("parent-pid")) {
            long ppid = Long.parseLong(opt.get("parent-pid"));
            Optional<ProcessHandle> parent = ProcessHandle.of(ppid);
            if (parent.isEmpty()) {
                System.out.println("parent process " + ppid + " is gone; exiting");
                System.exit(0);
            }
            // main returns right away; this callback runs later, when the parent terminates.
            parent.get().onExit().thenRun(() -> {
                System.out.println("parent process " + ppid + " ended; exiting");
                System.exit(0);
            });
        }
    }

    static void usage(String problem) {
        System.err.println("WeatherServer: " + problem);
        System.err.println("usage: java WeatherServer.java [--host 127.0.0.1] [--port 443] --keystore P12 --storepass PW"
                + " --keys PROPERTIES --cities CSV [--parent-pid PID]");
        // Exit code 2 marks bad arguments or configuration.
        System.exit(2);
    }

    /** CSV with a header line: name,region,country,country_code,lat,lon,tz_id,population (no quoting). */
    static List<City> loadCities(Path csv) throws IOException {
        List<City> out = new ArrayList<>();
        List<String> lines = Files.readAllLines(csv, StandardCharsets.UTF_8);
        // The first line is skipped as the header whatever it contains; blank lines are skipped
        // too.
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) continue;
            // Limit -1 keeps trailing empty fields, so the count is exact; without quoting, a name
            // containing a comma gives 9 fields and is rejected.
            String[] f = line.split(",", -1);
            if (f.length != 8) throw new IOException("bad city line (need 8 fields): " + line);
            String name = f[0].trim();
            // Numbers and the zone id are parsed here, so a bad value throws while loading rather
            // than on a request.
            out.add(new City(name, f[1].trim(), f[2].trim(), f[3].trim(), Double.parseDouble(f[4].trim()),
                    Double.parseDouble(f[5].trim()), ZoneId.of(f[6].trim()), Long.parseLong(f[7].trim()),
                    (name + "/" + f[3].trim()).hashCode()));
        }
        if (out.isEmpty()) throw new IOException("no cities in " + csv);
        return out;
    }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange ex) throws IOException {
        Resp r;
        try {
            // The query is taken raw so that parseQuery decodes each key and value exactly once.
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            // Any method but GET gets 405 whatever the path.
            if (!ex.getRequestMethod().equals("GET")) {
                r = new Resp(405, "{\"message\":\"Method not allowed\"}");
            } else {
                // Paths match exactly, so a trailing slash or extra segment gives 404.
                r = switch (path) {
                    case "/health" -> new Resp(200, "{\"status\":\"ok\"}");
                    case "/v1/forecast.json" -> weatherApi(q, true);
                    case "/v1/current.json" -> weatherApi(q, false);
                    case "/data/2.5/forecast" -> openWeather(q);
                    default -> new Resp(404, "{\"message\":\"Not found\"}");
                };
            }
        } catch (RuntimeException e) {
            // Any RuntimeException from routing, decoding or the model, including a malformed
            // percent escape or a non-finite number refused by Json.put, becomes a 500 with a
            // generic message; the trace goes to standard error.
            e.printStackTrace();
            r = new Resp(500, "{\"message\":\"Internal error\"}");
        }
        // Encoding first gives the exact byte length that sendResponseHeaders needs for a
        // fixed-length body.
        byte[] body = r.body().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(r.status(), body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        ex.close();
        // Only the path is logged, without the query string.
        System.out.println(Instant.now() + " " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath()
                + " -> " + r.status());
    }

    static Map<String, String> parseQuery(String raw) {
        // Splits on & and the first =; a pair without = gets an empty value, empty pairs are
        // skipped, and putIfAbsent keeps the first of repeated keys, e.g. "q=New+York&q=x" gives q
        // = "New York" since URLDecoder turns + into a space.
        Map<String, String> q = new HashMap<>();
        // A request without a query yields an empty map, so handlers see every parameter as
        // absent.
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static Resp weatherApiError(int status, int code, String message) {
        // Writes {"error":{"code":..,"message":..}}; status is the HTTP code and code the
        // service's own error number.
        return new Resp(status, new Json().obj().obj("error").put("code", code).put("message", message).end().end().toString());
    }

    // ---------------------------------------------------------------- place lookup

    /** "lat,lon" → nearest city; otherwise a case- and accent-insensitive name ("Paris" or "Paris, France"). */
    Optional<City> findPlace(String q) {
        // split without a limit drops trailing empty parts, so "Paris," gives one part and ","
        // none.
        String[] parts = q.split(",");
        // Two parts that both parse as coordinates, e.g. "48.85,2.35", go to nearest; if only one
        // parses, e.g. "48.85,abc", the result is empty rather than a name lookup.
        if (parts.length == 2) {
            Double lat = parseCoordinate(parts[0], 90), lon = parseCoordinate(parts[1], 180);
            if (lat != null && lon != null) return Optional.of(nearest(lat, lon));
            if (lat != null || lon != null) return Optional.empty();
        }
        // Otherwise only the text before the first comma is matched, so "Paris, France" looks up
        // "paris" and the country is ignored; the first city in table order with that normalized
        // name wins.
        String name = normalize(parts.length == 0 ? "" : parts[0]);
        return cities.stream().filter(c -> normalize(c.name()).equals(name)).findFirst();
    }

    City nearest(double lat, double lon) {
        // Linear scan over the whole table; the strict < keeps the earlier city on a tie.
        City best = cities.get(0);
        for (City c : cities) {
            if (distanceKm(lat, lon, c.lat(), c.lon()) < distanceKm(lat, lon, best.lat(), best.lon())) best = c;
        }
        return best;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        // Haversine great-circle distance on a sphere of radius 6371 km: two equator points 1° of
        // longitude apart give a = sin²(0.0087), so about 111.2 km. min(1, ..) keeps asin's
        // argument in range when rounding pushes it just above 1.
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dp / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** A finite number within ±limit, or null. */
    static Double parseCoordinate(String s, double limit) {
        try {
            // parseDouble also accepts forms such as "1e1", "NaN" or "Infinity"; isFinite drops
            // the last two, and the range check turns "91" with limit 90 into null, as it does
            // text that is no number.
            double v = Double.parseDouble(s.trim());
            return Double.isFinite(v) && Math.abs(v) <= limit ? v : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String normalize(String s) {
        // NFD splits accented letters into base letter and combining mark, \p{M} removes the
        // marks, then case and spacing are folded: "  São   Paulo " becomes "sao paulo".
        // Locale.ROOT keeps the lowering independent of the default locale.
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .toLowerCase(Locale.ROOT).trim().replaceAll("\\s+", " ");
    }

    // ---------------------------------------------------------------- sun and moon

    /** Sunrise, solar noon and sunset (UTC epoch seconds) for a local date; declination in radians. */
    record Sun(long rise, long noon, long set, double declination) {
        boolean isDay(long t) {
            // Half-open: t equal to set already counts as night.
            return t >= rise && t < set;
        }
    }

    /** The sunrise equation (NOAA / Wikipedia form), with -0.833° for refraction and the sun's disc. */
    static Sun sun(City c, LocalDate date) {
        double n = date.toEpochDay() + 2440588.0 - 2451545.0 + 0.0008; // Julian day of that noon, J2000-based
        double jStar = n - c.lon() / 360.0;                               // mean solar noon
        double m = Math.toRadians((357.5291 + 0.98560028 * jStar) % 360);  // mean anomaly
        double center = 1.9148 * Math.sin(m) + 0.02 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m);
        double lambda = Math.toRadians((Math.toDegrees(m) + center + 180 + 102.9372) % 360); // ecliptic longitude
        double transit = 2451545.0 + jStar + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * lambda);
        double decl = Math.asin(Math.sin(lambda) * Math.sin(Math.toRadians(23.4397)));
        double phi = Math.toRadians(c.lat());
        // cosW above 1 means the sun stays below the horizon all day, below -1 that it stays up;
        // the clamp then gives halfDay 0, so rise equals set and isDay is never true, or halfDay
        // 0.5, so rise and set lie 12 hours either side of noon.
        double cosW = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * Math.sin(decl)) / (Math.cos(phi) * Math.cos(decl));
        double halfDay = Math.acos(Math.max(-1, Math.min(1, cosW))) / (2 * Math.PI); // in days; polar day/night clamp
        long noon = julianToEpoch(transit);
        // Rise and set are symmetric about the solar transit.
        return new Sun(julianToEpoch(transit - halfDay), noon, julianToEpoch(transit + halfDay), decl);
    }

    static long julianToEpoch(double jd) {
        // Subtracts the Julian date of the Unix epoch and scales days to seconds, rounded to the
        // nearest second.
        return Math.round((jd - 2440587.5) * DAY);
    }

    /** Sine of the sun's elevation at t, from the day's declination and the hour angle from solar noon. */
    static double sinElevation(City c, Sun s, long t) {
        // h is the hour angle, 0 at solar noon and ±π twelve hours away; at noon the result is
        // cos(φ − δ), e.g. 1 on the equator with δ = 0, the sun straight overhead.
        double phi = Math.toRadians(c.lat()), h = 2 * Math.PI * (t - s.noon()) / DAY;
        return Math.sin(phi) * Math.sin(s.declination()) + Math.cos(phi) * Math.cos(s.declination()) * Math.cos(h);
    }

    static final long NEW_MOON_2000 = 947182440L; // 2000-01-06 18:14 UTC
    static final double SYNODIC_DAYS = 29.530588853;

    /** Moon age as a fraction of the synodic month (0 new, 0.5 full). */
    static double moonPhase(long t) {
        // Days since the reference new moon over the synodic month; the fraction is the phase,
        // e.g. 14.77 days later gives 0.5. % keeps the sign of a negative dividend, so earlier
        // times are shifted back into [0,1).
        double p = ((t - NEW_MOON_2000) / (double) DAY / SYNODIC_DAYS) % 1.0;
        return p < 0 ? p + 1 : p;
    }

    static String moonPhaseName(double p) {
        String[] names = {"New Moon", "Waxing Crescent", "First Quarter", "Waxing Gibbous",
                "Full Moon", "Waning Gibbous", "Last Quarter", "Waning Crescent"};
        // Each name covers an eighth of the cycle centred on its phase: +0.5 rounds to the nearest
        // eighth and % 8 folds the end back, e.g. 0.5 → 4.5 → "Full Moon", 0.97 → 8.26 → 8 → "New
        // Moon".
        return names[(int) Math.floor(p * 8 + 0.5) % 8];
    }

    // ---------------------------------------------------------------- weather model

    /** Conditions, least to most severe, with the weatherapi code/texts/icon and OpenWeatherMap id/main/description/icon. */
    enum Cond {
        /**
         * Declaration order is the severity order: wet() counts PATCHY_RAIN and every constant
         * after it as precipitation, and forecastDay keeps the latest-declared wet condition of a
         * day, so any snow outranks thunder. New constants must be placed by that rule.
         */
        CLEAR(1000, "Sunny", "Clear", 113, 800, "Clear", "clear sky", "01"),
        FEW_CLOUDS(1003, "Partly cloudy", "Partly cloudy", 116, 801, "Clouds", "few clouds", "02"),
        SCATTERED(1003, "Partly cloudy", "Partly cloudy", 116, 802, "Clouds", "scattered clouds", "03"),
        CLOUDY(1006, "Cloudy", "Cloudy", 119, 803, "Clouds", "broken clouds", "04"),
        OVERCAST(1009, "Overcast", "Overcast", 122, 804, "Clouds", "overcast clouds", "04"),
        FOG(1135, "Fog", "Fog", 248, 741, "Fog", "fog", "50"),
        PATCHY_RAIN(1063, "Patchy rain possible", "Patchy rain possible", 176, 500, "Rain", "light rain", "10"),
        LIGHT_RAIN(1183, "Light rain", "Light rain", 296, 500, "Rain", "light rain", "10"),
        MODERATE_RAIN(1189, "Moderate rain", "Moderate rain", 302, 501, "Rain", "moderate rain", "10"),
        HEAVY_RAIN(1195, "Heavy rain", "Heavy rain", 308, 502, "Rain", "heavy intensity rain", "10"),
        THUNDER(1276, "Moderate or heavy rain with thunder", "Moderate or heavy rain with thunder", 389,
                201, "Thunderstorm", "thunderstorm with rain", "11"),
        PATCHY_SNOW(1066, "Patchy snow possible", "Patchy snow possible", 179, 600, "Snow", "light snow", "13"),
        LIGHT_SNOW(1213, "Light snow", "Light snow", 326, 600, "Snow", "light snow", "13"),
        MODERATE_SNOW(1219, "Moderate snow", "Moderate snow", 332, 601, "Snow", "snow", "13"),
        HEAVY_SNOW(1225, "Heavy snow", "Heavy snow", 338, 602, "Snow", "heavy snow", "13");

        /**
         * code, dayText, nightText and icon fill weatherapi's condition object; owmId, owmMain,
         * owmDescription and owmIcon fill OpenWeatherMap's weather entry, where d or n is appended
         * to the icon.
         */
        final int code, icon, owmId;
        final String dayText, nightText, owmMain, owmDescription, owmIcon;

        Cond(int code, String dayText, String nightText, int icon, int owmId, String owmMain, String owmDescription, String owmIcon) {
            this.code = code;
            this.dayText = dayText;
            this.nightText = nightText;
            this.icon = icon;
            this.owmId = owmId;
            this.owmMain = owmMain;
            this.owmDescription = owmDescription;
            this.owmIcon = owmIcon;
        }

        boolean wet() {
            return compareTo(PATCHY_RAIN) >= 0;
        }

        static Cond of(int cloud, double precipMm, double tempC, boolean fog) {
            // Precipitation decides first: at or below 0.5 °C it is snow, graded at 0.3, 1 and 2.5
            // mm; above that rain on the same steps, or thunder from 2.5 mm at 24 °C and up. Fog
            // applies only when dry, and cloud percent buckets cover the rest, e.g. of(60, 0, 12,
            // false) is CLOUDY and of(20, 1.2, 10, false) MODERATE_RAIN.
            if (precipMm > 0 && tempC <= 0.5) {
                return precipMm < 0.3 ? PATCHY_SNOW : precipMm < 1 ? LIGHT_SNOW : precipMm < 2.5 ? MODERATE_SNOW : HEAVY_SNOW;
            }
            if (precipMm > 0) {
                if (precipMm >= 2.5 && tempC >= 24) return THUNDER;
                return precipMm < 0.3 ? PATCHY_RAIN : precipMm < 1 ? LIGHT_RAIN : precipMm < 2.5 ? MODERATE_RAIN : HEAVY_RAIN;
            }
            if (fog) return FOG;
            return cloud <= 10 ? CLEAR : cloud <= 25 ? FEW_CLOUDS : cloud <= 50 ? SCATTERED : cloud <= 84 ? CLOUDY : OVERCAST;
        }
    }

    /** The weather at one place and instant. Primary values are rounded first, derived ones computed from them. */
    static final class Wx {
        /**
         * t is the sampled epoch second; weather() fills the rest, storing metric values already
         * rounded, and the imperial getters convert from those, so temp_f matches the temp_c sent,
         * e.g. 21.3 °C gives 70.3 °F.
         */
        long t;
        boolean day, snow, fog;
        double tempC, feelsC, windchillC, heatindexC, dewpointC, windKph, gustKph, pressureMb, precipMm, visKm, uv;
        int humidity, cloud, windDeg, chanceOfRain, chanceOfSnow;
        Cond cond;

        double tempF() { return r1(f(tempC)); }
        double feelsF() { return r1(f(feelsC)); }
        double windchillF() { return r1(f(windchillC)); }
        double heatindexF() { return r1(f(heatindexC)); }
        double dewpointF() { return r1(f(dewpointC)); }
        double windMph() { return r1(windKph / 1.609344); }
        double gustMph() { return r1(gustKph / 1.609344); }
        double pressureIn() { return r2(pressureMb * 0.02953); }
        double precipIn() { return r2(precipMm / 25.4); }
        double visMiles() { return r1(visKm * 0.621371); }
        /**
         * Each point covers 22.5° centred on it and % 16 folds 348.75° and up back to north: 350°
         * → 15.6 → 16 → "N", 200° → 8.9 → 9 → "SSW".
         */
        String windDir() { return COMPASS[(int) Math.round(windDeg / 22.5) % 16]; }
    }

    static double f(double c) { return c * 9 / 5 + 32; }
    /**
     * Math.round rounds halves toward positive infinity, so 2.25 gives 2.3 but -2.25 gives -2.2.
     */
    static double r1(double v) { return Math.round(v * 10) / 10.0; }
    static double r2(double v) { return Math.round(v * 100) / 100.0; }
    static double clamp(double v, double lo, double hi) { return Math.max(lo, Math.min(hi, v)); }

    /** Deterministic value in [0,1) for (city, channel, knot): a SplitMix64 finaliser, no Random. */
    static double hash01(long seed, int channel, long knot) {
        // Each input has its own multiplier before mixing, so neighbouring knots or channels give
        // unrelated values, while the same inputs give the same value on every call.
        long z = seed * 0x9E3779B97F4A7C15L + channel * 0xD1B54A32D192ED03L + knot * 0x94D049BB133111EBL;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        z ^= z >>> 31;
        // The top 53 bits times 2^-53 give a double in [0,1).
        return (z >>> 11) * 0x1.0p-53;
    }

    /** Smooth deterministic noise in [0,1): hashed knots every `period` seconds, cosine-interpolated between. */
    static double noise(City c, int channel, long t, long period) {
        // floorDiv keeps knots right for negative t.
        long k = Math.floorDiv(t, period);
        // frac runs from 0 to 1 inside the interval and s eases it with a half cosine, so the
        // value equals the knot's hash at each knot with zero slope there; six-hour period, three
        // hours in → s 0.5 → midpoint of a and b.
        double frac = (t - k * period) / (double) period, s = (1 - Math.cos(Math.PI * frac)) / 2;
        double a = hash01(c.seed(), channel, k), b = hash01(c.seed(), channel, k + 1);
        // A blend of two values in [0,1) stays in [0,1).
        return a + (b - a) * s;
    }

    /** The model: climate from latitude and season, a daily cycle, and smooth per-city/per-day variation. */
    static Wx weather(City c, long t) {
        // The local date and hour come from the city's zone; the sun, the season and the daily
        // cycle use them.
        ZonedDateTime local = Instant.ofEpochSecond(t).atZone(c.zone());
        Sun sun = sun(c, local.toLocalDate());
        double lat = c.lat(), absLat = Math.abs(lat);
        double hour = local.getHour() + local.getMinute() / 60.0;
        // Wet tropics, dry subtropics, moderate elsewhere.
        double wet = absLat < 12 ? 0.65 : absLat < 18 ? 0.5 : absLat < 33 ? 0.3 : 0.5;

        Wx w = new Wx();
        w.t = t;
        w.day = sun.isDay(t);
        // Channels 1 to 9 keep cloud, rain, temperature, humidity, wind and pressure varying
        // independently. The factor 0.6 + wet lets cloud reach 1 only where wet exceeds 0.4; in
        // the 0.3 band it stays below 0.9.
        double cloud = clamp(noise(c, 1, t, 6 * HOUR) * (0.6 + wet), 0, 1);
        double raininess = noise(c, 2, t, 4 * HOUR);
        double rainFrom = 0.8 - 0.6 * wet; // drier climates need more "raininess" before it rains
        // Needs cloud above 0.7 and raininess above rainFrom, and grows with both excesses up to
        // just under 4 mm: with wet 0.5, rainFrom is 0.5, and cloud 0.85 with raininess 0.75 gives
        // 0.5 × 0.5 × 4 = 1.0 mm.
        double precip = cloud > 0.7 && raininess > rainFrom ? (cloud - 0.7) / 0.3 * (raininess - rainFrom) / (1 - rainFrom) * 4 : 0;
        w.cloud = (int) Math.round(cloud * 100);
        // Later tests use this rounded amount, so less than 0.005 mm counts as dry.
        w.precipMm = r2(precip);

        // Annual mean from latitude, seasonal swing peaking mid-July (north) / mid-January (south),
        // daily sine cycle peaking at 15:00 local time (smaller under cloud), ±3 °C day-to-day variation.
        double mean = 26.5 - 0.0055 * lat * lat;
        // The seasonal amplitude is 0.15 × latitude with its sign; at 50° the annual mean is 26.5
        // − 13.75 = 12.75 °C and the season swings it by up to ±7.5 °C.
        double season = 0.15 * absLat * Math.signum(lat) * Math.cos(2 * Math.PI * (local.getDayOfYear() - 200) / 365.25);
        // Between 1.5 and 5.5 °C, up to 2 °C less under full cloud.
        double dailyAmp = 3.5 + 2 * noise(c, 3, t, DAY) - 2 * cloud;
        double daily = dailyAmp * Math.cos(2 * Math.PI * (hour - 15) / 24);
        double variation = (noise(c, 4, t, DAY) - 0.5) * 6;
        // Up to 2 °C cooler while it precipitates; the rounded tempC is the base of every derived
        // value below.
        w.tempC = r1(mean + season + daily + variation - Math.min(w.precipMm, 2));

        // Example: cloud 0.5, wet 0.5, 15 °C, dry, noise 0.5 gives 40 + 17.5 + 10 = 67.5 → 68. The
        // floor of 12 also keeps the logarithm in the dew point finite.
        w.humidity = (int) Math.round(clamp(40 + 35 * cloud + 20 * wet - 0.6 * (w.tempC - 15)
                + (w.precipMm > 0 ? 12 : 0) + 10 * (noise(c, 5, t, DAY) - 0.5), 12, 100));
        double windNoise = noise(c, 6, t, 8 * HOUR);
        // Squaring the noise favours light wind; at 50° with no cloud and noise 0 the wind is 4 +
        // 5 = 9 km/h.
        w.windKph = r1(4 + 22 * windNoise * windNoise + 0.1 * absLat + 3 * cloud);
        // Gusts are 1.25 to 1.6 times the mean wind.
        w.gustKph = r1(w.windKph * (1.25 + 0.35 * noise(c, 7, t, 3 * HOUR)));
        w.windDeg = (int) (noise(c, 8, t, 12 * HOUR) * 360) % 360;
        // Rounded to whole millibars though kept as a double; lower under cloud and precipitation.
        w.pressureMb = Math.round(1022 - 18 * cloud - 3 * Math.min(w.precipMm, 3) + 8 * (noise(c, 9, t, DAY) - 0.5));

        // Fog only on dry, near-saturated (≥ 95 %), calm (< 14 km/h) samples; visibility then
        // drops to 0.5 km and Cond.of picks FOG.
        w.fog = w.precipMm == 0 && w.humidity >= 95 && w.windKph < 14;
        // While it precipitates visibility is 10 − 2 × mm within 2..10 km, e.g. 1.5 mm gives 7.0
        // km.
        w.visKm = w.fog ? 0.5 : w.precipMm > 0 ? r1(clamp(10 - 2 * w.precipMm, 2, 10)) : 10.0;
        w.snow = w.precipMm > 0 && w.tempC <= 0.5;
        // With precipitation the chance runs from 60 to 99, e.g. 0.75 mm → 60 + round(19.5) = 80;
        // without it at most 59 and nonzero only above 0.45 cloud, so a will_it_rain or
        // will_it_snow of 1 needs precipitation in that hour.
        int chance = w.precipMm > 0 ? 60 + (int) Math.round(39 * Math.min(1, w.precipMm / 1.5))
                : (int) Math.round(59 * clamp((cloud - 0.45) / 0.55, 0, 1) * raininess);
        w.chanceOfRain = w.snow ? 0 : chance;
        w.chanceOfSnow = w.tempC <= 0.5 ? chance : 0;
        w.cond = Cond.of(w.cloud, w.precipMm, w.tempC, w.fog);

        double elevation = sinElevation(c, sun, t);
        // Zero at night or with the sun below the horizon; up to 13 with the sun overhead, 65 %
        // less at full cloud.
        w.uv = w.day && elevation > 0 ? r1(13 * Math.pow(elevation, 1.8) * (1 - 0.65 * cloud)) : 0.0;

        // Wind chill (Environment Canada) at or below 10 °C with wind over 4.8 km/h; heat index (NWS
        // Rothfusz) from 26.7 °C; the felt temperature is whichever applies, else the air temperature.
        double tc = w.tempC, v = w.windKph;
        // Without chill conditions the rounded air temperature stands in, so windchill_c then
        // equals temp_c.
        w.windchillC = tc <= 10 && v > 4.8
                ? r1(13.12 + 0.6215 * tc - 11.37 * Math.pow(v, 0.16) + 0.3965 * tc * Math.pow(v, 0.16)) : tc;
        double tf = f(tc), rh = w.humidity;
        // The regression works in °F and percent humidity; its result is converted back and not
        // allowed below the air temperature.
        double hiF = -42.379 + 2.04901523 * tf + 10.14333127 * rh - 0.22475541 * tf * rh - 0.00683783 * tf * tf
                - 0.05481717 * rh * rh + 0.00122874 * tf * tf * rh + 0.00085282 * tf * rh * rh - 0.00000199 * tf * tf * rh * rh;
        w.heatindexC = tc >= 26.7 ? r1(Math.max(tc, (hiF - 32) * 5 / 9)) : tc;
        // Below 26.7 °C the felt temperature is the wind chill, which is just tc when no chill
        // applies.
        w.feelsC = tc >= 26.7 ? w.heatindexC : w.windchillC;
        // Dew point, Magnus formula.
        double gamma = Math.log(rh / 100) + 17.625 * tc / (243.04 + tc);
        // Example: 20 °C at 50 % gives gamma ≈ 0.647 and a dew point of about 9.3 °C.
        w.dewpointC = r1(243.04 * gamma / (17.625 - gamma));
        return w;
    }

    // ---------------------------------------------------------------- weatherapi.com

    Resp weatherApi(Map<String, String> q, boolean forecast) {
        // Checks run in this order, each with its own error: missing key 401/1002, wrong key
        // 401/2006, missing q 400/1003, unknown place 400/1006.
        String key = q.getOrDefault("key", "").trim();
        if (key.isEmpty()) return weatherApiError(401, 1002, "API key is invalid or not provided.");
        if (!key.equals(weatherApiKey)) return weatherApiError(401, 2006, "API key is invalid.");
        String query = q.getOrDefault("q", "").trim();
        if (query.isEmpty()) return weatherApiError(400, 1003, "Parameter q is missing.");
        Optional<City> place = findPlace(query);
        if (place.isEmpty()) return weatherApiError(400, 1006, "No matching location found.");
        City c = place.get();
        // One instant serves the whole answer, so localtime, current and the first forecast day
        // agree.
        long now = Instant.now().getEpochSecond();

        Json j = new Json().obj();
        location(j, c, now);
        // Like the real service, "current" is the last 15-minute update.
        current(j, weather(c, now - Math.floorMod(now, 900)), c);
        if (forecast) {
            int days = 1;
            try {
                // "7" gives 3, "0" or "-2" gives 1; a value too large for int also throws and
                // leaves 1.
                days = (int) clamp(Integer.parseInt(q.getOrDefault("days", "1").trim()), 1, 3);
            } catch (NumberFormatException ignored) {
                // the real service also falls back to one day
            }
            // Forecast days start at the city's local date, which may differ from the UTC date.
            LocalDate today = Instant.ofEpochSecond(now).atZone(c.zone()).toLocalDate();
            // forecastDay appends each day as an object in this array; endArr and end then close
            // the array and the forecast object.
            j.obj("forecast").arr("forecastday");
            for (int d = 0; d < days; d++) forecastDay(j, c, today.plusDays(d));
            j.endArr().end();
        }
        // This end closes the root object opened at the start.
        return new Resp(200, j.end().toString());
    }

    static void location(Json j, City c, long now) {
        // lat and lon are the matched city's, so coordinates given in q come back snapped to the
        // nearest table entry.
        j.obj("location")
                .put("name", c.name()).put("region", c.region()).put("country", c.country())
                .put("lat", c.lat()).put("lon", c.lon()).put("tz_id", c.zone().getId())
                .put("localtime_epoch", now)
                .put("localtime", Instant.ofEpochSecond(now).atZone(c.zone()).format(LOCALTIME))
                .end();
    }

    static void condition(Json j, Cond cond, boolean day) {
        // The text switches between dayText and nightText (CLEAR gives "Sunny" or "Clear") and the
        // icon path between the day and night folders.
        j.obj("condition")
                .put("text", day ? cond.dayText : cond.nightText)
                .put("icon", "//cdn.weatherapi.com/weather/64x64/" + (day ? "day" : "night") + "/" + cond.icon + ".png")
                .put("code", cond.code)
                .end();
    }

    /** The fields "current" and an hour entry share. */
    static void common(Json j, Wx w) {
        // Output key order follows these calls; current adds its timestamps before them, an hour
        // entry its rain and snow chances after.
        j.put("temp_c", w.tempC).put("temp_f", w.tempF()).put("is_day", w.day ? 1 : 0);
        condition(j, w.cond, w.day);
        j.put("wind_mph", w.windMph()).put("wind_kph", w.windKph).put("wind_degree", w.windDeg).put("wind_dir", w.windDir())
                .put("pressure_mb", w.pressureMb).put("pressure_in", w.pressureIn())
                .put("precip_mm", w.precipMm).put("precip_in", w.precipIn())
                .put("humidity", w.humidity).put("cloud", w.cloud)
                .put("feelslike_c", w.feelsC).put("feelslike_f", w.feelsF())
                .put("windchill_c", w.windchillC).put("windchill_f", w.windchillF())
                .put("heatindex_c", w.heatindexC).put("heatindex_f", w.heatindexF())
                .put("dewpoint_c", w.dewpointC).put("dewpoint_f", w.dewpointF())
                .put("vis_km", w.visKm).put("vis_miles", w.visMiles())
                .put("uv", w.uv).put("gust_mph", w.gustMph()).put("gust_kph", w.gustKph);
    }

    static void current(Json j, Wx w, City c) {
        // last_updated is the sampled quarter hour, not the request time.
        j.obj("current").put("last_updated_epoch", w.t)
                .put("last_updated", Instant.ofEpochSecond(w.t).atZone(c.zone()).format(MINUTE));
        common(j, w);
        j.end();
    }

    void forecastDay(Json j, City c, LocalDate date) {
        // Samples the model at each local hour 0 to 23 of date, aggregates the day and astro
        // values from those samples and the sun, then writes the day object followed by its hour
        // array.
        List<Wx> hours = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            hours.add(weather(c, ZonedDateTime.of(date, LocalTime.of(h, 0), c.zone()).toEpochSecond()));
        }
        // The ±999 sentinels give way to the first sample; averages divide by 24 because the list
        // always holds 24 samples.
        double max = -999, min = 999, sumT = 0, maxWind = 0, precip = 0, snowCm = 0, vis = 0, uv = 0, dayCloud = 0;
        int humidity = 0, chanceRain = 0, chanceSnow = 0, dayHours = 0;
        // Stays null on a dry day; the day's condition then comes from cloud alone, using the noon
        // sample's cloud when no hour is daytime, as in polar night.
        Cond worstWet = null;
        for (Wx w : hours) {
            max = Math.max(max, w.tempC);
            min = Math.min(min, w.tempC);
            sumT += w.tempC;
            maxWind = Math.max(maxWind, w.windKph);
            precip += w.precipMm;
            if (w.snow) snowCm += w.precipMm; // ~1 cm of snow per mm of water
            vis += w.visKm;
            humidity += w.humidity;
            uv = Math.max(uv, w.uv);
            chanceRain = Math.max(chanceRain, w.chanceOfRain);
            chanceSnow = Math.max(chanceSnow, w.chanceOfSnow);
            // Keeps the latest-declared wet condition of the day, per the order in Cond.
            if (w.cond.wet() && (worstWet == null || w.cond.compareTo(worstWet) > 0)) worstWet = w.cond;
            if (w.day) {
                dayCloud += w.cloud;
                dayHours++;
            }
        }
        // The day's condition: its most severe precipitation, or else the mean daytime cloud cover.
        Cond dayCond = worstWet != null ? worstWet
                : Cond.of((int) Math.round(dayHours > 0 ? dayCloud / dayHours : hours.get(12).cloud), 0, 0, false);
        // Averages are rounded here and the imperial values below are converted from these rounded
        // ones.
        double avgT = r1(sumT / 24), totalMm = r2(precip), avgVis = r1(vis / 24);
        Sun sun = sun(c, date);
        // Moon: transit trails the sun's by the moon's age; rise and set about 6h12m either side.
        double phase = moonPhase(sun.noon());
        // At full moon, phase 0.5, the transit comes 12.42 h after solar noon, with moonrise 6.2 h
        // before it; at new moon the moon transits with the sun.
        long moonTransit = sun.noon() + Math.round(phase * 24.84 * HOUR);
        long moonrise = moonTransit - Math.round(6.2 * HOUR), moonset = moonTransit + Math.round(6.2 * HOUR);

        // date_epoch is the date's midnight in UTC, not in the city's zone.
        j.obj().put("date", date.toString()).put("date_epoch", date.toEpochDay() * DAY);
        // The will-it flags use the same 60 threshold as the hours, so they are 1 only when some
        // hour had precipitation.
        j.obj("day")
                .put("maxtemp_c", r1(max)).put("maxtemp_f", r1(f(max)))
                .put("mintemp_c", r1(min)).put("mintemp_f", r1(f(min)))
                .put("avgtemp_c", avgT).put("avgtemp_f", r1(f(avgT)))
                .put("maxwind_mph", r1(maxWind / 1.609344)).put("maxwind_kph", r1(maxWind))
                .put("totalprecip_mm", totalMm).put("totalprecip_in", r2(totalMm / 25.4))
                .put("totalsnow_cm", r2(snowCm))
                .put("avgvis_km", avgVis).put("avgvis_miles", r1(avgVis * 0.621371))
                .put("avghumidity", Math.round(humidity / 24.0))
                .put("daily_will_it_rain", chanceRain >= 60 ? 1 : 0).put("daily_chance_of_rain", chanceRain)
                .put("daily_will_it_snow", chanceSnow >= 60 ? 1 : 0).put("daily_chance_of_snow", chanceSnow);
        // The day's condition always takes the day text and icon.
        condition(j, dayCond, true);
        j.put("uv", uv).end();
        // Times are shown in the city's zone without a date, so a moonrise or moonset falling on
        // the previous or next day shows only its clock time.
        j.obj("astro")
                .put("sunrise", clock(sun.rise(), c)).put("sunset", clock(sun.set(), c))
                .put("moonrise", clock(moonrise, c)).put("moonset", clock(moonset, c))
                .put("moon_phase", moonPhaseName(phase))
                .put("moon_illumination", Math.round((1 - Math.cos(2 * Math.PI * phase)) / 2 * 100))
                .end();
        j.arr("hour");
        // The hour entries reuse the same 24 samples, so they agree with the day values above.
        for (Wx w : hours) {
            j.obj().put("time_epoch", w.t).put("time", Instant.ofEpochSecond(w.t).atZone(c.zone()).format(MINUTE));
            common(j, w);
            j.put("will_it_rain", w.chanceOfRain >= 60 ? 1 : 0).put("chance_of_rain", w.chanceOfRain)
                    .put("will_it_snow", w.chanceOfSnow >= 60 ? 1 : 0).put("chance_of_snow", w.chanceOfSnow)
                    .end();
        }
        j.endArr().end();
    }

    static String clock(long t, City c) {
        return Instant.ofEpochSecond(t).atZone(c.zone()).format(CLOCK);
    }

    // ---------------------------------------------------------------- openweathermap.org

    Resp openWeather(Map<String, String> q) {
        String appid = q.getOrDefault("appid", "").trim();
        // A missing or wrong appid gives 401 before any other check.
        if (!appid.equals(owmKey)) {
            return new Resp(401, "{\"cod\":401,\"message\":\"Invalid API key. Please see https://openweathermap.org/faq#error401 for more info.\"}");
        }
        // With neither lat nor lon the message is "Nothing to geocode"; if only one is present,
        // the other is parsed from "" and fails as a wrong coordinate.
        if (!q.containsKey("lat") && !q.containsKey("lon")) return owmError("Nothing to geocode");
        Double lat = parseCoordinate(q.getOrDefault("lat", ""), 90);
        if (lat == null) return owmError("wrong latitude");
        Double lon = parseCoordinate(q.getOrDefault("lon", ""), 180);
        if (lon == null) return owmError("wrong longitude");
        // Any units value but metric or imperial gives Kelvin in temp and m/s for wind.
        String units = q.getOrDefault("units", "standard");
        int count = 40;
        if (q.containsKey("cnt")) {
            try {
                // cnt is clamped, e.g. 100 → 40; text that is no number is refused with 400,
                // unlike weatherApi's days.
                count = (int) clamp(Integer.parseInt(q.get("cnt").trim()), 1, 40);
            } catch (NumberFormatException e) {
                return owmError("cnt is not a number");
            }
        }
        // Any valid point is snapped to the nearest city, so every accepted request gets an
        // answer.
        City c = nearest(lat, lon);
        long now = Instant.now().getEpochSecond();
        // The next step strictly after now: at 10:20 UTC it is 12:00, and at exactly 12:00 it is
        // 15:00; 40 steps span 120 hours.
        long first = (Math.floorDiv(now, 3 * HOUR) + 1) * 3 * HOUR; // next 3-hour step in UTC

        Json j = new Json().obj().put("cod", "200").put("message", 0).put("cnt", count).arr("list");
        for (int i = 0; i < count; i++) {
            long t = first + i * 3 * HOUR;
            Wx w = weather(c, t);
            // temp_min and temp_max span the samples 90 minutes before, at and after t, so
            // temp_min ≤ temp ≤ temp_max.
            double before = weather(c, t - 5400).tempC, after = weather(c, t + 5400).tempC; // the 3-hour window
            double lo = Math.min(w.tempC, Math.min(before, after)), hi = Math.max(w.tempC, Math.max(before, after));
            j.obj().put("dt", t);
            j.obj("main")
                    .put("temp", temp(w.tempC, units)).put("feels_like", temp(w.feelsC, units))
                    .put("temp_min", temp(lo, units)).put("temp_max", temp(hi, units))
                    .put("pressure", (long) w.pressureMb).put("sea_level", (long) w.pressureMb)
                    .put("grnd_level", (long) w.pressureMb).put("humidity", w.humidity).put("temp_kf", 0.0)
                    .end();
            j.arr("weather").obj()
                    .put("id", w.cond.owmId).put("main", w.cond.owmMain).put("description", w.cond.owmDescription)
                    .put("icon", w.cond.owmIcon + (w.day ? "d" : "n"))
                    .end().endArr();
            j.obj("clouds").put("all", w.cloud).end();
            // km/h divided by 1.609344 gives mph, by 3.6 gives m/s, e.g. 18 km/h is 5.0 m/s.
            double windFactor = units.equals("imperial") ? 1 / 1.609344 : 1 / 3.6; // mph or m/s
            j.obj("wind").put("speed", r2(w.windKph * windFactor)).put("deg", w.windDeg)
                    .put("gust", r2(w.gustKph * windFactor)).end();
            // Visibility in metres, capped at 10000; pop is the larger chance as a fraction, e.g.
            // 80 → 0.8.
            j.put("visibility", Math.round(Math.min(10, w.visKm) * 1000)).put("pop", r2(Math.max(w.chanceOfRain, w.chanceOfSnow) / 100.0));
            // The sampled hourly amount times 3 stands for the step's total; the key follows the
            // snow flag, and dry steps have neither.
            if (w.precipMm > 0) j.obj(w.snow ? "snow" : "rain").put("3h", r2(w.precipMm * 3)).end();
            j.obj("sys").put("pod", w.day ? "d" : "n").end();
            // dt_txt is in UTC, unlike weatherapi's times, which use the city's zone.
            j.put("dt_txt", Instant.ofEpochSecond(t).atZone(ZoneId.of("UTC")).format(DT_TXT)).end();
        }
        j.endArr();
        Sun sun = sun(c, Instant.ofEpochSecond(now).atZone(c.zone()).toLocalDate());
        // floorMod gives 0 to 8,999,999 even for a negative seed, so the id always has seven
        // digits and stays the same for a city.
        j.obj("city").put("id", 1_000_000 + Math.floorMod(c.seed(), 9_000_000)).put("name", c.name())
                .obj("coord").put("lat", c.lat()).put("lon", c.lon()).end()
                .put("country", c.countryCode()).put("population", c.population())
                .put("timezone", c.zone().getRules().getOffset(Instant.ofEpochSecond(now)).getTotalSeconds())
                .put("sunrise", sun.rise()).put("sunset", sun.set())
                .end();
        return new Resp(200, j.end().toString());
    }

    static Resp owmError(String message) {
        // cod is a string here, as in the success answer's "200".
        return new Resp(400, new Json().obj().put("cod", "400").put("message", message).end().toString());
    }

    static double temp(double celsius, String units) {
        // Example: 20 °C gives 20.0 metric, 68.0 imperial and 293.15 for any other units.
        return switch (units) {
            case "metric" -> r2(celsius);
            case "imperial" -> r2(f(celsius));
            default -> r2(celsius + 273.15); // "standard": Kelvin
        };
    }

    // ---------------------------------------------------------------- JSON writer

    /** Minimal JSON writer: commas are inserted unless the previous character opens a container or ends a key. */
    static final class Json {
        /**
         * Callers must pair each obj with end and each arr with endArr; nothing checks the
         * nesting, and toString returns whatever was written.
         */
        private final StringBuilder sb = new StringBuilder(8192);

        private void separate() {
            if (sb.length() == 0) return;
            char last = sb.charAt(sb.length() - 1);
            // obj(), put("a", 1), put("b", 2) writes {"a":1,"b":2}: no comma after { or a key's
            // colon, one before "b". After a closed } or ], the next value gets a comma, which
            // lets array elements be written with bare obj().
            if (last != '{' && last != '[' && last != ':') sb.append(',');
        }

        Json obj() { separate(); sb.append('{'); return this; }
        /**
         * The keyed variants separate through key(), so only bare obj() calls separate() itself.
         */
        Json obj(String key) { key(key); sb.append('{'); return this; }
        Json end() { sb.append('}'); return this; }
        Json arr(String key) { key(key); sb.append('['); return this; }
        Json endArr() { sb.append(']'); return this; }
        Json put(String key, String v) { key(key); string(v); return this; }
        /**
         * int arguments such as humidity widen to this overload, and Math.round results land here
         * too.
         */
        Json put(String key, long v) { key(key); sb.append(v); return this; }

        Json put(String key, double v) {
            // JSON has no NaN or infinity; the exception reaches handle and becomes a 500.
            if (!Double.isFinite(v)) throw new IllegalArgumentException(key + " is " + v);
            key(key);
            // -0.0 == 0 holds, so both zeros print as 0.0; other values keep Double.toString's
            // form, exponent notation included, which JSON accepts.
            sb.append(v == 0 ? "0.0" : Double.toString(v)); // no "-0.0"
            return this;
        }

        private void key(String key) {
            separate();
            string(key);
            sb.append(':');
        }

        /**
         * Quotes, backslashes and control characters are escaped; everything else, non-ASCII
         * included, is written as is and becomes UTF-8 in handle.
         */
        private void string(String s) {
            sb.append('"');
            for (char ch : s.toCharArray()) {
                switch (ch) {
                    case '"' -> sb.append("\\\"");
                    case '\\' -> sb.append("\\\\");
                    case '\n' -> sb.append("\\n");
                    case '\r' -> sb.append("\\r");
                    case '\t' -> sb.append("\\t");
                    default -> {
                        if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                        else sb.append(ch);
                    }
                }
            }
            sb.append('"');
        }

        @Override
        public String toString() {
            return sb.toString();
        }
    }
}
