/*
 * Registers the track buggy entity type, 2 blocks wide and 1 high, and on the mod bus gives the
 * game its attributes and spawn placement setup. The register must be attached to the mod bus,
 * which ValriZaMod does, before TRACK_BUGGY.get() resolves.
 */
package valriza.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import valriza.ValriZaMod;
import valriza.entity.TrackBuggyEntity;

@EventBusSubscriber(modid = ValriZaMod.MODID, bus = EventBusSubscriber.Bus.MOD)
public class ValriZaModEntities {
	public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(Registries.ENTITY_TYPE, ValriZaMod.MODID);
	// The terrain pitch takes the hull to be 2 blocks long.
	public static final DeferredHolder<EntityType<?>, EntityType<TrackBuggyEntity>> TRACK_BUGGY = REGISTRY.register("track_buggy",
			() -> EntityType.Builder.<TrackBuggyEntity>of(TrackBuggyEntity::new, MobCategory.MISC).sized(2.0f, 1.0f).build("track_buggy"));

	@SubscribeEvent
	public static void registerAttributes(EntityAttributeCreationEvent event) {
		// Gives the buggy type its attribute set, which holds its health; the tests expect 100.
		event.put(TRACK_BUGGY.get(), TrackBuggyEntity.createAttributes().build());
	}

	@SubscribeEvent
	public static void init(RegisterSpawnPlacementsEvent event) {
		// Spawn placement setup is left to the entity itself.
		TrackBuggyEntity.init(event);
	}
}
