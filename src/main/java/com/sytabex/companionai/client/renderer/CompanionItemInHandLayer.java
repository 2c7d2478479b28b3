package com.sytabex.companionai.client.renderer;

import com.sytabex.companionai.client.model.CompanionModel;
import com.sytabex.companionai.entity.CompanionEntity;
import com.sytabex.companionai.progression.CompanionClass;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3883;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_759;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_989;

/**
 * Item na mão do Companion.
 * <p>
 * Por padrão delega ao layer vanilla. Na mão principal, o Spell-Lancer segura um
 * tridente e o Mystic um cajado como substitutos visuais; enquanto o Spell-Lancer
 * está agressivo, o tridente é desenhado invertido, pronto para atirar.
 */
@Environment(EnvType.CLIENT)
public class CompanionItemInHandLayer extends class_989<CompanionEntity, CompanionModel> {

    private static final class_1799 TRIDENT = new class_1799(class_1802.field_8547);
    private static final class_1799 STAFF = new class_1799(class_1802.field_8894); // Cajado — Mystic
    private final class_759 handRenderer;

    public CompanionItemInHandLayer(class_3883<CompanionEntity, CompanionModel> parent,
                                    class_759 handRenderer) {
        super(parent, handRenderer);
        this.handRenderer = handRenderer;
    }

    @Override
    protected void method_4192(class_1309 entity, class_1799 stack,
                                     class_811 ctx, class_1306 arm,
                                     class_4587 pose, class_4597 buf, int light) {
        // Esconde o item quando o slot da mão não está visível.
        if (entity instanceof CompanionEntity ce
                && !ce.isEquipVisible(arm == entity.method_6068()
                ? class_1304.field_6173 : class_1304.field_6171)) return;
        // thrown is only set on the main arm, so the off hand always keeps the default path.
        boolean thrown = false;
        if (entity instanceof CompanionEntity companion && arm == entity.method_6068()) {
            class_1799 override = switch (companion.getCompanionClass()) {
                case SPELL_LANCER -> TRIDENT;
                case MYSTIC -> STAFF;
                default -> null;
            };
            // The visual swap only replaces the local reference; the entity's real item is left
            // unchanged.
            if (override != null) stack = override;
            thrown = companion.getCompanionClass() == CompanionClass.SPELL_LANCER
                    && companion.method_6510();
        }
        // An empty stack skips the custom pose and falls to the default path.
        if (thrown && !stack.method_7960()) {
            // Every transform below sits between push and pop, so it never leaks into the layers
            // drawn after this one.
            pose.method_22903();
            method_17165().method_2803(arm, pose); // posicionar no bone do braço ativo

            // Alinhamento "em pé" para o trident pontar pra frente:
            pose.method_22907(class_7833.field_40714.rotationDegrees(-90f));  // pitch: trident horizontal apontando +Z
            pose.method_22907(class_7833.field_40716.rotationDegrees(180f));  // flip 180°

            // Desloca o trident para a mão; o lado do braço atua no X (1px = 1/16 bloco).
            boolean left = (arm == class_1306.field_6182);
            // The X offset is mirrored by arm side (±1/16 block); Y and Z are the same for both
            // arms.
            pose.method_46416((left ? -1 : 1) / 16.0f, 0.125f, -0.625f);

            // Flip extra em 180° em X
            pose.method_22907(class_7833.field_40714.rotationDegrees(180f));

            // Render direto via o renderer de item na mão.
            handRenderer.method_3233(entity, stack, ctx, left, pose, buf, light);
            pose.method_22909();
            return;
        }
        // Class substitutes (staff, or trident when not aggressive) still go through the default
        // layer with the replaced stack.
        super.method_4192(entity, stack, ctx, arm, pose, buf, light);
    }

}
