/*
 * ModelElement subclass describing one search input: a bind variable name, how the input is
 * displayed, expressions for primary and secondary text, filtering and sorting, optional length,
 * precision and scale, and references to an AbstractAtomicType and an optional lookup Entity.
 * Jakarta @NotNull marks bindVariableName, displayType, primaryTextExpression and
 * abstractAtomicType as required for validation. The other reference-typed getters are @Nullable,
 * and the accessors only read and write fields.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SearchParameter extends ModelElement 
{

	protected String bindVariableName;

	protected String boundSelectExpression;

	/**
	 * displayCount and useDistinct both start false. displayType starts at TEXT_FIELD, so it
	 * already has a value before setDisplayType runs.
	 */
	protected boolean displayCount = false;

	protected SearchDisplayType displayType = SearchDisplayType.TEXT_FIELD;

	protected String filterExpression;

	/**
	 * length, precision and scale are boxed Integers with no default, so null means the value was
	 * not given, and callers that unbox them must check for null first.
	 */
	protected Integer length;

	/**
	 * lovDisplayMode, lovSortMode and sortByCount have no defaults and stay null until they are
	 * set, unlike displayType.
	 */
	protected LovDisplayMode lovDisplayMode;

	protected LovSortMode lovSortMode;

	protected Integer precision;

	protected String primaryTextExpression;

	protected Integer scale;

	protected String secondaryTextExpression;

	protected SortByCount sortByCount;

	protected String sortExpression;

	protected boolean useDistinct = false;

	protected AbstractAtomicType abstractAtomicType;

	protected Entity lookupEntity;

	public SearchParameter() {
	}

	@NotNull
	public String getBindVariableName() {
		return bindVariableName;
	}

	public void setBindVariableName( @Nonnull String bindVariableName) {
		this.bindVariableName = bindVariableName;
	}

	@Nullable
	public String getBoundSelectExpression() {
		return boundSelectExpression;
	}

	public void setBoundSelectExpression( String boundSelectExpression) {
		this.boundSelectExpression = boundSelectExpression;
	}

	public boolean isDisplayCount() {
		return displayCount;
	}

	public void setDisplayCount(boolean displayCount) {
		this.displayCount = displayCount;
	}

	@NotNull
	public SearchDisplayType getDisplayType() {
		return displayType;
	}

	public void setDisplayType( @Nonnull SearchDisplayType displayType) {
		this.displayType = displayType;
	}

	@Nullable
	public String getFilterExpression() {
		return filterExpression;
	}

	public void setFilterExpression( String filterExpression) {
		this.filterExpression = filterExpression;
	}

	@Nullable
	public Integer getLength() {
		return length;
	}

	public void setLength( Integer length) {
		this.length = length;
	}

	@Nullable
	public LovDisplayMode getLovDisplayMode() {
		return lovDisplayMode;
	}

	public void setLovDisplayMode( LovDisplayMode lovDisplayMode) {
		this.lovDisplayMode = lovDisplayMode;
	}

	@Nullable
	public LovSortMode getLovSortMode() {
		return lovSortMode;
	}

	public void setLovSortMode( LovSortMode lovSortMode) {
		this.lovSortMode = lovSortMode;
	}

	@Nullable
	public Integer getPrecision() {
		return precision;
	}

	public void setPrecision( Integer precision) {
		this.precision = precision;
	}

	@NotNull
	public String getPrimaryTextExpression() {
		return primaryTextExpression;
	}

	public void setPrimaryTextExpression( @Nonnull String primaryTextExpression) {
		this.primaryTextExpression = primaryTextExpression;
	}

	@Nullable
	public Integer getScale() {
		return scale;
	}

	public void setScale( Integer scale) {
		this.scale = scale;
	}

	@Nullable
	public String getSecondaryTextExpression() {
		return secondaryTextExpression;
	}

	public void setSecondaryTextExpression( String secondaryTextExpression) {
		this.secondaryTextExpression = secondaryTextExpression;
	}

	@Nullable
	public SortByCount getSortByCount() {
		return sortByCount;
	}

	public void setSortByCount( SortByCount sortByCount) {
		this.sortByCount = sortByCount;
	}

	@Nullable
	public String getSortExpression() {
		return sortExpression;
	}

	public void setSortExpression( String sortExpression) {
		this.sortExpression = sortExpression;
	}

	public boolean isUseDistinct() {
		return useDistinct;
	}

	public void setUseDistinct(boolean useDistinct) {
		this.useDistinct = useDistinct;
	}

	/**
	 * With alwaysAsId = true, Jackson writes this reference as the AbstractAtomicType's object id
	 * rather than its full body, so the type's own fields do not appear inside a serialized
	 * SearchParameter. lookupEntity below is handled the same way.
	 */
	@JsonIdentityReference( alwaysAsId = true)
	@NotNull
	public AbstractAtomicType getAbstractAtomicType() {
		return abstractAtomicType;
	}

	public void setAbstractAtomicType( @Nonnull AbstractAtomicType abstractAtomicType) {
		this.abstractAtomicType = abstractAtomicType;
	}

	@JsonIdentityReference( alwaysAsId = true)
	@Nullable
	public Entity getLookupEntity() {
		return lookupEntity;
	}

	public void setLookupEntity( Entity lookupEntity) {
		this.lookupEntity = lookupEntity;
	}
}
