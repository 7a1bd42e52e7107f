// Stand-in for the game's Blocks.
package net.minecraft.world.level.block;

public final class Blocks {
	public static final Block AIR = new Block("air", 0);
	public static final Block STONE = new Block("stone", 1);
	public static final Block WATER = new Block("water", 0);
}
