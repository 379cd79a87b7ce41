// Stand-in for the app's backend and web services: what the server keeps (in memory, optionally a JSON file) and its data files.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

/**
 * One JSON tree holds every kind of record (users, groups, shares, orders, ...), each a list
 * under its own name, plus an id counter. With a file, the tree is read at start and written
 * after every change.
 */
class Store {
    private final Gson gson = new Gson();
    private final Path file;
    private final Path dataDir;
    final JsonObject root;

    Store(Path file, Path dataDir) throws IOException {
        this.file = file;
        this.dataDir = dataDir;
        root = file != null && Files.exists(file)
                ? JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject()
                : new JsonObject();
    }

    JsonArray list(String name) {
        if (!root.has(name)) root.add(name, new JsonArray());
        return root.getAsJsonArray(name);
    }

    synchronized long nextId() {
        long id = root.has("nextId") ? root.get("nextId").getAsLong() : 1;
        root.addProperty("nextId", id + 1);
        return id;
    }

    /** The first record of the list whose field equals the value (compared as text), or null. */
    JsonObject find(String name, String field, String value) {
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    void putFile(String path, byte[] bytes) {
        if (!root.has("files")) root.add("files", new JsonObject());
        root.getAsJsonObject("files").addProperty(path, Base64.getEncoder().encodeToString(bytes));
    }

    byte[] getFile(String path) {
        JsonObject files = root.getAsJsonObject("files");
        return files == null || !files.has(path) ? null : Base64.getDecoder().decode(files.get(path).getAsString());
    }

    synchronized void save() throws IOException {
        if (file != null) Files.write(file, gson.toJson(root).getBytes(StandardCharsets.UTF_8));
    }

    /** A data file from the data directory (stubs/backend/data unless backend.data names another). */
    JsonElement data(String name) throws IOException {
        return JsonParser.parseString(new String(dataBytes(name), StandardCharsets.UTF_8));
    }

    byte[] dataBytes(String name) throws IOException {
        return Files.readAllBytes(dataDir.resolve(name));
    }
}
