package com.dravera.pas.network.online.networkmanager.actions.logic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravera.pas.host.project.PasProject;
import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.host.sim.SimulatedProject;
import com.dravera.pas.network.online.download.DownloadTestSupport;

import org.junit.After;
import org.junit.Test;

/**
 * The FS safety information is due when a device of the project does not hold the project's FS
 * checksum (or cannot tell), and only for projects with FS data.
 */
public class FsChecksumFunctionTest {

	@After
	public void tearDown() throws Exception {
		// The project and devices go back to their default state for the next test.
		DownloadTestSupport.reset();
	}

	@Test
	public void changedUntilEveryDeviceHoldsTheFsChecksum() throws Exception {
		// Press_Right holds an older FS checksum, Spare does not answer
		PasProject project = DownloadTestSupport.reset();
		assertTrue(FsChecksumFunction.hasChecksumChanged(project));

		project = DownloadTestSupport.reset("Spare");
		SimulatedProject built = project.getBinaries();
		for (SimulatedDevice device : SimulatedNetwork.instance().getDevices()) {
			// Every device now holds the built project, and with it the project's FS checksum.
			device.loadProject(built, true);
		}
		assertFalse(FsChecksumFunction.hasChecksumChanged(project));

		// A project checksum that no device holds makes the information due again.
		project.setFsProjectChecksum("305419896");
		assertTrue(FsChecksumFunction.hasChecksumChanged(project));

		// Without safe data nothing is due, whatever the checksums.
		project.setSafeData(false);
		assertFalse(FsChecksumFunction.hasChecksumChanged(project));
	}
}
