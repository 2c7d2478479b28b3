/*
 * Shows excursion missions as clickable cards in a centered panel and sends the chosen mission to
 * the server. init measures the text to size the panel and sets the card origin (listX, listY);
 * render and mouseClicked both rebuild the panel position from panelW and panelH(), so they only
 * line up after init has run. A card is open only when a companion is selected, the companion's
 * level meets the grade minimum and the supplies cover the cost. Clicking the companion line steps
 * the selection. Clicking an open card sends its list index with the selected companion's id and
 * closes the screen.
 */
package com.sytabex.companionai.client.gui;

import com.sytabex.companionai.client.platform.ClientNet;
import com.sytabex.companionai.excursion.ExcursionBoard;
import com.sytabex.companionai.excursion.ExcursionGrade;
import com.sytabex.companionai.excursion.ExcursionStructure;
import com.sytabex.companionai.network.StartExcursionPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

// Quadro de excursoes. Cada missao e um card com grau, estrutura-alvo, nivel minimo,
// duracao e custo; acima das missoes o quadro mostra QUEM vai.
//
// Cards bloqueados continuam visiveis e, ao passar o mouse, dizem por que estao travados.
//
// Com mais de um companion disponivel, a linha de quem vai passa a ser clicavel e
// alterna, em ciclo, qual companion leva a proxima missao.
public class ExcursionBoardScreen extends Screen {

    /**
     * Each card takes ROW_H pixels: 32 are drawn and the last 2 are left as a gap.
     */
    private static final int PANEL_MIN_W = 232;
    private static final int ROW_H = 34;

    /**
     * Colors are ARGB; COLOR_HOVER has low alpha so it only tints the card beneath it.
     */
    private static final int COLOR_OK = 0xFFFFFFFF;
    private static final int COLOR_OFF = 0xFF8A8A8A;
    private static final int COLOR_SUB = 0xFFB0B0B0;
    private static final int COLOR_PICK = 0xFFFFD050;
    private static final int COLOR_HOVER = 0x33FFFFFF;

    // nomes, ids e niveis andam em paralelo (mesma posicao = mesmo companion).
    private final List<String> missoes = new ArrayList<>();
    /**
     * nivelEscolhido reads niveis at an index that ranges over ids, so niveis must be at least as
     * long as ids.
     */
    private final List<String> nomes = new ArrayList<>();
    private final List<Integer> ids = new ArrayList<>();
    private final List<Integer> niveis = new ArrayList<>();
    /**
     * One supply count is checked against every card, whichever companion is selected.
     */
    private final int mantimentos;
    private final boolean podeResortear;

    /** Indice do companion que ira na proxima saida. Comeca no primeiro. */
    private int escolhido = 0;

    /**
     * Recomputed in init; listX and listY are also set there and then used by render and
     * mouseClicked.
     */
    private int panelW = PANEL_MIN_W;
    private int listX, listY;

    /**
     * The lists are copied into the screen's own lists, so later changes to the caller's lists do
     * not reach the screen.
     */
    public ExcursionBoardScreen(List<String> missoes, List<String> nomes, List<Integer> ids,
                                List<Integer> niveis, int mantimentos, boolean podeResortear) {
        super(Component.translatable("companionai.excursion.board.title"));
        this.missoes.addAll(missoes);
        this.nomes.addAll(nomes);
        this.ids.addAll(ids);
        this.niveis.addAll(niveis);
        this.mantimentos = mantimentos;
        this.podeResortear = podeResortear;
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the board is open.
        return false;
    }

    // ---- estado derivado do companion escolhido ----

    private boolean temCompanion() {
        return !ids.isEmpty();
    }

    private int nivelEscolhido() {
        // Gives 0 when there is no companion, so every card with a positive minimum level stays
        // locked.
        return temCompanion() ? niveis.get(escolhido) : 0;
    }

    private int panelH() {
        // Made of a 46-pixel header, the cards and a 26-pixel footer; three missions give 46 + 102
        // + 26 = 174.
        return 46 + missoes.size() * ROW_H + 26;
    }

    /**
     * Quem vai entra EXPLICITO: nome, nivel e mantimentos disponiveis.
     */
    private Component linhaDoCompanion() {
        if (!temCompanion()) {
            return Component.translatable("companionai.excursion.board.nobody");
        }
        return Component.translatable("companionai.excursion.board.who",
            nomes.get(escolhido), nivelEscolhido(), mantimentos);
    }

    private Component tituloDa(String missao) {
        ExcursionGrade g = ExcursionBoard.grauDe(missao);
        ExcursionStructure e = ExcursionBoard.estruturaDe(missao);
        // With no target structure the title is just the grade name.
        return e == null
            ? Component.translatable(g.nameKey())
            : Component.translatable("companionai.excursion.board.find",
                Component.translatable(g.nameKey()), Component.translatable(e.nameKey()));
    }

    private Component detalheDe(String missao) {
        ExcursionGrade g = ExcursionBoard.grauDe(missao);
        return Component.translatable("companionai.excursion.board.detail",
            g.minLevel(),
            g.durationTicks(Math.max(1, nivelEscolhido())) / 20 / 60,
            ExcursionBoard.custo(g));
    }

    private void medirLargura() {
        int maior = font.width(title);
        maior = Math.max(maior, font.width(linhaDoCompanion()));
        for (String m : missoes) {
            maior = Math.max(maior, font.width(tituloDa(m)));
            maior = Math.max(maior, font.width(detalheDe(m)));
        }
        // The widest text plus 32 of padding, at least PANEL_MIN_W, capped at screen width minus
        // 40; a widest text of 250 gives 282, and a 300-wide screen cuts that to 260, even below
        // the minimum.
        panelW = Math.min(width - 40, Math.max(PANEL_MIN_W, maior + 32));
    }

    @Override
    protected void init() {
        medirLargura();
        int left = (width - panelW) / 2;
        int top = (height - panelH()) / 2;
        listX = left + 8;
        listY = top + 46;

        // The button row sits inside the 26-pixel footer.
        int by = top + panelH() - 24;

        if (podeResortear) {
            addRenderableWidget(new ThemedButton(left + 8, by, 84, 18,
                Component.translatable("companionai.excursion.board.reroll"),
                b -> {
                    // Index -1 with companion 0 marks a reroll request rather than a mission.
                    ClientNet.send(new StartExcursionPayload(-1, 0));
                    onClose();
                }));
        }
        addRenderableWidget(new ThemedButton(left + panelW - 8 - 56, by, 56, 18,
            Component.translatable("companionai.gui.back"),
            b -> onClose()));
    }

    @Override
    public void renderBackground(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // The theme dim is drawn in render before the panel, so the default background is left out.
    }

    private boolean podeIr(String missao) {
        ExcursionGrade g = ExcursionBoard.grauDe(missao);
        // podeIr is the single rule for a card being open; render and mouseClicked both use it, so
        // the look and the click stay consistent.
        return temCompanion() && nivelEscolhido() >= g.minLevel()
            && mantimentos >= ExcursionBoard.custo(g);
    }

    /** Por que o card esta travado, citando o numero que falta. */
    private Component motivoDe(ExcursionGrade g) {
        if (!temCompanion()) {
            return Component.translatable("companionai.excursion.board.nobody");
        }
        // The checks follow the order in podeIr, so supplies are blamed only when a companion
        // exists and its level is high enough.
        if (nivelEscolhido() < g.minLevel()) {
            return Component.translatable("companionai.excursion.board.need_level", g.minLevel());
        }
        return Component.translatable("companionai.excursion.board.no_supplies", ExcursionBoard.custo(g));
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // The dim is drawn here because renderBackground was left empty.
        UiTheme.dim(gfx, width, height);
        int left = (width - panelW) / 2;
        int top = (height - panelH()) / 2;
        UiTheme.panel(gfx, left, top, panelW, panelH(), 0xFFB8902C);

        gfx.drawString(font, title, left + 10, top + 9, COLOR_OK, false);

        // So vira um botao quando ha escolha para fazer.
        boolean sobreQuem = ids.size() > 1
            && mouseY >= top + 22 && mouseY < top + 34
            && mouseX >= left + 8 && mouseX < left + panelW - 8;
        gfx.drawString(font, linhaDoCompanion(), left + 10, top + 26,
            sobreQuem ? COLOR_PICK : COLOR_SUB, false);

        super.render(gfx, mouseX, mouseY, partialTick);

        // Motivo do bloqueio desenhado por ultimo, para nao ser coberto pelos cards.
        Component motivo = null;

        int rx1 = left + panelW - 8;
        for (int i = 0; i < missoes.size(); i++) {
            String missao = missoes.get(i);
            ExcursionGrade g = ExcursionBoard.grauDe(missao);
            int ry = listY + i * ROW_H;
            boolean pode = podeIr(missao);
            boolean hover = mouseX >= listX && mouseX < rx1
                && mouseY >= ry && mouseY < ry + ROW_H;

            // Open cards get a gold border on hover; locked cards get a dimmer brown one.
            int borda = pode
                ? (hover ? COLOR_PICK : 0xFF6A6A6A)
                : (hover ? 0xFF7A6A3A : 0xFF3A3A3A);
            gfx.fill(listX, ry, rx1, ry + ROW_H - 2, pode ? 0x22000000 : 0x11000000);
            // The four fills draw a 1-pixel frame around the 32-pixel card body.
            gfx.fill(listX, ry, rx1, ry + 1, borda);
            gfx.fill(listX, ry + ROW_H - 3, rx1, ry + ROW_H - 2, borda);
            gfx.fill(listX, ry, listX + 1, ry + ROW_H - 2, borda);
            gfx.fill(rx1 - 1, ry, rx1, ry + ROW_H - 2, borda);
            if (hover) {
                gfx.fill(listX + 1, ry + 1, rx1 - 1, ry + ROW_H - 3,
                    pode ? COLOR_HOVER : 0x1AFFFFFF);
                if (!pode) {
                    motivo = motivoDe(g);
                }
            }

            gfx.drawString(font, tituloDa(missao), listX + 6, ry + 5,
                pode ? COLOR_OK : COLOR_OFF, false);
            gfx.drawString(font, detalheDe(missao), listX + 6, ry + 18,
                COLOR_SUB, false);
        }

        if (motivo != null) {
            // Drawn after the loop so the cards painted later cannot hide it.
            gfx.renderTooltip(font, motivo, mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Only the left button acts here; other buttons go straight to super.
        if (button == 0) {
            int left = (width - panelW) / 2;
            int top = (height - panelH()) / 2;

            // Trocar o companion e so uma escolha de UI.
            if (ids.size() > 1 && my >= top + 22 && my < top + 34
                && mx >= left + 8 && mx < left + panelW - 8) {
                // Cycles through the companions; with three, the selection goes 0, 1, 2 and back
                // to 0.
                escolhido = (escolhido + 1) % ids.size();
                return true;
            }

            int rx1 = left + panelW - 8;
            for (int i = 0; i < missoes.size(); i++) {
                int ry = listY + i * ROW_H;
                // The hit box spans the full ROW_H, so a click in the 2-pixel gap counts for the
                // card above it.
                if (mx < listX || mx >= rx1 || my < ry || my >= ry + ROW_H) {
                    continue;
                }
                if (!podeIr(missoes.get(i))) {
                    return true; // card travado: consome o clique
                }
                // The mission is sent as its position in the list, together with the id of the
                // selected companion.
                ClientNet.send(new StartExcursionPayload(i, ids.get(escolhido)));
                onClose();
                return true;
            }
        }
        // Clicks outside the cards, including on the buttons, go to the default handling.
        return super.mouseClicked(mx, my, button);
    }
}
