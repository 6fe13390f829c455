/*
 * Builds the network-online editor area: a composite that holds a scrolled form with a decorated
 * heading, the device table master-details in the form body, and a filter bar as the form's head
 * client. The constructor wires all of this once. After that, setFocus and refresh only pass
 * through to the master-details object, which is the one piece of state this composite keeps.
 */
package com.dravera.pas.network.online.networkmanager;

import com.dravera.pas.network.online.Activator;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.networkmanager.filtering.FilterComposite;
import com.dravera.pas.network.online.networkmanager.table.NetworkDeviceTableMasterDetails;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.part.EditorPart;

/**
 * Represents a composite that displays a devices table.
 *
 */
public class NetworkManagerOnlineComposite extends Composite {

	/** The master details that contains all the controls I need */
	private NetworkDeviceTableMasterDetails _masterDetails;

	/**
	 * Constructor
	 * 
	 * @param editor
	 * @param parent
	 * @param style
	 */
	public NetworkManagerOnlineComposite(EditorPart editor, Composite parent, int style) {
		super(parent, style);
		setLayoutData(new GridData(GridData.FILL_BOTH));
		setLayout(new GridLayout());
		// The toolkit is created per composite, and the dispose listener frees it together with
		// this composite, so its resources live exactly as long as the composite does.
		FormToolkit	formToolkit = new FormToolkit(getDisplay());
		addDisposeListener(e -> formToolkit.dispose());
		ScrolledForm scrolledForm = formToolkit.createScrolledForm(this);
		ManagedForm mForm = new ManagedForm(formToolkit, scrolledForm);
		scrolledForm.setLayoutData(new GridData(GridData.FILL_BOTH));
		formToolkit.decorateFormHeading(scrolledForm.getForm());
		scrolledForm.setText(Messages.networkOnline);		
		scrolledForm.getForm().setImage(Activator.getDefault().getBundledImage(Activator.ONLINE_EDITOR_ICON_PATH));
		scrolledForm.getBody().setLayout(new GridLayout());
		 _masterDetails = new NetworkDeviceTableMasterDetails(editor);
		// The filter below is built after createContent and is given the master-details table
		// viewer, so this order of steps must be kept.
		_masterDetails.createContent(mForm);
		/* Create and add the filter */
		final FilterComposite filterComposite = new FilterComposite(_masterDetails.getTableViewer(), mForm);
		scrolledForm.getForm().setHeadClient(filterComposite);
	}
	
	@Override
	public boolean setFocus() {
		// _masterDetails is assigned in the constructor, so it is set by the time focus can be
		// requested.
		return _masterDetails.setFocus();
	}
	
	public void refresh() {
		// When _masterDetails is still null, refresh does nothing.
		if (_masterDetails != null) {
			_masterDetails.refresh();
		}
	}


}
