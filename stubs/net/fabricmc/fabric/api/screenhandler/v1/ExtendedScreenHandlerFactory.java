// Stand-in for Fabric API's ExtendedScreenHandlerFactory, only what CompanionAI calls.
package net.fabricmc.fabric.api.screenhandler.v1;

import net.minecraft.class_3222;
import net.minecraft.class_3908;

/**
 * A screen factory whose menu type is an {@link ExtendedScreenHandlerType}: when a server player opens it, the
 * Minecraft stand-in calls {@code PlayLink.sendOpenScreen}, which sends this data to the client.
 */
public interface ExtendedScreenHandlerFactory<D> extends class_3908 {
    D getScreenOpeningData(class_3222 player);
}
