/*
 * Stand-in for PAS's device model (com.dravera.pas.device.model.device): a device of the project
 * model, an EMF object with the device's identity, network data and SD card and safetyNET p settings.
 */
package com.dravera.pas.device.model.device;

import com.dravera.pas.platform.model.FrameworkPackage;
import com.dravera.pas.platform.model.PBaseObject;
import com.dravera.pas.services.core.model.services.IPasDevice;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * A device of a PAS project.
 */
public class Device extends PBaseObject implements IPasDevice {

	private static final EPackage PACKAGE = EcoreFactory.eINSTANCE.createEPackage();
	private static final EClass DEVICE = EcoreFactory.eINSTANCE.createEClass();
	private static final EAttribute SERIAL_NUMBER = attribute("serialNumber", EcorePackage.Literals.ESTRING);
	private static final EAttribute ORDER_NUMBER = attribute("orderNumber", EcorePackage.Literals.ESTRING);
	private static final EAttribute DEVICE_TYPE = attribute("deviceType", EcorePackage.Literals.ESTRING);
	private static final EAttribute IP_ADDRESS = attribute("ipAddress", EcorePackage.Literals.ESTRING);
	private static final EAttribute SUBNET_MASK = attribute("subnetMask", EcorePackage.Literals.ESTRING);
	private static final EAttribute GATEWAY = attribute("gateway", EcorePackage.Literals.ESTRING);
	private static final EAttribute BIND_TO_SD_CARD = attribute("bindToSdCard", EcorePackage.Literals.EBOOLEAN);
	private static final EAttribute SD_CARD_SERIAL_NUMBER = attribute("sdCardSerialNumber", EcorePackage.Literals.ESTRING);
	private static final EAttribute SNP_SCHEDULING_MODE = attribute("snpSchedulingMode", EcorePackage.Literals.EBOOLEAN);

	static {
		DEVICE.setName("Device");
		DEVICE.getESuperTypes().add(FrameworkPackage.Literals.PBASE_OBJECT);
		PACKAGE.setName("device");
		PACKAGE.setNsPrefix("device");
		PACKAGE.setNsURI("http://www.dravera.com/pas/device/model/device");
		PACKAGE.getEClassifiers().add(DEVICE);
	}

	private static EAttribute attribute(String name, EDataType type) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(type);
		DEVICE.getEStructuralFeatures().add(attribute);
		return attribute;
	}

	/**
	 * Creates a device without data.
	 */
	public Device() {
		super(DEVICE);
	}

	/**
	 * @return the device's serial number
	 */
	public String getSerialNumber() {
		return (String) eGet(SERIAL_NUMBER);
	}

	/**
	 * @param serialNumber the device's serial number
	 */
	public void setSerialNumber(String serialNumber) {
		eSet(SERIAL_NUMBER, serialNumber);
	}

	/**
	 * @return the order number as a decimal string ("0" is the PC)
	 */
	public String getOrderNumber() {
		return (String) eGet(ORDER_NUMBER);
	}

	/**
	 * @param orderNumber the order number as a decimal string
	 */
	public void setOrderNumber(String orderNumber) {
		eSet(ORDER_NUMBER, orderNumber);
	}

	/**
	 * @return the device type: "PLC", "PMI" or "PC"
	 */
	public String getDeviceType() {
		return (String) eGet(DEVICE_TYPE);
	}

	/**
	 * @param deviceType the device type: "PLC", "PMI" or "PC"
	 */
	public void setDeviceType(String deviceType) {
		eSet(DEVICE_TYPE, deviceType);
	}

	/**
	 * @return the IP address
	 */
	public String getIpAddress() {
		return (String) eGet(IP_ADDRESS);
	}

	/**
	 * @param ipAddress the IP address
	 */
	public void setIpAddress(String ipAddress) {
		eSet(IP_ADDRESS, ipAddress);
	}

	/**
	 * @return the subnet mask
	 */
	public String getSubnetMask() {
		return (String) eGet(SUBNET_MASK);
	}

	/**
	 * @param subnetMask the subnet mask
	 */
	public void setSubnetMask(String subnetMask) {
		eSet(SUBNET_MASK, subnetMask);
	}

	/**
	 * @return the standard gateway
	 */
	public String getGateway() {
		return (String) eGet(GATEWAY);
	}

	/**
	 * @param gateway the standard gateway
	 */
	public void setGateway(String gateway) {
		eSet(GATEWAY, gateway);
	}

	@Override
	public boolean isBindToSdCard() {
		return (Boolean) eGet(BIND_TO_SD_CARD);
	}

	/**
	 * @param bindToSdCard true to bind the device's project to the serial number of an SD card
	 */
	public void setBindToSdCard(boolean bindToSdCard) {
		eSet(BIND_TO_SD_CARD, bindToSdCard);
	}

	/**
	 * @return the serial number of the secure SD card the project is bound to, or null
	 */
	public String getSdCardSerialNumber() {
		return (String) eGet(SD_CARD_SERIAL_NUMBER);
	}

	/**
	 * @param sdCardSerialNumber the serial number of the secure SD card the project is bound to
	 */
	public void setSdCardSerialNumber(String sdCardSerialNumber) {
		eSet(SD_CARD_SERIAL_NUMBER, sdCardSerialNumber);
	}

	/**
	 * @return the safetyNET p scheduling mode: true reduces the receive load, false the response time
	 */
	public boolean getSnpSchedulingMode() {
		return (Boolean) eGet(SNP_SCHEDULING_MODE);
	}

	@Override
	public void setSnpSchedulingMode(boolean snpSchedulingMode) {
		eSet(SNP_SCHEDULING_MODE, snpSchedulingMode);
	}
}
