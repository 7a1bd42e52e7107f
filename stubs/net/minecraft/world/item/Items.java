// Stand-in for the game's Items.
package net.minecraft.world.item;

public final class Items {
	public static final Item AIR = new Item(new Item.Properties());
	public static final Item COAL = new Item(new Item.Properties());
	public static final Item MINECART = new Item(new Item.Properties());
}
