// Stand-in for Minecraft's world/EntityView, only what CompanionAI calls.
package net.minecraft;

import java.util.List;
import java.util.function.Predicate;


public interface class_1924 {
    /** The entities of the class whose boxes intersect the box (spectators count as none here). */
    default <T extends class_1297> List<T> method_18467(Class<T> entityClass, class_238 box) { // getNonSpectatingEntities
        // No spectator filter is applied, unlike the game's version of this call.
        return method_8390(entityClass, box, e -> true);
    }

    /** The entities of the class whose boxes intersect the box and that pass the predicate. */
    <T extends class_1297> List<T> method_8390(Class<T> entityClass, class_238 box, Predicate<? super T> predicate); // getEntitiesByClass
}
