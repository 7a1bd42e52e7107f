// Stand-in for the game's DamageSources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
	public DamageSource fall() { return new DamageSource(DamageTypes.FALL, null); }
	public DamageSource drown() { return new DamageSource(DamageTypes.DROWN, null); }
	public DamageSource mobAttack(LivingEntity attacker) { return new DamageSource(DamageTypes.MOB_ATTACK, attacker); }
}
