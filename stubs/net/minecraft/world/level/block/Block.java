// Stand-in for the game's Block: its collision height is all it has.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public record Block(String name, double collisionHeight) {
	public BlockState defaultBlockState() { return new BlockState(this); }
}
