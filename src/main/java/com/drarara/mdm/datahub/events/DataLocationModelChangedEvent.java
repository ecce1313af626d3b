package com.drarara.mdm.datahub.events;

import com.drarara.mdm.core.domain.DataLocationName;

/**
 * Posted on the platform event bus when the model deployed in a data location changed, so that
 * model-dependent caches are refreshed.
 */
public class DataLocationModelChangedEvent {
	private final Object source;
	private final DataLocationName dataLocationName;
	private final boolean loadModelsEnabled;

	public DataLocationModelChangedEvent(Object source, DataLocationName dataLocationName) {
		this(source, dataLocationName, true);
	}

	public DataLocationModelChangedEvent(Object source, DataLocationName dataLocationName, boolean loadModelsEnabled) {
		this.source = source;
		this.dataLocationName = dataLocationName;
		this.loadModelsEnabled = loadModelsEnabled;
	}

	public DataLocationName getDataLocationName() {
		return dataLocationName;
	}

	public boolean isLoadModelsEnabled() {
		return loadModelsEnabled;
	}

	@Override
	public String toString() {
		return "DataLocationModelChangedEvent[" + dataLocationName + ", loadModelsEnabled=" + loadModelsEnabled + "]";
	}
}
