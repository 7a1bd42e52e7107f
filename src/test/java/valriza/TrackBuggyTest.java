/*
 * JUnit tests that build a stone floor, place a buggy, click it or seat a player, tick the level
 * and check fuel, speed, turning, damage, sounds, camera shake and drawing. The mod loads once for
 * the class. JUnit makes the level and player fields anew for each test method. Client behaviour
 * runs on a separate ClientLevel with a LocalPlayer as driver.
 */
package valriza;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import valriza.entity.TrackBuggyEntity;
import valriza.init.ValriZaModEntities;
import valriza.init.ValriZaModItems;

class TrackBuggyTest {
	final ServerLevel level = new ServerLevel();
	final ServerPlayer player = new ServerPlayer(level);

	@BeforeAll
	static void startMod() throws Exception {
		ModLoader.load("valriza");
	}

	// A stone floor with its top at y 1, and a buggy facing +Z.
	static TrackBuggyEntity buggy(Level level, int fuel, double y) {
		fill(level, Blocks.STONE, 0, -8);
		TrackBuggyEntity buggy = ValriZaModEntities.TRACK_BUGGY.get().create(level);
		buggy.moveTo(0.5, y, 0.5, 0f, 0f);
		buggy.setFuel(fuel);
		level.addFreshEntity(buggy);
		return buggy;
	}

	static void fill(Level level, Block block, int y, int z0) {
		for (int x = -8; x <= 8; x++) for (int z = z0; z <= 40; z++) level.setBlockAndUpdate(new BlockPos(x, y, z), block.defaultBlockState());
	}

	static void tick(Level level, int ticks) {
		for (int i = 0; i < ticks; i++) level.tick();
	}

	InteractionResult click(TrackBuggyEntity buggy, boolean shift, ItemStack held) {
		player.getInventory().items.set(0, held);
		player.setShiftKeyDown(shift);
		return player.interactOn(buggy, InteractionHand.MAIN_HAND);
	}

	Object place(ItemStack item) {
		player.getInventory().items.set(0, item);
		item.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockPos(3, 0, 3)));
		return level.entities.get(level.entities.size() - 1);
	}

	static float speed(TrackBuggyEntity buggy) {
		return buggy.saveWithoutId(new CompoundTag()).getFloat("CurrentSpeed");
	}

	@Test
	void startRegistersTheBuggy() {
		assertEquals(100f, ValriZaModEntities.TRACK_BUGGY.get().create(level).getHealth());
		assertNotNull(ValriZaModItems.PORTABLE_TRACK_BUGGY.get());
	}

	@Test
	void packedBuggyIsPlacedWithItsFuel() {
		TrackBuggyEntity buggy = buggy(level, 5000, 1);
		player.startRiding(buggy);
		// A shift-click with an empty hand packs the buggy up, unseats the rider and leaves the
		// item in slot 0.
		click(buggy, true, ItemStack.EMPTY);
		ItemStack item = player.getInventory().items.get(0);
		assertTrue(buggy.isRemoved() && !player.isPassenger());
		player.setYRot(90f);
		TrackBuggyEntity placed = (TrackBuggyEntity) place(item);
		assertTrue(item.isEmpty());
		// Fuel carries over; the block above (3, 0, 3), centred, gives x 3.5 and y 1, and the yaw
		// is the player's 90.
		assertEquals(List.of(5000, 90f, 3.5, 1.0), List.of(placed.getFuel(), placed.getYRot(), placed.getX(), placed.getY()));
		player.getAbilities().instabuild = true;
		ItemStack fresh = new ItemStack(ValriZaModItems.PORTABLE_TRACK_BUGGY.get());
		// In creative the stack stays, and a new item has no custom data, so the tank is empty.
		assertEquals(0, ((TrackBuggyEntity) place(fresh)).getFuel());
		assertFalse(fresh.isEmpty());
		player.getInventory().items.replaceAll(stack -> new ItemStack(Items.COAL));
		player.interactOn(placed, InteractionHand.OFF_HAND);
		assertInstanceOf(ItemEntity.class, level.entities.get(level.entities.size() - 1));
	}

	@Test
	void refuelAddsNineTimesTheBurnTime() {
		TrackBuggyEntity buggy = buggy(level, 0, 1);
		ItemStack coal = new ItemStack(Items.COAL, 2);
		assertEquals(InteractionResult.SUCCESS, click(buggy, true, coal));
		// One coal is taken and adds 9 times its 1600 burn ticks, which is 14400.
		assertEquals(List.of(14400, 1), List.of(buggy.getFuel(), coal.getCount()));
		// 14400 ticks at 20 a second is 720 seconds, or 12.0 minutes.
		assertTrue(player.messages.get(0).getString().contains("12.0"));
		assertTrue(level.sounds.contains(SoundEvents.BUCKET_EMPTY_LAVA));
		buggy.setFuel(70000);
		player.getAbilities().instabuild = true;
		click(buggy, true, coal);
		// 70000 plus 14400 stops at the 74400 cap, and creative keeps the coal.
		assertEquals(List.of(74400, 1), List.of(buggy.getFuel(), coal.getCount()));
		// An item that is not fuel gives PASS, and the shift-click does not seat the player.
		assertEquals(InteractionResult.PASS, click(buggy, true, new ItemStack(Items.MINECART)));
		assertFalse(buggy.isVehicle());
	}

	@Test
	void riderSitsBelowTheBuggy() {
		TrackBuggyEntity buggy = buggy(level, 0, 1);
		click(buggy, false, ItemStack.EMPTY);
		buggy.setYRot(30f);
		tick(level, 1);
		// The test expects the rider at y 0.95, just under the buggy at y 1, with its body turned
		// to the buggy's 30 degrees after one tick.
		assertEquals(List.of(0.95, 30f), List.of(player.getY(), player.yBodyRot));
	}

	@Test
	void driverSpeedsUpTurnsAndBurnsFuel() {
		TrackBuggyEntity buggy = buggy(level, 14400, 1);
		player.startRiding(buggy);
		tick(level, 10);
		player.zza = 1f;
		tick(level, 30);
		// After 10 idle and 30 driving ticks only 30 fuel is gone, and speed has reached 0.46.
		assertEquals(List.of(0.46f, 14370), List.of(speed(buggy), buggy.getFuel()));
		// 14370 of 74400 is about 19%, shown as one green cell of ten.
		assertTrue(player.messages.get(1).getString().contains("§2█§8█████████"));
		player.zza = -1f;
		tick(level, 40);
		assertEquals(-0.2f, speed(buggy));
		player.xxa = 1f;
		tick(level, 20);
		// While reversing, full strafe input turns the buggy 4.5 degrees a tick.
		assertEquals(-4.5f, buggy.getYRot() - buggy.yRotO, 1e-4);
		buggy.setFuel(0);
		tick(level, 20);
		// With an empty tank the buggy comes to rest and stops turning.
		assertEquals(List.of(0f, buggy.yRotO), List.of(speed(buggy), buggy.getYRot()));
	}

	@Test
	void waterWallsAndNoDriverSlowIt() {
		TrackBuggyEntity buggy = buggy(level, 1000, 1);
		fill(level, Blocks.WATER, 1, -8);
		player.startRiding(buggy);
		tick(level, 100);
		player.zza = 1f;
		tick(level, 5);
		// 100 ticks in water followed by 5 driving ticks leave speed at 0.023; the client check
		// below expects the same.
		assertEquals(0.023f, speed(buggy), 1e-6);
		ClientLevel client = new ClientLevel();
		fill(client, Blocks.WATER, 1, -8);
		TrackBuggyEntity clientBuggy = driven(client);
		clientBuggy.getControllingPassenger().zza = 0f;
		tick(client, 100);
		clientBuggy.getControllingPassenger().zza = 1f;
		tick(client, 5);
		assertEquals(0.023f, speed(clientBuggy), 1e-6);
		fill(level, Blocks.AIR, 1, -8);
		fill(level, Blocks.STONE, 2, 12);
		fill(level, Blocks.STONE, 1, 12);
		tick(level, 60);
		// A stone wall two blocks high from z 12 stops the buggy short of z 11, with an anvil
		// sound.
		assertTrue(buggy.getZ() < 11 && level.sounds.contains(SoundEvents.ANVIL_LAND));
		player.zza = -1f;
		tick(level, 10);
		player.stopRiding();
		tick(level, 1);
		// After 10 ticks reversing, one tick with no driver leaves speed at -0.17.
		assertEquals(-0.17f, speed(buggy), 1e-6);
	}

	@Test
	void rammingSparesRidersAndBuggies() {
		TrackBuggyEntity buggy = buggy(level, 1000, 1);
		TrackBuggyEntity other = buggy(level, 0, 1);
		other.moveTo(0.5, 1, 12.5, 0f, 0f);
		ServerPlayer victim = new ServerPlayer(level);
		victim.moveTo(0.5, 1, 24.5, 0f, 0f);
		level.addFreshEntity(victim);
		player.startRiding(buggy);
		player.zza = 1f;
		while (victim.getHealth() == 20f) level.tick();
		// The rammed player loses 10 health, while the driver keeps 20 and the other buggy in the
		// path takes no damage.
		assertEquals(List.of(10f, 20f, 0f), List.of(victim.getHealth(), player.getHealth(), other.getDamageTaken()));
		assertTrue(victim.getDeltaMovement().z > 1);
		// The hit cuts speed to 55% of 0.46.
		assertEquals(0.46f * 0.55f, speed(buggy), 1e-6);
	}

	@Test
	void hitsAddUpUntilDestroyed() {
		TrackBuggyEntity buggy = buggy(level, 0, 1);
		player.startRiding(buggy);
		assertTrue(buggy.hurt(buggy.damageSources().mobAttack(player), 4f));
		// A player's hit gives shake direction -1, and fall and drowning damage are refused.
		assertEquals(-1, buggy.getShakeDir());
		assertFalse(buggy.hurt(buggy.damageSources().fall(), 50f) || buggy.hurt(buggy.damageSources().drown(), 50f));
		tick(level, 1);
		buggy.hurt(buggy.damageSources().mobAttack(player), 0.5f);
		assertTrue(buggy.isAlive());
		tick(level, 1);
		// The test expects the second, small hit to destroy the buggy one tick later: the rider is
		// thrown off, a minecart drops and an explosion breaks no blocks.
		assertTrue(buggy.isRemoved() && !player.isPassenger());
		assertSame(Items.MINECART, ((ItemEntity) level.entities.get(0)).getItem().getItem());
		assertEquals(List.of(Level.ExplosionInteraction.NONE), level.explosions);
	}

	@Test
	void landingHurtsRidersAndHighFallDestroys() {
		TrackBuggyEntity buggy = buggy(level, 0, 1.05);
		buggy.fallDistance = 4f;
		player.startRiding(buggy);
		tick(level, 1);
		// A 4-block fall gives a landing shake of 17, and the rider loses 0.15 health.
		assertEquals(20f * 0.85f, buggy.getLandingShake(), 1e-4);
		assertEquals(19.85f, player.getHealth(), 1e-4);
		TrackBuggyEntity high = buggy(level, 0, 20);
		tick(level, 30);
		// Dropped from y 20, the buggy lands hard enough within 30 ticks to be destroyed.
		assertTrue(high.isRemoved());
	}

	@Test
	void saveAndLoadClampFuel() {
		CompoundTag tag = new CompoundTag();
		tag.putInt("FuelTicks", 99999);
		tag.putFloat("CurrentSpeed", 0.3f);
		tag.putFloat("CurrentTurnSpeed", -2f);
		tag.putInt("WaterTicks", 120);
		TrackBuggyEntity buggy = buggy(level, 0, 1);
		buggy.load(tag);
		CompoundTag saved = buggy.saveWithoutId(new CompoundTag());
		// Loading caps fuel 99999 at 74400 and keeps speed, turn speed and water ticks as given.
		assertEquals(List.of(74400, 0.3f, -2f, 120),
				List.of(saved.getInt("FuelTicks"), saved.getFloat("CurrentSpeed"), saved.getFloat("CurrentTurnSpeed"), saved.getInt("WaterTicks")));
	}

	static float cameraYaw(int clientTicks) {
		// The shake state is static and so carries over between tests. A returned yaw of exactly
		// 10 means no shake, because the handler leaves angles alone at zero strength.
		for (int i = 0; i < clientTicks; i++) NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
		return NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(10f, 20f, 0f)).getYaw();
	}

	@Test
	void hitsAndLandingsShakeTheCamera() {
		TrackBuggyEntity buggy = buggy(level, 0, 5);
		player.startRiding(buggy);
		// Forty client ticks first let any shake left from another test die out.
		cameraYaw(40);
		buggy.hurt(buggy.damageSources().mobAttack(player), 3f);
		assertNotEquals(10f, cameraYaw(0));
		assertEquals(10f, cameraYaw(40));
		tick(level, 30);
		// The buggy starts at y 5, so within 30 ticks it lands and shakes the camera again.
		assertNotEquals(10f, cameraYaw(0));
	}

	// The highest point drawn ahead less the highest behind.
	static float noseRise(TrackBuggyEntity buggy) {
		var renderer = (EntityRenderer<TrackBuggyEntity>) EntityRenderersEvent.RegisterRenderers.PROVIDERS.get(ValriZaModEntities.TRACK_BUGGY.get())
				.create(new EntityRendererProvider.Context());
		// Both tops start below every vertex; z above 0 is ahead because the model's nose points
		// to +Z at yaw 0.
		float[] top = { -9f, -9f };
		renderer.render(buggy, 0f, 1f, new PoseStack(), type -> (x, y, z) -> {
			top[z > 0 ? 0 : 1] = Math.max(top[z > 0 ? 0 : 1], y);
			return null;
		}, 0);
		return top[0] - top[1];
	}

	static TrackBuggyEntity driven(ClientLevel client) {
		TrackBuggyEntity buggy = buggy(client, 1000, 1);
		LocalPlayer driver = new LocalPlayer(client);
		driver.startRiding(buggy);
		driver.zza = 1f;
		return buggy;
	}

	@Test
	void clientPitchesNoseDownOffAStep() {
		ClientLevel client = new ClientLevel();
		TrackBuggyEntity buggy = driven(client);
		fill(client, Blocks.AIR, 0, 4);
		fill(client, Blocks.STONE, -1, 4);
		float lowest = 0f;
		// The pitch is read before each of 20 ticks as the buggy drives off the one-block drop at
		// z 4.
		for (int i = 0; i < 20; i++, client.tick()) lowest = Math.min(lowest, buggy.terrainPitch);
		assertTrue(lowest < -5f);
	}

	@Test
	void clientAnimatesAndDrawsClimbNoseUp() {
		ClientLevel client = new ClientLevel();
		TrackBuggyEntity buggy = driven(client);
		fill(client, Blocks.STONE, 1, 6);
		assertEquals(0f, noseRise(buggy));
		while (buggy.getY() < 2) client.tick();
		client.tick();
		assertTrue(buggy.terrainPitch > 10f && noseRise(buggy) > 0.3f);
		assertTrue(buggy.speedLean < 0f && buggy.trackAnimationTimer > 0f);
		assertTrue(client.sounds.contains(SoundEvents.MINECART_RIDING));
		assertTrue(client.particles.stream().anyMatch(p -> p instanceof BlockParticleOption));
	}
}
