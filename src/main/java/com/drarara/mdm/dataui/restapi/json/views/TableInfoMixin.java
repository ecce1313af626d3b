/*
 * Jackson mix-in for TableInfo: the display-card column label key is written as
 * "displayCardColumnLabel" and only when non-empty.
 */
package com.drarara.mdm.dataui.restapi.json.views;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableInfo;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

abstract class TableInfoMixin extends TableInfo {

  @Override
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  @JsonProperty("displayCardColumnLabel")
  public abstract MessageKey getDisplayCardColumnLabelKey();

  /**
   * Hidden from the JSON only; Java callers of TableInfo still read the width.
   */
  @Override
  @JsonIgnore
  public abstract int getDisplayCardColumnDefaultWidth();
}
