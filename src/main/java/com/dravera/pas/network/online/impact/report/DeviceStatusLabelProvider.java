/*
 * Builds the text, icon and tooltip for a device status column from three inputs: whether the
 * device could be contacted, whether its binaries are in sync, and, if backup is enabled, how its
 * backup compares with the active project. getText and getImage check them in the same order: an
 * unreachable device is handled first, then the sync flag, then the backup comparison.
 */
package com.dravera.pas.network.online.impact.report;

import com.dravera.pas.platform.gui.PlatformUIPlugin;
import com.dravera.pas.platform.gui.internal.PASMessages;
import com.dravera.pas.platform.online.logic.DownloadBackupUtils;
import com.dravera.pas.platform.online.logic.OnlineDownloadBackupUtils;
import com.dravera.pas.platform.online.logic.projectsync.IDeviceStatus;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

public class DeviceStatusLabelProvider extends ColumnLabelProvider {

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.CellLabelProvider#getToolTipText(java.lang.Object)
	 */
	@Override
	public String getToolTipText(Object object) {
		// The element must be an IDeviceStatus here, as the cast is not guarded by an instanceof
		// check.
		IDeviceStatus deviceStatus = (IDeviceStatus)object;
		if (deviceStatus.isUnableToContactDevice())
		{
			return PASMessages.SynchCheckTimeoutDetailsGeneral_MESSAGE;
		}
		
		return null; // for other ones, use default behaviour.
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.CellLabelProvider#getToolTipShift(java.lang.Object)
	 */
	@Override
	public Point getToolTipShift(Object object) {
		// Places the tooltip 5 pixels right of and below the mouse pointer.
		return new Point(5, 5);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.CellLabelProvider#getToolTipDisplayDelayTime(java.lang.Object)
	 */
	@Override
	public int getToolTipDisplayDelayTime(Object object) {
		// The tooltip appears after 500 ms and stays for 5000 ms.
		return 500; 
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.CellLabelProvider#getToolTipTimeDisplayed(java.lang.Object)
	 */
	@Override
	public int getToolTipTimeDisplayed(Object object) {
		return 5000; 
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ColumnLabelProvider#getImage(java.lang.Object)
	 */
	@Override
	public Image getImage(Object element) {
		// Elements that are not device statuses get no icon.
		if (!(element instanceof IDeviceStatus)) return null;
		
		IDeviceStatus deviceStatus = (IDeviceStatus)element;	
		if (deviceStatus.isUnableToContactDevice())
		{
			return PlatformUIPlugin.getDefault().getBundledImage("/icons/full/eview16/error_tsk.gif"); //$NON-NLS-1$
		}
		
		if (deviceStatus.isBackupEnabled())
		{
			// The backup is compared by device name against the active project.
			DownloadBackupUtils.DownloadSrcImpactStatus backupStatus = OnlineDownloadBackupUtils.doesBackupMatchActiveProject(deviceStatus.getDeviceName());
			
			// With backup enabled, a tick needs both a MATCH backup and synced binaries; for
			// example, a synced device whose backup is DIFFERENT or MISSING falls through to the
			// cross.
			if (backupStatus == DownloadBackupUtils.DownloadSrcImpactStatus.MATCH && deviceStatus.isDeviceInSync())
			{
				return PlatformUIPlugin.getDefault().getBundledImage("/icons/full/etool16/tic.gif"); //$NON-NLS-1$
			}
		}
		else 
		{
			if (deviceStatus.isDeviceInSync())
			{
				return PlatformUIPlugin.getDefault().getBundledImage("/icons/full/etool16/tic.gif"); //$NON-NLS-1$
			}
		}
		
		return PlatformUIPlugin.getDefault().getBundledImage("/icons/full/etool16/xcross.gif"); //$NON-NLS-1$
	}	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ColumnLabelProvider#getText(java.lang.Object)
	 */
	@Override
	public String getText(Object element) {
		IDeviceStatus deviceStatus = (IDeviceStatus)element;
		
		if (deviceStatus.isUnableToContactDevice())
		{
			return PASMessages.CompareResult_Unknown;
		}
		
		// Without backup, the text depends only on the sync flag.
		if (!deviceStatus.isBackupEnabled())
		{
			if (deviceStatus.isDeviceInSync())
			{
				return PASMessages.CompareResult_Match;
			}
			return PASMessages.CompareResult_Diff;
		}
		
		DownloadBackupUtils.DownloadSrcImpactStatus backupStatus = OnlineDownloadBackupUtils.doesBackupMatchActiveProject(deviceStatus.getDeviceName());
		if (deviceStatus.isDeviceInSync())
		{
			// binaries match
			switch (backupStatus) {
			case MATCH:
				return PASMessages.CompareResult_BinMatch_BackupMatch;
			case DIFFERENT:
				return PASMessages.CompareResult_BinMatch_BackupDiff;
			case MISSING:
				return PASMessages.CompareResult_BinMatch_NoBackup;
			// Any other comparison result leaves the switch and uses the binary-only text below;
			// for example, a synced device whose backup result is none of the three cases reads
			// CompareResult_Match.
			default:
				break;
			}
		}
		else
		{
			// binaries differ
			switch (backupStatus) {
			case MATCH:
				return PASMessages.CompareResult_BinDiff_BackupMatch;
			case DIFFERENT:
				return PASMessages.CompareResult_BinDiff_BackupDiff;
			case MISSING:
				return PASMessages.CompareResult_BinDiff_NoBackup;
			default:
				break;
			}
		}
		
		// backup could not be read, report the binary comparison only
		if (!deviceStatus.isDeviceInSync())
		{
			return PASMessages.CompareResult_Diff;
		}
		return PASMessages.CompareResult_Match;
	}	
}
