/*
 * Stand-in for PAS's service registry (com.dravera.pas.services.core.logic): hands out the services
 * of PAS by their interface. The service of interface
 * com.dravera.pas.services.core.logic.interfaces.I<Name> is an instance of
 * com.dravera.pas.host.services.<Name>, made once through its public no-argument constructor, so
 * that the services work the same inside and outside OSGi.
 */
package com.dravera.pas.services.core.logic;

import java.util.HashMap;
import java.util.Map;

/**
 * The registry of PAS's services.
 */
public class PASServicePlugin {

	private static final String INTERFACES_PACKAGE = "com.dravera.pas.services.core.logic.interfaces.";
	private static final String SERVICES_PACKAGE = "com.dravera.pas.host.services.";

	private static final Map<String, Object> _services = new HashMap<String, Object>();

	private PASServicePlugin() {
	}

	/**
	 * @param serviceInterface the interface of the service
	 * @return the service, made on first use
	 */
	public static <T> T getPASService(Class<T> serviceInterface) {
		return serviceInterface.cast(getPASService(serviceInterface.getName()));
	}

	/**
	 * @param className the full name of the service's interface
	 * @return the service, made on first use
	 * @throws IllegalArgumentException if PAS has no service of that interface
	 */
	@SuppressWarnings("unchecked")
	public static synchronized <T> T getPASService(String className) {
		// no computeIfAbsent: a service may ask for another one while it is made
		Object service = _services.get(className);
		if (service == null) {
			service = createService(className);
			_services.put(className, service);
		}
		return (T) service;
	}

	private static Object createService(String className) {
		String simpleName = className.substring(className.lastIndexOf('.') + 1);
		if (!className.startsWith(INTERFACES_PACKAGE) || simpleName.length() < 2 || simpleName.charAt(0) != 'I') {
			throw new IllegalArgumentException("No PAS service for " + className);
		}
		String implementationName = SERVICES_PACKAGE + simpleName.substring(1);
		try {
			Class<?> implementation = Class.forName(implementationName, true, PASServicePlugin.class.getClassLoader());
			return implementation.getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("No PAS service for " + className + " (" + implementationName + ")", e);
		}
	}
}
