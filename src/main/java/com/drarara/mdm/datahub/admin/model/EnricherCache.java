/*
 * Configuration bean for an enricher cache. It holds a batch update size, a required cache table
 * name, a validity value, an optional output list, a required plugin id or REST client name, and a
 * list of cache parameters. Accessors store and return values as given, with no checks.
 */
package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class EnricherCache extends ModelElementBase {

	/**
	 * Boxed with a default of 1000; the setter accepts null, which would make the getter return
	 * null despite the default.
	 */
	protected Integer batchUpdateSize = 1000;
	protected String cacheTableName;
	/**
	 * Primitive int defaulting to 0; the setter takes any int, negatives included, and this class
	 * attaches no unit to it.
	 */
	protected int cacheValidity = 0;
	protected String outputList;
	protected String pluginIdOrRestClientName;
	/**
	 * Starts empty; the getter exposes this live list and the setter swaps the reference.
	 */
	protected List<EnricherCacheParam> enricherCacheParams = new ArrayList<EnricherCacheParam>();

	public Integer getBatchUpdateSize() {
		return this.batchUpdateSize;
	}

	public void setBatchUpdateSize(Integer value) {
		this.batchUpdateSize = value;
	}

	@NotNull
	public String getCacheTableName() {
		return this.cacheTableName;
	}

	public void setCacheTableName(@Nonnull String value) {
		this.cacheTableName = value;
	}

	public int getCacheValidity() {
		return this.cacheValidity;
	}

	public void setCacheValidity(int value) {
		this.cacheValidity = value;
	}

	@Nullable
	public String getOutputList() {
		return this.outputList;
	}

	public void setOutputList(String value) {
		this.outputList = value;
	}

	@NotNull
	public String getPluginIdOrRestClientName() {
		return this.pluginIdOrRestClientName;
	}

	public void setPluginIdOrRestClientName(@Nonnull String value) {
		this.pluginIdOrRestClientName = value;
	}

	public List<EnricherCacheParam> getEnricherCacheParams() {
		return this.enricherCacheParams;
	}

	public void setEnricherCacheParams(List<EnricherCacheParam> value) {
		this.enricherCacheParams = value;
	}
}
