// Stand-in for the game's Mob.
package net.minecraft.world.entity;

import net.minecraft.world.*;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
	protected Mob(EntityType<? extends Mob> type, Level level) {
		super(type, level);
		registerGoals();
	}

	public static AttributeSupplier.Builder createMobAttributes() { return AttributeSupplier.builder(); }
	protected void registerGoals() {}
	/**
	 * Stores nothing here, unlike the game, where this turns the mob's AI off.
	 */
	public void setNoAi(boolean noAi) {}

	@Override
	public InteractionResult interact(Player player, InteractionHand hand) { return mobInteract(player, hand); }
	protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }
	public boolean removeWhenFarAway(double distanceSq) { return true; }
}
