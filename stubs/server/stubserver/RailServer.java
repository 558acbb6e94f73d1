/*
 * Stand-in for the app's own timetable server: the endpoints of ApiServiceInterface under /app/
 * (search, getdefaults, search_prop, getids, start, getschedule, getstops, dates, status, notify).
 * Every answer is computed from the timetable file stubs/server/timetable.tsv (system property
 * stubserver.data gives another path) and the request. JDK only; listens on localhost.
 * Run: java -cp <classes> stubserver.RailServer [port]   (default 8080; 0 = a free port)
 * Times in answers are minutes after midnight; a train's shed_date is the day its run leaves its
 * first station ("" when it does not run then). Values the app encodes with Prefs.toBase64 (getids r,
 * notify s) are Base64 of UTF-8 text.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Construction loads the whole timetable into stations, trains, messages and config, then starts
 * listening. Each request goes through handle, which parses the query and body, through answer,
 * which picks the endpoint method by path, and then through json, which turns the nested maps and
 * lists that method built into the reply. After loading, only config and reports change. The
 * unchecked casts are on the maps and lists that JsonReader returns.
 */
@SuppressWarnings("unchecked")
public final class RailServer {

    /**
     * One S line. The sub field puts stations that share it into a node. A non-empty part names a
     * query flag that must be "1" for the station to count as a member of its node. The name and
     * city fields hold "uk|en" pairs.
     */
    static final class Stn {
        String id, sub, part, name, railway, city;
        boolean station;
        double lat, lng;
        int rating;
    }

    /**
     * One T line. The days field lists ISO weekday digits (1 = Monday). The from and to fields are
     * optional ISO date bounds. The cancelled field is "*" or dates joined by ";". The arrays st,
     * arr, dep and km run in parallel, with one entry per stop.
     */
    static final class Trn {
        String id, number, clas, railway, firm, owner, days, from, to, cancelled;
        int type, rating;
        String[] changes;
        Stn[] st;
        /**
         * The times only ever grow. Departing at 23:50 (1430) and arriving next at 00:20 gives an
         * arrival of 1460.
         */
        int[] arr, dep, km; // minutes after midnight of the train's first day (-1 = none), km from origin
    }

    /**
     * A LinkedHashMap keeps file order, and the stable List.sort calls below keep that order among
     * ties in rating or name.
     */
    final Map<String, Stn> stations = new LinkedHashMap<>();
    final List<Trn> trains = new ArrayList<>();
    /**
     * Whole M lines: [1] is "*" or comma-separated station ids, [2] is the owner, [3] the title
     * and [4] the text, with the last two as "uk|en".
     */
    final List<String[]> messages = new ArrayList<>();
    /** The ad config that status answers with (the C lines); tests may change it. */
    public final Map<String, String> config = new LinkedHashMap<>();
    /** What notify and status were sent (notify's s decoded), oldest first. */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
    /**
     * The today date, shed_date, the epoch times and the scrollto cut-off all depend on the JVM's
     * default zone.
     */
    final ZoneId zone = ZoneId.systemDefault();
    final HttpServer http;

    /**
     * The data is loaded before start, so the first request already sees the full timetable. The
     * server binds to the loopback address only, and a backlog of 0 leaves the queue length to the
     * system.
     */
    RailServer(Path data, int port) throws IOException {
        load(data);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/app/", this::handle);
        http.start();
    }

    public static RailServer start(int port) throws IOException {
        return new RailServer(Paths.get(System.getProperty("stubserver.data", "stubs/server/timetable.tsv")), port);
    }

    /**
     * This is the port actually bound, so it differs from the constructor argument when that
     * argument was 0.
     */
    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port() + "/app/";
    }

    /**
     * A delay of 0 stops the server without waiting for exchanges still in progress.
     */
    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("stub server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    // ---- data ----

    void load(Path file) throws IOException {
        // The split uses limit -1 so that empty trailing columns survive, such as an empty changes
        // column or a missing cancel date. Lines whose first column is not S, T, M or C, blank
        // lines included, are skipped.
        for (String line : Files.readAllLines(file, UTF_8)) {
            String[] c = line.split("\t", -1);
            if (c[0].equals("S")) {
                Stn s = new Stn();
                s.id = c[1]; s.sub = c[2]; s.part = c[3]; s.station = c[4].equals("1"); s.name = c[5];
                s.railway = c[6]; s.city = c[7]; s.lat = Double.parseDouble(c[8]); s.lng = Double.parseDouble(c[9]);
                s.rating = Integer.parseInt(c[10]);
                stations.put(s.id, s);
            } else if (c[0].equals("T")) {
                // Stops are looked up in stations while the line is read, so every S line a train
                // names must come earlier in the file.
                Trn t = new Trn();
                t.id = c[1]; t.number = c[2]; t.clas = c[3]; t.type = Integer.parseInt(c[4]); t.railway = c[5];
                t.firm = c[6]; t.owner = c[7]; t.days = c[8]; t.from = c[9]; t.to = c[10]; t.rating = Integer.parseInt(c[11]);
                // An empty column becomes an empty array rather than [""].
                t.changes = c[12].isEmpty() ? new String[0] : c[12].split(";");
                // Column 14 is optional, and a missing one means no cancellations.
                t.cancelled = c.length > 14 ? c[14] : "";
                // Each stop is written as "id arr dep km", with each time as HH:MM or "-".
                String[] s = c[13].split(";");
                t.st = new Stn[s.length]; t.arr = new int[s.length]; t.dep = new int[s.length]; t.km = new int[s.length];
                // This holds the last real time seen, across both arrivals and departures in stop
                // order, and drives the rollover past midnight.
                int prev = 0;
                for (int i = 0; i < s.length; i++) {
                    String[] f = s[i].trim().split(" ");
                    t.st[i] = stations.get(f[0]);
                    t.km[i] = Integer.parseInt(f[3]);
                    for (int k = 1; k < 3; k++) {
                        // "07:05" gives 7*60+5 = 425. The while loop below adds whole days until
                        // the time is not before prev, so a run that crosses midnight twice gains
                        // 2880 minutes. A "-" stays at -1 and leaves prev alone.
                        int v = f[k].equals("-") ? -1 : Integer.parseInt(f[k].substring(0, 2)) * 60 + Integer.parseInt(f[k].substring(3));
                        while (v >= 0 && v < prev) v += 1440;
                        if (v >= 0) prev = v;
                        (k == 1 ? t.arr : t.dep)[i] = v;
                    }
                }
                trains.add(t);
            } else if (c[0].equals("M")) {
                messages.add(c);
            } else if (c[0].equals("C")) {
                // A later C line with the same key overwrites the earlier one.
                config.put(c[1], c[2]);
            }
        }
    }

    // ---- HTTP ----

    void handle(HttpExchange ex) throws IOException {
        // Every reply is JSON, including the 404 and 500 errors.
        int code = 200;
        Object out;
        try {
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            // A key with no "=" maps to "". When a key repeats, the last value wins.
            if (raw != null) for (String kv : raw.split("&")) {
                int e = kv.indexOf('=');
                q.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
            }
            // The context guarantees that the path starts with "/app/", so substring(5) leaves the
            // endpoint name. The body is read on every request, but only getstops uses it.
            out = answer(ex.getRequestURI().getPath().substring(5), q, new String(ex.getRequestBody().readAllBytes(), UTF_8));
            if (out == null) {
                code = 404;
                out = map("error", "no such endpoint");
            }
        } catch (RuntimeException e) {
            code = 500;
            out = map("error", String.valueOf(e));
        }
        // The exact byte length is known before the headers are sent, so the reply goes out with a
        // fixed Content-Length.
        byte[] b = json(out).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        // Closing the response body ends the exchange.
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    Object answer(String path, Map<String, String> q, String body) {
        // Index 0 picks the uk half of each "uk|en" text. Any other lang, or none, picks English.
        int l = "uk".equals(q.get("lang")) ? 0 : 1;
        switch (path) {
            case "search":
                // When a lat parameter is present, search switches to the nearest-station mode.
                return q.containsKey("lat") ? nearby(q, l) : find(q, l, false);
            case "search_prop":
                return find(q, l, true);
            // This takes the six best-rated entries that have the station flag, which leaves out
            // stops, and then re-sorts them by name if sort=1.
            case "getdefaults": {
                List<Stn> r = new ArrayList<>();
                for (Stn s : stations.values()) if (s.station) r.add(s);
                r.sort((a, b) -> b.rating - a.rating);
                r = r.subList(0, Math.min(6, r.size()));
                if ("1".equals(q.get("sort"))) r.sort(Comparator.comparing(s -> inLang(s.name, l)));
                return map("stations", stnList(r, l));
            }
            case "getids":
                return ids(q, l);
            case "start":
                // Collections.max throws on an empty timetable, which gives a 500.
                return stn(Collections.max(stations.values(), Comparator.comparingInt(s -> s.rating)), l, null);
            case "getschedule":
                return schedule(q, l);
            case "getstops":
                return stops(q, body, l);
            // The chosen stop is the last one matching sid, or the first stop when none matches. A
            // day d is listed when the run that reaches the stop on d started time/1440 days
            // earlier. For example, a departure at 1500 (01:00 on the second day) checks the run
            // of d-1.
            case "dates": {
                List<Object> r = new ArrayList<>();
                Trn t = train(q.get("id"));
                if (t != null) {
                    int k = 0;
                    for (int i = 0; i < t.st.length; i++) if (t.st[i].id.equals(q.get("sid"))) k = i;
                    int time = t.dep[k] >= 0 ? t.dep[k] : t.arr[k];
                    LocalDate d = day(q);
                    for (int n = 0; n < 60; n++, d = d.plusDays(1)) if (runs(t, d.minusDays(time / 1440))) r.add(d.toString());
                }
                return r;
            }
            // Values "true" and "false" become booleans, integer strings become ints, and
            // everything else stays a string. A key such as "ads.banner" is split at its first dot
            // only, giving {"ads":{"banner":…}}.
            case "status": {
                report("status", q);
                Map<String, Object> m = new LinkedHashMap<>();
                for (Map.Entry<String, String> e : config.entrySet()) {
                    String k = e.getKey(), v = e.getValue();
                    Object val = v.equals("true") || v.equals("false") ? (Object) Boolean.valueOf(v) : v.matches("-?\\d+") ? (Object) Integer.valueOf(v) : v;
                    int dot = k.indexOf('.');
                    if (dot < 0) m.put(k, val);
                    else ((Map<String, Object>) m.computeIfAbsent(k.substring(0, dot), x -> new LinkedHashMap<>())).put(k.substring(dot + 1), val);
                }
                return m;
            }
            // The decoded s replaces the Base64 one in the report. A known train gets {}, an
            // unknown one an error object, and both come back with status 200.
            case "notify": {
                Map<String, String> r = new LinkedHashMap<>(q);
                r.put("s", decode(q.get("s")));
                report("notify", r);
                return train(q.get("id")) == null ? map("error", "unknown train") : map();
            }
            default:
                return null;
        }
    }

    /**
     * The query is copied before endpoint is added, so the caller's map is left unchanged. reports
     * is a synchronized list, so a test thread can read it while requests append to it.
     */
    void report(String what, Map<String, String> q) {
        Map<String, String> r = new LinkedHashMap<>(q);
        r.put("endpoint", what);
        reports.add(r);
        System.out.println(what + " " + r);
    }

    // ---- stations ----

    Object find(Map<String, String> q, int l, boolean byLetter) {
        String s = q.getOrDefault("s", "").trim().toLowerCase(Locale.ROOT);
        List<Stn> r = new ArrayList<>();
        for (Stn x : stations.values()) {
            // Stations are listed only when sea_stn=1, and stops only when sea_stp=1.
            if (!"1".equals(q.get(x.station ? "sea_stn" : "sea_stp"))) continue;
            for (String n : x.name.toLowerCase(Locale.ROOT).split("\\|"))
                if (byLetter ? n.startsWith(s) : n.contains(s)) {
                    r.add(x);
                    break;
                }
        }
        r.sort(byLetter || "1".equals(q.get("sort")) ? Comparator.comparing(x -> inLang(x.name, l)) : (a, b) -> b.rating - a.rating);
        return map("stations", stnList(r, l));
    }

    Object nearby(Map<String, String> q, int l) {
        // The comma replacement accepts coordinates written with a decimal comma.
        double lat = Double.parseDouble(q.get("lat").replace(',', '.')), lng = Double.parseDouble(q.get("lng").replace(',', '.'));
        Map<Stn, Double> d = new HashMap<>();
        for (Stn s : stations.values()) {
            // This is the haversine term. The distance is 2·R·asin(√a) with R = 6371 km, so the
            // values in d are in kilometres.
            double a = Math.pow(Math.sin(Math.toRadians(s.lat - lat) / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(s.lat))
                    * Math.pow(Math.sin(Math.toRadians(s.lng - lng) / 2), 2);
            d.put(s, 12742 * Math.asin(Math.sqrt(a)));
        }
        List<Stn> r = new ArrayList<>(stations.values());
        r.sort(Comparator.comparing(d::get));
        List<Object> out = new ArrayList<>();
        // The five nearest entries, stations and stops alike, are tagged with their distance to
        // one decimal, for example "3.2 km". Locale.ROOT keeps a dot as the decimal separator.
        for (Stn s : r.subList(0, 5)) out.add(stn(s, l, String.format(Locale.ROOT, "%.1f %s", d.get(s), l == 0 ? "км" : "km")));
        return map("stations", out);
    }

    Object ids(Map<String, String> q, int l) {
        // r holds a Base64 JSON object whose keys are ids or "A-B" pairs. When r is absent, decode
        // gives "", and that is read as {}.
        String json = decode(q.get("r"));
        Map<String, Object> r = (Map<String, Object>) new JsonReader(json.isEmpty() ? "{}" : json).value();
        if ("3".equals(q.get("sort"))) {
            List<Object> c = new ArrayList<>();
            // Each key is split at its first dash, and each end is resolved by node. Keys where
            // both ends resolve become connections, named with their end-station names (in the
            // request's language) joined by " – ".
            for (String k : r.keySet()) {
                int dash = k.indexOf('-');
                Stn a = dash < 0 ? null : node(k.substring(0, dash)), b = dash < 0 ? null : node(k.substring(dash + 1));
                if (a != null && b != null)
                    c.add(map("a", stn(a, l, null), "b", stn(b, l, null), "id", k, "name", inLang(a.name, l) + " – " + inLang(b.name, l)));
            }
            return map("connections", c);
        }
        List<Stn> s = new ArrayList<>();
        // Unknown ids are dropped, and repeated ids stay repeated.
        for (String id : q.getOrDefault("ids", "").split(",")) if (stations.containsKey(id)) s.add(stations.get(id));
        // Without sort=1, stations are ordered by r's number for their id, highest first, and
        // entries without a number count as 0. With r {"s1":5,"s2":9}, s2 comes before s1.
        s.sort("1".equals(q.get("sort")) ? Comparator.comparing(x -> inLang(x.name, l))
                : Comparator.comparingDouble(x -> r.get(x.id) instanceof Number ? -((Number) r.get(x.id)).doubleValue() : 0));
        return map("stations", stnList(s, l));
    }

    /** The station a code names: the one with that id, or the first of the node with that sub. */
    Stn node(String code) {
        // An exact id takes precedence over a sub, and among stations with that sub the first in
        // file order wins.
        if (stations.containsKey(code)) return stations.get(code);
        for (Stn s : stations.values()) if (s.sub.equals(code)) return s;
        return null;
    }

    /** Ids a code stands for: a node's members that their part flag lets through, or the station itself. */
    Set<String> members(String code, Map<String, String> q) {
        // Once any station has this sub, the code is a node, and ids are no longer matched against
        // it. An unknown code gives an empty set, so schedule finds no trains for it.
        Set<String> r = new HashSet<>();
        boolean isNode = false;
        for (Stn s : stations.values()) isNode |= s.sub.equals(code);
        for (Stn s : stations.values())
            if (isNode ? s.sub.equals(code) && (s.part.isEmpty() || "1".equals(q.get(s.part))) : s.id.equals(code)) r.add(s.id);
        return r;
    }

    /**
     * The tag entry is added only when tag is non-null, which only nearby does, to carry the
     * distance.
     */
    Map<String, Object> stn(Stn s, int l, String tag) {
        Map<String, Object> m = map("id", s.id, "sub", s.sub, "name", inLang(s.name, l), "country", "ua", "city", inLang(s.city, l),
                "railway", s.railway, "lat", s.lat, "lng", s.lng, "rating", s.rating, "station", s.station);
        if (tag != null) m.put("tag", tag);
        return m;
    }

    List<Object> stnList(List<Stn> s, int l) {
        List<Object> r = new ArrayList<>();
        for (Stn x : s) r.add(stn(x, l, null));
        return r;
    }

    // ---- trains ----

    Trn train(String id) {
        // This is a linear search that returns the first train with the id. A null id matches
        // nothing.
        for (Trn t : trains) if (t.id.equals(id)) return t;
        return null;
    }

    /**
     * today is an ISO yyyy-MM-dd date. When it is missing or empty, the current date in zone is
     * used.
     */
    LocalDate day(Map<String, String> q) {
        String d = q.get("today");
        return d == null || d.isEmpty() ? LocalDate.now(zone) : LocalDate.parse(d);
    }

    /**
     * time is epoch milliseconds, and it is used only when it is all digits. Otherwise the real
     * clock is used.
     */
    static long now(Map<String, String> q) {
        String t = q.get("time");
        return t == null || !t.matches("\\d+") ? System.currentTimeMillis() : Long.parseLong(t);
    }

    /** Whether the train leaves its first station on that day. */
    static boolean runs(Trn t, LocalDate start) {
        // '0' + weekday gives the weekday's digit, so Monday checks for '1'. ISO dates compare as
        // strings in date order, and an empty bound leaves that side open.
        String d = start.toString();
        return t.days.indexOf('0' + start.getDayOfWeek().getValue()) >= 0
                && (t.from.isEmpty() || d.compareTo(t.from) >= 0) && (t.to.isEmpty() || d.compareTo(t.to) <= 0);
    }

    /** Whether the run that leaves its first station on start is cancelled: "*" cancels every run. */
    static boolean cancelled(Trn t, LocalDate start) {
        // An empty column splits to [""], which never equals a date.
        return t.cancelled.equals("*") || Arrays.asList(t.cancelled.split(";")).contains(start.toString());
    }

    /**
     * minutes may exceed a day. A value of 1500 lands at 01:00 on the day after start.
     */
    long epoch(LocalDate start, int minutes) {
        return start.atStartOfDay(zone).plusMinutes(minutes).toInstant().toEpochMilli();
    }

    /**
     * A class written as x-y is switched on by the flag x_y=1.
     */
    static boolean classOn(Trn t, Map<String, String> q) {
        return "1".equals(q.get(t.clas.replace('-', '_')));
    }

    static boolean longDistance(Trn t) {
        return t.clas.startsWith("pass") || t.clas.equals("exp");
    }

    static String daysText(String days, int l) {
        if (days.equals("1234567")) return l == 0 ? "щодня" : "daily";
        if (days.equals("12345")) return l == 0 ? "по буднях" : "on weekdays";
        if (days.equals("67")) return l == 0 ? "по вихідних" : "at weekends";
        // Each day digit indexes the names from '1'. Days "135" give "Mon, Wed, Fri".
        String[] n = (l == 0 ? "пн,вт,ср,чт,пт,сб,нд" : "Mon,Tue,Wed,Thu,Fri,Sat,Sun").split(",");
        StringJoiner j = new StringJoiner(", ");
        for (char c : days.toCharArray()) j.add(n[c - '1']);
        return j.toString();
    }

    /** The train from stop f to stop to, for the run that leaves its first station on start. */
    Map<String, Object> trn(Trn t, int f, int to, LocalDate start, boolean arriving, int l, long now) {
        // The inns, outs, inne and oute fields are wrapped to clock minutes, while total uses the
        // unwrapped times. remains is set only for a running departure between 1 and 1439 minutes
        // away. The 400 cancel code is set independently of runs.
        boolean runs = runs(t, start);
        int out = t.dep[f], in = t.arr[to], last = t.st.length - 1;
        long left = (epoch(start, out) - now) / 60000;
        List<Object> changes = new ArrayList<>();
        for (String c : t.changes) changes.add(inLang(c, l));
        Map<String, Object> m = map("id", t.id, "number", t.number, "names", inLang(t.st[f].name, l), "namee", inLang(t.st[to].name, l),
                "name_origs", inLang(t.st[0].name, l), "name_orige", inLang(t.st[last].name, l), "railway", t.railway, "clas", t.clas,
                "type", t.type, "rating", t.rating, "firm", inLang(t.firm, l), "owner", t.owner, "direction", "", "arriving", arriving,
                "inns", mod(t.arr[f]), "outs", mod(out), "inne", mod(in), "oute", mod(t.dep[to]), "from", f, "to", to,
                "train_type", 0, "wait", -1, "changes", changes,
                "shed_date", runs ? start.toString() : "", "total", in - out,
                "state_result", map("code", cancelled(t, start) ? 400 : 0, "active", runs, "position", f, "cont", false, "status", ""),
                "stops_count", to - f - 1, "remains", runs && !arriving && left > 0 && left < 1440 ? (int) left : 0,
                "station", t.st[f].id, "sid", t.st[f].id, "igndate", false, "actual", runs);
        // Trains whose owner is "uzz" report their days and date range as mess, date_from and
        // date_to. Other trains put them into the ddo and ddw texts.
        if (t.owner.equals("uzz")) {
            m.put("mess", daysText(t.days, l));
            m.put("date_from", t.from);
            m.put("date_to", t.to);
        } else {
            m.put("ddo", daysText(t.days, l));
            m.put("ddw", t.from.isEmpty() ? "" : (l == 0 ? "з " : "from ") + t.from + (l == 0 ? " по " : " to ") + t.to);
        }
        return m;
    }

    /**
     * -1 stays -1, and 1460 becomes 20.
     */
    static int mod(int minutes) {
        return minutes < 0 ? -1 : minutes % 1440;
    }

    /** {i, j}: the last stop in a before the first stop in b that follows one in a; null if none. */
    static int[] leg(Trn t, Set<String> a, Set<String> b, int from) {
        // A stop that is in both a and b counts as an a stop. For stops [A1, X, A2, B] with a =
        // {A1, A2}, i goes to 0 and then to 2, and B returns {2, 3}.
        int i = -1;
        for (int k = from; k < t.st.length; k++) {
            if (a.contains(t.st[k].id)) i = k;
            else if (i >= 0 && b.contains(t.st[k].id)) return new int[]{i, k};
        }
        return null;
    }

    /**
     * Without id_to, this gives the board for id_from. With id_to, it gives direct journeys from a
     * to b. With na=1, runs that do not run on the date are included as well.
     */
    Object schedule(Map<String, String> q, int l) {
        LocalDate date = day(q);
        long now = now(q);
        boolean na = "1".equals(q.get("na"));
        String idTo = q.get("id_to");
        Set<String> a = members(q.getOrDefault("id_from", ""), q), b = idTo == null ? Set.of() : members(idTo, q);
        List<Object[]> rows = new ArrayList<>(); // {departure or board time, arrival, train, is a transfer}
        for (Trn t : trains) {
            if (!classOn(t, q)) continue;
            int last = t.st.length - 1, f, to, time;
            boolean arriving = false;
            if (idTo == null) {
                f = -1;
                // Counting down leaves f at the first stop in a. When that stop is the train's
                // last, the train ends there and is shown only with ta=1, as an arrival covering
                // the whole run and keyed by its arrival time.
                for (int k = last; k >= 0; k--) if (a.contains(t.st[k].id)) f = k;
                if (f < 0 || f == last && !"1".equals(q.get("ta"))) continue;
                arriving = f == last;
                to = arriving ? f : last;
                if (arriving) f = 0;
                time = arriving ? t.arr[to] : t.dep[f];
            } else {
                int[] ij = leg(t, a, b, 0);
                if (ij == null) continue;
                f = ij[0];
                to = ij[1];
                time = t.dep[f];
            }
            // A stop reached at 1500 (01:00 on the run's second day) is taken from the run that
            // started the day before. rel is that time's minute of the day.
            LocalDate start = date.minusDays(time / 1440);
            if (!na && !runs(t, start)) continue;
            int rel = time % 1440;
            // The arrival is kept on the same scale as rel, so rel 1380 with 90 minutes of travel
            // gives 1470. Both values are used by the only_best filter and the sort.
            rows.add(new Object[]{rel, rel + t.arr[to] - t.dep[f], trn(t, f, to, start, arriving, l, now), false});
        }
        if (idTo != null && "1".equals(q.get("transf"))) transfers(q, a, b, date, l, now, rows);
        // Only transfer rows are removed, and only when some other row departs no earlier and
        // arrives no later, being strictly better in at least one of the two. A transfer from 600
        // to 800 falls to a direct train from 610 to 790, but not to another row from 600 to 800.
        if ("1".equals(q.get("only_best")))
            rows.removeIf(r -> (Boolean) r[3] && rows.stream().anyMatch(o -> o != r && (int) o[0] >= (int) r[0] && (int) o[1] <= (int) r[1]
                    && ((int) o[0] > (int) r[0] || (int) o[1] < (int) r[1])));
        rows.sort(Comparator.comparingInt((Object[] r) -> (int) r[0]).thenComparingInt(r -> (int) r[1]));
        ZonedDateTime n = Instant.ofEpochMilli(now).atZone(zone);
        int scroll = -1;
        List<Object> list = new ArrayList<>();
        for (Object[] r : rows) {
            // scrollto is the index of the first row leaving at or after now's minute of the day.
            // It is set only when the date is now's date in zone, and stays -1 otherwise.
            if (scroll < 0 && date.equals(n.toLocalDate()) && (int) r[0] >= n.getHour() * 60 + n.getMinute()) scroll = list.size();
            list.add(r[2]);
        }
        List<Object> msgs = new ArrayList<>();
        // A message with "*" always shows. Any other message shows when one of its ids is in a or
        // in b.
        for (String[] m : messages)
            if (m[1].equals("*") || !Collections.disjoint(Arrays.asList(m[1].split(",")), a) || !Collections.disjoint(Arrays.asList(m[1].split(",")), b))
                msgs.add(map("title", inLang(m[3], l), "text", inLang(m[4], l), "owner", m[2]));
        // result_date always uses the real clock, even when the request gives a time.
        return map("messages", msgs, "messages_count", msgs.size(), "result_date", System.currentTimeMillis(), "scrollto", scroll, "trains", list);
    }

    /**
     * Journeys with one change at a station or inside a node: sea_transf_time picks the longest wait (0 a day, 1 an
     * hour, 2 three hours), sea_transf_type the trains (0 all, 1 suburban and regional, 2 long-distance).
     */
    void transfers(Map<String, String> q, Set<String> a, Set<String> b, LocalDate date, int l, long now, List<Object[]> rows) {
        // The value is clamped to 0..2, so 5 acts as 2 and allows 180 minutes. A non-numeric value
        // throws and gives a 500.
        int maxWait = new int[]{1440, 60, 180}[Math.min(2, Math.max(0, Integer.parseInt(q.getOrDefault("sea_transf_time", "0"))))];
        String type = q.getOrDefault("sea_transf_type", "0");
        for (Trn t1 : trains) {
            // Reading with Java precedence, type "0" keeps every train, "2" keeps only
            // long-distance ones, and any other value keeps only the rest. Trains that already run
            // from a to b are skipped, since they appear as direct rows.
            if (!classOn(t1, q) || type.equals("2") != longDistance(t1) && !type.equals("0") || leg(t1, a, b, 0) != null) continue;
            int f = -1;
            for (int k = t1.st.length - 1; k >= 0; k--) if (a.contains(t1.st[k].id)) f = k;
            if (f < 0) continue;
            LocalDate start1 = date.minusDays(t1.dep[f] / 1440);
            if (!runs(t1, start1)) continue;
            int dep1 = t1.dep[f] % 1440;
            for (int k = f + 1; k < t1.st.length; k++) {
                Stn x = t1.st[k];
                // Stops that are back in a do not serve as change points.
                if (a.contains(x.id)) continue;
                // arrX is counted on the scale of dep1, the minute of the day on date.
                int arrX = dep1 + t1.arr[k] - t1.dep[f];
                for (Trn t2 : trains) {
                    if (t2 == t1 || !classOn(t2, q) || type.equals("2") != longDistance(t2) && !type.equals("0") || leg(t2, a, b, 0) != null) continue;
                    for (int m = 0; m < t2.st.length - 1; m++) {
                        Stn y = t2.st[m];
                        int[] mj = leg(t2, Set.of(y.id), b, m);
                        // y must be the stop that leg starts from, and it must be x itself or
                        // share x's non-empty sub.
                        if (mj == null || mj[0] != m || !(y == x || !x.sub.isEmpty() && x.sub.equals(y.sub))) continue;
                        for (int d = 0; d < 3; d++) {
                            // With dep1 1380 and 60 minutes of travel, arrX is 1440. A t2 leaving
                            // at 00:20 gives a wait of -1420 for d=0 and 20 for d=1. The first day
                            // whose wait lies between 10 and maxWait, on a day t2 runs, is taken.
                            int depX = d * 1440 + t2.dep[m] % 1440, wait = depX - arrX;
                            LocalDate start2 = date.plusDays(d).minusDays(t2.dep[m] / 1440);
                            if (wait < 10 || wait > maxWait || !runs(t2, start2)) continue;
                            Map<String, Object> first = trn(t1, f, k, start1, false, l, now);
                            first.put("wait", wait);
                            first.put("next_train", trn(t2, m, mj[1], start2, false, l, now));
                            // The row's arrival counts on from date, and the first train's map
                            // carries the wait and the second train as next_train.
                            rows.add(new Object[]{dep1, depX + t2.arr[mj[1]] - t2.dep[m], first, true});
                            break;
                        }
                    }
                }
            }
        }
    }

    Object stops(Map<String, String> q, String body, int l) {
        // trn may be an object or a JSON string of one, in which case it is parsed a second time.
        Object o = ((Map<String, Object>) new JsonReader(body).value()).get("trn");
        Map<String, Object> tm = (Map<String, Object>) (o instanceof String ? new JsonReader((String) o).value() : o);
        Trn t = train(String.valueOf(tm.get("id")));
        if (t == null) return map("error", "unknown train");
        int last = t.st.length - 1;
        // from and to in the query take precedence over those in trn. With 10 stops, to=99 becomes
        // 9, and a from not before to becomes 0.
        int f = q.containsKey("from") ? Integer.parseInt(q.get("from")) : tm.get("from") instanceof Number ? ((Number) tm.get("from")).intValue() : 0;
        int to = q.containsKey("to") ? Integer.parseInt(q.get("to")) : tm.get("to") instanceof Number ? ((Number) tm.get("to")).intValue() : last;
        if (to < 0 || to > last) to = last;
        if (f < 0 || f >= to) f = 0;
        Object shed = tm.get("shed_date");
        // A non-empty shed_date fixes the run. Otherwise the run is today's, shifted back by the
        // boarding stop's day offset.
        LocalDate start = shed instanceof String && !((String) shed).isEmpty() ? LocalDate.parse((String) shed) : day(q).minusDays(t.dep[f] / 1440);
        long now = now(q);
        List<Object> s = new ArrayList<>();
        for (int k = 0; k <= last; k++) {
            boolean active = k >= f && k <= to;
            int at = t.arr[k] >= 0 ? t.arr[k] : t.dep[k];
            // stop is the dwell in minutes, and total is the minutes since the origin's departure.
            // The price goes only on active stops after boarding: max(8, round(km × 0.9 for
            // long-distance or 0.5 otherwise)). For 30 km that is 15, and for 10 km it is 8. The
            // type is 1 at boarding, 2 at alighting and 0 at other stops.
            s.add(map("id", t.st[k].id, "id_pub", t.st[k].id, "inn", mod(t.arr[k]), "out", mod(t.dep[k]),
                    "stop", t.arr[k] >= 0 && t.dep[k] >= 0 ? t.dep[k] - t.arr[k] : 0, "total", at - t.dep[0], "dist", String.valueOf(t.km[k]),
                    "price", active && k > f ? Math.max(8, Math.round((t.km[k] - t.km[f]) * (longDistance(t) ? 0.9 : 0.5))) + (l == 0 ? " грн" : " UAH") : "",
                    "active", active, "passed", epoch(start, at) < now, "stn", stn(t.st[k], l, null),
                    "type", k == f ? 1 : k == to ? 2 : 0, "position", k));
        }
        // The trn's arriving flag is kept only when the query gives no from.
        boolean arriving = !q.containsKey("from") && Boolean.TRUE.equals(tm.get("arriving"));
        return map("stops", s, "trn", trn(t, f, to, start, arriving, l, now), "scrollto", f, "result_date", System.currentTimeMillis());
    }

    // ---- text and JSON ----

    /** The uk (0) or en (1) half of "uk|en". */
    static String inLang(String s, int l) {
        String[] v = s.split("\\|");
        // A text without "|" is returned whole for either language.
        return v[Math.min(l, v.length - 1)];
    }

    static String decode(String s) {
        // A "+" in a raw query is decoded to a space by URLDecoder, so spaces are turned back into
        // "+" before the Base64 decode.
        return s == null || s.isEmpty() ? "" : new String(Base64.getDecoder().decode(s.replace(' ', '+')), UTF_8);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Arguments alternate key and value, and an odd count throws.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    static void write(StringBuilder b, Object o) {
        // null, numbers and booleans are written with toString, so a Double is written as 2.0.
        // Keys also go through write, so they come out quoted.
        if (o == null || o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else if (o instanceof Map) {
            char sep = '{';
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(sep);
                write(b, e.getKey());
                b.append(':');
                write(b, e.getValue());
                sep = ',';
            }
            b.append(sep == '{' ? "{}" : "}");
        } else if (o instanceof List) {
            char sep = '[';
            for (Object e : (List<?>) o) {
                b.append(sep);
                write(b, e);
                sep = ',';
            }
            b.append(sep == '[' ? "[]" : "]");
        } else {
            b.append('"');
            // Only quotes, backslashes and control characters are escaped. Other characters stay
            // raw and become UTF-8 in handle.
            for (char c : o.toString().toCharArray())
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            b.append('"');
        }
    }

    /** Reads the JSON the app sends: objects, arrays, strings, numbers (as Double), booleans and null. */
    static final class JsonReader {
        final String s;
        int p;

        JsonReader(String s) {
            this.s = s;
        }

        char skipSpace() {
            while (Character.isWhitespace(s.charAt(p))) p++;
            return s.charAt(p);
        }

        Object value() {
            char c = skipSpace();
            if (c == '{' || c == '[') {
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> a = new ArrayList<>();
                p++;
                // After a key, p++ skips the colon without checking it. The ++p > 0 is always true
                // and only steps over the comma. The p++ after the loop skips the closing bracket.
                if (skipSpace() != (c == '{' ? '}' : ']')) {
                    do {
                        if (c == '{') {
                            String k = (String) value();
                            skipSpace();
                            p++;
                            m.put(k, value());
                        } else a.add(value());
                    } while (skipSpace() == ',' && ++p > 0);
                }
                p++;
                return c == '{' ? m : a;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (p++; (c = s.charAt(p++)) != '"'; b.append(c))
                    if (c == '\\') {
                        c = s.charAt(p++);
                        if (c == 'u') {
                            c = (char) Integer.parseInt(s.substring(p, p + 4), 16);
                            p += 4;
                        } else c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                    }
                return b.toString();
            }
            // A bare token runs up to a delimiter. Anything other than null, true or false is
            // parsed as a Double, so 3 comes back as 3.0.
            int q = p;
            while (p < s.length() && ",}] \n\r\t".indexOf(s.charAt(p)) < 0) p++;
            String w = s.substring(q, p);
            return w.equals("null") ? null : w.equals("true") || w.equals("false") ? (Object) Boolean.valueOf(w) : Double.valueOf(w);
        }
    }
}
