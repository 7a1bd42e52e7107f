// Stand-in for the game's VoxelShape.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;

public record VoxelShape(double top) {
	public double max(Direction.Axis axis) { return top == 0 ? 0 : axis == Direction.Axis.Y ? top : 1; }
}
