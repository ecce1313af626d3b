/*
 * Jackson mix-in for TableColumn that writes the header label key and color as "headerText" and
 * "headerColor" and drops empty values.
 */
package com.drarara.mdm.dataui.restapi.json.views;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableColumn;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

/**
 * Set on the class, NON_EMPTY covers every property of TableColumn, including getters not
 * redeclared here.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
abstract class TableColumnMixin extends TableColumn {

  @Override
  public abstract boolean isVisibleByDefault();

  @Override
  @JsonProperty("headerText")
  public abstract MessageKey getHeaderLabelKey();

  @Override
  @JsonProperty("headerColor")
  public abstract String getHeaderLabelColor();
}
