/*
 * Holds the item register and the portable track buggy item; ValriZaMod attaches the register to
 * the mod bus, and the holder resolves only after registration runs.
 */
package valriza.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import valriza.ValriZaMod;
import valriza.item.PortableTrackBuggyItem;

public class ValriZaModItems {
	public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(Registries.ITEM, ValriZaMod.MODID);
	public static final DeferredHolder<Item, Item> PORTABLE_TRACK_BUGGY = REGISTRY.register("portable_track_buggy", PortableTrackBuggyItem::new);
}
