/*
 * A uniquely named retention policy that gives a type, duration and time unit separately for
 * source data, source errors, history and deletions, along with per-entity retentions. asRuntime
 * converts it to an IRuntimeRetentionPolicy.
 */
package com.drarara.mdm.runtime.model.logical;

import java.util.List;

public interface IRetentionPolicy extends IUniquelyNamed {

	RetentionType getSourceDataType();

	Integer getSourceDataDuration();

	RetentionTimeUnit getSourceDataUnit();

	RetentionType getSourceErrorsType();

	Integer getSourceErrorsDuration();

	RetentionTimeUnit getSourceErrorsUnit();

	RetentionType getHistoryType();

	Integer getHistoryDuration();

	RetentionTimeUnit getHistoryUnit();

	RetentionType getDeletionsType();

	Integer getDeletionsDuration();

	RetentionTimeUnit getDeletionsUnit();

	List<IEntityRetention> getEntityRetentions();

	String getDescription();

	IRuntimeRetentionPolicy asRuntime();

}
