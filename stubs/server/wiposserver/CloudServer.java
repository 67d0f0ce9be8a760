/*
 * Stand-in for the app's cloud server (Rest_Services/*.php at restserver.example, service.example
 * and wipos.example), which can't be had here. A small working replacement: it listens on
 * 127.0.0.1:80 (the JVM's hosts file, stubs/server/hosts, points the three names there), keeps
 * users and locations in memory and answers each query from what it holds. Values come encoded
 * by the app; it keeps them as they come and matches them by equality, so it needs no key.
 */
package wiposserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes each request under /Rest_Services/ by the last segment of its path to answer(), which
 * reads the positional parameters v01, v02 and so on, then either stores a row or builds XML from
 * the in-memory users map (keyed by v01) and the list of locations; a name it does not know gives
 * an empty body, sent as a 404 with no content. Team and location answers walk the list in
 * insertion order. Every call to start() clears both stores, but it binds the port only once.
 */
public final class CloudServer {
    private static final String[] USER = {"User_Id", "User_Alias", "User_InitDate", "User_UpDate",
            "User_License", "User_ExpDate", "User_Status", "User_Available", "User_Country", "User_City", "User_Code"};
    private static final String[] LOCATION = {"User_Id", "User_Alias", "User_Lat", "User_Lon", "User_UpDate",
            "User_Tech", "User_Error", "User_High", "User_Distance", "Team_Id", "Team_Name", "Team_InitDate"};
    private static final String[] MAIN = {"Id", "Alias", "Lat", "Lon", "UpDate", "Tech", "Error", "High"};

    private static HttpServer server;
    private static final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
    private static final List<Map<String, String>> locations = new ArrayList<Map<String, String>>();

    private CloudServer() {
    }

    /** Starts the server once for this JVM, with no users and no locations. */
    public static synchronized void start() throws IOException {
        reset();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.createContext("/Rest_Services/", CloudServer::handle);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static synchronized void reset() {
        users.clear();
        locations.clear();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = answer(name, query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static Map<String, String> fields(String[] names, Map<String, String> query) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (int i = 0; i < names.length; i++) {
            // Parameter i + 1 fills column i, so v01 goes to names[0] and v12 to names[11]; a
            // parameter that is missing becomes "".
            row.put(names[i], query.getOrDefault(String.format("v%02d", i + 1), ""));
        }
        return row;
    }

    static synchronized String answer(String name, Map<String, String> q) {
        String v01 = q.getOrDefault("v01", "");
        String v02 = q.getOrDefault("v02", "");
        switch (name) {
            case "_WP_Query_User_InAPP.php": {
                Map<String, String> user = users.get(v01);
                return user == null ? "<Users></Users>"
                        : "<Users>" + element("User", user, "User_Id", "User_Alias", "User_InitDate", "User_UpDate",
                        "User_License", "User_ExpDate", "User_Status", "User_Available") + "</Users>";
            }
            case "_WP_Add_User_ToAPP.php":
                users.put(v01, fields(USER, q));
                return "OK";
            case "_WP_UpDate_User_ToAPP.php": {
                Map<String, String> user = users.get(v01);
                if (user == null) {
                    return "ERROR";
                }
                user.put("User_Alias", v02);
                user.put("User_UpDate", q.getOrDefault("v03", ""));
                user.put("User_Status", q.getOrDefault("v04", ""));
                user.put("User_Available", q.getOrDefault("v05", ""));
                return "OK";
            }
            case "_WP_Insert_Loc_ToCloud.php":
                locations.add(fields(LOCATION, q));
                return "OK";
            case "_WP_Query_Cloud_ByUser.php":
            case "_WP_Query_Cloud_ByUserPro.php":
                return teams(v01);
            case "_WP_Query_Cloud_ByUserMaster.php":
                return teams(null);
            case "_WP_Query_Locs_ByCloud.php":
            case "_WP_Query_Locs_ByCloudPro.php":
                return locations("Team_Name", v01, v02, true);
            case "_WP_Query_Locs_ByCloudMaster.php":
            case "_WP_Query_Locs_ByCloudTotal.php":
                return locations("Team_Id", v01, v02, false);
            default:
                return "";
        }
    }

    /** The teams where the user has a location, or every team for a null user. */
    private static String teams(String userId) {
        Map<String, Map<String, String>> teams = new LinkedHashMap<String, Map<String, String>>();
        for (Map<String, String> location : locations) {
            if (userId == null || userId.equals(location.get("User_Id"))) {
                teams.putIfAbsent(location.get("Team_Id"), location);
            }
        }
        StringBuilder xml = new StringBuilder("<Teams>");
        for (Map<String, String> team : teams.values()) {
            xml.append(element("Team", team, "Team_Id", "Team_Name", "Team_InitDate"));
        }
        return xml.append("</Teams>").toString();
    }

    /** The team's locations (the asking user's own only, when mine), each with the asker's latest. */
    private static String locations(String teamKey, String team, String askingUser, boolean mine) {
        Map<String, String> latest = null;
        for (Map<String, String> location : locations) {
            if (askingUser.equals(location.get("User_Id"))) {
                latest = location;
            }
        }
        StringBuilder xml = new StringBuilder("<Locations>");
        for (Map<String, String> location : locations) {
            if (team.equals(location.get(teamKey)) && (!mine || askingUser.equals(location.get("User_Id")))) {
                Map<String, String> main = latest != null ? latest : location;
                Map<String, String> row = new LinkedHashMap<String, String>(location);
                for (String field : MAIN) {
                    row.put("Main_" + field, main.get("User_" + field));
                }
                xml.append(element("Location", row, "User_Id", "User_Alias", "User_Lat", "User_Lon", "User_UpDate",
                        "User_Tech", "User_Error", "User_High", "User_Distance", "Main_Id", "Main_Alias", "Main_Lat",
                        "Main_Lon", "Main_UpDate", "Main_Tech", "Main_Error", "Main_High"));
            }
        }
        return xml.append("</Locations>").toString();
    }

    private static String element(String tag, Map<String, String> row, String... names) {
        StringBuilder xml = new StringBuilder("<").append(tag).append('>');
        for (String name : names) {
            String value = row.get(name).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            xml.append('<').append(name).append('>').append(value).append("</").append(name).append('>');
        }
        return xml.append("</").append(tag).append('>').toString();
    }
}
