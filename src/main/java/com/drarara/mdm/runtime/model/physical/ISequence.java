/*
 * Database sequence in the physical model, linked back to that model and to an entity.
 */
package com.drarara.mdm.runtime.model.physical;

import com.drarara.mdm.runtime.model.dbschema.IDBSequence;
import com.drarara.mdm.runtime.model.logical.IEntity;

public interface ISequence extends IDBSequence {
	@Deprecated IPhysicalModel getPhysicalModel();
	@Deprecated IEntity getEntity();
}
