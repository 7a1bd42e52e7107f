// Stand-in for the game's Player: messages shown to it are kept for reading.
package net.minecraft.world.entity.player;

import java.util.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
	public final List<Component> messages = new ArrayList<>();
	private final Inventory inventory = new Inventory();
	private final Abilities abilities = new Abilities();

	protected Player(Level level) { super(EntityType.PLAYER, level); }
	public Inventory getInventory() { return inventory; }
	public Abilities getAbilities() { return abilities; }
	public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand; }
	public boolean addItem(ItemStack stack) { return inventory.add(stack); }
	/**
	 * The item lands at the feet, without the game's throw motion or thrower name.
	 */
	public void drop(ItemStack stack, boolean includeThrowerName) { spawnAtLocation(stack); }
	public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }
	public InteractionResult interactOn(Entity entity, InteractionHand hand) { return entity.interact(this, hand); }
}
