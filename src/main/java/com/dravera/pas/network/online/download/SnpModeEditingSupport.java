/*
 * Edits each device's SNP scheduling mode through a read-only combo box and keeps the chosen label
 * for each device in a map rather than changing the device. The map starts from each device's
 * boolean mode, where true maps to RECEIVE_LOAD and false maps to RESP_TIME. getValue and setValue
 * translate between these labels and the combo's item indices.
 */
package com.dravera.pas.network.online.download;

import com.dravera.pas.device.internal.resources.Messages;
import com.dravera.pas.device.model.device.Device;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

/**
 * Editing support for the SNP scheduling mode column.
 *
 */
public class SnpModeEditingSupport extends EditingSupport {
  private final TableViewer _viewer;
  private final ComboBoxCellEditor _editor;
  private Map<Device, String> _snpModeEntered = new HashMap<Device, String>();
  Device _currentDevice;
  final String RECEIVE_LOAD = Messages._UI_device_specific_boolean_true_reduce_receive_version;
  final String RESP_TIME = Messages._UI_device_specific_boolean_false_reduce_response_version;

  public Device getCurrentDevice() {
    return _currentDevice;
  }
  
  public String getEnteredSnpMode(Device device) {
    return _snpModeEntered.get(device);
  }
  
  public SnpModeEditingSupport(TableViewer viewer, List<Device> devices) {
    super(viewer);
    this._viewer = viewer;
    // The order of the items fixes the index mapping used below: index 0 is RESP_TIME and index 1
    // is RECEIVE_LOAD.
    String[] items = {RESP_TIME, RECEIVE_LOAD};
    this._editor = new ComboBoxCellEditor(viewer.getTable(), items, SWT.READ_ONLY);
    // The list drops down as soon as the cell is activated by the mouse.
    _editor.setActivationStyle(ComboBoxCellEditor.DROP_DOWN_ON_MOUSE_ACTIVATION);

    for (Device d : devices) {
      boolean snpMode = d.getSnpSchedulingMode();
      String snpSchedulingMode = snpMode ? RECEIVE_LOAD : RESP_TIME;
      _snpModeEntered.put(d, snpSchedulingMode);
    }
  }

  @Override
  protected CellEditor getCellEditor(Object element) {
    return _editor;
  }

  @Override
  protected boolean canEdit(Object element) {
    // Every row can be edited, with no condition.
    return true;
  }

  @Override
  protected Object getValue(Object element) {
    String entry = _snpModeEntered.get(element);
    // For example, a device whose mode was true holds RECEIVE_LOAD, so its cell opens with index 1
    // selected.
    return entry.equals(RESP_TIME) ? 0 : 1;
  }

  @Override
  protected void setValue(Object element, Object userInputValue) {
    if (element instanceof Device) {
      Device device = (Device)element;
      // Index 0 is stored as RESP_TIME, and any other index is stored as RECEIVE_LOAD.
      String snpModeEntered = ((int)userInputValue) == 0 ? RESP_TIME : RECEIVE_LOAD;
      _snpModeEntered.put(device, snpModeEntered);
      _viewer.update(element, null);
    }
  }
}
