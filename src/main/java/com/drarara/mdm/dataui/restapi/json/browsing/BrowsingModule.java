/*
 * Jackson module that attaches each browsing mix-in to the domain class it annotates. Those
 * classes are then serialized with the property names, inclusion rules, ignored getters and type
 * ids that the mix-ins declare. The module takes effect only once it is registered with an
 * ObjectMapper, which calls setupModule during registration; after that, the mix-ins shape every
 * serialization of those types by that mapper. Jackson also applies a supertype's mix-in to
 * subclasses. So for an action class that implements BrowsingAction, the annotations of
 * BrowsingActionMixin combine with those of the action's own mix-in.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.Module;
import com.drarara.mdm.datahub.services.query.datamgr.ILongText;
import com.drarara.mdm.dataui.domain.appmodel.attributes.AtomicTypeDefinition;
import com.drarara.mdm.dataui.domain.appmodel.attributes.AttributeDefinition;
import com.drarara.mdm.dataui.domain.appmodel.attributes.ComplexTypeDefinition;
import com.drarara.mdm.dataui.domain.appmodel.attributes.ConsolidationRule;
import com.drarara.mdm.dataui.domain.appmodel.attributes.LovTypeDefinition;
import com.drarara.mdm.dataui.domain.appmodel.attributes.OverrideRule;
import com.drarara.mdm.dataui.domain.appmodel.attributes.ReferenceTypeDefinition;
import com.drarara.mdm.dataui.domain.appmodel.attributes.SurvivorshipRule;
import com.drarara.mdm.dataui.domain.appmodel.boview.HierarchyView;
import com.drarara.mdm.dataui.domain.appmodel.boview.TransitionNode;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.BrowseGraphAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.BrowsingAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DeleteAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DirectAuthoringAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DirectDupsConfirmAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DirectDupsMgmtAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.ExplainRecordAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.ExportAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.ItemProcessingAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.LegacyWorkflowAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.StartWorkflowAction;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchField;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForm;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForms;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchSection;
import com.drarara.mdm.dataui.domain.fieldvalue.GoldenValue;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchAttribute;
import com.drarara.mdm.dataui.domain.filters.PickerValueList;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterType;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;
import com.drarara.mdm.dataui.domain.mastervalues.MasterValue;
import com.drarara.mdm.dataui.domain.timeline.TimelineEvent;

/**
 * This module registers all mixins for classes involved in the browsing
 * capabilities.
 */
@SuppressWarnings("squid:S2176")
public class BrowsingModule extends Module {

	/**
	 * The simple class name, "BrowsingModule", is the name this module reports to Jackson.
	 */
	@Override
	public String getModuleName() {
		return getClass().getSimpleName();
	}

	/**
	 * No version information is reported for this module.
	 */
	@Override
	public Version version() {
		return Version.unknownVersion();
	}

	/**
	 * Each call maps one domain class to the mix-in whose annotations Jackson uses for it. The 33
	 * target classes are all distinct, so changing the order of the calls does not change the
	 * result. The calls are grouped by area: views and search forms, attribute types, rules,
	 * actions, filters and values, and finally long text.
	 */
	@Override
	public void setupModule(SetupContext context) {
		// @formatter:off
		context.setMixInAnnotations(HierarchyView.class, HierarchyViewMixin.class);
		// TransitionNode is paired with LabelNodeMixin, which only exposes the node's label key as
		// "label".
		context.setMixInAnnotations(TransitionNode.class, LabelNodeMixin.class);
		context.setMixInAnnotations(SearchForms.class, SearchFormsMixin.class);
		
		context.setMixInAnnotations(SearchForm.class, SearchFormMixin.class);
		context.setMixInAnnotations(SearchSection.class, SearchSectionMixin.class);
		context.setMixInAnnotations(SearchField.class, SearchFieldMixin.class);
		
		context.setMixInAnnotations(AttributeDefinition.class, AttributeDefinitionMixin.class);
		context.setMixInAnnotations(ReferenceTypeDefinition.class, ReferenceTypeDefinitionMixin.class);
		context.setMixInAnnotations(AtomicTypeDefinition.class, AtomicTypeDefinitionMixin.class);
		context.setMixInAnnotations(ComplexTypeDefinition.class, ComplexTypeDefinitionMixin.class);
		context.setMixInAnnotations(LovTypeDefinition.class, LovTypeDefinitionMixin.class);
		
		context.setMixInAnnotations(SurvivorshipRule.class, SurvivorshipRuleMixin.class);
		context.setMixInAnnotations(OverrideRule.class, OverrideRuleMixin.class);
		context.setMixInAnnotations(ConsolidationRule.class, ConsolidationRuleMixin.class);
		
		// This is the parent mapping for actions: its type info annotation adds the "actionType"
		// discriminator. The mappings below add the type name and the hidden getters for each kind
		// of action.
		context.setMixInAnnotations(BrowsingAction.class, BrowsingActionMixin.class);
		context.setMixInAnnotations(ItemProcessingAction.class, ItemProcessingActionMixin.class);
		context.setMixInAnnotations(LegacyWorkflowAction.class, LegacyWorkflowActionMixin.class);
		context.setMixInAnnotations(DirectAuthoringAction.class, DirectAuthoringActionMixin.class);
		context.setMixInAnnotations(ExportAction.class, ExportActionMixin.class);
		context.setMixInAnnotations(DeleteAction.class, DeleteActionMixin.class);
		context.setMixInAnnotations(BrowseGraphAction.class, BrowseGraphActionMixin.class);
		context.setMixInAnnotations(ExplainRecordAction.class, ExplainRecordActionMixin.class);
		context.setMixInAnnotations(DirectDupsMgmtAction.class, DirectDupsMgmtActionMixin.class);
		context.setMixInAnnotations(DirectDupsConfirmAction.class, DirectDupsConfirmActionMixin.class);
		context.setMixInAnnotations(StartWorkflowAction.class, StartWorkflowActionMixin.class);
		
		context.setMixInAnnotations(SearchFilterType.class, SearchFilterTypeMixin.class);
		context.setMixInAnnotations(SearchFilterTypes.class, SearchFilterTypesMixin.class);
		context.setMixInAnnotations(AdvancedSearchAttribute.class, AdvancedSearchAttributeMixin.class);
		context.setMixInAnnotations(PickerValueList.class, PickerValueListMixin.class);
		
		// GoldenValue's mix-in inlines the fields of its data row into the value object and drops
		// the row's record id.
		context.setMixInAnnotations(GoldenValue.class, GoldenValueMixin.class);
		context.setMixInAnnotations(MasterValue.class, MasterValueMixin.class);
		context.setMixInAnnotations(TimelineEvent.class, TimelineEventMixin.class);
		
		// Long texts are written as the plain string from getAsString rather than as an object.
		context.setMixInAnnotations(ILongText.class, LongTextMixin.class);
		 // @formatter:on
	}

}
