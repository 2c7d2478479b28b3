// Stand-in for Minecraft's client/render/model/BakedModelManager, only what CompanionAI calls.
package net.minecraft;


public class class_1092 {
}
