/*
 * Part of the host stand-in's simulated device network: the "PLC Debugger" that the debug
 * adapter manager stand-in registers; its variable watch reads the simulated devices.
 */
package com.dravera.pas.host.sim;

import com.dravera.pas.hal.debug.adapter.interfaces.features.watch.IVariableWatchFeature;
import com.dravera.pas.hal.debug.adapter.model.common.ADebugger;
import com.dravera.pas.hal.debug.variablewatch.VariableWatchSubscriptionServer;

/**
 * The PLC debugger, with the variable watch feature.
 */
public class SimulatedPlcDebugger extends ADebugger {

	private final IVariableWatchFeature _variableWatch = VariableWatchSubscriptionServer::new;

	@Override
	public String getName() {
		return "PLC Debugger";
	}

	@Override
	public boolean isSupportedFeature(FeatureType feature) {
		return feature == FeatureType.VariableWatchFeature;
	}

	@Override
	public IVariableWatchFeature getVariableWatchFeature() {
		return _variableWatch;
	}
}
