/*
 * Builds a UIMetaModel over a supplied MetaModel and fills it through a fixed chain of
 * registration steps. createUIMetaModel constructs the model with a bundle base name and the
 * loader of the runtime class, then passes it to init. init hands that same instance to eight
 * steps in a set order. initActions registers action ids, each with an action class name, an icon
 * path or key, an int value and the contribution points it appears in. initFormPageDefs lists,
 * page by page, the sections each form page shows and in what order. Both of these steps write
 * only to the model they are given.
 */
package com.drarara.platform.md.metadata.mda;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;

// Creates the UI meta model and registers the action definitions that the model uses.
public class UIMetaModelFactory
{
	/**
	 * Dotted, fully qualified base name. It is a plain string, so moving or renaming the bundle
	 * needs this constant updated by hand.
	 */
	private static final String BUNDLEBASENAME = "com.drarara.platform.md.metadata.mda.res.UIMetaModelBundle";
	
	/**
	 * Builds a UI meta model on top of the given meta model, bound to the bundle named below. It
	 * then initialises the model before returning it.
	 */
	public UIMetaModel createUIMetaModel(MetaModel pMetaModel) {		
		// getClass() returns the runtime class, so a subclass passes the class loader that loaded
		// the subclass, not necessarily this one.
		UIMetaModel uiMetaModel = new UIMetaModel(pMetaModel, BUNDLEBASENAME, getClass().getClassLoader());
		
		// init runs before the model is handed back, so callers only get an initialised model. If
		// init throws, the exception propagates and nothing is returned.
		init(uiMetaModel);
		
		// Each call constructs a fresh model, and this method keeps no reference to it. Two calls
		// therefore give two separately populated models that share only the meta model, bundle
		// name and class loader passed to the constructor.
		return uiMetaModel;
	}

	/**
	 * Registers every action definition, one addActionDef call per entry. Each call passes an id
	 * of the form "Type.action", the action class name, an "img:" image path or a plain key or
	 * null, an int, and the contribution point ids that receive the entry. The class names are
	 * plain strings, so the compiler does not check them. Renaming or moving an action class needs
	 * the matching string changed here.
	 */
	private void initActions(UIMetaModel pUIMetaModel) {
		// From here on, entries are kept in case-sensitive ASCII order of their id. Upper-case
		// letters sort before lower-case, so SqlFunction.RemoveArgument precedes
		// SqlFunction.addArgument, and copySubject and openSubject come last. Every id below
		// appears once. Inserting new entries in sorted place puts a repeated id next to its twin,
		// where it is easy to spot.
		pUIMetaModel.addActionDef("AbstractAppAction.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveDownAbstractAppAction","img:/icons/common/down",40,new String[]{"com.drarara.tablebar.child.edit"});
		// By value the AbstractAppAction entries run newFolderAction 10, newAbstractAction 20,
		// moveUp 30, moveDown 40 and removeAbstractAction 50. The two additions come first by
		// number even though their ids sort after the moves.
		pUIMetaModel.addActionDef("AbstractAppAction.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveUpAbstractAppAction","img:/icons/common/up",30,new String[]{"com.drarara.tablebar.child.edit"});
		// The third argument here is a plain key rather than an "img:" path. Keys ending in
		// _AddNew recur across most add entries in this method, while moves and removals mostly
		// pass icon paths.
		pUIMetaModel.addActionDef("AbstractAppAction.newAbstractAction","com.drarara.ui.platform.modeldesign.actions.NewAbstractActionAction","AbstractAppActionAction_AddNew",20,new String[]{"com.drarara.tablebar.child.edit"});
		// The key names FolderAction rather than the AbstractAppAction prefix. A key is not
		// derived from the id, so it has to be copied literally when an entry is duplicated or
		// renamed.
		pUIMetaModel.addActionDef("AbstractAppAction.newFolderAction","com.drarara.ui.platform.modeldesign.actions.NewFolderActionAction","FolderAction_AddNew",10,new String[]{"com.drarara.tablebar.child.edit"});
		// All five AbstractAppAction entries go only to tablebar.child.edit. The Entity and Model
		// removals further down also reach the popup and menu edit points.
		pUIMetaModel.addActionDef("AbstractAppAction.removeAbstractAction","com.drarara.ui.platform.modeldesign.actions.RemoveAbstractAppAction","img:/icons/common/delete",50,new String[]{"com.drarara.tablebar.child.edit"});

		// In every up/down pair in this method, moveUp gets the lower number, one or ten below
		// moveDown. Keep that relation when adding a pair.
		pUIMetaModel.addActionDef("AbstractAttribute.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveDownAttributeAction","img:/icons/common/down",2,new String[]{"com.drarara.tablebar.child.edit"});
		// The pair uses 1 and 2. The moves of AbstractHumanWorkflow, Enricher, FunctionArgument,
		// KeyAttribute, ModelJobTask, SemQLMatchRule, SubjectNameAttribute and TableAttribute
		// reuse exactly the same two values.
		pUIMetaModel.addActionDef("AbstractAttribute.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveUpAttributeAction","img:/icons/common/up",1,new String[]{"com.drarara.tablebar.child.edit"});


		// These values sit inside the ActionSet run rather than starting their own.
		// ActionSet.addAbstractEntityAction is 100, moveUp 200, moveDown 300,
		// ActionSet.removeAbstractEntityAction 400.
		pUIMetaModel.addActionDef("AbstractEntityAction.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveDownAbstractEntityActionAction","img:/icons/common/down",300,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("AbstractEntityAction.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveUpAbstractEntityActionAction","img:/icons/common/up",200,new String[]{"com.drarara.tablebar.child.edit"});
		// These moves at 1 and 2 sit well below the two removals with the same prefix, which both
		// take 100.
		pUIMetaModel.addActionDef("AbstractHumanWorkflow.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveDownAbstractHumanWorkflowAction","img:/icons/common/down",2,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("AbstractHumanWorkflow.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveUpAbstractHumanWorkflowAction","img:/icons/common/up",1,new String[]{"com.drarara.tablebar.child.edit"});
		// removeTask and removeTransition both use 100 and the same four edit points.
		pUIMetaModel.addActionDef("AbstractHumanWorkflow.removeTask","com.drarara.ui.platform.modeldesign.actions.RemoveHumanTaskAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		
		pUIMetaModel.addActionDef("AbstractHumanWorkflow.removeTransition","com.drarara.ui.platform.modeldesign.actions.RemoveHumanTaskTransitionAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		
		// By number: addNavigationGroup 10, addNavigationItem 20, addFolderNavigationGroup 30,
		// moveDown 50, removeNavigationElement 60. The value 40 is used by
		// NavigationConfig.moveUp.
		pUIMetaModel.addActionDef("AbstractNavigationGroup.addFolderNavigationGroup","com.drarara.ui.platform.modeldesign.actions.AddFolderNavigationGroupAction","FolderNavigationGroup_AddNew",30,new String[]{"com.drarara.tablebar.parent.addNew"});
		pUIMetaModel.addActionDef("AbstractNavigationGroup.addNavigationGroup","com.drarara.ui.platform.modeldesign.actions.AddNavigationGroupAction","NavigationGroup_AddNew",10,new String[]{"com.drarara.tablebar.parent.addNew"});
		// Unlike the two group additions, addNavigationItem goes to tablebar.child.edit instead of
		// tablebar.parent.addNew, although its key also ends in _AddNew.
		pUIMetaModel.addActionDef("AbstractNavigationGroup.addNavigationItem","com.drarara.ui.platform.modeldesign.actions.AddNavigationItemAction","NavigationItem_AddNew",20,new String[]{"com.drarara.tablebar.child.edit"});
		// No AbstractNavigationGroup.moveUp id is registered. The matching up move sits under the
		// NavigationConfig prefix at 40, so a search by this prefix alone finds only the down
		// move.
		pUIMetaModel.addActionDef("AbstractNavigationGroup.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveDownNavigationElementAction","img:/icons/common/down",50,new String[]{"com.drarara.tablebar.child.edit"});
		// The id uses the group prefix while the class, like MoveDownNavigationElementAction, is
		// named for navigation elements. Its 60 closes the navigation run.
		pUIMetaModel.addActionDef("AbstractNavigationGroup.removeNavigationElement","com.drarara.ui.platform.modeldesign.actions.RemoveNavigationElementAction","img:/icons/common/delete",60,new String[]{"com.drarara.tablebar.child.edit"});
		// This pair uses 2 and 3 instead of the 1 and 2 seen on most pairs. No other
		// AbstractSearchTypeConfig entry is registered here.
		pUIMetaModel.addActionDef("AbstractSearchTypeConfig.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveDownAbstractSearchTypeConfigAction","img:/icons/common/down",3,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("AbstractSearchTypeConfig.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveUpAbstractSearchTypeConfigAction","img:/icons/common/up",2,new String[]{"com.drarara.tablebar.child.edit"});
		// The run spans two prefixes. addStepEnricherTrigger 10, addStepProcedureTrigger 20,
		// AbstractStepTrigger.moveUp 30, moveDown 40, removeAbstractStepTrigger 50.
		pUIMetaModel.addActionDef("AbstractStep.addStepEnricherTrigger","com.drarara.ui.platform.modeldesign.actions.AddStepEnricherTriggerWizAction","StepEnricherTrigger_AddNew",10,new String[]{"com.drarara.tablebar.parent.addNew"});
		pUIMetaModel.addActionDef("AbstractStep.addStepProcedureTrigger","com.drarara.ui.platform.modeldesign.actions.AddStepProcedureTriggerWizAction","StepProcedureTrigger_AddNew",20,new String[]{"com.drarara.tablebar.parent.addNew"});
		// This removal reaches tablebar.child.edit, popup.edit and menu.edit, but not
		// editorbar.edit.
		pUIMetaModel.addActionDef("AbstractStep.removeAbstractStepTrigger","com.drarara.ui.platform.modeldesign.actions.RemoveAbstractStepTriggerAction","img:/icons/common/delete",50,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		pUIMetaModel.addActionDef("AbstractStepTrigger.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveDownAbstractStepTriggerAction","img:/icons/common/down",40,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("AbstractStepTrigger.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveUpAbstractStepTriggerAction","img:/icons/common/up",30,new String[]{"com.drarara.tablebar.child.edit"});
		// The run spans the Stepper prefix too. Stepper.addStepperProcedureTrigger 10, moveUp 20,
		// moveDown 30, Stepper.removeAbstractStepperTrigger 40.
		pUIMetaModel.addActionDef("AbstractStepperTriggerAction.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveDownAbstractStepperTriggerAction","img:/icons/common/down",30,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("AbstractStepperTriggerAction.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveUpAbstractStepperTriggerAction","img:/icons/common/up",20,new String[]{"com.drarara.tablebar.child.edit"});
		// The matching addition is registered under a different prefix, as
		// ComplexTypeSubjectName.addSubjectNameAttribute at 10. The moves sit under
		// SubjectNameAttribute at 1 and 2.
		pUIMetaModel.addActionDef("AbstractSubjectName.removeSubjectNameAttribute","com.drarara.ui.platform.modeldesign.actions.RemoveSubjectNameAttributeAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		// No add entry carries the AbstractWorkflowTransitionTrigger prefix. The run starts at 20
		// with moveUp and ends at 40 with the removal.
		pUIMetaModel.addActionDef("AbstractWorkflowTransitionTrigger.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveDownAbstractWorkflowTransitionTriggerAction","img:/icons/common/down",30,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("AbstractWorkflowTransitionTrigger.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveUpAbstractWorkflowTransitionTriggerAction","img:/icons/common/up",20,new String[]{"com.drarara.tablebar.child.edit"});
		// The removal reaches all four edit points, while the two moves above go only to
		// tablebar.child.edit.
		pUIMetaModel.addActionDef("AbstractWorkflowTransitionTrigger.removeAbstractWorkflowTransitionTrigger","com.drarara.ui.platform.modeldesign.actions.RemoveAbstractWorkflowTransitionTriggerAction","img:/icons/common/delete",40,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		// add and remove bracket the AbstractEntityAction moves: 100 here, 400 for removal.
		pUIMetaModel.addActionDef("ActionSet.addAbstractEntityAction","com.drarara.ui.platform.modeldesign.actions.AddAbstractEntityActionWizAction","AbstractEntityAction_AddNew",100,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		// The removal reaches three edit points and leaves out editorbar.edit. The matching
		// addition reaches the four addNew points.
		pUIMetaModel.addActionDef("ActionSet.removeAbstractEntityAction","com.drarara.ui.platform.modeldesign.actions.RemoveAbstractEntityActionAction","img:/icons/common/delete",400,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		// This id uses RemoveHumanWorkflowAction, while Model.removeWorkflow uses
		// RemoveWorkflowAction. Both take 100 and the same four edit points, so only the id prefix
		// and the class tell them apart.
		pUIMetaModel.addActionDef("Application.removeWorkflow","com.drarara.ui.platform.modeldesign.actions.RemoveHumanWorkflowAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		// A _Define key that goes to the four edit points rather than to the five define points
		// used by most other _Define entries, such as Entity.modifyEntity.
		pUIMetaModel.addActionDef("AtomicAttribute.modifyMultipleAttributes","com.drarara.ui.platform.modeldesign.actions.ModifyMultipleAttributesAction","AtomicAttribute_Define",1,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		// addTransitionFQ at 1 and addTransitionEC at 2 pass the same key
		// "BOViewTransition_AddNew" with different action classes.
		pUIMetaModel.addActionDef("BOViewEntity.addBuiltInFilter","com.drarara.ui.platform.modeldesign.actions.NewBusinessEntityBuiltInFilterAction","AbstractBuiltInFilter_AddNew",10,new String[]{"com.drarara.tablebar.parent.addNew"});
		pUIMetaModel.addActionDef("BOViewEntity.addTransitionEC","com.drarara.ui.platform.modeldesign.actions.NewBOViewTransitionCollectionWizAction","BOViewTransition_AddNew",2,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("BOViewEntity.addTransitionFQ","com.drarara.ui.platform.modeldesign.actions.NewBOViewTransitionWizAction","BOViewTransition_AddNew",1,new String[]{"com.drarara.tablebar.child.edit"});
		// The built-in filter pair, addition at 10 on tablebar.parent.addNew and removal at 50 on
		// tablebar.child.edit, matches FormCollection.addBuiltInFilter and removeBuiltInFilter. It
		// also shares the key AbstractBuiltInFilter_AddNew with them.
		pUIMetaModel.addActionDef("BOViewEntity.removeBuiltInFilter","com.drarara.ui.platform.modeldesign.actions.RemoveBusinessEntityBuiltInFilterAction","img:/icons/common/delete",50,new String[]{"com.drarara.tablebar.child.edit"});
		// removeChild at 100 sits above every other BOViewEntity entry and is the only one of them
		// that reaches the popup, menu and editorbar edit points.
		pUIMetaModel.addActionDef("BOViewEntity.removeChild","com.drarara.ui.platform.modeldesign.actions.RemoveBOViewEntityChildObjectAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		// 10 and 11 keep the transition moves clear of the 1 and 2 used by the BOViewEntity
		// transition additions.
		pUIMetaModel.addActionDef("BOViewTransition.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveDownTransitionAction","img:/icons/common/down",11,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("BOViewTransition.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveUpTransitionAction","img:/icons/common/up",10,new String[]{"com.drarara.tablebar.child.edit"});
		// The cleanbo icon and the value 50 are repeated by NamedQuery.removeNotReachable. These
		// two are the only entries in this method that use that icon.
		pUIMetaModel.addActionDef("BusinessObjectView.removeNotReachableEnt","com.drarara.ui.platform.modeldesign.actions.RemoveNotReachableBOViewEntities","img:/icons/mda-actions/cleanbo",50,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		// Collection, Form and NamedQuery each register createDatabaseView with the key
		// "DatabaseView_Define", the value 200 and the five define points.
		pUIMetaModel.addActionDef("Collection.createDatabaseView","com.drarara.ui.platform.modeldesign.actions.CreateDatabaseViewFromCollectionAction","DatabaseView_Define",200,new String[]{"com.drarara.menu.file.define","com.drarara.popup.define","com.drarara.tablebar.parent.define","com.drarara.toolbar.define","com.drarara.editorbar.define"});
		// The third argument is null here and on Form.fixPositionAndProperties. Both go only to
		// popup.manage with 100.
		pUIMetaModel.addActionDef("Collection.fixPositionAndProperties","com.drarara.ui.platform.modeldesign.actions.FixCollectionAction",null,100,new String[]{"com.drarara.popup.manage"});
		// ComplexType runs addDefinitionAttribute 10, createComplexTypeSubjectName 20 and
		// removeComplexTypeSubjectName 100. The addition goes to the four addNew points, the
		// subject name definition to the five define points and the removal to the four edit
		// points.
		pUIMetaModel.addActionDef("ComplexType.addDefinitionAttribute","com.drarara.ui.platform.modeldesign.actions.NewDefinitionAttributeWizAction","DefinitionAttribute_AddNew",10,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("ComplexType.createComplexTypeSubjectName","com.drarara.ui.platform.modeldesign.actions.DefineCTSubjectNameWizAction","AbstractSubjectName_Define",20,new String[]{"com.drarara.menu.file.define","com.drarara.popup.define","com.drarara.tablebar.parent.define","com.drarara.toolbar.define","com.drarara.editorbar.define"});
		pUIMetaModel.addActionDef("ComplexType.removeComplexTypeSubjectName","com.drarara.ui.platform.modeldesign.actions.RemoveComplexTypeSubjectNameAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		pUIMetaModel.addActionDef("ComplexTypeSubjectName.addSubjectNameAttribute","com.drarara.ui.platform.modeldesign.actions.DefineCTSubjectNameAttributeWizAction","SubjectNameAttribute_Define",10,new String[]{"com.drarara.menu.file.define","com.drarara.popup.define","com.drarara.tablebar.parent.define","com.drarara.toolbar.define","com.drarara.editorbar.define"});
		// DataEntryWorkflow.removeBOView repeats this value and these four edit points with its
		// own class, RemoveDataEntryWorkflowBOView.
		pUIMetaModel.addActionDef("DETask.removeBOView","com.drarara.ui.platform.modeldesign.actions.RemoveDETaskBOView","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		// Both test actions use the same icon and 20. They differ in their single contribution
		// point: parent.define versus editorbar.edit.
		pUIMetaModel.addActionDef("DMEVariables.testMulti","com.drarara.ui.platform.modeldesign.actions.TestMultiModelEditionVariableAction","img:/icons/mda-actions/refreshvar",20,new String[]{"com.drarara.tablebar.parent.define"});
		pUIMetaModel.addActionDef("DMEVariables.testSingle","com.drarara.ui.platform.modeldesign.actions.TestSingleModelEditionVariableAction","img:/icons/mda-actions/refreshvar",20,new String[]{"com.drarara.editorbar.edit"});
		pUIMetaModel.addActionDef("DataEntryWorkflow.addTransition","com.drarara.ui.platform.modeldesign.actions.NewDataEntryTransitionWizAction","HumanTaskTransition_AddNew",2,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("DataEntryWorkflow.removeBOView","com.drarara.ui.platform.modeldesign.actions.RemoveDataEntryWorkflowBOView","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		// The column addition at 1 goes only to tablebar.parent.addNew. Model.addDatabaseView,
		// which adds the view itself, also uses 1 but under a different prefix.
		pUIMetaModel.addActionDef("DatabaseView.addDatabaseViewColumn","com.drarara.ui.platform.modeldesign.actions.NewDatabaseViewColumnWizAction","DatabaseViewColumn_AddNew",1,new String[]{"com.drarara.tablebar.parent.addNew"});
		pUIMetaModel.addActionDef("DatabaseView.removeDatabaseViewColumn","com.drarara.ui.platform.modeldesign.actions.RemoveDatabaseViewColumnAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit"});
		// 10 and 11 sit between DatabaseView.addDatabaseViewColumn at 1 and
		// removeDatabaseViewColumn at 100.
		pUIMetaModel.addActionDef("DatabaseViewColumn.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveDownDatabaseViewColumnAction","img:/icons/common/down",11,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("DatabaseViewColumn.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveUpDatabaseViewColumnAction","img:/icons/common/up",10,new String[]{"com.drarara.tablebar.child.edit"});
		// The only entry that passes the buttons/define icon. It goes to tablebar.parent.define at
		// 10, like the refresh entries.
		pUIMetaModel.addActionDef("DisplayProperty.createRecord","com.drarara.ui.platform.modeldesign.actions.DisplayPropertyCreateRecordAction","img:/icons/buttons/define",10,new String[]{"com.drarara.tablebar.parent.define"});
		// One run across DocumentationConfig and DocumentationConfigDiagrams:
		// defineDocumentationConfigDiagram 10, moveUp 20, moveDown 30,
		// removeDocumentationConfigDiagram 40. GlobalSearchConfig and GlobalSearchBoViews below
		// use the same 10 to 40 layout.
		pUIMetaModel.addActionDef("DocumentationConfig.defineDocumentationConfigDiagram","com.drarara.ui.platform.modeldesign.actions.DefineDocumentationConfigDiagramWizAction","DocumentationConfigDiagram_Define",10,new String[]{"com.drarara.tablebar.parent.define"});
		pUIMetaModel.addActionDef("DocumentationConfig.removeDocumentationConfigDiagram","com.drarara.ui.platform.modeldesign.actions.RemoveDocumentationConfigDiagramWizAction","img:/icons/common/delete",40,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("DocumentationConfigDiagrams.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveDownDocumentationConfigDiagramsAction","img:/icons/common/down",30,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("DocumentationConfigDiagrams.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveUpDocumentationConfigDiagramsAction","img:/icons/common/up",20,new String[]{"com.drarara.tablebar.child.edit"});
		// addTask 1 and addTransition 2. DataEntryWorkflow.addTransition also uses 2 and the same
		// key "HumanTaskTransition_AddNew".
		pUIMetaModel.addActionDef("DupsWorkflow.addTask","com.drarara.ui.platform.modeldesign.actions.NewDupsWizAction","HumanTask_AddNew",1,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("DupsWorkflow.addTransition","com.drarara.ui.platform.modeldesign.actions.NewDupsTransitionWizAction","HumanTaskTransition_AddNew",2,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		// Every entry in this method that passes the refresh icon uses 10 and goes only to
		// tablebar.parent.define. This covers the Reference sync and refresh entries and every
		// SynchronizeAction entry.
		pUIMetaModel.addActionDef("EmbeddedCollection.refreshConfig","com.drarara.ui.platform.modeldesign.actions.EmbeddedCollectionConfigRefreshAction","img:/icons/common/refresh",10,new String[]{"com.drarara.tablebar.parent.define"});
		pUIMetaModel.addActionDef("Enricher.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveDownEnricherAction","img:/icons/common/down",2,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("Enricher.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveUpEnricherAction","img:/icons/common/up",1,new String[]{"com.drarara.tablebar.child.edit"});
		// The key AbstractParam_Define at 10 on tablebar.parent.define is shared with the
		// defineParam entries of PluginEnricher, PluginMatcher and PluginValidator. Each of them
		// pairs with a removeParam at 100 on tablebar.child.edit.
		pUIMetaModel.addActionDef("EnricherCache.defineParam","com.drarara.ui.platform.modeldesign.actions.DefineEnricherCacheParamWizAction","AbstractParam_Define",10,new String[]{"com.drarara.tablebar.parent.define"});
		pUIMetaModel.addActionDef("EnricherCache.removeParam","com.drarara.ui.platform.modeldesign.actions.RemoveEnricherCacheParamAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit"});
		// Entity add values climb by tens: addActionSet 10, addAtomicAttribute 20, addDisplayCard
		// 30, addComplexAttribute 40, and so on up to addWorkflow 140. Some values are shared, so
		// check neighbours before picking a new one.
		pUIMetaModel.addActionDef("Entity.addActionSet","com.drarara.ui.platform.modeldesign.actions.AddActionSetWizAction","ActionSet_AddNew",10,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("Entity.addAtomicAttribute","com.drarara.ui.platform.modeldesign.actions.NewAtomicAttributeWizAction","AtomicAttribute_AddNew",20,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("Entity.addBusinessObjectView","com.drarara.ui.platform.modeldesign.actions.NewBusinessObjectViewWizAction","BusinessObjectView_AddNew",135,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("Entity.addCheckConstraint","com.drarara.ui.platform.modeldesign.actions.NewCheckConstraintWizAction","CheckConstraint_AddNew",60,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		// addCollection and addForm leave out editorbar.addNew and go to three addNew points
		// instead of the four used by most Entity additions.
		pUIMetaModel.addActionDef("Entity.addCollection","com.drarara.ui.platform.modeldesign.actions.NewCollectionWizAction","CollectionView_AddNew",100,new String[]{"com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("Entity.addComplexAttribute","com.drarara.ui.platform.modeldesign.actions.NewComplexAttributeWizAction","ComplexAttribute_AddNew",40,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("Entity.addDisplayCard","com.drarara.ui.platform.modeldesign.actions.NewDisplayCardWizAction","DisplayCard_AddNew",30,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		// addDupsManager and addStepper both use 130. addBusinessObjectView takes 135 between them
		// and addWorkflow at 140.
		pUIMetaModel.addActionDef("Entity.addDupsManager","com.drarara.ui.platform.modeldesign.actions.NewDupsManagerWizAction","DupsManager_AddNew",130,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("Entity.addForm","com.drarara.ui.platform.modeldesign.actions.NewFormWizAction","Form_AddNew",120,new String[]{"com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		// addFuzzyLookupRule, addPluginEnricher and addStandardSurvivorshipRule all use 90.
		// Nothing here sets one apart from the others.
		pUIMetaModel.addActionDef("Entity.addFuzzyLookupRule","com.drarara.ui.platform.modeldesign.actions.NewFuzzyLookupRuleWizAction","FuzzyLookupRule_AddNew",90,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("Entity.addPluginEnricher","com.drarara.ui.platform.modeldesign.actions.NewPluginEnricherWizAction","PluginEnricher_AddNew",90,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("Entity.addPluginValidator","com.drarara.ui.platform.modeldesign.actions.NewPluginValidatorWizAction","PluginValidator_AddNew",70,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		// This is the only Entity addition whose table point is tablebar.child.edit instead of
		// tablebar.parent.addNew. It still reaches the editorbar, menu and popup addNew points.
		pUIMetaModel.addActionDef("Entity.addSearchForm","com.drarara.ui.platform.modeldesign.actions.NewSearchFormWizAction","SearchForm_AddNew",110,new String[]{"com.drarara.tablebar.child.edit","com.drarara.editorbar.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("Entity.addSemQLEnricher","com.drarara.ui.platform.modeldesign.actions.NewSemQLEnricherWizAction","SemQLEnricher_AddNew",80,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		// Uses the five define points with 2, between modifyEntity at 1 and
		// createApplicationComponents at 3.
		pUIMetaModel.addActionDef("Entity.addSemQLMatcher","com.drarara.ui.platform.modeldesign.actions.NewSemQLMatcherWizAction","SemQLMatcher_AddNew",2,new String[]{"com.drarara.menu.file.define","com.drarara.popup.define","com.drarara.tablebar.parent.define","com.drarara.toolbar.define","com.drarara.editorbar.define"});
		pUIMetaModel.addActionDef("Entity.addStandardSurvivorshipRule","com.drarara.ui.platform.modeldesign.actions.NewStandardSurvivorshipRuleWizAction","StandardSurvivorshipRule_AddNew",90,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("Entity.addStepper","com.drarara.ui.platform.modeldesign.actions.NewStepperWizAction","Stepper_AddNew",130,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		// Filling in the Entity add run from here: addUniqueKey 50, addCheckConstraint 60,
		// addPluginValidator 70, addSemQLEnricher 80, the three entries at 90, addCollection 100,
		// addSearchForm 110 and addForm 120.
		pUIMetaModel.addActionDef("Entity.addUniqueKey","com.drarara.ui.platform.modeldesign.actions.NewUniqueKeyWizAction","UniqueKey_AddNew",50,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		// Shares the key Workflow_AddNew with Model.addWorkflow. That entry uses 130 and the class
		// NewWorkflowAction instead of NewWorkflowFromEntityWizAction.
		pUIMetaModel.addActionDef("Entity.addWorkflow","com.drarara.ui.platform.modeldesign.actions.NewWorkflowFromEntityWizAction","Workflow_AddNew",140,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		// Shares the key "Entity_Define" with modifyEntity, though the action class differs.
		pUIMetaModel.addActionDef("Entity.createApplicationComponents","com.drarara.ui.platform.modeldesign.actions.CreateApplicationComponentsOnEntityWizAction","Entity_Define",3,new String[]{"com.drarara.menu.file.define","com.drarara.popup.define","com.drarara.tablebar.parent.define","com.drarara.toolbar.define","com.drarara.editorbar.define"});
		// At 1, modifyEntity heads the three Entity define entries: modifyEntity 1,
		// addSemQLMatcher 2, createApplicationComponents 3. All three go to the same five define
		// points.
		pUIMetaModel.addActionDef("Entity.modifyEntity","com.drarara.ui.platform.modeldesign.actions.ModifyEntityWizAction","Entity_Define",1,new String[]{"com.drarara.menu.file.define","com.drarara.popup.define","com.drarara.tablebar.parent.define","com.drarara.toolbar.define","com.drarara.editorbar.define"});
		// Entity removals mostly use 200. removeActionSet uses 20 and removeBusinessObjectView
		// uses 100.
		pUIMetaModel.addActionDef("Entity.removeAbstractAttribute","com.drarara.ui.platform.modeldesign.actions.RemoveAbstractAttributeAction","img:/icons/common/delete",200,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		pUIMetaModel.addActionDef("Entity.removeAbstractEnricher","com.drarara.ui.platform.modeldesign.actions.RemoveAbstractEnricherAction","img:/icons/common/delete",200,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		pUIMetaModel.addActionDef("Entity.removeAbstractMatcher","com.drarara.ui.platform.modeldesign.actions.RemoveAbstractMatcherAction","img:/icons/common/delete",200,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		pUIMetaModel.addActionDef("Entity.removeAbstractRowCheckConstraint","com.drarara.ui.platform.modeldesign.actions.RemoveAbstractRowCheckConstraintAction","img:/icons/common/delete",200,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		pUIMetaModel.addActionDef("Entity.removeActionSet","com.drarara.ui.platform.modeldesign.actions.RemoveActionSetAction","img:/icons/common/delete",20,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		pUIMetaModel.addActionDef("Entity.removeBusinessObjectView","com.drarara.ui.platform.modeldesign.actions.RemoveBusinessObjectViewAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		// Entity removals differ in their points. removeActionSet, removeCollection,
		// removeDupsManager, removeForm, removeFuzzyLookupRule, removeStepper and
		// removeSurvivorshipRule leave out editorbar.edit, and the other eight reach all four edit
		// points.
		pUIMetaModel.addActionDef("Entity.removeCollection","com.drarara.ui.platform.modeldesign.actions.RemoveCollectionAction","img:/icons/common/delete",200,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		pUIMetaModel.addActionDef("Entity.removeDisplayCard","com.drarara.ui.platform.modeldesign.actions.RemoveDisplayCardAction","img:/icons/common/delete",200,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		pUIMetaModel.addActionDef("Entity.removeDupsManager","com.drarara.ui.platform.modeldesign.actions.RemoveDupsManagerAction","img:/icons/common/delete",200,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		pUIMetaModel.addActionDef("Entity.removeForm","com.drarara.ui.platform.modeldesign.actions.RemoveFormAction","img:/icons/common/delete",200,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		pUIMetaModel.addActionDef("Entity.removeFuzzyLookupRule","com.drarara.ui.platform.modeldesign.actions.RemoveFuzzyLookupRuleAction","img:/icons/common/delete",200,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		pUIMetaModel.addActionDef("Entity.removeSearchForm","com.drarara.ui.platform.modeldesign.actions.RemoveSearchFormAction","img:/icons/common/delete",200,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		pUIMetaModel.addActionDef("Entity.removeStepper","com.drarara.ui.platform.modeldesign.actions.RemoveStepperAction","img:/icons/common/delete",200,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		pUIMetaModel.addActionDef("Entity.removeSurvivorshipRule","com.drarara.ui.platform.modeldesign.actions.RemoveSurvivorshipRuleAction","img:/icons/common/delete",200,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		pUIMetaModel.addActionDef("Entity.removeUniqueKey","com.drarara.ui.platform.modeldesign.actions.RemoveUniqueKeyAction","img:/icons/common/delete",200,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		pUIMetaModel.addActionDef("Form.createDatabaseView","com.drarara.ui.platform.modeldesign.actions.CreateDatabaseViewFromFormAction","DatabaseView_Define",200,new String[]{"com.drarara.menu.file.define","com.drarara.popup.define","com.drarara.tablebar.parent.define","com.drarara.toolbar.define","com.drarara.editorbar.define"});
		pUIMetaModel.addActionDef("Form.fixPositionAndProperties","com.drarara.ui.platform.modeldesign.actions.FixFormAction",null,100,new String[]{"com.drarara.popup.manage"});
		// FormChart, FormCollection and FormDashboard each register an addition at 10 on
		// tablebar.parent.addNew and a removal at 50 on tablebar.child.edit. OpenDashboardAction
		// repeats the same shape for its parameters.
		pUIMetaModel.addActionDef("FormChart.addParameter","com.drarara.ui.platform.modeldesign.actions.NewFormChartParameterAction","FormChartParameter_AddNew",10,new String[]{"com.drarara.tablebar.parent.addNew"});
		pUIMetaModel.addActionDef("FormChart.removeParameter","com.drarara.ui.platform.modeldesign.actions.RemoveFormChartParameterAction","img:/icons/common/delete",50,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("FormCollection.addBuiltInFilter","com.drarara.ui.platform.modeldesign.actions.NewFormCollectionBuiltInFilterAction","AbstractBuiltInFilter_AddNew",10,new String[]{"com.drarara.tablebar.parent.addNew"});
		pUIMetaModel.addActionDef("FormCollection.removeBuiltInFilter","com.drarara.ui.platform.modeldesign.actions.RemoveFormCollectionBuiltInFilterAction","img:/icons/common/delete",50,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("FormDashboard.addParameter","com.drarara.ui.platform.modeldesign.actions.NewFormDashboardParameterAction","FormDashboardParameter_AddNew",10,new String[]{"com.drarara.tablebar.parent.addNew"});
		pUIMetaModel.addActionDef("FormDashboard.removeParameter","com.drarara.ui.platform.modeldesign.actions.RemoveFormDashboardParameterAction","img:/icons/common/delete",50,new String[]{"com.drarara.tablebar.child.edit"});
		// Unlike the 10 and 50 pairs above, this component property removal sits at 20, right
		// after its addition.
		pUIMetaModel.addActionDef("FormField.addComponentProperty","com.drarara.ui.platform.modeldesign.actions.NewComponentPropertyAction","ComponentPropery_AddNew",10,new String[]{"com.drarara.tablebar.parent.addNew"});
		pUIMetaModel.addActionDef("FormField.removeComponentProperty","com.drarara.ui.platform.modeldesign.actions.RemoveComponentPropertyAction","img:/icons/common/delete",20,new String[]{"com.drarara.tablebar.child.edit"});
		// The FormSection moves use 3 and 4, not the 1 and 2 of most pairs.
		pUIMetaModel.addActionDef("FormSection.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveDownFormSectionAction","img:/icons/common/down",4,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("FormSection.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveUpFormSectionAction","img:/icons/common/up",3,new String[]{"com.drarara.tablebar.child.edit"});
		// Listing order differs from the numbers. By value: Synchronize 10, OnDataChange 20,
		// OnFormOpen 30, OnButtonClick 40, Never 50.
		pUIMetaModel.addActionDef("FormStepEnricher.SetExecutedOnButtonClickAction","com.drarara.ui.platform.modeldesign.actions.FormStepEnricherSetExecutedOnButtonClickAction",null,40,new String[]{"com.drarara.popup.edit"});
		pUIMetaModel.addActionDef("FormStepEnricher.SetExecutedOnDataChangeAction","com.drarara.ui.platform.modeldesign.actions.FormStepEnricherSetExecutedOnDataChangeAction",null,20,new String[]{"com.drarara.popup.edit"});
		pUIMetaModel.addActionDef("FormStepEnricher.SetExecutedOnFormOpenAction","com.drarara.ui.platform.modeldesign.actions.FormStepEnricherSetExecutedOnFormOpenAction",null,30,new String[]{"com.drarara.popup.edit"});
		pUIMetaModel.addActionDef("FormStepEnricher.SetNeverExecutedAction","com.drarara.ui.platform.modeldesign.actions.FormStepEnricherSetNeverExecutedAction",null,50,new String[]{"com.drarara.popup.edit"});
		// In the enricher and validation groups, the Synchronize entry carries the refresh icon
		// and goes to tablebar.parent.define. Every Set entry passes null as its third argument
		// and goes only to popup.edit.
		pUIMetaModel.addActionDef("FormStepEnricher.SynchronizeAction","com.drarara.ui.platform.modeldesign.actions.FormStepEnricherSynchronizeAction","img:/icons/common/refresh",10,new String[]{"com.drarara.tablebar.parent.define"});
		// By value: Synchronize 10, OnDataChange 20, OnFormOpen 30, Never 40.
		pUIMetaModel.addActionDef("FormStepValidation.SetExecutedOnDataChangeAction","com.drarara.ui.platform.modeldesign.actions.FormStepValidationSetExecutedOnDataChangeAction",null,20,new String[]{"com.drarara.popup.edit"});
		pUIMetaModel.addActionDef("FormStepValidation.SetExecutedOnFormOpenAction","com.drarara.ui.platform.modeldesign.actions.FormStepValidationSetExecutedOnFormOpenAction",null,30,new String[]{"com.drarara.popup.edit"});
		// FormStepValidation has no OnButtonClick entry, so its Never entry takes 40. In
		// FormStepEnricher that value belongs to OnButtonClick and Never sits at 50.
		pUIMetaModel.addActionDef("FormStepValidation.SetNeverExecutedAction","com.drarara.ui.platform.modeldesign.actions.FormStepValidationSetNeverExecutedAction",null,40,new String[]{"com.drarara.popup.edit"});
		pUIMetaModel.addActionDef("FormStepValidation.SynchronizeAction","com.drarara.ui.platform.modeldesign.actions.FormStepValidationSynchronizeAction","img:/icons/common/refresh",10,new String[]{"com.drarara.tablebar.parent.define"});
		// FunctionArgument.moveUp shares the value 1 with SqlFunction.addArgument. The moves go to
		// tablebar.child.edit, while the addition goes to tablebar.parent.addNew.
		pUIMetaModel.addActionDef("FunctionArgument.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveDownFunctionArgumentAction","img:/icons/common/down",2,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("FunctionArgument.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveUpFunctionArgumentAction","img:/icons/common/up",1,new String[]{"com.drarara.tablebar.child.edit"});
		// By value, the Global entries run newRootModel 0, newModelFromImport 1, openModelEdition
		// 5, workflowUpgrade 8, dupsWorkflowUpgrade 9.
		pUIMetaModel.addActionDef("Global.dupsWorkflowUpgrade","com.drarara.ui.platform.modeldesign.actions.DupsWorkflowUpgradeAction","DupsWorkflowUpgradeAction",9,new String[]{"com.drarara.popup.manage"});
		// Shares the key Model_AddNew with Global.newRootModel. The two differ only in class and
		// in value, 1 versus 0, and both go only to popup.manage.
		pUIMetaModel.addActionDef("Global.newModelFromImport","com.drarara.ui.platform.modeldesign.actions.NewRootModelFromImportAction","Model_AddNew",1,new String[]{"com.drarara.popup.manage"});
		// 0 is the lowest value in this method. Only ModelEdition.OpenModelEdition shares it.
		pUIMetaModel.addActionDef("Global.newRootModel","com.drarara.ui.platform.modeldesign.actions.NewRootModelAction","Model_AddNew",0,new String[]{"com.drarara.popup.manage"});
		// Shares the key "Model" with ModelEdition.OpenModelEdition. The two ids differ in prefix
		// and in the case of "open".
		pUIMetaModel.addActionDef("Global.openModelEdition","com.drarara.ui.platform.modeldesign.actions.OpenModelEditionAction","Model",5,new String[]{"com.drarara.toolbar.open","com.drarara.menu.file.open"});
		pUIMetaModel.addActionDef("Global.workflowUpgrade","com.drarara.ui.platform.modeldesign.actions.WorkflowUpgradeAction","WorkflowUpgradeAction",8,new String[]{"com.drarara.popup.manage"});
		pUIMetaModel.addActionDef("GlobalSearchBoViews.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveDownGlobalSearchBoViewsAction","img:/icons/common/down",30,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("GlobalSearchBoViews.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveUpGlobalSearchBoViewsAction","img:/icons/common/up",20,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("GlobalSearchConfig.newGlobalSearchBoView","com.drarara.ui.platform.modeldesign.actions.NewGlobalSearchBoViewWizAction","GlobalSearchBoView_AddNew",10,new String[]{"com.drarara.tablebar.parent.addNew"});
		pUIMetaModel.addActionDef("GlobalSearchConfig.removeGlobalSearchBoView","com.drarara.ui.platform.modeldesign.actions.RemoveGlobalSearchBoViewWizAction","img:/icons/common/delete",40,new String[]{"com.drarara.tablebar.child.edit"});
		// Null third argument. This entry also goes to menu.manage.generate and editorbar.manage,
		// unlike the other popup.manage entries.
		pUIMetaModel.addActionDef("IDomainSubject.validate","com.drarara.ui.platform.modeldesign.actions.ValidateSubjectAction",null,5,new String[]{"com.drarara.popup.manage","com.drarara.menu.manage.generate","com.drarara.editorbar.manage"});
		// The KeyAttribute moves at 1 and 2 sit below UniqueKey.addKeyAttribute at 10 and
		// UniqueKey.removeKeyAttribute at 100, which register the matching addition and removal
		// under the UniqueKey prefix.
		pUIMetaModel.addActionDef("KeyAttribute.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveDownKeyAttributeAction","img:/icons/common/down",2,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("KeyAttribute.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveUpKeyAttributeAction","img:/icons/common/up",1,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("LOVType.addLOVValue","com.drarara.ui.platform.modeldesign.actions.NewLOVValueWizAction","LOVValue_AddNew",10,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		// The import reaches three of the five define points and leaves out toolbar.define and
		// editorbar.define. addLOVValue at 10 goes to the four addNew points.
		pUIMetaModel.addActionDef("LOVType.importLOVValue","com.drarara.ui.platform.modeldesign.actions.ImportLOVValueWizAction","LOVValue_Import",20,new String[]{"com.drarara.menu.file.define","com.drarara.popup.define","com.drarara.tablebar.parent.define"});
		pUIMetaModel.addActionDef("LOVType.removeLOVValue","com.drarara.ui.platform.modeldesign.actions.RemoveLOVValueAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		// Model add values repeat. addDatabaseView, addFunction and addNamedQuery use 1;
		// addEntity, addEnricherCache and addModelEditionVariables use 10; addLOVType and
		// addPublisher use 60.
		pUIMetaModel.addActionDef("Model.addApplication","com.drarara.ui.platform.modeldesign.actions.NewApplicationWizAction","Application_AddNew",100,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		// Full Model add order by value: addDatabaseView, addFunction and addNamedQuery 1;
		// addModelDiagram 5; addEntity, addEnricherCache and addModelEditionVariables 10;
		// addReference 20; addComplexType 40; addUserDefinedType 50; addLOVType and addPublisher
		// 60; addModelJob 70; addPrivGrant 80; addApplication 100; Model.reverse 120; addWorkflow
		// 130.
		pUIMetaModel.addActionDef("Model.addComplexType","com.drarara.ui.platform.modeldesign.actions.NewComplexTypeWizAction","ComplexType_AddNew",40,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("Model.addDatabaseView","com.drarara.ui.platform.modeldesign.actions.NewDatabaseViewWizAction","DatabaseView_AddNew",1,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		// The key EnricherCache_AddNew is also passed by PluginEnricher.defineCache. That entry
		// uses 5 and the tablebar.child.edit and editorbar.edit points instead of the addNew
		// points.
		pUIMetaModel.addActionDef("Model.addEnricherCache","com.drarara.ui.platform.modeldesign.actions.NewEnricherCacheWizAction","EnricherCache_AddNew",10,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("Model.addEntity","com.drarara.ui.platform.modeldesign.actions.NewEntityWizAction","Entity_AddNew",10,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("Model.addFunction","com.drarara.ui.platform.modeldesign.actions.AddFunctionWizAction","SqlFunction_AddNew",1,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("Model.addLOVType","com.drarara.ui.platform.modeldesign.actions.NewLOVTypeWizAction","LOVType_AddNew",60,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("Model.addModelDiagram","com.drarara.ui.platform.modeldesign.actions.NewModelDiagramWizAction","ModelDiagram_AddNew",5,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("Model.addModelEditionVariables","com.drarara.ui.platform.modeldesign.actions.NewModelEditionVariableWizAction","ModelEditionVariable_AddNew",10,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("Model.addModelJob","com.drarara.ui.platform.modeldesign.actions.NewModelJobWizAction","ModelJob_AddNew",70,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("Model.addNamedQuery","com.drarara.ui.platform.modeldesign.actions.NewNamedQueryWizAction","NamedQuery_AddNew",1,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("Model.addPrivGrant","com.drarara.ui.platform.modeldesign.actions.NewModelPrivGrantAction","ModelPrivGrant_AddNew",80,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("Model.addPublisher","com.drarara.ui.platform.modeldesign.actions.NewPublisherWizAction","Publisher_AddNew",60,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("Model.addReference","com.drarara.ui.platform.modeldesign.actions.NewReferenceWizAction","Reference_AddNew",20,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("Model.addUserDefinedType","com.drarara.ui.platform.modeldesign.actions.NewUserDefinedTypeWizAction","UserDefinedType_AddNew",50,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("Model.addWorkflow","com.drarara.ui.platform.modeldesign.actions.NewWorkflowAction","Workflow_AddNew",130,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		// Same key, value 30 and contribution points as ModelEdition.createNewModelEdition, but a
		// different action class.
		pUIMetaModel.addActionDef("Model.createNewModelEdition","com.drarara.ui.platform.modeldesign.actions.ModelCreateNewEditionAction","ModelEdition_AddNew",30,new String[]{"com.drarara.popup.manage","com.drarara.menu.manage.generate"});
		// Shares "ModelEdition_Export" with ModelEdition.ExportModelEdition, at 30 instead of 5.
		pUIMetaModel.addActionDef("Model.exportModelDocumentation","com.drarara.ui.platform.modeldesign.actions.ExportModelDocumentationAction","ModelEdition_Export",30,new String[]{"com.drarara.menu.file.impExp","com.drarara.popup.impExp"});
		pUIMetaModel.addActionDef("Model.removeApplication","com.drarara.ui.platform.modeldesign.actions.RemoveApplicationAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		pUIMetaModel.addActionDef("Model.removeComplexType","com.drarara.ui.platform.modeldesign.actions.RemoveComplexTypeAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		// Model removals take 100, except removeDatabaseView, removeEnricherCache and
		// removeNamedQuery at 20. Those three, along with removeApplication, removeFunction and
		// removeWorkflow, also reach editorbar.edit. The other ten stop at three edit points.
		pUIMetaModel.addActionDef("Model.removeDatabaseView","com.drarara.ui.platform.modeldesign.actions.RemoveDatabaseViewAction","img:/icons/common/delete",20,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		pUIMetaModel.addActionDef("Model.removeEnricherCache","com.drarara.ui.platform.modeldesign.actions.RemoveEnricherCacheAction","img:/icons/common/delete",20,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		pUIMetaModel.addActionDef("Model.removeEntity","com.drarara.ui.platform.modeldesign.actions.RemoveEntityAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		pUIMetaModel.addActionDef("Model.removeFunction","com.drarara.ui.platform.modeldesign.actions.RemoveFunctionAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		pUIMetaModel.addActionDef("Model.removeLOVType","com.drarara.ui.platform.modeldesign.actions.RemoveLOVTypeAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		pUIMetaModel.addActionDef("Model.removeModelDiagram","com.drarara.ui.platform.modeldesign.actions.RemoveModelDiagramAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		pUIMetaModel.addActionDef("Model.removeModelEditionVariables","com.drarara.ui.platform.modeldesign.actions.RemoveModelEditionVariableAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		pUIMetaModel.addActionDef("Model.removeModelJob","com.drarara.ui.platform.modeldesign.actions.RemoveModelJobAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		pUIMetaModel.addActionDef("Model.removeNamedQuery","com.drarara.ui.platform.modeldesign.actions.RemoveNamedQueryAction","img:/icons/common/delete",20,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		pUIMetaModel.addActionDef("Model.removePrivGrant","com.drarara.ui.platform.modeldesign.actions.RemoveModelPrivGrantAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		pUIMetaModel.addActionDef("Model.removePublisher","com.drarara.ui.platform.modeldesign.actions.RemovePublisherAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		pUIMetaModel.addActionDef("Model.removeReference","com.drarara.ui.platform.modeldesign.actions.RemoveReferenceAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		pUIMetaModel.addActionDef("Model.removeUserDefinedType","com.drarara.ui.platform.modeldesign.actions.RemoveUserDefinedTypeAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		pUIMetaModel.addActionDef("Model.removeWorkflow","com.drarara.ui.platform.modeldesign.actions.RemoveWorkflowAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		// One of the few addNew entries that passes an "img:" path rather than a key.
		pUIMetaModel.addActionDef("Model.reverse","com.drarara.ui.platform.modeldesign.actions.ReverseWizardAction","img:/icons/mda-actions/reverse",120,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		// By value: OpenModelEdition 0, ExportModelEdition 5, importReplace 10,
		// createNewModelEdition 30, ModelEditionDeleteModelBranch 35,
		// ModelEditionCreateModelBranch 40.
		pUIMetaModel.addActionDef("ModelEdition.ExportModelEdition","com.drarara.ui.platform.modeldesign.actions.ExportModelEditionAction","ModelEdition_Export",5,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		// Branch creation goes to popup.manage and menu.manage.generate, the same two points as
		// both createNewModelEdition entries.
		pUIMetaModel.addActionDef("ModelEdition.ModelEditionCreateModelBranch","com.drarara.ui.platform.modeldesign.actions.ModelEditionCreateModelBranchAction","ModelBranch_AddNew",40,new String[]{"com.drarara.popup.manage","com.drarara.menu.manage.generate"});
		pUIMetaModel.addActionDef("ModelEdition.ModelEditionDeleteModelBranch","com.drarara.ui.platform.modeldesign.actions.ModelEditionDeleteClosedModelAction","img:/icons/common/delete",35,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		// Shares the key Model with Global.openModelEdition but goes to popup.edit and menu.edit
		// rather than toolbar.open and menu.file.open.
		pUIMetaModel.addActionDef("ModelEdition.OpenModelEdition","com.drarara.ui.platform.modeldesign.actions.ModelEditionOpenModelEditionAction","Model",0,new String[]{"com.drarara.popup.edit","com.drarara.menu.edit"});
		pUIMetaModel.addActionDef("ModelEdition.createNewModelEdition","com.drarara.ui.platform.modeldesign.actions.ModelEditionCreateModelEditionAction","ModelEdition_AddNew",30,new String[]{"com.drarara.popup.manage","com.drarara.menu.manage.generate"});
		// The import at 10 and the export at 5 both reach the four edit points.
		// Model.exportModelDocumentation, which shares the export key, goes to the impExp points
		// instead.
		pUIMetaModel.addActionDef("ModelEdition.importReplace","com.drarara.ui.platform.modeldesign.actions.ModelEditionImportReplaceAction","ModelEdition_Import",10,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		pUIMetaModel.addActionDef("ModelJob.addModelJobParam","com.drarara.ui.platform.modeldesign.actions.NewModelJobParamWizAction","ModelJobParam_AddNew",10,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		// addModelJobParam and addModelJobTask share 10 and the four addNew points. Their removals
		// share 100 and three edit points, without editorbar.edit.
		pUIMetaModel.addActionDef("ModelJob.addModelJobTask","com.drarara.ui.platform.modeldesign.actions.NewModelJobTaskWizAction","ModelJobTask_AddNew",10,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew","com.drarara.popup.addNew"});
		pUIMetaModel.addActionDef("ModelJob.removeModelJobParam","com.drarara.ui.platform.modeldesign.actions.RemoveModelJobParamAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		pUIMetaModel.addActionDef("ModelJob.removeModelJobTask","com.drarara.ui.platform.modeldesign.actions.RemoveModelJobTaskAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		pUIMetaModel.addActionDef("ModelJobTask.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveDownModelJobTaskAction","img:/icons/common/down",2,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("ModelJobTask.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveUpModelJobTaskAction","img:/icons/common/up",1,new String[]{"com.drarara.tablebar.child.edit"});
		// The grant addition passes a _Define key at 1 on the five define points. Its removal at
		// 100 reaches three edit points.
		pUIMetaModel.addActionDef("ModelPrivGrant.addEntityPrivGrant","com.drarara.ui.platform.modeldesign.actions.NewEntityPrivGrantsAction","EntityPrivGrant_Define",1,new String[]{"com.drarara.menu.file.define","com.drarara.popup.define","com.drarara.tablebar.parent.define","com.drarara.toolbar.define","com.drarara.editorbar.define"});
		pUIMetaModel.addActionDef("ModelPrivGrant.removeEntityPrivGrant","com.drarara.ui.platform.modeldesign.actions.RemoveEntityPrivGrantAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit"});
		// By value: addParam 1, removeNotReachable 50, removeParam 100, createDatabaseView 200.
		pUIMetaModel.addActionDef("NamedQuery.addParam","com.drarara.ui.platform.modeldesign.actions.NewQueryParamWizAction","QueryParameter_AddNew",1,new String[]{"com.drarara.tablebar.parent.addNew"});
		pUIMetaModel.addActionDef("NamedQuery.createDatabaseView","com.drarara.ui.platform.modeldesign.actions.CreateDatabaseViewFromNamedQueryAction","DatabaseView_Define",200,new String[]{"com.drarara.menu.file.define","com.drarara.popup.define","com.drarara.tablebar.parent.define","com.drarara.toolbar.define","com.drarara.editorbar.define"});
		pUIMetaModel.addActionDef("NamedQuery.removeNotReachable","com.drarara.ui.platform.modeldesign.actions.RemoveNotReachableQueryObjects","img:/icons/mda-actions/cleanbo",50,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		pUIMetaModel.addActionDef("NamedQuery.removeParam","com.drarara.ui.platform.modeldesign.actions.RemoveQueryParamAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("NavigationConfig.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveUpNavigationElementAction","img:/icons/common/up",40,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("ObjectProperty.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveUpObjectPropertyAction","img:/icons/common/up",10,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("ObjectProperty.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveDownObjectPropertyAction","img:/icons/common/down",11,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("OpenDashboardAction.addParameter","com.drarara.ui.platform.modeldesign.actions.NewDashboardActionParameterAction","ActionDashboardParameter_AddNew",10,new String[]{"com.drarara.tablebar.parent.addNew"});
		pUIMetaModel.addActionDef("OpenDashboardAction.removeParameter","com.drarara.ui.platform.modeldesign.actions.RemoveDashboardActionParameterAction","img:/icons/common/delete",50,new String[]{"com.drarara.tablebar.child.edit"});
		// defineCache at 5 opens the PluginEnricher run: defineCache 5, defineParam 10,
		// defineInput 20, defineOutput 30, and the three removals at 100 on tablebar.child.edit.
		pUIMetaModel.addActionDef("PluginEnricher.defineCache","com.drarara.ui.platform.modeldesign.actions.CachePluginEnricherAction","EnricherCache_AddNew",5,new String[]{"com.drarara.tablebar.child.edit","com.drarara.editorbar.edit"});
		pUIMetaModel.addActionDef("PluginEnricher.defineInput","com.drarara.ui.platform.modeldesign.actions.DefinePluginEnricherInputWizAction","AbstractInputExpression_Define",20,new String[]{"com.drarara.tablebar.parent.define"});
		pUIMetaModel.addActionDef("PluginEnricher.defineOutput","com.drarara.ui.platform.modeldesign.actions.DefinePluginEnricherOutputWizAction","PluginEnricherOutput_Define",30,new String[]{"com.drarara.tablebar.parent.define"});
		pUIMetaModel.addActionDef("PluginEnricher.defineParam","com.drarara.ui.platform.modeldesign.actions.DefinePluginEnricherParamWizAction","AbstractParam_Define",10,new String[]{"com.drarara.tablebar.parent.define"});
		pUIMetaModel.addActionDef("PluginEnricher.removeInput","com.drarara.ui.platform.modeldesign.actions.RemovePluginEnricherInputAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("PluginEnricher.removeOutput","com.drarara.ui.platform.modeldesign.actions.RemovePluginEnricherOutputAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("PluginEnricher.removeParam","com.drarara.ui.platform.modeldesign.actions.RemovePluginEnricherParamAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit"});
		// PluginMatcher and PluginValidator repeat the PluginEnricher layout without defineCache
		// and defineOutput: defineParam 10, defineInput 20, and removeInput and removeParam at
		// 100. They pass the same keys AbstractParam_Define and AbstractInputExpression_Define.
		pUIMetaModel.addActionDef("PluginMatcher.defineInput","com.drarara.ui.platform.modeldesign.actions.DefinePluginMatcherInputWizAction","AbstractInputExpression_Define",20,new String[]{"com.drarara.tablebar.parent.define"});
		pUIMetaModel.addActionDef("PluginMatcher.defineParam","com.drarara.ui.platform.modeldesign.actions.DefinePluginMatcherParamWizAction","AbstractParam_Define",10,new String[]{"com.drarara.tablebar.parent.define"});
		pUIMetaModel.addActionDef("PluginMatcher.removeInput","com.drarara.ui.platform.modeldesign.actions.RemovePluginMatcherInputAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("PluginMatcher.removeParam","com.drarara.ui.platform.modeldesign.actions.RemovePluginMatcherParamAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("PluginValidator.defineInput","com.drarara.ui.platform.modeldesign.actions.DefinePluginValidatorInputWizAction","AbstractInputExpression_Define",20,new String[]{"com.drarara.tablebar.parent.define"});
		pUIMetaModel.addActionDef("PluginValidator.defineParam","com.drarara.ui.platform.modeldesign.actions.DefinePluginValidatorParamWizAction","AbstractParam_Define",10,new String[]{"com.drarara.tablebar.parent.define"});
		pUIMetaModel.addActionDef("PluginValidator.removeInput","com.drarara.ui.platform.modeldesign.actions.RemovePluginValidatorInputAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("PluginValidator.removeParam","com.drarara.ui.platform.modeldesign.actions.RemovePluginValidatorParamAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit"});
		// addProperty 1 precedes addProperties 2 by value, though the sorted listing puts
		// addProperties first.
		pUIMetaModel.addActionDef("QueryObject.addProperties","com.drarara.ui.platform.modeldesign.actions.NewQueryObjectPropertiesWizAction","ArrayObjectProperty_AddNew",2,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("QueryObject.addProperty","com.drarara.ui.platform.modeldesign.actions.NewQueryObjectPropertyWizAction","ValueObjectProperty_AddNew",1,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("QueryObject.removePropery","com.drarara.ui.platform.modeldesign.actions.RemoveObjectPropertyAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("ReferenceEditConfig.syncAttributes","com.drarara.ui.platform.modeldesign.actions.ReferenceEditConfigSyncAttributesAction","img:/icons/common/refresh",10,new String[]{"com.drarara.tablebar.parent.define"});
		pUIMetaModel.addActionDef("ReferenceFormFieldConfig.refreshAttributes","com.drarara.ui.platform.modeldesign.actions.ReferenceFormFieldConfigRefreshAttributesAction","img:/icons/common/refresh",10,new String[]{"com.drarara.tablebar.parent.define"});
		pUIMetaModel.addActionDef("ReferenceNavConfig.syncAttributes","com.drarara.ui.platform.modeldesign.actions.ReferenceNavConfigSyncAttributesAction","img:/icons/common/refresh",10,new String[]{"com.drarara.tablebar.parent.define"});
		// The only RetentionPolicy addition starts at 30 rather than 10, and no other
		// RetentionPolicy entry uses 10 or 20. The removal at 100 reaches all four edit points.
		pUIMetaModel.addActionDef("RetentionPolicy.addEntityRetention","com.drarara.ui.platform.modeldesign.actions.AddEntityRetentionAction","EntityRetention_AddNew",30,new String[]{"com.drarara.tablebar.parent.addNew"});
		pUIMetaModel.addActionDef("RetentionPolicy.removeEntityRetention","com.drarara.ui.platform.modeldesign.actions.RemoveEntityRetentionAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		// One run across two prefixes. addSearchParameter 1, SearchParameter.moveUp 2, moveDown 3,
		// removeSearchParameter 4.
		pUIMetaModel.addActionDef("SearchForm.addSearchParameter","com.drarara.ui.platform.modeldesign.actions.NewSearchParameterWizAction","SearchParameter_AddNew",1,new String[]{"com.drarara.tablebar.parent.addNew"});
		pUIMetaModel.addActionDef("SearchForm.removeSearchParameter","com.drarara.ui.platform.modeldesign.actions.RemoveSearchParameterAction","img:/icons/common/delete",4,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("SearchParameter.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveDownSearchParameterAction","img:/icons/common/down",3,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("SearchParameter.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveUpSearchParameterAction","img:/icons/common/up",2,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("SemQLEnricher.defineSemQLExpressions","com.drarara.ui.platform.modeldesign.actions.DefineSemQLExpressionWizAction","SemQLEnricherExpression_Define",10,new String[]{"com.drarara.tablebar.parent.define"});
		pUIMetaModel.addActionDef("SemQLEnricher.removeSemQLExpression","com.drarara.ui.platform.modeldesign.actions.RemoveSemQLExpressionAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit"});
		// addBinningExpression and SemQLMatcher.addMatchRule carry _AddNew keys but go to
		// tablebar.parent.define rather than tablebar.parent.addNew.
		pUIMetaModel.addActionDef("SemQLMatchRule.addBinningExpression","com.drarara.ui.platform.modeldesign.actions.NewBinningExpressionAction","SemQLMatchRuleBinningExpression_AddNew",10,new String[]{"com.drarara.tablebar.parent.define"});
		pUIMetaModel.addActionDef("SemQLMatchRule.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveDownMatchRuleAction","img:/icons/common/down",2,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("SemQLMatchRule.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveUpMatchRuleAction","img:/icons/common/up",1,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("SemQLMatchRule.removeBinningExpression","com.drarara.ui.platform.modeldesign.actions.RemoveBinningExpressionAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("SemQLMatcher.addMatchRule","com.drarara.ui.platform.modeldesign.actions.NewMatchRuleAction","SemQLMatchRule_AddNew",10,new String[]{"com.drarara.tablebar.parent.define"});
		pUIMetaModel.addActionDef("SemQLMatcher.removeMatchRule","com.drarara.ui.platform.modeldesign.actions.RemoveMatchRuleAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit"});
		// Upper-case "R" keeps this id ahead of SqlFunction.addArgument in the ASCII ordering.
		pUIMetaModel.addActionDef("SqlFunction.RemoveArgument","com.drarara.ui.platform.modeldesign.actions.RemoveFunctionArgumentAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("SqlFunction.addArgument","com.drarara.ui.platform.modeldesign.actions.AddFunctionArgumentAction","FunctionArgument_AddNew",1,new String[]{"com.drarara.tablebar.parent.addNew"});
		// These continue the 100–600 run shared with Stepper. addRootStep 100, addCollectionStep
		// 200, addFormStep 300, Step.moveUp 400, Step.moveDown 500, Stepper.removeStep 600.
		pUIMetaModel.addActionDef("Step.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveDownAbstractStepAction","img:/icons/common/down",500,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("Step.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveUpAbstractStepAction","img:/icons/common/up",400,new String[]{"com.drarara.tablebar.child.edit"});
		// By value: Synchronize 10, Block 20, Warn 30, Skip 40. StepperFinishValidation and
		// WorkflowTransitionValidation use the same four values.
		pUIMetaModel.addActionDef("StepTransitionValidation.SetBlockOnStepExit","com.drarara.ui.platform.modeldesign.actions.StepTransitionValidationSetBlockOnStepExitAction",null,20,new String[]{"com.drarara.popup.edit"});
		pUIMetaModel.addActionDef("StepTransitionValidation.SetSkipOnStepExit","com.drarara.ui.platform.modeldesign.actions.StepTransitionValidationSetSkipOnStepExitAction",null,40,new String[]{"com.drarara.popup.edit"});
		pUIMetaModel.addActionDef("StepTransitionValidation.SetWarnOnStepExit","com.drarara.ui.platform.modeldesign.actions.StepTransitionValidationSetWarnOnStepExitAction",null,30,new String[]{"com.drarara.popup.edit"});
		pUIMetaModel.addActionDef("StepTransitionValidation.SynchronizeAction","com.drarara.ui.platform.modeldesign.actions.StepTransitionValidationSynchronizeAction","img:/icons/common/refresh",10,new String[]{"com.drarara.tablebar.parent.define"});
		// Part of the same 100–600 run as Step.moveUp and Step.moveDown, so a change here can land
		// between or past those two values.
		pUIMetaModel.addActionDef("Stepper.addCollectionStep","com.drarara.ui.platform.modeldesign.actions.AddCollectionStepWizAction","CollectionStep_AddNew",200,new String[]{"com.drarara.tablebar.child.edit","com.drarara.editorbar.addNew","com.drarara.menu.file.addNew"});
		pUIMetaModel.addActionDef("Stepper.addFormStep","com.drarara.ui.platform.modeldesign.actions.AddFormStepWizAction","FormStep_AddNew",300,new String[]{"com.drarara.tablebar.child.edit","com.drarara.editorbar.addNew","com.drarara.menu.file.addNew"});
		// Shares the key CollectionStep_AddNew with addCollectionStep. Only this root step
		// addition goes to tablebar.parent.addNew, while addCollectionStep and addFormStep go to
		// tablebar.child.edit.
		pUIMetaModel.addActionDef("Stepper.addRootStep","com.drarara.ui.platform.modeldesign.actions.AddRootCollectionStepWizAction","CollectionStep_AddNew",100,new String[]{"com.drarara.editorbar.addNew","com.drarara.tablebar.parent.addNew","com.drarara.menu.file.addNew"});
		pUIMetaModel.addActionDef("Stepper.addStepperProcedureTrigger","com.drarara.ui.platform.modeldesign.actions.AddStepperProcedureTriggerWizAction","StepperProcedureTrigger_AddNew",10,new String[]{"com.drarara.tablebar.parent.addNew"});
		// Both Stepper removals go only to tablebar.child.edit and menu.edit, without popup.edit.
		pUIMetaModel.addActionDef("Stepper.removeAbstractStepperTrigger","com.drarara.ui.platform.modeldesign.actions.RemoveAbstractStepperTriggerAction","img:/icons/common/delete",40,new String[]{"com.drarara.tablebar.child.edit","com.drarara.menu.edit"});
		pUIMetaModel.addActionDef("Stepper.removeStep","com.drarara.ui.platform.modeldesign.actions.RemoveStepAction","img:/icons/common/delete",600,new String[]{"com.drarara.tablebar.child.edit","com.drarara.menu.edit"});
		// Same values as StepTransitionValidation: Synchronize 10, Block 20, Warn 30, Skip 40.
		pUIMetaModel.addActionDef("StepperFinishValidation.SetBlockOnStepExit","com.drarara.ui.platform.modeldesign.actions.StepperFinishValidationSetBlockOnStepExitAction",null,20,new String[]{"com.drarara.popup.edit"});
		pUIMetaModel.addActionDef("StepperFinishValidation.SetSkipOnStepExit","com.drarara.ui.platform.modeldesign.actions.StepperFinishValidationSetSkipOnStepExitAction",null,40,new String[]{"com.drarara.popup.edit"});
		pUIMetaModel.addActionDef("StepperFinishValidation.SetWarnOnStepExit","com.drarara.ui.platform.modeldesign.actions.StepperFinishValidationSetWarnOnStepExitAction",null,30,new String[]{"com.drarara.popup.edit"});
		pUIMetaModel.addActionDef("StepperFinishValidation.SynchronizeAction","com.drarara.ui.platform.modeldesign.actions.StepperFinishValidationSynchronizeAction","img:/icons/common/refresh",10,new String[]{"com.drarara.tablebar.parent.define"});
		pUIMetaModel.addActionDef("SubjectNameAttribute.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveDownSubjectNameAttributeAction","img:/icons/common/down",2,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("SubjectNameAttribute.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveUpSubjectNameAttributeAction","img:/icons/common/up",1,new String[]{"com.drarara.tablebar.child.edit"});
		// 800 is the highest value in this method.
		pUIMetaModel.addActionDef("SurvivorshipRule.addAttribute","com.drarara.ui.platform.modeldesign.actions.NewSurvivorshipRuleAttributeWizAction","SurvivorshipRuleAttribute_Define",800,new String[]{"com.drarara.tablebar.parent.addNew"});
		pUIMetaModel.addActionDef("TableAttribute.moveDown","com.drarara.ui.platform.modeldesign.actions.MoveDownTableAttributeAction","img:/icons/common/down",2,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("TableAttribute.moveUp","com.drarara.ui.platform.modeldesign.actions.MoveUpTableAttributeAction","img:/icons/common/up",1,new String[]{"com.drarara.tablebar.child.edit"});
		pUIMetaModel.addActionDef("UniqueKey.addKeyAttribute","com.drarara.ui.platform.modeldesign.actions.DefineUKAttributeWizAction","KeyAttribute_Define",10,new String[]{"com.drarara.menu.file.define","com.drarara.popup.define","com.drarara.tablebar.parent.define","com.drarara.toolbar.define","com.drarara.editorbar.define"});
		pUIMetaModel.addActionDef("UniqueKey.removeKeyAttribute","com.drarara.ui.platform.modeldesign.actions.RemoveKeyAttributeAction","img:/icons/common/delete",100,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		// A _AddNew key that goes to the four edit points rather than to the addNew points used by
		// most additions.
		pUIMetaModel.addActionDef("Workflow.addWorkflowTask","com.drarara.ui.platform.modeldesign.actions.NewWorkflowTaskAction","WorkflowTask_AddNew",10,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		// Both notification additions use 10 and tablebar.parent.define.
		// removeAbstractWorkflowNotification follows at 20.
		pUIMetaModel.addActionDef("WorkflowTaskNotification.addWorkflowTaskNotification","com.drarara.ui.platform.modeldesign.actions.NewWorkflowTaskNotificationAction","WorkflowTaskNotification_AddNew",10,new String[]{"com.drarara.tablebar.parent.define"});
		pUIMetaModel.addActionDef("WorkflowTaskNotification.addWorkflowTransitionNotification","com.drarara.ui.platform.modeldesign.actions.NewWorkflowTransitionNotificationAction","WorkflowTransitionNotification_AddNew",10,new String[]{"com.drarara.tablebar.parent.define"});
		pUIMetaModel.addActionDef("WorkflowTaskNotification.removeAbstractWorkflowNotification","com.drarara.ui.platform.modeldesign.actions.RemoveAbstractWorkflowNotificationAction","img:/icons/common/delete",20,new String[]{"com.drarara.tablebar.child.edit","com.drarara.popup.edit","com.drarara.menu.edit","com.drarara.editorbar.edit"});
		pUIMetaModel.addActionDef("WorkflowTransitionProcedure.addWorkflowTransitionProcedure","com.drarara.ui.platform.modeldesign.actions.NewWorkflowTransitionProcedureAction","WorkflowTransitionProcedure_AddNew",10,new String[]{"com.drarara.tablebar.parent.define"});
		// Same scheme as the step validations, with completion instead of step exit: Synchronize
		// 10, Block 20, Warn 30, Skip 40.
		pUIMetaModel.addActionDef("WorkflowTransitionValidation.SetBlockOnTransitionCompleted","com.drarara.ui.platform.modeldesign.actions.WorkflowTransitionValidationSetBlockOnTransitionCompletedAction",null,20,new String[]{"com.drarara.popup.edit"});
		pUIMetaModel.addActionDef("WorkflowTransitionValidation.SetSkipOnTransitionCompleted","com.drarara.ui.platform.modeldesign.actions.WorkflowTransitionValidationSetSkipOnTransitionCompletedAction",null,40,new String[]{"com.drarara.popup.edit"});
		pUIMetaModel.addActionDef("WorkflowTransitionValidation.SetWarnOnTransitionCompleted","com.drarara.ui.platform.modeldesign.actions.WorkflowTransitionValidationSetWarnOnTransitionCompletedAction",null,30,new String[]{"com.drarara.popup.edit"});
		pUIMetaModel.addActionDef("WorkflowTransitionValidation.SynchronizeAction","com.drarara.ui.platform.modeldesign.actions.WorkflowTransitionValidationSynchronizeAction","img:/icons/common/refresh",10,new String[]{"com.drarara.tablebar.parent.define"});
		// copySubject and openSubject carry no "Type." prefix, which places them last in ASCII
		// order.
		pUIMetaModel.addActionDef("copySubject","com.drarara.ui.platform.modeldesign.actions.DuplicateObjectAction",null,1,new String[]{"com.drarara.popup.edit","com.drarara.menu.edit"});
		// The only entry whose action class is in com.drarara.ui.commons.mda.actions rather than
		// the modeldesign actions package.
		pUIMetaModel.addActionDef("openSubject","com.drarara.ui.commons.mda.actions.GenericOpenAction",null,10,new String[]{"com.drarara.popup.open","com.drarara.menu.file.open"});

	}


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
		// FormPage_BOViewEntity carries two table sections in a row, each backed by its own node.
		// The order of these two calls decides which table comes first.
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
		// The DETask table is backed by Node_DETask_BusinessObjectViews and sits between the Name
		// section and the shared HumanTask Version section.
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
		// Section order is not alphabetical: on FormPage_Entity, Historization precedes Detail. A
		// new section goes where the page should show it, not where its name sorts.
		pUIMetaModel.addFormSection("FormPage_Entity", "FormSection_Entity_Detail", null, true);
		pUIMetaModel.addFormSection("FormPage_Entity", "FormSection_Entity_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_EntityRetention", "FormSection_EntityRetention_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_EntityRetention", "FormSection_EntityRetention_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_ForeignAttribute", "FormSection_ForeignAttribute_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_ForeignAttribute", "FormSection_ForeignAttribute_Detail", null, true);
		pUIMetaModel.addFormSection("FormPage_ForeignAttribute", "FormSection_ForeignAttribute_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_Form", "FormSection_Form_Name", null, true);
		// FormPage_Form and FormPage_TableView register only a Name and a Version section.
		pUIMetaModel.addFormSection("FormPage_Form", "FormSection_Form_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_FormAttribute", "FormSection_FormAttribute_Name", null, true);
		pUIMetaModel.addFormSection("FormPage_FormAttribute", "FormSection_FormAttribute_Display", null, true);
		// This table section passes false, while the same table and node on
		// FormPage_TableAttribute pass true. The flag is set per registration, not per section id.
		pUIMetaModel.addFormSection("FormPage_FormAttribute", "TableSection_DisplayProperty_DisplayProperties", "Node_AbstractDisplayAttribute_DisplayProperties", false);
		pUIMetaModel.addFormSection("FormPage_FormAttribute", "FormSection_FormAttribute_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_FormSection", "FormSection_FormSection_Name", null, true);
		// FormPage_FormSection and FormPage_FormView each have a Flow section. FormView adds a
		// Grid section after it.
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
		// The two id generation sections follow Detail and precede Version. Their relative order
		// is fixed only by the order of these calls.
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
		// The SemQLMatcher page ends with the AbstractMatcher version section rather than one
		// named for SemQLMatcher.
		pUIMetaModel.addFormSection("FormPage_SemQLMatcher", "FormSection_AbstractMatcher_Version", null, false);
		pUIMetaModel.addFormSection("FormPage_SqlFunction", "FormSection_SqlFunction_Name", null, true);
		// The SqlFunction table is backed by Node_SqlFunction_FunctionArguments and sits between
		// the Name and Version sections.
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
		// The key attribute table comes after Detail and before Version, matching the layout used
		// on FormPage_LOVType.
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

	


	/**
	 * Populates a UI meta model by running the individual init steps in order.
	 */
	private void init(final UIMetaModel pUIMetaModel) {
		
		// Each step receives the same model instance, so later steps see whatever earlier steps
		// added to it.
		this.initActions(pUIMetaModel);
		// The steps run in a fixed sequence starting with initActions. Whether a later step reads
		// entries added by an earlier one cannot be told from these calls, so check that before
		// reordering them.
		this.initNaveNodes(pUIMetaModel);
		this.initEditors(pUIMetaModel);
		this.initComponentDefs(pUIMetaModel);
		this.initSectionDefs(pUIMetaModel);
		this.initPageDefs(pUIMetaModel);
		this.initSectionComponents(pUIMetaModel);
		// initFormPageDefs runs last, after initSectionDefs and initPageDefs. Its page, section
		// and node ids are plain strings that no compiler checks.
		this.initFormPageDefs(pUIMetaModel);
	}
}
