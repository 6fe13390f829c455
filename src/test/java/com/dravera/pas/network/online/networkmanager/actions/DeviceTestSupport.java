package com.dravera.pas.network.online.networkmanager.actions;

import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.network.online.SwtTestSupport;
import com.dravera.pas.network.online.model.NetworkInformation;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionDelegate;

/**
 * Table entries of simulated devices, as a network scan makes them, and a
 * user who answers the dialogs that come up.
 */
public final class DeviceTestSupport {

	private DeviceTestSupport() {
	}

	/**
	 * Runs an action of the table's context menu on devices as the workbench
	 * does: the selection first, then the action, if it is enabled.
	 *
	 * @return the action proxy, enabled or not
	 */
	public static IAction run(IActionDelegate delegate, Object... selected) {
		// A JFace Action starts enabled, so only the delegate's selectionChanged can disable it.
		IAction proxy = new Action() {
		};
		delegate.selectionChanged(proxy, new StructuredSelection(selected));
		// As in the workbench, a disabled action is not run. Callers check isEnabled on the
		// returned proxy to tell.
		if (proxy.isEnabled()) {
			delegate.run(proxy);
		}
		return proxy;
	}

	/**
	 * @param name a simulated device's name
	 * @return its table entry, with communication allowed
	 */
	public static NetworkOnlineDeviceEntry entry(String name) {
		SimulatedDevice sim = SimulatedNetwork.instance().findByName(name);
		NetworkOnlineDeviceEntry entry = new NetworkOnlineDeviceEntry();
		entry.setDeviceName(sim.getName());
		entry.setDeviceOrderNumber(sim.getOrderNo());
		entry.setReleaseCycleNumber(sim.getReleaseCycle());
		entry.getProductInformation().setSerialNumber(sim.getSerialNo());
		NetworkInformation.IPV4Address address = entry.getNetworkInformation().getIPV4Address();
		address.setDeviceIP(sim.getIpAddress());
		address.setSubnetMask(sim.getSubnetMask());
		address.setStandardGateway(sim.getGateway());
		address.setDnsServer1(sim.getDns1());
		address.setDnsServer2(sim.getDns2());
		// A device without a project gets the simulator's no-project name rather than null.
		entry.getProjectInformation().setProjectName(
				sim.getProject() == null ? SimulatedDevice.NO_PROJECT_NAME : sim.getProject().getName());
		entry.setCommunicationAllowed(true);
		return entry;
	}

	/**
	 * A user who, until stopped, presses the first of the given buttons in a
	 * dialog that shows one and that no other open dialog covers, and counts
	 * the dialogs answered.
	 */
	public static final class User {
		private final List<String> _labels;
		/**
		 * Both fields are written only in look, which timerExec runs on the display thread. They
		 * are read through the volatile from any thread.
		 */
		private volatile boolean _stopped;
		private volatile int _answered;

		private User(String... labels) {
			_labels = Arrays.asList(labels);
		}

		/**
		 * @param labels button labels, without mnemonics, e.g. "Yes", "OK"
		 * @return the user, answering from now on
		 */
		public static User answering(String... labels) {
			User user = new User(labels);
			// The first look comes 100 ms later. Later ones follow only while the display thread
			// dispatches events, as in a modal dialog's loop or a spin.
			Display.getDefault().timerExec(100, user::look);
			return user;
		}

		private void look() {
			if (_stopped) {
				return;
			}
			// the next look runs in the event loop of a dialog that the click opens
			Display.getDefault().timerExec(100, this::look);
			Shell[] shells = Display.getDefault().getShells();
			// Shells are tried from last to first.
			for (int i = shells.length - 1; i >= 0; i--) {
				// a shell under an open dialog takes no input
				if (Arrays.stream(shells[i].getShells()).anyMatch(Shell::isVisible)) {
					continue;
				}
				for (String label : _labels) {
					// Mnemonic markers are dropped, so "Yes" matches a button labelled "&Yes".
					Button button = SwtTestSupport.find(shells[i], Button.class, b -> label.equals(b.getText().replace("&", "")));
					// Labels are tried in the given order. A disabled button is left for a later
					// look.
					if (button != null && button.isEnabled()) {
						_answered++;
						button.notifyListeners(SWT.Selection, new Event());
						// One click per look: a second dialog is answered on a later look, at
						// least 100 ms on.
						return;
					}
				}
			}
		}

		/**
		 * @return how many dialogs were answered
		 */
		public int answered() {
			return _answered;
		}

		/**
		 * Stops answering.
		 */
		public void stop() {
			_stopped = true;
		}
	}
}
