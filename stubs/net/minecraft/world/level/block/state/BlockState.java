// Stand-in for the game's BlockState.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.phys.shapes.VoxelShape;

public record BlockState(Block getBlock) {
	public boolean is(Block block) { return getBlock == block; }
	public boolean isAir() { return getBlock == Blocks.AIR; }
	/**
	 * Every solid block is a full-width box from its floor up to its height.
	 */
	public VoxelShape getCollisionShape(Level level, BlockPos pos) { return new VoxelShape(getBlock.collisionHeight()); }
}
