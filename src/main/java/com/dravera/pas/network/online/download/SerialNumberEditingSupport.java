/*
 * Edits per-device serial numbers in a table column and keeps the entered text in a map keyed by
 * Device instead of writing it to the device. The map starts with each device's serial from
 * BindToSdUtils.getBindToSDCardSerialNumber. canEdit records the row being edited, a modify
 * listener passes every keystroke together with that device to the validation callback, and
 * setValue stores only valid or empty input. setValidationRefresh must be called before any text
 * is typed or committed.
 */
package com.dravera.pas.network.online.download;

import com.dravera.pas.device.model.device.Device;
import com.dravera.pas.platform.online.logic.BindToSdUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Text;

/**
 * Editing support for the serialNumber column.
 *
 */
public class SerialNumberEditingSupport extends EditingSupport {
  private final TableViewer _viewer;
  private final CellEditor _editor;
  /**
   * The keys are the devices given to the constructor. setValue may replace a value, but no entry
   * is ever removed.
   */
  private Map<Device, String> _serialEntered = new HashMap<Device, String>();
  /**
   * canEdit sets this as a side effect, so it refers to the row whose editor was checked last.
   */
  Device _currentDevice;
  Predicate<Device> _checkboxState;
  BiConsumer<Device, String> _performValidation;
  
  public Device getCurrentDevice() {
    return _currentDevice;
  }

  void addModifyListener() {
    Text text = (Text)_editor.getControl();
    text.addModifyListener(e -> {
      Text textEntered = (Text)e.getSource();
      String serialNumberEntered = textEntered.getText();
      // The raw text is validated on each keystroke, before setValue decides whether to keep it.
      _performValidation.accept(_currentDevice, serialNumberEntered);
    });
  }
  
  public String getEnteredSerial(Device device) {
    return _serialEntered.get(device);
  }
  
  public SerialNumberEditingSupport(TableViewer viewer, List<Device> devices, Predicate<Device> checkboxState) {
    super(viewer);
    this._viewer = viewer;
    this._editor = new TextCellEditor(viewer.getTable());
    for (Device d : devices) {
      String serial = BindToSdUtils.getBindToSDCardSerialNumber(d);
      _serialEntered.put(d, serial);
    }
    _checkboxState = checkboxState;
    addModifyListener();
  }
  
  
  public void setValidationRefresh(BiConsumer<Device, String> refreshValidation) {
    _performValidation = refreshValidation;
  }
  @Override
  protected CellEditor getCellEditor(Object element) {
    return _editor;
  }

  @Override
  protected boolean canEdit(Object element) {
    if (element instanceof Device) {
      _currentDevice = (Device)element;
      // A row can be edited only while the checkbox predicate holds for its device.
      return _checkboxState.test((_currentDevice));
    }
    return false;
  }

  @Override
  protected Object getValue(Object element) {
    String serialNumber = _serialEntered.get(element);
    // A device with no entry, or with a null serial, shows an empty cell.
    return serialNumber == null ? "" : serialNumber;
  }

  @Override
  protected void setValue(Object element, Object userInputValue) {
    if (element instanceof Device) {
      Device device = (Device)element;
      String serialNumberEntered = (String) userInputValue;
      // Invalid non-empty input is dropped and the previous serial stays in the map, while an
      // empty string is always accepted.
      if (BindToSdUtils.isSerialNumberValid(serialNumberEntered) || serialNumberEntered.length() == 0) {
        _serialEntered.put(device, serialNumberEntered);
      }
      _viewer.update(element, null);
      // validate the value that was actually stored
      String acceptedValue = _serialEntered.get(device);
      // Validation receives the stored value, so rejected text leads to the earlier serial being
      // checked again.
      _performValidation.accept(device, acceptedValue);
    }
  }
}
