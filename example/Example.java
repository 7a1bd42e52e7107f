// Plays the game's part: starts the mod, lays a stone floor, and has a player place, fuel, ride, drive
// and pack up a track buggy, printing what the game would show.
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.ModLoader;

import valriza.entity.TrackBuggyEntity;
import valriza.init.ValriZaModItems;

public class Example {
	public static void main(String[] args) throws Exception {
		// Selects Log4j's simple console logger context; it must be set before the first logger is
		// created.
		System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
		ModLoader.load("valriza");
		ServerLevel level = new ServerLevel();
		// Stone at y 0 for x -16 to 31 and z -16 to 47, so everything stands on a floor whose top
		// is at y 1.
		for (int x = -16; x < 32; x++) for (int z = -16; z < 48; z++) level.setBlockAndUpdate(new BlockPos(x, 0, z), Blocks.STONE.defaultBlockState());
		ServerPlayer player = new ServerPlayer(level);
		player.getInventory().items.set(0, new ItemStack(ValriZaModItems.PORTABLE_TRACK_BUGGY.get()));
		player.getInventory().items.set(1, new ItemStack(Items.COAL, 4));
		// Slot 0 is the selected slot, so this uses the buggy item on block (0, 0, 3) and places
		// the buggy on top of it at (0.5, 1, 3.5).
		player.getItemInHand(InteractionHand.MAIN_HAND).useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, new BlockPos(0, 0, 3)));
		TrackBuggyEntity buggy = (TrackBuggyEntity) level.entities.get(0);
		player.getInventory().selected = 1;
		player.setShiftKeyDown(true);
		// A shift-click holding coal refuels and takes one coal; the plain click after it seats
		// the player as driver.
		player.interactOn(buggy, InteractionHand.MAIN_HAND);
		player.setShiftKeyDown(false);
		player.interactOn(buggy, InteractionHand.MAIN_HAND);
		player.zza = 1f;
		for (int tick = 0; tick < 60; tick++) {
			// Forward input runs for all 60 ticks, and strafe input is added for the last 20 so
			// the buggy turns.
			player.xxa = tick < 40 ? 0f : 1f;
			level.tick();
		}
		System.out.printf("Driven to %.1f %.1f %.1f, yaw %.1f, speed %.2f blocks a tick, fuel %d%n", buggy.getX(), buggy.getY(), buggy.getZ(),
				buggy.getYRot(), buggy.getDeltaMovement().horizontalDistance(), buggy.getFuel());
		// Slot 2 is empty, so this shift-click packs the buggy into an item; the print below reads
		// that item's FuelTicks from slot 0, which placing emptied.
		player.getInventory().selected = 2;
		player.setShiftKeyDown(true);
		player.interactOn(buggy, InteractionHand.MAIN_HAND);
		player.messages.forEach(message -> System.out.println("Action bar: " + message.getString()));
		System.out.println("Sounds: " + level.sounds);
		System.out.println("Packed up: " + buggy.isRemoved() + ", FuelTicks "
				+ player.getInventory().items.get(0).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getInt("FuelTicks"));
	}
}
