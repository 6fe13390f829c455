package com.dravera.pas.network.online.adapter;

import com.dravera.pas.network.logic.adapter.EthernetAdapterInformation;
import com.dravera.pas.network.logic.adapter.NetworkAdapterPreferences;
import com.dravera.pas.network.logic.adapter.NetworkAdapterUtils;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.platform.core.PlatformCorePlugin;
import com.dravera.pas.platform.gui.PlatformUIPlugin;
import com.dravera.pas.platform.gui.lookandfeel.PilzLookAndFeelUtils;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.IFirmwareManager;
import com.dravera.pas.services.core.logic.interfaces.INetworkAdapterService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * The Class SelectEthernetAdapterPreferences that is the individual preference page under the GUI preferences
 * that shows all the ethernet adapters from pc with their corresponding IP address and allows to select one
 * of them.
 */
public class SelectEthernetAdapterPreferences extends FieldEditorPreferencePage implements IWorkbenchPreferencePage, IPageChangedListener
{
	/** The ip address combo box. */
	private Combo ipAddressComboBox;

	/** The adapter table. */
	private Table adapterTable;

	/** The radio button arr. */
	private Button[] radioButtonList;

	private List<EthernetAdapterInformation> ethernetAdapterList = new ArrayList<>();

	/**
	 * Instantiates a new select ethernet adapter preferences.
	 */
	public SelectEthernetAdapterPreferences()
	{
		super(GRID);
		setPreferenceStore(PlatformUIPlugin.getDefault().getPreferenceStore());
		setDescription(Messages.PreferenceSelectEthernetAdapter_DescriptionText);
	}

	/** {@inheritDoc} */
	@Override
	protected Control createContents(Composite parent)
	{
		// Composite is the main component of the page
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.verticalSpacing = 11;
		layout.horizontalSpacing = 12;
		layout.numColumns = 1;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Get the ethernet card list
		ethernetAdapterList = NetworkAdapterUtils.getInstance().getAllEthernetAdapterInformation();
		//Adapter Table with full selection style

		adapterTable = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		adapterTable.setHeaderVisible(true);

		// Column holding the radio buttons for selecting an adapter
		TableColumn selectButtonColumn = new TableColumn(adapterTable, SWT.CENTER);
		selectButtonColumn.setWidth(25);

		TableColumn adapterNameColumn = new TableColumn(adapterTable, SWT.LEFT);
		adapterNameColumn.setText(Messages.PreferencesSelectEthernetAdapter_InterfaceName_COLUMN);
		adapterNameColumn.setWidth(150);

		// Column showing the adapter device name
		TableColumn adapterTypeColumn = new TableColumn(adapterTable, SWT.LEFT);
		adapterTypeColumn.setText(Messages.PreferencesSelectEthernetAdapter_InterfaceType_COLUMN);
		adapterTypeColumn.setWidth(320);

		Label ipAddressLabel = new Label(composite, SWT.LEFT);
		ipAddressLabel.setText(Messages.PreferenceSelectEthernetAdapter_SelectIPLabel);

		ipAddressComboBox = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData componentNameGridData = new GridData();
		componentNameGridData.widthHint = 100;
		ipAddressComboBox.setLayoutData(componentNameGridData);

		// Iterating all the ethernet cards and storing the name and value the model list
		radioButtonList = new Button[ethernetAdapterList.size()];
		for (EthernetAdapterInformation ethernetAdapter : ethernetAdapterList)
		{
			TableItem item = new TableItem(adapterTable, SWT.NONE);

			// The name column stays empty for an adapter with no IP address, because the Windows
			// name is looked up by the adapter's first address.
			String windowsAdapterName = "";
			if (ethernetAdapter.getAdapterIPAddress().size() >= 1)
			{
				// Prefer the Windows name of the adapter, fall back to the device name
				windowsAdapterName = NetworkAdapterUtils.getInstance().getAdapterWindowsName(ethernetAdapter.getAdapterIPAddress().get(0));
				// An empty Windows name falls back to the device name, so that name then shows in
				// both text columns.
				windowsAdapterName = windowsAdapterName.isEmpty() ? ethernetAdapter.getAdapterDeviceName() : windowsAdapterName;
			}

			// The null entry leaves column 0 without text; that cell is covered by the radio
			// button editor.
			item.setText(new String[] { null, windowsAdapterName, ethernetAdapter.getAdapterDeviceName() });
			item.setData(ethernetAdapter); // store entire element

			TableEditor radioButtonTableEditor = new TableEditor(adapterTable);
			Button radioButton = new Button(adapterTable, SWT.RADIO | SWT.CENTER);
			radioButtonTableEditor.setEditor(radioButton, item, 0);
			radioButton.pack();
			radioButton.setVisible(true);
			radioButtonTableEditor.grabHorizontal = true;
			radioButtonTableEditor.grabVertical = true;

			// The row just added is the last one, so item count minus one is its index. Table
			// rows, radioButtonList and ethernetAdapterList share one order, which
			// getAdapterAtPosition and performDefaults rely on.
			radioButtonList[adapterTable.getItemCount() - 1] = radioButton;
			
			// Each radio button and the table get a listener that shares radioButtonList. Those
			// built in earlier passes see the array before later buttons are stored, but the array
			// is the same object, so it is complete once the loop ends.
			radioButton.addSelectionListener(new AdapterTableSelectionListener(adapterTable, ipAddressComboBox,radioButtonList));
			// One focus listener per button is added to the table, so every radio button repaints
			// when the table focus changes.
			adapterTable.addFocusListener(new RadioButtonFocusListener(radioButton));

		}

		// Add the SelectionListener that is notified for default and mouse selection
		adapterTable.addSelectionListener(new AdapterTableSelectionListener(adapterTable, ipAddressComboBox,radioButtonList));

		// This must run after all rows and radio buttons exist, because it selects a row, indexes
		// radioButtonList and fires the selection listeners registered above.
		initializeValues(ethernetAdapterList);

		// Apply the Pilz look and feel to the table
		PilzLookAndFeelUtils.applyPilzLookAndFeelToTable(adapterTable);

		Object pageContainer = getContainer();
		// Page change events only arrive when the page sits in a PreferenceDialog. In any other
		// container the firmware update check in pageChanged never runs.
		if (pageContainer instanceof PreferenceDialog)
		{
			PreferenceDialog parentDialog = (PreferenceDialog) pageContainer;
			parentDialog.addPageChangedListener(this);
		}		

		return composite;
	}

	/** {@inheritDoc} */
	public void createFieldEditors()
	{
	}

	/** {@inheritDoc} */
	public void init(IWorkbench workbench)
	{
	}

	/** {@inheritDoc} */
	@Override
	public boolean performOk()
	{
		boolean success = false;
		
		// With no adapters on the PC, the stored adapter and scan address are reset to defaults
		// and OK always succeeds.
		if(ethernetAdapterList.size() == 0)
		{
			NetworkAdapterPreferences.getInstance().setEthernetAdapterToDefault();
			String defaultIpAddress = PlatformUI.getPreferenceStore().getDefaultString("PAS_SCAN_LAST_IP_ADDR");
			NetworkAdapterPreferences.getInstance().setScanLastIpAddressUsed(defaultIpAddress);
			success = true;
		}
		else
		{
		
			// The table selection index is used as an index into ethernetAdapterList, which holds
			// only because rows were created in list order. With no row selected, OK returns
			// false.
			int checkedAdapterIndex = adapterTable.getSelectionIndex();
			if (checkedAdapterIndex != -1)
			{
			   //get the IP address of the selected adapter
			   String ipAddress = getUserSelectedIPAddress(ipAddressComboBox);
			   //get the ethernet adapter from the selected row
			   EthernetAdapterInformation selectedAdapter = getAdapterAtPosition(checkedAdapterIndex);	
			   //store the complete settings of the adapter in the preferences
			   NetworkAdapterPreferences adapterPreferences = NetworkAdapterPreferences.getInstance();					
			   // Settings are stored before binding, so they are kept even when the bind below
			   // fails and OK returns false.
			   adapterPreferences.setEthernetAdapterSettings(selectedAdapter, ipAddress);
			   adapterPreferences.setScanLastIpAddressUsed(ipAddress);
			   
			   INetworkAdapterService service = (INetworkAdapterService) PASServicePlugin.getPASService(INetworkAdapterService.class.getName());
	    	   // Binding is skipped when the runtime is already bound to the chosen address.
	    	   success = ipAddress.equals(service.getBoundRuntimeIpAddress());
	    			   
			   if (!success)
			   {
	    		  BindToNetworkAddressJob bindJob = new BindToNetworkAddressJob(ipAddress);
	    		  bindJob.runJob();
	    		  
	    		  success = bindJob.getSuccessful();
	    		  
	    		  if (!success)
	    		  {
	    			 MessageBox mb = new MessageBox(Display.getCurrent().getActiveShell(), SWT.ICON_ERROR | SWT.OK);
	    			 mb.setText(Messages.BindingErrorDialogTitle);
	    			 mb.setMessage(Messages.BindingErrorDialogText); 
	    			 mb.open();
	    		  }	    		  
			   }
			}				
		}

		return success;
	}

	/**
	 * Gets the adapter at position.
	 * 
	 * @param position the position of the item in the table
	 * 
	 * @return the adapter at the specified row
	 */
	private EthernetAdapterInformation getAdapterAtPosition(int position)
	{
	  return ethernetAdapterList.get(position);
	}
	
	/**
	 * Gets the user selected ip address.
	 * 
	 * @param comboBox the select combo box
	 * 
	 * @return the user selected ip address from the combo box
	 */
	private String getUserSelectedIPAddress(Combo comboBox)
	{
		return comboBox.getText();
	}

	/** {@inheritDoc} */
	@Override
	protected void performDefaults()
	{
		boolean hasAdapters = !ethernetAdapterList.isEmpty();
		List<String> ipAddresses = new ArrayList<>();
		if (hasAdapters)
		{
			// clear the previous selection
			int selectedRow = adapterTable.getSelectionIndex();
			if (selectedRow != -1)
			{
				// The previous row's radio button is cleared by hand, since each button lives in
				// its own table cell and is not grouped with the others.
				radioButtonList[selectedRow].setSelection(false);
			}

			adapterTable.setSelection(0);
			// Selecting a row in code does not fire Selection, so it is sent explicitly to reach
			// the registered listeners.
			adapterTable.notifyListeners(SWT.Selection, new Event());

			ipAddresses.addAll(NetworkAdapterUtils.getInstance().getAllIPAddressesForEthernetCard(0));
		}
		super.performDefaults();
	}

	/**
	 * Iterates the list of ethernet cards. Checks if the stored IP address is found in the ethernet card list.
	 * If found the button is pre-selected. If not, first element in the list is pre-selected.
	 */
	private void initializeValues(List<EthernetAdapterInformation> ethernetAdapterList)
	{
		// Retrieve the stored ethernet card IP address from the workspace. 
		EthernetAdapterInformation adapter = NetworkAdapterPreferences.getInstance().getStoredEthernetAdapter();
		// This assumes the stored adapter always has at least one address; an empty first address
		// means nothing is stored.
		String storedIPAddress = adapter.getAdapterIPAddress().get(0);
		boolean cardFound = false;
		int selectedGUIAdapter = 0;

		if (storedIPAddress.isEmpty())
		{
			PlatformCorePlugin.getLogger(SelectEthernetAdapterPreferences.class).debug("No stored IP address found in project preferences!");
			// With no stored address the first row is selected as the default, and the combo is
			// disabled further below.
			performDefaults();
		}
		else if (ethernetAdapterList != null && !ethernetAdapterList.isEmpty())
		{
			int position = 0;
			for (EthernetAdapterInformation ethernetAdapter : ethernetAdapterList)
			{
				if (ethernetAdapter.getAdapterIPAddress() != null && ethernetAdapter.getAdapterIPAddress().size() > 0)
				{
					// Check if the stored IP address of the card is found in the retrieved list of IP addresses
					boolean containsIPAddress = containsIPAddress(ethernetAdapter, storedIPAddress);
					// The first adapter with a matching address wins. Adapters with no addresses
					// are skipped but still advance position, so it stays equal to the row index.
					if (containsIPAddress)
					{
						cardFound = true;
						selectedGUIAdapter = position;
						break;
					}
				}
				position++;
			}

			if (!cardFound)
			{
				PlatformCorePlugin.getLogger(SelectEthernetAdapterPreferences.class).debug("Project preference stored ethernet adapter IP address not found on PC!");
				// The early return also skips the combo disabling at the end, so the combo stays
				// enabled after falling back to the first row.
				performDefaults();
				return;
			}

			// Pre-selecting the last stored or in default first element
			if (ethernetAdapterList.size() > 0)
			{
				adapterTable.select(selectedGUIAdapter);
				radioButtonList[selectedGUIAdapter].setSelection(true);
				adapterTable.notifyListeners(SWT.Selection, new Event());
			}
			else
			{
				PlatformCorePlugin.getLogger(SelectEthernetAdapterPreferences.class).error("Logic error: No ethernet adapters located on the PC!");
			}
		}
		else
		{
			// No adapters: nothing is selected and the combo is disabled.
			PlatformCorePlugin.getLogger(SelectEthernetAdapterPreferences.class).debug("No PC ethernet adapters found!");
			ipAddressComboBox.setEnabled(false);
		}

		if (storedIPAddress.isEmpty())
		{
			ipAddressComboBox.setEnabled(false);
		}
	}

	/**
	 * Check if the card contains ip address.
	 * 
	 * @param adapter the adapter
	 * @param ipAddress the ip address
	 * 
	 * @return true, if card contains ip address
	 */
	private boolean containsIPAddress(EthernetAdapterInformation adapter, String ipAddress)
	{
		boolean containsIPAddress = false;
		for (String availableAddress : adapter.getAdapterIPAddress())
		{
			// Addresses are compared without regard to case.
			if (availableAddress.equalsIgnoreCase(ipAddress))
			{
				containsIPAddress = true;
				break;
			}
		}
		return containsIPAddress;
	}
	
	

	/**
	 * Repaints the radio button drawn over a table cell whenever the table gains or loses focus.
	 */
	class RadioButtonFocusListener implements FocusListener
	{

      private Button radioButton = null;
      
      public RadioButtonFocusListener(Button button)
      {
    	 radioButton = button;
      }

	/** {@inheritDoc} */
	@Override
	public void focusGained(FocusEvent e)
	{
	   radioButton.redraw();		
	}

	/** {@inheritDoc} */
	@Override
	public void focusLost(FocusEvent e)
	{
	   radioButton.redraw();		
	}
	  
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IPageChangedListener#pageChanged(org.eclipse.jface.dialogs.PageChangedEvent)
	 */
	@Override
	public void pageChanged(PageChangedEvent event)
	{
		//if firmware update is in progress don't allow the adapter selection
		IFirmwareManager firmwareUpdateService = (IFirmwareManager) PASServicePlugin.getPASService(IFirmwareManager.class);
		boolean isRunning = firmwareUpdateService.isUpdateFirmwareInProgress();
		// The table, Defaults and Apply are disabled while a firmware update runs. They are
		// enabled again only on a later page change after the update ends.
		adapterTable.setEnabled(!isRunning);
		getDefaultsButton().setEnabled(!isRunning);
		getApplyButton().setEnabled(!isRunning);						
	}

}
