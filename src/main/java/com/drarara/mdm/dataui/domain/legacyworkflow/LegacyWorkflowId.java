/*
 * Identifies a legacy workflow instance by its data location, application and load; getURI in
 * LegacyWorkflowInstance joins these three into a path, and each event stores the id as its
 * workflowId.
 */
package com.drarara.mdm.dataui.domain.legacyworkflow;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;

@AutoValue
public abstract class LegacyWorkflowId {

	public abstract DataLocationName dataLocationName();
	
	public abstract ApplicationName applicationName();
	
	public abstract LoadId loadId();
	
	public static LegacyWorkflowId create(DataLocationName dataLocationName, 
			ApplicationName applicationName, 
			LoadId loadId) {
		return new AutoValue_LegacyWorkflowId(dataLocationName, applicationName, loadId);
	}
	
	
	
}
