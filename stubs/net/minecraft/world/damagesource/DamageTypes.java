// Stand-in for the game's DamageTypes.
package net.minecraft.world.damagesource;

public enum DamageTypes { FALL, DROWN, MOB_ATTACK }
