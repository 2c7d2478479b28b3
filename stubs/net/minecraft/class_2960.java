// Stand-in for Minecraft's util/Identifier, only what CompanionAI calls.
package net.minecraft;

/** A namespaced id, "namespace:path"; the namespace defaults to "minecraft". */
public final class class_2960 implements Comparable<class_2960> {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            // This throws IllegalArgumentException, where Minecraft throws its own
            // InvalidIdentifierException.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public java.lang.String method_12832() { return path; } // getPath

    public java.lang.String method_12836() { return namespace; } // getNamespace

    public static class_2960 method_60654(java.lang.String id) { // of
        int colon = id.indexOf(':');
        // An id that starts with ':' gives an empty namespace and throws here. Minecraft reads it
        // as the minecraft namespace.
        return colon < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
    }

    public static class_2960 method_60655(java.lang.String namespace, java.lang.String path) { return new class_2960(namespace, path); } // of

    public static class_2960 method_60656(java.lang.String path) { return new class_2960("minecraft", path); } // ofVanilla

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 id && namespace.equals(id.namespace) && path.equals(id.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public int compareTo(class_2960 o) {
        int byPath = path.compareTo(o.path);
        return byPath != 0 ? byPath : namespace.compareTo(o.namespace);
    }
}
