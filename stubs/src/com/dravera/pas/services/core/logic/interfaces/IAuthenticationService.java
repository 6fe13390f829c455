/*
 * Stand-in for PAS's authentication service interface (com.dravera.pas.services.core.logic.interfaces):
 * whether the user may use a feature or a tool privilege on a project.
 */
package com.dravera.pas.services.core.logic.interfaces;

import com.dravera.pas.platform.logic.resources.IPasProject;

/**
 * Checks the user's rights on a project.
 */
public interface IAuthenticationService {

	/**
	 * @param project the project
	 * @param featureExpression the feature, e.g. "DOWNLOAD_PROJECT"
	 * @param informUser true to tell the user when the feature is refused
	 * @return true if the feature is granted
	 */
	boolean evaluateFeatureExpression(IPasProject project, String featureExpression, boolean informUser);

	/**
	 * @param project the project
	 * @param privilegeId the tool privilege, e.g. 1004 (safety related actions)
	 * @param informUser true to tell the user when the privilege is refused
	 * @return true if the privilege is granted
	 */
	boolean evaluateToolPrivilege(IPasProject project, int privilegeId, boolean informUser);
}
