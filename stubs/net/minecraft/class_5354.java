// Stand-in for Minecraft's entity/mob/Angerable, only what CompanionAI calls.
package net.minecraft;

/** A neutral mob that gets angry at who attacks it. */
public interface class_5354 {
    class_1309 method_5968(); // getTarget

    void method_5980(class_1309 target); // setTarget

    class_1309 method_6065(); // getAttacker
}
