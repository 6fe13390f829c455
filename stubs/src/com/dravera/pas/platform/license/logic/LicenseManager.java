/*
 * Stand-in for PAS's licence manager (com.dravera.pas.platform.license.logic). The licence system
 * stays in force: no project is licensed and there is no licence credit, whatever the project,
 * its properties or the date.
 */
package com.dravera.pas.platform.license.logic;

import com.dravera.pas.host.project.PasProject;
import com.dravera.pas.device.model.device.Device;
import com.dravera.pas.platform.logic.resources.IPasProject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The licence state of a project.
 */
public class LicenseManager {

	private final ProjectLicense _projectLicense;

	private LicenseManager(IPasProject project) {
		List<String> catalogue = new ArrayList<String>();
		for (Device device : PasProject.devicesOf(project.getModel())) {
			catalogue.add(device.getOrderNumber());
		}
		_projectLicense = new ProjectLicense(catalogue);
	}

	/**
	 * @param project the project
	 * @return the licence manager of the project
	 */
	public static LicenseManager getInstance(IPasProject project) {
		return new LicenseManager(project);
	}

	/**
	 * @return the project's licence
	 */
	public ProjectLicense getProjectLicense() {
		return _projectLicense;
	}

	/**
	 * The licence of a project: never licensed.
	 */
	public static class ProjectLicense {

		private final List<String> _catalogue;

		private ProjectLicense(List<String> catalogue) {
			_catalogue = Collections.unmodifiableList(catalogue);
		}

		/**
		 * @return false: the project is not licensed
		 */
		public boolean isIsLicensed() {
			return false;
		}

		/**
		 * @return the priced items of the project: the order numbers of its devices
		 */
		public List<String> getCatalogue() {
			return _catalogue;
		}

		/**
		 * @return the licence credit: none
		 */
		public ProjectCredit getProjectCredit() {
			return new ProjectCredit();
		}
	}

	/**
	 * The licence credit of the user: always empty.
	 */
	public static class ProjectCredit {

		private ProjectCredit() {
		}

		/**
		 * @return 0 units
		 */
		public long getAmount() {
			return 0;
		}
	}
}
