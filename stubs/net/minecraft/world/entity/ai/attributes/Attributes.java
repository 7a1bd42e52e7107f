// Stand-in for the game's Attributes, with their default values.
package net.minecraft.world.entity.ai.attributes;

public enum Attributes {
	MAX_HEALTH(20), MOVEMENT_SPEED(0.7), STEP_HEIGHT(0.6);

	final double defaultValue;

	Attributes(double defaultValue) { this.defaultValue = defaultValue; }
}
