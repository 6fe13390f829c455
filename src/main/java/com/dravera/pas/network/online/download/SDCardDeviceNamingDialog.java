/*
 * Shows the naming data of the devices chosen for an SD card in a table built on the shared naming
 * dialog base. The constructor takes the result of clone() on each device's sync table entry,
 * turns serial number editing off on each of them and puts them into the base class list that
 * createDialogArea later sets as the viewer input. Mapping buttons and row painting are turned
 * into no-ops, getTableLayout supplies the column weights, and getSyncTableEntries hands the same
 * entries back to the caller.
 */
package com.dravera.pas.network.online.download;

import com.dravera.pas.network.online.common.RowNumberColumnLabelProvider;
import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.online.naming.DeviceSyncTableContentProvider;
import com.dravera.pas.network.online.naming.NamingDialogBase;
import com.dravera.pas.network.online.naming.SDCardTableNamingLabelProvider;
import com.dravera.pas.platform.online.indirectDownload.IndirectDownloadDevice;
import com.dravera.pas.platform.online.naming.model.DeviceSyncTableEntry;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

/**
 * Dialog showing the naming data of the devices selected for the SD card.
 */
public class SDCardDeviceNamingDialog extends NamingDialogBase {

  /**
   * These entries are the very same objects placed in _synchedDevices, so a change to an element
   * through one list shows in the other.
   */
  private List<DeviceSyncTableEntry> _synchTableEntries;

  public SDCardDeviceNamingDialog(Shell parent, List<IndirectDownloadDevice> devicesSelected) {
    super(parent);

    // Each entry is replaced by the result of its clone() call, and the later steps act on those
    // results rather than on the objects returned by getSynchTableEntry().
    _synchTableEntries = devicesSelected.stream().
        map(device -> device.getSynchTableEntry().clone()).collect(Collectors.toList());
    // Adding the entries before serial numbers are disabled still works, because both lists hold
    // the same objects.
    this._synchedDevices.addAll(_synchTableEntries);
    // disable serial number settings
    _synchTableEntries.stream().forEach(device -> device.setSerialNumberEnabled(false));
    _serialNumberColumnRequired = false;
    MAPPING_BUTTON = 6;
  }

  @Override
  protected Control createDialogArea(Composite container) {
    createDialogAreaCommon(container, Messages.SDCard_Naming_Data_Label);
    getShell().setText(Messages.SDCard_Naming_Title);
    setTitleImage(_largeDeviceIcon);
    setTitle(Messages.SDCard_Naming_Title);
    setMessage(Messages.SDCard_Naming_Info_Header, IMessageProvider.INFORMATION);

    // Create table viewer
    _tableViewer = new TableViewer(_table);

    _tableViewer.getTable().setSortDirection(SWT.UP);

    // The row-number column is created ahead of the columns that addColumns adds, so it comes
    // first in the table.
    TableViewerColumn indexColumn = new TableViewerColumn(_tableViewer, SWT.CENTER);
    indexColumn.getColumn().setAlignment(SWT.LEFT);

    addColumns();
    
    _tableViewer.setContentProvider(new DeviceSyncTableContentProvider());
    _tableViewer.setLabelProvider(new SDCardTableNamingLabelProvider());
    indexColumn.setLabelProvider(new RowNumberColumnLabelProvider());

    // The input is the base-class list holding the cloned entries, with serial number editing
    // already switched off.
    _tableViewer.setInput(this._synchedDevices);
    return container;
  }

  @Override
  protected void setupMappingButtons() {
    // Mapping buttons are not shown in this dialog
  }

  @Override
  protected void enableMappingButton(int index) {
    // Mapping buttons are not enabled in this dialog
  }

  @Override
  protected void doRowPainting(TableItem item) {
    // Row painting is not required in this dialog
  }

  @Override
  protected void configureShell(Shell newShell) {
      super.configureShell(newShell);
      // The base configuration runs first; the size is then fixed at 1100 by 300 pixels.
      newShell.setSize(1100, 300);
  }

  public void setOKButton(Boolean enabled) {
    // Boolean is unboxed here, so null is not accepted, and the OK button must already exist,
    // since getButton returns null before the button bar is created.
    super.getButton(OK).setEnabled(enabled);
  }

  @Override
  protected TableColumnLayout getTableLayout() {
      // Weights are relative. The twelve weights sum to 107, so column 1 gets 12/107, about 11% of
      // the table width, and column 6 gets about 4%. The table needs at least twelve columns.
      final TableColumnLayout tableColLayout = new TableColumnLayout();
      
      tableColLayout.setColumnData(_table.getColumn(0), new ColumnWeightData(5));
      tableColLayout.setColumnData(_table.getColumn(1), new ColumnWeightData(12));
      tableColLayout.setColumnData(_table.getColumn(2), new ColumnWeightData(8));
      tableColLayout.setColumnData(_table.getColumn(3), new ColumnWeightData(8));
      tableColLayout.setColumnData(_table.getColumn(4), new ColumnWeightData(11));
      tableColLayout.setColumnData(_table.getColumn(5), new ColumnWeightData(11));
      tableColLayout.setColumnData(_table.getColumn(6), new ColumnWeightData(4));
      tableColLayout.setColumnData(_table.getColumn(7), new ColumnWeightData(10));
      tableColLayout.setColumnData(_table.getColumn(8), new ColumnWeightData(8));
      tableColLayout.setColumnData(_table.getColumn(9), new ColumnWeightData(8));
      tableColLayout.setColumnData(_table.getColumn(10), new ColumnWeightData(11));
      tableColLayout.setColumnData(_table.getColumn(11), new ColumnWeightData(11));


    return tableColLayout;
  }
  
  public List<DeviceSyncTableEntry> getSyncTableEntries() {
    // Returns the field itself rather than a copy, so callers read and change the dialog's own
    // entries.
    return _synchTableEntries;
  }
}
