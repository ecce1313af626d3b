/*
 * Jackson mixin that ExplainModule applies to keep the expression set out of a master node
 * descriptor's JSON, while its other properties keep default serialization.
 */
package com.drarara.mdm.dataui.restapi.json.explain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.dataui.domain.appmodel.explain.dups.ExplainDupsDescriptor;

/**
 * Mixin for {@link ExplainDupsDescriptor.ExplainMatchesMasterNodeDescriptor} bean.
 */
abstract class ExplainMatchesMasterNodeDescriptorMixin extends ExplainDupsDescriptor.ExplainMatchesMasterNodeDescriptor {

    @Override
    @JsonIgnore
    public abstract ExpressionSet getExpressionSet();

}
