/*
 * Lets the user pick one USB drive from those the UsbDriveManager reports, showing each drive as a
 * radio button embedded in a single-column table. The constructor starts from the manager's
 * selected drive. createTableViewer falls back to the first drive in the set when there is no
 * selected drive, marks the matching button, and updates the choice each time a button is
 * selected. getSelectedDrive returns the latest choice, which is still the initial one if the user
 * never clicked a button.
 */
package com.dravera.pas.network.online.download;

import com.dravera.pas.network.online.internal.resources.Messages;
import com.dravera.pas.network.onlineview.sdCard.UsbDrive;
import com.dravera.pas.network.onlineview.sdCard.UsbDriveManager;
import com.dravera.pas.platform.gui.internal.PASMessages;
import com.dravera.pas.platform.gui.lookandfeel.PilzLookAndFeelTableListener;

import java.util.Set;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class SelectUSBDriveDialog extends TitleAreaDialog {

  private TableViewer _tableViewer;

  /**
   * UsbDriveManager is responsible for detection of currently available USB drives.
   */
  UsbDriveManager _usbManager;

  /**
   * Holds the current choice. It stays null only when the manager has no selected drive and
   * reports no drives.
   */
  UsbDrive _selectedDrive;

	public SelectUSBDriveDialog(Shell parentShell, UsbDriveManager usbManager) {
    super(parentShell);

    _usbManager = usbManager;
    _selectedDrive = _usbManager.getSelectedDrive();
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(PASMessages.DownloadDialog_TITLE);
  }

  @Override
  protected Control createDialogArea(Composite parent) {

    Composite panel = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout(1, false);
    layout.marginHeight = 12;
    layout.marginWidth = 12;
    layout.verticalSpacing = 0;
    layout.horizontalSpacing = 0;

    panel.setLayout(layout);
    panel.setLayoutData(new GridData(GridData.FILL_BOTH));
    panel.setFont(parent.getFont());

    createTableViewer(panel);

    return panel;
  }

  @Override
  protected Point getInitialSize() {
    // The dialog is at least 340 by 100 pixels and larger if the dialog-unit conversion gives
    // more. For example, if 100 horizontal units convert to 250 pixels, the width is 340.
    return new Point(Math.max(convertHorizontalDLUsToPixels(100), 340), Math.max(convertVerticalDLUsToPixels(150), 100));
  }

  protected boolean isResizable() {
    return true;
  }

  private void createTableViewer(Composite panel) {
    Composite tableComposite = new Composite(panel, SWT.NONE);
    TableColumnLayout tcl = new TableColumnLayout();
    tableComposite.setLayout(tcl);

    // Each row gets a real radio Button placed in its cell further down, and those buttons hold
    // the actual choice.
    Table table = new Table(tableComposite, SWT.RADIO);
    _tableViewer = new TableViewer(table);

    // Add the message for table
    setMessage(Messages.Drive_Table_Header_Message);

    // Apply the look-and-feel style to the table items
    table.addListener(SWT.EraseItem, new PilzLookAndFeelTableListener());

    _tableViewer.getTable().setSortDirection(SWT.UP);

    // Selected Column
    TableViewerColumn USBSelectionColumn = new TableViewerColumn(_tableViewer, SWT.NONE);
    // The single column has weight 1 and is not resizable, so it takes the whole table width.
    tcl.setColumnData(USBSelectionColumn.getColumn(), new ColumnWeightData(1, false));
    USBSelectionColumn.getColumn().setText(Messages.Table_Header_Selected);

    _tableViewer.getTable().setLinesVisible(true);
    _tableViewer.getTable().setHeaderVisible(true);

    //Deselect everything whenever a click is done on the table
    _tableViewer.getTable().addMouseListener(new MouseAdapter() {

      @Override
      public void mouseDown(MouseEvent e) {
        // Every mouse press clears the viewer's row selection, so only the radio buttons show a
        // choice and no row stays highlighted.
        _tableViewer.setSelection(new StructuredSelection());
      }

    });

    ColumnViewerToolTipSupport.enableFor(_tableViewer, ToolTip.NO_RECREATE);

    GridData gridData = new GridData(GridData.FILL_BOTH);
    gridData.grabExcessVerticalSpace = true;
    gridData.verticalAlignment = GridData.FILL;
    gridData.horizontalSpan = 1;
    gridData.horizontalAlignment = GridData.FILL;
    gridData.grabExcessHorizontalSpace = true;
    
    // Set the grid data for the table
    tableComposite.setLayoutData(gridData);

    Set<UsbDrive> drives = this._usbManager.getUsbDrives();

    // With no drive preselected, the first drive from the set's iterator is chosen, and which
    // drive that is depends on the set's iteration order.
    if (_selectedDrive == null && drives.size() > 0) {
      _selectedDrive = drives.iterator().next();
    }

    for (UsbDrive drive : drives) {
      TableItem item = new TableItem(table, SWT.NONE);
      TableEditor radioButtonTableEditor = new TableEditor(table);
      // The button is a child of the table, and the editor positions it over column 0 of the new
      // row.
      Button radioButton = new Button(table, SWT.RADIO | SWT.CENTER);
      radioButtonTableEditor.setEditor(radioButton, item, 0);
      radioButton.pack();
      radioButton.setVisible(true);
      radioButton.setText(drive.getDisplayName());
      // The drive is stored on the button so the check below can compare display names.
      radioButton.setData(drive);
      // Drives are matched by display name, so two drives with the same name would both start out
      // selected.
      if (((UsbDrive)radioButton.getData()).getDisplayName().equals(_selectedDrive.getDisplayName())) {
        radioButton.setSelection(true);
      }
      // The editor fills the whole cell width and height with the button.
      radioButtonTableEditor.grabHorizontal = true;
      radioButtonTableEditor.grabVertical = true;
      radioButton.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e) {
          // This listener is the only thing that changes the choice once the table is built. Each
          // listener captures its own loop drive, so a button always records the drive it shows.
          _selectedDrive = drive;
        }
      });
    }
  }

  public UsbDrive getSelectedDrive() {
    return this._selectedDrive;
  }
}
