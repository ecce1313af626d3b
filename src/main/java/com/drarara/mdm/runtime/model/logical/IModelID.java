/*
 * Identifies a model by branch and edition numbers together with a UUID.
 */
package com.drarara.mdm.runtime.model.logical;

import java.util.UUID;

public interface IModelID {

	long getModelBranchID();

	long getModelEditionID();

	UUID getModelUUID();
}
