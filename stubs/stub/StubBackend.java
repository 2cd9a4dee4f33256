// A stand-in for the app's backend server, which can't be had: it serves the endpoints that the
// app's repositories call, computing each answer from the seed data it holds (stubs/seed.json by
// default) and keeping every change the app makes (archive, delete, approvals, new leads) in memory.
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import javax.imageio.ImageIO;

public class StubBackend {
    private final Gson gson = new Gson();
    private final JsonObject data;
    private HttpServer server;
    private int nextId = 1;

    public StubBackend() throws IOException {
        this(Paths.get("stubs/seed.json"));
    }

    public StubBackend(Path seed) throws IOException {
        try (Reader in = Files.newBufferedReader(seed)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Replaces a top-level seed entry, e.g. "loanFolders" or "losSystems". */
    public synchronized void replace(String key, JsonElement value) {
        data.add(key, value);
    }

    /** The current state of a top-level entry, changes included. */
    public synchronized JsonElement get(String key) {
        return data.get(key).deepCopy();
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String[] p = ex.getRequestURI().getPath().substring(1).split("/");
            String method = ex.getRequestMethod();
            if (p.length == 2 && p[0].equals("avatars") && method.equals("GET")) {
                sendPng(ex, p[1]);
            } else if (p[0].equals("api") && p.length > 1 && p.length < 5) {
                JsonElement answer = api(method, p, ex);
                if (answer == null) send(ex, 404, "{\"error\":\"not found\"}");
                else send(ex, 200, gson.toJson(answer));
            } else {
                send(ex, 404, "{\"error\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            send(ex, 400, gson.toJson(e.toString()));
        } finally {
            ex.close();
        }
    }

    private JsonElement api(String method, String[] p, HttpExchange ex) throws IOException {
        String route = method + " " + p[1] + (p.length > 2 ? "/{id}" : "") + (p.length > 3 ? "/" + p[3] : "");
        String id = p.length > 2 ? p[2] : null;
        switch (route) {
            case "GET session":
                return data.get("session");
            case "GET los-systems":
                return data.get("losSystems");
            case "GET lender-positions":
                return data.get("lenderPositions");
            case "GET chats":
                return data.get("chats");
            case "GET loan-folders": {
                boolean archived = "archived=true".equals(ex.getRequestURI().getQuery());
                JsonArray items = new JsonArray();
                for (JsonElement f : folders()) {
                    if (archived || !isArchived(f.getAsJsonObject())) items.add(f);
                }
                JsonObject page = new JsonObject();
                page.addProperty("lastPage", true);
                page.add("items", items);
                return page;
            }
            case "GET loan-folders/{id}":
                return folder(id);
            case "PUT loan-folders/{id}": {
                JsonObject folder = folder(id);
                if (folder == null) return null;
                for (Map.Entry<String, JsonElement> e : body(ex).entrySet()) {
                    if (!e.getKey().equals("id")) folder.add(e.getKey(), e.getValue());
                }
                return folder;
            }
            case "DELETE loan-folders/{id}": {
                JsonObject answer = new JsonObject();
                answer.addProperty("deleted", folders().remove(folder(id)));
                return answer;
            }
            case "POST loan-folders":
                return createLead(body(ex));
            case "GET loan-folders/{id}/task-accounts": {
                if (folder(id) == null) return null;
                JsonElement accounts = data.getAsJsonObject("taskAccounts").get(id);
                return accounts != null ? accounts : new JsonArray();
            }
            case "POST tasks/{id}/approval":
                return approve(id, body(ex));
            default:
                return null;
        }
    }

    private JsonElement createLead(JsonObject body) {
        String folderId = "lead" + nextId;
        JsonObject borrower = new JsonObject();
        borrower.addProperty("id", "lead-user" + nextId++);
        for (String field : new String[] {"firstName", "lastName", "email", "phone"}) {
            if (body.has(field)) borrower.add(field, body.get(field));
        }
        borrower.addProperty("status", "INVITED");
        borrower.addProperty("role", "BORROWER");
        borrower.addProperty("invitesSent", 1);
        JsonArray borrowers = new JsonArray();
        borrowers.add(borrower);
        JsonArray lenders = new JsonArray();
        lenders.add(data.getAsJsonObject("session").get("user").deepCopy());
        JsonObject permissions = new JsonObject();
        permissions.addProperty("canInteract", true);

        JsonObject folder = new JsonObject();
        folder.addProperty("id", folderId);
        folder.addProperty("title", (str(body, "firstName") + " " + str(body, "lastName")).trim());
        folder.addProperty("status", "OPEN");
        folder.addProperty("amount", 0);
        folder.addProperty("price", 0);
        folder.addProperty("lastActivity", System.currentTimeMillis());
        folder.addProperty("archived", false);
        folder.add("borrowers", borrowers);
        folder.add("lenders", lenders);
        folder.add("owner", borrower);
        folder.add("loanOfficer", lenders.get(0));
        folder.add("leadSource", new JsonObject());
        folder.add("permissions", permissions);
        folder.add("milestones", new JsonArray());
        folders().add(folder);
        return folder;
    }

    private JsonElement approve(String taskId, JsonObject body) {
        String folderId = str(body, "folderId");
        for (JsonElement f : folders()) {
            JsonObject folder = f.getAsJsonObject();
            if (folderId != null && !folderId.equals(str(folder, "id")) || !folder.has("milestones")) continue;
            for (JsonElement m : folder.getAsJsonArray("milestones")) {
                JsonArray tasks = m.getAsJsonObject().getAsJsonArray("tasks");
                for (JsonElement t : tasks != null ? tasks : new JsonArray()) {
                    JsonObject task = t.getAsJsonObject();
                    if (!taskId.equals(str(task, "id"))) continue;
                    task.addProperty("approved", "MANUALLY_APPROVED".equals(str(body, "state")));
                    if (body.has("required")) task.add("required", body.get("required"));
                    return task;
                }
            }
        }
        return null;
    }

    private JsonArray folders() {
        return data.getAsJsonArray("loanFolders");
    }

    private JsonObject folder(String id) {
        for (JsonElement f : folders()) {
            if (id.equals(str(f.getAsJsonObject(), "id"))) return f.getAsJsonObject();
        }
        return null;
    }

    private static boolean isArchived(JsonObject folder) {
        return folder.has("archived") && folder.get("archived").getAsBoolean();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        try (Reader in = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        write(ex, code, bytes);
    }

    private static void sendPng(HttpExchange ex, String file) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((file.hashCode() & 0xffff) / 65536f, 0.5f, 0.8f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) image.setRGB(x, y, colour.getRGB());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        write(ex, 200, png.toByteArray());
    }

    private static void write(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
