// Stand-in for Minecraft's client/network/ServerInfo (inferred), only what CompanionAI calls.
package net.minecraft;


public class class_642 {
    public java.lang.String field_3761; // address
}
