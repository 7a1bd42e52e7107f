// Stand-in for the game's BlockPos.
package net.minecraft.core;

import net.minecraft.util.Mth;

public record BlockPos(int getX, int getY, int getZ) {
	public static BlockPos containing(double x, double y, double z) {
		return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
	}

	public BlockPos above() { return above(1); }
	public BlockPos above(int n) { return new BlockPos(getX, getY + n, getZ); }
}
