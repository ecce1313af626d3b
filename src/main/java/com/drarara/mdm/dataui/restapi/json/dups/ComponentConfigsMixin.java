package com.drarara.mdm.dataui.restapi.json.dups;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.drarara.mdm.dataui.domain.appmodel.boview.ComponentConfig;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsTableColumn;

/**
 * Mixin for {@link DupsTableColumn.ComponentConfigs} used in the duplicate manager definition
 * to provide only the expected values.
 */
abstract class ComponentConfigsMixin extends DupsTableColumn.ComponentConfigs {

    /**
     * JsonGetter exposes these accessors without a get prefix as properties named master, golden
     * and suggestion.
     */
    @Override
    @JsonGetter
    public abstract ComponentConfig master();

    @Override
    @JsonGetter
    public abstract ComponentConfig golden();

    @Override
    @JsonGetter
    public abstract ComponentConfig suggestion();

    /**
     * The builder is not data and is kept out of the output.
     */
    @Override
    @JsonIgnore
    public abstract DupsTableColumn.ComponentConfigs.Builder toBuilder();

}
