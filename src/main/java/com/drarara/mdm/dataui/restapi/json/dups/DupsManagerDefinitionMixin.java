/*
 * Jackson mixin that DupsModule applies to reshape DupsManagerDefinition's JSON: three properties
 * are renamed, the integration job name and checkout config are dropped, and the table view is
 * left out when null.
 */
package com.drarara.mdm.dataui.restapi.json.dups;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsCheckoutConfig;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsManagerDefinition;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsTableView;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

/**
 * Mixin for {@link DupsManagerDefinition} bean.
 */
@ParametersAndReturnValuesAreNonnullByDefault
abstract class DupsManagerDefinitionMixin extends DupsManagerDefinition {

    @Override
    @JsonProperty("label")
    public abstract MessageKey getLabelKey();

    @Override
    @JsonIgnore
    public abstract IntegrationJobName getIntegrationJobName();

    /**
     * With NON_NULL, a definition without a table view has no tableViewDescriptor key at all,
     * rather than a key holding null.
     */
    @Override
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("tableViewDescriptor")
    public abstract DupsTableView getTableView();

    @Override
    @JsonIgnore
    public abstract DupsCheckoutConfig getCheckoutConfig();

    /**
     * Without this rename, the boolean getter would appear as
     * entityMatcherUsesTransitiveMatchScore.
     */
    @Override
    @JsonProperty("isTransitiveMatchScoreUsed")
    public abstract boolean isEntityMatcherUsesTransitiveMatchScore();

}
