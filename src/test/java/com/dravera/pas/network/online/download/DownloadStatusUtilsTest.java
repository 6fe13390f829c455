/*
 * Checks how DownloadStatusUtils turns a device's online status into an impact code and an impact
 * message. Each case builds an anonymous IDeviceStatus from a name, an order number and two flags,
 * wraps it in a DeviceOnlineStatus and asks getImpactCode for the result. setUp resets the shared
 * SimulatedNetwork singleton before each test.
 */
package com.dravera.pas.network.online.download;

import static org.junit.Assert.assertEquals;

import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.platform.online.logic.projectsync.IDeviceStatus;

import org.junit.Before;
import org.junit.Test;

/**
 * The impact of a download on a device: none when the device holds the project, unknown when it
 * does not answer, otherwise a warm restart, which only the local PC runtime does by itself among
 * the PCs.
 */
public class DownloadStatusUtilsTest {

	@Before
	public void setUp() {
		SimulatedNetwork.instance().reset();
	}

	@Test
	public void impactCodes() {
		assertEquals(DownloadStatusUtils.IMPACT_CODE_DOWNLOAD_NOT_NEEDED, impact("Press_Left", "301100", true, false));
		assertEquals(DownloadStatusUtils.IMPACT_CODE_UNKNOWN, impact("Spare", "301100", false, true));
		assertEquals(DownloadStatusUtils.IMPACT_CODE_AUTO_WARM_RESTART, impact("Feeder", "301120", false, false));
		// This case has the same order number and flags as the Office_PC case below, so the device
		// name alone moves the result from automatic to manual warm restart.
		assertEquals(DownloadStatusUtils.IMPACT_CODE_AUTO_WARM_RESTART, impact("PC", "0", false, false));
		assertEquals(DownloadStatusUtils.IMPACT_CODE_DOWNLOAD_NOT_NEEDED, impact("PC", "0", true, false));
		assertEquals(DownloadStatusUtils.IMPACT_CODE_MANUAL_WARM_RESTART, impact("Office_PC", "0", false, false));
		// getImpactMsg is checked only for the manual restart case. It takes the same
		// DeviceOnlineStatus wrapper that getImpactCode takes.
		assertEquals(DownloadStatusUtils.IMPACT_MSG_MANUAL_WARM_RESTART,
				DownloadStatusUtils.getImpactMsg(new DeviceOnlineStatus(status("Office_PC", "0", false, false))));
	}

	private static int impact(String name, String orderNo, boolean inSync, boolean unreachable) {
		return DownloadStatusUtils.getImpactCode(new DeviceOnlineStatus(status(name, orderNo, inSync, unreachable)));
	}

	/**
	 * The fake device always reports backup as off, so no case here exercises a device with backup
	 * enabled.
	 */
	private static IDeviceStatus status(String name, String orderNo, boolean inSync, boolean unreachable) {
		return new IDeviceStatus() {
			public String getDeviceName() {
				return name;
			}

			public String getDeviceOrderNumber() {
				return orderNo;
			}

			public boolean isDeviceInSync() {
				return inSync;
			}

			public boolean isUnableToContactDevice() {
				return unreachable;
			}

			public boolean isBackupEnabled() {
				return false;
			}
		};
	}
}
