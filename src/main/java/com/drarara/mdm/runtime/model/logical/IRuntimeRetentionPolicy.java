/*
 * Runtime form of a retention policy: per-entity retentions plus the target database type.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.commons.sql.meta.DBType;
import java.util.List;

public interface IRuntimeRetentionPolicy {

	List<IRuntimeEntityRetention> getEntityRetentions();

	DBType getTargetDBType();
}
