/*
 * On each edit of one box of a subnet-mask field, reads all four octets from the parent
 * IPAddressComponent and packs them into a 32-bit value. It then checks that the set bits form one
 * contiguous run starting at the top bit. The result, either the invalid-mask message or empty
 * text, is sent to the component's SetData listeners inside an IPErrorEvent.
 */
package com.dravera.pas.network.online.networkmanager.ipaddress;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.platform.gui.common.ipAddressComponent.IPAddressComponent;
import com.dravera.pas.platform.gui.common.ipAddressComponent.events.IPErrorEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Listener for editing the subnet mask in order to display an error message if
 * the mask is not a contiguous sequence of leading one bits.
 * 
 */
public class SubnetIPModifyListener implements ModifyListener {
	private static final String FULL_SUBNET_MASK = "255.255.255.255"; //$NON-NLS-1$

	@Override
	public void modifyText(ModifyEvent e) {
		String message = ""; //$NON-NLS-1$
		Text textBox = (Text) e.getSource();
		IPAddressComponent addressComponent = (IPAddressComponent) textBox.getParent();
		String[] ipAddress = addressComponent.getIPAddress();
		long parsedIPAddress = parse(ipAddress);
		// -1 from parse marks a wrong octet count, or an empty or out-of-range octet.
		if (parsedIPAddress != -1) {
			int numberOfBitsInMask = 0;
			long subnetMask = parsedIPAddress;
			while ((subnetMask & 0x80000000L) != 0) {
				numberOfBitsInMask++;
				subnetMask <<= 1;
			}
			long contiguousMask = (0xFFFFFFFFL >> (32 - numberOfBitsInMask) << (32 - numberOfBitsInMask));
			if (contiguousMask != parsedIPAddress || String.join(".", ipAddress).equals(FULL_SUBNET_MASK)) //$NON-NLS-1$
				message = Messages.subnetMaskIpInvalid_MESSAGE_TEXT;
		} else {
			message = Messages.subnetMaskIpInvalid_MESSAGE_TEXT;
		}
		addressComponent.notifyListeners(SWT.SetData, new IPErrorEvent(4, message));
	}

	/**
	 * parse the IP address
	 * 
	 * @param address
	 *            the ipaddress
	 * @return value
	 */
	private long parse(String[] address) {
		long value = -1;
		// Any length other than four leaves the result at -1.
		if (address.length == 4) {
			long parsedAddress = 0;
			for (int i = 0; i < 4; i++) {
				String portion = address[i];
				if (portion == null || portion.isEmpty()) {
					parsedAddress = -1;
					break;
				}
				int component = Integer.parseInt(portion);
				if (component < 0 || component > 255) {
					parsedAddress = -1;
					break;
				} else {
					parsedAddress <<= 8;
					parsedAddress |= component;
				}
			}
			value = parsedAddress;
		}
		return value;
	}
}
