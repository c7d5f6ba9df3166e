/*
 * Stand-in for the presentation server, which cannot be had here. A small working server on the
 * JDK alone: `java stubs/server/PresentationServer.java PORT [DATA_FILE]` serves the three form-POST
 * endpoints the app calls, on 127.0.0.1:PORT, from the academies, sessions and registrations of
 * DATA_FILE (stubs/server/presentation-data.txt by default), and keeps check-ins while it runs.
 * The app reaches it as its HTTP proxy (http.proxyHost, http.proxyPort), so requests may carry
 * absolute URLs; only their paths count.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PresentationServer {

    record Academy(String mcode, boolean service, String company, String dbName, List<String[]> logins) {}

    record Session(String mcode, String classid, String classname, String title, String subtitle, LocalDate date) {}

    record Registration(String mcode, String sid, String name, String phone, String classid, LocalDate regdate) {}

    final Map<String, Academy> academies = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final List<Registration> registrations = new ArrayList<>();
    /** mcode^classid^sid of every check-in since the start. */
    final Set<String> checkedIn = new HashSet<>();

    /**
     * Reads DATA_FILE: one record a line, fields split by '|', dates given as day offsets from
     * today, '#' lines and blank lines skipped.
     */
    PresentationServer(Path data) throws IOException {
        LocalDate today = LocalDate.now();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "academy" -> {
                    List<String[]> logins = new ArrayList<>();
                    for (String login : f[5].split(",")) {
                        logins.add(login.split(":", -1));
                    }
                    academies.put(f[1], new Academy(f[1], f[2].equals("on"), f[3], f[4], logins));
                }
                case "session" -> sessions.put(f[1] + "^" + f[2],
                        new Session(f[1], f[2], f[3], f[4], f[5], today.plusDays(Long.parseLong(f[6]))));
                case "registration" -> registrations.add(
                        new Registration(f[1], f[2], f[3], f[4], f[5], today.plusDays(Long.parseLong(f[6]))));
                default -> throw new IOException("unknown record: " + line);
            }
        }
    }

    /** barcode_login.asp: 100 unknown code, 101 no service, 102 bad login, 200 signed in. */
    synchronized Map<String, Object> login(Map<String, String> form, String address) {
        Map<String, Object> answer = new LinkedHashMap<>();
        Academy academy = academies.get(form.get("mcode"));
        if (academy == null) {
            answer.put("result", "100");
        } else if (!academy.service()) {
            answer.put("result", "101");
        } else {
            answer.put("result", "102");
            for (int i = 0; i < academy.logins().size(); i++) {
                String[] login = academy.logins().get(i);
                if (login[0].equals(form.get("id")) && login[1].equals(form.get("pass"))) {
                    answer.put("result", "200");
                    answer.put("acanum", academy.mcode());
                    answer.put("company", academy.company());
                    answer.put("db_name", academy.dbName());
                    answer.put("ipAddress", address);
                    answer.put("ret_num", String.valueOf(i + 1));
                    answer.put("Username", login[2]);
                }
            }
        }
        return answer;
    }

    /** request_presentation_list.asp: the academy's registrations, or those of phone hp; 0 when hp has none. */
    synchronized Map<String, Object> classList(Map<String, String> form) {
        Map<String, Object> answer = new LinkedHashMap<>();
        String mcode = form.get("mcode");
        String hp = form.get("hp");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Registration registration : registrations) {
            if (!registration.mcode().equals(mcode) || (hp != null && !registration.phone().equals(hp))) {
                continue;
            }
            Session session = sessions.get(mcode + "^" + registration.classid());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("sid", registration.sid());
            row.put("sname", registration.name());
            row.put("regdate", registration.regdate().toString());
            row.put("startdate", session.date().toString());
            row.put("title", session.title());
            row.put("subtitle", session.subtitle());
            row.put("classname", session.classname());
            row.put("classid", session.classid());
            list.add(row);
        }
        answer.put("status", hp != null && list.isEmpty() ? "0" : "200");
        answer.put("list", list);
        return answer;
    }

    /** barcode_check.asp: t is Base64 of classid^sid; 200 checked in, 102 already, 105 not today, 0 not registered. */
    synchronized Map<String, Object> check(Map<String, String> form) {
        Map<String, Object> answer = new LinkedHashMap<>();
        String mcode = form.get("mcode");
        String[] token;
        try {
            token = new String(Base64.getMimeDecoder().decode(form.getOrDefault("t", "")), StandardCharsets.UTF_8).split("\\^", -1);
        } catch (IllegalArgumentException e) {
            token = new String[0];
        }
        Registration found = null;
        for (Registration registration : registrations) {
            if (token.length == 2 && registration.mcode().equals(mcode) && registration.sid().equals(token[1])) {
                answer.put("sname", registration.name());
                if (registration.classid().equals(token[0])) {
                    found = registration;
                }
            }
        }
        if (found == null) {
            answer.put("status", "0");
            answer.put("status_msg", "명단에 없습니다.");
            return answer;
        }
        Session session = sessions.get(mcode + "^" + found.classid());
        answer.put("classname", session.classname());
        if (!session.date().equals(LocalDate.now())) {
            answer.put("status", "105");
            answer.put("status_msg", "금일 설명회가 아닙니다.");
        } else if (!checkedIn.add(mcode + "^" + found.classid() + "^" + found.sid())) {
            answer.put("status", "102");
            answer.put("status_msg", "이미 처리되었습니다.");
        } else {
            answer.put("status", "200");
            answer.put("status_msg", "출석되었습니다.");
        }
        return answer;
    }

    /** The list and the check answer 101 for an unknown academy code. */
    boolean knownAcademy(Map<String, String> form) {
        return academies.containsKey(form.get("mcode"));
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static String json(Object value) {
        if (value instanceof Map<?, ?> map) {
            StringBuilder out = new StringBuilder("{");
            map.forEach((k, v) -> out.append(out.length() > 1 ? "," : "").append(json(k)).append(':').append(json(v)));
            return out.append('}').toString();
        }
        if (value instanceof List<?> list) {
            StringBuilder out = new StringBuilder("[");
            list.forEach(v -> out.append(out.length() > 1 ? "," : "").append(json(v)));
            return out.append(']').toString();
        }
        StringBuilder out = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, Object> answer = switch (path) {
            case "/m/controller/barcode_login.asp" -> login(form, exchange.getRemoteAddress().getAddress().getHostAddress());
            case "/m/controller/request_presentation_list.asp" -> knownAcademy(form) ? classList(form) : Map.of("status", "101");
            case "/m/controller/barcode_check.asp" -> knownAcademy(form) ? check(form) : Map.of("status", "101");
            default -> null;
        };
        byte[] body = answer == null || !exchange.getRequestMethod().equals("POST")
                ? new byte[0] : json(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/server/presentation-data.txt");
        PresentationServer server = new PresentationServer(data);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        http.createContext("/", exchange -> {
            try {
                server.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        http.start();
        System.out.println("presentation server stand-in on 127.0.0.1:" + http.getAddress().getPort());
    }
}
