// Stand-in for Minecraft's client/network/ClientPlayNetworkHandler, only what CompanionAI calls.
package net.minecraft;


/** The client's end of its connection to a server; there is no network, so it holds nothing. */
public class class_634 {
}
