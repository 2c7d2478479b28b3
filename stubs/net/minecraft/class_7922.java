// Stand-in for Minecraft's registry/DefaultedRegistry, only what CompanionAI calls.
package net.minecraft;

/** A registry that answers unknown ids with its default value and unknown values with its default id. */
public interface class_7922<T> extends class_2378<T> {
}
