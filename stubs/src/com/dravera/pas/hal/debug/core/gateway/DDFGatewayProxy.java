/*
 * Stand-in for PAS's DDF gateway of the debug core (com.dravera.pas.hal.debug.core.gateway):
 * the way to the DDF service.
 */
package com.dravera.pas.hal.debug.core.gateway;

import com.dravera.pas.host.services.DDFService;
import com.dravera.pas.services.core.logic.interfaces.IDDFService;

/**
 * Hands out the DDF service.
 */
public class DDFGatewayProxy {

	private static final IDDFService DDF_SERVICE = new DDFService();

	private DDFGatewayProxy() {
	}

	/**
	 * @return the DDF service
	 */
	public static IDDFService getDDFService() {
		return DDF_SERVICE;
	}
}
