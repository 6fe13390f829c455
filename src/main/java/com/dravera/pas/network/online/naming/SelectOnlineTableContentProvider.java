package com.dravera.pas.network.online.naming;

import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content of the table of network devices in {@link BlinkDialog}: the rows are the devices of
 * the input list of {@link NetworkOnlineDeviceEntry}.
 */
public class SelectOnlineTableContentProvider implements IStructuredContentProvider {

	/** {@inheritDoc} */
	@Override
	public Object[] getElements(Object inputElement) {
		return ((List<?>) inputElement).toArray();
	}

	/** {@inheritDoc} */
	@Override
	public void dispose() {
	}

	/** {@inheritDoc} */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
