package com.dravera.pas.network.online.networkmanager.actions;

import com.dravera.pas.host.sim.SimulatedDevice;
import com.dravera.pas.host.sim.SimulatedNetwork;
import com.dravera.pas.network.online.model.NetworkInformation;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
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
		IAction proxy = new Action() {
		};
		delegate.selectionChanged(proxy, new StructuredSelection(selected));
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
		entry.getProjectInformation().setProjectName(
				sim.getProject() == null ? SimulatedDevice.NO_PROJECT_NAME : sim.getProject().getName());
		entry.setCommunicationAllowed(true);
		return entry;
	}

	/**
	 * Runs the display's event loop until the condition holds.
	 *
	 * @return whether it held within the time
	 */
	public static boolean spinUntil(BooleanSupplier condition, long millis) {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
		return true;
	}

	/**
	 * A user who, until stopped, presses the first of the given buttons in the
	 * newest dialog that shows one, and counts the dialogs answered.
	 */
	public static final class User {
		private final List<String> _labels;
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
			for (int i = shells.length - 1; i >= 0; i--) {
				// a shell under an open dialog takes no input
				if (Arrays.stream(shells[i].getShells()).anyMatch(Shell::isVisible)) {
					continue;
				}
				for (String label : _labels) {
					Button button = find(shells[i], label);
					if (button != null && button.isEnabled()) {
						_answered++;
						button.notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
			}
		}

		private static Button find(Composite parent, String label) {
			for (Control child : parent.getChildren()) {
				if (child instanceof Button && label.equals(((Button) child).getText().replace("&", ""))) {
					return (Button) child;
				}
				if (child instanceof Composite && !(child instanceof Shell)) {
					Button found = find((Composite) child, label);
					if (found != null) {
						return found;
					}
				}
			}
			return null;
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
