// Stand-in for the game's ParticleTypes.
package net.minecraft.core.particles;

public enum ParticleTypes implements ParticleOptions { LARGE_SMOKE, BUBBLE, TRIAL_SPAWNER_DETECTED_PLAYER, BLOCK }
