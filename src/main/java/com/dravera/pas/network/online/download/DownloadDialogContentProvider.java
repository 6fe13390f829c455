package com.dravera.pas.network.online.download;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provides the rows of the device tables of the download dialogs: the elements of the table's
 * input, which is a list (or any other iterable) of devices or device names, or an array.
 */
public class DownloadDialogContentProvider implements IStructuredContentProvider
{
	@Override
	public Object[] getElements(Object inputElement)
	{
		if (inputElement instanceof Object[])
		{
			return (Object[]) inputElement;
		}
		if (inputElement instanceof Collection)
		{
			return ((Collection<?>) inputElement).toArray();
		}
		if (inputElement instanceof Iterable)
		{
			List<Object> elements = new ArrayList<Object>();
			for (Object element : (Iterable<?>) inputElement)
			{
				elements.add(element);
			}
			return elements.toArray();
		}
		return new Object[0];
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
