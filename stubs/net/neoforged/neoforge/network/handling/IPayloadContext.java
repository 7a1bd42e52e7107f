// Stand-in for the loader's IPayloadContext.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
	void enqueueWork(Runnable task);
}
