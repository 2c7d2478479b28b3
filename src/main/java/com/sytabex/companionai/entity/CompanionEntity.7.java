package com.sytabex.companionai.entity;
import com.sytabex.companionai.memory.CompanionMemory;
import com.sytabex.companionai.progression.CompanionAdvancements;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.CompanionTier;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.progression.SkillUpgrades;
import com.sytabex.companionai.progression.runtime.SkillRuntimeHandler;
import net.minecraft.class_1266;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_13;
import net.minecraft.class_1304;
import net.minecraft.class_1315;
import net.minecraft.class_1321;
import net.minecraft.class_1408;
import net.minecraft.class_1409;
import net.minecraft.class_1657;
import net.minecraft.class_1690;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_4050;
import net.minecraft.class_5425;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

public class CompanionEntity extends class_1321 {

    /** Segundos restantes no estado caido, sincronizados para o client. */
    private static final class_2940<Integer> DOWNED_SECONDS =
            class_2945.method_12791(CompanionEntity.class, class_2943.field_13327);
    /** Ticks restantes no estado caido; ao zerar, o companheiro morre. */
    private int downedTimer = 0;
    /** Recalcula o cache de runas no proximo tick. */
    private boolean runesDirty = true;
    /** Memoria do companheiro (humor, tracos, cronica). */
    private final CompanionMemory memory = new CompanionMemory();
    /** Enquanto > 0, a arma nao e trocada automaticamente. */
    private int workToolHoldTicks = 0;
    /** Cooldown das falas de combate. */
    private int combatQuipCooldown = 0;
    /** Alvo do treino de tiro; so vale com arquearia ativa. */
    @Nullable
    private class_2338 practiceTargetPos = null;
    /** Modo arquearia ativo. */
    private boolean archeryActive = false;
    /** Vida do dono no tick anterior (queda = fala de resgate). */
    private float lastOwnerHealth = -1f;
    /** Cache do estado 'dentro de uma trial chamber'. */
    private boolean inTrialChamber = false;
    /** Ticks restantes do alerta de perigo. */
    private int dangerAlertTicks = 0;
    /** Humor atual (recalculado a cada 100 ticks). */
    private String currentMood = "steady";
    /** Liga as particulas de aura. */
    private boolean auraVisualsEnabled = true;
    /** Ultimo dia de jogo com export creditado. */
    private long lastExportDay = -1L;
    /** Arma da mao principal no ultimo tick (detecta troca). */
    private net.minecraft.class_1799 lastWeaponForDamage = net.minecraft.class_1799.field_8037;
    /** Cooldowns das habilidades ativas. */
    private int castWitherCooldown = 0;
    private int castLevitationCooldown = 0;
    private int lethalGuardCooldown = 0;
    private int lastStandCooldown = 0;
    /** Cooldowns por skill, em ticks. */
    private final java.util.Map<com.sytabex.companionai.progression.Skill, Integer> skillCooldowns
            = new java.util.EnumMap<>(com.sytabex.companionai.progression.Skill.class);
    /** Golem de neve invocado; null quando nao ha. */
    @Nullable private java.util.UUID snowGolemUuid;
    /** Espera ate invocar outro golem de neve. */
    private int snowGolemRespawnCooldown = 0;
    /** Cooldown e graca de queda da carga de vento. */
    private int windChargeCooldown = 0;
    private int windChargeFallGrace = 0;
    /** UUIDs dos tridentes espectrais vivos. */
    private final java.util.Set<java.util.UUID> spectralUuids = new java.util.HashSet<>();
    /** Espera ate repor os tridentes espectrais. */
    private int spectralRespawnCooldown = 0;
    /** Tenta reviver os espectrais no proximo tick. */
    private boolean pendingSpectralRevive = false;
    /** Cooldown do golpe sombrio. */
    private int shadowStrikeCooldown = 0;
    /** Cooldown da cura de emergencia. */
    private int emergencyHealCooldown = 0;
    /** Cooldown do instinto de sobrevivencia. */
    private int survivalInstinctCooldown = 0;
    /** Ate este tick, mostra o anel de waypoints da patrulha. */
    private int patrolArmTick = 0;

    @Override
    protected class_1408 method_5965(class_1937 level) {
        return new class_1409(this, level) {
            @Override
            protected class_13 method_6336(int maxVisitedNodes) {
                this.field_6678 = new com.sytabex.companionai.entity.ai.CompanionNodeEvaluator();
                this.field_6678.method_15(true);
                this.field_6678.method_20(true);
                this.field_6678.method_14(true);
                return new class_13(this.field_6678, maxVisitedNodes);
            }

            @Override protected boolean method_6358() { return true; }

            @Override protected class_243 method_6347() {
                return new class_243(field_6684.method_23317(), field_6684.method_23323(0.5),
                        field_6684.method_23321());
            }

            @Override
            protected double method_38065(class_243 pos) { return pos.field_1351; }

            @Override
            protected boolean method_6341(class_243 from, class_243 to) {
                return field_6684.method_52535()
                        && method_43394(field_6684, from, to, false);
            }

            @Override
            public boolean method_6333(class_2338 pos) {
                // A node counts as walkable only when the block below it is not air, so paths are
                // never planned over open drops.
                return !field_6677.method_8320(pos.method_10074()).method_26215();
            }
        };
    }

    @Override
    public @Nullable class_1315 method_5943(class_5425 level, class_1266 difficulty,
                                            class_3730 spawnType, @Nullable class_1315 spawnGroupData) {
        class_1315 data = super.method_5943(level, difficulty, spawnType, spawnGroupData);
        // The tier must be set before equipment is rolled, because randomizeSpawnEquipment reads
        // getTier().
        setTier(CompanionTier.roll(this.field_5974));
        randomizeSpawnEquipment(this.field_5974);
        // Restores health to the maximum after the tier changes, since the tier can change the
        // maximum.
        this.method_6033(this.method_6063());
        return data;
    }

    private void randomizeSpawnEquipment(class_5819 random) {
        CompanionTier tier = getTier();
        this.method_5673(class_1304.field_6173, new class_1799(weaponForTier(tier, random)));
        // A drop chance of 0 means spawn gear is never dropped on death.
        this.method_5946(class_1304.field_6173, 0.0f);
        if (random.method_43057() < 0.20f) {
            this.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8255));
            this.method_5946(class_1304.field_6171, 0.0f);
        }

        class_1304[] slots = {class_1304.field_6169, class_1304.field_6174,
                class_1304.field_6172, class_1304.field_6166};
        if (tier == CompanionTier.LEGENDARY) {
            // Lendario: armadura completa de um so material, duas pecas com Protecao I.
            int mat = random.method_43048(3);
            int e1 = random.method_43048(4);
            // Adds 1 to 3 to e1 modulo 4, so e2 is always a different slot from e1. Example: e1 =
            // 3 and a roll of 2 give (3+1+2)%4 = 2.
            int e2 = (e1 + 1 + random.method_43048(3)) % 4; // outra peca
            for (int i = 0; i < slots.length; i++) {
                class_1799 piece = new class_1799(WEAK_ARMOR[i][mat]);
                if (i == e1 || i == e2) {
                    enchantProtectionI(piece);
                }
                this.method_5673(slots[i], piece);
                this.method_5946(slots[i], 0.0f);
            }
        } else {
            float chance = armorPieceChance(tier);
            for (int i = 0; i < slots.length; i++) {
                // The negated test equips a piece with probability equal to chance. Example: with
                // 0.35 for COMMON, rolls 0.00 to 0.35 equip.
                if (!(random.method_43057() >= chance)) {
                    float m = random.method_43057();
                    // The material index is 0 with 75% chance, 1 with 20% and 2 with 5%. It
                    // indexes the second dimension of WEAK_ARMOR.
                    int mat = m < 0.75f ? 0 : (m < 0.95f ? 1 : 2);
                    this.method_5673(slots[i], new class_1799(WEAK_ARMOR[i][mat]));
                    this.method_5946(slots[i], 0.0f);
                }
            }
        }

    }

    /** Arma de spawn sorteada conforme o tier. */
    private static net.minecraft.class_1792 weaponForTier(CompanionTier tier, class_5819 random) {
        float r = random.method_43057();
        return switch (tier) {
            case COMMON -> r < 0.75f ? net.minecraft.class_1802.field_8091 : net.minecraft.class_1802.field_8528;
            case UNCOMMON -> r < 0.50f ? net.minecraft.class_1802.field_8091 : net.minecraft.class_1802.field_8528;
            case RARE -> r < 0.30f ? net.minecraft.class_1802.field_8091
                    : (r < 0.85f ? net.minecraft.class_1802.field_8528
                    : net.minecraft.class_1802.field_8371);
            case EPIC -> r < 0.50f ? net.minecraft.class_1802.field_8528 : net.minecraft.class_1802.field_8371;
            case LEGENDARY -> net.minecraft.class_1802.field_8371;
        };
    }

    private static float armorPieceChance(CompanionTier tier) {
        return switch (tier) {
            case COMMON -> 0.35f;
            case UNCOMMON -> 0.45f;
            case RARE -> 0.60f;
            case EPIC -> 0.80f;
            case LEGENDARY -> 1.00f;
        };
    }

    /** Aplica Protecao I na peca. */
    private void enchantProtectionI(class_1799 piece) {
        net.minecraft.class_6880<net.minecraft.class_1887> protection = this.method_56673()
                .method_46762(net.minecraft.class_7924.field_41265)
                .method_46747(net.minecraft.class_1893.field_9111);
        piece.method_7978(protection, 1);
    }

    @Override
    public void method_5773() {
        // Primeiro tick no servidor: arma padrao, skills e variante de skin.
        if (this.field_5953 && !(this.method_37908()).method_8608()) {
            if (method_6047().method_7960()) {
                this.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8091));
                this.method_5946(class_1304.field_6173, 0.0f);
            }
            SkillRuntimeHandler.applySweepingEdgeToMainHand(this);
            syncSkillsToLevel();
            // A negative variant means none was assigned yet. The one assigned here lies in 0..8.
            if (getSkinVariant() < 0) {
                setSkinVariant(this.method_59922().method_43048(9)); // 0..8
            }
        }

        super.method_5773();
        this.method_6119();
        // This runs on both sides, so the client also forces the downed pose.
        if (isDowned() && this.method_18376() != class_4050.field_18081) {
            this.method_18380(class_4050.field_18081);
        }
        if (!this.method_37908().method_8608()) {
            // Desce do barco quando deixa de seguir o dono embarcado no mesmo barco.
            if (method_5765() && method_5854() instanceof class_1690 rideBoat) {
                // hookGone also triggers when the boat is removed. terraDemand triggers on any
                // reason to be on land: in water, holding a target, a mode other than FOLLOW, no
                // owner, or an owner not in this same boat.
                boolean hookGone = rideBoat.method_31481() || isDowned();
                boolean terraDemand = method_24345() || method_5968() != null
                        || getMode() != com.sytabex.companionai.entity.mode.CompanionMode.FOLLOW
                        || method_35057() == null
                        || method_35057().method_5854() != rideBoat;
                if (hookGone || terraDemand) {
                    this.method_5848();
                }
            }
            // Treino de tiro so existe com arquearia ativa.
            if (practiceTargetPos != null && !archeryActive) clearPracticeTarget();
            // Caido: fica com 1 de vida, parado, e o contador corre ate a morte.
            if (isDowned()) {
                // Health is clamped to 1 every tick while downed, so healing cannot lift it until
                // the companion is revived.
                if (this.method_6032() > 1.0f) this.method_6033(1.0f);
                if (this.method_18376() != class_4050.field_18081) this.method_18380(class_4050.field_18081);
                this.method_5942().method_6340();
                // Tira o aggro dos mobs proximos.
                if (this.field_6012 % 5 == 0) dropNearbyAggro();
                // Particulas de perigo.
                if (this.field_6012 % 10 == 0 && this.method_37908() instanceof class_3218 dsl) {
                    dsl.method_14199(net.minecraft.class_2398.field_11209,
                            this.method_23317(), this.method_23323(1.2), this.method_23321(), 2, 0.2, 0.2, 0.2, 0.0);
                }
                if (this.field_6012 % 5 == 0 && this.method_37908() instanceof class_3218 fsl) {
                    for (int fi = 0; fi < 4; fi++) {
                        fsl.method_14199(net.minecraft.class_2398.field_22246,
                                this.method_23317(), this.method_23318() + 0.8 + fi * 1.1, this.method_23321(),
                                2, 0.06, 0.3, 0.06, 0.01);
                    }
                }
                // Rounds up to whole seconds so the client shows 1 until the last tick, never 0
                // early. Example: 21 ticks left gives (21+19)/20 = 2 seconds, 20 ticks gives 1.
                int downedSecs = Math.max(0, (this.downedTimer + 19) / 20);
                // The synced value is written only when it changes, so the client gets an update
                // about once a second, not every tick.
                if ((Integer) this.field_6011.method_12789(DOWNED_SECONDS) != downedSecs) {
                    this.field_6011.method_12778(DOWNED_SECONDS, downedSecs);
                }
                // The timer is decremented after the seconds are computed, so the display shows
                // the value of this tick. At zero or below the companion dies and the rest of the
                // tick is skipped by the return.
                if (--this.downedTimer <= 0) diePseudoTimeout();
                // While downed, cooldowns, skills, equipment and all periodic work below are
                // frozen, because this return ends the tick.
                return;
            }

            if (this.field_27857) {
                // Sets the vertical velocity to 0.25 while the flag holds and marks velocity dirty
                // so clients get the push.
                this.method_18800(this.method_18798().field_1352, 0.25, this.method_18798().field_1350);
                this.field_6007 = true;
            }

            if (this.castWitherCooldown > 0) {
                this.castWitherCooldown--;
            }
            if (this.castLevitationCooldown > 0) {
                this.castLevitationCooldown--;
            }
            if (this.lethalGuardCooldown > 0) this.lethalGuardCooldown--;
            if (this.lastStandCooldown > 0) this.lastStandCooldown--;
            if (this.shadowStrikeCooldown > 0) this.shadowStrikeCooldown--;
            if (this.windChargeCooldown > 0) this.windChargeCooldown--;
            if (this.windChargeFallGrace > 0) this.windChargeFallGrace--;
            if (this.emergencyHealCooldown > 0) this.emergencyHealCooldown--;
            if (this.survivalInstinctCooldown > 0) this.survivalInstinctCooldown--;
            if (!this.skillCooldowns.isEmpty()) {
                // All skill cooldowns drop by one, then entries at zero or below are removed. So
                // an absent key means the skill is ready, and the map empties out over time.
                this.skillCooldowns.replaceAll((k, v) -> v - 1);
                this.skillCooldowns.entrySet().removeIf(e -> e.getValue() <= 0);
            }
            if (this.field_6012 % 5 == 0) this.refreshSyncedCooldowns();
            // Tridentes espectrais: revive pendentes, limpa orfaos e repoe ate o alvo.
            if (this.spectralRespawnCooldown > 0) this.spectralRespawnCooldown--;
            // The flag is cleared after the revive attempt, so a failed attempt is not retried
            // unless the flag is set again.
            if (this.pendingSpectralRevive) {
                this.tryReviveSpectrals();
                this.pendingSpectralRevive = false;
            }
            if (!this.spectralUuids.isEmpty() && this.field_6012 % 100 == 0) {
                this.cleanupStaleSpectrals();
            }
            // Refill waits for the respawn cooldown to reach zero and only adds the shortfall
            // below the target count.
            if (this.spectralRespawnCooldown == 0
                    && this.getCompanionClass() == CompanionClass.SPELL_LANCER
                    && this.hasSkill(Skill.SPELL_LANCER_SPECTRAL_TRIDENTS)) {
                int target = this.getTargetSpectralCount();
                if (this.spectralUuids.size() < target) {
                    this.spawnSpectrals(target - this.spectralUuids.size());
                }
            }
            com.sytabex.companionai.progression.runtime.SkillRuntimeHandler.tickPassiveSkills(this);
            if (this.field_6012 % 20 == 0) this.tickBackpackSync();
            if (this.field_6012 % 10 == 0) this.tickFollowThroughPortal();

            if (this.workToolHoldTicks > 0) this.workToolHoldTicks--;
            // A cada segundo: equipamento automatico, avisos e melhorias.
            if (this.field_6012 % 20 == 0) {
                if (com.sytabex.companionai.config.CompanionConfig.get().autoEquipEnabled) {
                    // While a work tool is held, weapon auto-swap is paused, but armor is still
                    // equipped.
                    if (this.workToolHoldTicks <= 0) {
                        this.tryAutoSwapWeapon();
                    }
                    this.tryAutoEquipArmor();
                }
                this.tryEquipOffhandTorch();
                this.tickDurabilityWarning();
                this.tickLowFoodWarning();
                this.tickAutoCraftUpgrades();
                this.tickSelfEnchant();
            }
            // Troca de arma: atualiza o modificador de dano e comenta upgrades.
            net.minecraft.class_1799 mainNow = this.method_6047();
            // The comparison includes components, so an enchant or damage change also counts as a
            // weapon change. A copy is stored so later mutation of the held stack is still
            // detected.
            if (!net.minecraft.class_1799.method_7973(mainNow, this.lastWeaponForDamage)) {
                this.lastWeaponForDamage = mainNow.method_7972();
                this.updateWeaponDamageModifier(mainNow);
                if (isUpgradeWeapon(mainNow))
                    this.ambientQuip(com.sytabex.companionai.memory.CompanionDialogue.weaponUpgradeLine(this.method_59922()));
            }
            // Cache de runas: recomputa so quando marcado.
            if (this.runesDirty) {
                // The flag is cleared before recompute, so a new mark raised during recompute is
                // kept for the next tick.
                this.runesDirty = false;
                this.recomputeRunes();
            }
            // Registro de selvagens, humor e eventos de vida.
            if ((this.field_6012 % 100 == 0 || this.field_6012 == 1)
                    && this.method_37908().method_8503() != null) {
                com.sytabex.companionai.spawn.WildCompanionRegistry reg =
                        com.sytabex.companionai.spawn.WildCompanionRegistry.get(
                                this.method_37908().method_8503());
                // A tamed companion is taken out of the wild registry. Wild ones re-record their
                // dimension and position every 5 seconds.
                if (this.method_6181()) {
                    reg.remove(this.method_5667());
                } else {
                    reg.record(this.method_5667(),
                            this.method_37908().method_27983(), this.method_24515());
                }
                this.currentMood = this.memory.computeMood(this.currentGameDay());
                this.syncMemoryToClient();
                if (this.method_6181()) {
                    // firstTime gates one-time events, so the chronicle entry, trait inheritance
                    // and advancement happen once per companion.
                    if (this.memory.firstTime("tamed")) {
                        this.chronicle(com.sytabex.companionai.memory.CompanionMemory.EventKind.TAMED, "");
                        this.tryInheritTrait();
                        if (this.method_35057() instanceof net.minecraft.class_3222 tsp) {
                            CompanionAdvancements.grant(tsp, "tamed");
                        }
                    }
                    net.minecraft.class_5321<net.minecraft.class_1937> dim = this.method_37908().method_27983();
                    if (dim == net.minecraft.class_1937.field_25180 && this.memory.firstTime("nether")) {
                        this.chronicle(com.sytabex.companionai.memory.CompanionMemory.EventKind.FIRST_NETHER, "");
                    } else if (dim == net.minecraft.class_1937.field_25181 && this.memory.firstTime("end")) {
                        this.chronicle(com.sytabex.companionai.memory.CompanionMemory.EventKind.FIRST_END, "");
                    }
                    this.refreshEpithet();
                    this.refreshChronicle();
                }
            }

            if (this.method_6139() != null) this.memory.tick(this);
            if (this.field_6012 % 100 == 0) this.tickStation();
            // Odd remainders such as 13, 47, 53, 89 and 71 spread the 1 and 2 minute jobs over
            // different ticks. This avoids running them all on the same tick.
            if (this.field_6012 % 2400 == 13) this.tickFloriculture();
            if (this.field_6012 % 1200 == 47) this.tickBondPerks();
            if (this.field_6012 % 1200 == 53) this.tickPetAffection();
            if (this.field_6012 % 1200 == 89) this.maybeStartPotTend();
            this.tickPotTend();
            if (this.field_6012 % 1200 == 71) this.tickSparInitiate();
            this.tickSpar();
            this.tickCampfireReply();
            // Cache 'dentro de uma trial chamber' (a cada 3 s).
            if (this.field_6012 % 60 == 23 && this.method_37908() instanceof class_3218 tsl) {
                this.inTrialChamber = "trial_chamber".equals(this.nearbyStructureKey(tsl));
            }
            if (this.inTrialChamber && this.method_5968() != null
                    && this.field_6012 % 40 == 2 && this.field_5974.method_43048(5) == 0) {
                this.combatQuip(com.sytabex.companionai.memory.CompanionDialogue.trialCombatLine(this.method_59922()));
            }
            // tickFurnace and tickManualBrew share remainder 3, and tickBrewing and tickPlaceTorch
            // share 7.
            if (this.field_6012 % 10 == 3) this.tickFurnace();
            if (this.field_6012 % 10 == 7) this.tickBrewing();
            if (this.field_6012 % 10 == 3) this.tickManualBrew();
            this.tickRecycleBench();
            this.tickRecycleAuto();
            // Particulas no anel de waypoints da patrulha.
            if (this.field_6012 < this.patrolArmTick && this.field_6012 % 10 == 4
                    && this.getMode() == com.sytabex.companionai.entity.mode.CompanionMode.PATROL
                    && this.method_37908() instanceof class_3218 psl) {
                class_2338 ringCenter = com.sytabex.companionai.spawn.CompanionHomes.basePosInDimension(this);
                if (ringCenter != null) {
                    for (int i = 0; i < 8; i++) {
                        class_2338 w = com.sytabex.companionai.entity.ai.CompanionPatrolGoal.waypoint(ringCenter, i);
                        psl.method_14199(net.minecraft.class_2398.field_11207,
                                w.method_10263() + 0.5, w.method_10264() + 1.2, w.method_10260() + 0.5,
                                2, 0.1, 0.3, 0.1, 0.01);
                    }
                }
            }
            if (this.field_6012 % 10 == 7) this.tickPlaceTorch();
            if (this.field_6012 % 5 == 1) this.tickSmartGates();
            // Perto do dono (48 blocos): lealdade a cada 5 min e XP a cada 5 s.
            if (this.field_6012 % 6000 == 0
                    && this.method_35057() instanceof class_1657 loyOwner
                    && this.method_5858(loyOwner) <= 2304.0) {
                this.memory.adjustTrait(CompanionMemory.Trait.LOYALTY, 1);
            }
            if (this.field_6012 % 100 == 0
                    && this.method_35057() instanceof class_1657 xpOwner
                    && this.method_5858(xpOwner) <= 2304.0) {
                this.addXp(3);
            }
            this.tickChatter();
            if (this.dangerAlertTicks > 0) {
                this.dangerAlertTicks--;
                // The alert flag is turned off on the tick the counter reaches zero.
                this.method_5660(this.dangerAlertTicks > 0);
            }
            if (this.combatQuipCooldown > 0) this.combatQuipCooldown--;
            // Dono perdeu vida enquanto seguido: fala de resgate.
            if (this.method_35057() instanceof class_1657 quipOwner) {
                float oh = quipOwner.method_6032();
                // A negative last value means no reading yet, so the first tick after an owner
                // appears never quips. A dead owner (health 0) is also skipped.
                if (this.lastOwnerHealth >= 0 && oh > 0 && oh < this.lastOwnerHealth
                        && this.getMode() == com.sytabex.companionai.entity.mode.CompanionMode.FOLLOW) {
                    this.combatQuip(net.minecraft.class_2561.method_43471("companionai.voice.rescue"));
                }
                // Health is recorded whenever there is an owner, even outside FOLLOW, so a switch
                // back to FOLLOW does not react to an old value.
                this.lastOwnerHealth = oh;
            }
            // Particulas do berserker ativo.
            if (this.isBerserkerActive() && this.hasSkill(Skill.WARRIOR_BERSERKER)
                    && this.auraVisualsEnabled && this.field_6012 % 4 == 0 && this.method_37908() instanceof class_3218 bsl) {
                bsl.method_14199(net.minecraft.class_2398.field_11240, this.method_23317(), this.method_23323(0.5),
                        this.method_23321(), 4, 0.3, 0.4, 0.3, 0.01);
            }
            // Aura de prestigio, com cor pelo numero de resets.
            if (this.auraVisualsEnabled && this.field_6012 % 20 == 0 && this.getResetCount() >= 1
                    && this.method_37908() instanceof class_3218 psl1) {
                psl1.method_14199(new net.minecraft.class_2390(
                                com.sytabex.companionai.visual.Prestige.auraColor(this.getResetCount()), 0.8f),
                        this.method_23317(), this.method_23323(0.6), this.method_23321(), 2, 0.3, 0.5, 0.3, 0.0);
            }
            // Vigia Noturna: efeitos a noite no overworld, a cada 2 s.
            if (this.field_6012 % 40 == 0 && this.getCompanionClass() == CompanionClass.VILLAGER
                    && this.hasSkill(Skill.VILLAGER_NIGHT_VIGIL)
                    && this.method_37908().method_27983() == class_1937.field_25179
                    && this.method_37908().method_23886()) {
                this.method_6092(new class_1293(class_1294.field_5910, 100, 0));
                this.method_6092(new class_1293(class_1294.field_5924, 100, 0));
            }
            // Aldeao: export de itens por esmeraldas quando o dia muda.
            if (this.field_6012 % 100 == 0 && this.getCompanionClass() == CompanionClass.VILLAGER) {
                long currentDay = com.sytabex.companionai.shop.ShopRotation.currentDay(this.method_37908());
                // The day is compared, not stored, here. lastExportDay is not updated in this
                // method.
                if (currentDay != this.lastExportDay) {
                    com.sytabex.companionai.export.ExportEngine.ExportResult r =
                            com.sytabex.companionai.export.ExportEngine.compute(this);
                    if (r.emeraldsGained() > 0) {
                        net.minecraft.class_1309 owner = this.method_35057();
                        if (owner instanceof class_3222 p) {
                            this.speak(p, net.minecraft.class_2561.method_43469(
                                    "companionai.voice.aldeao_export",
                                    r.itemsExported(), r.emeraldsGained()));
                        }
                    }
                }
            }
            // Panico Noturno: com vida baixa a noite no overworld, efeitos e cooldown.
            if (this.field_6012 % 20 == 0 && this.getCompanionClass() == CompanionClass.VILLAGER
                    && this.hasSkill(Skill.VILLAGER_NIGHT_PANIC)
                    && this.isCooldownReady(Skill.VILLAGER_NIGHT_PANIC)
                    && this.method_37908().method_27983() == class_1937.field_25179
                    && this.method_37908().method_23886()
                    && this.method_6032() <= this.method_6063() * 0.30f) {
                // At maximum POWER upgrade the amplifier is 2, otherwise 1. The 600 tick cooldown
                // is 30 s.
                int panicAmp = upMaxed(Skill.VILLAGER_NIGHT_PANIC, SkillUpgrades.Path.POWER) ? 2 : 1;
                int panicTicks = upPowerI(Skill.VILLAGER_NIGHT_PANIC, 300);
                this.method_6092(new class_1293(class_1294.field_5907, panicTicks, panicAmp));
                this.method_6092(new class_1293(class_1294.field_5904, panicTicks, panicAmp));
                this.setCooldown(Skill.VILLAGER_NIGHT_PANIC, 600);
            }
            this.tickSnowGolem();
        }
    }

    /** Mantem o golem de neve da skill; invoca outro apos o cooldown se ele sumir. */
    private void tickSnowGolem() {
        if (!this.hasSkill(Skill.ELEMENTAL_EARTHQUAKE)) return;
        SnowGolemEntity golem = this.resolveSnowGolem();
        if (golem != null) return;
        // The respawn cooldown counts down only while no golem exists. Spawning happens on the
        // tick it is already zero.
        if (this.snowGolemRespawnCooldown > 0) {
            this.snowGolemRespawnCooldown--;
            return;
        }
        this.spawnSnowGolem();
    }

    /** Resolve o golem pelo UUID. Morto/sumido = null. */
    private @Nullable SnowGolemEntity resolveSnowGolem() {
        // The lookup is server-only. On the client, or with no UUID stored, this returns null.
        if (this.snowGolemUuid != null && this.method_37908() instanceof class_3218 sl) {
            class_1297 e = sl.method_14190(this.snowGolemUuid);
            // An entity with that UUID that is not a SnowGolemEntity counts as missing.
            return (e instanceof SnowGolemEntity g) ? g : null;
        }
        return null;
    }

}
