package com.sytabex.companionai.memory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Linhagem: o rol de companions caídos, um só para todos os jogadores e mundos, em
 * {@code config/companionai/lineage.json}. Cada morte de companion domado acrescenta um registro.
 */
public final class CompanionLineage {

    private static final Logger LOG = LoggerFactory.getLogger("companionai/lineage");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Lido do arquivo no primeiro uso; null até lá. */
    private static List<Fallen> fallen;

    private CompanionLineage() {
    }

    /**
     * Um companion caído: nome ("" se não tinha), classe, nível, dia de jogo da morte, o evento
     * marcante da crônica (tipo e detalhe, "" se nenhum) e os quatro traços.
     */
    public record Fallen(String name, String cls, int level, long day, String hiKind, String hiDetail,
            int courage, int caution, int loyalty, int curiosity) {
    }

    /** Acrescenta um caído ao fim do rol e regrava o arquivo. */
    public static void add(Fallen f) {
        // Every add rewrites the whole file from the in-memory roll, old entries included.
        loaded().add(f);
        save();
    }

    /** Todos os caídos, na ordem em que caíram. */
    public static List<Fallen> readAll() {
        // Callers get an unmodifiable copy; the roll itself changes only through add.
        return List.copyOf(loaded());
    }

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("companionai").resolve("lineage.json");
    }

    /**
     * A missing file is an empty roll. An unreadable one is logged and read as empty, and it is
     * overwritten by the next add.
     */
    private static List<Fallen> loaded() {
        if (fallen == null) {
            // The list is set before the read, so a failed or empty read still counts as loaded
            // and the file is not read again this session.
            fallen = new ArrayList<>();
            Path file = path();
            if (Files.exists(file)) {
                try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    Fallen[] read = GSON.fromJson(r, Fallen[].class);
                    // An empty file, or one holding JSON null, parses to null and leaves the roll
                    // empty.
                    if (read != null) fallen.addAll(List.of(read));
                } catch (IOException | JsonParseException e) {
                    LOG.error("linhagem ilegível ({}), começando vazia", e.toString());
                }
            }
        }
        return fallen;
    }

    /** Failures are only logged; the roll stays in memory for this session. */
    private static void save() {
        try {
            Path file = path();
            // Creates config/companionai on the first save if it does not exist yet.
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(fallen, w);
            }
        } catch (IOException e) {
            LOG.error("não deu pra gravar a linhagem: {}", e.toString());
        }
    }
}
