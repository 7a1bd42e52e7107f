// Stand-in for the game's Inventory.
package net.minecraft.world.entity.player;

import java.util.*;
import net.minecraft.world.item.ItemStack;

public class Inventory {
	public final List<ItemStack> items = Arrays.asList(new ItemStack[36]);
	public ItemStack offhand = ItemStack.EMPTY;
	public int selected;

	public Inventory() { items.replaceAll(stack -> ItemStack.EMPTY); }
	public ItemStack getSelected() { return items.get(selected); }

	/**
	 * No merging into matching stacks here, unlike the game.
	 */
	public boolean add(ItemStack stack) {
		for (int slot = 0; slot < items.size(); slot++) {
			if (items.get(slot).isEmpty()) {
				items.set(slot, stack);
				return true;
			}
		}
		return false;
	}
}
