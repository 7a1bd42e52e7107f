package valriza.client;

import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ViewportEvent;

import valriza.ValriZaMod;

/**
 * The driver's camera shake. Its state is touched on the client thread only.
 */
@EventBusSubscriber(modid = ValriZaMod.MODID, value = Dist.CLIENT)
public class CameraShakeHandler {
	private static float intensity;
	private static int ticks;

	// A stronger shake replaces a weaker one still running.
	public static void start(float strength) {
		intensity = Math.max(intensity, strength);
	}

	// Each client tick the shake loses a fifth of its strength; it ends below 0.05.
	public static void tick() {
		intensity = intensity > 0.05f ? intensity * 0.8f : 0f;
		ticks++;
	}

	@SubscribeEvent
	public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
		if (intensity <= 0f) return;
		event.setPitch(event.getPitch() + Mth.sin(ticks * 1.7f) * intensity);
		event.setYaw(event.getYaw() + Mth.cos(ticks * 1.3f) * intensity);
		event.setRoll(event.getRoll() + Mth.sin(ticks * 2.3f + 1f) * intensity * 0.5f);
	}
}
