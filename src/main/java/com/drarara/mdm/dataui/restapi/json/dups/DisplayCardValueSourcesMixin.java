package com.drarara.mdm.dataui.restapi.json.dups;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsTableView;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

/**
 * Mixin for {@link DupsTableView.DisplayCardValueSources} used in the duplicate manager definition
 * to provide only the expected values.
 */
abstract class DisplayCardValueSourcesMixin extends DupsTableView.DisplayCardValueSources {

    /**
     * Without JsonGetter, Jackson would not detect these accessors because they lack a get prefix.
     * Each one becomes a property named after its method.
     */
    @Override
    @JsonGetter
    public abstract DisplayCardValueSource master();

    @Override
    @JsonGetter
    public abstract DisplayCardValueSource golden();

    @Override
    @JsonGetter
    public abstract DisplayCardValueSource suggestion();

}
