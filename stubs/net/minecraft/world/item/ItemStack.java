// Stand-in for the game's ItemStack.
package net.minecraft.world.item;

import java.util.*;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
	/**
	 * Only coal burns here, for 1600 ticks as in the game; every other item gives 0.
	 */
	private static final Map<Item, Integer> BURN_TIMES = Map.of(Items.COAL, 1600);
	private final Map<DataComponentType<?>, Object> components = new HashMap<>();
	private final Item item;
	private int count;

	public ItemStack(Item item) { this(item, 1); }

	public ItemStack(Item item, int count) {
		this.item = item;
		this.count = count;
	}

	public Item getItem() { return item; }
	public int getCount() { return count; }
	public boolean isEmpty() { return item == Items.AIR || count <= 0; }
	public void shrink(int amount) { count -= amount; }
	public <T> void set(DataComponentType<T> type, T value) { components.put(type, value); }
	public <T> T getOrDefault(DataComponentType<T> type, T fallback) { return (T) components.getOrDefault(type, fallback); }
	public int getBurnTime(RecipeType<?> recipeType) { return isEmpty() ? 0 : BURN_TIMES.getOrDefault(item, 0); }
	public InteractionResult useOn(UseOnContext context) { return item.useOn(context); }
}
