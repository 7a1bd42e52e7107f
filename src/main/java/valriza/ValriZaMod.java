/*
 * Mod entry point whose constructor attaches the entity and item deferred registers to the mod
 * event bus.
 */
package valriza;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import valriza.init.ValriZaModEntities;
import valriza.init.ValriZaModItems;

@Mod(ValriZaMod.MODID)
public class ValriZaMod {
	public static final String MODID = "tracks_in_bogs";

	public ValriZaMod(IEventBus modEventBus) {
		ValriZaModEntities.REGISTRY.register(modEventBus);
		ValriZaModItems.REGISTRY.register(modEventBus);
	}
}
