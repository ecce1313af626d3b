/*
 * STAND-IN for the component context that OSGi declarative services give the execution engine
 * component (EquinoxEngineImpl.configure): it carries no component properties, so that the engine
 * takes its clusters and queues from the configuration admin. It locates no service.
 */
package com.drarara.stubs.osgi;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.component.ComponentInstance;

public class EngineComponentContext implements ComponentContext {

	@Override
	public Dictionary<String, Object> getProperties() {
		return new Hashtable<>();
	}

	@Override
	public <S> S locateService(String name) {
		return null;
	}

	@Override
	public <S> S locateService(String name, ServiceReference<S> reference) {
		return null;
	}

	@Override
	public Object[] locateServices(String name) {
		return null;
	}

	@Override
	public BundleContext getBundleContext() {
		return null;
	}

	@Override
	public Bundle getUsingBundle() {
		return null;
	}

	@Override
	public <S> ComponentInstance<S> getComponentInstance() {
		return null;
	}

	@Override
	public void enableComponent(String name) {
	}

	@Override
	public void disableComponent(String name) {
	}

	@Override
	public ServiceReference<?> getServiceReference() {
		return null;
	}
}
