/*
 * Wires client-only hooks on the mod bus: a server-to-client packet starts a camera shake, a
 * game-bus tick listener advances it, and the track buggy entity gets its renderer.
 */
package valriza.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import valriza.client.renderer.TrackBuggyRenderer;
import valriza.init.ValriZaModEntities;
import valriza.network.ShakeCameraPacket;

@EventBusSubscriber(modid = "tracks_in_bogs", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientEvents {
   @SubscribeEvent
   public static void registerPayloadHandlers(RegisterPayloadHandlersEvent event) {
      PayloadRegistrar registrar = event.registrar("tracks_in_bogs");
      registrar.playToClient(ShakeCameraPacket.TYPE, ShakeCameraPacket.CODEC, (ShakeCameraPacket payload, IPayloadContext context) -> {
         // enqueueWork moves the start onto the client main thread, so CameraShakeHandler is
         // updated on the same thread that runs tick().
         context.enqueueWork(() -> CameraShakeHandler.start(payload.intensity()));
      });
   }

   @SubscribeEvent
   public static void onClientSetup(FMLClientSetupEvent event) {
      // Client tick events fire on the game bus, not the mod bus this class subscribes to, so the
      // listener is added here; its event type comes from the method parameter.
      NeoForge.EVENT_BUS.addListener(ClientEvents::onClientTick);
   }

   @SubscribeEvent
   public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
      event.registerEntityRenderer(ValriZaModEntities.TRACK_BUGGY.get(), TrackBuggyRenderer::new);
   }

   /**
    * Post fires once after each client tick, so the shake advances one step per tick.
    */
   private static void onClientTick(ClientTickEvent.Post event) {
      CameraShakeHandler.tick();
   }
}
