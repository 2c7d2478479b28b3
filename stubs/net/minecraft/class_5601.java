// Stand-in for Minecraft's client/render/entity/model/EntityModelLayer (inferred), only what CompanionAI calls.
package net.minecraft;


/** A model layer's name: the model's id and which of its layers. */
public record class_5601(class_2960 id, String name) {
}
