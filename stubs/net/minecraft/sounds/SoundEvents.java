// Stand-in for the game's SoundEvents.
package net.minecraft.sounds;

public enum SoundEvents implements SoundEvent { IRON_GOLEM_HURT, MINECART_RIDING, BUCKET_EMPTY_LAVA, ANVIL_LAND }
