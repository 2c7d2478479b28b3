// Stand-in for Minecraft's potion/Potion, only what CompanionAI calls.
package net.minecraft;


/** A kind of potion, named by the base name its translation keys use (long_ and strong_ forms share it). */
public class class_1842 {
    final String baseName;

    class_1842(String baseName) {
        this.baseName = baseName;
    }

    @Override
    public String toString() { return baseName; }
}
