/*
 * Runtime retention settings for one entity. It gives a type, duration and unit for source data,
 * source errors, history and deletions, using EntityRetentionType rather than RetentionType. It
 * also carries the entity's names, type and primary-key physical name, plus its delete and
 * historization flags.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.core.domain.EntityType;

public interface IRuntimeEntityRetention {

	EntityRetentionType getSourceDataType();

	Integer getSourceDataDuration();

	RetentionTimeUnit getSourceDataUnit();

	EntityRetentionType getSourceErrorsType();

	Integer getSourceErrorsDuration();

	RetentionTimeUnit getSourceErrorsUnit();

	EntityRetentionType getHistoryType();

	Integer getHistoryDuration();

	RetentionTimeUnit getHistoryUnit();

	EntityRetentionType getDeletionsType();

	Integer getDeletionsDuration();

	RetentionTimeUnit getDeletionsUnit();

	String getEntityName();

	String getEntityPhysicalName();

	EntityType getEntityType();

	String getEntityPkPhysicalName();

	boolean isDeleteEnabled();

	boolean isHistorizeGolden();

	boolean isHistorizeMaster();
}
