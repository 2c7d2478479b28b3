package com.sytabex.companionai.entity;
import com.sytabex.companionai.memory.CompanionMemory;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.SkillUpgrades;
import com.sytabex.companionai.visual.SkillVisuals;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1296;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1924;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_4050;
import org.joml.Vector3f;

public class CompanionEntity extends class_1321 {
    private boolean forcingDeath = false;

    private final CompanionMemory memory = new CompanionMemory();

    private int castWitherCooldown = 0;

    private UUID frenzyTargetUUID = null;
    private int  frenzyStacks     = 0;
    private long frenzyLastHitTick = 0;

    private final Map<UUID, Integer> tidalCursedTargets = new HashMap<>();

    private final Map<UUID, Integer> abyssalCursedTargets = new HashMap<>();

    public void applyResurrection(class_2487 data, class_1657 owner) {
        // Restore the saved state, then bind to the new owner and clear the downed state.
        method_5749(data);
        method_6170(owner);
        method_24346(false);
        setDowned(false);

        // Restore the custom name recorded in the resurrection snapshot, if any.
        if (data.method_10573("ResurrectName", 8)) {
            method_5665(class_2561.method_43470(data.method_10558("ResurrectName")));
            method_5880(true);
        }

        // The personality and relationships are wiped; the rebirth leaves it more cautious.
        memory.resetPersonality();
        memory.adjustTrait(CompanionMemory.Trait.CAUTION, 40);
        memory.clearRelationships();

        memory.addRevive();
        chronicle(CompanionMemory.EventKind.REVIVED, "");
        refreshEpithet();
        refreshChronicle();
        // Health, stamina zone and stamina are restored after the saved data load so they are not
        // overwritten by it.
        method_6033(method_6063());
        setStaminaZone(0);
        setStamina(staminaMax());
        // Re-sync the refreshed progression state to the client.
        syncProgressionToClient();
        // The owner is spoken to only when it is a player.
        if (owner instanceof class_1657 player) speak(player, companionLine(class_2561.method_43471("companionai.voice.revived_changed")));
    }

    // Leaves the downed state and forces a real death with an unblockable hit.
    private void diePseudoTimeout() {
        setDowned(false);
        method_5660(false);
        method_18380(class_4050.field_18076);
        // Set before the damage call so the hit is treated as a real death rather than returning
        // to the downed state.
        forcingDeath = true;
        // Float.MAX_VALUE ensures the hit exceeds any remaining health.
        method_5643(method_48923().method_51847(), Float.MAX_VALUE);
    }

    private void dropNearbyAggro() {
        // Scans a box grown by 24 blocks in every direction around this entity.
        for (class_1308 m : method_37908().method_18467(class_1308.class, method_5829().method_1014(24.0))) {
            if (m.method_5968() == this) {
                m.method_5980(null);
            }
        }
    }

    private float updateFrenzyAndGetBonus(class_1309 target) {
        if (!hasSkill(Skill.ROGUE_FRENZY)) return 0f;
        UUID targetUUID = target.method_5667();
        long currentTick = field_6012;
        // Stacks grow only on repeat hits to the same target within 60 ticks of the previous hit,
        // capped at 5; a different target or a longer gap restarts at 1.
        if (targetUUID.equals(frenzyTargetUUID) && (currentTick - frenzyLastHitTick) <= 60L) {
            frenzyStacks = Math.min(frenzyStacks + 1, 5);
        } else {
            frenzyTargetUUID = targetUUID;
            frenzyStacks = 1;
        }
        frenzyLastHitTick = currentTick;
        // Bonus is 0.10 per stack, so five stacks give 0.5 and a fresh target gives 0.1.
        return frenzyStacks * 0.10f;
    }

    void applyTidalMark(class_1309 target) {
        if (!hasSkill(Skill.SPELL_LANCER_TIDAL_MARK)) return;
        target.method_37222(new class_1293(class_1294.field_5909, 40, 0, false, true, true), this);
    }

    void applyTidalCurse(class_1309 target) {
        // The visual plays for either curse skill, and only on the server level.
        if (method_37908() instanceof class_3218 sl && (hasSkill(Skill.SPELL_LANCER_ABYSSAL_CURSE) || hasSkill(Skill.SPELL_LANCER_TIDAL_CURSE))) {
            SkillVisuals.auraCircle(sl, target.method_19538().method_1031(0, 0.1, 0), 0.8,
                    new class_2390(new org.joml.Vector3f(0.25f, 0.5f, 0.95f), 1.0f), 10);
        }
        // Abyssal curse supersedes tidal curse: the target is moved out of the tidal map so it is
        // never tracked in both, and tidal curse is not applied.
        if (hasSkill(Skill.SPELL_LANCER_ABYSSAL_CURSE)) {
            tidalCursedTargets.remove(target.method_5667());
            // Each curse entry starts at 100 and is overwritten on reapplication, so duplicates
            // refresh rather than stack.
            abyssalCursedTargets.put(target.method_5667(), 100);
            return;
        }
        if (!hasSkill(Skill.SPELL_LANCER_TIDAL_CURSE)) return;
        tidalCursedTargets.put(target.method_5667(), 100);
    }

    private void applyMysticCastWither(class_1309 target) {
        if (!hasSkill(Skill.MYSTIC_CAST_WITHER))   return;
        if (castWitherCooldown > 0)               return;

        // Only targets of type class_1569 are withered, and the cooldown is not consumed
        // otherwise.
        if (!(target instanceof class_1569)) return;

        target.method_37222(new class_1293(class_1294.field_5920,
                upPowerI(Skill.MYSTIC_CAST_WITHER, 100),
                upMaxed(Skill.MYSTIC_CAST_WITHER, SkillUpgrades.Path.POWER) ? 2 : 1,
                false, true, true), this);

        // Cooldown is set after the effect lands, from a base of 600 adjusted by applyHaste.
        castWitherCooldown = applyHaste(Skill.MYSTIC_CAST_WITHER, 600);

        if (method_37908() instanceof class_3218 sl) {
            SkillVisuals.burst(sl, target.method_19538().method_1031(0, target.method_17682() * 0.5, 0),
                    class_2398.field_11251, 16, 0.3);
        }
    }

    public class_1924 method_48926() { return super.method_37908(); }

    @Override
    public class_1296 method_5613(class_3218 level,
                                  class_1296 otherParent) {
        return getBreedOffspring(level, otherParent);
    }

    private record ChroniclePick(String topic, class_2561 line) { }
}
