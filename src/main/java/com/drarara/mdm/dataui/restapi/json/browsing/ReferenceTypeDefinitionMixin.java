/*
 * Jackson mix-in for ReferenceTypeDefinition that renames its two label-key getters to the JSON
 * properties toRoleLabel and referencedEntityLabel, so the Key suffix never appears in the wire
 * names.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.attributes.ReferenceTypeDefinition;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

abstract class ReferenceTypeDefinitionMixin extends ReferenceTypeDefinition {

    // REST API naming
    @Override
    @JsonProperty("toRoleLabel")
    abstract public MessageKey getToRoleLabelKey();

    // REST API naming
    @Override
    @JsonProperty("referencedEntityLabel")
    abstract public MessageKey getReferencedEntityLabelKey();

}
