/*
 * Stand-in for PAS's network adapter service interface
 * (com.dravera.pas.services.core.logic.interfaces): the PC address that PAS and the local PC
 * runtime use for the network.
 */
package com.dravera.pas.services.core.logic.interfaces;

/**
 * The PC address that PAS uses for the network and the address the local runtime is bound to.
 */
public interface INetworkAdapterService {

	/**
	 * @return the PC address that PAS uses for the network
	 */
	String getPASPCIPAddress();

	/**
	 * @return the address the local PC runtime is bound to, or "" if the runtime does not run
	 */
	String getBoundRuntimeIpAddress();

	/**
	 * @return whether the local runtime is bound to the PC address that PAS uses
	 */
	boolean isAdapterIpAddressBoundToRuntime();

	/**
	 * @param ipAddress an IPv4 address
	 * @return whether the address belongs to one of the PC's Ethernet adapters
	 */
	boolean isIpAddressUsable(String ipAddress);

	/**
	 * Binds PAS and the local runtime to an address of the PC; it is the PC address from then on.
	 * @param ipAddress an address of one of the PC's Ethernet adapters
	 * @return whether the address could be bound
	 */
	boolean bindRuntimeToIpAddress(String ipAddress);
}
