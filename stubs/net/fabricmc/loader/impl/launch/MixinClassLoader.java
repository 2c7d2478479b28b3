// Stand-in for Fabric Loader's Knot class loader: loads the game and the mod through sponge-mixin's transformer, so
// the mod's mixin config applies as it does under the loader. Set as the system class loader
// (-Djava.system.class.loader=net.fabricmc.loader.impl.launch.MixinClassLoader) by the launchers and the tests.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.net.URL;
import java.util.Enumeration;

import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class MixinClassLoader extends ClassLoader {
    static { registerAsParallelCapable(); }

    /** Packages loaded by the parent as they are: the JDK, the libraries, the mixin runtime and this launch package. */
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.",
            "org.objectweb.", "com.google.", "org.slf4j.", "org.junit.", "org.opentest4j.", "org.apiguardian.",
            "org.apache.", "io.netty.", "it.unimi.", "org.joml.", "org.lwjgl.", "org.jetbrains.", "org.intellij.",
            "net.fabricmc.loader.impl.launch."};

    static volatile IMixinTransformer transformer;
    private static boolean starting;

    public MixinClassLoader(ClassLoader parent) {
        super("knot", parent);
    }

    /** The loader the game runs in: the system class loader when the JVM was started with this one. */
    public static MixinClassLoader get() {
        return (MixinClassLoader) ClassLoader.getSystemClassLoader();
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                if (isParentFirst(name)) return super.loadClass(name, resolve);
                byte[] bytes = readClass(name);
                if (bytes == null) return super.loadClass(name, resolve);
                byte[] out = transform(name, bytes);
                c = defineClass(name, out, 0, out.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    private static boolean isParentFirst(String name) {
        for (String p : PARENT_FIRST) if (name.startsWith(p)) return true;
        return false;
    }

    byte[] readClass(String name) {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    private byte[] transform(String name, byte[] bytes) {
        // A class loaded while the mixin runtime boots is defined untransformed here, while Knot
        // boots mixin before it loads game classes.
        if (transformer == null) start();
        if (transformer == null) return bytes;
        byte[] out = transformer.transformClassBytes(name, name, bytes);
        if (out != bytes) LoggerFactory.getLogger("mixin").info("Mixins applied to {}", name);
        return out;
    }

    /** Boots sponge-mixin once, with the configs the fabric.mod.json files on the class path list under "mixins". */
    private static synchronized void start() {
        if (transformer != null || starting) return;
        starting = true;
        System.setProperty("mixin.service", MixinServiceStandIn.class.getName());
        MixinBootstrap.init();
        try {
            Enumeration<URL> mods = ClassLoader.getSystemClassLoader().getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonArray configs = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("mixins");
                    // Only plain string entries are read here, while Fabric Loader also accepts
                    // objects giving a config and an environment.
                    if (configs != null) configs.forEach(config -> Mixins.addConfiguration(config.getAsString()));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("could not read the mods' mixin configs", e);
        }
        // The side is always the server here, even for a client launch, while Fabric Loader sets
        // the side the game runs as.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
        try {
            var gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("mixin environment did not start", e);
        }
    }
}
