/*
 * Jackson mixin that sets the JSON property names of AuthoringFormData's getters and drops empty
 * parts. consolidatedData is left out when it equals DataMap.EMPTY_DATA_MAP, and overrideStatus is
 * left out when its map is empty.
 */
package com.drarara.mdm.dataui.restapi.json.authoring;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.util.StdConverter;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.services.authoring.GoldenAuthoringPersistService;
import com.drarara.mdm.datahub.services.authoring.OverrideStatus;
import com.drarara.mdm.dataui.domain.stepper.AuthoringFormData;

import javax.annotation.Nullable;

@ParametersAndReturnValuesAreNonnullByDefault
public abstract class AuthoringFormDataMixin
	extends AuthoringFormData
{

	@Override
	@JsonProperty(value = "authoringType")
	public abstract GoldenAuthoringPersistService.AuthoringType getAuthoringType();

	@Override
	@JsonProperty(value = "dataMap")
	public abstract DataMap getDataMap();

	/**
	 * The converter runs first and turns the empty DataMap into null, which NON_EMPTY then omits
	 * from the output.
	 */
	@Override
	@JsonProperty("consolidatedData")
	@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
	@JsonSerialize(converter = ConsolidatedDataConverter.class)
	public abstract DataMap getConsolidatedData();

	@Override
	@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
	@JsonProperty(value = "overrideStatus")
	public abstract ImmutableMap<String, OverrideStatus> getOverrideStatus();

	static class ConsolidatedDataConverter
		extends StdConverter<DataMap, DataMap>
	{

		@Override
		@Nullable
		public DataMap convert(final DataMap value)
		{
			// Only equality with the shared EMPTY_DATA_MAP counts as empty; every other DataMap
			// passes through unchanged.
			return value.equals(DataMap.EMPTY_DATA_MAP) ? null : value;
		}
	}

}
