package com.drarara.platform.md.metadata.mda;

import com.drarara.commons.mda.metadata.ui.UIMetaModel;

/**
 * Holds the registration of form sections on a UIMetaModel. initFormPageDefs is private, so it can
 * only be invoked from inside this class.
 */
public class UIMetaModelFactory {

	/**
	 * Registers the form sections of each form page definition on the given UI
	 * meta model.
	 */
	private void initFormPageDefs(final UIMetaModel pUIMetaModel) {
	
		
		// Every call passes a page id, a section id, a node id or null, and a flag. Calls are
		// grouped by page, and pages follow the alphabetical order of their ids. Within a page,
		// the sequence of calls is the only place the order of its sections is stated, so a page's
		// calls should stay together. FormPage_ActionSet, for instance, gets three sections: its
		// name, the actions table and its version.
		pUIMetaModel.addFormSection("FormPage_ActionSet", "FormSection_ActionSet_Name", null, true);
		// Table sections, whose ids start with TableSection_, pass the id of the node that backs
		// the table. Every plain form section in this method passes null in that position instead.
		pUIMetaModel.addFormSection("FormPage_ActionSet", "TableSection_AbstractEntityAction_Table", "Node_ActionSet_Actions", true);
		pUIMetaModel.addFormSection("FormPage_ActionSet", "FormSection_ActionSet_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_Application", "FormSection_Application_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_Application", "FormSection_Application_Branding", null, true);
		pUIMetaModel.addFormSection("FormPage_Application", "FormSection_Application_Display", null, true);
		pUIMetaModel.addFormSection("FormPage_Application", "FormSection_Application_Features", null, true);
		pUIMetaModel.addFormSection("FormPage_Application", "FormSection_Application_Theming", null, true);
		// A page's Version section is registered last and always with false, while the other form
		// sections on the page pass true. For example, FormPage_Application ends up with five
		// calls passing true followed by one passing false.
		pUIMetaModel.addFormSection("FormPage_Application", "FormSection_Application_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_AtomicAttribute", "FormSection_AtomicAttribute_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_AtomicAttribute", "FormSection_AtomicAttribute_Detail", null, true);
		pUIMetaModel.addFormSection("FormPage_AtomicAttribute", "FormSection_AtomicAttribute_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_BOViewEntity", "FormSection_BOViewEntity_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_BOViewEntity", "FormSection_BOViewEntity_Display", null, true);
		pUIMetaModel.addFormSection("FormPage_BOViewEntity", "FormSection_BOViewEntity_Collection", null, true);
		pUIMetaModel.addFormSection("FormPage_BOViewEntity", "TableSection_ReferenceAttributeNavigationConfig_Table", "Node_BOViewEntity_ReferenceNavigationConfig", true);
		pUIMetaModel.addFormSection("FormPage_BOViewEntity", "TableSection_EmbeddedCollectionNavigation_Table", "Node_BOViewEntity_EmbeddedCollectionNavigation", true);
		pUIMetaModel.addFormSection("FormPage_BOViewEntity", "FormSection_BOViewEntity_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_BOViewTransition", "FormSection_BOViewTransition_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_BOViewTransition", "FormSection_BOViewTransition_Labels", null, true);
		pUIMetaModel.addFormSection("FormPage_BOViewTransition", "FormSection_BOViewTransition_Display", null, true);
		pUIMetaModel.addFormSection("FormPage_BOViewTransition", "FormSection_BOViewTransition_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_BuiltInType", "FormSection_BuiltInType_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_BuiltInType", "FormSection_BuiltInType_Detail", null, true);
		pUIMetaModel.addFormSection("FormPage_BuiltInType", "FormSection_BuiltInType_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_CheckConstraint", "FormSection_CheckConstraint_Name", null, true);
		// Section ids do not have to carry the page's type name. This page takes its version
		// section from AbstractRowCheckConstraint, so ids must be copied literally rather than
		// built from the page id.
		pUIMetaModel.addFormSection("FormPage_CheckConstraint", "FormSection_AbstractRowCheckConstraint_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_CollectionView", "FormSection_CollectionView_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_CollectionView", "FormSection_CollectionView_Table", null, true);
		pUIMetaModel.addFormSection("FormPage_CollectionView", "FormSection_CollectionView_List", null, true);
		pUIMetaModel.addFormSection("FormPage_CollectionView", "FormSection_CollectionView_GridList", null, true);
		pUIMetaModel.addFormSection("FormPage_CollectionView", "FormSection_CollectionView_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_ComplexAttribute", "FormSection_ComplexAttribute_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_ComplexAttribute", "FormSection_ComplexAttribute_Detail", null, true);
		pUIMetaModel.addFormSection("FormPage_ComplexAttribute", "FormSection_ComplexAttribute_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_ComplexType", "FormSection_ComplexType_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_ComplexType", "FormSection_ComplexType_Detail", null, true);
		pUIMetaModel.addFormSection("FormPage_ComplexType", "FormSection_ComplexType_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_ComplexTypeSubjectName", "FormSection_ComplexTypeSubjectName_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_ComplexTypeSubjectName", "FormSection_ComplexTypeSubjectName_Detail", null, true);
		pUIMetaModel.addFormSection("FormPage_ComplexTypeSubjectName", "TableSection_SubjectNameAttribute_Table", "Node_ComplexTypeSubjectName_SubjectNameAttributes", true);
		pUIMetaModel.addFormSection("FormPage_ComplexTypeSubjectName", "FormSection_ComplexTypeSubjectName_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_DETask", "FormSection_DETask_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_DETask", "TableSection_DETaskBOView_Table", "Node_DETask_BusinessObjectViews", true);
		// DETask reuses the HumanTask version section, and FormPage_DETransition below reuses both
		// HumanTaskTransition sections. A section id is not owned by one page, so renaming a
		// shared id changes every page it is registered on.
		pUIMetaModel.addFormSection("FormPage_DETask", "FormSection_HumanTask_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_DETransition", "FormSection_HumanTaskTransition_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_DETransition", "FormSection_HumanTaskTransition_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_DefinitionAttribute", "FormSection_DefinitionAttribute_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_DefinitionAttribute", "FormSection_DefinitionAttribute_Detail", null, true);
		pUIMetaModel.addFormSection("FormPage_DefinitionAttribute", "FormSection_DefinitionAttribute_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_DisplayCard", "FormSection_DisplayCard_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_DisplayCard", "FormSection_DisplayCard_Text", null, true);
		pUIMetaModel.addFormSection("FormPage_DisplayCard", "FormSection_DisplayCard_Image", null, true);
		pUIMetaModel.addFormSection("FormPage_DisplayCard", "FormSection_DisplayCard_Avatar", null, true);
		pUIMetaModel.addFormSection("FormPage_DisplayCard", "FormSection_DisplayCard_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_DocumentationConfig", "FormSection_DocumentationConfig_Configuration", null, true);
		// The node id names Application rather than DocumentationConfig, so node ids cannot be
		// derived from the page id either. The global search table on FormPage_GlobalSearchConfig
		// follows the same pattern with an Application node.
		pUIMetaModel.addFormSection("FormPage_DocumentationConfig", "TableSection_DocumentationConfigDiagram_ModelDiagrams", "Node_Application_Doc_Config_Diagrams", true);
		pUIMetaModel.addFormSection("FormPage_DocumentationConfig", "FormSection_DocumentationConfig_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_DupsManager", "FormSection_DupsManager_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_DupsManager", "FormSection_DupsManager_Display", null, true);
		pUIMetaModel.addFormSection("FormPage_DupsManager", "FormSection_DupsManager_Golden", null, true);
		pUIMetaModel.addFormSection("FormPage_DupsManager", "FormSection_DupsManager_Version", null, false);
		// The Name section, the Version section and both tables come from the
		// AbstractHumanWorkflow and HumanTask ids. Only the Managed section is specific to
		// DupsWorkflow.
		pUIMetaModel.addFormSection("FormPage_DupsWorkflow", "FormSection_AbstractHumanWorkflow_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_DupsWorkflow", "FormSection_DupsWorkflow_Managed", null, true);
		pUIMetaModel.addFormSection("FormPage_DupsWorkflow", "TableSection_HumanTask_Table", "Node_AbstractHumanWorkflow_Tasks", true);
		pUIMetaModel.addFormSection("FormPage_DupsWorkflow", "TableSection_HumanTaskTransition_Table", "Node_AbstractHumanWorkflow_Transitions", true);
		pUIMetaModel.addFormSection("FormPage_DupsWorkflow", "FormSection_AbstractHumanWorkflow_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_Entity", "FormSection_Entity_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_Entity", "FormSection_Entity_Historization", null, true);
		pUIMetaModel.addFormSection("FormPage_Entity", "FormSection_Entity_Detail", null, true);
		pUIMetaModel.addFormSection("FormPage_Entity", "FormSection_Entity_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_EntityRetention", "FormSection_EntityRetention_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_EntityRetention", "FormSection_EntityRetention_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_ForeignAttribute", "FormSection_ForeignAttribute_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_ForeignAttribute", "FormSection_ForeignAttribute_Detail", null, true);
		pUIMetaModel.addFormSection("FormPage_ForeignAttribute", "FormSection_ForeignAttribute_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_Form", "FormSection_Form_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_Form", "FormSection_Form_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_FormAttribute", "FormSection_FormAttribute_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_FormAttribute", "FormSection_FormAttribute_Display", null, true);
		pUIMetaModel.addFormSection("FormPage_FormAttribute", "TableSection_DisplayProperty_DisplayProperties", "Node_AbstractDisplayAttribute_DisplayProperties", false);
		pUIMetaModel.addFormSection("FormPage_FormAttribute", "FormSection_FormAttribute_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_FormSection", "FormSection_FormSection_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_FormSection", "FormSection_FormSection_Flow", null, true);
		pUIMetaModel.addFormSection("FormPage_FormSection", "FormSection_FormSection_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_FormView", "FormSection_FormView_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_FormView", "FormSection_FormView_Flow", null, true);
		pUIMetaModel.addFormSection("FormPage_FormView", "FormSection_FormView_Grid", null, true);
		pUIMetaModel.addFormSection("FormPage_FormView", "FormSection_FormView_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_FuzzyLookupRule", "FormSection_FuzzyLookupRule_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_FuzzyLookupRule", "FormSection_FuzzyLookupRule_Cons", null, true);
		pUIMetaModel.addFormSection("FormPage_FuzzyLookupRule", "FormSection_FuzzyLookupRule_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_GlobalSearchConfig", "FormSection_GlobalSearchConfig_Configuration", null, true);
		pUIMetaModel.addFormSection("FormPage_GlobalSearchConfig", "TableSection_GlobalSearchBoView_BoViews", "Node_Application_G_Search_BoViews", true);
		pUIMetaModel.addFormSection("FormPage_GlobalSearchConfig", "FormSection_GlobalSearchConfig_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_HumanTask", "FormSection_HumanTask_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_HumanTask", "FormSection_HumanTask_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_HumanTaskTransition", "FormSection_HumanTaskTransition_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_HumanTaskTransition", "FormSection_HumanTaskTransition_Version", null, false);
		// Both survivorship rule pages share the AbstractSurvivorshipRule Cons and Version
		// sections. FormPage_StandardSurvivorshipRule adds its own name section, attribute table
		// and Over section around them.
		pUIMetaModel.addFormSection("FormPage_IdSurvivorshipRule", "FormSection_AbstractSurvivorshipRule_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_IdSurvivorshipRule", "FormSection_AbstractSurvivorshipRule_Cons", null, true);
		pUIMetaModel.addFormSection("FormPage_IdSurvivorshipRule", "FormSection_AbstractSurvivorshipRule_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_KeyAttribute", "FormSection_KeyAttribute_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_KeyAttribute", "FormSection_KeyAttribute_Detail", null, true);
		pUIMetaModel.addFormSection("FormPage_KeyAttribute", "FormSection_KeyAttribute_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_LOVType", "FormSection_LOVType_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_LOVType", "FormSection_LOVType_Detail", null, true);
		pUIMetaModel.addFormSection("FormPage_LOVType", "TableSection_LOVValue_Table", "Node_LOVType_Values", true);
		pUIMetaModel.addFormSection("FormPage_LOVType", "FormSection_LOVType_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_LOVValue", "FormSection_LOVValue_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_LOVValue", "FormSection_LOVValue_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_Model", "FormSection_Model_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_Model", "FormSection_Model_Detail", null, true);
		pUIMetaModel.addFormSection("FormPage_Model", "FormSection_Model_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_ModelDiagram", "FormSection_ModelDiagram_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_ModelDiagram", "FormSection_ModelDiagram_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_ModelEditionVariable", "FormSection_ModelEditionVariable_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_ModelEditionVariable", "FormSection_ModelEditionVariable_Current", null, true);
		pUIMetaModel.addFormSection("FormPage_ModelEditionVariable", "FormSection_ModelEditionVariable_Version", null, false);
		// FormPage_ModelJob and FormPage_ModelJobTask have no Name section and open with Detail.
		// Not every page starts with a _Name section; the configuration pages and the SemQL pages
		// also start with other sections.
		pUIMetaModel.addFormSection("FormPage_ModelJob", "FormSection_ModelJob_Detail", null, true);
		pUIMetaModel.addFormSection("FormPage_ModelJob", "FormSection_ModelJob_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_ModelJobParam", "FormSection_ModelJobParam_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_ModelJobParam", "FormSection_ModelJobParam_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_ModelJobTask", "FormSection_ModelJobTask_Detail", null, true);
		pUIMetaModel.addFormSection("FormPage_ModelJobTask", "FormSection_ModelJobTask_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_PKAttribute", "FormSection_PKAttribute_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_PKAttribute", "FormSection_PKAttribute_Detail", null, true);
		pUIMetaModel.addFormSection("FormPage_PKAttribute", "FormSection_PKAttribute_SourceIdGeneration", null, true);
		pUIMetaModel.addFormSection("FormPage_PKAttribute", "FormSection_PKAttribute_GoldenIdGeneration", null, true);
		pUIMetaModel.addFormSection("FormPage_PKAttribute", "FormSection_PKAttribute_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_PhysicalBuiltInType", "FormSection_PhysicalBuiltInType_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_PhysicalBuiltInType", "FormSection_PhysicalBuiltInType_Detail", null, true);
		pUIMetaModel.addFormSection("FormPage_PhysicalBuiltInType", "FormSection_PhysicalBuiltInType_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_Publisher", "FormSection_Publisher_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_Publisher", "FormSection_Publisher_Detail", null, true);
		pUIMetaModel.addFormSection("FormPage_Publisher", "FormSection_Publisher_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_Reference", "FormSection_Reference_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_Reference", "FormSection_Reference_Referencing", null, true);
		pUIMetaModel.addFormSection("FormPage_Reference", "FormSection_Reference_Referenced", null, true);
		pUIMetaModel.addFormSection("FormPage_Reference", "FormSection_Reference_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_RetentionPolicy", "FormSection_RetentionPolicy_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_RetentionPolicy", "TableSection_EntityRetention_Table", "Node_RetentionPolicy_EntityRetention", true);
		pUIMetaModel.addFormSection("FormPage_RetentionPolicy", "FormSection_RetentionPolicy_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_SearchForm", "FormSection_SearchForm_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_SearchForm", "TableSection_SearchParameter_Table", "Node_SearchForm_SearchParameters", true);
		pUIMetaModel.addFormSection("FormPage_SearchForm", "FormSection_SearchForm_Version", null, false);
		// A table section can sit between two form sections, as here, rather than only just before
		// the Version section.
		pUIMetaModel.addFormSection("FormPage_SemQLMatchRule", "FormSection_SemQLMatchRule_Description", null, true);
		pUIMetaModel.addFormSection("FormPage_SemQLMatchRule", "TableSection_SemQLMatchRuleBinningExpression_Binning", "Node_SemQLMatchRule_BinningExpressions", true);
		pUIMetaModel.addFormSection("FormPage_SemQLMatchRule", "FormSection_SemQLMatchRule_Matching", null, true);
		pUIMetaModel.addFormSection("FormPage_SemQLMatcher", "FormSection_SemQLMatcher_Description", null, true);
		pUIMetaModel.addFormSection("FormPage_SemQLMatcher", "TableSection_SemQLMatchRule_Table", "Node_SemQLMatcher_MatchRules", true);
		pUIMetaModel.addFormSection("FormPage_SemQLMatcher", "FormSection_SemQLMatcher_Grouping", null, true);
		pUIMetaModel.addFormSection("FormPage_SemQLMatcher", "FormSection_SemQLMatcher_MergePolicy", null, true);
		pUIMetaModel.addFormSection("FormPage_SemQLMatcher", "FormSection_SemQLMatcher_Autoconfirm", null, true);
		pUIMetaModel.addFormSection("FormPage_SemQLMatcher", "FormSection_AbstractMatcher_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_SqlFunction", "FormSection_SqlFunction_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_SqlFunction", "TableSection_FunctionArgument_Table", "Node_SqlFunction_FunctionArguments", true);
		pUIMetaModel.addFormSection("FormPage_SqlFunction", "FormSection_SqlFunction_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_StandardSurvivorshipRule", "FormSection_StandardSurvivorshipRule_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_StandardSurvivorshipRule", "TableSection_SurvivorshipRuleAttribute_Table", "Node_StandardSurvivorshipRule_Attributes", true);
		pUIMetaModel.addFormSection("FormPage_StandardSurvivorshipRule", "FormSection_AbstractSurvivorshipRule_Cons", null, true);
		pUIMetaModel.addFormSection("FormPage_StandardSurvivorshipRule", "FormSection_StandardSurvivorshipRule_Over", null, true);
		pUIMetaModel.addFormSection("FormPage_StandardSurvivorshipRule", "FormSection_AbstractSurvivorshipRule_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_SubjectNameAttribute", "FormSection_SubjectNameAttribute_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_SubjectNameAttribute", "FormSection_SubjectNameAttribute_Detail", null, true);
		pUIMetaModel.addFormSection("FormPage_SubjectNameAttribute", "FormSection_SubjectNameAttribute_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_TableAttribute", "FormSection_TableAttribute_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_TableAttribute", "FormSection_TableAttribute_Display", null, true);
		// The DisplayProperties table section and its node are the same ids registered on
		// FormPage_FormAttribute. Both attribute pages fill that table from
		// Node_AbstractDisplayAttribute_DisplayProperties, so changing either id affects both
		// pages.
		pUIMetaModel.addFormSection("FormPage_TableAttribute", "TableSection_DisplayProperty_DisplayProperties", "Node_AbstractDisplayAttribute_DisplayProperties", true);
		pUIMetaModel.addFormSection("FormPage_TableAttribute", "FormSection_TableAttribute_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_TableView", "FormSection_TableView_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_TableView", "FormSection_TableView_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_UniqueKey", "FormSection_UniqueKey_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_UniqueKey", "FormSection_UniqueKey_Detail", null, true);
		pUIMetaModel.addFormSection("FormPage_UniqueKey", "TableSection_KeyAttribute_Table", "Node_UniqueKey_KeyAttributes", true);
		pUIMetaModel.addFormSection("FormPage_UniqueKey", "FormSection_UniqueKey_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_UserDefinedType", "FormSection_UserDefinedType_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_UserDefinedType", "FormSection_UserDefinedType_Detail", null, true);
		pUIMetaModel.addFormSection("FormPage_UserDefinedType", "FormSection_UserDefinedType_Version", null, false);
		// A new page goes at its alphabetical position by page id, with its Version section last,
		// to keep the grouping used throughout this method.
		pUIMetaModel.addFormSection("FormPage_Workflow", "FormSection_Workflow_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_Workflow", "FormSection_Workflow_Version", null, false);
	}

	
}
