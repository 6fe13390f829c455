/*
 * Stand-in for PAS's project cost calculator (com.dravera.pas.platform.cost.logic): what licensing a
 * project costs. Every project costs at least one unit, so the empty licence credit never covers it.
 */
package com.dravera.pas.platform.cost.logic;

import java.util.List;

/**
 * Calculates the cost of licensing a project.
 */
public class ProjectCostCalculator {

	/**
	 * @param catalogue the priced items of the project (LicenseManager's catalogue)
	 * @return the cost in units: one for the project and one per item
	 */
	public long calculateProjectCost(List<String> catalogue) {
		return 1L + catalogue.size();
	}
}
