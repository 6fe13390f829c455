/*
 * Walks each LED state class through its LED's values. Each state is built once over an empty
 * device entry; the test then writes values into the entry's LED status map and asks the same
 * state for its definition after each write. The check helper takes flat triples of value, colour
 * key and blink flag. assertLooks compares the image key and blink flag, and names the state class
 * and value in any failure message.
 */
package com.dravera.pas.network.online.networkmanager.table.led;

import static org.junit.Assert.assertEquals;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.TestPlugin;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.runtimeinterface.ledstates.LedNamespaceConsts;

import java.util.function.Function;

import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/**
 * The LED states map each device LED value to the colour and blink behaviour
 * of the LED: run green, partial run or waiting blinking green, faults red,
 * stop, new, not configured (or ok for a failure LED) off, no value grey.
 */
public class LEDStateMappingTest {

	/**
	 * Colours are image keys, compared with getImageKey; OFF comes from the state base class, the
	 * others from the plug-in's activator.
	 */
	private static final String GREEN = Activator.LED_GREEN;
	private static final String RED = Activator.LED_RED;
	private static final String YELLOW = Activator.LED_YELLOW;
	private static final String OFF = AbstractLEDState.LED_OFF;
	private static final String GREY = Activator.LED_GREY;
	private static final boolean BLINK = true;
	private static final boolean STEADY = false;
	/**
	 * Used only to label the first check's message; that grey check runs with no entry for the LED
	 * in the map at all.
	 */
	private static final int NO_VALUE = AbstractLEDState.NO_VALUE;

	@Test
	public void valuesMapToColourAndBlinking() throws Exception {
		TestPlugin.install();
		// The result is unused; the call creates the default display if none exists yet, before
		// any state is built.
		Display.getDefault();

		// Each call names the key the state reads, then its triples; for this LED a run value must
		// give the green key, steady, and a new value the off key.
		check(ModbusLEDState::new, LedNamespaceConsts.MODULE_BUS_STATE_LED,
				LedNamespaceConsts.MODBUS_ERROR_STATE, RED, STEADY,
				LedNamespaceConsts.MODBUS_INACTIVE_STATE, OFF, STEADY,
				LedNamespaceConsts.MODBUS_RUN_STATE, GREEN, STEADY,
				LedNamespaceConsts.MODBUS_NEW_STATE, OFF, STEADY);
		check(SafetyNETpFSLEDState::new, LedNamespaceConsts.SAFETY_NET_STATE_FS_LED,
				LedNamespaceConsts.SAFETY_NET_FS_CONFIG_INVALID_STATE, RED, STEADY,
				LedNamespaceConsts.SAFETY_NET_FS_STOP_STATE, OFF, STEADY,
				LedNamespaceConsts.SAFETY_NET_FS_PARTIAL_RUN_STATE, GREEN, BLINK,
				LedNamespaceConsts.SAFETY_NET_FS_RUN_STATE, GREEN, STEADY,
				LedNamespaceConsts.SAFETY_NET_FS_NEW_STATE, OFF, STEADY);
		check(SafetyNETpSTLEDState::new, LedNamespaceConsts.SAFETY_NET_STATE_ST_LED,
				LedNamespaceConsts.SAFETY_NET_ST_CONFIG_INVALID_STATE, RED, STEADY,
				LedNamespaceConsts.SAFETY_NET_ST_STOP_STATE, OFF, STEADY,
				LedNamespaceConsts.SAFETY_NET_ST_PARTIAL_RUN_STATE, GREEN, BLINK,
				LedNamespaceConsts.SAFETY_NET_ST_RUN_STATE, GREEN, STEADY,
				LedNamespaceConsts.SAFETY_NET_ST_NEW_STATE, OFF, STEADY);
		// This LED has no red case; its test phase is the only yellow value in the table.
		check(ProfisafeSoLEDState::new, LedNamespaceConsts.PROFISAFE_SO,
				LedNamespaceConsts.PROFISAFE_SO_CONFIGURED, OFF, STEADY,
				LedNamespaceConsts.PROFISAFE_SO_ACKNOWLEDGE_REQUESTED, GREEN, BLINK,
				LedNamespaceConsts.PROFISAFE_SO_TEST_PHASE, YELLOW, STEADY,
				LedNamespaceConsts.PROFISAFE_SO_SAFE_OPERATION, GREEN, STEADY);
		check(EthernetIPMSLEDState::new, LedNamespaceConsts.ETHERNET_IP_MS,
				LedNamespaceConsts.ETHERNET_IP_MS_MAJOR_FAULT, RED, STEADY,
				LedNamespaceConsts.ETHERNET_IP_MS_MINOR_FAULT, RED, BLINK,
				LedNamespaceConsts.ETHERNET_IP_MS_OPERATIONAL, GREEN, STEADY,
				LedNamespaceConsts.ETHERNET_IP_MS_NO_POWER_NOT_ACTIVE_NOT_CONFIGURED, OFF, STEADY);
		check(EthernetIPNSLEDState::new, LedNamespaceConsts.ETHERNET_IP_NS,
				LedNamespaceConsts.ETHERNET_IP_NS_CONNECTION_TIMEOUT, RED, BLINK,
				LedNamespaceConsts.ETHERNET_IP_NS_NO_CONNECTIONS, GREEN, BLINK,
				LedNamespaceConsts.ETHERNET_IP_NS_CONNECTED, GREEN, STEADY,
				LedNamespaceConsts.ETHERNET_IP_NS_NO_POWER_NOT_ACTIVE_NOT_CONFIGURED, OFF, STEADY);
		// Here the OK value gives off, so no fault on this failure LED means dark.
		check(ProfibusDPSFLEDState::new, LedNamespaceConsts.SF_PROFIBUS,
				LedNamespaceConsts.DPSLAVE_SF_FAULT, RED, STEADY,
				LedNamespaceConsts.DPSLAVE_SF_OK, OFF, STEADY);
		check(ProfibusDPBFLEDState::new, LedNamespaceConsts.BF_PROFIBUS,
				LedNamespaceConsts.DPSLAVE_BF_NO_CONNECTION, RED, STEADY,
				LedNamespaceConsts.DPSLAVE_BF_PARAMETERISATION_FAULT, RED, BLINK,
				LedNamespaceConsts.DPSLAVE_BF_OK, OFF, STEADY,
				LedNamespaceConsts.DPSLAVE_BF_NOPOWER_OR_SLAVE_NOT_CONFIGURED, OFF, STEADY);
		check(ProfinetBFLEDState::new, LedNamespaceConsts.BF_PROFINET,
				LedNamespaceConsts.PROFINET_IP_BF_NO_CONNECTION, RED, STEADY,
				LedNamespaceConsts.PROFINET_IP_BF_NO_DATA_EXCHANGE, RED, BLINK,
				LedNamespaceConsts.PROFINET_IP_BF_CONNECTED, OFF, STEADY,
				LedNamespaceConsts.PROFINET_IP_BF_NO_POWER_NOT_ACTIVE_NOT_CONFIGURED, OFF, STEADY);
	}

	/**
	 * Checks the LED for each (value, colour, blinking) triple given, and that
	 * no value, or a value outside them, shows grey.
	 */
	private static void check(Function<NetworkOnlineDeviceEntry, AbstractLEDState> newState, String ledName,
			Object... valueColourBlinking) {
		// One entry and one state serve all values, so the state must read the map each time it is
		// asked, not only at construction.
		NetworkOnlineDeviceEntry device = new NetworkOnlineDeviceEntry();
		AbstractLEDState state = newState.apply(device);
		assertLooks(state, NO_VALUE, GREY, STEADY);
		for (int i = 0; i < valueColourBlinking.length; i += 3) {
			// The cast needs each value to be an Integer; a short last triple would throw when
			// index i + 1 or i + 2 is read.
			int value = (Integer) valueColourBlinking[i];
			// put replaces the earlier value under the same key, so only one value is ever live
			// for the LED.
			device.getAllLEDStatus().put(ledName, value);
			assertLooks(state, value, (String) valueColourBlinking[i + 1], (Boolean) valueColourBlinking[i + 2]);
		}
		// 99 must lie outside this LED's values for the grey check to hold; a state that mapped 99
		// would fail here.
		device.getAllLEDStatus().put(ledName, 99);
		assertLooks(state, 99, GREY, STEADY);
	}

	private static void assertLooks(AbstractLEDState state, int value, String colour, boolean blinking) {
		// For example "ProfinetBFLEDState value 99", so a failure tells which LED and which value.
		String what = state.getClass().getSimpleName() + " value " + value;
		LEDDefinition definition = state.getLEDDefinition();
		assertEquals(what, colour, definition.getImageKey());
		assertEquals(what + " blinking", blinking, definition.isBlinking());
	}
}
