// Stand-in for Minecraft's client/world/ClientWorld (inferred), only what CompanionAI calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.fabricmc.fabric.impl.networking.PlayLink;

/**
 * The world as the client sees it. There is no network to copy the world over, so it shows the server world it
 * is made from: entities and blocks are the server's own objects. It is a client world (isClient) and does not
 * tick by itself.
 */
public class class_638 extends class_1937 {
    private final class_1937 serverWorld;

    public class_638(class_1937 serverWorld) {
        super(serverWorld.method_27983(), serverWorld.method_30349(), true);
        this.serverWorld = serverWorld;
    }

    public Iterable<class_1297> method_18112() { return serverWorld.iterateEntities(); } // getEntities

    @Override
    public Iterable<class_1297> iterateEntities() { return serverWorld.iterateEntities(); }

    @Override
    public class_1297 method_8469(int id) { return serverWorld.method_8469(id); } // getEntityById

    /** The server's entities, with a client's own player in place of its server twin, as a client world holds it. */
    @Override
    public <T extends class_1297> List<T> method_8390(Class<T> entityClass, class_238 box, Predicate<? super T> predicate) { // getEntitiesByClass
        List<T> found = new ArrayList<>();
        // The box is matched against the server twin's position, not the client player's.
        for (class_1297 e : serverWorld.method_8390(class_1297.class, box, x -> true)) {
            class_310 client = e instanceof class_3222 twin ? PlayLink.clientOf.apply(twin) : null;
            class_1297 shown = client != null && client.field_1724 != null ? client.field_1724 : e;
            if (entityClass.isInstance(shown) && predicate.test(entityClass.cast(shown))) found.add(entityClass.cast(shown));
        }
        return found;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) { return serverWorld.method_8320(pos); } // getBlockState

    @Override
    public class_2586 method_8321(class_2338 pos) { return serverWorld.method_8321(pos); } // getBlockEntity

    @Override
    public long method_8510() { return serverWorld.method_8510(); } // getTime

    @Override
    public long method_8532() { return serverWorld.method_8532(); } // getTimeOfDay

    /** A client world belongs to no server. */
    @Override
    public net.minecraft.server.MinecraftServer method_8503() { return null; } // getServer

    @Override
    public class_5217 method_8401() { return serverWorld.method_8401(); } // getLevelProperties

    @Override
    public class_1863 method_8433() { return serverWorld.method_8433(); } // getRecipeManager

    /** The server world ticks; this view does not. */
    @Override
    public void tick() {
    }
}
