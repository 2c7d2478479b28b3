// Stand-in for Minecraft's entity/data/TrackedData, only what CompanionAI calls.
package net.minecraft;

/** A data tracker key: its index among the keys of its entity class and the kind of value it holds. */
public record class_2940<T>(int id, class_2941<T> dataType) {
}
