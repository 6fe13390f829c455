/*
 * Feeds the sync table from a list of DeviceSyncTableEntry rows, returning them as an array and
 * doing nothing when the input changes or the provider is disposed.
 */
package com.dravera.pas.network.online.naming;

import com.dravera.pas.platform.online.naming.model.DeviceSyncTableEntry;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DeviceSyncTableContentProvider implements IStructuredContentProvider
{
	@Override
	public Object[] getElements(Object inputElement) 
	{
		// The input must be an ArrayList, which is what DeviceSyncDialog passes to setInput. Any
		// other type throws ClassCastException.
		ArrayList<DeviceSyncTableEntry> inputDevices = (ArrayList<DeviceSyncTableEntry>)inputElement;
		return inputDevices.toArray();
	}

	@Override
	public void dispose() 
	{
	
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
	{
		
	}
}
