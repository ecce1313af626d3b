/*
 * Holds the retention settings of one Entity as four parallel groups (deletions, history, source
 * data and source errors), plus an optional description and plural label. Each group is made of a
 * duration, an EntityRetentionType and a RetentionTimeUnit. The owning Entity is written to JSON
 * as its id rather than nested. Types start at DEFAULT, while the four durations, the four units
 * and the entity start null even though their getters are @NotNull, so Bean Validation on a new
 * instance reports each of those nine properties until it is set.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class EntityRetention {
	protected Integer deletionsDuration;
	protected EntityRetentionType deletionsType = EntityRetentionType.DEFAULT;
	protected RetentionTimeUnit deletionsUnit;
	protected String description;
	protected Integer historyDuration;
	protected EntityRetentionType historyType = EntityRetentionType.DEFAULT;
	protected RetentionTimeUnit historyUnit;
	protected String pluralLabel;
	protected Integer sourceDataDuration;
	protected EntityRetentionType sourceDataType = EntityRetentionType.DEFAULT;
	protected RetentionTimeUnit sourceDataUnit;
	protected Integer sourceErrorsDuration;
	protected EntityRetentionType sourceErrorsType = EntityRetentionType.DEFAULT;
	protected RetentionTimeUnit sourceErrorsUnit;
	protected Entity entity;
	
	@NotNull
	public Integer getDeletionsDuration() {
		return deletionsDuration;
	}
	public void setDeletionsDuration( @Nonnull Integer deletionsDuration) {
		this.deletionsDuration = deletionsDuration;
	}
	@NotNull
	public EntityRetentionType getDeletionsType() {
		return deletionsType;
	}
	public void setDeletionsType( @Nonnull EntityRetentionType deletionsType) {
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
	 * Description and plural label are nullable and carry no constraints, unlike the retention
	 * groups.
	 */
	@Nullable
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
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
	public EntityRetentionType getHistoryType() {
		return historyType;
	}
	public void setHistoryType( @Nonnull EntityRetentionType historyType) {
		this.historyType = historyType;
	}
	@NotNull
	public RetentionTimeUnit getHistoryUnit() {
		return historyUnit;
	}
	public void setHistoryUnit( @Nonnull RetentionTimeUnit historyUnit) {
		this.historyUnit = historyUnit;
	}
	@Nullable
	public String getPluralLabel() {
		return pluralLabel;
	}
	public void setPluralLabel(String pluralLabel) {
		this.pluralLabel = pluralLabel;
	}
	@NotNull
	public Integer getSourceDataDuration() {
		return sourceDataDuration;
	}
	public void setSourceDataDuration( @Nonnull Integer sourceDataDuration) {
		this.sourceDataDuration = sourceDataDuration;
	}
	@NotNull
	public EntityRetentionType getSourceDataType() {
		return sourceDataType;
	}
	public void setSourceDataType( @Nonnull EntityRetentionType sourceDataType) {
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
	public EntityRetentionType getSourceErrorsType() {
		return sourceErrorsType;
	}
	public void setSourceErrorsType( @Nonnull EntityRetentionType sourceErrorsType) {
		this.sourceErrorsType = sourceErrorsType;
	}
	@NotNull
	public RetentionTimeUnit getSourceErrorsUnit() {
		return sourceErrorsUnit;
	}
	public void setSourceErrorsUnit( @Nonnull RetentionTimeUnit sourceErrorsUnit) {
		this.sourceErrorsUnit = sourceErrorsUnit;
	}
	/**
	 * Jackson writes only the Entity's identity id here, not the whole object, so reading the JSON
	 * back needs that id to resolve to an Entity.
	 */
	@JsonIdentityReference(alwaysAsId = true)
	@NotNull
	public Entity getEntity() {
		return entity;
	}
	public void setEntity( @Nonnull Entity entity) {
		this.entity = entity;
	}
}
