package com.sytabex.companionai.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuração única do mod, em JSON puro ({@code config/companionai.json}).
 *
 * <p>A config é editável à mão; o primeiro lançamento cria o arquivo com os
 * defaults abaixo.
 */
public final class CompanionConfig {

    private static final Logger LOG = LoggerFactory.getLogger("companionai/config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final String FILE_NAME = "companionai.json";

    /**
     * Starts with defaults so get() never returns null, even before load() runs.
     */
    private static CompanionConfig instance = new CompanionConfig();

    public static CompanionConfig get() {
        return instance;
    }

    // -----------------------------------------------------------------
    // Os valores
    // -----------------------------------------------------------------

    /** false desliga a stamina. */
    public boolean staminaEnabled = true;

    /** false desliga a auto-equipagem. */
    public boolean autoEquipEnabled = true;

    /** Companion acompanha o dono entre dimensões. */
    public boolean crossDimensionFollow = true;

    /** Multiplicador de XP dado aos companions (limitado a 0..10). */
    public double xpMultiplier = 1.0;

    /** true (default) = AoE não machuca companions nem passivos. */
    public boolean aoeProtectsPassives = true;

    // -----------------------------------------------------------------
    // IO
    // -----------------------------------------------------------------

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    /**
     * Missing file means first launch: defaults are written to disk. An unreadable or malformed
     * file falls back to defaults without overwriting it, so hand edits are not lost.
     */
    public static void load() {
        Path file = path();
        try {
            if (!Files.exists(file)) {
                instance = new CompanionConfig();
                save();
                LOG.info("config criado em {}", file);
                return;
            }
            try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                CompanionConfig read = GSON.fromJson(r, CompanionConfig.class);
                // Gson returns null for an empty file; that case also falls back to defaults.
                instance = read != null ? read.sanitized() : new CompanionConfig();
            }
        } catch (IOException | JsonSyntaxException e) {
            LOG.error("config ilegível ({}), seguindo com os padrões", e.toString());
            instance = new CompanionConfig();
        }
    }

    /**
     * Failures are only logged; the in-memory config stays active even when it cannot be written.
     */
    public static void save() {
        try {
            Path file = path();
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(instance, w);
            }
        } catch (IOException e) {
            LOG.error("não deu pra gravar o config: {}", e.toString());
        }
    }

    /** Aplica uma edição e persiste. */
    public static void apply(CompanionConfig edited) {
        // Sanitizes before saving, so the file never holds an out-of-range multiplier written by
        // the mod itself.
        instance = edited.sanitized();
        save();
    }

    /** Mantém valores numéricos na faixa sã (JSON editado à mão pode vir lixo). */
    private CompanionConfig sanitized() {
        // Clamps to 0..10, e.g. 25.0 becomes 10.0 and -3.0 becomes 0.0. This mutates and returns
        // the same instance.
        xpMultiplier = Math.max(0.0, Math.min(10.0, xpMultiplier));
        return this;
    }

    /** Cópia rasa, para editar sem mexer na instância ativa. */
    public CompanionConfig copy() {
        // Any new field must also be copied here, or edits made through the copy will reset it to
        // its default.
        CompanionConfig c = new CompanionConfig();
        c.staminaEnabled = this.staminaEnabled;
        c.autoEquipEnabled = this.autoEquipEnabled;
        c.crossDimensionFollow = this.crossDimensionFollow;
        c.xpMultiplier = this.xpMultiplier;
        c.aoeProtectsPassives = this.aoeProtectsPassives;
        return c;
    }
}
