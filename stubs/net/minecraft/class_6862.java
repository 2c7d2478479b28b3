// Stand-in for Minecraft's registry/tag/TagKey, only what CompanionAI calls.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * A named set of entries of one registry. Tag contents are kept in one static store, filled from the
 * {@code data/<ns>/tags/<registry>/<path>.json} resources of the class path (read on first use; "#ns:tag"
 * values include other tags) and from code through {@link #add}.
 */
public record class_6862<T>(class_5321<? extends class_2378<T>> registry, class_2960 id) {
    private static final Map<class_6862<?>, Set<String>> VALUES = new HashMap<>();
    private static boolean loaded;

    /**
     * Gives a new record on each call, unlike Minecraft, which interns tag keys; equals still
     * matches on registry and id.
     */
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) { return new class_6862<>(registry, id); } // of

    /** Adds entry ids ("ns:path") or tag references ("#ns:path") to the tag. */
    public static synchronized void add(class_6862<?> tag, String... values) {
        load();
        VALUES.computeIfAbsent(tag, t -> new LinkedHashSet<>()).addAll(List.of(values));
    }

    /** Whether any file or registration defines the tag. */
    static synchronized boolean isDefined(class_6862<?> tag) {
        load();
        return VALUES.containsKey(tag);
    }

    /** Whether the entry id is in the tag, directly or through a tag it includes. */
    static synchronized boolean contains(class_6862<?> tag, class_2960 entry) {
        load();
        return contains(tag, entry.toString(), new HashSet<>());
    }

    private static boolean contains(class_6862<?> tag, String entry, Set<class_6862<?>> seen) {
        if (!seen.add(tag)) return false;
        for (String value : VALUES.getOrDefault(tag, Set.of())) {
            if (value.startsWith("#")) {
                if (contains(new class_6862<>(tag.registry, class_2960.method_60654(value.substring(1))), entry, seen)) return true;
            } else if (class_2960.method_60654(value).toString().equals(entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Files are read once per run and never again, unlike Minecraft, which reloads tags with its
     * data packs.
     */
    private static void load() {
        if (loaded) return;
        loaded = true;
        eachDataFile(class_6862::read);
    }

    /** What reads one {@code data/...} resource, given its path and contents. */
    interface DataReader {
        void read(String name, InputStream in) throws IOException;
    }

    /** Hands every {@code data/...} resource of the class path, from folders and jars, to {@code reader}. */
    static void eachDataFile(DataReader reader) {
        try {
            Enumeration<URL> roots = class_6862.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    Path data = Path.of(root.toURI());
                    try (Stream<Path> files = Files.walk(data)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            try (InputStream in = Files.newInputStream(file)) {
                                reader.read("data/" + data.relativize(file).toString().replace(java.io.File.separatorChar, '/'), in);
                            }
                        }
                    }
                } else if (root.openConnection() instanceof JarURLConnection connection) {
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            JarEntry entry = e.nextElement();
                            if (entry.isDirectory() || !entry.getName().startsWith("data/")) continue;
                            try (InputStream in = jar.getInputStream(entry)) {
                                reader.read(entry.getName(), in);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads data/<ns>/tags/<registry path>/<tag path>.json; the registry path is everything up to the tag's own folder. */
    private static void read(String name, InputStream in) throws IOException {
        String[] parts = name.split("/", 4);
        if (parts.length < 4 || !parts[0].equals("data") || !parts[2].equals("tags") || !name.endsWith(".json")) return;
        String rest = parts[3].substring(0, parts[3].length() - ".json".length());
        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        List<String> values = new ArrayList<>();
        for (JsonElement v : json.getAsJsonArray("values")) {
            values.add(v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString());
        }
        boolean replace = json.has("replace") && json.get("replace").getAsBoolean();
        // The registry folder may itself have slashes (worldgen/biome): every split is a candidate key.
        for (int i = rest.indexOf('/'); i > 0; i = rest.indexOf('/', i + 1)) {
            class_5321<class_2378<Object>> registry = class_5321.method_29180(class_2960.method_60656(rest.substring(0, i)));
            class_6862<Object> tag = new class_6862<>(registry, class_2960.method_60655(parts[1], rest.substring(i + 1)));
            Set<String> set = VALUES.computeIfAbsent(tag, t -> new LinkedHashSet<>());
            if (replace) set.clear();
            set.addAll(values);
        }
    }
}
