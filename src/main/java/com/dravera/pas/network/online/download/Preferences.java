package com.dravera.pas.network.online.download;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

/**
 * The settings of the download to the devices on the network. They are kept in the workbench's
 * preference store; the defaults let the download check its impact and wait for the devices to
 * reach the RUN condition.
 */
public final class Preferences
{
	/** Key: check the impact of the download on the devices before it starts. */
	public static final String CHECK_DOWNLOAD_IMPACT_STATUS = "download.checkImpactStatus"; //$NON-NLS-1$

	/** Key: watch the Diag LEDs of the devices during and after the download. */
	public static final String SUBSCRIBE_FOR_DEVICE_DIAG_LEDS = "download.subscribeForDiagLeds"; //$NON-NLS-1$

	/** Key: wait after the download until the devices have reached the RUN condition. */
	public static final String WAIT_FOR_DEVICES_TO_COME_ONLINE = "download.waitForDevicesOnline"; //$NON-NLS-1$

	/** Key: how many seconds to wait for the RUN condition. */
	public static final String ONLINE_WAIT_TIMEOUT_SECS = "download.onlineWaitTimeOutSecs"; //$NON-NLS-1$

	/** Default of {@link #ONLINE_WAIT_TIMEOUT_SECS}. */
	public static final int DEFAULT_ONLINE_WAIT_TIMEOUT_SECS = 60;

	private Preferences()
	{
	}

	/**
	 * @return true if the impact of the download on each device is checked before the download
	 */
	public static boolean checkDownloadImpactStatus()
	{
		return getStore().getBoolean(CHECK_DOWNLOAD_IMPACT_STATUS);
	}

	/**
	 * @return true if the Diag LEDs of the devices are watched
	 */
	public static boolean subscribeForDeviceDiagLeds()
	{
		return getStore().getBoolean(SUBSCRIBE_FOR_DEVICE_DIAG_LEDS);
	}

	/**
	 * @return true if the download waits until the devices have reached the RUN condition
	 */
	public static boolean waitForDevicesToComeOnline()
	{
		return getStore().getBoolean(WAIT_FOR_DEVICES_TO_COME_ONLINE);
	}

	/**
	 * @return the seconds to wait for the devices to reach the RUN condition after the download
	 */
	public static int onlineWaitTimeOutSecs()
	{
		return getStore().getInt(ONLINE_WAIT_TIMEOUT_SECS);
	}

	/** Sets the defaults of the download settings in the store. */
	private static void setDefaults(IPreferenceStore store)
	{
		store.setDefault(CHECK_DOWNLOAD_IMPACT_STATUS, true);
		store.setDefault(SUBSCRIBE_FOR_DEVICE_DIAG_LEDS, true);
		store.setDefault(WAIT_FOR_DEVICES_TO_COME_ONLINE, true);
		store.setDefault(ONLINE_WAIT_TIMEOUT_SECS, DEFAULT_ONLINE_WAIT_TIMEOUT_SECS);
	}

	private static IPreferenceStore getStore()
	{
		IPreferenceStore store = PlatformUI.getPreferenceStore();
		setDefaults(store);
		return store;
	}
}
