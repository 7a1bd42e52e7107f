// Stand-in for the loader's PacketDistributor.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
	/**
	 * Ignores the player and handles at once, not over a connection.
	 */
	public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
		if (!PayloadRegistrar.TO_CLIENT.containsKey(payload.type())) throw new IllegalArgumentException("Unregistered payload " + payload.type());
		PayloadRegistrar.TO_CLIENT.get(payload.type()).accept(payload);
	}
}
