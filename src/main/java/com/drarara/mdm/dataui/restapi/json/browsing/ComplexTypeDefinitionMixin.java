/*
 * Renames the keys of a complex type definition for JSON: the type's label key becomes
 * "complexTypeLabel" and its attribute label keys become "attributeLabels".
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableCollection;
import com.drarara.mdm.dataui.domain.appmodel.attributes.ComplexTypeDefinition;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

abstract class ComplexTypeDefinitionMixin extends ComplexTypeDefinition {

	@JsonProperty("complexTypeLabel")
	@Override
	public abstract MessageKey getComplexTypeLabelKey();

	/**
	 * Written as a JSON array in the collection's iteration order.
	 */
	@JsonProperty("attributeLabels")
	@Override
	public abstract ImmutableCollection<MessageKey> getAttributeLabelKeys();

}
