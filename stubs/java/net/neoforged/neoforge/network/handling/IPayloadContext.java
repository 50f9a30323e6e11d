/* Stand-in for NeoForge's IPayloadContext, not the real library: the mod's handlers read nothing from it. */
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {}
