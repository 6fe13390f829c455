/*
 * Stand-in for PAS's authentication service (com.dravera.pas.services.core.logic.interfaces.IAuthenticationService):
 * grants the features and tool privileges that the project file grants the user. The licence
 * feature LICENCE_PROJECT is always refused: the licence system stays in force.
 */
package com.dravera.pas.host.services;

import com.dravera.pas.host.project.PasProject;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.services.core.logic.interfaces.IAuthenticationService;

/**
 * Checks the user's rights on a project against the project's settings.
 */
public class AuthenticationService implements IAuthenticationService {

	/** The licence feature, never granted. */
	public static final String LICENCE_FEATURE = "LICENCE_PROJECT";

	@Override
	public boolean evaluateFeatureExpression(IPasProject project, String featureExpression, boolean informUser) {
		String feature = featureExpression.trim();
		boolean granted = !LICENCE_FEATURE.equals(feature) && project instanceof PasProject
				&& ((PasProject) project).getGrantedFeatures().contains(feature);
		if (!granted && informUser) {
			PlatformCorePlugin.getLogger(AuthenticationService.class).warn("Feature " + feature + " is not granted on the project");
		}
		return granted;
	}

	@Override
	public boolean evaluateToolPrivilege(IPasProject project, int privilegeId, boolean informUser) {
		boolean granted = project instanceof PasProject
				&& ((PasProject) project).getGrantedToolPrivileges().contains(privilegeId);
		if (!granted && informUser) {
			PlatformCorePlugin.getLogger(AuthenticationService.class).warn("Tool privilege " + privilegeId + " is not granted on the project");
		}
		return granted;
	}
}
