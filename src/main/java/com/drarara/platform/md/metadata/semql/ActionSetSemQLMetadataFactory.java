/*
 * Registers the SemQL metadata for the Condition property of nine entity-action classes, each
 * keyed by SemQLMetadataRegistry.metadataKey of the class and the property name. All nine keys map
 * to one shared metadata instance, which reaches the entity through the action's action set.
 * Conditions are parsed as CONDITION elements and may refer to the entity's form-and-table-view
 * attributes.
 */
package com.drarara.platform.md.metadata.semql;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.language.semql.parsing.SemQLParser;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.md.domain.model.AbstractEntityAction;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.CopyAction;
import com.drarara.platform.md.domain.model.DeleteAction;
import com.drarara.platform.md.domain.model.DirectConfirmDupsAction;
import com.drarara.platform.md.domain.model.EditAction;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.ExplainRecordAction;
import com.drarara.platform.md.domain.model.MassUpdateAction;
import com.drarara.platform.md.domain.model.MergeOrSplit;
import com.drarara.platform.md.domain.model.ReviewAndConfirm;
import com.drarara.platform.md.domain.model.ReviewSuggestions;

class ActionSetSemQLMetadataFactory {

	public ImmutableMap<String, SemQLMetadata> createMetadata() {
		ImmutableMap.Builder<String, SemQLMetadata> map = ImmutableMap.<String, SemQLMetadata>builder();

		// The anonymous subclass declares no fields of its own, so one instance can be registered
		// under every key below.
		SemQLMetadata conditionActionMeta = new SemQLMetadata(SemQLParser.ElementType.CONDITION) {
			@Override
			public Entity getEntity(IDomainSubject domainSubject) {
				// Casts to AbstractEntityAction, so resolving this metadata for a subject of any
				// other type throws ClassCastException.
				ActionSet actionSet = ((AbstractEntityAction) domainSubject).getActionSet();
				return actionSet.getEntity();
			}

			@Override
			public SemQLAttributeExpressionProvider getAttributeProvider(IModel logicalModel,
					SemQLAttributeProviderRegistry semQLModel, IDomainSubject domainSubject) {
				// The logical-model entity is found by the design-time entity's name, and its
				// SemQL attribute mapping supplies the attributes the condition may use.
				IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
				return semQLModel.getSemQLAttrMapping(entity).getFormAndTableViewAttributesSemQLAttrProvider();
			}

		};

		map.put(SemQLMetadataRegistry.metadataKey(DeleteAction.class, "Condition"),
				conditionActionMeta);

		map.put(SemQLMetadataRegistry.metadataKey(DirectConfirmDupsAction.class, "Condition"),
				conditionActionMeta);

		map.put(SemQLMetadataRegistry.metadataKey(ReviewAndConfirm.class, "Condition"),
				conditionActionMeta);

		map.put(SemQLMetadataRegistry.metadataKey(ReviewSuggestions.class, "Condition"),
				conditionActionMeta);

		map.put(SemQLMetadataRegistry.metadataKey(MergeOrSplit.class, "Condition"),
				conditionActionMeta);

		map.put(SemQLMetadataRegistry.metadataKey(MassUpdateAction.class, "Condition"),
				conditionActionMeta);

		map.put(SemQLMetadataRegistry.metadataKey(EditAction.class, "Condition"), conditionActionMeta);

		map.put(SemQLMetadataRegistry.metadataKey(CopyAction.class, "Condition"), conditionActionMeta);

		map.put(SemQLMetadataRegistry.metadataKey(ExplainRecordAction.class, "Condition"),
				conditionActionMeta);

		// Guava's build throws IllegalArgumentException on a duplicate key, so each class and
		// property pair may be registered only once.
		return map.build();
	}
}
