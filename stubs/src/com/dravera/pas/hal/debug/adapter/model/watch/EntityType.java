/*
 * Stand-in for PAS's debug adapter model (com.dravera.pas.hal.debug.adapter.model.watch):
 * the entity of a device that holds a watched variable.
 */
package com.dravera.pas.hal.debug.adapter.model.watch;

/**
 * The entity of a device that holds a watched variable.
 */
public enum EntityType {
	/** The device manager: the device's state, product, network and project data. */
	DEVICE_MANAGER
}
