// Stand-in for Minecraft's command/argument/EntityAnchorArgumentType, only what CompanionAI calls.
package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

/** Reads "feet" or "eyes". */
public class class_2183 implements com.mojang.brigadier.arguments.ArgumentType<class_2183.class_2184> {
    @Override
    public class_2184 parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String name = reader.readUnquotedString();
        for (class_2184 anchor : class_2184.values()) if (anchor.id.equals(name)) return anchor;
        reader.setCursor(start);
        throw new SimpleCommandExceptionType(new LiteralMessage("Invalid entity anchor: " + name)).createWithContext(reader);
    }

    /** Which point of an entity a look or a position refers to. */
    public static enum class_2184 {
        field_9853("feet"), // FEET
        field_9851("eyes"); // EYES

        private final String id;

        class_2184(String id) {
            this.id = id;
        }
    }
}
