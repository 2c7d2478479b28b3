package com.sytabex.companionai.entity;

import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1510;
import net.minecraft.class_1528;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1685;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

import org.jetbrains.annotations.Nullable;

/**
 * Tridente cataclísmico lançado por um companion. Ao acertar bloco ou alvo,
 * aplica knockback radial, lentidão nos hostis próximos e a maldição da maré
 * nos mais próximos do impacto.
 *
 * <p>Depois do impacto, <b>volta ao companion dono</b> em linha reta
 * (1 bloco/tick), atravessando blocos.
 */
public class CataclysmicTridentEntity extends class_1685 {

    /**
     * UUID do companion que arremessou (aplica a maldição da maré e é o destino
     * do voo de retorno). {@code @Nullable}: sem dono, nada disso acontece.
     */
    @Nullable
    private UUID ownerLanceiroUuid;

    /** Marca que o tridente já acertou algo; a partir daí ele volta ao dono. */
    private boolean dealtDamageFlag;

    /**
     * The knockback force passed to the radial knockback helper.
     */
    private static final double KNOCKBACK_STRENGTH = 1.8;

    // Raio base do knockback e da busca por hostis.
    private static final double KNOCKBACK_RADIUS = 6.0;
    // Hostis até 6 blocos do impacto recebem lentidão.
    private static final double SLOWNESS_RADIUS_SQ = 36.0;
    // Hostis até 4 blocos do impacto recebem a maldição da maré.
    private static final double TIDAL_CURSE_SPLASH_RADIUS_SQ = 16.0;
    private static final int SLOWNESS_DURATION_TICKS = 80;
    /**
     * Amplifier 1 is the second level of slowness.
     */
    private static final int SLOWNESS_AMPLIFIER = 1;

    /** Escala o raio do knockback e da busca por hostis. Default 1.0 = sem mudança. */
    private float areaMultiplier = 1.0f;

    /** Velocidade do voo de retorno (blocos/tick). */
    private static final double RETURN_SPEED = 1.0;

    /** Mais perto que isto dos olhos do dono durante o retorno → discard. */
    private static final double RETURN_MERGE_DIST_SQ = 0.25;

    public CataclysmicTridentEntity(class_1299<? extends CataclysmicTridentEntity> type, class_1937 level) {
        super(type, level);
    }

    /** Nunca é recolhível por jogador. */
    @Override
    protected boolean method_34713(class_1657 player) {
        return false;
    }

    public void setOwnerLanceiroUuid(@Nullable UUID uuid) { this.ownerLanceiroUuid = uuid; }

    @Nullable
    public UUID getOwnerLanceiroUuid() { return ownerLanceiroUuid; }

    public boolean hasDealtDamage() { return this.dealtDamageFlag; }

    protected void markDealtDamage() { this.dealtDamageFlag = true; }

    @Override
    public void method_5652(class_2487 tag) {
        super.method_5652(tag);
        // Only written when set; on load the UUID stays null unless the key is present.
        if (ownerLanceiroUuid != null) {
            tag.method_25927("OwnerLanceiroUuid", ownerLanceiroUuid);
        }
        tag.method_10556("DealtDamageFlag", dealtDamageFlag);
    }

    @Override
    public void method_5749(class_2487 tag) {
        super.method_5749(tag);
        if (tag.method_25928("OwnerLanceiroUuid")) {
            ownerLanceiroUuid = tag.method_25926("OwnerLanceiroUuid");
        }
        this.dealtDamageFlag = tag.method_10577("DealtDamageFlag");
    }

    /**
     * Not saved to NBT, so it goes back to 1.0 after a reload.
     */
    public void setAreaMultiplier(float m) { this.areaMultiplier = m; }

    @Override
    protected void method_7454(class_3966 result) {
        super.method_7454(result);
        // Marked before the AoE runs, so the return flight starts on the next tick whether or not
        // the owner is found.
        markDealtDamage();
        class_1297 hit = result.method_17782();
        class_1309 directTarget = hit instanceof class_1309 living ? living : null;
        applyAoEComposite(hit.method_19538(), directTarget);
    }

    @Override
    protected void method_24920(class_3965 result) {
        super.method_24920(result);
        markDealtDamage();
        // A block hit has no direct target, so only the area rules apply.
        applyAoEComposite(result.method_17784(), null);
    }

    /**
     * AoE do impacto: knockback radial a partir do epicentro, lentidão no alvo
     * direto e nos hostis em até 6 blocos, e maldição da maré no alvo direto e
     * nos hostis em até 4 blocos (só se o dono for encontrado).
     */
    private void applyAoEComposite(class_243 center, @Nullable class_1309 directTarget) {
        // Runs on the server only; on the client nothing happens.
        if (!(this.method_37908() instanceof class_3218 serverLevel)) return;

        // With multiplier 2.0 the box becomes 12 blocks wide each way, but the slowness and curse
        // distance checks stay fixed at 6 and 4.
        double blastR = KNOCKBACK_RADIUS * this.areaMultiplier;

        SkillRuntimeHandler.applyRadialKnockback(center, blastR, KNOCKBACK_STRENGTH, serverLevel, null);

        CompanionEntity bard = resolveBard(serverLevel);

        if (directTarget != null) {
            directTarget.method_6092(new class_1293(class_1294.field_5909, SLOWNESS_DURATION_TICKS, SLOWNESS_AMPLIFIER));
            if (bard != null) {
                bard.applyTidalCurse(directTarget);
            }
        }

        class_238 aabb = new class_238(
                center.field_1352 - blastR, center.field_1351 - blastR, center.field_1350 - blastR,
                center.field_1352 + blastR, center.field_1351 + blastR, center.field_1350 + blastR);
        // Hostis vivos, exceto o alvo direto e os chefes (dragão e wither).
        List<class_1309> hostis = serverLevel.method_8390(class_1309.class, aabb,
                e -> e instanceof class_1569
                        && e.method_5805()
                        && e != directTarget
                        && !(e instanceof class_1510)
                        && !(e instanceof class_1528)
                        && e.method_5707(center) <= SLOWNESS_RADIUS_SQ);
        for (class_1309 hostil : hostis) {
            hostil.method_6092(new class_1293(class_1294.field_5909, SLOWNESS_DURATION_TICKS, SLOWNESS_AMPLIFIER));
            if (bard != null && hostil.method_5707(center) <= TIDAL_CURSE_SPLASH_RADIUS_SQ) {
                bard.applyTidalCurse(hostil);
            }
        }
    }

    /** Busca o CompanionEntity dono; null se não existe ou UUID nulo. */
    @Nullable
    private CompanionEntity resolveBard(class_3218 serverLevel) {
        if (ownerLanceiroUuid == null) return null;
        // Only finds entities loaded in this server level; an owner in another dimension resolves
        // to null.
        class_1297 ownerEntity = serverLevel.method_14190(ownerLanceiroUuid);
        return ownerEntity instanceof CompanionEntity bard ? bard : null;
    }

    /**
     * Voo de retorno: após acertar alvo/bloco, o tridente volta aos olhos do
     * dono em LINHA RETA, sem colisão com blocos, e some ao chegar. Sem dono
     * vivo, segue o comportamento vanilla.
     */
    @Override
    public void method_7446() {
        if (this.hasDealtDamage() && this.method_37908() instanceof class_3218 serverLevel) {
            CompanionEntity bard = resolveBard(serverLevel);
            // With no owner or a dead owner, the vanilla tick runs instead.
            if (bard == null || !bard.method_5805()) {
                super.method_7446();
                return;
            }
            // Turns off block collision so the straight return path passes through terrain.
            this.method_7433(true);
            class_243 toBard = bard.method_33571().method_1020(this.method_19538());
            if (toBard.method_1027() < RETURN_MERGE_DIST_SQ) {
                // Chegou no dono.
                this.method_31472();
                return;
            }
            // Normalized and scaled, so it moves exactly RETURN_SPEED per tick and may overshoot
            // by up to that much near the owner.
            class_243 direction = toBard.method_1029();
            this.method_18799(direction.method_1021(RETURN_SPEED));
            // Advances the counter by hand because the vanilla tick is skipped during the return.
            this.field_7649++;
            return;
        }
        super.method_7446();
    }
}
