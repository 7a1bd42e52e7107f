// Stand-in for the game's LivingEntity.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
	private final AttributeSupplier attributes;
	private float health;
	public float yBodyRot, yBodyRotO, yHeadRot, xxa, zza;

	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		attributes = DefaultAttributes.getSupplier(type);
		health = getMaxHealth();
	}

	public float getMaxHealth() { return (float) attributes.getValue(Attributes.MAX_HEALTH); }
	public float getHealth() { return health; }
	@Override
	public boolean isAlive() { return super.isAlive() && health > 0; }
	@Override
	public float maxUpStep() { return (float) attributes.getValue(Attributes.STEP_HEIGHT); }

	@Override
	public boolean hurt(DamageSource source, float amount) {
		if (!isAlive()) return false;
		health = Math.max(health - amount, 0f);
		return true;
	}

	/** Hurts for the distance past three blocks times the multiplier. */
	@Override
	public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
		// The damage is not rounded up here, unlike the game, which takes its ceiling.
		return fallDistance > 3f && hurt(source, (fallDistance - 3f) * multiplier);
	}

	@Override
	public void tick() { aiStep(); }

	public void aiStep() {
		if (!isPassenger()) travel(new Vec3(xxa, 0, zza));
		for (Entity other : level().getEntities(this, getBoundingBox(), e -> e instanceof LivingEntity && e.isAlive())) doPush(other);
	}

	protected void doPush(Entity other) { other.push(this); }

	/**
	 * The travel vector is ignored; only the current motion, gravity and drag move the entity.
	 */
	public void travel(Vec3 travelVector) {
		Vec3 motion = getDeltaMovement();
		move(MoverType.SELF, motion);
		setDeltaMovement(motion.x * 0.91, onGround() ? 0 : (motion.y - 0.08) * 0.98, motion.z * 0.91);
	}
}
