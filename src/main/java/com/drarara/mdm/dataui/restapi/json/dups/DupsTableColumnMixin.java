/*
 * Jackson mixin that DupsModule applies to DupsTableColumn: the header label key and color become
 * headerText and headerColor, while the default width and the default visibility flag stay out of
 * the JSON.
 */
package com.drarara.mdm.dataui.restapi.json.dups;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsTableColumn;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

/**
 * Mixin for {@link DupsTableColumn} bean.
 */
abstract class DupsTableColumnMixin extends DupsTableColumn {

    @Override
    @JsonProperty("headerText")
    public abstract MessageKey getHeaderLabelKey();

    @Override
    @JsonProperty("headerColor")
    public abstract String getHeaderLabelColor();

    @Override
    @JsonIgnore
    public abstract int getDefaultWidth();

    @Override
    @JsonIgnore
    public abstract boolean isVisibleByDefault();

}
