package com.sytabex.companionai.client.skin;

import com.sytabex.companionai.entity.CompanionEntity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Carrega overrides de skins custom para o Companion a partir de
 * {@code config/companionai/skins/}.
 *
 * <p>Layout do diretório:
 * <ul>
 *   <li>{@code default.png} — skin para variantes fora do intervalo vanilla</li>
 *   <li>{@code variant_N.png} — N = 0..8, substitui a skin vanilla da variante N</li>
 * </ul>
 *
 * <p>Formato esperado: 64×64. PNG inválido/corrompido é pulado com log; o cliente
 * não crasha por causa de uma skin quebrada.
 */
@Environment(EnvType.CLIENT)
public final class CompanionSkinManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("companionai/skins");

    /** Nomes das 9 skins vanilla, na ordem das variantes. */
    private static final String[] VANILLA_NAMES = {
            "steve", "alex", "ari", "efe", "kai",
            "makena", "noor", "sunny", "zuri"
    };

    /** 9 texturas vanilla Wide (64×64) — usadas pelo CompanionModel. */
    private static final class_2960[] VANILLA_WIDE;
    static {
        // The array index is the skin variant, so the order of VANILLA_NAMES defines which skin
        // each variant number maps to.
        VANILLA_WIDE = new class_2960[VANILLA_NAMES.length];
        for (int i = 0; i < VANILLA_WIDE.length; i++) {
            VANILLA_WIDE[i] = class_2960.method_60656("textures/entity/player/wide/" + VANILLA_NAMES[i] + ".png");
        }
    }

    /** Map de alias → identificador da skin custom registrada. */
    private static final Map<String, class_2960> SKINS = new HashMap<>();

    private CompanionSkinManager() {}

    /**
     * Varre o diretório {@code config/companionai/skins/} (cria se ausente) e
     * registra cada PNG válido como override. Chamar várias vezes limpa e
     * recarrega os registros.
     */
    public static void load() {
        // Clearing first makes load() a full reload: files removed from disk stop taking effect.
        SKINS.clear();
        Path skinsDir = FabricLoader.getInstance().getConfigDir().resolve("companionai").resolve("skins");
        if (!Files.isDirectory(skinsDir)) {
            try {
                Files.createDirectories(skinsDir);
                LOGGER.info("Pasta de skins criada: {} (coloque PNGs 64x64 aqui)", skinsDir);
            } catch (IOException e) {
                LOGGER.warn("Não foi possível criar a pasta de skins {}: {}", skinsDir, e.toString());
                // Without the folder there is nothing to read; SKINS stays empty and only vanilla
                // skins are used.
                return;
            }
        }

        class_1060 textureManager = class_310.method_1551().method_1531();
        int loaded = 0;
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(skinsDir)) {
            for (Path file : stream) {
                String fileName = file.getFileName().toString();
                if (Files.isDirectory(file)) continue;
                // The extension is checked case-insensitively, so ".PNG" also counts; the 4
                // characters of the extension are cut off to give the alias.
                if (!fileName.toLowerCase(Locale.ROOT).endsWith(".png")) continue;
                String name = fileName.substring(0, fileName.length() - 4);
                if (tryLoadSkin(textureManager, file, name)) {
                    loaded++;
                }
            }
        } catch (IOException e) {
            LOGGER.warn("Erro ao listar a pasta de skins {}: {}", skinsDir, e.toString());
        }
        if (loaded == 0) {
            LOGGER.info("Nenhum override de skin em config — usando as skins padrão do MC.");
        } else {
            LOGGER.info("{} override(s) de skin carregado(s) de config.", loaded);
        }
    }

    private static boolean tryLoadSkin(class_1060 textureManager, Path file, String rawName) {
        // The alias is lowercased, so "Variant_3.png" and "variant_3.png" map to the same key, and
        // the last one read wins.
        String name = rawName.toLowerCase(Locale.ROOT);
        class_1011 image = null;
        try (InputStream is = Files.newInputStream(file)) {
            image = class_1011.method_4309(is);
            // Any size other than exactly 64×64 is rejected; the finally block closes the image.
            if (image.method_4307() != 64 || image.method_4323() != 64) {
                LOGGER.warn("Skin '{}' ignorada: tamanho {}x{} (esperado 64x64).",
                        file.getFileName(), image.method_4307(), image.method_4323());
                return false;
            }
            // The texture id is derived from the alias, so repeating an alias re-registers the
            // same id.
            class_2960 id = class_2960.method_60655("companionai", "skin/" + name);
            textureManager.method_4616(id, new class_1043(image));
            // Clearing the reference stops the finally block from closing an image that now
            // belongs to the texture.
            image = null; // a textura passa a ser dona da imagem
            SKINS.put(name, id);
            LOGGER.info("Skin custom '{}' registrada como {}.", file.getFileName(), id);
            return true;
        } catch (IOException e) {
            LOGGER.warn("Skin '{}' ignorada: PNG inválido/corrompido ({}).", file.getFileName(), e.toString());
            return false;
        } catch (RuntimeException e) {
            LOGGER.warn("Skin '{}' ignorada: {}", file.getFileName(), e.toString());
            return false;
        } finally {
            if (image != null) {
                image.close();
            }
        }
    }

    /** Devolve o identificador de skin a usar para o companion. */
    public static class_2960 getSkinFor(CompanionEntity entity) {
        int variant = entity.getSkinVariant();
        // Variants 0 to 8 try "variant_N" and then the matching vanilla skin; for example, variant
        // 3 uses "efe".
        if (variant >= 0 && variant < VANILLA_WIDE.length) {
            class_2960 override = SKINS.get("variant_" + variant);
            if (override != null) return override;
            return VANILLA_WIDE[variant];
        }
        // Out-of-range variants, negative included, use "default" and otherwise fall back to the
        // first vanilla skin.
        class_2960 def = SKINS.get("default");
        return def != null ? def : VANILLA_WIDE[0];
    }
}
