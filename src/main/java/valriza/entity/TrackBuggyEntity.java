package valriza.entity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

import valriza.init.ValriZaModItems;
import valriza.network.ShakeCameraPacket;

public class TrackBuggyEntity extends PathfinderMob {

	// ---- Synced data ----
	private static final EntityDataAccessor<Integer> FUEL       = SynchedEntityData.defineId(TrackBuggyEntity.class, EntityDataSerializers.INT);
	/**
	 * Flipped on every accepted hit and starts at 1, so it always alternates between 1 and -1.
	 */
	private static final EntityDataAccessor<Integer> SHAKE_DIR  = SynchedEntityData.defineId(TrackBuggyEntity.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Float>   DAMAGE_TAKEN = SynchedEntityData.defineId(TrackBuggyEntity.class, EntityDataSerializers.FLOAT);
	/**
	 * Set by the server to 8..25 on landing and multiplied by 0.85 each tick until it falls to
	 * 0.15 or less, then zeroed: 25 fades in about 32 ticks.
	 */
	private static final EntityDataAccessor<Float>   LANDING_SHAKE = SynchedEntityData.defineId(TrackBuggyEntity.class, EntityDataSerializers.FLOAT);

	// ---- Client animation fields ----
	public float trackAnimationTimer = 0f;   // accumulated track scroll position
	// Terrain pitch: 0 on flat ground, positive = nose-up, negative = nose-down
	// Driven by ground-height difference between front and back of the hull.
	public float terrainPitch = 0f, terrainPitchO = 0f;
	// Speed-lean: tilts nose-up while accelerating, nose-down while braking.
	public float speedLean = 0f, speedLeanO = 0f;
	// Terrain roll: lean on hillsides based on left/right ground difference.
	public float terrainRoll = 0f, terrainRollO = 0f;
	// Turn lean: rolls the buggy body while turning.
	public float turnRoll = 0f, turnRollO = 0f;
	// Landing shake (after high falls)
	public float landingShakePeak = 0f;
	/**
	 * Starts far below any tickCount, so before the first landing no peak can look recent.
	 */
	public int landingShakeTick   = -9999;
	private int climbHoldTicks    = 0;
	// Deferred destruction flag: set inside causeFallDamage() or hurt(); the
	// actual ejection + discard happens at the start of the next tick() call.
	private boolean pendingDestruction = false;
	// Cached sample blocks — re-scan only when one of them changes block.
	private BlockPos pitchFrontTip    = null;
	/**
	 * All three start null and equals(null) is false, so the first grounded client tick always
	 * scans.
	 */
	private BlockPos pitchBackTip     = null;
	private BlockPos pitchFwdThresh   = null;
	/**
	 * Kept between scans; terrainPitch is lerped toward it every tick.
	 */
	private float    pitchTarget      = 0f;

	// ---- Physics ----
	private float currentSpeed = 0f;
	/**
	 * Signed: positive means forward; the turn speed is in degrees per tick.
	 */
	private float currentTurnSpeed = 0f;
	private int waterTicks = 0; // sustained water contact; slows the engine after threshold

	/**
	 * Speeds are in blocks per tick: 0.46 is 9.2 blocks per second.
	 */
	private static final float MAX_FWD          = 0.46f;
	private static final float MAX_REV          = 0.20f;
	/**
	 * From rest to MAX_FWD takes 21 ticks (0.46 / 0.022); DECEL stops full speed in 16 ticks.
	 */
	private static final float ACCEL            = 0.022f;
	private static final float DECEL            = 0.030f;
	/**
	 * Degrees per tick, 90° per second; TURN_ACCEL reaches it in 9 ticks, TURN_DECEL drops it in
	 * 6.
	 */
	private static final float MAX_TURN_RATE    = 4.5f;
	private static final float TURN_ACCEL      = 0.55f;
	private static final float TURN_DECEL      = 0.75f;
	private static final float SMOKE_THRESHOLD = MAX_FWD * 0.55f;
	private static final int   SMOKE_CHANCE    = 12;
	// Higher multiplier = tracks scroll faster per block travelled.
	private static final float ANIM_SPEED_FACTOR = 5.0f;

	// Conversion from burn ticks: 1600 burn ticks/coal × 9 = 14 400 driving ticks/coal.
	private static final int FUEL_MULTIPLIER = 9;
	/**
	 * 74 400 driving ticks is 62 minutes at 1200 ticks per minute, about 5.2 coal; setFuel clamps,
	 * so any excess from a refuel is lost.
	 */
	private static final int MAX_FUEL = 74400;
	private static final float IMPACT_SPEED_THRESHOLD = 0.75f;

	public TrackBuggyEntity(EntityType<TrackBuggyEntity> type, Level world) {
		super(type, world);
		// AI is disabled entirely: the vehicle uses its own physics.
		this.setNoAi(true);
	}

	/**
	 * STEP_HEIGHT 1.0 lets the buggy drive up full blocks, which is what the climb-hold pitch
	 * reacts to.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
				.add(Attributes.MAX_HEALTH, 100.0D)
				.add(Attributes.MOVEMENT_SPEED, 0.45D)
				.add(Attributes.STEP_HEIGHT, 1.0D);
	}

	/**
	 * No goals: this vehicle has its own physics.
	 */
	@Override
	protected void registerGoals() {}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		// Fuel starts at 0, so a new buggy cannot steer or accelerate until refuelled or loaded
		// from saved data.
		builder.define(FUEL,        0);
		builder.define(SHAKE_DIR,   1);
		builder.define(DAMAGE_TAKEN, 0f);
		builder.define(LANDING_SHAKE, 0f);
	}

	// ==================== Data accessors ====================

	public int   getFuel()      { return entityData.get(FUEL); }
	public int   getShakeDir()  { return entityData.get(SHAKE_DIR); }
	public float getDamageTaken() { return entityData.get(DAMAGE_TAKEN); }

	/**
	 * Clamped to 0..MAX_FUEL, so the value never goes negative or past capacity.
	 */
	public void setFuel(int v)        { entityData.set(FUEL, Mth.clamp(v, 0, MAX_FUEL)); }
	public void setShakeDir(int d)    { entityData.set(SHAKE_DIR, d); }
	public void setDamageTaken(float f) { entityData.set(DAMAGE_TAKEN, Math.max(0f, f)); }
	public float getLandingShake() { return entityData.get(LANDING_SHAKE); }
	public void setLandingShake(float f) { entityData.set(LANDING_SHAKE, Math.max(0f, f)); }

	// ==================== Tick ====================

	@Override
	public void tick() {
		// ── Destruction guard — fires at the top of the next server tick ─────
		// causeFallDamage() / hurt() set pendingDestruction = true and return.
		// The rest of tick N runs normally; tick N+1 enters here and destroys the buggy.
		if (!level().isClientSide() && pendingDestruction && isAlive()) {
			// Returning before super.tick() keeps a buggy that is about to be discarded from
			// running physics or effects this tick.
			destroyBuggy();
			return;
		}

		super.tick();

		if (getDamageTaken() > 0f) setDamageTaken(getDamageTaken() - 1f);

		// Landing shake fade (both sides; shake indicator uses LANDING_SHAKE synced data)
		float ls = getLandingShake();
		if (ls > 0.15f)     setLandingShake(ls * 0.85f);
		else if (ls > 0f)   setLandingShake(0f);

		if (level().isClientSide()) {
			// Detect rising-edge landing shake → tell renderer when it peaked
			float landingShake = getLandingShake();
			// Server values start at 8, so a new landing registers as soon as it exceeds both 1
			// and the peak still remembered; the fading value never does.
			if (landingShake > landingShakePeak && landingShake > 1.0f) {
				landingShakePeak = landingShake;
				landingShakeTick = tickCount;
			}
			if (landingShake < 0.15f) landingShakePeak = 0f;

			terrainPitchO = terrainPitch;

			// ── Terrain pitch — ground sampling + frame smoothing ──────
			final float halfLen = getBbWidth() * 0.5f;
			// Threshold sample point: 30 % of the half-length behind the centre.
			final float threshold = halfLen * 0.30f;
			// Forward is (-sin, +cos) of yaw, so the front tip subtracts sin and the back tip adds it.
			float yawRad  = getYRot() * Mth.DEG_TO_RAD;
			float sinYaw  = Mth.sin(yawRad);
			float cosYaw  = Mth.cos(yawRad);
			// front tip: ground height ahead
			BlockPos frontTip = BlockPos.containing(
					getX() - sinYaw * halfLen, getY(), getZ() + cosYaw * halfLen);
			// back tip: rear ground height for the wheelbase slope calculation
			BlockPos backTip  = BlockPos.containing(
					getX() + sinYaw * halfLen, getY(), getZ() - cosYaw * halfLen);
			// threshold block, between the centre and the back tip
			BlockPos fwdThresh = BlockPos.containing(
					getX() + sinYaw * threshold, getY(), getZ() - cosYaw * threshold);

			// Only re-scan ground heights when a sample point steps one block,
			// not every frame; smoothing is handled by the lerp below (factor 0.3).
			if (onGround() && (!frontTip.equals(pitchFrontTip) || !backTip.equals(pitchBackTip)
					|| !fwdThresh.equals(pitchFwdThresh))) {
				pitchFrontTip  = frontTip;
				pitchBackTip   = backTip;
				pitchFwdThresh = fwdThresh;
				double frontY   = getGroundHeightAt(frontTip.getX()  + 0.5, frontTip.getZ()  + 0.5);
				double backY    = getGroundHeightAt(backTip.getX()   + 0.5, backTip.getZ()   + 0.5);
				double fwdThreshY = getGroundHeightAt(fwdThresh.getX() + 0.5, fwdThresh.getZ() + 0.5);
				// Slope over the whole hull length: for a hull 2 blocks wide whose front is 1
				// block lower, atan2(-1, 2) gives about -26.6°.
				float rawTarget = Mth.clamp(
						(float) Math.toDegrees(Math.atan2(frontY - backY, halfLen * 2.0)), -40f, 40f);
				// Apply only for a nose-down slope whose threshold point lies below
				// the rear support; otherwise the pitch stays level.
				boolean fwdOverhang = rawTarget < -0.5f && fwdThreshY < backY - 0.1;
				// Scans only ever produce nose-down pitch; nose-up comes solely from the climb
				// hold below.
				pitchTarget = fwdOverhang ? rawTarget : 0f;
			}
			// Hold pitch during step-up climb: once the buggy rises onto a higher
			// block (Y increases) keep tilting nose-up for a few ticks instead of
			// snapping back to 0.
			if (getY() > yo + 0.001) {
			// yo is last tick's Y, so any rise of more than 0.001 restarts the five-tick hold.
			climbHoldTicks = 5;
			} else if (climbHoldTicks > 0) {
				climbHoldTicks--;
				}
				// During the hold the heights are read every tick, bypassing the cache, and only
				// angles above 0.5° replace the target.
				if (climbHoldTicks > 0) {
					double frontY = getGroundHeightAt(frontTip.getX() + 0.5, frontTip.getZ() + 0.5);
					double backY  = getGroundHeightAt(backTip.getX()  + 0.5, backTip.getZ()  + 0.5);
					float climbAngle = Mth.clamp(
							(float) Math.toDegrees(Math.atan2(frontY - backY, halfLen * 2.0)), -40f, 40f);
					if (climbAngle > 0.5f) pitchTarget = climbAngle;
				}

				// ── Speed-lean: simulate weight transfer (like accelerating / braking in a car) ──
				speedLeanO = speedLean;
				double hSpeed = getDeltaMovement().horizontalDistance();
				if (hSpeed > 0.005) {
					Vec3  dm  = getDeltaMovement();
					double dot = dm.x * (-Mth.sin(yawRad)) + dm.z * Mth.cos(yawRad);
					// The dot product with the forward vector gives the speed its sign: negative
					// while reversing.
					float signed = (dot >= 0) ? (float) hSpeed : -(float) hSpeed;
					// Normalise: fwd peak is MAX_FWD, rev peak is MAX_REV
					float norm = (signed >= 0 ? signed / MAX_FWD : signed / MAX_REV);
					// Reversing flips the pitch direction
					float target = Mth.clamp(-norm * 5f, -5f, 5f);
					// At full forward speed the lean settles at -5°, at full reverse at +5°; each
					// tick closes 8 % of the gap.
					speedLean = Mth.lerp(0.08f, speedLean, target);
				} else {
					speedLean = Mth.lerp(0.08f, speedLean, 0f);
				}

				// ── Terrain roll — right side of hull vs left ────────────
				// Store the previous value first so the renderer can interpolate.
				terrainRollO = terrainRoll;
				if (onGround()) {
					// Sample ground height to the vehicle's right vs left (perpendicular to travel dir)
					double rightY = getGroundHeightAt(getX() + cosYaw * halfLen, getZ() + sinYaw * halfLen);
					double leftY  = getGroundHeightAt(getX() - cosYaw * halfLen, getZ() - sinYaw * halfLen);
					float rollTarget = Mth.clamp((float) Math.toDegrees(
							Math.atan2(rightY - leftY, halfLen * 2.0)), -30f, 30f);
					// Follows the ground at 25 % per tick and returns to level at only 6 % per
					// tick while airborne.
					terrainRoll = Mth.lerp(0.25f, terrainRoll, rollTarget);
				} else {
					terrainRoll = Mth.lerp(0.06f, terrainRoll, 0f);
				}

				// ── Turn lean — body rolls while turning ──────────────────
				turnRollO = turnRoll;
				// yRotO is the previous-tick yaw. Multiply by -2.5 so the body
				// leans against the direction of the yaw change.
				float yawDelta = Mth.wrapDegrees(getYRot() - yRotO);
				// At the full turn rate of 4.5° per tick the target is -11.25°, just inside the
				// ±12° clamp.
				float bankTarget = Mth.clamp(-yawDelta * 2.5f, -12f, 12f);
				turnRoll = Mth.lerp(0.15f, turnRoll, bankTarget);
				// ── Spring-lerp — slightly stepped for a physical feel ───────────
				terrainPitch  = Mth.lerp(0.30f, terrainPitch,  pitchTarget);

				// ── Track / wheel scroll animation (horizontal speed only) ───────
				// Use horizontal component so vertical motion doesn't speed up the wheels.
				// Sign mirrors the speed-lean: forward +rotation, reverse −rotation.
				if (hSpeed > 0.005) {
					Vec3 dm = getDeltaMovement();
					double dot = dm.x * (-Mth.sin(yawRad)) + dm.z * Mth.cos(yawRad);
					float sign = (dot >= 0) ? 1f : -1f;
					// At full speed the timer advances 0.46 × 5 = 2.3 per tick.
					trackAnimationTimer += sign * (float) hSpeed * ANIM_SPEED_FACTOR;
				}

				// ── Ambient sounds ────────────────────────────────────────────────
				if (hSpeed > 0.005 && isVehicle() && tickCount % 4 == 0) {
					// Pitch rises from 0.70 to 1.30 as speed climbs toward MAX_FWD
					float speedPitch = 0.7f + (float) (hSpeed / MAX_FWD) * 0.6f;
					// Plays every fourth tick and only with a rider; at 0.46 the pitch reaches
					// 1.3.
					level().playLocalSound(getX(), getY(), getZ(),
							SoundEvents.MINECART_RIDING, getSoundSource(),
							0.096f, speedPitch, false);
				}

				if (isInWater()) {
					// Continuous bubble trail while moving in water — no sound
					if (hSpeed > 0.005 && random.nextInt(3) == 0) spawnBubbleParticles();
				} else {
					// Track dust — only while on the ground
					if (hSpeed > 0.005 && onGround() && random.nextInt(2) == 0) spawnTrackDust();
					// Engine smoke — above speed threshold, random chunks
					if (hSpeed > SMOKE_THRESHOLD && random.nextInt(SMOKE_CHANCE) == 0)
						spawnExhaustSmoke();
					// Occasional detection-style flicker particle
					if (hSpeed > 0.005 && random.nextInt(20) == 0) spawnDetectionParticle();
				}
		}

		// ── Water exposure tracking — both sides, as the driver's client runs the engine too ─
		if (isInWater()) {
			// Capped at 200; only the 100-tick mark matters for the engine, and leaving water
			// resets it.
			waterTicks = Math.min(waterTicks + 1, 200);
		} else {
			waterTicks = 0;
		}

		if (!level().isClientSide()) {
			// ── Trample mobs when ramming at speed ──────────────────────────────
			// Checked every second tick for performance; threshold = 75 % of max forward
			// speed.
			if (Math.abs(currentSpeed) >= MAX_FWD * 0.75f && (tickCount & 1) == 0) {
				// Other buggies and anything riding the same vehicle, the driver included, are
				// never rammed.
				List<Entity> nearby = level().getEntities(this,
						getBoundingBox().inflate(0.25),
						e -> !(e instanceof TrackBuggyEntity)
								&& !e.isPassengerOfSameVehicle(this)
								&& e.isAlive());
				if (!nearby.isEmpty()) {
					// Only the first entity found is rammed per check.
					Entity target = nearby.get(0);
					float yawRad  = getYRot() * Mth.DEG_TO_RAD;
					double nx = -Mth.sin(yawRad), nz = Mth.cos(yawRad);
					// Strong directional knockback in the travel direction
					double ramForce = 2.8 * (Math.abs(currentSpeed) / MAX_FWD);
					target.push(nx * ramForce, 0.45, nz * ramForce);
					if (target instanceof LivingEntity le) {
						// The 0.55 cut below drops full speed 0.46 to 0.253, under the 0.345 ram
						// threshold, so one ram ends further ramming until the buggy speeds up
						// again.
						le.hurt(damageSources().mobAttack(this), 10f);
					}
					// Kill most of the buggy's speed — it bounced off, not through
					currentSpeed *= 0.55f;
				}
			}
		}

		// ── Fuel consumption — server-only ──────
		// Consumes a tick while a player drives and is pressing movement keys
		// or the buggy is still moving.
		if (!level().isClientSide() && isVehicle() && getControllingPassenger() instanceof Player driver) {
			// Fuel burns one per tick while keys are held or the buggy is still coasting.
			if (getFuel() > 0) {
				boolean playerPressingKeys = Math.abs(driver.zza) > 0.01f
						|| Math.abs(driver.xxa) > 0.01f;
				// Squared speed, so the cut-off is about 0.0032 blocks per tick.
				boolean buggyMoving = getDeltaMovement().horizontalDistanceSqr() > 1.0e-5;
				if (playerPressingKeys || buggyMoving) setFuel(getFuel() - 1);
			}
			// Fuel bar — action-bar update every 15 ticks (~0.75 s) to avoid flicker,
			// using █ segments coloured green (filled) and dark grey (empty).
			if (tickCount % 15 == 0) {
				// The percentage truncates and each segment needs a full 10 %, so 99 % shows nine
				// segments.
				int   pct    = (int)(getFuel() / (float) MAX_FUEL * 100);
				float minLeft = getFuel() / 1200f;
				// 10-segment bar → one █ per 10 %
				int filled = pct / 10;
				String bar = "§2" + "█".repeat(filled) + "§8" + "█".repeat(10 - filled);
				driver.displayClientMessage(
						Component.literal("§6⛽ " + bar + " §e"
								+ String.format("%.1f мин", minLeft)),
						true); // true = action bar (не засоряет чат)
			}
		}
	}

	// ==================== Movement ====================

	@Override
	public void travel(Vec3 travelVector) {
		if (isVehicle() && getControllingPassenger() instanceof Player player) {
			travelWithPlayer(player);
		} else {
			// Without a driver the speed coasts to zero; the turn speed is kept but not applied.
			currentSpeed = approach(currentSpeed, 0f, DECEL);
		}
		applyMovement();
	}

	private void travelWithPlayer(Player player) {
		float steer = player.xxa;
		// Steering only works when there is fuel
		float targetTurnSpeed = (getFuel() > 0) ? (-steer * MAX_TURN_RATE) : 0f;
		float turnRate = Math.abs(steer) > 0.01f && getFuel() > 0 ? TURN_ACCEL : TURN_DECEL;
		currentTurnSpeed = approach(currentTurnSpeed, targetTurnSpeed, turnRate);
		if (Math.abs(currentTurnSpeed) > 0.001f) {
			float newYRot = getYRot() + currentTurnSpeed;
			setYRot(newYRot);
			// Pitch is forced to 0; setting the previous body yaw too keeps the body from
			// interpolating between old and new yaw.
			setRot(newYRot, 0f);
			yBodyRot  = newYRot;
			yBodyRotO = newYRot;
			yHeadRot  = newYRot;
		}
		yBodyRot = getYRot();
		yHeadRot = getYRot();

		float throttle = player.zza;

		// Anvil crash sound when a head-on collision stops the buggy
		if (horizontalCollision && Math.abs(currentSpeed) > 0.03f) {
			if (!level().isClientSide()) {
				level().playSound(null, blockPosition(), SoundEvents.ANVIL_LAND, SoundSource.NEUTRAL, 0.3f, 1.6f);
			}
			// The 0.03 floor keeps the crash sound from repeating while creeping against a wall;
			// throttle then starts again from 0.
			currentSpeed = 0f;
		}

		// No fuel — engine cannot run, let the buggy decelerate naturally.
		if (getFuel() <= 0) {
			currentSpeed = approach(currentSpeed, 0f, DECEL);
		} else {
			// Water multiplier: 1.0 for first 5 s, then 5 % for the rest.
			float waterMult = waterTicks >= 100 ? 0.05f : 1.0f;
			// After 100 water ticks (5 s) forward speed tops out at 0.023.
			float target;
			if (throttle > 0.01f) {
				target = MAX_FWD * waterMult;
			} else if (throttle < -0.01f) {
				target = -MAX_REV * waterMult;
			} else {
				target = 0f;
			}
			float rate = Math.abs(throttle) > 0.01f ? ACCEL : DECEL;
			currentSpeed = approach(currentSpeed, target, rate);
		}
	}

	private void applyMovement() {
		double vy = getDeltaMovement().y;
		// Airborne only: 0.08 gravity then 0.98 drag each tick.
		if (!onGround()) vy = (vy - 0.08D) * 0.98D;
		float yawRad = getYRot() * Mth.DEG_TO_RAD;
		// Horizontal velocity is rebuilt from currentSpeed and yaw on every call, so knockback or
		// pushes applied to the buggy last only until the next travel() call.
		double vx = -Mth.sin(yawRad) * currentSpeed;
		double vz =  Mth.cos(yawRad) * currentSpeed;
		setDeltaMovement(vx, vy, vz);
		move(MoverType.SELF, getDeltaMovement());
		// Pin motion to horizontal when grounded so any residual vertical
		// motion does not carry into the next tick.
		if (onGround()) {
			setDeltaMovement(vx, 0, vz);
		}
	}

	/**
	 * Rams entities pushed against the buggy while it moves fast; otherwise
	 * the default push behaviour applies.
	 */
	@Override
	protected void doPush(Entity other) {
		// Same ram rules as the tick check, applied to each entity pushed against the buggy.
		if (!level().isClientSide()
				&& Math.abs(currentSpeed) >= MAX_FWD * 0.75f
				&& !other.isPassengerOfSameVehicle(this)
				&& !(other instanceof TrackBuggyEntity)) {
			float yawRad = getYRot() * Mth.DEG_TO_RAD;
			double nx = -Mth.sin(yawRad), nz = Mth.cos(yawRad);
			double ramForce = 2.8 * (Math.abs(currentSpeed) / MAX_FWD);
			other.push(nx * ramForce, 0.45, nz * ramForce);
			if (other instanceof LivingEntity le) {
				le.hurt(damageSources().mobAttack(this), 10f);
			}
			currentSpeed *= 0.55f;
		} else {
			super.doPush(other); // default push — normal bounce when not fast
		}
	}

	// ==================== Rider positioning ====================
	// Rider is seated 0.05 blocks below the entity origin; a living rider's
	// body yaw follows the buggy.

	@Override
	protected void positionRider(Entity passenger, Entity.MoveFunction callback) {
		if (this.hasPassenger(passenger)) {
			double seatY = this.getY() - 0.05;
			callback.accept(passenger, this.getX(), seatY, this.getZ());
			if (passenger instanceof LivingEntity le) {
				le.yBodyRot  = this.getYRot();
				le.yBodyRotO = this.getYRot();
			}
		}
	}

	// ==================== Damage & Fall ====================

	@Override
	public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
		// Above 15 blocks only destruction is queued: no landing shake, and passengers get no fall
		// damage from this call.
		if (!level().isClientSide() && fallDistance > 15f) {
			// Defer actual destruction to the NEXT tick() call so causeFallDamage()
			// returns cleanly before ejectPassengers / discard fire.
			pendingDestruction = true;
			return true;
		}

		// Trigger landing shake — proportional to fall height, capped so it doesn't stun
		if (!level().isClientSide() && fallDistance > 0.3f) {
			// Server sets the synced entity field (renders on both sides)
			float shakeVal = Mth.clamp(fallDistance * 5f, 8f, 25f);
			// Fall 1 gives the minimum 8, fall 3 gives 15, and 5 or more hits the 25 cap.
			setLandingShake(shakeVal);

			// Camera nudge for the driver only
			if (getControllingPassenger() instanceof ServerPlayer rider) {
				// A 4-block fall gives intensity 2.0, clamped to 0.2..4.0.
				float camIntensity = Mth.clamp(fallDistance * 0.5f, 0.2f, 4.0f);
				PacketDistributor.sendToPlayer(rider, new ShakeCameraPacket(camIntensity));
			}
		}

		// The superclass routes fall damage through hurt(), which drops the FALL type, so the
		// buggy itself loses nothing here.
		boolean result = super.causeFallDamage(fallDistance, multiplier, source);
		// Passengers take reduced falling damage (fall damage to the buggy itself is ignored in hurt()).
		for (Entity passenger : getPassengers()) {
			// Riders take fall damage at 15 % of the buggy's multiplier.
			passenger.causeFallDamage(fallDistance, multiplier * 0.15f, source);
		}
		return result;
	}

	@Override
	public boolean hurt(DamageSource source, float amount) {
		if (level().isClientSide() || !isAlive()) return false;
		// Fall and drowning damage are ignored.
		if (source.is(DamageTypes.FALL)) return false;
		if (source.is(DamageTypes.DROWN)) return false;
		setShakeDir(-getShakeDir());
		// Each hit adds ten times its amount: a hit of 4 gives 40 and survives, a hit of 5 gives
		// 50 and destroys; 40 then fades to zero over 40 ticks.
		setDamageTaken(getDamageTaken() + amount * 10f);
		level().playSound(null, blockPosition(), SoundEvents.IRON_GOLEM_HURT, SoundSource.NEUTRAL, 0.6f, 0.9f + random.nextFloat() * 0.2f);
		// Camera shake for the driver when the buggy takes a hit
		if (getControllingPassenger() instanceof ServerPlayer rider) {
			float intensity = Mth.clamp(amount / 5f, 0.5f, 5f);
			PacketDistributor.sendToPlayer(rider, new ShakeCameraPacket(intensity));
		}
		if (amount > 15f || getDamageTaken() > 40f) {
			// Heavy hit or accumulated damage → destroy on the next tick
			pendingDestruction = true;
		}
		// super.hurt is never called, so MAX_HEALTH is never drawn down; destruction comes only
		// from the two checks above.
		return true;
	}

	/**
	 * Ejects passengers, drops a minecart and makes a small non-destructive explosion.
	 * Called from tick() on the server tick after destruction was requested.
	 */
	private void destroyBuggy() {
		// Passengers are ejected before the explosion and discard so they are not removed with the
		// buggy.
		ejectPassengers();
		spawnAtLocation(new ItemStack(Items.MINECART));
		// NONE leaves blocks intact.
		level().explode(this, getX(), getY(), getZ(), 1.5f, Level.ExplosionInteraction.NONE);
		discard();
	}

	/**
	 * Packs the buggy back into the portable track buggy item,
	 * preserving the fuel level in the item's custom data (FuelTicks).
	 */
	private void packupBuggy(Player player) {
		ejectPassengers();
		ItemStack stack = new ItemStack(ValriZaModItems.PORTABLE_TRACK_BUGGY.get());
		// An empty tank stores no custom data on the item.
		if (getFuel() > 0) {
			CompoundTag tag = new CompoundTag();
			tag.putInt("FuelTicks", getFuel());
			stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
		}
		level().playSound(null, blockPosition(), SoundEvents.MINECART_RIDING,
				SoundSource.NEUTRAL, 0.4f, 1.4f);
		// A full inventory drops the item at the player instead.
		if (!player.addItem(stack)) {
			player.drop(stack, false);
		}
		discard();
	}

	// ==================== Interaction ====================

	@Override
	public InteractionResult mobInteract(Player player, InteractionHand hand) {
		ItemStack held = player.getItemInHand(hand);

		// Shift + empty hand → pack up the buggy into a portable item.
		if (player.isShiftKeyDown() && held.isEmpty()) {
			if (!level().isClientSide()) packupBuggy(player);
			return InteractionResult.sidedSuccess(level().isClientSide());
		}

		// Shift + fuel item in hand → refuel.
		if (player.isShiftKeyDown() && !held.isEmpty()) {
			// Items that do not burn in a furnace give 0 and fall through to the default
			// interaction.
			int burnTime = held.getBurnTime(RecipeType.SMELTING);
			if (burnTime > 0) {
				if (!level().isClientSide()) {
					// One coal: 1600 × 9 = 14 400 ticks, 12 minutes.
					int drivingTicks = burnTime * FUEL_MULTIPLIER;
					int before = getFuel();
					setFuel(before + drivingTicks);
					int gained = getFuel() - before;
					if (!player.getAbilities().instabuild) held.shrink(1);
					String pct = String.format("%.0f%%", getFuel() / (float) MAX_FUEL * 100f);
					float minutes = gained / 1200f;
					player.displayClientMessage(
							Component.literal(String.format("§6⛽ +§e%.1f мин §6| Бак: §e%s", minutes, pct)),
							true);
					level().playSound(null, blockPosition(), SoundEvents.BUCKET_EMPTY_LAVA,
							SoundSource.NEUTRAL, 0.5f, 1.8f);
				}
				return InteractionResult.SUCCESS;
			}
		}

		// Plain right-click → start riding.
		if (!player.isShiftKeyDown()) {
			if (!level().isClientSide()) player.startRiding(this);
			return InteractionResult.sidedSuccess(level().isClientSide());
		}

		// Reached only by shift-clicking with an item that does not burn.
		return super.mobInteract(player, hand);
	}

	// ==================== NBT ====================

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.putInt("FuelTicks", getFuel());
		tag.putFloat("CurrentSpeed", currentSpeed);
		tag.putFloat("CurrentTurnSpeed", currentTurnSpeed);
		tag.putInt("WaterTicks", waterTicks);
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		// Loaded fuel passes through setFuel, so it is clamped to capacity.
		if (tag.contains("FuelTicks"))      setFuel(tag.getInt("FuelTicks"));
		if (tag.contains("CurrentSpeed"))   currentSpeed = tag.getFloat("CurrentSpeed");
		if (tag.contains("CurrentTurnSpeed")) currentTurnSpeed = tag.getFloat("CurrentTurnSpeed");
		if (tag.contains("WaterTicks"))     waterTicks = tag.getInt("WaterTicks");
	}

	// ==================== Misc ====================

	@Nullable
	public LivingEntity getControllingPassenger() {
		// Only the first passenger can control the buggy, and only if it is a living entity.
		return getFirstPassenger() instanceof LivingEntity le ? le : null;
	}

	@Override
	public boolean removeWhenFarAway(double distSq) { return false; }

	public static void init(RegisterSpawnPlacementsEvent event) {}

	// ==================== Helpers ====================

	private static float approach(float value, float target, float step) {
		// Moves by at most step and never overshoots: approach(0.44, 0.46, 0.022) returns 0.46.
		return value < target
				? Math.min(value + step, target)
				: Math.max(value - step, target);
	}

	// ==================== Particle effects (client-side only) ===========

	/**
	 * Two large-smoke puffs at the exhaust pipe (rear-left/right of the body).
	 * Spawns only above {@link #SMOKE_THRESHOLD} speed.
	 */
	private void spawnExhaustSmoke() {
		float yawRad = getYRot() * Mth.DEG_TO_RAD;
		// 0.7 blocks behind the centre
		double bx = getX() + Mth.sin(yawRad) * 0.70;
		double bz = getZ() - Mth.cos(yawRad) * 0.70;
		double by = getY() + 0.35;             // engine deck height
		float  w  = 0.12f;                     // half-width spread between the two puffs
		level().addParticle(ParticleTypes.LARGE_SMOKE,
				bx - Mth.cos(yawRad) * w, by, bz - Mth.sin(yawRad) * w,
				0.0, 0.04, 0.0);
		level().addParticle(ParticleTypes.LARGE_SMOKE,
				bx + Mth.cos(yawRad) * w, by, bz + Mth.sin(yawRad) * w,
				0.0, 0.04, 0.0);
	}

	/** Rising bubble particles while moving in water. */
	private void spawnBubbleParticles() {
		float w = getBbWidth(), h = getBbHeight();
		for (int i = 0; i < 4; i++) {
			level().addParticle(ParticleTypes.BUBBLE,
					getX() + (random.nextDouble() - 0.5) * w,
					getY() + random.nextDouble() * h,
					getZ() + (random.nextDouble() - 0.5) * w,
					(random.nextDouble() - 0.5) * 0.15, 0.06 + random.nextDouble() * 0.10,
					(random.nextDouble() - 0.5) * 0.15);
		}
	}

	/**
	 * Scans downward from half a block above the entity's Y (up to 3 blocks lower)
	 * and returns the world-space Y of the top of the first block with a
	 * non-empty collision shape. Blocks without collision (e.g. water) are skipped.
	 */
	private double getGroundHeightAt(double x, double z) {
		BlockPos pos = BlockPos.containing(x, getY() + 0.5, z);
		// Checks four blocks, from half a block above the entity down to three blocks below that.
		for (int dy = 0; dy >= -3; dy--) {
			BlockPos check = pos.above(dy);
			BlockState state = level().getBlockState(check);
			if (!state.isAir()) {
				// Top of the collision shape, in 0..1 block coords
				double top = state.getCollisionShape(level(), check).max(Direction.Axis.Y);
				// Blocks with an empty collision shape, such as water, are skipped.
				if (top > 0.0) return check.getY() + top;
			}
		}
		// Nothing solid within range counts as flat ground at the entity's Y.
		return getY(); // fallback: assume flat at entity Y
	}

	/**
	 * Spawns a single "trial_spawner_detected_player" particle behind the buggy.
	 * The particle floats upward with slight horizontal scatter for a flickering look.
	 */
	private void spawnDetectionParticle() {
		float yawRad = getYRot() * Mth.DEG_TO_RAD;
		double bx = getX() + Mth.sin(yawRad) * 0.55;
		double bz = getZ() - Mth.cos(yawRad) * 0.55;
		double by = getY() + 0.1 + random.nextDouble() * 0.3;
		level().addParticle(ParticleTypes.TRIAL_SPAWNER_DETECTED_PLAYER,
				bx + (random.nextDouble() - 0.5) * 0.25,
				by,
				bz + (random.nextDouble() - 0.5) * 0.25,
				0.0, 0.02 + random.nextDouble() * 0.04, 0.0);
	}

	/**
	 * Spawns one block-dust particle under each sprocket (left/right side) of the buggy.
	 * Uses the actual ground block texture via {@link BlockParticleOption}.
	 */
	private void spawnTrackDust() {
		BlockPos groundPos = getOnPos();
		BlockState state = level().getBlockState(groundPos);
		if (state.isAir()) return;
		float yawRad = getYRot() * Mth.DEG_TO_RAD;
		float sinYaw = Mth.sin(yawRad);
		float cosYaw = Mth.cos(yawRad);
		// Sprocket axle offset: 0.55 behind the centre, ±0.4 to the side
		for (int side = -1; side <= 1; side += 2) {
			// Side is -1 then 1, mirroring the dust 0.4 blocks to either side.
			double ox = getX() + sinYaw * 0.55 - cosYaw * side * 0.4;
			double oz = getZ() - cosYaw * 0.55 - sinYaw * side * 0.4;
			double oy = getY() + 0.05;
			level().addParticle(new BlockParticleOption(ParticleTypes.BLOCK, state),
					ox + (random.nextDouble() - 0.5) * 0.15, oy,
					oz + (random.nextDouble() - 0.5) * 0.15,
					(random.nextDouble() - 0.5) * 0.4,
					0.15 + random.nextDouble() * 0.15,
					(random.nextDouble() - 0.5) * 0.4);
		}
	}
}
