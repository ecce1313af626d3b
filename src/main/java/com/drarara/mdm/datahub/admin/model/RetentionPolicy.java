/*
 * Mutable bean holding retention settings for four kinds of data, namely deletions, history,
 * source data and source errors, each described by a duration, a RetentionTimeUnit and a
 * RetentionType, plus a free-text description and a list of EntityRetention entries. Each type
 * field starts at FOREVER, while the durations and units start null. The accessors only read and
 * write fields, and jakarta @NotNull on a getter marks a value a bean validator expects to find
 * set.
 */
package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class RetentionPolicy 
{

	/**
	 * Read together with deletionsUnit as a count of that unit; it is null on a new instance until
	 * setDeletionsDuration runs.
	 */
	protected Integer deletionsDuration;

	/**
	 * Defaults to FOREVER; the history, source data and source errors type fields use the same
	 * default.
	 */
	protected RetentionType deletionsType = RetentionType.FOREVER;

	protected RetentionTimeUnit deletionsUnit;

	protected String description;

	protected Integer historyDuration;

	protected RetentionType historyType = RetentionType.FOREVER;

	protected RetentionTimeUnit historyUnit;

	protected Integer sourceDataDuration;

	protected RetentionType sourceDataType = RetentionType.FOREVER;

	protected RetentionTimeUnit sourceDataUnit;

	protected Integer sourceErrorsDuration;

	protected RetentionType sourceErrorsType = RetentionType.FOREVER;

	protected RetentionTimeUnit sourceErrorsUnit;

	/**
	 * Starts as an empty ArrayList, so the getter returns an empty list rather than null until
	 * setEntityRetentions is given something else. The getter hands back this same list, so
	 * entries callers add change the policy directly.
	 */
	protected List<EntityRetention> entityRetentions = new ArrayList<>();

	public RetentionPolicy() {
	}

	@NotNull
	public Integer getDeletionsDuration() {
		return deletionsDuration;
	}

	public void setDeletionsDuration( @Nonnull Integer deletionsDuration) {
		this.deletionsDuration = deletionsDuration;
	}

	@NotNull
	public RetentionType getDeletionsType() {
		return deletionsType;
	}

	public void setDeletionsType( @Nonnull RetentionType deletionsType) {
		this.deletionsType = deletionsType;
	}

	@NotNull
	public RetentionTimeUnit getDeletionsUnit() {
		return deletionsUnit;
	}

	public void setDeletionsUnit( @Nonnull RetentionTimeUnit deletionsUnit) {
		this.deletionsUnit = deletionsUnit;
	}

	/**
	 * Only the description getter is marked nullable, and the field has no default.
	 */
	@Nullable
	public String getDescription() {
		return description;
	}

	public void setDescription( String description) {
		this.description = description;
	}

	@NotNull
	public Integer getHistoryDuration() {
		return historyDuration;
	}

	public void setHistoryDuration( @Nonnull Integer historyDuration) {
		this.historyDuration = historyDuration;
	}

	@NotNull
	public RetentionType getHistoryType() {
		return historyType;
	}

	public void setHistoryType( @Nonnull RetentionType historyType) {
		this.historyType = historyType;
	}

	@NotNull
	public RetentionTimeUnit getHistoryUnit() {
		return historyUnit;
	}

	public void setHistoryUnit( @Nonnull RetentionTimeUnit historyUnit) {
		this.historyUnit = historyUnit;
	}

	@NotNull
	public Integer getSourceDataDuration() {
		return sourceDataDuration;
	}

	public void setSourceDataDuration( @Nonnull Integer sourceDataDuration) {
		this.sourceDataDuration = sourceDataDuration;
	}

	@NotNull
	public RetentionType getSourceDataType() {
		return sourceDataType;
	}

	public void setSourceDataType( @Nonnull RetentionType sourceDataType) {
		this.sourceDataType = sourceDataType;
	}

	@NotNull
	public RetentionTimeUnit getSourceDataUnit() {
		return sourceDataUnit;
	}

	public void setSourceDataUnit( @Nonnull RetentionTimeUnit sourceDataUnit) {
		this.sourceDataUnit = sourceDataUnit;
	}

	@NotNull
	public Integer getSourceErrorsDuration() {
		return sourceErrorsDuration;
	}

	public void setSourceErrorsDuration( @Nonnull Integer sourceErrorsDuration) {
		this.sourceErrorsDuration = sourceErrorsDuration;
	}

	@NotNull
	public RetentionType getSourceErrorsType() {
		return sourceErrorsType;
	}

	public void setSourceErrorsType( @Nonnull RetentionType sourceErrorsType) {
		this.sourceErrorsType = sourceErrorsType;
	}

	@NotNull
	public RetentionTimeUnit getSourceErrorsUnit() {
		return sourceErrorsUnit;
	}

	public void setSourceErrorsUnit( @Nonnull RetentionTimeUnit sourceErrorsUnit) {
		this.sourceErrorsUnit = sourceErrorsUnit;
	}

	public List<EntityRetention> getEntityRetentions() {
		return entityRetentions;
	}

	public void setEntityRetentions(List<EntityRetention> entityRetentions) {
		this.entityRetentions = entityRetentions;
	}
}
