/*
 * Builds and compares naming data for download through an SD card. getOfflineDevice looks up a
 * device by name in the project model and turns it into an OfflineDevice.
 * createSynchInstanceFromOfflineAndSDCardNamingData copies that result into the offline fields of
 * a new DeviceSyncTableEntry. isNamingDataSame compares an entry's offline fields with its online
 * fields, and getOfflineDeviceWithCorrespondingSDCardNamingDataName reads the naming data stored
 * on a USB drive to find which listed device it matches. The class holds no state, so its methods
 * can be called in any order.
 */
package com.dravera.pas.network.online.download;

import com.dravera.pas.device.model.device.Device;
import com.dravera.pas.network.onlineview.sdCard.UsbDrive;
import com.dravera.pas.platform.logic.resources.IPasProject;
import com.dravera.pas.platform.model.FrameworkPackage;
import com.dravera.pas.platform.model.PBaseObject;
import com.dravera.pas.platform.model.ParentSideOfReference;
import com.dravera.pas.platform.model.Project;
import com.dravera.pas.platform.online.indirectDownload.IndirectDownloadDevice;
import com.dravera.pas.platform.online.indirectReadNamingData.IndirectReadNamingDataInfo;
import com.dravera.pas.platform.online.indirectReadNamingData.IndirectReadNamingDataManager;
import com.dravera.pas.platform.online.naming.model.DeviceSyncTableEntry;
import com.dravera.pas.platform.online.naming.model.OfflineDevice;
import com.dravera.pas.services.core.logic.PASServicePlugin;
import com.dravera.pas.services.core.logic.interfaces.ISSPDevice;
import com.dravera.pas.services.core.logic.interfaces.ISSPDeviceService;
import com.dravera.pas.services.core.model.services.IPasDevice;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.emf.databinding.EMFObservables;

public class SDCardNamingUtil {
  /**
   * Only the first ParentSideOfReference among the project's children is searched, because the
   * loop breaks as soon as it finds one.
   */
  public OfflineDevice getOfflineDevice(IndirectDownloadDevice selectedDevice, IPasProject pasProject) {
    Project project = pasProject.getModel();
    PBaseObject container;
    ParentSideOfReference deviceContainer = null;
    OfflineDevice offlineDevice = null;

    for (Iterator<PBaseObject> iters = project.getChildren().iterator(); iters.hasNext();) {
      container = iters.next();
      if (container instanceof ParentSideOfReference) {
        deviceContainer = (ParentSideOfReference) container;
        break;
      }
    }

    // The observed list is the structural feature at index 6 of that container. Its elements that
    // are IPasDevice instances are cast to Device and adapted to ISSPDevice.
    IObservableList list =
        EMFObservables.observeList(deviceContainer, FrameworkPackage.Literals.PARENT_SIDE_OF_REFERENCE.getEStructuralFeature(6));
    for (int i = 0; i < list.size(); i++) {
      Object emfObject = list.get(i);
      if (emfObject instanceof IPasDevice) {
        Device currDevice = (Device) list.get(i);
        ISSPDevice sspDev = PASServicePlugin.getPASService(ISSPDeviceService.class)
            .adaptWithAssertion(currDevice);
        // Names are matched exactly with equals, so the match is case-sensitive. The first device
        // with the selected name is returned, and null is returned when none matches.
        if (sspDev.getName().equals(selectedDevice.getDeviceName())) {

          offlineDevice = new OfflineDevice(sspDev.getName(), sspDev.getIpAddress(), sspDev.getSerialNo(), sspDev.getOrderNo(),
              sspDev.getSubnetMask(), sspDev.getGateway(), false, "0.0.0.0", "0.0.0.0",
              sspDev.getDeviceType());
          return offlineDevice;
        }
      }
    }
    return offlineDevice;

  }

  /**
   * Checks the name, IP, subnet mask, order number and product type in that order and stops at the
   * first difference. Serial number, gateway and DNS are not compared. For example, entries that
   * differ only in gateway count as the same, while a different subnet mask returns false without
   * looking at order number or product type.
   */
  public boolean isNamingDataSame(DeviceSyncTableEntry syncTableEntry) {

    boolean same = true;

    if (!syncTableEntry.getOfflineDeviceName().equals(syncTableEntry.getOnlineDeviceName())) {
      same = false;
    } else if (!syncTableEntry.getOfflineDeviceIP().equals(syncTableEntry.getOnlineDeviceIP())) {
      same = false;
    } else if (!syncTableEntry.getOfflineSubnetMask().equals(syncTableEntry.getOnlineSubnetMask())) {
      same = false;
    } else if (!syncTableEntry.getOfflineOrderNo().equals(syncTableEntry.getOnlineOrderNo())) {
      same = false;
    } else if (!syncTableEntry.getOfflineProductType().equals(syncTableEntry.getOnlineProductType())) {
      same = false;
    }

    return same;
  }

  public DeviceSyncTableEntry createSynchInstanceFromOfflineAndSDCardNamingData(IndirectDownloadDevice selectedDevice,
      IPasProject pasProject) {
    OfflineDevice offlineDevice = this.getOfflineDevice(selectedDevice, pasProject);
    // Only the offline fields, DHCP and the two DNS values are set; the online fields stay as the
    // new entry was constructed.
    DeviceSyncTableEntry newSyncEntry = new DeviceSyncTableEntry();
    newSyncEntry.setOfflineDeviceName(offlineDevice.getDeviceName());
    newSyncEntry.setOfflineDeviceIP(offlineDevice.getIpAddress());
    newSyncEntry.setOfflineSerialNo(offlineDevice.getSerialNo());
    newSyncEntry.setOfflineOrderNo(offlineDevice.getOrderNo());
    newSyncEntry.setOfflineSubnetMask(offlineDevice.getSubnetMask());
    newSyncEntry.setOfflineGateway(offlineDevice.getGateway());
    newSyncEntry.setOfflineProductType(offlineDevice.getProducttype());
    newSyncEntry.setDhcp(offlineDevice.getDevicedhcp());
    newSyncEntry.setDnsFirst(offlineDevice.getDevicedns1());
    newSyncEntry.setDnsSecond(offlineDevice.getDevicedns2());
    return newSyncEntry;
  }

  public int getOfflineDeviceWithCorrespondingSDCardNamingDataName(List<IndirectDownloadDevice> offlineDevices,
      UsbDrive driveSelected) {
    // readNamingData fills this empty entry from the drive's root directory, and only its online
    // device name is used afterwards.
    DeviceSyncTableEntry synchTableEntry = new DeviceSyncTableEntry();
    if (driveSelected != null) {
      IndirectReadNamingDataInfo readNamingDataInfo =
          new IndirectReadNamingDataInfo(driveSelected.getRootDirectory().toString(), synchTableEntry);
      IndirectReadNamingDataManager readNamingDataManager = new IndirectReadNamingDataManager();
      readNamingDataManager.readNamingData(readNamingDataInfo);
    }
    int indexOfDevice = -1;
    // Returns the index of the first device whose name equals the name read from the drive, or -1
    // if none matches. Without a drive nothing is read, and the comparison uses the entry's name
    // as constructed.
    for (int i = 0; i < offlineDevices.size(); i++) {
      if (offlineDevices.get(i).getDeviceName().equals(synchTableEntry.getOnlineDeviceName())) {
        indexOfDevice = i;
        break;
      }
    }
    return indexOfDevice;
  }
}
