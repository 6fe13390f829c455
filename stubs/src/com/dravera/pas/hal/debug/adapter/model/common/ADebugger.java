/*
 * Stand-in for PAS's debug adapter model (com.dravera.pas.hal.debug.adapter.model.common):
 * a registered debugger and its features.
 */
package com.dravera.pas.hal.debug.adapter.model.common;

import com.dravera.pas.hal.debug.adapter.interfaces.features.watch.IVariableWatchFeature;

/**
 * A debugger registered with the adapter manager.
 */
public abstract class ADebugger {

	/**
	 * The features a debugger may have.
	 */
	public enum FeatureType {
		/** Watching variables on the devices. */
		VariableWatchFeature
	}

	/**
	 * @return the debugger's name, e.g. "PLC Debugger"
	 */
	public abstract String getName();

	/**
	 * @param feature a feature
	 * @return whether the debugger has the feature
	 */
	public abstract boolean isSupportedFeature(FeatureType feature);

	/**
	 * @return the variable watch feature, or null if the debugger has none
	 */
	public abstract IVariableWatchFeature getVariableWatchFeature();
}
