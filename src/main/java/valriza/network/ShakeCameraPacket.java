/*
 * Network payload holding one float, the camera shake strength; its codec writes and reads just
 * that float, and TYPE identifies it as shake_camera under the mod's namespace.
 */
package valriza.network;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import valriza.ValriZaMod;

public record ShakeCameraPacket(float intensity) implements CustomPacketPayload {
	public static final Type<ShakeCameraPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(ValriZaMod.MODID, "shake_camera"));
	public static final StreamCodec<ByteBuf, ShakeCameraPacket> CODEC = StreamCodec.composite(ByteBufCodecs.FLOAT, ShakeCameraPacket::intensity, ShakeCameraPacket::new);

	@Override
	public Type<ShakeCameraPacket> type() {
		return TYPE;
	}
}
