/*
 * Shows the details of one online device in five form sections (LED states, device data, project
 * data, backup data and SNTP network data) and offers a popup for setting the device clock. The
 * constructor builds every widget once through createContent. After that, populate stores a device
 * entry in _onlineDeviceEntry, and refreshDeviceDetails copies values from that entry's product,
 * project and network information into read-only text fields, mostly blanking those that are null
 * or empty. The nine LED widgets read the same shared entry from their own paint listeners, which
 * repaintLEDs fires at the end of each refresh. Every refresh method and the clock popup read
 * _onlineDeviceEntry, so populate must run before any of them.
 */
package com.dravera.pas.network.online.networkmanager.table.detailpart;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.model.ProductInformation;
import com.dravera.pas.network.online.model.ProjectInformation;
import com.dravera.pas.network.online.networkmanager.ILEDComposite;
import com.dravera.pas.network.online.networkmanager.LEDBlinker;
import com.dravera.pas.network.online.networkmanager.table.LEDComposite;
import com.dravera.pas.network.online.networkmanager.table.led.EthernetIPMSLEDState;
import com.dravera.pas.network.online.networkmanager.table.led.EthernetIPNSLEDState;
import com.dravera.pas.network.online.networkmanager.table.led.ModbusLEDState;
import com.dravera.pas.network.online.networkmanager.table.led.ProfibusDPBFLEDState;
import com.dravera.pas.network.online.networkmanager.table.led.ProfibusDPSFLEDState;
import com.dravera.pas.network.online.networkmanager.table.led.ProfinetBFLEDState;
import com.dravera.pas.network.online.networkmanager.table.led.ProfisafeSoLEDState;
import com.dravera.pas.network.online.networkmanager.table.led.SafetyNETpFSLEDState;
import com.dravera.pas.network.online.networkmanager.table.led.SafetyNETpSTLEDState;
import com.dravera.pas.network.online.runtimeinterface.DeviceKeyUtil;
import com.dravera.pas.network.online.runtimeinterface.DevicePropertyManager;
import com.dravera.pas.network.online.runtimeinterface.DeviceTimePropertyManager;
import com.dravera.pas.network.online.runtimeinterface.util.JSONDataConverter;
import com.dravera.pas.network.online.util.NetworkOnlineUtil;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.core.utils.CheckSumFormatter;
import com.dravera.pas.platform.core.utils.ExceptionLogger;
import com.dravera.pas.platform.core.utils.Utils;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.IFirmwareManager;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The "LED info", "device info", "project info", "backup info" and
 * "network info" composite shown in the online network view.
 */
public class NetworkOnlineDetailsComposite extends Composite
{
	/**
	 * Pattern used to parse and format the device clock, the project build time and the backup
	 * build time. Its trailing ".SSS" millisecond part is exactly four characters, which is why
	 * refreshDeviceTime cuts four characters off the end before display.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd-HH:mm:ss.SSS";
	/**
	 * Created in createContent and disposed by the dispose listener registered there, so it lives
	 * exactly as long as this composite.
	 */
	private FormToolkit _toolkit;
	/**
	 * Device clock parsed when the popup opens, used to preset the choosers. The PC-time checkbox
	 * listener also overwrites it with the current chooser values, so unchecking can restore them.
	 */
	private Calendar deviceTimeCalendar;
	/**
	 * Built by the OK handler from the two choosers. It is the value converted and sent to the
	 * device.
	 */
	Calendar newDeviceTimeCalendar;
	/**
	 * The open clock popup, if any. launchDateTimeChooser returns at once while this shell exists
	 * and is not disposed, so at most one popup is open at a time.
	 */
	Shell dialog = null;
	/**
	 * This field holds the currently selected
	 * {@link NetworkOnlineDeviceEntry}.
	 */
	private NetworkOnlineDeviceEntry _onlineDeviceEntry;
	private Text _projectNameData;
	private Text _checksumData;
	private Text _checksumAppParams;
	private Text _checksumWithoutAppParams;
	/**
	 * Receives the project build time after conversion from UTC to the local time zone by
	 * getCurrentTimezoneDate.
	 */
	private Text _timestampData;
	private Text _projectVersionData;
	private Text _licenceStateData;
	private Text _subnetMask;
	private Text _standardGateway;
	private Text _deviceMACAddress;
	private Text _serialNumber;
	private Text _orderNumber;
	/**
	 * Shows the device clock in the local time zone with the milliseconds removed.
	 */
	private Text _deviceTime;
	/**
	 * Stands in the label column of the device time row. Activating it opens the clock popup, and
	 * refreshDeviceTime disables it while a firmware update runs.
	 */
	private ImageHyperlink _deviceTimeHyperlink;
	private Text _hardwareVersion;
	private Text _firmwareVersion;
	private Text _firmwareRevisionNumber;
	private Text _firmwareUpdateDate;
	private Text _deviceKey;
	private Text _deviceKeyMandatory;
	private Text _securitySDSerial;
	private Text _vendorID;
	private Text _sntpUsageData;
	/**
	 * Besides being displayed, its text is read by the OK handler of the clock popup and compared
	 * with the device IP to choose which error message to show.
	 */
	private Text _sntpServerIPData;
	private Text _sntpServerEnabledData;
	private Text _sntpPortData;
	/**
	 * The chooser fields are recreated for each popup. The checkbox and OK listeners read them
	 * through these fields, not through local variables.
	 */
	private DateTime _deviceTimeChooser;
	private DateTime _deviceDateChooser;
	private Text _backupProjectName;
	private Text _backupLastBuildTime;

	// LEDs
	private ILEDComposite _moduleBusLED;
	private ILEDComposite _safetyNetpSTStateLED;
	private ILEDComposite _safetyNetpFSStateLED;
	private ILEDComposite _profisafeStateLED;
	private ILEDComposite _ethernetIPMSStateLED;
	private ILEDComposite _ethernetIPNSStateLED;
	private ILEDComposite _profibusDPSFStateLED;
	private ILEDComposite _profibusDPBFStateLED;
	private ILEDComposite _profinetBFStateLED;
	/**
	 * PC clock in the default time zone, captured when the "use system time" checkbox is checked
	 * and copied into the choosers.
	 */
	private Calendar systemTime;

	/**
	 * Marker value the project information can carry instead of a name. refreshProjectName
	 * replaces it with a localized text.
	 */
	private final static String projectData_NoProjectLoaded = "NO_PROJECT_ACTIVE";
	/**
	 * Marker for a missing project version, replaced with a localized text by
	 * refreshProjectVersion.
	 */
	private final static String projectData_NoProjectVersionAvailable = "NO_PROJECT_VERSION_AVAILABLE";

	/**
	 * Compared with the output of convertToCanOpenHex, so it must use the same format: eight hex
	 * digits with a space after the first two. The suffix on the next line is appended only on an
	 * exact match.
	 */
	private final static String pilzVendorID = "00 000189";
	private final static String pilzVendor = " (Pilz GmbH & Co. KG)";
	
	/**
	 * Raw licence values that refreshLicenseState maps to localized texts. The comparison is
	 * case-sensitive, so any other spelling leaves the field blank.
	 */
	private static final String LicenseTRUE = "TRUE";
	private static final String LicenseFALSE = "FALSE";

	/**
	 * Written into a field whenever its source value is missing or invalid, so a field never keeps
	 * a value from a previously shown device.
	 */
	private final static String EMPTY_STRING = "";

	/**
	 * With two columns, the LED wrapper spans both, the device wrapper takes the left cell of the
	 * second row and the project, backup and network wrapper takes the right cell.
	 */
	private static final int networkDetailsColNum = 2; // Number of columns of
										// this composite
	private static final int ledSectionColNum = 8; // Number of columns of the
											// "LED Info" section

	/**
	 * Constructs <code>this</code> {@link NetworkOnlineDetailsComposite} by
	 * calling its super constructor and sets its content.
	 *
	 * @param parent
	 *            The parent {@link Composite}.
	 * @param style
	 *            SWT style constant.
	 */
	public NetworkOnlineDetailsComposite(Composite parent, int style)
	{
		// The parent must use a GridLayout, because this constructor gives itself GridData, which
		// only takes effect under GridLayout.
		super(parent, style);

		/*
		 * Grid layout data
		 */
		GridData networkDetailsGridData = new GridData(GridData.FILL_BOTH);
		networkDetailsGridData.grabExcessHorizontalSpace = true;
		this.setLayoutData(networkDetailsGridData);

		/*
		 * Composite layout
		 */
		GridLayout layout = new GridLayout();
		// The sibling constant ledSectionColNum is separate; this value only controls the outer
		// two-column grid of this composite.
		layout.numColumns = networkDetailsColNum; // SET THE NUMBER OF COLUMNS
											// HERE
		layout.makeColumnsEqualWidth = false;
		this.setLayout(layout);

		/*
		 * This method sets the content of the composite.
		 */
		createContent();

		/*
		 * Repaint listener
		 */
		final Composite composite = this;
		// Runs on every paint of this composite, not just once, so the scroll rate of the
		// surrounding details area is recalculated after each redraw.
		composite.addPaintListener(new PaintListener()
		{
			@Override
			public void paintControl(PaintEvent e)
			{
				NetworkOnlineUtil
						.setScrollRateForDetailsSection(composite);
			}
		});
	}

	/**
	 * Createas and constructs the content of <code>this</code>
	 * {@link NetworkOnlineDetailsComposite}.
	 */
	private void createContent()
	{
		// One toolkit serves all sections. Controls created through it get the form look, while
		// the plain Text, Button and DateTime widgets created with new do not.
		this._toolkit = new FormToolkit(this.getDisplay());
		// Disposing this composite releases the toolkit's colours and other resources as well.
		addDisposeListener(e -> this._toolkit.dispose());

		/*
		 * "LED" section wrapper
		 */
		Composite ledSectionWrapper = this._toolkit.createComposite(this,
				SWT.NONE);
		ledSectionWrapper.setLayout(new GridLayout());
		GridData ledGridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		// Spanning both columns puts the LED section alone on the first row, above the device and
		// project/network wrappers.
		ledGridData.horizontalSpan = 2;
		ledSectionWrapper.setLayoutData(ledGridData);

		/*
		 * "Device" section wrapper
		 */
		Composite deviceSectionWrapper = this._toolkit.createComposite(this,
				SWT.NONE);
		deviceSectionWrapper.setLayout(new GridLayout());
		// Both lower wrappers grab extra space in both directions, so they share the second row
		// and stretch with the view.
		GridData deviceGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		deviceSectionWrapper.setLayoutData(deviceGridData);

		/*
		 * "Project and Network" sections wrapper
		 */
		Composite projectNetworkSectionWrapper = this._toolkit.createComposite(
				this, SWT.NONE);
		projectNetworkSectionWrapper.setLayout(new GridLayout());
		GridData networkGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		projectNetworkSectionWrapper.setLayoutData(networkGridData);

		/*
		 * Create the sections
		 */
		createLedSection(ledSectionWrapper);
		// The three calls on the shared wrapper stack their sections vertically in call order:
		// project, then backup, then network.
		createDeviceSection(deviceSectionWrapper);
		createProjectSection(projectNetworkSectionWrapper);
		createBackupSection(projectNetworkSectionWrapper);
		createNetworkSection(projectNetworkSectionWrapper);

		// Adapting this composite last gives it the toolkit's form colours, matching the wrappers
		// and sections created through the toolkit.
		this._toolkit.adapt(this);
	}

	/**
	 * Builds the LED section. Each LED gets a paint listener that rebuilds its state object from
	 * the current device entry, then a wrapping label. Controls are added in pairs, LED first and
	 * label second, so the eight-column grid below always alternates LED and label cells.
	 */
	public void createLedSection(final Composite parent) {
		final Section ledSection = this._toolkit
				.createSection(parent, Section.TITLE_BAR | Section.EXPANDED);
		GridData ledSectionLayoutData = new GridData(SWT.FILL, SWT.FILL, true,
				true);
		ledSection.setLayoutData(ledSectionLayoutData);
		ledSection.setText(Messages.deviceLedTitle_SECTION_TITLE);
		GridLayout ledSectionLayout = new GridLayout();
		ledSection.setLayout(ledSectionLayout);

		/*
		 * LED section
		 */
		// Content
		final Composite ledSectionContents = this._toolkit.createComposite(
				ledSection, SWT.NONE);
		GridLayout ledSectionContentLayout = new GridLayout();
		// Eight columns hold four LED-and-label pairs per row, so the nine LEDs fill rows of four,
		// four and one.
		ledSectionContentLayout.numColumns = ledSectionColNum; // SET THE NUMBER OF COLUMNS
												// HERE
		ledSectionContentLayout.makeColumnsEqualWidth = false;
		ledSectionContents.setLayout(ledSectionContentLayout);

		GridData layoutDataLED = new GridData();
		// Centres each LED inside its grid cell. The LEDs keep their preferred size instead of
		// stretching.
		layoutDataLED.horizontalAlignment = SWT.CENTER;
		// Lets each label take the width left in its cell and wrap its text there.
		GridData fillHorizontal = new GridData(SWT.FILL, SWT.LEFT, true, false);

		/*
		 * Each LED is followed by its label. The paint listeners update the
		 * LED state only when the displayed device entry has changed.
		 */
		this._profibusDPSFStateLED = new LEDComposite(
				ledSectionContents, SWT.NONE);
		((Control) this._profibusDPSFStateLED).setLayoutData(layoutDataLED);
		// The listener keeps the entry it last rendered and compares by reference. A new state is
		// built and the blinker restarted only when populate has stored a different entry object;
		// repaints for the same entry do nothing. Before the first populate both references are
		// null, so early paints leave the LED untouched.
		this._profibusDPSFStateLED.addPaintListener(new PaintListener()
		{
			private NetworkOnlineDeviceEntry onlineDeviceEntry = null;

			public void paintControl(PaintEvent e)
			{
				if (NetworkOnlineDetailsComposite.this._onlineDeviceEntry != this.onlineDeviceEntry)
				{
					// The entry is remembered before the communication check. An entry that does
					// not allow communication is therefore not rechecked on later repaints, and
					// the LED keeps its previous state.
					this.onlineDeviceEntry = NetworkOnlineDetailsComposite.this._onlineDeviceEntry;
					if (this.onlineDeviceEntry.isCommunicationAllowed())
					{
						ProfibusDPSFLEDState profibusDPSFLEDStateLED = new ProfibusDPSFLEDState(
								NetworkOnlineDetailsComposite.this._onlineDeviceEntry);
						NetworkOnlineDetailsComposite.this._profibusDPSFStateLED
								.setLEDState(profibusDPSFLEDStateLED);
						// The blinker singleton receives the LED together with the definition from
						// the new state, so blinking follows the state just set.
						LEDBlinker
								.instance()
								.blink(NetworkOnlineDetailsComposite.this._profibusDPSFStateLED,
										profibusDPSFLEDStateLED
												.getLEDDefinition());
					}
				}
			}
		});
		Label profibusSystemFailureLabel = this._toolkit.createLabel(
				ledSectionContents, Messages.profibusSystemFailure_LABEL,
				SWT.WRAP);
		profibusSystemFailureLabel.setLayoutData(fillHorizontal);

		this._profisafeStateLED = new LEDComposite(ledSectionContents,
				SWT.NONE);
		((Control) this._profisafeStateLED).setLayoutData(layoutDataLED);
		// Same pattern as the first LED, using a ProfisafeSoLEDState built from the current entry.
		this._profisafeStateLED.addPaintListener(new PaintListener()
		{
			private NetworkOnlineDeviceEntry onlineDeviceEntry = null;

			public void paintControl(PaintEvent e)
			{
				if (NetworkOnlineDetailsComposite.this._onlineDeviceEntry != this.onlineDeviceEntry)
				{
					this.onlineDeviceEntry = NetworkOnlineDetailsComposite.this._onlineDeviceEntry;
					if (this.onlineDeviceEntry.isCommunicationAllowed())
					{
						ProfisafeSoLEDState profisafeLEDStateLED = new ProfisafeSoLEDState(
								NetworkOnlineDetailsComposite.this._onlineDeviceEntry);
						NetworkOnlineDetailsComposite.this._profisafeStateLED
								.setLEDState(profisafeLEDStateLED);
						LEDBlinker
								.instance()
								.blink(NetworkOnlineDetailsComposite.this._profisafeStateLED,
										profisafeLEDStateLED
												.getLEDDefinition());
					}
				}
			}
		});
		Label profisafeLedStateLabel = this._toolkit.createLabel(
				ledSectionContents,
				Messages.profisafeSOState, SWT.WRAP);
		profisafeLedStateLabel.setLayoutData(fillHorizontal);

		this._safetyNetpSTStateLED = new LEDComposite(ledSectionContents,
				SWT.NONE);
		((Control) this._safetyNetpSTStateLED).setLayoutData(layoutDataLED);
		// Same pattern, with a SafetyNETpSTLEDState.
		this._safetyNetpSTStateLED.addPaintListener(new PaintListener()
		{
			private NetworkOnlineDeviceEntry onlineDeviceEntry = null;

			public void paintControl(PaintEvent e)
			{
				if (NetworkOnlineDetailsComposite.this._onlineDeviceEntry != this.onlineDeviceEntry)
				{
					this.onlineDeviceEntry = NetworkOnlineDetailsComposite.this._onlineDeviceEntry;
					if (this.onlineDeviceEntry.isCommunicationAllowed())
					{
						SafetyNETpSTLEDState safetyNetSTLED = new SafetyNETpSTLEDState(
								NetworkOnlineDetailsComposite.this._onlineDeviceEntry);
						NetworkOnlineDetailsComposite.this._safetyNetpSTStateLED
								.setLEDState(safetyNetSTLED);
						LEDBlinker
								.instance()
								.blink(NetworkOnlineDetailsComposite.this._safetyNetpSTStateLED,
										safetyNetSTLED.getLEDDefinition());
					}
				}
			}
		});
		Label safetyNetpSTStateLabel = this._toolkit.createLabel(
				ledSectionContents, Messages.safetyNetSTState_LABEL, SWT.WRAP);
		safetyNetpSTStateLabel.setLayoutData(fillHorizontal);

		this._ethernetIPMSStateLED = new LEDComposite(ledSectionContents,
				SWT.NONE);
		((Control) this._ethernetIPMSStateLED).setLayoutData(layoutDataLED);
		// Same pattern, with an EthernetIPMSLEDState.
		this._ethernetIPMSStateLED.addPaintListener(new PaintListener()
		{
			private NetworkOnlineDeviceEntry onlineDeviceEntry = null;

			public void paintControl(PaintEvent e)
			{
				if (NetworkOnlineDetailsComposite.this._onlineDeviceEntry != this.onlineDeviceEntry)
				{
					this.onlineDeviceEntry = NetworkOnlineDetailsComposite.this._onlineDeviceEntry;
					if (this.onlineDeviceEntry.isCommunicationAllowed())
					{
						EthernetIPMSLEDState ethernetIPMSLEDStateLED = new EthernetIPMSLEDState(
								NetworkOnlineDetailsComposite.this._onlineDeviceEntry);
						NetworkOnlineDetailsComposite.this._ethernetIPMSStateLED
								.setLEDState(ethernetIPMSLEDStateLED);
						LEDBlinker
								.instance()
								.blink(NetworkOnlineDetailsComposite.this._ethernetIPMSStateLED,
										ethernetIPMSLEDStateLED
												.getLEDDefinition());
					}
				}
			}
		});
		Label ethernetIPMSLabel = this._toolkit.createLabel(
				ledSectionContents, Messages.msEthernetIpState, SWT.WRAP);
		ethernetIPMSLabel.setLayoutData(fillHorizontal);

		this._profibusDPBFStateLED = new LEDComposite(
				ledSectionContents, SWT.CENTER);
		((Control) this._profibusDPBFStateLED).setLayoutData(layoutDataLED);
		// Same pattern, with a ProfibusDPBFLEDState.
		this._profibusDPBFStateLED.addPaintListener(new PaintListener()
		{
			private NetworkOnlineDeviceEntry onlineDeviceEntry = null;

			public void paintControl(PaintEvent e)
			{
				if (NetworkOnlineDetailsComposite.this._onlineDeviceEntry != this.onlineDeviceEntry)
				{
					this.onlineDeviceEntry = NetworkOnlineDetailsComposite.this._onlineDeviceEntry;
					if (this.onlineDeviceEntry.isCommunicationAllowed())
					{
						ProfibusDPBFLEDState profibusDPBFLEDStateLED = new ProfibusDPBFLEDState(
								NetworkOnlineDetailsComposite.this._onlineDeviceEntry);
						NetworkOnlineDetailsComposite.this._profibusDPBFStateLED
								.setLEDState(profibusDPBFLEDStateLED);
						LEDBlinker
								.instance()
								.blink(NetworkOnlineDetailsComposite.this._profibusDPBFStateLED,
										profibusDPBFLEDStateLED
												.getLEDDefinition());
					}
				}
			}
		});
		Label profibusBusFailureLabel = this._toolkit.createLabel(
				ledSectionContents, Messages.profibusBusFailure_LABEL,
				SWT.WRAP);
		profibusBusFailureLabel.setLayoutData(fillHorizontal);

		this._profinetBFStateLED = new LEDComposite(ledSectionContents,
				SWT.NONE);
		((Control) this._profinetBFStateLED).setLayoutData(layoutDataLED);
		// Same pattern, with a ProfinetBFLEDState.
		this._profinetBFStateLED.addPaintListener(new PaintListener()
		{
			private NetworkOnlineDeviceEntry onlineDeviceEntry = null;

			public void paintControl(PaintEvent e)
			{
				if (NetworkOnlineDetailsComposite.this._onlineDeviceEntry != this.onlineDeviceEntry)
				{
					this.onlineDeviceEntry = NetworkOnlineDetailsComposite.this._onlineDeviceEntry;
					if (this.onlineDeviceEntry.isCommunicationAllowed())
					{
						ProfinetBFLEDState profinetBFLEDStateLED = new ProfinetBFLEDState(
								NetworkOnlineDetailsComposite.this._onlineDeviceEntry);
						NetworkOnlineDetailsComposite.this._profinetBFStateLED
								.setLEDState(profinetBFLEDStateLED);
						LEDBlinker
								.instance()
								.blink(NetworkOnlineDetailsComposite.this._profinetBFStateLED,
										profinetBFLEDStateLED
												.getLEDDefinition());
					}
				}
			}
		});
		Label profinetLEDStateLabel = this._toolkit.createLabel(
				ledSectionContents,
				Messages.profinetState,
				SWT.WRAP);
		profinetLEDStateLabel.setLayoutData(fillHorizontal);

		this._safetyNetpFSStateLED = new LEDComposite(ledSectionContents,
				SWT.NONE);
		((Control) this._safetyNetpFSStateLED).setLayoutData(layoutDataLED);
		// Same pattern, with a SafetyNETpFSLEDState.
		this._safetyNetpFSStateLED.addPaintListener(new PaintListener()
		{
			private NetworkOnlineDeviceEntry onlineDeviceEntry = null;

			public void paintControl(PaintEvent e)
			{
				if (NetworkOnlineDetailsComposite.this._onlineDeviceEntry != this.onlineDeviceEntry)
				{
					this.onlineDeviceEntry = NetworkOnlineDetailsComposite.this._onlineDeviceEntry;
					if (this.onlineDeviceEntry.isCommunicationAllowed())
					{
						SafetyNETpFSLEDState safetyNetFSLED = new SafetyNETpFSLEDState(
								NetworkOnlineDetailsComposite.this._onlineDeviceEntry);
						NetworkOnlineDetailsComposite.this._safetyNetpFSStateLED
								.setLEDState(safetyNetFSLED);
						LEDBlinker
								.instance()
								.blink(NetworkOnlineDetailsComposite.this._safetyNetpFSStateLED,
										safetyNetFSLED.getLEDDefinition());
					}
				}
			}
		});
		Label safetyNetpFSStateLabel = this._toolkit.createLabel(
				ledSectionContents, Messages.safetyNetFSState_LABEL, SWT.WRAP);
		safetyNetpFSStateLabel.setLayoutData(fillHorizontal);

		this._ethernetIPNSStateLED = new LEDComposite(ledSectionContents,
				SWT.NONE);
		((Control) this._ethernetIPNSStateLED).setLayoutData(layoutDataLED);
		// Same pattern, with an EthernetIPNSLEDState.
		this._ethernetIPNSStateLED.addPaintListener(new PaintListener()
		{
			private NetworkOnlineDeviceEntry onlineDeviceEntry = null;

			public void paintControl(PaintEvent e)
			{
				if (NetworkOnlineDetailsComposite.this._onlineDeviceEntry != this.onlineDeviceEntry)
				{
					this.onlineDeviceEntry = NetworkOnlineDetailsComposite.this._onlineDeviceEntry;
					if (this.onlineDeviceEntry.isCommunicationAllowed())
					{
						EthernetIPNSLEDState ethernetIPNSLEDStateLED = new EthernetIPNSLEDState(
								NetworkOnlineDetailsComposite.this._onlineDeviceEntry);
						NetworkOnlineDetailsComposite.this._ethernetIPNSStateLED
								.setLEDState(ethernetIPNSLEDStateLED);
						LEDBlinker
								.instance()
								.blink(NetworkOnlineDetailsComposite.this._ethernetIPNSStateLED,
										ethernetIPNSLEDStateLED
												.getLEDDefinition());
					}
				}
			}
		});
		Label ethernetIPNSLabel = this._toolkit.createLabel(
				ledSectionContents, Messages.nsEthernetIpState, SWT.WRAP);
		ethernetIPNSLabel.setLayoutData(fillHorizontal);

		this._moduleBusLED = new LEDComposite(ledSectionContents, SWT.NONE);
		((Control) this._moduleBusLED).setLayoutData(layoutDataLED);
		// Same pattern, with a ModbusLEDState. This is the ninth pair and sits alone on the third
		// grid row.
		this._moduleBusLED.addPaintListener(new PaintListener()
		{
			private NetworkOnlineDeviceEntry onlineDeviceEntry = null;

			public void paintControl(PaintEvent e)
			{
				if (NetworkOnlineDetailsComposite.this._onlineDeviceEntry != this.onlineDeviceEntry)
				{
					this.onlineDeviceEntry = NetworkOnlineDetailsComposite.this._onlineDeviceEntry;
					if (this.onlineDeviceEntry.isCommunicationAllowed())
					{
						ModbusLEDState modbusStateLED = new ModbusLEDState(
								NetworkOnlineDetailsComposite.this._onlineDeviceEntry);
						NetworkOnlineDetailsComposite.this._moduleBusLED
								.setLEDState(modbusStateLED);
						LEDBlinker
								.instance()
								.blink(NetworkOnlineDetailsComposite.this._moduleBusLED,
										modbusStateLED.getLEDDefinition());
					}
				}
			}
		});
		Label moduleBusStateLabel = this._toolkit.createLabel(
				ledSectionContents, Messages.moduleBusState_LABEL, SWT.WRAP);
		moduleBusStateLabel.setLayoutData(fillHorizontal);

		/*
		 * Set the section content
		 */
		ledSection.setClient(ledSectionContents);
	}

	/**
	 * Creates the "device" section.
	 *
	 * @param parent
	 *            The parent {@link Composite} onto which the section is drawn.
	 */
	public void createDeviceSection(final Composite parent)
	{
		// Builds the device section as label/value rows. The value fields are read-only, wrapping
		// Text widgets that the refresh methods fill.
		final Section deviceSection = this._toolkit
				.createSection(parent, Section.TITLE_BAR | Section.EXPANDED);
		GridData deviceSectionLayoutData = new GridData(SWT.FILL, SWT.FILL,
				true, true);
		deviceSectionLayoutData.horizontalSpan = 1;
		deviceSection.setLayoutData(deviceSectionLayoutData);
		deviceSection.setText(Messages.deviceInformationTitle_SECTION_TITLE);
		GridLayout deviceSectionLayout = new GridLayout();
		deviceSection.setLayout(deviceSectionLayout);

		/*
		 * Device section content
		 */
		final Composite deviceSectionContents = this._toolkit.createComposite(
				deviceSection, SWT.NONE);
		GridLayout deviceSectionContentLayout = new GridLayout();
		// Two columns give one label and one value per row. Each label must be followed by its
		// Text, or the rows shift.
		deviceSectionContentLayout.numColumns = 2; // SET THE NUMBER OF COLUMNS
													// HERE
		deviceSectionContentLayout.makeColumnsEqualWidth = false;
		deviceSectionContents.setLayout(deviceSectionContentLayout);

		GridData fillAll = new GridData(SWT.FILL, SWT.FILL, true, true);

		Label subnetMaskLabel = this._toolkit.createLabel(deviceSectionContents,
				Messages.subnetMask_LABEL, SWT.WRAP);
		subnetMaskLabel.setLayoutData(fillAll);
		this._subnetMask = new Text(deviceSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._subnetMask.setLayoutData(fillAll);

		Label standardGatewayLabel = this._toolkit.createLabel(
				deviceSectionContents, Messages.standardGateway_LABEL, SWT.WRAP);
		standardGatewayLabel.setLayoutData(fillAll);
		this._standardGateway = new Text(deviceSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._standardGateway.setLayoutData(fillAll);

		Label deviceMACAddressLabel = this._toolkit.createLabel(
				deviceSectionContents, Messages.deviceMACAddress_LABEL,
				SWT.WRAP);
		deviceMACAddressLabel.setLayoutData(fillAll);
		this._deviceMACAddress = new Text(deviceSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._deviceMACAddress.setLayoutData(fillAll);

		Label serialNumberLabel = this._toolkit.createLabel(deviceSectionContents,
				Messages.serialNumber_LABEL, SWT.WRAP);
		serialNumberLabel.setLayoutData(fillAll);
		this._serialNumber = new Text(deviceSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._serialNumber.setLayoutData(fillAll);

		Label orderNumberLabel = this._toolkit.createLabel(deviceSectionContents,
				Messages.orderNumber_LABEL, SWT.WRAP);
		orderNumberLabel.setLayoutData(fillAll);
		this._orderNumber = new Text(deviceSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._orderNumber.setLayoutData(fillAll);

		Label hardwareVersion = this._toolkit.createLabel(deviceSectionContents,
				Messages.hardwareVersion_LABEL_TEXT, SWT.WRAP);
		hardwareVersion.setLayoutData(fillAll);
		this._hardwareVersion = new Text(deviceSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._hardwareVersion.setLayoutData(fillAll);

		Label firmwareVersion = this._toolkit.createLabel(deviceSectionContents,
				Messages.firmwareVersion_LABEL_TEXT, SWT.WRAP);
		firmwareVersion.setLayoutData(fillAll);
		this._firmwareVersion = new Text(deviceSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._firmwareVersion.setLayoutData(fillAll);

		Label firmwareRevisionNumber = this._toolkit.createLabel(
				deviceSectionContents, Messages.firmwareRevisionNumber_LABEL,
				SWT.WRAP);
		firmwareRevisionNumber.setLayoutData(fillAll);
		this._firmwareRevisionNumber = new Text(deviceSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._firmwareRevisionNumber.setLayoutData(fillAll);

		Label firmwareUpdateDate = this._toolkit.createLabel(
				deviceSectionContents, Messages.firmwareUpdateDate_LABEL,
				SWT.WRAP);
		firmwareUpdateDate.setLayoutData(fillAll);
		this._firmwareUpdateDate = new Text(deviceSectionContents,
				SWT.READ_ONLY | SWT.BORDER | SWT.WRAP);
		this._firmwareUpdateDate.setLayoutData(fillAll);

		Label vendorID = this._toolkit.createLabel(deviceSectionContents,
				Messages.vendorID_LABEL, SWT.WRAP);
		vendorID.setLayoutData(fillAll);
		this._vendorID = new Text(deviceSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._vendorID.setLayoutData(fillAll);

		Label deviceKeyLabel = this._toolkit.createLabel(deviceSectionContents,
				Messages.deviceKey_LABEL_TEXT, SWT.WRAP);
		deviceKeyLabel.setLayoutData(fillAll);
		this._deviceKey = new Text(deviceSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._deviceKey.setLayoutData(fillAll);

		Label lblDeviceKeyMandatory = this._toolkit.createLabel(deviceSectionContents,
				Messages.deviceKeyMandatory_LABEL_TEXT, SWT.WRAP);
		lblDeviceKeyMandatory.setLayoutData(fillAll);
		this._deviceKeyMandatory = new Text(deviceSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._deviceKeyMandatory.setLayoutData(fillAll);

		Label securitySDSerialLabel = this._toolkit.createLabel(deviceSectionContents,
				Messages.SecuritySDSerial_LABEL_TEXT, SWT.WRAP);
		securitySDSerialLabel.setLayoutData(fillAll);
		this._securitySDSerial = new Text(deviceSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._securitySDSerial.setLayoutData(fillAll);

		// The device time row uses a hyperlink instead of a label, so the row's caption is also
		// the control that opens the clock popup.
		this._deviceTimeHyperlink = this._toolkit.createImageHyperlink(
				deviceSectionContents, SWT.LEFT | SWT.WRAP);
		this._deviceTimeHyperlink.setText(Messages.deviceTime_LABEL);
		this._deviceTimeHyperlink.setLayoutData(fillAll);
		this._deviceTimeHyperlink
			.addHyperlinkListener(new HyperlinkAdapter(){
				public void linkActivated(HyperlinkEvent e)
				{
				// The section contents composite is passed so the popup can be placed at its
				// top-left corner on screen.
				launchDateTimeChooser(deviceSectionContents);
				}

			});
		this._deviceTime = new Text(deviceSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._deviceTime.setLayoutData(fillAll);

		/*
		 * Set the section content
		 */
		deviceSection.setClient(deviceSectionContents);
	}

	/**
	 * Opens a modal popup preset with the device clock, lets the user pick a date and time or take
	 * the PC clock, and sends the choice to the device. Any exception during setup lands in the
	 * outer catch, which logs it and shows a device-not-contactable error instead of the popup.
	 */
	private void launchDateTimeChooser(final Composite deviceSectionContents) {
		try{
			/*
	         * popup box for the date chooser
	         */
			if (this.dialog!=null && !this.dialog.isDisposed()) return;

				// The real-time clock string is parsed as UTC. A null or malformed value throws
				// here, before any shell is created, so no half-built popup appears.
				String deviceTimeString = this._onlineDeviceEntry.getNetworkInformation().getRealTimeClock();
				SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
				dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				Date deviceDate = dateFormat.parse(deviceTimeString);
				// Calendar.getInstance uses the default time zone, so the fields read from it
				// below give the device time in local time.
				this.deviceTimeCalendar = Calendar.getInstance();
				this.deviceTimeCalendar.setTime(deviceDate);

			// The popup is parented to the active shell and is application modal, which blocks the
			// rest of the UI until it closes.
			this.dialog = new Shell(Display.getDefault().getActiveShell(),
			SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
			// The top-left corner of the device section, in display coordinates, becomes the popup
			// position in the final setBounds call.
			Point position = deviceSectionContents.toDisplay(new Point(0, 0));
			/*
	         * date chooser and time chooser in popup Dialog
	         */
	        this.dialog.setLayout(new GridLayout());
	        this._deviceDateChooser = new DateTime(dialog, SWT.CALENDAR);
	        // Calendar.MONTH and the DateTime month are both zero-based, so the values pass
	        // through without adjustment.
	        this._deviceDateChooser.setDate(this.deviceTimeCalendar.get(java.util.Calendar.YEAR),this.deviceTimeCalendar.get(java.util.Calendar.MONTH),this.deviceTimeCalendar.get(java.util.Calendar.DAY_OF_MONTH));
	        this._deviceDateChooser.setLayoutData(new GridData(GridData.FILL_BOTH));
	        this._deviceTimeChooser = new DateTime(dialog, SWT.TIME);
	        this._deviceTimeChooser.setTime(this.deviceTimeCalendar.get(java.util.Calendar.HOUR_OF_DAY), this.deviceTimeCalendar.get(java.util.Calendar.MINUTE), this.deviceTimeCalendar.get(java.util.Calendar.SECOND));
	        this._deviceTimeChooser.setLayoutData(new GridData(GridData.FILL_BOTH));

			//PC time checkbox
			Composite pcTimeComposite = new Composite(this.dialog, SWT.BORDER);
			RowLayout pcTimeLayout = new RowLayout(SWT.HORIZONTAL);
			pcTimeComposite.setLayout(pcTimeLayout);
			pcTimeComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			Button usePCTimeCheckbox = new Button(pcTimeComposite, SWT.CHECK);
			usePCTimeCheckbox.setText(Messages.useSystemTime_LABEL);

			SelectionAdapter usePCTimeListener = new SelectionAdapter()
			{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
			    // Get the widget whose state changed
			    Button b = (Button)e.getSource();

			    // Determine if it is checked or not
			    boolean checked = b.getSelection();
			    // While the checkbox is checked the choosers are disabled, so the PC time copied
			    // into them is what OK will send.
			    _deviceDateChooser.setEnabled(!checked);
			    _deviceTimeChooser.setEnabled(!checked);

			    if (checked) {
			    	// Before the PC time is copied in, the current chooser values (possibly edited
			    	// by the user) are saved in deviceTimeCalendar. Unchecking then restores
			    	// exactly what was shown before checking.
			    	deviceTimeCalendar = Calendar.getInstance();
			    	deviceTimeCalendar.set(_deviceDateChooser.getYear(), _deviceDateChooser.getMonth(), _deviceDateChooser.getDay(), _deviceTimeChooser.getHours(), _deviceTimeChooser.getMinutes(), _deviceTimeChooser.getSeconds());
					// The PC time is read once, at the moment of checking. It does not advance
					// while the popup stays open.
					systemTime  = Calendar.getInstance(TimeZone.getDefault());
			    	_deviceDateChooser.setDate(systemTime.get(java.util.Calendar.YEAR), systemTime.get(java.util.Calendar.MONTH), systemTime.get(java.util.Calendar.DAY_OF_MONTH));
			    	_deviceTimeChooser.setTime(systemTime.get(java.util.Calendar.HOUR_OF_DAY), systemTime.get(java.util.Calendar.MINUTE), systemTime.get(java.util.Calendar.SECOND));
			    }
			    else{
					// Unchecking restores the saved values from deviceTimeCalendar, which at first
					// hold the device clock read at popup creation.
					_deviceDateChooser.setDate(deviceTimeCalendar.get(java.util.Calendar.YEAR),deviceTimeCalendar.get(java.util.Calendar.MONTH),deviceTimeCalendar.get(java.util.Calendar.DAY_OF_MONTH));
					_deviceTimeChooser.setTime(deviceTimeCalendar.get(java.util.Calendar.HOUR_OF_DAY), deviceTimeCalendar.get(java.util.Calendar.MINUTE), deviceTimeCalendar.get(java.util.Calendar.SECOND));
			    }
			}
			};

			//add listener to button
			usePCTimeCheckbox.addSelectionListener(usePCTimeListener);

	        //ok and cancel button composite
	        Composite buttonComposite = new Composite(this.dialog, SWT.NONE);
	        GridLayout buttonCompositeLayout = new GridLayout();
	        buttonCompositeLayout.numColumns = 2;
	        buttonComposite.setLayout(buttonCompositeLayout);
	        buttonComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	        GridData buttonLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_END);
	        final Button okButton = new Button(buttonComposite, SWT.PUSH);
	        okButton.setLayoutData(buttonLayoutData);
	        final Button cancelButton = new Button(buttonComposite, SWT.PUSH);
	        cancelButton.setLayoutData(buttonLayoutData);
	        okButton.setText(Messages.okButtonCaption_BUTTON_TEXT);
	        cancelButton.setText(Messages.cancelButtonCaption_BUTTON_TEXT);


			// OK builds a local-time calendar from the choosers, converts it and validates the
			// year. Only a valid choice is sent, after which the popup closes and the device's
			// reply selects the message shown.
			okButton.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					// set date/time object for setting on device
					NetworkOnlineDetailsComposite.this.newDeviceTimeCalendar = Calendar.getInstance();
					// The chooser values are local time. The conversion on the following lines
					// receives the resulting Date, whose instant does not depend on any time zone.
					NetworkOnlineDetailsComposite.this.newDeviceTimeCalendar.set(NetworkOnlineDetailsComposite.this._deviceDateChooser.getYear(),
							NetworkOnlineDetailsComposite.this._deviceDateChooser.getMonth(), NetworkOnlineDetailsComposite.this._deviceDateChooser.getDay(),
							NetworkOnlineDetailsComposite.this._deviceTimeChooser.getHours(), NetworkOnlineDetailsComposite.this._deviceTimeChooser.getMinutes(), NetworkOnlineDetailsComposite.this._deviceTimeChooser.getSeconds());

					//convert date/time to internal date format
					Date newDate = NetworkOnlineDetailsComposite.this.newDeviceTimeCalendar.getTime();
					// JSONDataConverter returns its INVALID_DATE value when the date cannot be
					// converted. That case and any year outside 1970 to 2105 inclusive lead to the
					// error message below.
					String internalDateFormat = JSONDataConverter.convertDateToInternalDateFormat(newDate);

					//check for invalid date and display error if selection is invalid
					if(internalDateFormat.equals(JSONDataConverter.INVALID_DATE)
							|| NetworkOnlineDetailsComposite.this._deviceDateChooser.getYear() >= 2106
							|| NetworkOnlineDetailsComposite.this._deviceDateChooser.getYear() <= 1969)
					{
						// On an invalid choice only a message is shown. The popup stays open, so
						// the user can correct the date and press OK again.
						MessageDialog.openInformation(Display
								.getDefault().getActiveShell(),
								NetworkOnlineDetailsComposite.this._onlineDeviceEntry.getDeviceName(),
								Messages.dateSetInvalidDateError_MESSAGE_TEXT);

					}

					//attempt to set device time if date selection is valid
					else{
						//pad with 0s to ensure string is valid length
						for(int count = internalDateFormat.length();count<16;count++)
						{
							// Left-pads the converted value with zeros to at least 16 characters.
							// For example, a 14-character value gets two leading zeros, and a
							// value of 16 or more characters is left unchanged.
							internalDateFormat = "0"+internalDateFormat;
						}

						//set time to be sent if parameter is good
						DeviceTimePropertyManager.instance().setDeviceTime(
								NetworkOnlineDetailsComposite.this._onlineDeviceEntry.getDeviceName(), internalDateFormat);
						// The popup is closed and disposed before the device status is read. The
						// result messages below therefore show without it, and a new popup can be
						// opened later.
						NetworkOnlineDetailsComposite.this.dialog.close();
						NetworkOnlineDetailsComposite.this.dialog.dispose();

						try{
							//get response from device, and only display success if response=succeeded
							String result = DevicePropertyManager.instance().getSetDeviceTimeStatusValue(
										NetworkOnlineDetailsComposite.this._onlineDeviceEntry.getDeviceName());
								// Only the status "SUCCEEDED", in any letter case, counts as
								// success. The confirmation includes the short display name of the
								// PC's default time zone.
								if(result.equalsIgnoreCase("SUCCEEDED")){
									String tz = java.util.TimeZone.getDefault().getDisplayName(false, java.util.TimeZone.SHORT);
									MessageDialog.openInformation(Display
											.getDefault().getActiveShell(),
											Messages.dateSetConfirmation_MESSAGE_TITLE,
											NLS.bind(Messages.dateSetConfirmation_MESSAGE_TEXT, tz));
									return;
							}
							else {
									// Check if the device is its own enabled SNTP server
									boolean sntpServerEnabled = NetworkOnlineDetailsComposite.this._onlineDeviceEntry.getNetworkInformation().getSNTPEnabled();
									// When the device has SNTP enabled and its own IP matches the
									// SNTP server IP shown in the network section, a possible
									// connection-loss warning is shown. Every other failed status
									// gets the SNTP client error text.
									if(sntpServerEnabled && NetworkOnlineDetailsComposite.this._onlineDeviceEntry.getDeviceIP().equals(NetworkOnlineDetailsComposite.this._sntpServerIPData.getText()))
									{
										//might have lost connection, give warning
										MessageDialog.openInformation(Display
												.getDefault().getActiveShell(),
												Messages.dateSetConfirmation_MESSAGE_TITLE,
												Messages.dateSetConnectionError_MESSAGE_TEXT);
										return;
									}
									else {
										MessageDialog.openInformation(Display
												.getDefault().getActiveShell(),
												Messages.dateSetConfirmation_MESSAGE_TITLE,
												Messages.dateSetSNTPClientError_MESSAGE_TEXT);
										return;
									}
								}
						}
						catch (Exception inex)
						{
							// Failures while reading the status are only logged. The popup is
							// already gone and the user sees no message.
							ExceptionLogger.logException(inex);
						}
					}
				}
			});

			// Cancel discards the chooser values. Nothing is sent to the device.
			cancelButton.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					NetworkOnlineDetailsComposite.this.dialog.close();
					NetworkOnlineDetailsComposite.this.dialog.dispose();
				}
			});
	        // The popup is sized to its preferred size and then placed at the saved anchor point,
	        // so it opens over the device section.
	        Point size = this.dialog.computeSize(SWT.DEFAULT, SWT.DEFAULT);
	        this.dialog.setSize(size.x, size.y);
	        this.dialog.setBounds(position.x, position.y, size.x, size.y);
	        this.dialog.open();
        }
        catch (Exception ex)
        {
			// Cannot read Device Time
			ExceptionLogger.logException(ex);
			// Reached when the device clock cannot be read or parsed, or when building the popup
			// fails. The exception is logged and an error dialog is shown.
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					"PSS4000", Messages.deviceNotContactable_MESSAGE_TEXT);
        }
	}

/**
	 * Creates and constructs the "Project Info" {@link Section}.
	 *
	 * @param parent
	 *            The parent {@link Composite} on which the
	 *            {@link NetworkOnlineDetailsComposite} is drawn.
	 */
	private void createProjectSection(final Composite parent)
	{
		/*
		 * Project section
		 */
		final Section projectSection = this._toolkit
				.createSection(parent, Section.TITLE_BAR | Section.EXPANDED);
		GridData projSectionLayoutData = new GridData(SWT.FILL, SWT.FILL, true,
				true);
		// A span of one keeps the section inside the single-column wrapper shared with the backup
		// and network sections.
		projSectionLayoutData.horizontalSpan = 1;
		projectSection.setLayoutData(projSectionLayoutData);
		projectSection.setText(Messages.projectInformationTitle_SECTION_TITLE);
		GridLayout projSectionLayout = new GridLayout();
		projectSection.setLayout(projSectionLayout);

		final Composite projectSectionContents = this._toolkit.createComposite(
				projectSection, SWT.NONE);
		GridLayout projSectionContentLayout = new GridLayout();
		projSectionContentLayout.numColumns = 2; // SET THE NUMBER OF COLUMNS
													// HERE
		projSectionContentLayout.makeColumnsEqualWidth = false;
		projectSectionContents.setLayout(projSectionContentLayout);

		GridData fillAll = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The 25-pixel height hint is shared by every label and field in this section, giving all
		// rows the same height.
		fillAll.heightHint = 25;

		Label projectNameLabel = this._toolkit.createLabel(
				projectSectionContents, Messages.projectName_LABEL, SWT.WRAP);
		projectNameLabel.setLayoutData(fillAll);
		this._projectNameData = new Text(projectSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._projectNameData.setLayoutData(fillAll);

		Label checksumLabel = this._toolkit.createLabel(projectSectionContents,
				Messages.checksum_LABEL, SWT.WRAP);
		checksumLabel.setLayoutData(fillAll);
		this._checksumData = new Text(projectSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._checksumData.setLayoutData(fillAll);
		
		Label checksumAppParamsLabel = this._toolkit.createLabel(projectSectionContents,
				Messages.checksumAppParams_LABEL, SWT.WRAP);
		checksumAppParamsLabel.setLayoutData(fillAll);
		this._checksumAppParams = new Text(projectSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._checksumAppParams.setLayoutData(fillAll);
		
		Label checksumWithoutParamsLabel = this._toolkit.createLabel(projectSectionContents,
				Messages.checksumWithoutAppParams_LABEL, SWT.WRAP);
		checksumWithoutParamsLabel.setLayoutData(fillAll);
		this._checksumWithoutAppParams = new Text(projectSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._checksumWithoutAppParams.setLayoutData(fillAll);

		Label timestampLabel = this._toolkit.createLabel(projectSectionContents,
				Messages.timeStamp_LABEL, SWT.WRAP);
		timestampLabel.setLayoutData(fillAll);
		this._timestampData = new Text(projectSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._timestampData.setLayoutData(fillAll);

		Label projectVersionLabel = this._toolkit.createLabel(projectSectionContents,
				Messages.projectVersion_LABEL, SWT.WRAP);
		projectVersionLabel.setLayoutData(fillAll);
		this._projectVersionData = new Text(projectSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._projectVersionData.setLayoutData(fillAll);
		
		Label licenseStateLabel = this._toolkit.createLabel(projectSectionContents,
				Messages.licenceState_LABEL, SWT.WRAP);
		licenseStateLabel.setLayoutData(fillAll);
		this._licenceStateData = new Text(projectSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._licenceStateData.setLayoutData(fillAll);

		/*
		 * Set the section content
		 */
		projectSection.setClient(projectSectionContents);
	}
/**
	 * Creates and constructs the "Backup Info" {@link Section}.
	 *
	 * @param parent
	 *            The parent {@link Composite} on which the
	 *            {@link NetworkOnlineDetailsComposite} is drawn.
	 */
	private void createBackupSection(final Composite parent)
	{
		/*
		 * Backup section
		 */
		final Section backupSection = this._toolkit
				.createSection(parent, Section.TITLE_BAR | Section.EXPANDED);
		GridLayout backupSectionLayout = new GridLayout();
		backupSection.setLayout(backupSectionLayout);
		GridData backupSectionLayoutData = new GridData(SWT.FILL, SWT.FILL,
				true, true);
		backupSectionLayoutData.horizontalSpan = 1;
		backupSection.setLayoutData(backupSectionLayoutData);
		backupSection.setText(Messages.backupInformation_SECTION_TITLE);

		GridData fillHorizontal = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The same 25-pixel row height as in the project section, so the rows of the two stacked
		// sections line up.
		fillHorizontal.heightHint = 25;

		final Composite backupSectionContents = this._toolkit.createComposite(
				backupSection, SWT.NONE);
		GridLayout backupSectionContentLayout = new GridLayout();
		backupSectionContentLayout.numColumns = 2; // SET THE NUMBER OF COLUMNS
													// HERE
		backupSectionContentLayout.makeColumnsEqualWidth = false;
		backupSectionContents.setLayout(backupSectionContentLayout);

		/*
		 * Backup project name
		 */
		Label backupProjectName = this._toolkit.createLabel(
				backupSectionContents, Messages.backupProjectName_LABEL,
				SWT.WRAP);
		backupProjectName.setLayoutData(fillHorizontal);
		this._backupProjectName = new Text(backupSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._backupProjectName.setLayoutData(fillHorizontal);

		/*
		 * Backup project build time
		 */
		Label backupLastBuildTime = this._toolkit.createLabel(
				backupSectionContents, Messages.backupBuildTime_LABEL, SWT.WRAP);
		backupLastBuildTime.setLayoutData(fillHorizontal);
		this._backupLastBuildTime = new Text(backupSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._backupLastBuildTime.setLayoutData(fillHorizontal);

		/*
		 * Set the section content
		 */
		backupSection.setClient(backupSectionContents);
	}

	/**
	 * Creates and constructs the "Network Info" {@link Section}.
	 *
	 * @param parent
	 *            The parent {@link Composite} on which the
	 *            {@link NetworkOnlineDetailsComposite} is drawn.
	 */
	private void createNetworkSection(final Composite parent)
	{
		/*
		 * Network section
		 */
		final Section networkSection = this._toolkit
				.createSection(parent, Section.TITLE_BAR | Section.EXPANDED);
		GridLayout networkSectionLayout = new GridLayout();
		networkSection.setLayout(networkSectionLayout);
		GridData networkSectionLayoutData = new GridData(SWT.FILL, SWT.FILL,
				true, true);
		networkSectionLayoutData.horizontalSpan = 1;
		networkSection.setLayoutData(networkSectionLayoutData);
		networkSection.setText(Messages.networkInformationTitle_SECTION_TITLE);

		// Unlike the project and backup sections, no height hint is set, so the rows here take
		// their preferred height.
		GridData fillHorizontal = new GridData(SWT.FILL, SWT.FILL, true, true);

		final Composite networkSectionContents = this._toolkit.createComposite(
				networkSection, SWT.NONE);
		GridLayout networkSectionContentLayout = new GridLayout();
		networkSectionContentLayout.numColumns = 2; // SET THE NUMBER OF COLUMNS
													// HERE
		networkSectionContentLayout.makeColumnsEqualWidth = false;
		networkSectionContents.setLayout(networkSectionContentLayout);

		Label sntpUsageLbl = this._toolkit.createLabel(networkSectionContents,
				Messages.sntpUsage_LABEL, SWT.WRAP);
		sntpUsageLbl.setLayoutData(fillHorizontal);
		this._sntpUsageData = new Text(networkSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._sntpUsageData.setLayoutData(fillHorizontal);

		Label sntpServerIPLbl = this._toolkit.createLabel(networkSectionContents,
				Messages.sntpServerIP_LABEL, SWT.WRAP);
		sntpServerIPLbl.setLayoutData(fillHorizontal);
		this._sntpServerIPData = new Text(networkSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._sntpServerIPData.setLayoutData(fillHorizontal);

		Label sntpServerEnabledLbl = this._toolkit.createLabel(
				networkSectionContents,
				Messages.sntpServerEnabled_LABEL, SWT.WRAP);
		sntpServerEnabledLbl.setLayoutData(fillHorizontal);
		this._sntpServerEnabledData = new Text(networkSectionContents,
				SWT.READ_ONLY | SWT.BORDER | SWT.WRAP);
		this._sntpServerEnabledData.setLayoutData(fillHorizontal);

		Label sntpPortLbl = this._toolkit.createLabel(networkSectionContents,
				Messages.sntpPort_LABEL, SWT.WRAP);
		sntpPortLbl.setLayoutData(fillHorizontal);
		this._sntpPortData = new Text(networkSectionContents, SWT.READ_ONLY
				| SWT.BORDER | SWT.WRAP);
		this._sntpPortData.setLayoutData(fillHorizontal);

		/*
		 * Set the section content
		 */
		networkSection.setClient(networkSectionContents);
	}

	/**
	 * Populates the UI with the details of the provided
	 * {@link NetworkOnlineDeviceEntry}.
	 * 
	 * @param content
	 *            The model entry to populate the UI with.
	 */
	public void populate(NetworkOnlineDeviceEntry content)
	{
		/*
		 * Set the current onlineDeviceEntry
		 */
		this._onlineDeviceEntry = content;
		// The entry must be stored before the refresh, because every refresh method and the LED
		// paint listeners read it from the field, not from a parameter.
		refreshDeviceDetails();
	}

	/**
	 * Updates the device details UI.
	 */
	public void refreshDeviceDetails()
	{
		// Each step reads _onlineDeviceEntry, so populate or an earlier assignment must have set
		// it. The LEDs are repainted last, after all text fields have been filled.
		refreshProjectName();
		refreshProjectChecksumData();
		refreshProjectBuiltOn();
		refreshProjectVersion();
		refreshLicenseState();
				
		refreshSntpUsage();
		refreshSntpServerEnabled();
		refreshSntpPort();
		refreshSntpServerIp();
		refreshSubnetMask();
		refreshGateway();

		refreshBackupProjectName();
		refreshBackupLastBuildTime();

		refreshMacAddress();
		refreshSerialNumber();
		refreshOrderNumber();
		refreshFirmwareVersion();
		refreshHardwareVersion();
		refreshFirmwareRevision();
		refreshFirmwareUpdate();
		refreshVendorId();
		refreshDeviceKey();
		refreshDeviceKeyMandatory();
		refreshSecuritySDSerial();
		refreshDeviceTime();
		repaintLEDs();
	}

	private void refreshSntpServerIp()
	{
		// Reads the SNTP server IP from the IPv4 address data. This field's text is later compared
		// with the device IP by the clock popup.
		String sntpServerIP = this._onlineDeviceEntry.getNetworkInformation().getIPV4Address().getSNTPServerIP();
		if (this.isValidValue(sntpServerIP)) {
			this._sntpServerIPData.setText(sntpServerIP);
		} else {
			this._sntpServerIPData.setText(EMPTY_STRING);
		}
	}

	private boolean isFirmwareUpdateRunning()
	{
		// Looks up the firmware manager service on each call. The current update state therefore
		// decides whether the device time hyperlink is enabled.
		IFirmwareManager firmwareUpdateService = (IFirmwareManager) PASServicePlugin
				.getPASService(IFirmwareManager.class);
		return firmwareUpdateService.isUpdateFirmwareInProgress();
	}

	private void refreshDeviceTime()
	{
		// Converts the device clock from UTC to local time for display. Whether or not a time is
		// available, the hyperlink is then enabled only when no firmware update is in progress.
		String deviceTimeString = this._onlineDeviceEntry.getNetworkInformation()
				.getRealTimeClock();
		if (this.isValidValue(deviceTimeString)) {
			try
			{
				SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
				dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
				Date deviceDate = dateFormat.parse(deviceTimeString);
				SimpleDateFormat localDateFormat = new SimpleDateFormat(DATE_FORMAT);
				localDateFormat.setTimeZone(TimeZone.getDefault());
				String localTimeString = localDateFormat.format(deviceDate);
				// Dropping the last four characters removes the ".SSS" milliseconds. For example,
				// a local time ending in "08:15:30.250" is shown ending in "08:15:30".
				this._deviceTime.setText((localTimeString.substring(0, localTimeString.length() - 4)));
			}
			catch (ParseException e)
			{
				// A malformed clock string is logged and rethrown as a RuntimeException. This
				// leaves refreshDeviceDetails before the hyperlink update and the LED repaint.
				ExceptionLogger.logException(e);
				throw new RuntimeException("Setting date/time on device failed");
			}
		} else {
			this._deviceTime.setText(EMPTY_STRING);
		}

		// Can't set device time during firmware update
		this._deviceTimeHyperlink.setEnabled(this.isFirmwareUpdateRunning() ? false : true);
	}

	private void refreshSntpPort()
	{
		String sntpPort = this._onlineDeviceEntry.getNetworkInformation().getSNTPPort();
		if (this.isValidValue(sntpPort)) {
			this._sntpPortData.setText(sntpPort);
		} else {
			this._sntpPortData.setText(EMPTY_STRING);
		}
	}

	private void refreshSntpServerEnabled()
	{
		// Whether a value is shown depends on the SNTP port, not on the enabled flag. Without a
		// valid port the field is blank, even though the flag itself is a boolean.
		String sntpPort = this._onlineDeviceEntry.getNetworkInformation().getSNTPPort();
		if (this.isValidValue(sntpPort)) {
			
			boolean sntpServerEnabled = this._onlineDeviceEntry.getNetworkInformation().getSNTPEnabled();
			if(sntpServerEnabled)
			{
				this._sntpServerEnabledData.setText(Messages.NETWORK_ONLINE_TRUE);
			}
			else
			{
				this._sntpServerEnabledData.setText(Messages.NETWORK_ONLINE_FALSE);
			}
		}
		else
		{
			this._sntpServerEnabledData.setText(EMPTY_STRING);
		}
	}

	private void refreshBackupProjectName()
	{
		// Only null falls back to the default message. An empty name is written as is, unlike the
		// other fields, which use isValidValue.
		String defaultInfoMessage = Messages.backupInfoDefaultMessage;
		String projectName = this._onlineDeviceEntry.getProductInformation().getBackupProjectName();
		if (projectName != null) {
			this._backupProjectName.setText(projectName);
		} else {
			this._backupProjectName.setText(defaultInfoMessage);
		}
	}

	private void refreshBackupLastBuildTime()
	{
		// The ordinals of UNKNOWN and NO_BACKUP act as reserved values. Any other value is taken
		// as milliseconds since the epoch, because it goes straight into Date(long).
		long lastBuildTime = this._onlineDeviceEntry.getProductInformation().getBackupBuildTime();
		if(lastBuildTime == ProductInformation.BackupBuildTimeState.UNKNOWN.ordinal())
		{
			this._backupLastBuildTime.setText(Messages.backupInfoDefaultMessage);
		}
		else if(lastBuildTime == ProductInformation.BackupBuildTimeState.NO_BACKUP.ordinal())
		{
			// A backup known to be absent is shown as "---", which keeps it distinct from the
			// unknown case's default message.
			this._backupLastBuildTime.setText("---");
		}		
		else
		{
			String buildTimeFormattedString = Utils.formatDate(new Date(lastBuildTime));
			// Passing false parses in the default time zone and formats in it again, so the time
			// is not shifted. Text that does not match DATE_FORMAT comes back unchanged.
			buildTimeFormattedString = this.getCurrentTimezoneDate(buildTimeFormattedString, false);
			this._backupLastBuildTime.setText(buildTimeFormattedString);
		}
	}

	private void refreshSntpUsage()
	{
		// Gated on the SNTP port, like the server-enabled field, so both SNTP flags are blank
		// together when no port is reported.
		String sntpPort = this._onlineDeviceEntry.getNetworkInformation().getSNTPPort();
		if (this.isValidValue(sntpPort)) {
			boolean sntpUsage = this._onlineDeviceEntry.getNetworkInformation()
					.getSNTPUsage();
			if (sntpUsage) {
				this._sntpUsageData.setText(Messages.NETWORK_ONLINE_TRUE);
			} else {
				this._sntpUsageData.setText(Messages.NETWORK_ONLINE_FALSE);
			}
		} else {
			this._sntpUsageData.setText(EMPTY_STRING);
		}
	}

	private void refreshDeviceKey()
	{
		// A key is displayed only if it passes the runtime-format check. It is then converted by
		// DeviceKeyUtil into the format shown here, and any other key leaves the field blank.
		String deviceKeyInRtFormat = this._onlineDeviceEntry.getProductInformation().getDeviceKey();
		if (deviceKeyInRtFormat != null && (!deviceKeyInRtFormat.isEmpty())
				&& DeviceKeyUtil.isKeyValidRuntimeFormat(deviceKeyInRtFormat))
		{
			this._deviceKey.setText(DeviceKeyUtil.convertFromRuntimeToPasFormatKey(deviceKeyInRtFormat));
		} 
		else {
			this._deviceKey.setText(EMPTY_STRING);
		}
	}

	private void refreshDeviceKeyMandatory()
	{
		// A plain boolean, so the field always shows one of the two localized texts and is never
		// blank.
		boolean deviceKeyMandatory = this._onlineDeviceEntry.getProductInformation().getDeviceKeyMandatory();
		if (deviceKeyMandatory) {
			this._deviceKeyMandatory.setText(Messages.NETWORK_ONLINE_TRUE);
		} else {
			this._deviceKeyMandatory.setText(Messages.NETWORK_ONLINE_FALSE);
		}
	}

	private void refreshSecuritySDSerial()
	{
		String pilzSDSerial = this._onlineDeviceEntry.getProductInformation().getPilzSDSerialNumber();
		if (pilzSDSerial != null && (!pilzSDSerial.isEmpty())) {
			this._securitySDSerial.setText(pilzSDSerial);
		} else {
			this._securitySDSerial.setText(EMPTY_STRING);
		}
	}

	/**
	 * Refreshes the Setting of the VendorID field. Converts the value given by
	 * the core to Hex. Adds Pilz as discriptor if the vendor ID is the Pilz ID.
	 */
	private void refreshVendorId()
	{
		// The vendor ID arrives as a decimal string and is shown as grouped hex.
		// convertToCanOpenHex throws NumberFormatException for non-numeric text, and that
		// exception is not caught here.
		String vendorID = this._onlineDeviceEntry.getProductInformation().getVendorID();
		if (this.isValidValue(vendorID)) {
			String hexVendorID = this.convertToCanOpenHex(vendorID);
			// The suffix is appended only when the formatted hex equals the stored constant
			// exactly.
			if (hexVendorID.equals(pilzVendorID)) {
				this._vendorID.setText(hexVendorID + pilzVendor);
			} else {
				this._vendorID.setText(hexVendorID);
			}
		} else {
			this._vendorID.setText(EMPTY_STRING);
		}
	}

	private void refreshFirmwareUpdate()
	{
		String firmwareUpdateString = this._onlineDeviceEntry.getProductInformation()
				.getFirmwareUpdate();
		if (this.isValidValue(firmwareUpdateString)) {
			this._firmwareUpdateDate.setText(firmwareUpdateString);
		} else {
			this._firmwareUpdateDate.setText(EMPTY_STRING);
		}
	}

	private void refreshFirmwareRevision()
	{
		String firmwareRevision = this._onlineDeviceEntry.getProductInformation()
				.getFirmwareRevision();
		if (this.isValidValue(firmwareRevision)) {
			this._firmwareRevisionNumber.setText(firmwareRevision);
		} else {
			this._firmwareRevisionNumber.setText(EMPTY_STRING);
		}
	}

	private void refreshHardwareVersion()
	{
		String hardwareVersion = this._onlineDeviceEntry.getProductInformation()
				.getHardwareVersion();
		if (this.isValidValue(hardwareVersion)) {
			this._hardwareVersion.setText(hardwareVersion);
		} else {
			this._hardwareVersion.setText(EMPTY_STRING);
		}
	}

	private void refreshFirmwareVersion()
	{
		String firmwareVersion = this._onlineDeviceEntry.getProductInformation()
				.getFirmwareVersion();
		if (this.isValidValue(firmwareVersion)) {
			this._firmwareVersion.setText(firmwareVersion);
		} else {
			this._firmwareVersion.setText(EMPTY_STRING);
		}
	}

	private void refreshOrderNumber()
	{
		// The order number is taken from the entry itself, not from its product information like
		// the neighbouring fields.
		String deviceOrderNumber = this._onlineDeviceEntry.getDeviceOrderNumber();
		if (this.isValidValue(deviceOrderNumber)) {
			this._orderNumber.setText(deviceOrderNumber);
		} else {
			this._orderNumber.setText(EMPTY_STRING);
		}
	}

	private void refreshSerialNumber()
	{
		String serialNumber = this._onlineDeviceEntry.getProductInformation()
				.getSerialNumber();
		if (this.isValidValue(serialNumber)) {
			this._serialNumber.setText(serialNumber);
		} else {
			this._serialNumber.setText(EMPTY_STRING);
		}
	}

	private void refreshMacAddress()
	{
		// The MAC address is uppercased before the validity check, so hex letters always show in
		// capitals.
		String macAddress = this._onlineDeviceEntry.getNetworkInformation()
				.getDeviceMACAddress().toUpperCase();
		if (this.isValidValue(macAddress)) {
			this._deviceMACAddress.setText(macAddress);
		} else {
			this._deviceMACAddress.setText(EMPTY_STRING);
		}
	}

	private void refreshGateway()
	{
		String standardGateway = this._onlineDeviceEntry.getNetworkInformation()
				.getIPV4Address().getStandardGateway();

		if (this.isValidValue(standardGateway)) {
			this._standardGateway.setText(standardGateway);
		} else {
			this._standardGateway.setText(EMPTY_STRING);
		}
	}

	private void refreshSubnetMask()
	{
		// The subnet mask and the standard gateway both come from the IPv4 address data of the
		// network information.
		String subnetMask = this._onlineDeviceEntry.getNetworkInformation()
				.getIPV4Address().getSubnetMask();
		if (this.isValidValue(subnetMask)) {
			this._subnetMask.setText(subnetMask);
		} else {
			this._subnetMask.setText(EMPTY_STRING);
		}
	}

	private void refreshLicenseState()
	{
		// The raw value is first written into the field, then read back and mapped. For example,
		// "TRUE" becomes the licensed text, "FALSE" the unlicensed text, and "true" leaves the
		// field blank, because equals is case-sensitive.
		String licenseStateData = this._onlineDeviceEntry
				.getProjectInformation().getLicenseState();
		if (this.isValidValue(licenseStateData)) {
			this._licenceStateData
					.setText(licenseStateData);

			String licenseState = this._licenceStateData.getText();

			if (licenseState.equals(LicenseTRUE)) {
				this._licenceStateData
						.setText(Messages.licenceState_Licensed);
			} else if (licenseState.equals(LicenseFALSE)) {
				this._licenceStateData
						.setText(Messages.licenceState_Unlicensed);
			} else {
				this._licenceStateData.setText(EMPTY_STRING);
			}
		} else {
			this._licenceStateData.setText(EMPTY_STRING);
		}
	}

	private void refreshProjectVersion()
	{
		String projectVersionData = this._onlineDeviceEntry
				.getProjectInformation().getProjectVersion();
		if (this.isValidValue(projectVersionData)) {
			// The marker is replaced by a localized text. Every other non-empty version string is
			// shown as reported.
			if (projectVersionData.equals(projectData_NoProjectVersionAvailable)) {
				this._projectVersionData
						.setText(Messages.projectVersion_NoneAvailable);
			} else {
				this._projectVersionData
						.setText(projectVersionData);
			}
		} else {
			this._projectVersionData.setText(EMPTY_STRING);
		}
	}

	private void refreshProjectBuiltOn()
	{
		// The build time is converted before the validity check. Since an unparsable string is
		// returned unchanged, a non-empty value is always shown, converted or not.
		String projectBuiltOn = this.getCurrentTimezoneDate(this._onlineDeviceEntry
				.getProjectInformation().getBuildTime(), true);
		if (this.isValidValue(projectBuiltOn))
		{
			this._timestampData.setText(projectBuiltOn);
		}
		else
		{
			this._timestampData.setText(EMPTY_STRING);
		}
	}

	/**
	 * Parses the text with DATE_FORMAT, in UTC when isUTCZoneRequired is true and in the default
	 * zone otherwise, and formats it again in the default zone. For example, with a default zone
	 * two hours ahead of UTC, a UTC time of 10:00:00.000 comes back as 12:00:00.000. Text that
	 * fails to parse is returned unchanged.
	 */
	private String getCurrentTimezoneDate(String dateToConvert, boolean isUTCZoneRequired)
	{
		DateFormat dateParser = new SimpleDateFormat(DATE_FORMAT);
		if(isUTCZoneRequired)
		{
			dateParser.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		else{
			dateParser.setTimeZone(TimeZone.getDefault());
		}
		Date date;
		try {
			date = dateParser.parse(dateToConvert);
		}
		catch (ParseException e)
		{
			return dateToConvert;
		}

		DateFormat currentTimezoneDate = new SimpleDateFormat(DATE_FORMAT);
		currentTimezoneDate.setTimeZone(TimeZone.getDefault());

		return currentTimezoneDate.format(date);
	}


	private void refreshProjectChecksumData()
	{
		// The main checksum is formatted first. The two further checksum fields are then filled
		// only when the three values agree.
		String checksumData = this
				.convertChecksumToHex(this._onlineDeviceEntry
						.getProjectInformation().getChecksum());
		
		this._checksumData.setText(this.isValidValue(checksumData) ? checksumData
				: EMPTY_STRING);
		
		// The two further checksums are always refreshed together with the main checksum, so the
		// three fields cannot show values from different entries.
		this.refreshFL805Checksums();
	}

	private void refreshFL805Checksums()
	{		
		// Both extra fields are filled only when checksumsValid confirms that the three raw values
		// fit together. Otherwise both are cleared.
		if (checksumsValid(this._onlineDeviceEntry.getProjectInformation())) 
		{
			this._checksumAppParams
			.setText(this
					.convertChecksumToHex(this._onlineDeviceEntry
							.getProjectInformation()
							.getChecksumAppParams()));
			
			this._checksumWithoutAppParams
					.setText(this
							.convertChecksumToHex(this._onlineDeviceEntry
									.getProjectInformation()
									.getChecksumWithoutAppParams()));
		} 
		else 
		{
			this._checksumAppParams.setText(EMPTY_STRING);
			this._checksumWithoutAppParams.setText(EMPTY_STRING);
		}		

	}

	private void refreshProjectName()
	{
		// The marker for no active project is replaced by a localized text. Any other non-empty
		// name is shown as reported.
		String projectName = this._onlineDeviceEntry.getProjectInformation()
				.getProjectName();
		if (this.isValidValue(projectName)) {
			if (projectName.equals(projectData_NoProjectLoaded)) {
				this._projectNameData.setText(Messages.projectName_NoProjectLoaded);
			} else {
				this._projectNameData.setText(projectName);
			}
		} else {
			this._projectNameData.setText(EMPTY_STRING);
		}
	}

	/**
	 * Returns an empty string for a value containing the "<Blank>" marker or for an empty value.
	 * Otherwise the value is formatted with CheckSumFormatter using the argument 2.
	 */
	private String convertChecksumToHex(String fullChecksum)
	{
		if (!fullChecksum.contains("<Blank>")) {
			try {
				if (fullChecksum != null && fullChecksum.length() > 0) {

					return CheckSumFormatter.formatFSCheckSum(fullChecksum, 2);
				} else {
					return EMPTY_STRING;
				}

			} catch (NumberFormatException nfex) {
				// A NumberFormatException from the formatter is logged twice, to the exception
				// logger and the plugin logger, and the field then receives an empty string.
				ExceptionLogger.logException(nfex);
				PlatformCorePlugin.getLogger(NetworkOnlineDetailsComposite.class)
						.error(nfex.getMessage(), nfex);
			}
			return EMPTY_STRING;
		} else
			return EMPTY_STRING;
	}

	/**
	 * Performs a repaint of all LEDs.
	 */
	private void repaintLEDs()
	{
		// Sends each LED a synthetic Paint event with an empty Event object. Each listener only
		// compares and reads the device entry, so no graphics context is needed, and only LEDs
		// whose entry has changed are rebuilt.
		this._moduleBusLED.notifyListeners(SWT.Paint, new Event());
		this._safetyNetpSTStateLED.notifyListeners(SWT.Paint, new Event());
		this._safetyNetpFSStateLED.notifyListeners(SWT.Paint, new Event());
		this._profisafeStateLED.notifyListeners(SWT.Paint, new Event());
		this._ethernetIPMSStateLED.notifyListeners(SWT.Paint, new Event());
		this._ethernetIPNSStateLED.notifyListeners(SWT.Paint, new Event());
		this._profibusDPSFStateLED.notifyListeners(SWT.Paint, new Event());
		this._profibusDPBFStateLED.notifyListeners(SWT.Paint, new Event());
		this._profinetBFStateLED.notifyListeners(SWT.Paint, new Event());
	}

	private String convertToCanOpenHex(String vendorId)
	{
		// Parses the decimal text and converts it to lowercase hex. For example, "255" gives "ff".
		String hex = Integer.toHexString(Integer.parseInt(vendorId));
		// Left-pads to eight digits by taking the unused tail of the zero string: "ff" has length
		// 2, so six zeros are added, giving "000000ff".
		hex = "00000000".substring(hex.length()) + hex;
		// Inserts a space after the first two digits, so "000000ff" becomes "00 0000ff", the form
		// that the vendor comparison expects.
		hex = new StringBuilder(hex).insert(2, ' ').toString();
		return hex;
	}

	private boolean isValidValue(String string)
	{
		// Only null and the empty string count as invalid. A value made only of spaces is
		// considered valid and is displayed.
		if (string == null || string.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}
	
	private boolean checksumsValid(ProjectInformation projectInformation)
	{
		// The three checksums are treated as consistent when the main checksum equals the bitwise
		// XOR of the other two. For example, 6 passes against 3 and 5, because 011 XOR 101 is 110.
		String checksum = projectInformation.getChecksum();
		String checksumAppParams = projectInformation.getChecksumAppParams();
		String checksumWithoutAppParams = projectInformation.getChecksumWithoutAppParams();
		
		try
		{
			// The strings are parsed as decimal integers of any size. A non-numeric value, such as
			// one containing the "<Blank>" marker, throws NumberFormatException, and the method
			// then returns false.
			BigInteger checksumAsInteger = new BigInteger(checksum);
			BigInteger checksumAppParamsAsInteger = new BigInteger(checksumAppParams);
			BigInteger checksumWithoutAppParamsAsInteger = new BigInteger(checksumWithoutAppParams);
			
			return checksumAsInteger.equals(checksumAppParamsAsInteger.xor(checksumWithoutAppParamsAsInteger));			
		}
		catch(NumberFormatException e)
		{
			return false;
		}		
	}

}
