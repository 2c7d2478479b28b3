// Stand-in for Minecraft's screen/ScreenHandlerContext, only what CompanionAI calls.
package net.minecraft;

import java.util.Optional;
import java.util.function.BiFunction;


/** The world and position a screen handler works at, if any. */
public interface class_3914 {
    class_3914 EMPTY = new class_3914() {
        @Override
        public <T> Optional<T> get(BiFunction<class_1937, class_2338, T> getter) { return Optional.empty(); }
    };

    <T> Optional<T> get(BiFunction<class_1937, class_2338, T> getter);

    static class_3914 method_17392(class_1937 world, class_2338 pos) { // create
        return new class_3914() {
            @Override
            public <T> Optional<T> get(BiFunction<class_1937, class_2338, T> getter) {
                return Optional.ofNullable(getter.apply(world, pos));
            }
        };
    }
}
