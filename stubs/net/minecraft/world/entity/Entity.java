// Stand-in for the game's Entity.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.*;
import net.minecraft.world.damagesource.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.*;

public abstract class Entity {
	private static final double NONE = Double.NEGATIVE_INFINITY;
	protected final Random random = new Random();
	protected final SynchedEntityData entityData;
	private final EntityType<?> type;
	private final Level level;
	private final List<Entity> passengers = new ArrayList<>();
	private Entity vehicle;
	private double x, y, z;
	public double xo, yo, zo;
	private float yRot;
	public float yRotO, fallDistance;
	public int tickCount;
	public boolean horizontalCollision;
	private boolean onGround, removed, shiftKeyDown;
	private Vec3 deltaMovement = Vec3.ZERO;

	public Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
		SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
		defineSynchedData(builder);
		entityData = builder.build();
	}

	protected void defineSynchedData(SynchedEntityData.Builder builder) {}
	public void tick() {}
	public Level level() { return level; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public float getYRot() { return yRot; }
	public void setYRot(float yRot) { this.yRot = yRot; }
	/**
	 * The pitch is dropped here, unlike the game, which stores xRot too.
	 */
	protected void setRot(float yRot, float xRot) { this.yRot = yRot; }
	public float getBbWidth() { return type.width(); }
	public float getBbHeight() { return type.height(); }
	public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
	public BlockPos getOnPos() { return BlockPos.containing(x, y - 0.2, z); }
	public boolean onGround() { return onGround; }
	public Vec3 getDeltaMovement() { return deltaMovement; }
	public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
	public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
	public void push(double x, double y, double z) { deltaMovement = deltaMovement.add(x, y, z); }
	/**
	 * Only the block at the entity's position is checked here, unlike the game, which tracks fluid
	 * across the whole bounding box.
	 */
	public boolean isInWater() { return level.getBlockState(blockPosition()).is(Blocks.WATER); }
	public boolean isShiftKeyDown() { return shiftKeyDown; }
	public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
	public boolean isAlive() { return !removed; }
	public boolean isRemoved() { return removed; }
	public void discard() { removed = true; }
	public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }
	public DamageSources damageSources() { return new DamageSources(); }
	public boolean hurt(DamageSource source, float amount) { return false; }
	public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) { return false; }
	public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
	public float maxUpStep() { return 0f; }

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void moveTo(double x, double y, double z, float yRot, float xRot) {
		setPos(x, y, z);
		setRot(yRot, xRot);
		setOldPosAndRot();
	}

	public void setOldPosAndRot() {
		xo = x;
		yo = y;
		zo = z;
		yRotO = yRot;
	}

	public AABB getBoundingBox() {
		double half = getBbWidth() / 2.0;
		return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
	}

	public void push(Entity other) {
		double dx = other.x - x, dz = other.z - z, distance = Math.max(Math.abs(dx), Math.abs(dz));
		if (isPassengerOfSameVehicle(other) || distance < 0.01) return;
		double scale = 0.05 / distance;
		if (!isVehicle()) push(-dx * scale, 0, -dz * scale);
		if (!other.isVehicle()) other.push(dx * scale, 0, dz * scale);
	}

	/** Lands on block tops, steps up as high as maxUpStep, else stops sideways; a landing ends the fall. */
	public void move(MoverType type, Vec3 motion) {
		AABB box = getBoundingBox();
		double dy = motion.y, top = solidTop(box.move(0, dy, 0));
		if (top != NONE) dy = dy < 0 ? top - box.minY() : 0;
		box = box.move(0, dy, 0);
		boolean grounded = solidTop(box.move(0, -0.001, 0)) != NONE;
		horizontalCollision = false;
		for (int axis = 0; axis < 2; axis++) {
			AABB moved = axis == 0 ? box.move(motion.x, 0, 0) : box.move(0, 0, motion.z);
			double rise = solidTop(moved) - box.minY();
			if (rise == NONE) box = moved;
			else if (grounded && rise <= maxUpStep() && solidTop(moved.move(0, rise, 0)) == NONE) box = moved.move(0, rise, 0);
			else horizontalCollision = true;
		}
		double fell = y - box.minY();
		setPos((box.minX() + box.maxX()) / 2, box.minY(), (box.minZ() + box.maxZ()) / 2);
		onGround = motion.y <= 0 && solidTop(box.move(0, -0.001, 0)) != NONE;
		if (onGround && fallDistance > 0) causeFallDamage(fallDistance, 1f, damageSources().fall());
		fallDistance = onGround ? 0 : fallDistance + (float) Math.max(fell, 0);
	}

	/** The highest top of the solid blocks inside the box, or NONE. */
	private double solidTop(AABB box) {
		double top = NONE, e = 1.0E-7;
		for (int bx = Mth.floor(box.minX() + e); bx <= Mth.floor(box.maxX() - e); bx++)
			for (int by = Mth.floor(box.minY() + e); by <= Mth.floor(box.maxY() - e); by++)
				for (int bz = Mth.floor(box.minZ() + e); bz <= Mth.floor(box.maxZ() - e); bz++) {
					BlockPos pos = new BlockPos(bx, by, bz);
					double height = level.getBlockState(pos).getCollisionShape(level, pos).max(Direction.Axis.Y);
					if (height > 0) top = Math.max(top, by + height);
				}
		return top;
	}

	/**
	 * Empty stacks still spawn here, unlike the game, which returns null for them and gives new
	 * items a pickup delay.
	 */
	public ItemEntity spawnAtLocation(ItemStack stack) {
		ItemEntity item = new ItemEntity(level, x, y, z, stack);
		level.addFreshEntity(item);
		return item;
	}

	/**
	 * Nothing is refused here, not even riding itself or a loop, unlike the game, which rejects
	 * such mounts.
	 */
	public boolean startRiding(Entity vehicle) {
		stopRiding();
		this.vehicle = vehicle;
		return vehicle.passengers.add(this);
	}

	public void stopRiding() {
		if (vehicle != null) vehicle.passengers.remove(this);
		vehicle = null;
	}

	public void ejectPassengers() { getPassengers().forEach(Entity::stopRiding); }
	public List<Entity> getPassengers() { return List.copyOf(passengers); }
	public Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }
	public boolean hasPassenger(Entity entity) { return passengers.contains(entity); }
	public boolean isVehicle() { return !passengers.isEmpty(); }
	public boolean isPassenger() { return vehicle != null; }
	public Entity getRootVehicle() { return vehicle == null ? this : vehicle.getRootVehicle(); }
	public boolean isPassengerOfSameVehicle(Entity entity) { return getRootVehicle() == entity.getRootVehicle(); }

	public void rideTick() {
		setDeltaMovement(Vec3.ZERO);
		tick();
		if (vehicle != null) vehicle.positionRider(this, Entity::setPos);
	}

	/**
	 * The rider sits right on top of the vehicle, without the game's per-entity riding offsets.
	 */
	protected void positionRider(Entity passenger, MoveFunction callback) { callback.accept(passenger, x, y + getBbHeight(), z); }

	@FunctionalInterface
	public interface MoveFunction {
		void accept(Entity entity, double x, double y, double z);
	}

	/**
	 * Only subclass data is written; the game also saves position, motion, rotation and identity.
	 */
	public CompoundTag saveWithoutId(CompoundTag tag) {
		addAdditionalSaveData(tag);
		return tag;
	}

	public void load(CompoundTag tag) { readAdditionalSaveData(tag); }
	protected void addAdditionalSaveData(CompoundTag tag) {}
	protected void readAdditionalSaveData(CompoundTag tag) {}
}
