/*
 * Jackson mix-in for DataSet that renames content to "dataSet" and metadata to "columns". The
 * columns are written through the column-list serializer.
 */
package com.drarara.mdm.dashboard.runtime.restapi.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dashboard.runtime.infra.sql.DataSet;
import com.drarara.mdm.dashboard.runtime.infra.sql.DataSetMetadata;

import java.util.Map;

/**
 * Only the annotations matter; Jackson copies them onto the matching DataSet getters.
 */
abstract class DataSetMixin extends DataSet {

    @Override
    @JsonProperty("dataSet")
    public abstract ImmutableList<Map<String, Object>> getContent();

    @Override
    @JsonProperty("columns")
    @JsonSerialize(using = DataSetMetadataSerializer.class)
    public abstract DataSetMetadata getMetadata();
}
