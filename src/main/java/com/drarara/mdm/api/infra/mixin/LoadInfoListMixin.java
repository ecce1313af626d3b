/*
 * Jackson annotation holder for LoadInfoList: @JsonProperty turns the loads() accessor, which
 * lacks a get prefix, into a serialized loads property.
 */
package com.drarara.mdm.api.infra.mixin;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.api.rest.data.integration.results.LoadInfo;
import com.drarara.mdm.api.rest.data.integration.results.LoadInfoList;

import java.util.List;

public abstract class LoadInfoListMixin extends LoadInfoList {

  @Override
  @JsonProperty
  public abstract List<LoadInfo> loads();

}
