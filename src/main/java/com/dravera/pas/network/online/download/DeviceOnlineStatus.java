/*
 * Wraps an IDeviceStatus as an online network entry, adding a download/start State and a numeric
 * diagnostic code that callers update through setters. Each constructed instance adds itself to
 * the shared NetworkOnlineDeviceList, so creating one has a global side effect. Name and type
 * queries read the wrapped status live each time rather than caching them.
 */
package com.dravera.pas.network.online.download;

import com.dravera.pas.network.online.model.NetworkOnlineDeviceEntry;
import com.dravera.pas.network.online.model.NetworkOnlineDeviceList;
import com.dravera.pas.platform.communication.service.RuntimeUtils;
import com.dravera.pas.platform.online.logic.projectsync.IDeviceStatus;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.IDDFService;

public class DeviceOnlineStatus extends NetworkOnlineDeviceEntry
{
   public enum State { NULL, DOWNLOADING, DOWNLOAD_CANCELING, DOWNLOAD_CANCELED, DOWNLOAD_FAILED, STARTING, STARTED, STARTING_FAILED };

   private State _state;

   private IDeviceStatus _deviceStatus;
   
   private IDDFService _ddfService = PASServicePlugin.getPASService(IDDFService.class);

   /**
    * Starts at the connecting code until a caller reports another diagnostic state.
    */
   private int diagState = DownloadStatusUtils.CONNECTING_CODE;
   
   /**
	 * @return true if the device is a PC
	 */
	public boolean isPc() 
	{
	  // The PC and PMI checks both pass the device order number to the DDF service, which makes
	  // the classification.
	  return _ddfService.isPC(_deviceStatus.getDeviceOrderNumber());
	}
	
	public boolean isPMI() 
	{
	  return _ddfService.isPMIDevice(_deviceStatus.getDeviceOrderNumber());
	}


	/**
	 * @return true if the device is the local device
	 */
	public boolean isLocal()
	{
		String localDeviceName = RuntimeUtils.getLocalDeviceName();
		// This is an exact, case-sensitive comparison with the runtime's local device name.
		return getDeviceName().equals(localDeviceName);
	}

	public DeviceOnlineStatus(IDeviceStatus deviceStatus)
   {
	  _deviceStatus = deviceStatus;
	  
   	  _state = State.NULL;

	  // Registration happens here, so constructing an instance for a lookup alone still adds it to
	  // the shared list.
	  NetworkOnlineDeviceList.INSTANCE.getNetworkDeviceList().add(this);
	  
   }

   @Override
   public String getDeviceName()
   {
 	  String deviceName = _deviceStatus.getDeviceName();	
  	  // Each read copies the current name into the superclass, keeping its stored name in step
  	  // with the wrapped status.
  	  super.setDeviceName(deviceName);

	  return deviceName;
   }

   public State getState()
   {
      return _state;
   }

   public void setState(State state)
   {
      _state = state;
   }
   
   public IDeviceStatus getDeviceStatus()
   {
	   return _deviceStatus;
   }

	public int getDiagState()
	{
		return diagState;
	}

	public void setDiagState(int diagState)
	{
		this.diagState = diagState;
	}
}
