/*
 * Request body for a model deployment: the model plus data location and data source names as
 * strings, all nullable, so the resource checks them.
 */
package com.drarara.mdm.datahub.manager.adapter.http;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.datahub.admin.model.DataHubModel;

import javax.annotation.Nullable;

public record Deployment(
    @Nullable @JsonProperty(required=true)
    DataHubModel dataHubModel,
    @Nullable @JsonProperty(required=true)
    String dataLocationName,
    @Nullable @JsonProperty(required=true)
    String dataSourceName
) {}
