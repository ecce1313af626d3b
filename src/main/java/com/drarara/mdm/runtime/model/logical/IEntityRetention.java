/*
 * Holds an entity's retention settings for four kinds of data: source data, source errors, history
 * and deletions. Each kind has a retention type, a duration and a time unit, read through three
 * parallel getters.
 */
package com.drarara.mdm.runtime.model.logical;

public interface IEntityRetention extends IUniquelyNamed {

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

	IEntity getEntity();

	String getDescription();
}
