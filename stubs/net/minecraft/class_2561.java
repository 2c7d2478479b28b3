// Stand-in for Minecraft's text/Text, only what CompanionAI calls.
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/** A chat text: content (class_7417), formatting and appended siblings. getString() gives the plain text. */
public interface class_2561 extends com.mojang.brigadier.Message, class_5348 {
    class_7417 method_10851(); // getContent
    class_5250 method_27661(); // copy
    class_5481 method_30937(); // asOrderedText

    static class_5250 method_43469(java.lang.String key, java.lang.Object... args) { return new class_5250(new class_2588(key, args)); } // translatable
    static class_5250 method_43470(java.lang.String string) { return new class_5250(new class_7417.Literal(string)); } // literal
    static class_5250 method_43471(java.lang.String key) { return method_43469(key); } // translatable
    static class_5250 method_43473() { return method_43470(""); } // empty

    /** Texts as JSON: {"text":...} or {"translate":...,"with":[...]}, with "color", modifiers and "extra" siblings. */
    public static class class_2562 {
        private static final Gson GSON = new Gson();

        /**
         * The registries argument is ignored here, in fromJson too, unlike Minecraft, which
         * serializes through them.
         */
        public static java.lang.String method_10867(class_2561 text, class_7225.class_7874 registries) { return GSON.toJson(toJson(text)); } // toJsonString

        public static class_5250 method_10877(java.lang.String json, class_7225.class_7874 registries) { return fromJson(JsonParser.parseString(json)); } // fromJson

        private static JsonObject toJson(class_2561 text) {
            JsonObject json = new JsonObject();
            if (text.method_10851() instanceof class_2588 t) {
                json.addProperty("translate", t.method_11022());
                if (t.method_11023().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : t.method_11023()) {
                        if (arg instanceof class_2561 a) with.add(toJson(a));
                        else if (arg instanceof Number n) with.add(n);
                        else if (arg instanceof Boolean b) with.add(b);
                        else with.add(String.valueOf(arg));
                    }
                    json.add("with", with);
                }
            } else {
                // Only translatable content gets its own key. Any other content is written as
                // plain text, where Minecraft keeps keybind, score, selector and nbt content
                // apart.
                json.addProperty("text", text.method_10851().string());
            }
            if (text instanceof class_5250 m) {
                if (m.color() != null) json.addProperty("color", m.color().name);
                for (class_124 f : m.modifiers()) json.addProperty(f.name, true);
                if (!m.siblings().isEmpty()) {
                    JsonArray extra = new JsonArray();
                    for (class_2561 s : m.siblings()) extra.add(toJson(s));
                    json.add("extra", extra);
                }
            }
            return json;
        }

        private static class_5250 fromJson(JsonElement element) {
            if (element.isJsonPrimitive()) return method_43470(element.getAsString());
            // A JSON array throws IllegalStateException here, where Minecraft reads it as its
            // first text with the rest appended as siblings.
            JsonObject json = element.getAsJsonObject();
            class_5250 text;
            if (json.has("translate")) {
                java.util.List<Object> args = new java.util.ArrayList<>();
                if (json.has("with")) {
                    for (JsonElement arg : json.getAsJsonArray("with")) {
                        if (!arg.isJsonPrimitive()) args.add(fromJson(arg));
                        else args.add(primitive(arg.getAsJsonPrimitive()));
                    }
                }
                text = method_43469(json.get("translate").getAsString(), args.toArray());
            } else {
                text = method_43470(json.has("text") ? json.get("text").getAsString() : "");
            }
            if (json.has("color")) {
                class_124 color = class_124.byName(json.get("color").getAsString());
                if (color != null) text.method_27692(color);
            }
            for (class_124 f : class_124.values()) {
                if (f.method_532() == null && json.has(f.name) && json.get(f.name).getAsBoolean()) text.method_27692(f);
            }
            if (json.has("extra")) {
                for (JsonElement s : json.getAsJsonArray("extra")) text.method_10852(fromJson(s));
            }
            return text;
        }

        private static Object primitive(JsonPrimitive p) {
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isNumber()) {
                double d = p.getAsDouble();
                return d == Math.rint(d) && Math.abs(d) <= Integer.MAX_VALUE ? (Object) (int) d : (Object) d;
            }
            return p.getAsString();
        }
    }
}
