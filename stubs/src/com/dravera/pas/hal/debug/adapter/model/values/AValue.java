/*
 * Stand-in for PAS's debug adapter model (com.dravera.pas.hal.debug.adapter.model.values):
 * the base of watched values.
 */
package com.dravera.pas.hal.debug.adapter.model.values;

/**
 * A value that the debugger read from a device.
 */
public abstract class AValue {
}
