package com.dravera.pas.network.online.networkmanager;

import com.dravera.pas.network.online.runtimeinterface.ledstates.util.LedStatesProcessManager;
import com.dravera.pas.network.online.runtimeinterface.ledstates.variwatch.LEDStatesVariableWatchProcess;
import com.dravera.pas.network.online.runtimeinterface.scan.ScanNetwork;
import com.dravera.pas.platform.core.PlatformCorePlugin;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * The network online editor: the devices found by a network or project scan,
 * with their live LED states and details. Closing the editor ends the LED
 * watch of the devices.
 */
public class NetworkManagerOnlineEditor extends EditorPart {

	/** The id of the editor */
	public static final String ID = "com.dravera.pas.network.online.editor"; //$NON-NLS-1$

	private static Logger logger = null;

	/** The editor's content: scan and filter head, device table and device details */
	private NetworkManagerOnlineComposite _composite;

	/**
	 * @return the logger of this class
	 */
	public static Logger getLogger() {
		if (logger == null) {
			logger = PlatformCorePlugin.getLogger(NetworkManagerOnlineEditor.class);
		}
		return logger;
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		if (!(input instanceof NetworkManagerOnlineEditorInput)) {
			throw new PartInitException("Invalid input for the network online editor: " + input); //$NON-NLS-1$
		}
		setSite(site);
		setInput(input);
		setPartName(input.getName());
		setTitleToolTip(input.getToolTipText());
	}

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout());
		_composite = new NetworkManagerOnlineComposite(this, parent, SWT.NONE);
	}

	/**
	 * Shows the current state of the devices.
	 */
	public void refresh() {
		if (_composite != null && !_composite.isDisposed()) {
			_composite.refresh();
		}
	}

	@Override
	public void setFocus() {
		if (_composite != null && !_composite.isDisposed()) {
			_composite.setFocus();
		}
	}

	/**
	 * Ends the LED watch of the shown devices and releases the scan's device
	 * service.
	 */
	@Override
	public void dispose() {
		LEDStatesVariableWatchProcess ledProcess = LedStatesProcessManager.instance().getCurrentLEDVariWatchProcess();
		if (ledProcess != null) {
			getLogger().debug("Network online editor closed: ending the LED watch"); //$NON-NLS-1$
			ledProcess.unsubscribeAll();
		}
		ScanNetwork.instance().releaseService();
		super.dispose();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// nothing to save
	}

	@Override
	public void doSaveAs() {
		// nothing to save
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
