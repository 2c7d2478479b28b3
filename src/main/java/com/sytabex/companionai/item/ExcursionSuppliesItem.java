/*
 * Item tied to one ExcursionGrade chosen at construction and exposed through grade(). Its tooltip
 * method adds three lines: the grade's name inside the grade line, the grade's minLevel() inside
 * the level line, and a fixed use hint.
 */
package com.sytabex.companionai.item;

import com.sytabex.companionai.excursion.ExcursionGrade;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

/**
 * Suprimento de excursão. O tooltip mostra o grau que este item representa e
 * o nível mínimo exigido.
 */
public class ExcursionSuppliesItem extends class_1792 {
    private final ExcursionGrade grade;

    public ExcursionSuppliesItem(ExcursionGrade grade, class_1792.class_1793 props) {
        super(props);
        this.grade = grade;
    }

    public ExcursionGrade grade() { return grade; }

    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 ctx, List<class_2561> linhas, class_1836 flag) {
        // The name key becomes its own text with its own style, which is then nested as an
        // argument inside the outer line.
        linhas.add(class_2561.method_43469("companionai.supplies.tip.grade",
                class_2561.method_43471(grade.nameKey()).method_27692(class_124.field_1068))
                .method_27692(class_124.field_1080));
        linhas.add(class_2561.method_43469("companionai.supplies.tip.level", grade.minLevel())
                .method_27692(class_124.field_1063));
        linhas.add(class_2561.method_43471("companionai.supplies.tip.use")
                .method_27692(class_124.field_1063));
    }
}
