package com.sytabex.companionai.excursion;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.StructureTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Estruturas procuraveis numa EXPEDICAO DE BUSCA. A {@code id} e a
 * persistida na Excursion; o resto e tuning.
 */
public enum ExcursionStructure {
    VILLAGE("village", StructureTags.VILLAGE),
    MINESHAFT("mineshaft", StructureTags.MINESHAFT),
    SHIPWRECK("shipwreck", StructureTags.SHIPWRECK),
    RUINED_PORTAL("ruined_portal", StructureTags.RUINED_PORTAL),

    OCEAN_RUIN("ocean_ruin", StructureTags.OCEAN_RUIN),
    /**
     * Several entries use the vanilla map or eye-of-ender tags instead of a structure-type tag.
     * Whatever those tags contain is what gets searched.
     */
    TRIAL_CHAMBER("trial_chamber", StructureTags.ON_TRIAL_CHAMBERS_MAPS),
    MONUMENT("monument", StructureTags.ON_OCEAN_EXPLORER_MAPS),

    STRONGHOLD("stronghold", StructureTags.EYE_OF_ENDER_LOCATED),
    MANSION("mansion", StructureTags.ON_WOODLAND_EXPLORER_MAPS),
    BURIED_TREASURE("buried_treasure", StructureTags.ON_TREASURE_MAPS);

    /** Raio da busca por estrutura, em chunks. */
    private static final int RAIO_CHUNKS = 40;

    private final String id;
    private final TagKey<Structure> tag;

    ExcursionStructure(String id, TagKey<Structure> tag) {
        this.id = id;
        this.tag = tag;
    }

    public String id() { return id; }

    /** Chave da traducao do nome. */
    public String nameKey() { return "companionai.excursion.structure." + id; }

    public static ExcursionStructure fromId(String id) {
        for (ExcursionStructure s : values()) if (s.id.equals(id)) return s;
        // Unknown or empty ids fall back to VILLAGE, so a stored id that no longer exists still
        // resolves to something.
        return VILLAGE;
    }

    /** Estruturas procuraveis num grau de busca. Os demais graus nao buscam nada. */
    public static List<ExcursionStructure> paraGrau(ExcursionGrade grade) {
        return switch (grade) {
            case EXPEDITION -> List.of(VILLAGE, MINESHAFT, SHIPWRECK, RUINED_PORTAL);
            case INCURSION -> List.of(OCEAN_RUIN, TRIAL_CHAMBER, MONUMENT);
            case ODYSSEY -> List.of(STRONGHOLD, MANSION, BURIED_TREASURE);
            // WALK and JOURNEY fall to the default case and get an empty list, so they offer no
            // search.
            default -> List.of();
        };
    }

    /**
     * Procura a ocorrencia MAIS PROXIMA desta estrutura a partir de {@code de}.
     * Pode ser custoso: varre as estruturas no raio.
     *
     * @return o bloco alvo, ou {@code null} se nao achou nada no raio.
     */
    public BlockPos localizar(ServerLevel level, BlockPos de) {
        // The radius is given in chunks, and the final false means unexplored structures also
        // count.
        return level.findNearestMapStructure(tag, de, RAIO_CHUNKS, false);
    }
}
