/*
 * Draws the companion's own screen and turns clicks and keys into requests: the left panel holds
 * the inventory, equipment, XP, stamina and stats, and the right panel swaps between class cards,
 * portable-station services and a behaviours grid with four profile slots. Clicks go to
 * CompanionStorageClient, CompanionModeClient, CompanionProfilesClient or payloads sent with
 * ClientPlayNetworking. The screen keeps no copy of companion settings; each frame it reads them
 * again from the menu (field_2797) and the companion entity, and it rebuilds derived lists such as
 * behaviorRows and station states on every call. Hit tests in method_25402 use the same geometry
 * helpers as the drawing code, so clickable areas match drawn areas. The GUI scale is saved in
 * method_25426, lowered so the panel fits, and put back in method_25432, so those two calls must
 * stay paired.
 */
package com.sytabex.companionai.client.gui;

import com.sytabex.companionai.client.network.CompanionModeClient;
import com.sytabex.companionai.client.network.CompanionProfilesClient;
import com.sytabex.companionai.client.network.CompanionStorageClient;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.entity.mode.CompanionMode;
import com.sytabex.companionai.menu.CompanionEquipmentContainer;
import com.sytabex.companionai.menu.CompanionMenu;
import com.sytabex.companionai.network.SetCompanionNamePayload;
import com.sytabex.companionai.network.SetCompanionSkinPayload;
import com.sytabex.companionai.network.SetHomePayload;
import com.sytabex.companionai.progression.CompanionClass;
import com.sytabex.companionai.progression.CompanionTier;
import com.sytabex.companionai.progression.ProgressionConfig;
import com.sytabex.companionai.progression.Skill;
import com.sytabex.companionai.station.PortableStation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1041;
import net.minecraft.class_1074;
import net.minecraft.class_1109;
import net.minecraft.class_124;
import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_5134;
import net.minecraft.class_5481;
import net.minecraft.class_7919;

/**
 * Tela principal do companheiro: inventário e equipamento à esquerda e, no
 * painel direito, as abas Classes / Estação / Comportamentos. Ajusta o
 * guiScale para o painel caber na janela e o restaura ao fechar.
 */
@Environment(EnvType.CLIENT)
public class CompanionScreen extends class_465<CompanionMenu> {
    /**
     * Drawn in method_2389 with TEX as the sheet size: the left panel is copied from texture
     * origin (0,0) and the right rectangle from u = RIGHT_X.
     */
    private static final class_2960 TEXTURE =
            class_2960.method_60655("companionai", "textures/gui/companion_gui.png");
    /**
     * Horizontal strip 128 px wide and 16 px tall; iconU picks a 16x16 cell from it by its u
     * offset.
     */
    private static final class_2960 CLASS_ICONS =
            class_2960.method_60655("companionai", "textures/gui/class_icons.png");
    /**
     * Sheet size passed to every blit from TEXTURE, so the u/v and size arguments in method_2389
     * count in texture pixels.
     */
    private static final int TEX = 512;

    // Layout: painel esquerdo e retângulo direito na textura.
    private static final int LEFT_W = 176;
    /**
     * Also assigned to field_2779 in the constructor, so it is the height that computeTargetScale
     * fits to the window.
     */
    private static final int LEFT_H = 232;
    /**
     * Used both as the screen x offset and as the texture u for the right rectangle, so that
     * rectangle sits at the same x on screen as in the sheet.
     */
    private static final int RIGHT_X = 184;
    private static final int RIGHT_W = 102;
    /**
     * Also the bottom edge of the grey background that renderStation fills behind the service
     * list.
     */
    private static final int RIGHT_H = 154;

    /**
     * Origin of the 2x3 command-button block relative to the panel; init places the rows at
     * GRID_Y, GRID_Y + 18 and GRID_Y + 36 (40, 58 and 76).
     */
    private static final int GRID_X = 8;
    private static final int GRID_Y = 40;
    /**
     * Size of each command button and the step between them, so neighbouring buttons touch edge to
     * edge.
     */
    private static final int CELL = 18;

    // Ícones dos botões de comando (coluna esquerda).
    private static final class_1799 ICON_CHOP = new class_1799(class_1802.field_8583);
    private static final class_1799 ICON_GUARD = new class_1799(class_1802.field_8255);
    private static final class_1799 ICON_FOLLOW = new class_1799(class_1802.field_8370);
    private static final class_1799 ICON_PATROL = new class_1799(class_1802.field_27070);
    private static final class_1799 ICON_HOSTILE = new class_1799(class_1802.field_8371);
    private static final class_1799 ICON_ANIMAL = new class_1799(class_1802.field_8389);
    private static final class_1799 ICON_SHOP = new class_1799(class_1802.field_8687);
    private static final class_1799 ICON_ORE = new class_1799(class_1802.field_8403);
    // Ícones de status (dano, armadura, vida).
    private static final class_1799 STAT_DMG = new class_1799(class_1802.field_8371);
    private static final class_1799 STAT_ARM = new class_1799(class_1802.field_8523);
    /**
     * Sprite id drawn 9x9 with method_52706 beside the health text.
     */
    private static final class_2960 HEART_SPRITE =
            class_2960.method_60656("hud/heart/full");
    // Lápis de renomear no header.
    private static final class_1799 ICON_RENAME = new class_1799(class_1802.field_8448);
    /**
     * Pencil hit box, 14 px square at (158,3) from the panel origin; method_25402 and method_25394
     * both use it.
     */
    private static final int RENAME_X = 158, RENAME_Y = 3, RENAME_SIZE = 14;
    // Troca de skin do companheiro.
    private static final class_1799 ICON_SKIN = new class_1799(class_1802.field_8575);
    /**
     * Skin button at x 142..155, just left of the pencil; both its drawing and its clicks are
     * skipped while the name field is visible.
     */
    private static final int SKIN_X = 142, SKIN_Y = 3, SKIN_SIZE = 14;
    // Atalho para a tela de identidade, no canto superior direito.
    private static final class_1799 ICON_IDENTITY = new class_1799(class_1802.field_8674);
    /**
     * Ends at x 280, inside the right rectangle (RIGHT_X + RIGHT_W = 286); placed to the right of
     * the third tab.
     */
    private static final int IDENTITY_X = 268, IDENTITY_Y = 2, IDENTITY_SIZE = 12;

    // Barra de abas (topo do painel direito, à esquerda do botão de identidade).
    private static final int TAB_X0 = 226, TAB_Y = 2, TAB_W = 12, TAB_H = 12, TAB_SP = 14;
    /**
     * With TAB_X0 226 and TAB_SP 14, tabX gives tabs at 226, 240 and 254; the last one ends at
     * 266, 2 px before the identity icon.
     */
    private static final class_1799 ICON_TAB_STATION = new class_1799(class_1802.field_8782);
    private static final class_1799 ICON_TAB_CLASSES = new class_1799(class_1802.field_8371);

    // Campo de nome e botões de comando.
    private class_342 nameField;
    /**
     * Created in method_25426; the active flags of btnShop and btnOre are set again on every frame
     * in method_25394 from class and level.
     */
    private class_4185 btnChop, btnMode, btnKillHostile, btnKillAnimal, btnShop, btnOre;

    // Cartas de classe: 4 na primeira fila, 3 na segunda.
    private static final CompanionClass[] CARD_CLASSES = {
            CompanionClass.WARRIOR, CompanionClass.ROGUE, CompanionClass.SPELL_LANCER,
            CompanionClass.ELEMENTALIST, CompanionClass.MYSTIC,
            CompanionClass.MINER, CompanionClass.VILLAGER
    };
    /**
     * A 24 px step with 21 px cards leaves a 3 px gap; cardX, cardY and the click code index
     * CARD_CLASSES with the same i.
     */
    private static final int CARD_W = 21, CARD_H = 42, CARD_SP = 24;
    private static final int ROW1_X = 188, ROW1_Y = 22;
    /**
     * The second row starts 12 px (half a step) right of the first, which centres the three lower
     * cards under the four upper ones.
     */
    private static final int ROW2_X = 200, ROW2_Y = 70;
    /**
     * The confirm button sits at (205,124) on the class tab; the same rectangle is drawn in
     * renderClassCards and tested in method_25402.
     */
    private static final int CONFIRM_X = 205, CONFIRM_Y = 124, CONFIRM_W = 60, CONFIRM_H = 14;
    /**
     * The reborn and skills buttons share y 58 and sit side by side on the left panel: skills
     * spans x 50..107, reborn x 112..169.
     */
    private static final int RENASCER_X = 112, RENASCER_Y = 58, RENASCER_W = 58, RENASCER_H = 14;
    private static final int SKILLS_X = 50, SKILLS_Y = 58, SKILLS_W = 58, SKILLS_H = 14;
    // Botão das Runas.
    private static final int RUNES_X = 118, RUNES_Y = 20, RUNES_W = 34, RUNES_H = 14;
    // Entradas de serviço da aba Estação.
    private static final int SVC_X = 190, SVC_Y = 24, SVC_W = 92, SVC_H = 18, SVC_SP = 22;

    /** Carta de classe selecionada (-1 = nenhuma). */
    private int selectedCard = -1;
    /** Aba "Classes" (padrão) vs aba "Estação" — alternadas pela barra de abas. */
    private boolean stationView = false;
    /** Aba "Comportamentos" — botões quadrados + perfis. */
    private boolean behaviorsView = false;
    private static final class_1799 ICON_BEHAVIORS = new class_1799(class_1802.field_8465);

    /**
     * Rows whose toggle starts with "action:" are one-shot commands that method_25402 dispatches
     * by exact string; behaviorIcon switches on the same strings, and any other toggle string goes
     * to requestToggle.
     */
    private static final String BHV_ACTION_SET_HOME = "action:set_home";
    private static final String BHV_ACTION_OPEN_BACKPACK = "action:open_backpack";
    private static final String BHV_ACTION_RECRUIT = "action:recruit";
    private static final String BHV_ACTION_ORE_FILTER = "action:ore_filter";
    private static final String BHV_ACTION_RECYCLE_FILTER = "action:recycle_filter";
    private static final String BHV_ACTION_POTION_FILTER = "action:potion_filter";

    /**
     * Cell i of the behaviours grid is at (199 + (i % 3) * 26, 18 + (i / 3) * 20); for example i =
     * 4 lands in column 1, row 1 at (225,38). BFOOTER_Y sets the top of the hint box.
     */
    private static final int BGRID_X = 199, BGRID_Y = 18, BCOL_SP = 26, BROW_SP = 20, BCELL = 18, BFOOTER_Y = 120;

    // Painel de Perfis (rodapé da aba Comportamentos).
    private static final int PROF_PANEL_X = 186, PROF_PANEL_Y = 158, PROF_PANEL_W = 97, PROF_PANEL_H = 72;
    /**
     * Profile buttons are 45x14 in a 2x2 grid; X1 = X0 + 45 + 3 and Y1 = Y0 + 18, leaving small
     * gaps between cells.
     */
    private static final int PROF_BTN_W = 45, PROF_BTN_H = 14;
    private static final int PROF_X0 = 188, PROF_X1 = 236, PROF_Y0 = 189, PROF_Y1 = 207;
    // Botão "copiar de" outro companheiro.
    private static final int COPY_X = 189, COPY_Y = 173, COPY_W = 90, COPY_H = 12;
    /**
     * Created in method_25426 at y 210 so that, when visible, it overlays the lower row of profile
     * buttons.
     */
    private class_342 profileNameField;

    // Linhas do bloco central. Ações têm 1 estado (borda própria).
    @Environment(EnvType.CLIENT)
    private record BhvRow(String toggle, String label, String desc,
                          int state, int maxStates) { // maxStates 3 = três níveis; 2 = liga/desliga; 1 = ação
    }

    /** Slot de perfil em rename (-1 = nenhum). */
    private int renamingProfileSlot = -1;

    /**
     * The keys must match the toggle strings built in behaviorRows; a row with no case here still
     * works but shows the default item.
     */
    private static class_1799 behaviorIcon(String key) {
        return new class_1799(switch (key) {
            case "craft" -> class_1802.field_8403;
            case "craft_armor" -> class_1802.field_8523;
            case "place_torch" -> class_1802.field_8810;
            case "smelt_ore" -> class_1802.field_8732;
            case "auto_collect" -> class_1802.field_8239;
            case "store_in_chests" -> class_1802.field_8106;
            case "mine" -> class_1802.field_8599;
            case "dig_to_ore" -> class_1802.field_28866;
            case "recycle_auto" -> class_1802.field_8675;
            case "action:recycle_filter" -> class_1802.field_8836;
            case "fish" -> class_1802.field_8378;
            case "animal_care" -> class_1802.field_8861;
            case "self_enchant" -> class_1802.field_8598;
            case "autonomous" -> class_1802.field_8377;
            case "action:open_backpack" -> class_1802.field_27023;
            case "action:recruit" -> class_1802.field_16315;
            case "action:ore_filter" -> class_1802.field_33400;
            case "action:potion_filter" -> class_1802.field_8740;
            case "action:set_home" -> class_1802.field_8251;
            default -> class_1802.field_8407;
        });
    }

    /** Row set depends on class, level and station state, so it is rebuilt on every call. */
    private List<BhvRow> behaviorRows() {
        // Click and render code each call this separately and place row i by its index, so the
        // order of additions fixes grid positions, and the list has to come out the same between a
        // frame and the click that follows it.
        List<BhvRow> rows = new ArrayList<>();
        // The two craft rows take their level as a raw int from the menu (0..2 for three levels);
        // boolean flags below become state 0 or 1.
        rows.add(new BhvRow("craft", "companionai.gui.behavior.craft", "companionai.gui.behavior.craft.desc", field_2797.craftToolsMode(), 3));
        rows.add(new BhvRow("craft_armor", "companionai.gui.behavior.armor", "companionai.gui.behavior.armor.desc", field_2797.craftArmorMode(), 3));
        rows.add(new BhvRow("place_torch", "companionai.gui.behavior.torch", "companionai.gui.behavior.torch.desc", field_2797.isPlaceTorchOn() ? 1 : 0, 2));
        rows.add(new BhvRow("smelt_ore", "companionai.gui.behavior.smelt", "companionai.gui.behavior.smelt.desc", field_2797.isSmeltOreOn() ? 1 : 0, 2));
        rows.add(new BhvRow("auto_collect", "companionai.gui.behavior.collect", "companionai.gui.behavior.collect.desc", field_2797.isAutoCollectOn() ? 1 : 0, 2));
        rows.add(new BhvRow("store_in_chests", "companionai.gui.behavior.store", "companionai.gui.behavior.store.desc", field_2797.isStoreInChestsOn() ? 1 : 0, 2));
        rows.add(new BhvRow("mine", "companionai.gui.behavior.mine", "companionai.gui.behavior.mine.desc", field_2797.isMineOn() ? 1 : 0, 2));
        rows.add(new BhvRow("dig_to_ore", "companionai.gui.behavior.dig_to_ore", "companionai.gui.behavior.dig_to_ore.desc", field_2797.isDigToOreOn() ? 1 : 0, 2));
        // Action rows always carry state 0 and maxStates 1; they get the blue border and are never
        // sent as toggles.
        rows.add(new BhvRow(BHV_ACTION_ORE_FILTER, "companionai.gui.behavior.ore_filter", "companionai.gui.behavior.ore_filter.desc", 0, 1));
        // Filtro de reciclagem só aparece com a estação desbloqueada
        if (stateOf(PortableStation.Service.RECYCLE) == PortableStation.State.UNLOCKED) {
            rows.add(new BhvRow(BHV_ACTION_RECYCLE_FILTER, "companionai.gui.behavior.recycle_filter", "companionai.gui.behavior.recycle_filter.desc", 0, 1));
        }
        // Both villager rows depend on class; animal care also needs the level reported by the
        // skill's unlock level.
        if (companion().getCompanionClass() == CompanionClass.VILLAGER) {
            rows.add(new BhvRow("fish", "companionai.gui.behavior.fish", "companionai.gui.behavior.fish.desc", field_2797.isFishOn() ? 1 : 0, 2));
            if (companion().getLevel() >= Skill.VILLAGER_ANIMAL_CARE.getUnlockLevel()) {
                rows.add(new BhvRow("animal_care", "companionai.gui.behavior.animals", "companionai.gui.behavior.animals.desc", field_2797.isAnimalCareOn() ? 1 : 0, 2));
            }
        }
        // Encanto autônomo só com a estação desbloqueada
        if (stateOf(PortableStation.Service.ENCHANT) == PortableStation.State.UNLOCKED) {
            rows.add(new BhvRow("self_enchant", "companionai.gui.behavior.enchant", "companionai.gui.behavior.enchant.desc", field_2797.isSelfEnchantOn() ? 1 : 0, 2));
        }
        // Filtro de poções só com a estação de poções desbloqueada
        if (stateOf(PortableStation.Service.BREWING) == PortableStation.State.UNLOCKED) {
            rows.add(new BhvRow(BHV_ACTION_POTION_FILTER, "companionai.gui.behavior.potion_filter", "companionai.gui.behavior.potion_filter.desc", 0, 1));
        }
        // Autonomous is added as a one-state row, so a click on it goes to requestToggle with
        // true, because its state is always 0.
        if (companion().getCompanionClass() == CompanionClass.MINER && companion().getLevel() >= Skill.MINER_AUTONOMOUS.getUnlockLevel()) {
            rows.add(new BhvRow("autonomous", "companionai.gui.behavior.autonomous", "companionai.gui.behavior.autonomous.desc", 0, 1));
        }
        // The backpack row follows the equipped flag read from the menu, so it appears or goes
        // away as soon as the sync changes.
        if (field_2797.isBackpackEquipped()) {
            rows.add(new BhvRow(BHV_ACTION_OPEN_BACKPACK, "companionai.gui.behavior.backpack", "companionai.gui.behavior.backpack.desc", 0, 1));
        }
        if (companion().getLevel() >= Skill.RECRUIT_FRIEND.getUnlockLevel()) {
            rows.add(new BhvRow(BHV_ACTION_RECRUIT, "companionai.gui.behavior.recruit", "companionai.gui.behavior.recruit.desc", 0, 1));
        }
        // Definir casa — sempre por último
        rows.add(new BhvRow(BHV_ACTION_SET_HOME, "companionai.gui.behavior.sethome", "companionai.gui.behavior.sethome.desc", 0, 1));
        // A new list on each call; callers do not keep it across frames.
        return rows;
    }

    /**
     * Colours are full-alpha ARGB; renderClassCards swaps the alpha for 0x30 for the card
     * background. Classes without a case, such as APPRENTICE, get grey.
     */
    private static int classColor(CompanionClass cls) {
        return switch (cls) {
            case WARRIOR -> 0xFFB42323;
            case ROGUE -> 0xFF6E3296;
            case SPELL_LANCER -> 0xFF64C8F0;
            case ELEMENTALIST -> 0xFFFF8228;
            case MYSTIC -> 0xFF3C6EC8;
            case MINER -> 0xFF825028;
            case VILLAGER -> 0xFF3CC850;
            default -> 0xFF888888;
        };
    }

    // Preserva e restaura o guiScale entre aberturas (nada acumula).
    private double savedGuiScale = -1.0;
    /** Fração do viewport ocupada pelo painel (0,9). */
    private static final double FILL = 0.9;

    /**
     * The width 176 + 110 = 286 equals RIGHT_X + RIGHT_W, so the panel covers both areas; these
     * sizes feed the base class and computeTargetScale.
     */
    public CompanionScreen(CompanionMenu menu, class_1661 playerInv, class_2561 title) {
        super(menu, playerInv, title);
        this.field_2792 = LEFT_W + 110;
        this.field_2779 = LEFT_H;
        // Tira os rótulos padrão da tela.
        this.field_25267 = -1000;
        // Both label positions are moved to -1000, far outside the panel, so the base-class labels
        // are not seen.
        this.field_25270 = -1000;
    }

    /**
     * This runs on first open and again on each resize; savedGuiScale is captured only while still
     * negative, so a re-run does not store the already lowered scale as the user's one.
     */
    @Override
    protected void method_25426() {
        class_1041 window = field_22787.method_22683();
        if (savedGuiScale < 0) {
            savedGuiScale = window.method_4495();
        }
        // Only ever equal to or lower than the saved scale, so opening the screen can shrink the
        // GUI but never enlarge it.
        double target = computeTargetScale(window);
        if (window.method_4495() != target) {
            window.method_15997(target);
            // Re-deriva as dimensões escaladas já (o super.init abaixo centraliza o painel com esses valores).
            this.field_22789 = window.method_4486();
            this.field_22790 = window.method_4502();
        }
        // Everything below places widgets from field_2776/field_2800, which the super call sets,
        // so the widgets must be built after it.
        super.method_25426();

        // Botões de comando: 6 botões em 2 colunas (corte/hostis/loja | modo/animais/minério).
        int colX0 = field_2776 + GRID_X;
        int colX1 = field_2776 + GRID_X + CELL;
        int rowY0 = field_2800 + GRID_Y;
        int rowY1 = field_2800 + GRID_Y + CELL;
        int rowY2 = field_2800 + GRID_Y + CELL * 2;
        // Toggles send the opposite of the currently synced flag; the border colour changes only
        // when the menu reports the new state.
        btnChop = control(colX0, rowY0, "companionai.gui.tip.chop",
                b -> CompanionStorageClient.requestToggle(companion(), "chop", !field_2797.isChopOn()));
        // The mode is computed from the entity's current mode on each press, so fast repeated
        // clicks may send the same next mode until the sync arrives.
        btnMode = control(colX1, rowY0, "companionai.gui.tip.mode",
                b -> CompanionModeClient.requestModeChange(
                        companion(), nextMode(companion().getMode())));
        // Must come after btnMode is assigned; refreshModeTooltip returns at once while btnMode is
        // null.
        refreshModeTooltip();
        btnKillHostile = control(colX0, rowY1, "companionai.gui.tip.kill_hostile",
                b -> CompanionStorageClient.requestToggle(companion(), "kill_hostile", !field_2797.isKillHostileOn()));
        btnKillAnimal = control(colX1, rowY1, "companionai.gui.tip.kill_animal",
                b -> CompanionStorageClient.requestToggle(companion(), "kill_animal", !field_2797.isKillAnimalOn()));
        // Shop and ore buttons open named storages; their enabled flags are set in method_25394
        // each frame.
        btnShop = control(colX0, rowY2, "companionai.gui.tip.shop",
                b -> CompanionStorageClient.requestOpen(companion(), "ALDEAO_CHEST"));
        btnOre = control(colX1, rowY2, "companionai.gui.tip.ore",
                b -> CompanionStorageClient.requestOpen(companion(), "ORE_CHEST"));

        // Campo de nome do header (renomear pelo lápis).
        nameField = new class_342(field_22793, field_2776 + GRID_X, field_2800 + 4, 146, 12,
                class_2561.method_43471("companionai.gui.name_hint"));
        // Length limit shared with the name payload; the field starts hidden and only the pencil
        // shows it.
        nameField.method_1880(SetCompanionNamePayload.MAX_LEN);
        nameField.method_1862(false);
        method_37063(nameField);

        // Campo de nome do rodapé (Perfis) — renomeia um preset salvo.
        profileNameField = new class_342(field_22793, field_2776 + PROF_PANEL_X + 2, field_2800 + 210, 93, 12,
                class_2561.method_43471("companionai.gui.profile_name_hint"));
        // Profile names are limited to 16 characters; the field starts hidden.
        profileNameField.method_1880(16);
        profileNameField.method_1862(false);
        method_37063(profileNameField);
        // The fields are built fresh on every init and start hidden, so no profile slot can still
        // count as being renamed.
        renamingProfileSlot = -1;
        // Asks for the profile data on every init, so slot names and counts read through
        // CompanionProfilesClient are refreshed after opening or resizing.
        CompanionProfilesClient.request();
    }

    /**
     * Buttons carry an empty message and a tooltip; their icons and borders are drawn on top each
     * frame by toggleIcon or actionIcon.
     */
    private class_4185 control(int x, int y, String tipKey, class_4185.class_4241 onPress) {
        class_4185 b = class_4185.method_46430(class_2561.method_43473(), onPress).method_46434(x, y, CELL, CELL)
                .method_46436(class_7919.method_47407(class_2561.method_43471(tipKey))).method_46431();
        method_37063(b);
        return b;
    }

    /** Último range mostrado no tooltip do botão de modo (-1 = nunca). */
    private int lastModeTipRange = -1;

    /** Reconstrói o tooltip do botão de modo só quando o follow range muda. */
    private void refreshModeTooltip() {
        // Called every frame; the cached range means the tooltip text is rebuilt only when the
        // range changes, e.g. range 2 uses key "companionai.gui.follow_range.2".
        int range = companion().getFollowRange();
        if (range == lastModeTipRange || btnMode == null) return;
        lastModeTipRange = range;
        btnMode.method_47400(class_7919.method_47407(class_2561.method_43471("companionai.gui.tip.mode")
                .method_27693("\n").method_10852(class_2561.method_43469("companionai.gui.follow_range",
                        class_2561.method_43471("companionai.gui.follow_range." + range)))));
    }

    /**
     * Every read of entity state in this screen goes through the companion held by the menu.
     */
    private CompanionEntity companion() {
        return field_2797.getCompanion();
    }

    /** Geometria da grade de classes (caixas clicáveis/desenháveis num só lugar). */
    private int cardX(int i) {
        // 7 cartas, 4 em cima / 3 embaixo: fila de baixo centrada sob a de cima.
        return field_2776 + (i < 4 ? ROW1_X + i * CARD_SP : ROW2_X + (i - 4) * CARD_SP);
    }

    /**
     * Cards 0..3 use the first row's y and cards 4..6 the second; with cardX, card 5 lands at
     * (ROW2_X + 24, ROW2_Y) = (224,70) from the panel origin.
     */
    private int cardY(int i) {
        return field_2800 + (i < 4 ? ROW1_Y : ROW2_Y);
    }

    /**
     * The right and bottom edges are excluded, so boxes placed edge to edge never both match one
     * point.
     */
    private boolean inRect(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    // Cliques nas áreas desenhadas à mão (abas, cartas, ícones) são tratados aqui.
    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Aba Comportamentos: clique DIREITO numa casa de perfil abre o rename.
        if (behaviorsView && button == 1) {
            // Checked before the other right-click handlers, so on the behaviours tab a right
            // click on a slot always opens rename instead.
            int pslot = profileSlotAt(mx, my);
            if (pslot >= 0) {
                openProfileRename(pslot);
                return true;
            }
        }
        // Clique direito no botão de modo → alterna o raio de seguir.
        if (button == 1 && btnMode != null && inRect(mx, my, btnMode.method_46426(), btnMode.method_46427(), CELL, CELL)) {
            // Always sends true; the new range comes back through the entity, and
            // refreshModeTooltip picks it up on the next frame.
            CompanionStorageClient.requestToggle(companion(), "follow_range", true);
            field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
            return true;
        }
        // Clique direito num slot de equipamento com item (índices a partir de 63) → alterna a
        // visibilidade daquela peça.
        if (button == 1) {
            // Equipment slots start at menu index 63, so slot id 65 maps to SLOTS[2]; empty slots
            // and indices outside SLOTS fall through to the handlers below.
            class_1735 hovered = this.field_2787;
            int idx = hovered == null ? -1 : hovered.field_7874 - 63;
            if (idx >= 0 && idx < CompanionEquipmentContainer.SLOTS.length && hovered.method_7681()) {
                class_1304 eq = CompanionEquipmentContainer.SLOTS[idx];
                CompanionEntity c = companion();
                // The key is "vis:" plus the lower-cased slot enum name, and the flag sent is the
                // opposite of what the entity currently reports.
                CompanionStorageClient.requestToggle(c, "vis:" + eq.name().toLowerCase(Locale.ROOT), !c.isEquipVisible(eq));
                field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
                return true;
            }
        }
        // Skin do companheiro: clique esquerdo → próxima, direito → anterior (fora do modo renomear).
        if ((button == 0 || button == 1) && !nameField.method_1885()
                && inRect(mx, my, field_2776 + SKIN_X, field_2800 + SKIN_Y, SKIN_SIZE, SKIN_SIZE)) {
            // Sends the entity id and a step of +1 for a left click or -1 for a right click.
            ClientPlayNetworking.send(
                    new SetCompanionSkinPayload(companion().method_5628(), button == 1 ? -1 : 1));
            return true;
        }
        // Left-click checks run in order (identity, pencil, tabs, reborn, skills, runes, then tab
        // content), so where areas overlap the earlier check wins.
        if (button == 0) {
            CompanionEntity c = companion();
            // Ícone de identidade → tela de identidade.
            if (field_22787 != null && inRect(mx, my, field_2776 + IDENTITY_X, field_2800 + IDENTITY_Y, IDENTITY_SIZE, IDENTITY_SIZE)) {
                // The current screen is passed on, which lets IdentityScreen come back to it.
                field_22787.method_1507(new IdentityScreen(c, this));
                return true;
            }
            // Lápis ao lado do nome: mostra/esconde o campo de renomear.
            if (inRect(mx, my, field_2776 + RENAME_X, field_2800 + RENAME_Y, RENAME_SIZE, RENAME_SIZE)) {
                // Each click on the pencil flips visibility; showing it fills in the custom name
                // if method_16914 reports one (otherwise blank) and focuses the field.
                boolean show = !nameField.method_1885();
                nameField.method_1862(show);
                if (show) {
                    nameField.method_1852(c.method_16914() ? c.method_5797().getString() : "");
                    method_25395(nameField);
                    nameField.method_25365(true);
                } else {
                    // Hiding the field also drops focus, so key and char events fall through to
                    // super again.
                    method_25395(null);
                }
                return true;
            }
            // Troca de aba.
            for (int i = 0; i < 3; i++) {
                // Hit areas come from tabX, the same helper renderTabs uses.
                if (inRect(mx, my, tabX(i), field_2800 + TAB_Y, TAB_W, TAB_H)) {
                    selectTab(i);
                    return true;
                }
            }
            // Renascer (só quando disponível).
            int rx = field_2776 + RENASCER_X, ry = field_2800 + RENASCER_Y;
            // Clickable only while canRenascer holds, the same flag that draws the label active;
            // the class selection is cleared with it.
            if (c.canRenascer() && inRect(mx, my, rx, ry, RENASCER_W, RENASCER_H)) {
                CompanionStorageClient.requestReset(c);
                selectedCard = -1;
                return true;
            }
            // "Habilidades" → árvore de habilidades. Sempre ativo.
            int kx = field_2776 + SKILLS_X, ky = field_2800 + SKILLS_Y;
            // Unlike reborn, this button has no level or class condition.
            if (inRect(mx, my, kx, ky, SKILLS_W, SKILLS_H) && field_22787 != null) {
                field_22787.method_1507(new SkillsScreen(c, this));
                return true;
            }
            // Runas: abre o inventário de runas.
            int ux = field_2776 + RUNES_X, uy = field_2800 + RUNES_Y;
            // The runes button answers on every tab, because it lives on the left panel.
            if (inRect(mx, my, ux, uy, RUNES_W, RUNES_H)) {
                CompanionStorageClient.requestOpenRunes(c);
                return true;
            }
            // Comportamentos: copiar configurações, perfis e a grade de botões.
            if (behaviorsView) {
                // These checks run only on the behaviours tab; the copy button, profile slots and
                // grid are not clickable on other tabs.
                if (field_22787 != null
                        && inRect(mx, my, field_2776 + COPY_X, field_2800 + COPY_Y, COPY_W, COPY_H)) {
                    field_22787.method_1507(new CopySettingsScreen(c, this));
                    return true;
                }
                // method_25442 decides between saving the current settings to the slot and
                // applying the slot; empty slots are still sent.
                int pslot = profileSlotAt(mx, my);
                if (pslot >= 0) {
                    // Shift+clique = GRAVAR a configuração atual neste slot; clique normal = APLICAR.
                    if (method_25442()) {
                        CompanionProfilesClient.requestSave(c, pslot);
                    } else {
                        CompanionProfilesClient.requestApply(c, pslot);
                    }
                    return true;
                }
                // Uses the grid formula from renderBehaviors on a freshly built list, so the row
                // hit is the one drawn under the cursor.
                List<BhvRow> rows = behaviorRows();
                for (int i = 0; i < rows.size(); i++) {
                    int cx = field_2776 + BGRID_X + (i % 3) * BCOL_SP;
                    int cy = field_2800 + BGRID_Y + (i / 3) * BROW_SP;
                    if (inRect(mx, my, cx, cy, BCELL, BCELL)) {
                        // Each action string is compared in turn; only a row matching none of them
                        // is sent as a toggle.
                        if (BHV_ACTION_SET_HOME.equals(rows.get(i).toggle())) {
                            // "Definir casa": o cliente pede, o servidor executa.
                            ClientPlayNetworking.send(
                                    SetHomePayload.INSTANCE);
                            return true;
                        }
                        if (BHV_ACTION_OPEN_BACKPACK.equals(rows.get(i).toggle())) {
                            CompanionStorageClient.requestOpenBackpack(c);
                            return true;
                        }
                        if (BHV_ACTION_RECRUIT.equals(rows.get(i).toggle())) {
                            CompanionStorageClient.requestRecruitFriend(c);
                            return true;
                        }
                        if (BHV_ACTION_ORE_FILTER.equals(rows.get(i).toggle())) {
                            field_22787.method_1507(new OreFilterScreen(c, this));
                            return true;
                        }
                        if (BHV_ACTION_RECYCLE_FILTER.equals(rows.get(i).toggle())) {
                            field_22787.method_1507(new RecycleFilterScreen(c, this));
                            return true;
                        }
                        if (BHV_ACTION_POTION_FILTER.equals(rows.get(i).toggle())) {
                            field_22787.method_1507(new PotionFilterScreen(c, this));
                            return true;
                        }
                        // The flag is true only when state is 0, so a three-level row at level 1
                        // or 2 sends false and a level-0 row sends true.
                        CompanionStorageClient.requestToggle(c, rows.get(i).toggle(), rows.get(i).state() == 0);
                        return true;
                    }
                }
                // Clicks that miss the tab's own areas still reach the base class, so inventory
                // slots keep working on this tab.
                return super.method_25402(mx, my, button);
            }
            // LOCKED services are not drawn and cannot be hit; entry positions come from
            // serviceEntryY, as in renderStation.
            if (stationView) {
                for (PortableStation.Service s : SERVICES) {
                    PortableStation.State st = stateOf(s);
                    if (st == PortableStation.State.LOCKED) continue;
                    if (inRect(mx, my, field_2776 + SVC_X, serviceEntryY(s), SVC_W, SVC_H)) {
                        // An OFFERED service asks for "unlock"; any other visible state asks for
                        // "open".
                        String action = (st == PortableStation.State.OFFERED) ? "unlock" : "open";
                        CompanionStorageClient.requestStation(c, s.getId(), action);
                        return true;
                    }
                }
                return super.method_25402(mx, my, button);
            }
            // Aprendiz escolhe uma carta e confirma a partir do nível 10.
            boolean apprentice = c.getCompanionClass() == CompanionClass.APPRENTICE;
            // Cards can be picked at any level, but a class request is only sent once the level
            // reaches CLASS_CHOICE_LEVEL and a card is chosen.
            if (apprentice) {
                for (int i = 0; i < CARD_CLASSES.length; i++) {
                    if (inRect(mx, my, cardX(i), cardY(i), CARD_W, CARD_H)) {
                        selectedCard = i;
                        return true;
                    }
                }
                int cx = field_2776 + CONFIRM_X, cy = field_2800 + CONFIRM_Y;
                if (selectedCard >= 0 && c.getLevel() >= ProgressionConfig.CLASS_CHOICE_LEVEL
                        && inRect(mx, my, cx, cy, CONFIRM_W, CONFIRM_H)) {
                    // Sends the id of the chosen class; selectedCard stays set until a reborn
                    // click clears it.
                    CompanionStorageClient.requestClass(c, CARD_CLASSES[selectedCard].getId());
                    return true;
                }
            }
        }
        // Every click not handled above, including all middle clicks, goes to the base class.
        return super.method_25402(mx, my, button);
    }

    // Com um campo de nome em edição, Enter confirma e ESC só fecha o campo.
    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // Rename de perfil tem prioridade sobre o de nome.
        if (profileNameField != null && profileNameField.method_25370() && profileNameField.method_1885()) {
            // The profile field is checked first, so if it holds focus Enter and ESC act on the
            // profile rename, not on the companion name.
            if (key == 257 || key == 335) {
                confirmProfileRename();
                return true;
            }
            if (key == 256) {
                closeProfileRename();
                return true;
            }
            // All other keys are handed to the field and reported as handled, so none of them
            // reach super while editing.
            profileNameField.method_25404(key, scan, mods);
            return true;
        }
        // Same handling for the header name field, reached only when the profile field is not
        // being edited.
        if (nameField != null && nameField.method_25370() && nameField.method_1885()) {
            if (key == 257 || key == 335) { // Enter / NumPadEnter
                confirmRename();
                return true;
            }
            if (key == 256) { // ESC só fecha o rename
                nameField.method_1862(false);
                method_25395(null);
                return true;
            }
            nameField.method_25404(key, scan, mods);
            return true;
        }
        return super.method_25404(key, scan, mods);
    }

    @Override
    public boolean method_25400(char c, int mods) {
        // Typed characters follow the same priority as method_25404; if a field refuses a
        // character, it goes on to super.
        if (profileNameField != null && profileNameField.method_25370() && profileNameField.method_1885()
                && profileNameField.method_25400(c, mods)) {
            return true;
        }
        if (nameField != null && nameField.method_25370() && nameField.method_1885()
                && nameField.method_25400(c, mods)) {
            return true;
        }
        return super.method_25400(c, mods);
    }

    /**
     * The text is trimmed before sending, so a blank entry goes out as an empty name.
     */
    private void confirmRename() {
        CompanionStorageClient.requestRename(companion(), nameField.method_1882().trim());
        nameField.method_1862(false);
        method_25395(null);
    }

    /**
     * Offsets are 16 px cells in CLASS_ICONS and do not follow enum order (ELEMENTALIST 32,
     * VILLAGER 48, MYSTIC 96); -1 means no icon and callers skip drawing.
     */
    private static int iconU(CompanionClass c) {
        return switch (c) {
            case WARRIOR -> 0;
            case ROGUE -> 16;
            case VILLAGER -> 48;
            case SPELL_LANCER -> 64;
            case ELEMENTALIST -> 32;
            case MYSTIC -> 96;
            case MINER -> 80;
            default -> -1;
        };
    }

    // Abas Classes / Estação / Comportamentos, no topo do painel. Só uma ativa por vez.
    private int tabX(int i) {
        // Tab i's left edge is 14 px right of tab i-1.
        return field_2776 + TAB_X0 + i * TAB_SP;
    }

    /**
     * Tab 0 is active when neither flag is set, so the two booleans are the whole tab state.
     */
    private boolean tabActive(int i) {
        return switch (i) {
            case 1 -> stationView;
            case 2 -> behaviorsView;
            default -> !stationView && !behaviorsView;
        };
    }

    /** Ativa a aba i; fora da aba Comportamentos fecha o rename de perfil. */
    private void selectTab(int i) {
        // Setting both flags from i keeps at most one set; any other index selects the class tab.
        stationView = (i == 1);
        behaviorsView = (i == 2);
        // Leaving the behaviours tab hides the profile field, whose slots are only drawn there.
        if (i != 2) closeProfileRename();
    }

    /** Barra de abas: Classes / Estação / Comportamentos (permutam o bloco central). */
    private void renderTabs(class_332 gfx, int mouseX, int mouseY, CompanionEntity c) {
        // Tooltip keys indexed by tab number, in the same order as tabX and tabActive.
        String[] keys = {
                "companionai.gui.tab.classes",
                "companionai.gui.station",
                "companionai.gui.behaviors"
        };
        int ty = field_2800 + TAB_Y;
        for (int i = 0; i < 3; i++) {
            int tx = tabX(i);
            boolean active = tabActive(i);
            boolean hover = inRect(mouseX, mouseY, tx, ty, TAB_W, TAB_H);
            // Inactive tabs are dark grey unless hovered; active tabs also get a gold border.
            int bg = !active && !hover ? 0xFF4A4A4A : 0xFF6A6A6A;
            gfx.method_25294(tx, ty, tx + TAB_W, ty + TAB_H, bg);
            box(gfx, tx, ty, TAB_W, TAB_H, active ? 0xFFD0A030 : 0xFF2A2A2A);
            // Ícone da aba (Classes = ícone da classe atual, Estação = bancada).
            int iconOffset = i == 0 ? iconU(c.getCompanionClass()) : -1;
            if (i == 0 && iconOffset >= 0) {
                // Push, translate, scale, pop: the 16 px icon drawn at 0.6 covers about 9.6 px
                // inside the 12 px tab, and the matrix state is restored for later drawing.
                gfx.method_51448().method_22903();
                gfx.method_51448().method_46416(tx + 1, ty + 1, 0);
                gfx.method_51448().method_22905(0.6f, 0.6f, 1f);
                gfx.method_25290(CLASS_ICONS, 0, 0, iconOffset, 0, 16, 16, 128, 16);
                gfx.method_51448().method_22909();
            } else {
                smallIcon(gfx, i == 1 ? ICON_TAB_STATION : (i == 2 ? ICON_BEHAVIORS : ICON_TAB_CLASSES), tx + 1, ty + 1, 0.6f);
            }
            if (hover) {
                // Drawn per tab as it is reached, before the remaining tabs are painted.
                gfx.method_51438(field_22793, class_2561.method_43471(keys[i]), mouseX, mouseY);
            }
        }
    }

    /**
     * Botões fixos (Renascer, Habilidades, Runas), o conteúdo da aba ativa,
     * a barra de abas e o ícone de identidade.
     */
    private void renderCards(class_332 gfx, int mouseX, int mouseY) {
        // Reborn, skills and runes are drawn on every tab; only the block after them depends on
        // the selected tab.
        CompanionEntity c = companion();
        int rx = field_2776 + RENASCER_X, ry = field_2800 + RENASCER_Y;
        label(gfx, class_1074.method_4662("companionai.gui.reborn"), rx, ry, RENASCER_W, RENASCER_H,
                c.canRenascer(), mouseX, mouseY);
        int kx = field_2776 + SKILLS_X, ky = field_2800 + SKILLS_Y;
        label(gfx, class_1074.method_4662("companionai.gui.skills"), kx, ky, SKILLS_W, SKILLS_H,
                true, mouseX, mouseY);
        int ux = field_2776 + RUNES_X, uy = field_2800 + RUNES_Y;
        label(gfx, class_1074.method_4662("companionai.gui.runes"), ux, uy, RUNES_W, RUNES_H,
                true, mouseX, mouseY);
        if (behaviorsView) {
            renderBehaviors(gfx, mouseX, mouseY);
        } else if (stationView) {
            renderStation(gfx, mouseX, mouseY);
        } else {
            renderClassCards(gfx, mouseX, mouseY, c);
        }
        // Barra de abas renderizada DEPOIS do conteúdo da aba, para ficar por cima.
        renderTabs(gfx, mouseX, mouseY, c);

        // Ícone de IDENTIDADE (canto superior direito).
        int ix = field_2776 + IDENTITY_X, iy = field_2800 + IDENTITY_Y;
        // The identity icon is drawn last in this method, after the tab bar.
        boolean iHover = inRect(mouseX, mouseY, ix, iy, IDENTITY_SIZE, IDENTITY_SIZE);
        gfx.method_25294(ix, iy, ix + IDENTITY_SIZE, iy + IDENTITY_SIZE, iHover ? 0xFF6A6A6A : 0xFF4A4A4A);
        box(gfx, ix, iy, IDENTITY_SIZE, IDENTITY_SIZE, 0xFF2A2A2A);
        smallIcon(gfx, ICON_IDENTITY, ix + 1, iy + 1, 0.6f);
        if (iHover) gfx.method_51438(field_22793, class_2561.method_43471("companionai.gui.identity"), mouseX, mouseY);
    }

    // Comportamentos: grade de quadrados em 3 colunas (ícone no quadrado; borda = estado).
    private void renderBehaviors(class_332 gfx, int mouseX, int mouseY) {
        // Painel de fundo da área de comando.
        gfx.method_25294(field_2776 + 186, field_2800 + 2, field_2776 + 283, field_2800 + 154, 0xFFC6C6C6);
        // The same freshly built list that method_25402 hit-tests, so the cell under the cursor
        // matches the click.
        List<BhvRow> rows = behaviorRows();
        BhvRow hovered = null;
        // hovered keeps the last hovered row; cells do not overlap, so at most one matches.
        for (int i = 0; i < rows.size(); i++) {
            BhvRow row = rows.get(i);
            int cx = field_2776 + BGRID_X + (i % 3) * BCOL_SP;
            int cy = field_2800 + BGRID_Y + (i / 3) * BROW_SP;
            boolean hover = inRect(mouseX, mouseY, cx, cy, BCELL, BCELL);
            gfx.method_25294(cx, cy, cx + BCELL, cy + BCELL, hover ? 0xFF6A6A6A : 0xFF4A4A4A);
            smallIcon(gfx, behaviorIcon(row.toggle()), cx + 2, cy + 2, 0.875f);
            // Borda = estado (laranja nível 3, verde ligado, vermelho desligado; azul p/ ações).
            int border = row.maxStates() == 1 ? 0xFF6E8FBF
                    : (row.state() >= 2 ? 0xFFE0A82A : (row.state() == 1 ? 0xFF55DD55 : 0xFFCC4444));
            // Three-level rows at state 2 or higher get orange, state 1 green, state 0 red; action
            // rows are always blue.
            box(gfx, cx, cy, BCELL, BCELL, border);
            // The digit is state + 1, so levels 0..2 show as 1..3, in orange at the top level.
            if (row.maxStates() > 2) {
                // Modos de 3 estados mostram o nível atual.
                gfx.method_51433(field_22793, String.valueOf(row.state() + 1), cx + 11, cy + 9,
                        row.state() >= 2 ? 0xFFE0A82A : 0xFFFFFFFF, true);
            }
            // The tooltip is drawn after the loop, so it sits over every cell.
            if (hover) hovered = row;
        }
        // Tooltip da linha hovered tem prioridade sobre o resumo estático abaixo.
        if (hovered != null) {
            // Lines are the label, then a coloured state line for toggles and three-level rows,
            // then the description wrapped to 160 px.
            List<class_5481> tip = new ArrayList<>();
            tip.add(class_2561.method_43471(hovered.label()).method_30937());
            // Three-level rows show "level n" with n = state + 1; two-state rows show on or off.
            if (hovered.maxStates() >= 2) {
                class_124 col = hovered.state() >= 2 ? class_124.field_1065
                        : (hovered.state() == 1 ? class_124.field_1060 : class_124.field_1061);
                String state = hovered.maxStates() > 2
                        ? class_1074.method_4662("companionai.gui.behavior.tier_state", hovered.state() + 1)
                        : class_1074.method_4662(hovered.state() > 0 ? "companionai.gui.behavior.on" : "companionai.gui.behavior.off");
                tip.add(class_2561.method_43470(state).method_27692(col).method_30937());
            }
            // Wrapping turns the description into as many 160 px lines as it needs.
            tip.addAll(field_22793.method_1728(class_2561.method_43471(hovered.desc()), 160));
            gfx.method_51447(field_22793, tip, mouseX, mouseY);
        } else {
            // Resumo explicativo quando nada está hovered (preenche o vazio do painel).
            int fx = field_2776 + 190, boxTop = field_2800 + BFOOTER_Y - 2, boxBot = field_2800 + 151;
            // The hint box spans y from BFOOTER_Y - 2 (118) to 151, so it is 33 px tall.
            gfx.method_25294(field_2776 + 187, boxTop, field_2776 + 282, boxBot, 0xD0202020);
            List<class_5481> lines =
                    field_22793.method_1728(class_2561.method_43471("companionai.gui.behaviors_hint"), 90);
            // Centres the 10 px lines in the box: two lines give (33 - 20) / 2 = 6 px of top
            // padding; four lines would go negative and are clamped to 3.
            int ly = boxTop + Math.max(3, (boxBot - boxTop - lines.size() * 10) / 2);
            for (class_5481 line : lines) {
                gfx.method_51430(field_22793, line, fx, ly, 0xFF999999, false);
                ly += 10;
            }
        }
        // The profile panel is drawn after the grid or its tooltip, so a grid tooltip that reaches
        // into the panel is covered by it.
        renderProfilesPanel(gfx, mouseX, mouseY);
    }

    // Rodapé = gerenciador de PERFIS da aba Comportamentos: 4 presets (clique aplica), renomeáveis.
    private void renderProfilesPanel(class_332 gfx, int mouseX, int mouseY) {
        // The panel is drawn on the behaviours tab only; renderStation reuses the same rectangle
        // for the furnace status.
        int px = field_2776 + PROF_PANEL_X, py = field_2800 + PROF_PANEL_Y;
        bevelPanel(gfx, px, py, PROF_PANEL_W, PROF_PANEL_H);
        gfx.method_51433(field_22793, class_1074.method_4662("companionai.gui.profiles"), px + 4, py + 4, 0xFF404040, false);
        // Cópia rápida das configurações de outro companheiro.
        label(gfx, class_1074.method_4662("companionai.gui.copy_from"),
                field_2776 + COPY_X, field_2800 + COPY_Y, COPY_W, COPY_H, true, mouseX, mouseY);
        // Four fixed slots; index i is the slot number sent by the profile requests.
        for (int i = 0; i < 4; i++) {
            String name = CompanionProfilesClient.name(i);
            // Slots with no name show a default label numbered from 1.
            String text = name.isEmpty() ? class_1074.method_4662("companionai.gui.profile_default", i + 1) : name;
            // A slot draws as active only when it holds saved settings, yet empty slots are still
            // clickable in method_25402.
            label(gfx, text, profileBtnX(i), profileBtnY(i), PROF_BTN_W, PROF_BTN_H, CompanionProfilesClient.count(i) > 0, mouseX, mouseY);
        }
        // Campo de nome (clique direito numa casa abre) — sobreposto aos rótulos.
        if (isRenamingProfile()) {
            // Drawn here after the slot labels so it covers the lower row.
            profileNameField.method_25394(gfx, mouseX, mouseY, 0.0f);
        }
        // Tooltip do slot sob o mouse (só fora do modo renomear): quantas configurações estão salvas.
        int hoverSlot = profileSlotAt(mouseX, mouseY);
        if (hoverSlot >= 0 && !isRenamingProfile()) {
            List<class_5481> tip = new ArrayList<>();
            int count = CompanionProfilesClient.count(hoverSlot);
            tip.add((count > 0 ? class_2561.method_43469("companionai.gui.profile_saved_count", count)
                    : class_2561.method_43471("companionai.gui.profile_empty")).method_30937());
            tip.add(class_2561.method_43471("companionai.gui.profile_hint1").method_27692(class_124.field_1080).method_30937());
            tip.add(class_2561.method_43471("companionai.gui.profile_hint2").method_27692(class_124.field_1080).method_30937());
            gfx.method_51447(field_22793, tip, mouseX, mouseY);
        }
    }

    // Geometria do rodapé de Perfis (grade 2x2 de PROF_BTN_W x PROF_BTN_H).
    private int profileBtnX(int i) {
        // Even indices go in the left column and odd ones in the right.
        return field_2776 + (i % 2 == 0 ? PROF_X0 : PROF_X1);
    }

    /**
     * Slots 0 and 1 form the top row, 2 and 3 the bottom row.
     */
    private int profileBtnY(int i) {
        return field_2800 + (i < 2 ? PROF_Y0 : PROF_Y1);
    }

    /** Índice do slot sob o ponto, ou -1. */
    private int profileSlotAt(double mx, double my) {
        // Returns the first slot whose rectangle holds the point; the gaps between buttons give
        // -1.
        for (int i = 0; i < 4; i++) {
            if (inRect(mx, my, profileBtnX(i), profileBtnY(i), PROF_BTN_W, PROF_BTN_H)) return i;
        }
        return -1;
    }

    /** True enquanto um slot de perfil está em rename. */
    private boolean isRenamingProfile() {
        // The field's visibility is what marks rename mode; renamingProfileSlot only records which
        // slot it is for.
        return profileNameField != null && profileNameField.method_1885();
    }

    /** Clique direito no slot: abre o campo de nome pré-preenchido com o nome atual. */
    private void openProfileRename(int slot) {
        // Records the slot, fills in its stored name, shows the field and gives it focus so keys
        // and chars reach it first.
        renamingProfileSlot = slot;
        profileNameField.method_1852(CompanionProfilesClient.name(slot));
        profileNameField.method_1862(true);
        method_25395(profileNameField);
        profileNameField.method_25365(true);
    }

    /** Fecha o campo de nome de perfil sem confirmar. */
    private void closeProfileRename() {
        // Always clears the slot; visibility and focus change only if the field is shown, so
        // calling this when nothing is being renamed leaves focus as it was.
        renamingProfileSlot = -1;
        if (profileNameField != null && profileNameField.method_1885()) {
            profileNameField.method_1862(false);
            method_25395(null);
        }
    }

    /** Confirma o nome: envia ao servidor e limpa o modo renomear. */
    private void confirmProfileRename() {
        // Guards against Enter arriving with no slot recorded; the trimmed text is sent even when
        // blank.
        if (renamingProfileSlot >= 0) {
            CompanionProfilesClient.requestRename(renamingProfileSlot, profileNameField.method_1882().trim());
        }
        closeProfileRename();
    }

    private void renderClassCards(class_332 gfx, int mouseX, int mouseY, CompanionEntity c) {
        // Cards are drawn for every class, but only an apprentice sees the selection border and
        // can confirm.
        CompanionClass current = c.getCompanionClass();
        boolean apprentice = current == CompanionClass.APPRENTICE;
        // Cartas de classe: fundo translúcido na cor da classe, faixa no rodapé e ícone.
        for (int i = 0; i < CARD_CLASSES.length; i++) {
            int x = cardX(i), y = cardY(i);
            int col = classColor(CARD_CLASSES[i]);
            // Keeps the colour's RGB and sets alpha to 0x30 for a faint tint; the 3 px stripe
            // below uses the full colour.
            gfx.method_25294(x, y, x + CARD_W, y + CARD_H, (col & 0x00FFFFFF) | 0x30000000);
            gfx.method_25294(x, y + CARD_H - 3, x + CARD_W, y + CARD_H, col);
            if (inRect(mouseX, mouseY, x, y, CARD_W, CARD_H)) {
                gfx.method_25294(x, y, x + CARD_W, y + CARD_H, 0x28FFFFFF);
            }
            int u = iconU(CARD_CLASSES[i]);
            // The icon sits at (2,13) inside the card; classes with no icon offset are left blank.
            if (u >= 0) gfx.method_25290(CLASS_ICONS, x + 2, y + 13, u, 0, 16, 16, 128, 16);
            // Classe atual (borda verde) vs candidata escolhida (borda amarela).
            if (CARD_CLASSES[i] == current) box(gfx, x, y, CARD_W, CARD_H, 0xFF55DD55);
            // The selection border is drawn 1 px outside the card, so it does not cover the green
            // current-class border.
            if (apprentice && i == selectedCard) {
                box(gfx, x - 1, y - 1, CARD_W + 2, CARD_H + 2, 0xFFFFDD33);
            }
        }
        // Confirmar: desabilitado sem carta selecionada ou abaixo do nível 10.
        int cx = field_2776 + CONFIRM_X, cy = field_2800 + CONFIRM_Y;
        // Uses the same condition as the confirm click, so the button looks active exactly when a
        // click on it would be sent.
        boolean canConfirm = apprentice && selectedCard >= 0 && c.getLevel() >= ProgressionConfig.CLASS_CHOICE_LEVEL;
        label(gfx, class_1074.method_4662("companionai.gui.confirm"), cx, cy, CONFIRM_W, CONFIRM_H,
                canConfirm, mouseX, mouseY);
        // Nome e papel da classe aparecem no tooltip do hover.
        for (int i = 0; i < CARD_CLASSES.length; i++) {
            // Only the first hovered card gets a tooltip; cards do not overlap.
            if (inRect(mouseX, mouseY, cardX(i), cardY(i), CARD_W, CARD_H)) {
                gfx.method_51434(field_22793, List.of(
                                class_2561.method_43471(CARD_CLASSES[i].translationKey()).method_27692(class_124.field_1068),
                                class_2561.method_43471(CARD_CLASSES[i].roleKey()).method_27692(class_124.field_1080)),
                        mouseX, mouseY);
                break;
            }
        }
    }

    // Estação Portátil: serviços e seus estados sincronizados ("id:ordinal" separados por vírgula).
    private static final PortableStation.Service[] SERVICES = PortableStation.Service.values();

    /**
     * Parses the comma list again on each call: a part "x:1" with a matching id yields
     * State.values()[1]; a missing id or an ordinal out of range yields the first State constant.
     */
    private PortableStation.State stateOf(PortableStation.Service s) {
        PortableStation.State[] vals = PortableStation.State.values();
        for (String part : companion().getSyncedStation().split(",")) {
            int sep = part.indexOf(':');
            // sep > 0 skips parts with no id before the colon; parts with no colon are skipped as
            // well.
            if (sep > 0 && part.substring(0, sep).equals(s.getId())) {
                int ord = Integer.parseInt(part.substring(sep + 1));
                return ord >= 0 && ord < vals.length ? vals[ord] : vals[0];
            }
        }
        return vals[0];
    }

    /**
     * Visible entries stack with no gaps: if the first service is LOCKED and the next is not, that
     * next one sits at SVC_Y and the one after it at SVC_Y + 22.
     */
    private int serviceEntryY(PortableStation.Service s) {
        int y = field_2800 + SVC_Y;
        for (PortableStation.Service o : SERVICES) {
            if (o == s) return y;
            if (stateOf(o) != PortableStation.State.LOCKED) y += SVC_SP;
        }
        return y;
    }

    // Aba Estação: serviços não bloqueados, clicáveis para desbloquear ou abrir.
    private void renderStation(class_332 gfx, int mouseX, int mouseY) {
        // Grey background for the whole service area, from y 8 down to RIGHT_H.
        gfx.method_25294(field_2776 + 186, field_2800 + 8, field_2776 + 283, field_2800 + RIGHT_H, 0xFFC6C6C6);
        // Painel do rodapé (mesmo acabamento do painel de perfis).
        bevelPanel(gfx, field_2776 + PROF_PANEL_X, field_2800 + PROF_PANEL_Y, PROF_PANEL_W, PROF_PANEL_H);
        gfx.method_51433(field_22793, class_1074.method_4662("companionai.gui.station_title"),
                field_2776 + SVC_X - 2, field_2800 + SVC_Y - 14, 0xFF404040, false);
        // Tracks whether anything was drawn, so an empty list shows a placeholder line.
        boolean anyShown = false;
        for (PortableStation.Service s : SERVICES) {
            PortableStation.State st = stateOf(s);
            if (st == PortableStation.State.LOCKED) continue;
            anyShown = true;
            boolean offered = st == PortableStation.State.OFFERED;
            int x = field_2776 + SVC_X, y = serviceEntryY(s);
            // Offered entries get a translucent brown fill and a gold border; unlocked entries get
            // green, with a white wash on hover.
            gfx.method_25294(x, y, x + SVC_W, y + SVC_H, offered ? 0x80604010 : 0x80204010);
            if (inRect(mouseX, mouseY, x, y, SVC_W, SVC_H)) {
                gfx.method_25294(x, y, x + SVC_W, y + SVC_H, 0x40FFFFFF);
            }
            box(gfx, x, y, SVC_W, SVC_H, offered ? 0xFFD0A030 : 0xFF55DD55);
            gfx.method_51433(field_22793, class_1074.method_4662(s.translationKey()),
                    x + 4, y + 5, offered ? 0xFFE0C060 : 0xFFFFFFFF, false);
        }
        if (!anyShown) {
            gfx.method_51433(field_22793, class_1074.method_4662("companionai.gui.station_empty"),
                    field_2776 + SVC_X, field_2800 + SVC_Y + 4, 0xFFAAAAAA, false);
        }
        // Status da fornalha, só com o serviço desbloqueado.
        if (stateOf(PortableStation.Service.FURNACE) == PortableStation.State.UNLOCKED) {
            // A 28 px status box inset 3 px from the footer panel, drawn only while the furnace
            // service is unlocked.
            int fx = field_2776 + PROF_PANEL_X + 3, fy = field_2800 + PROF_PANEL_Y + 5, fh = 28;
            int fw = PROF_PANEL_W - 6;
            gfx.method_25294(fx, fy, fx + fw, fy + fh, 0xFF262626);
            box(gfx, fx, fy, fw, fh, 0xFFD0A030);
            gfx.method_51433(field_22793, class_1074.method_4662("companionai.gui.furnace"),
                    fx + 5, fy + 5, 0xFFE0C060, false);
            // The three branches use state 2, state 1 and any other value; the burning branch also
            // shows the current item and the fuel seconds from the menu.
            int fst = field_2797.furnaceState();
            if (fst == 2) {
                // Queimando: item atual e segundos de combustível.
                smallIcon(gfx, field_2797.furnaceItem(), fx + 5, fy + 15, 0.75f);
                gfx.method_51433(field_22793,
                        class_1074.method_4662("companionai.gui.furnace_burning", field_2797.furnaceFuelSecs()),
                        fx + 19, fy + 17, 0xFFCFCFCF, false);
            } else if (fst == 1) {
                // sem combustível
                gfx.method_51433(field_22793, class_1074.method_4662("companionai.gui.furnace_no_fuel"),
                        fx + 5, fy + 17, 0xFFE08040, false);
            } else {
                gfx.method_51433(field_22793, class_1074.method_4662("companionai.gui.furnace_no_food"),
                        fx + 5, fy + 17, 0xFFAAAAAA, false);
            }
        }
        // tooltip da entrada hovered DEPOIS de todos os desenhos (por cima).
        for (PortableStation.Service s : SERVICES) {
            // A second loop so the tooltip is drawn after all entries and the furnace box; break
            // stops after the first hovered entry.
            PortableStation.State st = stateOf(s);
            if (st == PortableStation.State.LOCKED) continue;
            int x = field_2776 + SVC_X, y = serviceEntryY(s);
            if (inRect(mouseX, mouseY, x, y, SVC_W, SVC_H)) {
                gfx.method_51434(field_22793, List.of(
                        class_2561.method_43471(s.translationKey()).method_27692(class_124.field_1068),
                        class_2561.method_43470(st == PortableStation.State.OFFERED
                                ? class_1074.method_4662("companionai.gui.station_unlock", costsText(s))
                                : class_1074.method_4662("companionai.gui.station_open"))
                                .method_27692(class_124.field_1080)), mouseX, mouseY);
                break;
            }
        }
    }

    // Custos no formato "2x Item, 4x Item".
    private static String costsText(PortableStation.Service s) {
        // A service with no costs gets a translated no-materials string in place of the list.
        if (s.costs().isEmpty()) return class_1074.method_4662("companionai.gui.no_materials");
        StringBuilder sb = new StringBuilder();
        List<PortableStation.Cost> costs = s.costs();
        for (int i = 0; i < costs.size(); i++) {
            if (i > 0) sb.append(", ");
            // Each cost is the count, "x " and the item's display name; costs (2, A) and (4, B)
            // give "2x A, 4x B".
            sb.append(costs.get(i).count()).append("x ")
              .append(new class_1799(costs.get(i).item()).method_7964().getString());
        }
        return sb.toString();
    }

    /**
     * Largest whole scale at which the panel fills at most 90% of both window sizes: for
     * 1920x1080, 1920*0.9/286 ≈ 6.04 and 1080*0.9/232 ≈ 4.19 give 4, then capped by the saved
     * scale and kept at least 1.
     */
    private double computeTargetScale(class_1041 w) {
        double byW = w.method_4489() * FILL / this.field_2792;
        double byH = w.method_4506() * FILL / this.field_2779;
        int scale = Math.max(1, (int) Math.floor(Math.min(byW, byH)));
        return Math.min(scale, savedGuiScale);
    }

    @Override
    public void method_25432() {
        // The saved scale is put back and reset to -1, so the next opening captures the user's
        // scale again.
        super.method_25432();
        if (savedGuiScale > 0) {
            field_22787.method_22683().method_15997(savedGuiScale);
            savedGuiScale = -1.0;
        }
    }

    /**
     * Button flags are set before super draws the widgets, so they show this frame's class and
     * level.
     */
    @Override
    public void method_25394(class_332 gfx, int mouseX, int mouseY, float partialTick) {
        CompanionEntity c = companion();
        CompanionClass cls = c.getCompanionClass();
        int lv = c.getLevel();
        // Loja (aldeão) e baú de minério (mineiro) só ficam ativos para a classe e nível certos.
        btnShop.field_22763 = cls == CompanionClass.VILLAGER
                && lv >= Skill.VILLAGER_HARVEST_BASIC.getUnlockLevel();
        btnOre.field_22763 = cls == CompanionClass.MINER
                && lv >= Skill.MINER_ORE_CHEST.getUnlockLevel();
        // The base-class drawing comes first; the icons, borders, right panel and tooltips below
        // are drawn over it.
        super.method_25394(gfx, mouseX, mouseY, partialTick);
        // Runs every frame but only rebuilds the tooltip when the follow range has changed.
        refreshModeTooltip();
        // Toggles: borda verde ligado / vermelha desligado.
        toggleIcon(gfx, btnChop, ICON_CHOP, field_2797.isChopOn());
        // Modo: ícone do modo atual.
        actionIcon(gfx, btnMode, switch (c.getMode()) {
            case GUARD -> ICON_GUARD;
            case PATROL -> ICON_PATROL;
            default -> ICON_FOLLOW;
        }, true);
        // Hostile and animal toggles read their flags from the menu, as the chop toggle above
        // does.
        toggleIcon(gfx, btnKillHostile, ICON_HOSTILE, field_2797.isKillHostileOn());
        toggleIcon(gfx, btnKillAnimal, ICON_ANIMAL, field_2797.isKillAnimalOn());
        // Contextuais: escurecidas quando inativas.
        actionIcon(gfx, btnShop, ICON_SHOP, btnShop.field_22763);
        actionIcon(gfx, btnOre, ICON_ORE, btnOre.field_22763);

        // Right-panel content is drawn after the widgets and before the tooltips further down.
        renderCards(gfx, mouseX, mouseY);

        // Marcador = slot de equipamento com a aparência ESCONDIDA.
        for (int i = 0; i < CompanionEquipmentContainer.SLOTS.length; i++) {
            // Equipment slot i is menu slot 63 + i, the same offset method_25402 uses; each hidden
            // piece gets a short red bar 16 px below the slot's top.
            if (!c.isEquipVisible(CompanionEquipmentContainer.SLOTS[i])) {
                class_1735 s = field_2797.field_7761.get(63 + i);
                int sx = field_2776 + s.field_7873, sy = field_2800 + s.field_7872;
                gfx.method_25294(sx + 4, sy + 16, sx + 12, sy + 17, 0xFFCC4444); // barrinha vermelha sob o slot
            }
        }
        // Lápis de renomear.
        int rnx = field_2776 + RENAME_X, rny = field_2800 + RENAME_Y;
        // The hover wash and the pencil icon are drawn after renderCards, so they are not painted
        // over.
        if (inRect(mouseX, mouseY, rnx, rny, RENAME_SIZE, RENAME_SIZE)) {
            gfx.method_25294(rnx, rny, rnx + RENAME_SIZE, rny + RENAME_SIZE, 0x40FFFFFF);
        }
        smallIcon(gfx, ICON_RENAME, rnx + 1, rny + 1, 0.75f);
        // Tooltip do header = memória (sem campo de nome a cobrir).
        String header = "[" + c.getTier().getGrade() + "] " + c.method_5477().getString()
                + " · " + class_1074.method_4662(cls.translationKey());
        // The header hit box starts at (8,6) and is at least 40 px wide; its width is measured on
        // the badge plus name and class, the string method_2388 draws, and it only applies while
        // the name field is hidden.
        if (!nameField.method_1885() && inRect(mouseX, mouseY, field_2776 + 8, field_2800 + 6,
                Math.max(40, field_22793.method_1727(header)), 10)) {
            gfx.method_51434(field_22793, buildMemoryTooltip(c), mouseX, mouseY);
        }
        // The rename tooltip is drawn after the memory tooltip check; the two hover areas do not
        // overlap.
        if (inRect(mouseX, mouseY, rnx, rny, RENAME_SIZE, RENAME_SIZE)) {
            gfx.method_51438(field_22793, class_2561.method_43471("companionai.gui.rename"), mouseX, mouseY);
        }
        // Dica do slot de poção (69) quando vazio.
        if (!field_2797.field_7761.get(69).method_7681() && inRect(mouseX, mouseY, field_2776 + 155, field_2800 + 18, 18, 18)) {
            // Menu slot 69 is the potion slot framed in method_2389 at (155,18); its hint shows
            // only while that slot is empty.
            gfx.method_51438(field_22793, class_2561.method_43471("companionai.gui.pot_slot_hint"), mouseX, mouseY);
        }

        // Botão de skin (escondido enquanto renomeia).
        if (!nameField.method_1885()) {
            // Hidden while the name field is visible, matching the condition in the click handler.
            int skx = field_2776 + SKIN_X, sky = field_2800 + SKIN_Y;
            boolean hoverSkin = inRect(mouseX, mouseY, skx, sky, SKIN_SIZE, SKIN_SIZE);
            if (hoverSkin) gfx.method_25294(skx, sky, skx + SKIN_SIZE, sky + SKIN_SIZE, 0x40FFFFFF);
            smallIcon(gfx, ICON_SKIN, skx + 1, sky + 1, 0.75f);
            if (hoverSkin) {
                // Shown 1-based against SKIN_VARIANT_COUNT, or "?" when negative;
                // buildMemoryTooltip shows the raw, 0-based value.
                int sv = c.getSkinVariant();
                gfx.method_51438(field_22793, class_2561.method_43469("companionai.gui.skin_cycle",
                        sv < 0 ? "?" : String.valueOf(sv + 1), CompanionEntity.SKIN_VARIANT_COUNT), mouseX, mouseY);
            }
        }

        // Tooltip da barra de XP.
        int bx = field_2776 + 50, by = field_2800 + 44;
        // Covers the XP bar drawn by method_2388 at x 51..168, y 45..52, widened to 120x10.
        if (inRect(mouseX, mouseY, bx, by, 120, 10)) {
            if (lv >= ProgressionConfig.LEVEL_CAP) {
                gfx.method_51438(field_22793, class_2561.method_43471("companionai.gui.max_level"), mouseX, mouseY);
            } else {
                // need is at least 1, as in method_2388; the tooltip shows current XP, need, and
                // the amount still missing.
                int need = Math.max(1, ProgressionConfig.xpForNextLevel(lv));
                var xpLines = new ArrayList<class_2561>();
                xpLines.add(class_2561.method_43469("companionai.gui.xp_tooltip",
                        c.getXp(), need, need - c.getXp()));
                // Abaixo do nível 30 mostra a dica de XP em dobro.
                if (lv < 30) {
                    // The extra line appears below level 30 and gets 30 as its argument.
                    xpLines.add(class_2561.method_43469("companionai.gui.xp_x2_hint", 30));
                }
                gfx.method_51434(field_22793, xpLines, mouseX, mouseY);
            }
        }
        // Stamina logo abaixo da XP.
        if (inRect(mouseX, mouseY, field_2776 + 50, field_2800 + 53, 120, 4)) {
            // A zero or negative maximum shows 0%; otherwise current over max rounded, e.g. 37.5
            // of 50 gives 75%.
            float sm = c.staminaMax();
            int pct = (int) Math.round(100.0 * (sm > 0 ? c.getStaminaSynced() / sm : 0));
            gfx.method_51438(field_22793, class_2561.method_43469("companionai.gui.stamina_tooltip", pct + "%"), mouseX, mouseY);
        }

        // Slots de equipamento: tooltip do item + dica de aparência.
        class_1735 hovered = this.field_2787;
        // The same slot mapping as the right-click handler: only non-empty equipment slots get the
        // appearance tooltip.
        int eqIdx = hovered == null ? -1 : hovered.field_7874 - 63;
        if (eqIdx >= 0 && eqIdx < CompanionEquipmentContainer.SLOTS.length && hovered.method_7681()) {
            class_1304 eq = CompanionEquipmentContainer.SLOTS[eqIdx];
            boolean shown = c.isEquipVisible(eq);
            // The item's normal tooltip lines, with a hint added that depends on whether the piece
            // is currently shown.
            List<class_2561> lines = new ArrayList<>(method_51454(hovered.method_7677()));
            lines.add(class_2561.method_43471(
                    shown ? "companionai.gui.appearance.hint_hide" : "companionai.gui.appearance.hint_show"));
            gfx.method_51434(field_22793, lines, mouseX, mouseY);
        } else {
            // Any other hovered slot gets the base-class tooltip, so at most one of the two
            // appears.
            method_2380(gfx, mouseX, mouseY);
        }
    }

    /** Toggle: ícone pequeno com borda verde quando ligado, vermelha quando desligado. */
    private void toggleIcon(class_332 gfx, class_4185 btn, class_1799 icon, boolean on) {
        // The border is drawn last, so the hover wash stays inside it and the on/off colour is
        // always visible.
        smallIcon(gfx, icon, btn.method_46426() + 3, btn.method_46427() + 3, 0.75f);
        if (btn.method_25367()) {
            hoverFill(gfx, btn.method_46426(), btn.method_46427(), CELL, CELL);
        }
        box(gfx, btn.method_46426(), btn.method_46427(), CELL, CELL, on ? 0xFF55DD55 : 0xFFCC4444);
    }

    /**
     * Cycles FOLLOW, GUARD, PATROL and back to FOLLOW; any other mode goes to FOLLOW.
     */
    private static CompanionMode nextMode(CompanionMode current) {
        return switch (current) {
            case FOLLOW -> CompanionMode.GUARD;
            case GUARD -> CompanionMode.PATROL;
            case PATROL -> CompanionMode.FOLLOW;
            default -> CompanionMode.FOLLOW;
        };
    }

    /** Botão de ação: ícone pequeno; escurecido quando desabilitado. */
    private void actionIcon(class_332 gfx, class_4185 btn, class_1799 icon, boolean enabled) {
        // Disabled buttons are shaded inside their 1 px edge and get no hover wash.
        smallIcon(gfx, icon, btn.method_46426() + 3, btn.method_46427() + 3, 0.75f);
        if (!enabled) {
            // escurece só este botão.
            gfx.method_25294(btn.method_46426() + 1, btn.method_46427() + 1, btn.method_46426() + CELL - 1, btn.method_46427() + CELL - 1, 0xA0101010);
        } else if (btn.method_25367()) {
            hoverFill(gfx, btn.method_46426(), btn.method_46427(), CELL, CELL);
        }
    }

    /** Realce de hover dentro da borda. */
    private static void hoverFill(class_332 gfx, int x, int y, int w, int h) {
        // Inset by 1 px so a border drawn by box stays visible.
        gfx.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, 0x40FFFFFF);
    }

    // ---- visual system (UiTheme) ----
    /** Botão rotulado padronizado (UiTheme); hover só conta quando ativo. */
    private void label(class_332 gfx, String text, int x, int y, int w, int h,
                       boolean active, int mx, int my) {
        // Inactive labels never show hover, even with the cursor over them.
        boolean hover = active && inRect(mx, my, x, y, w, h);
        UiTheme.button(gfx, field_22793, text, x, y, w, h, active, hover);
    }

    /** Contorno de 1px. */
    private static void box(class_332 gfx, int x, int y, int w, int h, int color) {
        // Four 1 px strips; corners are painted twice, which changes nothing for opaque colours.
        gfx.method_25294(x, y, x + w, y + 1, color);
        gfx.method_25294(x, y + h - 1, x + w, y + h, color);
        gfx.method_25294(x, y, x + 1, y + h, color);
        gfx.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    /** Painel em relevo (fill cinza + alto esq. branco + baixo dir. cinza escuro). */
    private static void bevelPanel(class_332 gfx, int x, int y, int w, int h) {
        // Light top and left edges over the fill, dark bottom and right edges; the overlapping
        // corners take the colour painted last.
        gfx.method_25294(x, y, x + w, y + h, 0xFFC6C6C6);
        gfx.method_25294(x, y, x + w, y + 1, 0xFFFFFFFF);
        gfx.method_25294(x, y, x + 1, y + h, 0xFFFFFFFF);
        gfx.method_25294(x, y + h - 1, x + w, y + h, 0xFF555555);
        gfx.method_25294(x + w - 1, y, x + w, y + h, 0xFF555555);
    }

    // Stamina: vermelho (≤10%), laranja (≤30%), âmbar acima.
    private static int staminaColor(double frac) {
        // Limits are inclusive: a fraction of exactly 0.30 is orange and 0.31 is amber.
        if (frac <= 0.10) return 0xFFC83C2C;
        if (frac <= 0.30) return 0xFFE07A20;
        return 0xFFE0A030;
    }

    /**
     * Coordinates here have no field_2776/field_2800 added; the hover tests in method_25394 use
     * the same numbers with those offsets (XP bar 51,45 against 50 + field_2776).
     */
    @Override
    protected void method_2388(class_332 gfx, int mouseX, int mouseY) {
        CompanionEntity c = companion();
        // Header: grau do tier na cor do tier + nome · classe (escondido enquanto renomeia).
        if (nameField == null || !nameField.method_1885()) {
            CompanionTier tier = c.getTier();
            String badge = "[" + tier.getGrade() + "] ";
            // The tier colour may give null, which falls back to grey; alpha is forced to opaque
            // either way.
            Integer col = tier.getColor().method_532();
            gfx.method_51433(field_22793, badge, 8, 6, (col != null ? col : 0xAAAAAA) | 0xFF000000, false);
            String header = c.method_5477().getString() + " · "
                    + class_1074.method_4662(c.getCompanionClass().translationKey());
            gfx.method_51433(field_22793, header, 8 + field_22793.method_1727(badge), 6, 0x404040, false);
        }
        // Barra de XP com o texto centralizado.
        int level = c.getLevel();
        boolean max = level >= ProgressionConfig.LEVEL_CAP;
        // At the level cap the bar is full and the need is 0; otherwise need is at least 1, so the
        // division cannot be by zero.
        int need = max ? 0 : Math.max(1, ProgressionConfig.xpForNextLevel(level));
        double frac = max ? 1.0 : Math.min(1.0, (double) c.getXp() / need);
        // 118 px is the full width; xp 30 of 120 gives 0.25 and a 29 px bar after truncating 29.5.
        int fillW = (int) (118.0 * frac);
        gfx.method_25294(51, 45, 51 + fillW, 53, 0xFF4CC850);
        String lv = max ? class_1074.method_4662("companionai.gui.level_max", level)
                : class_1074.method_4662("companionai.gui.level_xp", level, c.getXp(), need);
        // Centred over 120 px starting at x 50, with a shadow.
        gfx.method_51433(field_22793, lv, 50 + (120 - field_22793.method_1727(lv)) / 2, 45, 0xFFFFFFFF, true);
        // Barra de stamina logo abaixo.
        float stMax = c.staminaMax();
        // Clamped to 1, and a zero maximum gives an empty bar.
        double stFrac = stMax > 0.0F ? Math.min(1.0, c.getStaminaSynced() / stMax) : 0.0;
        gfx.method_25294(51, 54, 169, 57, 0xFF1A1206);
        gfx.method_25294(51, 54, 51 + (int) (118.0 * stFrac), 57, staminaColor(stFrac));
        // Faixa com a cor da classe atrás do botão de runas.
        gfx.method_25294(123, 21, 151, 33, classColor(c.getCompanionClass()));
        // Stats: dano (atributo + arma + runas), armadura e vida.
        double dmg = c.method_45325(class_5134.field_23721) + CompanionEntity.weaponAttackDamageBonus(c.method_6047())
                + c.getRuneAttackBonus();
        // Damage adds the attribute value, the held weapon's bonus and the rune bonus, shown with
        // one decimal.
        smallIcon(gfx, STAT_DMG, 50, 87, 0.625f);
        gfx.method_51433(field_22793, String.format("%.1f", dmg), 61, 89, 0x404040, false);
        smallIcon(gfx, STAT_ARM, 92, 87, 0.625f);
        gfx.method_51433(field_22793, String.valueOf(c.method_6096()), 103, 89, 0x404040, false);
        gfx.method_52706(HEART_SPRITE, 126, 88, 9, 9);
        // Health at or below 30% of the maximum turns the text red.
        boolean low = c.method_6032() <= c.method_6063() * 0.3F;
        String hpText = class_1074.method_4662("companionai.gui.hp_fraction",
                Math.round(c.method_6032()), Math.round(c.method_6063()));
        int hpColor = low ? 0xC0392B : 0x404040;
        int hpW = field_22793.method_1727(hpText);
        // Text up to 37 px is drawn as is; longer text is scaled by 37 / width, e.g. 46 px gives
        // about 0.80.
        if (hpW <= 37) {
            gfx.method_51433(field_22793, hpText, 137, 89, hpColor, false);
        } else {
            // Texto longo: encolhe para caber em 37px.
            float s = 37.0F / hpW;
            gfx.method_51448().method_22903();
            // Moves the scaled text down by (1 - s) * 4 px, more the smaller it gets, then scales
            // it about that point.
            gfx.method_51448().method_46416(137.0F, 89.0F + (1.0F - s) * 4.0F, 0.0F);
            gfx.method_51448().method_22905(s, s, 1.0F);
            gfx.method_51433(field_22793, hpText, 0, 0, hpColor, false);
            gfx.method_51448().method_22909();
        }
    }

    @Override
    protected void method_2389(class_332 gfx, float partialTick, int mouseX, int mouseY) {
        // Painel principal + retângulo direito.
        gfx.method_25290(TEXTURE, field_2776, field_2800, 0, 0, LEFT_W, LEFT_H, TEX, TEX);
        // Only the two textured areas are copied; the gap between x 176 and 184 is not drawn from
        // the sheet.
        gfx.method_25290(TEXTURE, field_2776 + RIGHT_X, field_2800, RIGHT_X, 0, RIGHT_W, RIGHT_H, TEX, TEX);
        // Fundo e moldura do slot de poção (155,18).
        gfx.method_25294(field_2776 + 152, field_2800 + 18, field_2776 + 174, field_2800 + 36, 0xFFC6C6C6);
        // Grey backdrop at x 152..173, then an 18x18 frame from sheet position (7,98) for the
        // potion slot.
        gfx.method_25290(TEXTURE, field_2776 + 155, field_2800 + 18, 7f, 98f, 18, 18, TEX, TEX);
    }

    /**
     * Push, translate, scale, pop, so the scaling touches only this one item.
     */
    private void smallIcon(class_332 gfx, class_1799 stack, int x, int y, float scale) {
        gfx.method_51448().method_22903();
        gfx.method_51448().method_46416(x, y, 0);
        gfx.method_51448().method_22905(scale, scale, 1f);
        gfx.method_51427(stack, 0, 0);
        gfx.method_51448().method_22909();
    }

    /** Tooltip de MEMÓRIA do header: tier, tempo de vínculo, traços, marcados e
     *  estilo do dono, + respiração quando abaixo do máximo e a variante de skin. */
    private List<class_2561> buildMemoryTooltip(CompanionEntity c) {
        // The first line always names the tier in its colour; memory, breath and skin lines
        // follow.
        List<class_2561> lines = new ArrayList<>();
        CompanionTier tier = c.getTier();
        lines.add(class_2561.method_43471(tier.translationKey()).method_27692(tier.getColor()));
        // The -1 limit keeps trailing empty fields, so seven fields count even when the last ones
        // are blank; fewer than seven shows the loading line.
        String[] memory = c.getSyncedMemory().split(";", -1);
        if (memory.length >= 7) {
            long ticks = parseLongSafe(memory[0]);
            // At 20 ticks per second an hour is 72000 ticks and a minute 1200: 90000 ticks gives 1
            // h and 18000 / 1200 = 15 min.
            long hours = ticks / 72_000L;
            long min = (ticks % 72_000L) / 1_200L;
            lines.add(class_2561.method_43469("companionai.gui.bond", hours, min).method_27692(class_124.field_1075));
            lines.add(class_2561.method_43469("companionai.gui.traits",
                    memory[1], memory[2], memory[3], memory[4]).method_27692(class_124.field_1080));
            lines.add(class_2561.method_43469("companionai.gui.marked", memory[5]).method_27692(class_124.field_1080));
            // Unknown style values, including an empty field, map to the observing key.
            String styleKey = switch (memory[6]) {
                case "melee" -> "companionai.gui.style.melee";
                case "ranged" -> "companionai.gui.style.ranged";
                default -> "companionai.gui.style.observing";
            };
            lines.add(class_2561.method_43469("companionai.gui.owner_style",
                    class_2561.method_43471(styleKey)).method_27692(class_124.field_1080));
        } else {
            lines.add(class_2561.method_43471("companionai.gui.memory_loading").method_27692(class_124.field_1080));
        }
        // Added only while air is below its maximum, e.g. 150 of 300 gives 50; negative air is
        // clamped to 0%.
        if (c.method_5669() < c.method_5748()) {
            int pct = Math.max(0, 100 * c.method_5669() / c.method_5748());
            lines.add(class_2561.method_43469("companionai.gui.breath", pct).method_27692(class_124.field_1075));
        }
        // The raw variant number, or "?" when negative.
        int sv = c.getSkinVariant();
        lines.add(class_2561.method_43469("companionai.gui.skin_variant",
                sv < 0 ? "?" : String.valueOf(sv)).method_27692(class_124.field_1063));
        return lines;
    }

    // memory sync com wire malformado não pode crashar a GUI.
    private static long parseLongSafe(String s) {
        // Any text that does not parse gives 0, so a bad first field shows a bond of 0 h 0 min
        // instead of throwing.
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
