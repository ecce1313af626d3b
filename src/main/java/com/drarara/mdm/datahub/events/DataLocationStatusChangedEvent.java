package com.drarara.mdm.datahub.events;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.ModelEditionId;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;

/**
 * Posted on the platform event bus when a data location changed status. The new status and model
 * edition are null when the data location was removed.
 */
public class DataLocationStatusChangedEvent {
	private final Object source;
	private final DataLocationName dataLocationName;
	private final DataLocationStatus oldStatus;
	private final DataLocationStatus newStatus;
	private final ModelEditionId modelEditionId;

	public DataLocationStatusChangedEvent(Object source, DataLocationName dataLocationName, DataLocationStatus oldStatus,
			DataLocationStatus newStatus, ModelEditionId modelEditionId) {
		this.source = source;
		this.dataLocationName = dataLocationName;
		this.oldStatus = oldStatus;
		this.newStatus = newStatus;
		this.modelEditionId = modelEditionId;
	}

	public DataLocationName getDataLocationName() {
		return dataLocationName;
	}

	@Override
	public String toString() {
		return "DataLocationStatusChangedEvent[" + dataLocationName + ": " + oldStatus + " -> " + newStatus
				+ (modelEditionId != null ? ", model edition " + modelEditionId : "") + "]";
	}
}
