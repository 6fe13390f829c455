package com.dravera.pas.network.onlineview.sdCard;

import java.io.File;

/**
 * A drive's identity is its root directory's absolute path. The display name takes no part in
 * equals or hashCode.
 */
public class UsbDrive
{

	private String _displayName;
	private File _rootDirectory;

	public UsbDrive(String displayName, File rootDirectory)
	{
		this._displayName = displayName;
		this._rootDirectory = rootDirectory;
	}

	public String getDisplayName()
	{
		return _displayName;
	}

	public File getRootDirectory()
	{
		return _rootDirectory;
	}
	

	@Override
	public boolean equals(Object other)
	{
		// they are the same type we know they are equal iff their paths are equal
		if(other instanceof UsbDrive)
		{
			UsbDrive otherDrive = (UsbDrive)other;
			return otherDrive.getRootDirectory().getAbsolutePath().equals(getRootDirectory().getAbsolutePath());
		}
		
		// if we get here the types are bad, the others cant be equal
		return false;
	}
	
	@Override
	public int hashCode()
	{
		// This must hash the same string that equals compares, so drives that are equal land in
		// the same bucket.
		String path = getRootDirectory().getAbsolutePath();
		return path.hashCode();
	}

}
