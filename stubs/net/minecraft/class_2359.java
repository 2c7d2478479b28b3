// Stand-in for Minecraft's util/collection/IndexedIterable, only what CompanionAI calls.
package net.minecraft;

/** Values numbered from 0 (raw ids). */
public interface class_2359<T> extends Iterable<T> {
    T method_10200(int index); // get

    int method_10206(T value); // getRawId
}
