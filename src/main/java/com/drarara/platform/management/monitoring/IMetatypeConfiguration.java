package com.drarara.platform.management.monitoring;

import java.io.IOException;
import java.util.Dictionary;

/**
 * The managed view of a component configured through the OSGi configuration admin: its
 * configuration PID, its current settings and its status.
 */
public interface IMetatypeConfiguration {

	String getPid();

	/** @return the settings stored for the PID, or null when none are. */
	Dictionary<String, Object> getConfiguration() throws IOException;

	ComponentStatus getComponentStatus();
}
