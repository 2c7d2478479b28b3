// Stand-in for Brigadier's CommandExceptionType, only what CompanionAI calls.
package com.mojang.brigadier.exceptions;

/** The kind of a CommandSyntaxException. */
public interface CommandExceptionType {
}
