package com.drarara.platform.md.metadata.mda;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the meta-model reference mappings on a ModelMapper. The class has no fields, so
 * everything initReferences produces goes into the mapper passed to it.
 */
public class ModelMapperFactory {

	// Registers the reference mappings between managed classes on a model mapper.
	private void initReferences(ModelMapper pModelMapper, MetaModel pMetaModel) {
		// All four locals are reassigned in every block instead of being declared per block. Java
		// only checks that each one is assigned before its first use. A new block that left out
		// its toClass line would still compile, and it would take InternalID from the previous
		// block's target class without any error.
		Map<String,PropDef> fkColPkPropMappings;
		// The class that holds the column. Both the relation lookup and addRefDefMapping take this
		// class, never toClass.
		Class<?> fromClass;
		// The class the column points at. Only getPropDef reads it, to fetch the InternalID
		// property.
		Class<?> toClass;
		// Resolved on fromClass by relation name and passed unchanged to addRefDefMapping; this
		// method never inspects it.
		RefDef refDef;
				
		// Mappings for managed class AbstractAppAction
		//---------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// Every block runs the same steps in the same order: new map, fromClass, toClass,
		// relation, one put, register. toClass has to be resolved before the put because
		// getPropDef reads it. fromClass has to be resolved before the relation lookup that takes
		// it. A null pMetaModel throws a NullPointerException on this first call, before anything
		// is registered.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractAppAction");
		// Class and relation names are plain strings. Renaming a managed class or a relation still
		// compiles; the mismatch only shows when this method runs, in whatever way the meta-model
		// reports an unknown name.
		toClass = pMetaModel.getManagedClassBySimpleName("Application");
		// The relation name puts the owner first, yet it is looked up on AbstractAppAction.
		// Throughout this method the relation is always resolved on fromClass, the class whose
		// column is being mapped, for Owns and References relations alike.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ApplicationOwnsAbstractAppActions");
		// Every map in this method gets exactly one entry, and every entry names the InternalID
		// property of toClass, so each reference is described by a single column. Every key
		// starting with O_ here comes with an Owns relation. The key is a literal, not derived
		// from the relation name, so the two are kept in step by hand.
		fkColPkPropMappings.put("O_APPLICATION", pMetaModel.getPropDef(toClass, "InternalID"));
		// Nothing in this method rolls back. If a lookup in a later block throws, every mapping
		// registered before it stays on pModelMapper and the remaining ones are never added. A
		// null pModelMapper fails here with a NullPointerException, after the first map has
		// already been filled.
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		// Each block builds a new map, so every addRefDefMapping call gets its own instance. A put
		// made for a later block can never end up in a map that was already passed to the mapper,
		// whatever the mapper does with that reference.
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// This section registers its Owns relation first, and that holds for every section that
		// has one. The two blocks of this class differ in relation name and column key, which is
		// all that tells them apart.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractAppAction");
		toClass = pMetaModel.getManagedClassBySimpleName("FolderAction");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractAppActionReferencesParentFolder");
		fkColPkPropMappings.put("R_PARENT_FOLDER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractAtomicAttribute
		//---------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// AbstractAtomicAttribute registers only a References relation here. A section lists just
		// the relations this method maps for that class.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractAtomicAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractAtomicType");
		// The key R_TYPE points at AbstractAtomicType here. SearchParameter uses the same pair,
		// and UserDefinedType uses the same key for a different class.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractAtomicAttributeReferencesAbstractAtomicType");
		fkColPkPropMappings.put("R_TYPE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractAuthoringAction
		//---------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractAuthoringAction");
		// R_STEPPER points at Stepper. ReferenceFormFieldConfig and WorkflowTask register the same
		// key against the same class.
		toClass = pMetaModel.getManagedClassBySimpleName("Stepper");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractAuthoringActionReferencesStepper");
		fkColPkPropMappings.put("R_STEPPER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractAuthoringAction");
		toClass = pMetaModel.getManagedClassBySimpleName("Workflow");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractAuthoringActionReferencesWorkflow");
		// R_WFLOW points at Workflow. The owning key for Workflow elsewhere is O_WFLOW, so the
		// prefix differs even though the target class is the same.
		fkColPkPropMappings.put("R_WFLOW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractDisplayAttribute
		//----------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractDisplayAttribute");
		// AbstractDisplayAttribute and AbstractField register the same two keys, R_DISPLAY_CARD
		// and R_REF_ENTITY, against the same two targets, each under its own relation names.
		// Editing one section leaves the other unchanged.
		toClass = pMetaModel.getManagedClassBySimpleName("DisplayCard");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractDisplayAttributeReferencesDisplayCard");
		// R_DISPLAY_CARD points at DisplayCard from six sections: AbstractDisplayAttribute,
		// AbstractField, BOViewEntity, CollectionStep, CollectionView and DupsManager.
		fkColPkPropMappings.put("R_DISPLAY_CARD", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractDisplayAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractDisplayAttributeReferencesReferencedEntity");
		fkColPkPropMappings.put("R_REF_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractEnricher
		//--------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractEnricher");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsEnrichers");
		// O_ENTITY against Entity is the most repeated pair in this method, registered by 19
		// sections, each with its own relation name. Changing what one of them maps leaves the
		// other eighteen as they are.
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractEntityAction
		//------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractEntityAction");
		toClass = pMetaModel.getManagedClassBySimpleName("ActionSet");
		// The owning relation for AbstractEntityAction is named after ActionSet. The owner key
		// O_ACTION_SET follows the target class, not the relation name.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ActionSetOwnsActions");
		fkColPkPropMappings.put("O_ACTION_SET", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractField
		//-----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractField");
		// AbstractField repeats the two targets of AbstractDisplayAttribute under its own relation
		// names.
		toClass = pMetaModel.getManagedClassBySimpleName("DisplayCard");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractFieldReferencesDisplayCard");
		fkColPkPropMappings.put("R_DISPLAY_CARD", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractField");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractFieldReferencesReferencedEntity");
		fkColPkPropMappings.put("R_REF_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractFormContainer
		//-------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractFormContainer");
		toClass = pMetaModel.getManagedClassBySimpleName("Form");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormOwnsFormContainers");
		fkColPkPropMappings.put("O_FORM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractFormContainer");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractFormContainer");
		// fromClass and toClass are the same class here: the R_PAR_CONT column of
		// AbstractFormContainer points at the InternalID of AbstractFormContainer itself.
		// FormChart, FormCollection, FormDashboard and FormField register the same key against the
		// same target, each under its own relation name.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractFormContainerReferencesParentFormContainer");
		fkColPkPropMappings.put("R_PAR_CONT", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractHumanWorkflow
		//-------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractHumanWorkflow");
		toClass = pMetaModel.getManagedClassBySimpleName("Application");
		// AbstractHumanWorkflow is owned by Application through O_APPLICATION, like
		// AbstractAppAction.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ApplicationOwnsHumanWorkflows");
		fkColPkPropMappings.put("O_APPLICATION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractHumanWorkflow");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelJob");
		// R_SUBMIT_JOB points at ModelJob. Workflow uses the same key for the same class.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractHumanWorkflowReferencesOnSubmitJob");
		fkColPkPropMappings.put("R_SUBMIT_JOB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractLink
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractLink");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractShape");
		// Both ends of AbstractLink point at AbstractShape, so these two blocks differ only in
		// relation name and column key. Swapping the two relation strings would still compile and
		// would tie R_FROM_SHAPE to the to-end relation.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractLinkReferencesFromShape");
		fkColPkPropMappings.put("R_FROM_SHAPE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractLink");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractShape");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractLinkReferencesToShape");
		fkColPkPropMappings.put("R_TO_SHAPE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractManageDupsAction
		//----------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractManageDupsAction");
		toClass = pMetaModel.getManagedClassBySimpleName("DupsManager");
		// R_DUPS_MGR points at DupsManager. DupsCheckoutSearchTypeConfig holds O_DUPS_MGR for the
		// same class as its owner.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractManageDupsActionReferencesDupsManager");
		fkColPkPropMappings.put("R_DUPS_MGR", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractMatcher
		//-------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractMatcher");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsMatcher");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractNavigationGroup
		//---------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractNavigationGroup");
		toClass = pMetaModel.getManagedClassBySimpleName("NavigationConfig");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "NavigationConfigOwnsNavigationGroups");
		// NavigationConfig owns the navigation groups through O_NAV_CFG. NavigationConfig is
		// itself owned by Application further down.
		fkColPkPropMappings.put("O_NAV_CFG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractNode
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractNode");
		// AbstractNode is owned by AbstractHumanWorkflow through O_H_WFLOW. AbstractTransition and
		// WorkflowDiagram use the same key for the same class.
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractHumanWorkflow");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractHumanWorkflowOwnsNodes");
		fkColPkPropMappings.put("O_H_WFLOW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractPublisherRanking
		//----------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractPublisherRanking");
		toClass = pMetaModel.getManagedClassBySimpleName("Publisher");
		// R_PUBLISHER points at Publisher. DataEntryWorkflow uses the same key for the same class.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractPublisherRankingReferencesPublisher");
		fkColPkPropMappings.put("R_PUBLISHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractRowCheckConstraint
		//------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractRowCheckConstraint");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsAbstractRowCheckConstraints");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractSearchTypeConfig
		//----------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractSearchTypeConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("SearchForm");
		// The relation names a custom form while the target class is SearchForm; the target comes
		// only from the toClass line, not from the relation name.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractSearchTypeConfigReferencesCustomForm");
		fkColPkPropMappings.put("R_CUST_FORM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractStep
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractStep");
		toClass = pMetaModel.getManagedClassBySimpleName("Stepper");
		// O_STEPPER points at Stepper from AbstractStep, AbstractStepperTrigger and
		// StepperFinishValidation.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepperOwnsSteps");
		fkColPkPropMappings.put("O_STEPPER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractStep");
		toClass = pMetaModel.getManagedClassBySimpleName("CollectionStep");
		// R_PARENT_COLL_STEP points at CollectionStep, a class that also has its own section with
		// five references.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractStepReferencesParentCollectionStep");
		fkColPkPropMappings.put("R_PARENT_COLL_STEP", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractStepTrigger
		//-----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractStepTrigger");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractStep");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractStepOwnsAbstractStepTriggers");
		// O_STEP points at AbstractStep. StepTransitionValidation uses the same pair.
		fkColPkPropMappings.put("O_STEP", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractStepperTrigger
		//--------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractStepperTrigger");
		toClass = pMetaModel.getManagedClassBySimpleName("Stepper");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepperOwnsTriggers");
		fkColPkPropMappings.put("O_STEPPER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractSurvivorshipRule
		//----------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractSurvivorshipRule");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsSurvivorshipRules");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractTransition
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractTransition");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractHumanWorkflow");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractHumanWorkflowOwnsAbstractTransitions");
		fkColPkPropMappings.put("O_H_WFLOW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractTransition");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractNode");
		// R_FROM_TASK and R_TO_TASK both point at AbstractNode; only the relation name and the key
		// tell the two ends apart. WorkflowTransition uses the same two keys, but against
		// WorkflowTask.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractTransitionReferencesFromNode");
		fkColPkPropMappings.put("R_FROM_TASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractTransition");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractNode");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractTransitionReferencesToNode");
		fkColPkPropMappings.put("R_TO_TASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractValidationConfiguration
		//-----------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// AbstractValidationConfiguration has five references, each in its own single-entry map,
		// rather than one map with five keys. Each key is paired with its own relation.
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractValidationConfiguration");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractAttribute");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractValidationConfigurationReferencesAttribute");
		fkColPkPropMappings.put("R_ATTRIBUTE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractValidationConfiguration");
		toClass = pMetaModel.getManagedClassBySimpleName("DefinitionAttribute");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractValidationConfigurationReferencesDefinitionAttribute");
		fkColPkPropMappings.put("R_DEF_ATTR", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractValidationConfiguration");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractMatcher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractValidationConfigurationReferencesMatcher");
		fkColPkPropMappings.put("R_MATCHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractValidationConfiguration");
		// R_UNIQUE_KEY points at UniqueKey, which is owned by Entity through O_ENTITY.
		toClass = pMetaModel.getManagedClassBySimpleName("UniqueKey");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractValidationConfigurationReferencesUniqueKey");
		fkColPkPropMappings.put("R_UNIQUE_KEY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractValidationConfiguration");
		// R_VALIDATOR points at AbstractRowCheckConstraint. The key name and the target class
		// differ, and only toClass decides which InternalID is used.
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractRowCheckConstraint");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractValidationConfigurationReferencesValidator");
		fkColPkPropMappings.put("R_VALIDATOR", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractWorkflowNotification
		//--------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractWorkflowNotification");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTask");
		// R_OTHER_TASK points at WorkflowTask.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractWorkflowNotificationReferencesOtherTask");
		fkColPkPropMappings.put("R_OTHER_TASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AbstractWorkflowTransitionTrigger
		//-------------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AbstractWorkflowTransitionTrigger");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransition");
		// O_WFLOW_TRANS points at WorkflowTransition. WorkflowTransitionNotification and
		// WorkflowTransitionValidation use the same pair.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTransitionOwnsTriggers");
		fkColPkPropMappings.put("O_WFLOW_TRANS", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ActionDashboardParameter
		//----------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ActionDashboardParameter");
		toClass = pMetaModel.getManagedClassBySimpleName("OpenDashboardAction");
		// The owner here is OpenDashboardAction, not AbstractAppAction, even though the key is
		// O_APP_ACTION. The target comes only from the toClass line.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "OpenDashboardActionOwnsParameters");
		fkColPkPropMappings.put("O_APP_ACTION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ActionSet
		//-------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ActionSet");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsActionSets");
		// ActionSet is owned by Entity and is itself the owner named by AbstractEntityAction's
		// O_ACTION_SET.
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class Application
		//---------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("Application");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsApplications");
		// Seventeen sections register O_MODEL against Model. Model itself never appears as
		// fromClass, so it only ever shows up as a target.
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("Application");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractAppAction");
		// Application points at a default AbstractAppAction, while AbstractAppAction is owned by
		// Application in the first section, so these two classes point at each other. This method
		// reads nothing back from the mapper, so neither block relies on the other having been
		// added first.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ApplicationReferencesDefaultAction");
		fkColPkPropMappings.put("R_DEF_ACTION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AtomicAttribute
		//-------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AtomicAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsAtomicAttributes");
		// AtomicAttribute is owned by Entity through O_ENTITY.
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AttrGroupAttribute
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AttrGroupAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("AttributeGroup");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AttributeGroupOwnsAttrGroupAttributes");
		// AttrGroupAttribute sits under AttributeGroup, which is in turn owned by Entity two
		// sections below.
		fkColPkPropMappings.put("O_ATTRGRP", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AttrGroupAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractAttribute");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AttrGroupAttributeReferencesAbstractAttribute");
		fkColPkPropMappings.put("R_ATTRIBUTE", pMetaModel.getPropDef(toClass, "InternalID"));
		// R_ATTRIBUTE is used by five sections, all pointing at AbstractAttribute. The key is
		// resolved on that class, not on a concrete attribute class.
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AttributeGroup
		//------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AttributeGroup");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsAttributeGroups");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class AttributePrivGrant
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AttributePrivGrant");
		toClass = pMetaModel.getManagedClassBySimpleName("EntityPrivGrant");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityPrivGrantOwnsAttributePrivGrants");
		// The privilege grants form three owning levels: ModelPrivGrant under Model,
		// EntityPrivGrant under ModelPrivGrant, and AttributePrivGrant under EntityPrivGrant
		// through O_ENT_PRIV.
		fkColPkPropMappings.put("O_ENT_PRIV", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("AttributePrivGrant");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractAttribute");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AttributePrivGrantReferencesAttribute");
		fkColPkPropMappings.put("R_ATTRIBUTE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class BOViewEntity
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		toClass = pMetaModel.getManagedClassBySimpleName("BusinessObjectView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BusinessObjectViewOwnsBOViewEntities");
		// BOViewEntity has nine blocks, the most of any section. The owner comes first, then eight
		// references.
		fkColPkPropMappings.put("O_BOVIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		toClass = pMetaModel.getManagedClassBySimpleName("ActionSet");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityReferencesActionSet");
		fkColPkPropMappings.put("R_ACT_SET", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		toClass = pMetaModel.getManagedClassBySimpleName("CollectionView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityReferencesCollection");
		fkColPkPropMappings.put("R_COLLECTION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		toClass = pMetaModel.getManagedClassBySimpleName("FormView");
		// Two FormView references, R_DEFORM_VIEW here and R_FORM_VIEW below, point at the same
		// class. They are told apart only by relation name and key.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityReferencesDataEntryFormView");
		fkColPkPropMappings.put("R_DEFORM_VIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		toClass = pMetaModel.getManagedClassBySimpleName("DisplayCard");
		// Two DisplayCard references, R_DISPLAY_CARD here and R_REC_DISPLAY_CARD below, point at
		// the same class.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityReferencesDisplayCard");
		fkColPkPropMappings.put("R_DISPLAY_CARD", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityReferencesEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		toClass = pMetaModel.getManagedClassBySimpleName("Form");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityReferencesForm");
		fkColPkPropMappings.put("R_FORM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		toClass = pMetaModel.getManagedClassBySimpleName("FormView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityReferencesFormView");
		fkColPkPropMappings.put("R_FORM_VIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		toClass = pMetaModel.getManagedClassBySimpleName("DisplayCard");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityReferencesRecordNodeDisplayCard");
		fkColPkPropMappings.put("R_REC_DISPLAY_CARD", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		toClass = pMetaModel.getManagedClassBySimpleName("TableView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityReferencesTableView");
		fkColPkPropMappings.put("R_TABLE_VIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class BOViewTransition
		//--------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewTransition");
		toClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityOwnsTransitions");
		fkColPkPropMappings.put("O_BOV_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewTransition");
		toClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		// BOViewTransition holds two columns for BOViewEntity: O_BOV_ENTITY for the owning
		// relation above and R_BOV_ENTITY for this one. Both target the same InternalID, so
		// swapping the relation names would still compile.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewTransitionReferencesTargetBOViewEntity");
		fkColPkPropMappings.put("R_BOV_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BOViewTransition");
		toClass = pMetaModel.getManagedClassBySimpleName("FormCollection");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewTransitionReferencesFormCollection");
		fkColPkPropMappings.put("R_FORM_COL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class BrowseBusinessViewAction
		//----------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BrowseBusinessViewAction");
		toClass = pMetaModel.getManagedClassBySimpleName("BusinessObjectView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BrowseBusinessViewActionReferencesBusinessObjectView");
		// R_BOVIEW points at BusinessObjectView from six sections: BrowseBusinessViewAction,
		// DETaskBOView, DataEntryWorkflowBOView, EmbeddedCollectionNavigation, GlobalSearchBoView
		// and ReferenceAttributeNavigationConfig.
		fkColPkPropMappings.put("R_BOVIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BrowseBusinessViewAction");
		toClass = pMetaModel.getManagedClassBySimpleName("BusinessEntityBuiltInFilter");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BrowseBusinessViewActionReferencesAppliedFilter");
		// R_FILTER points at BusinessEntityBuiltInFilter, which is owned by BOViewEntity in the
		// next section.
		fkColPkPropMappings.put("R_FILTER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class BusinessEntityBuiltInFilter
		//-------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BusinessEntityBuiltInFilter");
		toClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityOwnsBusinessEntityBuiltInFilters");
		// O_BOVE points at BOViewEntity. BusinessEntitySearchTypeConfig uses the same pair under a
		// different relation.
		fkColPkPropMappings.put("O_BOVE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class BusinessEntitySearchTypeConfig
		//----------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BusinessEntitySearchTypeConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityOwnsBusinessEntitySearchConfigs");
		fkColPkPropMappings.put("O_BOVE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class BusinessObjectView
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BusinessObjectView");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsBusinessObjectViews");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("BusinessObjectView");
		toClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		// BusinessObjectView points at its root BOViewEntity, while BOViewEntity is owned by
		// BusinessObjectView through O_BOVIEW. This is another pair of classes that refer to each
		// other. R_BOV_ENTITY is also the key BOViewTransition uses for its target BOViewEntity.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BusinessObjectViewReferencesRootBOViewEntity");
		fkColPkPropMappings.put("R_BOV_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class CollectionStep
		//------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("CollectionStep");
		toClass = pMetaModel.getManagedClassBySimpleName("CollectionView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "CollectionStepReferencesCollectionView");
		fkColPkPropMappings.put("R_COLL_VIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("CollectionStep");
		toClass = pMetaModel.getManagedClassBySimpleName("DisplayCard");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "CollectionStepReferencesDisplayCard");
		fkColPkPropMappings.put("R_DISPLAY_CARD", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("CollectionStep");
		toClass = pMetaModel.getManagedClassBySimpleName("CollectionView");
		// CollectionStep refers to CollectionView twice, through R_COLL_VIEW above and
		// R_MANYPICK_COLL here.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "CollectionStepReferencesManyToManyPickerCollectionView");
		fkColPkPropMappings.put("R_MANYPICK_COLL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("CollectionStep");
		toClass = pMetaModel.getManagedClassBySimpleName("ForeignAttribute");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "CollectionStepReferencesManyToManyFDNAttribute");
		// R_MANYPICK_FDN_ATTR points at ForeignAttribute, which is owned by Reference. The next
		// block points at Reference directly.
		fkColPkPropMappings.put("R_MANYPICK_FDN_ATTR", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("CollectionStep");
		toClass = pMetaModel.getManagedClassBySimpleName("Reference");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "CollectionStepReferencesOneToManyReference");
		fkColPkPropMappings.put("R_REFERENCE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class CollectionView
		//------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("CollectionView");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsCollections");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("CollectionView");
		toClass = pMetaModel.getManagedClassBySimpleName("DisplayCard");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "CollectionViewReferencesDisplayCard");
		// CollectionView is owned by Entity and also points at a DisplayCard. TableColumn is owned
		// by CollectionView through O_COLLECTION.
		fkColPkPropMappings.put("R_DISPLAY_CARD", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ComplexAttribute
		//--------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ComplexAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsComplexAttributes");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ComplexAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("ComplexType");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ComplexAttributeReferencesComplexType");
		// R_CPLXTYPE points at ComplexType. ComplexTypeSubjectName and DefinitionAttribute hold
		// the owning key O_CPLXTYPE for the same class.
		fkColPkPropMappings.put("R_CPLXTYPE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ComplexType
		//---------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ComplexType");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsComplexTypes");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ComplexTypeSubjectName
		//--------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ComplexTypeSubjectName");
		toClass = pMetaModel.getManagedClassBySimpleName("ComplexType");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ComplexTypeOwnsSubjectName");
		fkColPkPropMappings.put("O_CPLXTYPE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ComponentProperty
		//---------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ComponentProperty");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractField");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractFieldOwnsComponentProperties");
		// O_FORM_FIELD points at AbstractField, not FormField; the target class comes only from
		// the toClass line.
		fkColPkPropMappings.put("O_FORM_FIELD", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ConsoPublisherRanking
		//-------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ConsoPublisherRanking");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractSurvivorshipRule");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractSurvivorshipRuleOwnsPublisherRankings");
		// ConsoPublisherRanking is owned by AbstractSurvivorshipRule.
		fkColPkPropMappings.put("O_SURVIV_RULE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class CreateAction
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("CreateAction");
		toClass = pMetaModel.getManagedClassBySimpleName("Publisher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "CreateActionReferencesDefaultPublisher");
		// R_DEFAULT_CRE_PUB points at Publisher. ImportAction uses R_DEFAULT_IMP_PUB for the same
		// class.
		fkColPkPropMappings.put("R_DEFAULT_CRE_PUB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class CreateDataAppAction
		//-----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("CreateDataAppAction");
		toClass = pMetaModel.getManagedClassBySimpleName("CreateAction");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "CreateDataAppActionReferencesCreateAction");
		// R_CREATE_ACTION points at CreateAction, which in turn points at a Publisher.
		fkColPkPropMappings.put("R_CREATE_ACTION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DETaskBOView
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		// Sections are sorted by simple class name in case-sensitive order, which is why
		// DETaskBOView comes before DataEntryWorkflow. A new section can be placed by the same
		// rule.
		fromClass = pMetaModel.getManagedClassBySimpleName("DETaskBOView");
		toClass = pMetaModel.getManagedClassBySimpleName("DETask");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DETaskOwnsBOViews");
		// O_DETASK points at DETask from DETaskBOView, DETaskEnrichment and DETaskValidation.
		// DETask itself only appears as a target here.
		fkColPkPropMappings.put("O_DETASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DETaskBOView");
		toClass = pMetaModel.getManagedClassBySimpleName("BusinessObjectView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DETaskBOViewReferencesBOView");
		fkColPkPropMappings.put("R_BOVIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DETaskEnrichment
		//--------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DETaskEnrichment");
		toClass = pMetaModel.getManagedClassBySimpleName("DETask");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DETaskOwnsDETaskEnrichment");
		fkColPkPropMappings.put("O_DETASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DETaskEnrichment");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractEnricher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DETaskEnrichmentReferencesEnricher");
		// R_ENRICHER points at AbstractEnricher from four sections: DETaskEnrichment,
		// DETransitionEnrichment, FormStepEnricher and StepEnricherTrigger.
		fkColPkPropMappings.put("R_ENRICHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DETaskValidation
		//--------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DETaskValidation");
		toClass = pMetaModel.getManagedClassBySimpleName("DETask");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DETaskOwnsDETaskValidation");
		fkColPkPropMappings.put("O_DETASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DETransitionEnrichment
		//--------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DETransitionEnrichment");
		toClass = pMetaModel.getManagedClassBySimpleName("DETransition");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DETransitionOwnsDETransitionEnrichment");
		// O_DETRANS points at DETransition from DETransitionEnrichment and DETransitionValidation.
		fkColPkPropMappings.put("O_DETRANS", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DETransitionEnrichment");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractEnricher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DETransitionEnrichmentReferencesEnricher");
		fkColPkPropMappings.put("R_ENRICHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DETransitionValidation
		//--------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DETransitionValidation");
		toClass = pMetaModel.getManagedClassBySimpleName("DETransition");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DETransitionOwnsDETransitionValidation");
		fkColPkPropMappings.put("O_DETRANS", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DataEntryWorkflow
		//---------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DataEntryWorkflow");
		toClass = pMetaModel.getManagedClassBySimpleName("Publisher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DataEntryWorkflowReferencesDataEntryPublisher");
		// DataEntryWorkflow registers only a reference to Publisher. DataEntryWorkflowBOView
		// points at DataEntryWorkflow as its owner.
		fkColPkPropMappings.put("R_PUBLISHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DataEntryWorkflowBOView
		//---------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DataEntryWorkflowBOView");
		toClass = pMetaModel.getManagedClassBySimpleName("DataEntryWorkflow");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DataEntryWorkflowOwnsBOViews");
		// O_H_WFLOW points at DataEntryWorkflow here. AbstractNode, AbstractTransition and
		// WorkflowDiagram use the same key for AbstractHumanWorkflow.
		fkColPkPropMappings.put("O_H_WFLOW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DataEntryWorkflowBOView");
		toClass = pMetaModel.getManagedClassBySimpleName("BusinessObjectView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DataEntryWorkflowBOViewReferencesBOView");
		fkColPkPropMappings.put("R_BOVIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DatabaseView
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DatabaseView");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsDatabaseViews");
		// DatabaseView is owned by Model and points at Entity. DatabaseViewColumn is owned by
		// DatabaseView through O_DB_VIEW.
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DatabaseView");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DatabaseViewReferencesEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DatabaseViewColumn
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DatabaseViewColumn");
		toClass = pMetaModel.getManagedClassBySimpleName("DatabaseView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DatabaseViewOwnsDatabaseViewColumns");
		fkColPkPropMappings.put("O_DB_VIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DefinitionAttribute
		//-----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DefinitionAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("ComplexType");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ComplexTypeOwnsDefinitionAttributes");
		fkColPkPropMappings.put("O_CPLXTYPE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DeleteAction
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DeleteAction");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelJob");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DeleteActionReferencesModelJob");
		// R_DELETE_JOB points at ModelJob. Six sections point at ModelJob here, through
		// R_SUBMIT_JOB, R_DELETE_JOB or R_FINISH_JOB.
		fkColPkPropMappings.put("R_DELETE_JOB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DirectConfirmDupsAction
		//---------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DirectConfirmDupsAction");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelJob");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DirectConfirmDupsActionReferencesModelJob");
		// R_FINISH_JOB points at ModelJob from DirectConfirmDupsAction, DupsManager and Stepper.
		fkColPkPropMappings.put("R_FINISH_JOB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DisplayCard
		//---------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DisplayCard");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsDisplayCards");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DisplayProperty
		//-------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DisplayProperty");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractDisplayAttribute");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractDisplayAttributeOwnsDisplayProperties");
		// O_FORM_ATTR points at AbstractDisplayAttribute.
		fkColPkPropMappings.put("O_FORM_ATTR", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DocumentationConfig
		//-----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DocumentationConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("Application");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ApplicationOwnsDocumentationConfig");
		// DocumentationConfig is owned by Application. DocumentationConfigDiagram is owned by it
		// and points at a ModelDiagram.
		fkColPkPropMappings.put("O_APPLICATION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DocumentationConfigDiagram
		//------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DocumentationConfigDiagram");
		toClass = pMetaModel.getManagedClassBySimpleName("DocumentationConfig");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DocumentationConfigOwnsDocumentationConfigDiagrams");
		fkColPkPropMappings.put("O_DOC_CFG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DocumentationConfigDiagram");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelDiagram");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DocumentationConfigDiagramReferencesModelDiagram");
		fkColPkPropMappings.put("R_DIAGRAM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DupsCheckoutSearchTypeConfig
		//--------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DupsCheckoutSearchTypeConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("DupsManager");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DupsManagerOwnsCheckoutSearchConfigs");
		// O_DUPS_MGR points at DupsManager, the same class AbstractManageDupsAction reaches
		// through R_DUPS_MGR.
		fkColPkPropMappings.put("O_DUPS_MGR", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DupsManager
		//---------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DupsManager");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsDupsManagers");
		// DupsManager has six blocks: its Entity owner, then five references.
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DupsManager");
		toClass = pMetaModel.getManagedClassBySimpleName("CollectionView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DupsManagerReferencesCollectionView");
		fkColPkPropMappings.put("R_COLL_VIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DupsManager");
		toClass = pMetaModel.getManagedClassBySimpleName("DisplayCard");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DupsManagerReferencesDisplayCard");
		fkColPkPropMappings.put("R_DISPLAY_CARD", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DupsManager");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelJob");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DupsManagerReferencesModelJob");
		fkColPkPropMappings.put("R_FINISH_JOB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DupsManager");
		toClass = pMetaModel.getManagedClassBySimpleName("FormTab");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DupsManagerReferencesFormTab");
		fkColPkPropMappings.put("R_FORM_TAB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DupsManager");
		toClass = pMetaModel.getManagedClassBySimpleName("CollectionView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DupsManagerReferencesTableViewCollection");
		// This is the second CollectionView reference of DupsManager; R_COLL_VIEW above and
		// R_TABLE_COLL_VIEW here point at the same class.
		fkColPkPropMappings.put("R_TABLE_COLL_VIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class DupsWorkflow
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DupsWorkflow");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DupsWorkflowReferencesManagedEntity");
		// DupsWorkflow registers only References relations, to Entity and TableView.
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("DupsWorkflow");
		toClass = pMetaModel.getManagedClassBySimpleName("TableView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "DupsWorkflowReferencesTableView");
		fkColPkPropMappings.put("R_TABLE_VIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class EmbeddedCollectionNavigation
		//--------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("EmbeddedCollectionNavigation");
		toClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityOwnsEmbeddedCollectionNavigations");
		fkColPkPropMappings.put("R_BOVE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("EmbeddedCollectionNavigation");
		toClass = pMetaModel.getManagedClassBySimpleName("BusinessObjectView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EmbeddedCollectionNavigationReferencesBusinessObjectView");
		fkColPkPropMappings.put("R_BOVIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("EmbeddedCollectionNavigation");
		toClass = pMetaModel.getManagedClassBySimpleName("Form");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EmbeddedCollectionNavigationReferencesForm");
		// R_FORM points at Form. BOViewEntity and ReferenceAttributeNavigationConfig use the same
		// pair.
		fkColPkPropMappings.put("R_FORM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("EmbeddedCollectionNavigation");
		toClass = pMetaModel.getManagedClassBySimpleName("FormCollection");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EmbeddedCollectionNavigationReferencesFormCollection");
		// R_FORM_COL points at FormCollection. BOViewTransition uses the same pair.
		fkColPkPropMappings.put("R_FORM_COL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class EnricherCache
		//-----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("EnricherCache");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsEnricherCaches");
		// EnricherCache is owned by Model, and PluginEnricher points at it through
		// R_ENRICHER_CACHE.
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class EnricherCacheParam
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("EnricherCacheParam");
		toClass = pMetaModel.getManagedClassBySimpleName("EnricherCache");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EnricherCacheOwnsEnricherCacheParams");
		// O_ENRICHER points at EnricherCache here. The plugin enricher inputs, outputs and params
		// use the same key for PluginEnricher, and SemQLEnricherExpression uses it for
		// SemQLEnricher.
		fkColPkPropMappings.put("O_ENRICHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class Entity
		//----------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("Entity");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsEntities");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("Entity");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		// This is a second self-reference: the R_ENTITY column of Entity points at Entity's own
		// InternalID. Many other classes also use the key R_ENTITY for Entity. Each use is a
		// separate registration under its own fromClass.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityReferencesParentEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class EntityPrivGrant
		//-------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("EntityPrivGrant");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelPrivGrant");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelPrivGrantOwnsEntityPrivGrants");
		// O_MODEL_PRIV points at ModelPrivGrant, which is owned by Model.
		fkColPkPropMappings.put("O_MODEL_PRIV", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("EntityPrivGrant");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityPrivGrantReferencesEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class EntityRetention
		//-------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("EntityRetention");
		toClass = pMetaModel.getManagedClassBySimpleName("RetentionPolicy");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "RetentionPolicyOwnsEntityRetentions");
		// O_RET_POLICY points at RetentionPolicy, which is owned by Model.
		fkColPkPropMappings.put("O_RET_POLICY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("EntityRetention");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityRetentionReferencesEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class EntityShape
		//---------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("EntityShape");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelDiagram");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelDiagramOwnsEntityShapes");
		// O_MODEL_DIAG points at ModelDiagram from EntityShape, ExtensionLink and ReferenceLink.
		fkColPkPropMappings.put("O_MODEL_DIAG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("EntityShape");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityShapeReferencesEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ExplainRecordAction
		//-----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ExplainRecordAction");
		toClass = pMetaModel.getManagedClassBySimpleName("DisplayCard");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ExplainRecordActionReferencesDisplayCard");
		// ExplainRecordAction points at a DisplayCard and a FormTab. FormTab only appears as a
		// target in this method.
		fkColPkPropMappings.put("R_EXPLAIN_DISP_CARD", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ExplainRecordAction");
		toClass = pMetaModel.getManagedClassBySimpleName("FormTab");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ExplainRecordActionReferencesFormTab");
		fkColPkPropMappings.put("R_EXPLAIN_FORM_TAB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ExtensionLink
		//-----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ExtensionLink");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelDiagram");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelDiagramOwnsExtensionLinks");
		fkColPkPropMappings.put("O_MODEL_DIAG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ExtensionLink");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ExtensionLinkReferencesEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FolderNavigationGroup
		//-------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FolderNavigationGroup");
		toClass = pMetaModel.getManagedClassBySimpleName("FolderAction");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FolderNavigationGroupReferencesUnderlyingFolder");
		// R_FOLDER points at FolderAction, the same class AbstractAppAction reaches through
		// R_PARENT_FOLDER.
		fkColPkPropMappings.put("R_FOLDER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ForeignAttribute
		//--------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ForeignAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("Reference");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceOwnsForeignAttribute");
		// ForeignAttribute is owned by Reference and also points at Entity.
		fkColPkPropMappings.put("O_REFERENCE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ForeignAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ForeignAttributeReferencesEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class Form
		//--------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("Form");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsForms");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormAttribute
		//-----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("FormSection");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormSectionOwnsAttributes");
		// FormAttribute is owned by FormSection, which is in turn owned by FormView.
		fkColPkPropMappings.put("O_FORM_SECTION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormChart
		//-------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormChart");
		toClass = pMetaModel.getManagedClassBySimpleName("Form");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormOwnsFormCharts");
		// O_FORM points at Form from AbstractFormContainer, FormChart, FormCollection,
		// FormDashboard and FormField.
		fkColPkPropMappings.put("O_FORM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormChart");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractFormContainer");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormChartReferencesParentFormContainer");
		fkColPkPropMappings.put("R_PAR_CONT", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormChartParameter
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormChartParameter");
		toClass = pMetaModel.getManagedClassBySimpleName("FormChart");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormChartOwnsQueryAttributes");
		// O_FORM_CHART points at FormChart.
		fkColPkPropMappings.put("O_FORM_CHART", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormCollection
		//------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormCollection");
		toClass = pMetaModel.getManagedClassBySimpleName("Form");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormOwnsFormCollections");
		// FormCollection has five blocks: its Form owner, then ActionSet, CollectionView, Entity
		// and the parent container.
		fkColPkPropMappings.put("O_FORM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormCollection");
		toClass = pMetaModel.getManagedClassBySimpleName("ActionSet");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormCollectionReferencesActionSet");
		fkColPkPropMappings.put("R_ACT_SET", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormCollection");
		toClass = pMetaModel.getManagedClassBySimpleName("CollectionView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormCollectionReferencesCollection");
		fkColPkPropMappings.put("R_COLLECTION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormCollection");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormCollectionReferencesTargetEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormCollection");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractFormContainer");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormCollectionReferencesParentFormContainer");
		fkColPkPropMappings.put("R_PAR_CONT", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormCollectionBuiltInFilter
		//-------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormCollectionBuiltInFilter");
		toClass = pMetaModel.getManagedClassBySimpleName("FormCollection");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormCollectionOwnsFormCollectionBuiltInFilters");
		// O_FORM_COL points at FormCollection. FormCollectionSearchTypeConfig uses the same pair.
		fkColPkPropMappings.put("O_FORM_COL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormCollectionSearchTypeConfig
		//----------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormCollectionSearchTypeConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("FormCollection");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormCollectionOwnsFormCollectionSearchConfigs");
		fkColPkPropMappings.put("O_FORM_COL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormDashboard
		//-----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormDashboard");
		toClass = pMetaModel.getManagedClassBySimpleName("Form");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormOwnsFormDashboards");
		fkColPkPropMappings.put("O_FORM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormDashboard");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractFormContainer");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormDashboardReferencesParentFormContainer");
		fkColPkPropMappings.put("R_PAR_CONT", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormDashboardParameter
		//--------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormDashboardParameter");
		toClass = pMetaModel.getManagedClassBySimpleName("FormDashboard");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormDashboardOwnsParameters");
		// O_FORM_DASH points at FormDashboard.
		fkColPkPropMappings.put("O_FORM_DASH", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormField
		//-------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormField");
		toClass = pMetaModel.getManagedClassBySimpleName("Form");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormOwnsFormFields");
		fkColPkPropMappings.put("O_FORM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormField");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractFormContainer");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormFieldReferencesParentFormContainer");
		fkColPkPropMappings.put("R_PAR_CONT", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormSection
		//---------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormSection");
		toClass = pMetaModel.getManagedClassBySimpleName("FormView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormViewOwnsFormSections");
		// O_FORM_VIEW points at FormView, which is owned by Entity.
		fkColPkPropMappings.put("O_FORM_VIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormStep
		//------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormStep");
		toClass = pMetaModel.getManagedClassBySimpleName("FormSection2");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormStepReferencesFormSection");
		// R_FORM_SECTION points at FormSection2, while FormAttribute's O_FORM_SECTION points at
		// FormSection. The shared key stem does not mean a shared target class.
		fkColPkPropMappings.put("R_FORM_SECTION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormStep");
		toClass = pMetaModel.getManagedClassBySimpleName("FormTab");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormStepReferencesFormTab");
		// R_FORM_TAB points at FormTab. DupsManager uses the same pair.
		fkColPkPropMappings.put("R_FORM_TAB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormStepEnricher
		//--------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormStepEnricher");
		toClass = pMetaModel.getManagedClassBySimpleName("FormStep");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormStepOwnsFormStepEnrichers");
		// O_FORM_STEP points at FormStep from FormStepEnricher, FormStepValidation and
		// ReferenceFormFieldConfig.
		fkColPkPropMappings.put("O_FORM_STEP", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormStepEnricher");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractEnricher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormStepEnricherReferencesEnricher");
		fkColPkPropMappings.put("R_ENRICHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormStepValidation
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormStepValidation");
		toClass = pMetaModel.getManagedClassBySimpleName("FormStep");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormStepOwnsFormStepValidations");
		fkColPkPropMappings.put("O_FORM_STEP", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FormView
		//------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FormView");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsFormViews");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FunctionArgument
		//--------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FunctionArgument");
		toClass = pMetaModel.getManagedClassBySimpleName("SqlFunction");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "SqlFunctionOwnsFunctionArguments");
		// O_FUNCTION points at SqlFunction, which is owned by Model.
		fkColPkPropMappings.put("O_FUNCTION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class FuzzyLookupRule
		//-------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FuzzyLookupRule");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsFuzzyLookupRules");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("FuzzyLookupRule");
		toClass = pMetaModel.getManagedClassBySimpleName("Reference");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FuzzyLookupRuleReferencesReference");
		// R_REFERENCE points at Reference. CollectionStep and ReferenceLink use the same pair.
		fkColPkPropMappings.put("R_REFERENCE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class GlobalSearchBoView
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("GlobalSearchBoView");
		toClass = pMetaModel.getManagedClassBySimpleName("GlobalSearchConfig");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "GlobalSearchConfigOwnsGlobalSearchBoViews");
		// GlobalSearchBoView is owned by GlobalSearchConfig and has three references after it.
		fkColPkPropMappings.put("O_SEARCH_CFG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("GlobalSearchBoView");
		toClass = pMetaModel.getManagedClassBySimpleName("BusinessObjectView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "GlobalSearchBoViewReferencesBusinessObjectView");
		fkColPkPropMappings.put("R_BOVIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("GlobalSearchBoView");
		toClass = pMetaModel.getManagedClassBySimpleName("SearchParameter");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "GlobalSearchBoViewReferencesSearchParameter");
		fkColPkPropMappings.put("R_SEARCH_PARAM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("GlobalSearchBoView");
		toClass = pMetaModel.getManagedClassBySimpleName("BusinessEntitySearchTypeConfig");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "GlobalSearchBoViewReferencesSearchTypeConfig");
		// R_SEARCH_TYPE points at BusinessEntitySearchTypeConfig, which is owned by BOViewEntity.
		fkColPkPropMappings.put("R_SEARCH_TYPE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class GlobalSearchConfig
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("GlobalSearchConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("Application");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ApplicationOwnsGlobalSearchConfig");
		// O_APPLICATION is used by five sections: AbstractAppAction, AbstractHumanWorkflow,
		// DocumentationConfig, GlobalSearchConfig and NavigationConfig. All five point at
		// Application.
		fkColPkPropMappings.put("O_APPLICATION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ImportAction
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ImportAction");
		toClass = pMetaModel.getManagedClassBySimpleName("Publisher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ImportActionReferencesDefaultPublisher");
		fkColPkPropMappings.put("R_DEFAULT_IMP_PUB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ImportDataAppAction
		//-----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ImportDataAppAction");
		toClass = pMetaModel.getManagedClassBySimpleName("ImportAction");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ImportDataAppActionReferencesImportAction");
		// R_IMPORT_ACTION points at ImportAction, which in turn points at a Publisher.
		fkColPkPropMappings.put("R_IMPORT_ACTION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class KeyAttribute
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("KeyAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("UniqueKey");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "UniqueKeyOwnsKeyAttributes");
		// O_UNIQUEKEY points at UniqueKey. AbstractValidationConfiguration reaches the same class
		// through R_UNIQUE_KEY.
		fkColPkPropMappings.put("O_UNIQUEKEY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("KeyAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractAttribute");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "KeyAttributeReferencesAbstractAttribute");
		fkColPkPropMappings.put("R_ATTRIBUTE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class LOVType
		//-----------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("LOVType");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsLOVTypes");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class LOVValue
		//------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("LOVValue");
		toClass = pMetaModel.getManagedClassBySimpleName("LOVType");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "LOVTypeOwnsLOVValues");
		// LOVValue is owned by LOVType, which is in turn owned by Model.
		fkColPkPropMappings.put("O_TYPE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ManyToManyPickerSearchTypeConfig
		//------------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ManyToManyPickerSearchTypeConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("CollectionStep");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "CollectionStepOwnsManyToManyPickerSearchTypeConfigs");
		// O_COLL_STEP points at CollectionStep.
		fkColPkPropMappings.put("O_COLL_STEP", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ModelConfiguration
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ModelConfiguration");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsModelConfiguration");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ModelDiagram
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ModelDiagram");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsModelDiagrams");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ModelEditionVariable
		//------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ModelEditionVariable");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsModelEditionVariables");
		fkColPkPropMappings.put("O_MODEL_JOB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ModelJob
		//------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ModelJob");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsModelJobs");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ModelJobParam
		//-----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ModelJobParam");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelJob");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelJobOwnsJobParams");
		// O_MODEL_JOB points at ModelJob from ModelJobParam and ModelJobTask.
		fkColPkPropMappings.put("O_MODEL_JOB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ModelJobTask
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ModelJobTask");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelJob");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelJobOwnsModelTasks");
		fkColPkPropMappings.put("O_MODEL_JOB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ModelJobTask");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelJobTaskReferencesEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ModelPrivGrant
		//------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ModelPrivGrant");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsModelPrivGrants");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class NamedQuery
		//--------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("NamedQuery");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsNamedQueries");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("NamedQuery");
		toClass = pMetaModel.getManagedClassBySimpleName("QueryObject");
		// NamedQuery points at a root QueryObject, while QueryObject is owned by NamedQuery
		// through O_ROOT_QUERY. The two sections refer to each other and can be registered in
		// either order here.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "NamedQueryReferencesRootQueryObject");
		fkColPkPropMappings.put("R_OBJECT", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class NavigationConfig
		//--------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("NavigationConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("Application");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ApplicationOwnsNavigationConfig");
		fkColPkPropMappings.put("O_APPLICATION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class NavigationItem
		//------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("NavigationItem");
		toClass = pMetaModel.getManagedClassBySimpleName("NavigationGroup");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "NavigationGroupOwnsNavigationItems");
		// The owner here is NavigationGroup, not AbstractNavigationGroup. NavigationGroup only
		// appears as a target in this method.
		fkColPkPropMappings.put("O_NAV_GROUP", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("NavigationItem");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractAppAction");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "NavigationItemReferencesAppAction");
		// R_APP_ACTION points at AbstractAppAction. Application reaches the same class through
		// R_DEF_ACTION.
		fkColPkPropMappings.put("R_APP_ACTION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ObjectProperty
		//------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ObjectProperty");
		toClass = pMetaModel.getManagedClassBySimpleName("QueryObject");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "QueryObjectOwnsObjectProperties");
		fkColPkPropMappings.put("O_OBJECT", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ObjectProperty");
		toClass = pMetaModel.getManagedClassBySimpleName("QueryObject");
		// The owner and the target are both QueryObject, held in O_OBJECT and R_TARG_OBJ. The
		// relation names and keys are the only difference between the two blocks.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ObjectPropertyReferencesTargetObject");
		fkColPkPropMappings.put("R_TARG_OBJ", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class PKAttribute
		//--------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("PKAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsPKAttributes");
		// PKAttribute is owned by Entity through O_ENTITY.
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class PluginEnricher
		//------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("PluginEnricher");
		toClass = pMetaModel.getManagedClassBySimpleName("EnricherCache");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "PluginEnricherReferencesEnricherCache");
		// R_ENRICHER_CACHE points at EnricherCache, which is owned by Model.
		fkColPkPropMappings.put("R_ENRICHER_CACHE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class PluginEnricherInput
		//-----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("PluginEnricherInput");
		toClass = pMetaModel.getManagedClassBySimpleName("PluginEnricher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "PluginEnricherOwnsPluginInputs");
		// O_ENRICHER points at PluginEnricher from the input, output and param sections.
		fkColPkPropMappings.put("O_ENRICHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class PluginEnricherOutput
		//------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("PluginEnricherOutput");
		toClass = pMetaModel.getManagedClassBySimpleName("PluginEnricher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "PluginEnricherOwnsPluginOutputs");
		fkColPkPropMappings.put("O_ENRICHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class PluginEnricherParam
		//-----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("PluginEnricherParam");
		toClass = pMetaModel.getManagedClassBySimpleName("PluginEnricher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "PluginEnricherOwnsPluginParams");
		fkColPkPropMappings.put("O_ENRICHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class PluginMatcherInput
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("PluginMatcherInput");
		toClass = pMetaModel.getManagedClassBySimpleName("PluginMatcher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "PluginMatcherOwnsPluginInputs");
		// O_MATCHER points at PluginMatcher from PluginMatcherInput and PluginMatcherParam.
		// SemQLMatchRule uses the same key for SemQLMatcher.
		fkColPkPropMappings.put("O_MATCHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class PluginMatcherParam
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("PluginMatcherParam");
		toClass = pMetaModel.getManagedClassBySimpleName("PluginMatcher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "PluginMatcherOwnsPluginParams");
		fkColPkPropMappings.put("O_MATCHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class PluginValidatorInput
		//------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("PluginValidatorInput");
		toClass = pMetaModel.getManagedClassBySimpleName("PluginValidator");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "PluginValidatorOwnsPluginInputs");
		// O_VALIDATOR points at PluginValidator from PluginValidatorInput and
		// PluginValidatorParam.
		fkColPkPropMappings.put("O_VALIDATOR", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class PluginValidatorParam
		//------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("PluginValidatorParam");
		toClass = pMetaModel.getManagedClassBySimpleName("PluginValidator");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "PluginValidatorOwnsPluginParams");
		fkColPkPropMappings.put("O_VALIDATOR", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class Publisher
		//-------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("Publisher");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsPublishers");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class QueryObject
		//---------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("QueryObject");
		toClass = pMetaModel.getManagedClassBySimpleName("NamedQuery");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "NamedQueryOwnsQueryObjects");
		fkColPkPropMappings.put("O_ROOT_QUERY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("QueryObject");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "QueryObjectReferencesEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class QueryParameter
		//------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("QueryParameter");
		toClass = pMetaModel.getManagedClassBySimpleName("NamedQuery");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "NamedQueryOwnsQueryParameters");
		// O_QUERY points at NamedQuery, the same class QueryObject reaches through O_ROOT_QUERY.
		fkColPkPropMappings.put("O_QUERY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class Reference
		//-------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("Reference");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsReferenceRels");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("Reference");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceReferencesFromEntity");
		fkColPkPropMappings.put("R_FROM_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("Reference");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		// Reference points at Entity twice, through R_FROM_ENTITY above and R_TO_ENTITY here. The
		// same target class is resolved again rather than reused, because every block reassigns
		// toClass.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceReferencesToEntity");
		fkColPkPropMappings.put("R_TO_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ReferenceAttributeEditionConfig
		//-----------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceAttributeEditionConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityOwnsReferenceAttributeEditionConfigs");
		fkColPkPropMappings.put("R_BOVE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceAttributeEditionConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("FormAttribute");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceAttributeEditionConfigReferencesFormAttribute");
		// R_F_ATTR points at FormAttribute. ReferenceAttributeNavigationConfig uses the same pair.
		fkColPkPropMappings.put("R_F_ATTR", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ReferenceAttributeNavigationConfig
		//--------------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceAttributeNavigationConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("BOViewEntity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "BOViewEntityOwnsReferenceAttributeNavigationConfigs");
		fkColPkPropMappings.put("R_BOVE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceAttributeNavigationConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("BusinessObjectView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceAttributeNavigationConfigReferencesBusinessObjectView");
		fkColPkPropMappings.put("R_BOVIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceAttributeNavigationConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("FormField");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceAttributeNavigationConfigReferencesFormField");
		// R_FFIELD points at FormField here, while ReferenceFormFieldConfig uses R_FORM_FIELD for
		// the same class.
		fkColPkPropMappings.put("R_FFIELD", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceAttributeNavigationConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("Form");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceAttributeNavigationConfigReferencesForm");
		fkColPkPropMappings.put("R_FORM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceAttributeNavigationConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("FormAttribute");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceAttributeNavigationConfigReferencesFormAttribute");
		fkColPkPropMappings.put("R_F_ATTR", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ReferenceFormFieldConfig
		//----------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceFormFieldConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("FormStep");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "FormStepOwnsReferenceFormFieldConfigs");
		// ReferenceFormFieldConfig is owned by FormStep and has four references after it.
		fkColPkPropMappings.put("O_FORM_STEP", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceFormFieldConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("FormField");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceFormFieldConfigReferencesFDNFormField");
		fkColPkPropMappings.put("R_FORM_FIELD", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceFormFieldConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("FuzzyLookupRule");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceFormFieldConfigReferencesFuzzyLookupRule");
		fkColPkPropMappings.put("R_FZY_LKUP_RL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceFormFieldConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("CollectionView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceFormFieldConfigReferencesReferencePickerCollectionView");
		// R_PICK_COLL points at CollectionView.
		fkColPkPropMappings.put("R_PICK_COLL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceFormFieldConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("Stepper");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceFormFieldConfigReferencesCreateParentStepper");
		fkColPkPropMappings.put("R_STEPPER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ReferenceLink
		//-----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceLink");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelDiagram");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelDiagramOwnsReferenceLinks");
		fkColPkPropMappings.put("O_MODEL_DIAG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferenceLink");
		toClass = pMetaModel.getManagedClassBySimpleName("Reference");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceLinkReferencesReference");
		fkColPkPropMappings.put("R_REFERENCE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class ReferencePickerSearchTypeConfig
		//-----------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("ReferencePickerSearchTypeConfig");
		toClass = pMetaModel.getManagedClassBySimpleName("ReferenceFormFieldConfig");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ReferenceFormFieldConfigOwnsReferencePickerSearchTypeConfigs");
		// O_REF_F_CFG points at ReferenceFormFieldConfig.
		fkColPkPropMappings.put("O_REF_F_CFG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class RetentionPolicy
		//-------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("RetentionPolicy");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsRetentionPolicy");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class SearchForm
		//--------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("SearchForm");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsSearchForms");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class SearchParameter
		//-------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("SearchParameter");
		toClass = pMetaModel.getManagedClassBySimpleName("SearchForm");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "SearchFormOwnsSearchParameters");
		// O_SEARCH_FORM points at SearchForm. AbstractSearchTypeConfig reaches the same class
		// through R_CUST_FORM.
		fkColPkPropMappings.put("O_SEARCH_FORM", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("SearchParameter");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "SearchParameterReferencesLookupEntity");
		fkColPkPropMappings.put("R_LKUP_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("SearchParameter");
		toClass = pMetaModel.getManagedClassBySimpleName("TableView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "SearchParameterReferencesTableView");
		// R_TABLE_VIEW points at TableView. BOViewEntity and DupsWorkflow use the same pair.
		fkColPkPropMappings.put("R_TABLE_VIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("SearchParameter");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractAtomicType");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "SearchParameterReferencesAbstractAtomicType");
		fkColPkPropMappings.put("R_TYPE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class SemQLEnricherExpression
		//---------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("SemQLEnricherExpression");
		toClass = pMetaModel.getManagedClassBySimpleName("SemQLEnricher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "SemQLEnricherOwnsSemQLEnricherExpressions");
		// O_ENRICHER here resolves InternalID on SemQLEnricher, a class that only appears as a
		// target in this method.
		fkColPkPropMappings.put("O_ENRICHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class SemQLMatchRule
		//------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("SemQLMatchRule");
		toClass = pMetaModel.getManagedClassBySimpleName("SemQLMatcher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "SemQLMatcherOwnsMatchRules");
		fkColPkPropMappings.put("O_MATCHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class SemQLMatchRuleBinningExpression
		//-----------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("SemQLMatchRuleBinningExpression");
		toClass = pMetaModel.getManagedClassBySimpleName("SemQLMatchRule");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "SemQLMatchRuleOwnsBinningExpressions");
		// O_MATCH_RULE points at SemQLMatchRule, which is owned by SemQLMatcher.
		fkColPkPropMappings.put("O_MATCH_RULE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class SqlFunction
		//---------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("SqlFunction");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsSqlFunctions");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class StepEnricherTrigger
		//-----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("StepEnricherTrigger");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractEnricher");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepEnricherTriggerReferencesEnricher");
		// StepEnricherTrigger registers only its reference to AbstractEnricher.
		fkColPkPropMappings.put("R_ENRICHER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class StepProcedureArgBinding
		//---------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("StepProcedureArgBinding");
		toClass = pMetaModel.getManagedClassBySimpleName("StepProcedureTrigger");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepProcedureTriggerOwnsStepProcedureArgBindings");
		// O_TRIGGER points at StepProcedureTrigger here. StepperProcedureArgBinding uses the same
		// key for StepperProcedureTrigger.
		fkColPkPropMappings.put("O_TRIGGER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("StepProcedureArgBinding");
		toClass = pMetaModel.getManagedClassBySimpleName("FunctionArgument");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepProcedureArgBindingReferencesArgument");
		// R_ARG points at FunctionArgument from StepProcedureArgBinding,
		// StepperProcedureArgBinding and WorkflowTransitionProcedureArgBinding.
		fkColPkPropMappings.put("R_ARG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class StepProcedureTrigger
		//------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("StepProcedureTrigger");
		toClass = pMetaModel.getManagedClassBySimpleName("SqlFunction");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepProcedureTriggerReferencesSqlFunction");
		// R_SQL_FUNC points at SqlFunction from StepProcedureTrigger, StepperProcedureTrigger and
		// WorkflowTransitionProcedure.
		fkColPkPropMappings.put("R_SQL_FUNC", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class StepTransitionValidation
		//----------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("StepTransitionValidation");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractStep");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractStepOwnsStepTransitionValidations");
		// StepTransitionValidation is owned by AbstractStep through O_STEP.
		fkColPkPropMappings.put("O_STEP", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class Stepper
		//-----------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("Stepper");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsSteppers");
		// Stepper is owned by Entity and has two references after it.
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("Stepper");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelJob");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepperReferencesModelJob");
		fkColPkPropMappings.put("R_FINISH_JOB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("Stepper");
		toClass = pMetaModel.getManagedClassBySimpleName("CollectionStep");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepperReferencesRootCollectionStep");
		// Stepper points at a root CollectionStep. AbstractStep in turn points back at Stepper
		// through O_STEPPER and at CollectionStep through R_PARENT_COLL_STEP.
		fkColPkPropMappings.put("R_ROOT_COLL_STEP", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class StepperFinishValidation
		//---------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("StepperFinishValidation");
		toClass = pMetaModel.getManagedClassBySimpleName("Stepper");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepperOwnsStepperFinishValidations");
		fkColPkPropMappings.put("O_STEPPER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class StepperProcedureArgBinding
		//------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("StepperProcedureArgBinding");
		toClass = pMetaModel.getManagedClassBySimpleName("StepperProcedureTrigger");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepperProcedureTriggerOwnsStepperProcedureArgBindings");
		// O_TRIGGER points at StepperProcedureTrigger here. StepProcedureArgBinding uses the same
		// key for StepProcedureTrigger.
		fkColPkPropMappings.put("O_TRIGGER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("StepperProcedureArgBinding");
		toClass = pMetaModel.getManagedClassBySimpleName("FunctionArgument");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepperProcedureArgBindingReferencesArgument");
		fkColPkPropMappings.put("R_ARG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class StepperProcedureTrigger
		//---------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("StepperProcedureTrigger");
		toClass = pMetaModel.getManagedClassBySimpleName("SqlFunction");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StepperProcedureTriggerReferencesSqlFunction");
		fkColPkPropMappings.put("R_SQL_FUNC", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class SubjectNameAttribute
		//------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("SubjectNameAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractSubjectName");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractSubjectNameOwnsSubjectNameAttributes");
		// O_SUBJNAME points at AbstractSubjectName, which only appears as a target in this method.
		fkColPkPropMappings.put("O_SUBJNAME", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("SubjectNameAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractAttribute");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "SubjectNameAttributeReferencesAbstractAttribute");
		fkColPkPropMappings.put("R_ATTRIBUTE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class SurvivorshipRuleAttribute
		//-----------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("SurvivorshipRuleAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("StandardSurvivorshipRule");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "StandardSurvivorshipRuleOwnsAttributes");
		// O_SURVIV_RULE here points at StandardSurvivorshipRule, while ConsoPublisherRanking uses
		// the same key for AbstractSurvivorshipRule.
		fkColPkPropMappings.put("O_SURVIV_RULE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class TableAttribute
		//------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("TableAttribute");
		toClass = pMetaModel.getManagedClassBySimpleName("TableView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "TableViewOwnsAttributes");
		// O_TABLE_VIEW points at TableView, which is owned by Entity.
		fkColPkPropMappings.put("O_TABLE_VIEW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class TableColumn
		//---------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("TableColumn");
		toClass = pMetaModel.getManagedClassBySimpleName("CollectionView");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "CollectionViewOwnsTableColumns");
		// O_COLLECTION points at CollectionView.
		fkColPkPropMappings.put("O_COLLECTION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class TableView
		//-------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("TableView");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsTableViews");
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class TaskShape
		//-------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("TaskShape");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowDiagram");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowDiagramOwnsTaskShapes");
		// O_WFLOW_DIAG points at WorkflowDiagram for TaskShape and TaskTransitionLink.
		// WorkflowTaskShape and WorkflowTransitionLink use the same key for WorkflowDiagram2.
		fkColPkPropMappings.put("O_WFLOW_DIAG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("TaskShape");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractNode");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "TaskShapeReferencesAbstractNode");
		// R_H_TASK points at AbstractNode.
		fkColPkPropMappings.put("R_H_TASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class TaskTransitionLink
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("TaskTransitionLink");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowDiagram");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowDiagramOwnsTaskTransitionLinks");
		fkColPkPropMappings.put("O_WFLOW_DIAG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("TaskTransitionLink");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractTransition");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "TaskTransitionLinkReferencesAbstractTransition");
		// R_H_TASK_TRANS points at AbstractTransition.
		fkColPkPropMappings.put("R_H_TASK_TRANS", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class UniqueKey
		//-------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("UniqueKey");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "EntityOwnsUniqueKeys");
		// UniqueKey is owned by Entity through O_ENTITY.
		fkColPkPropMappings.put("O_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class UserDefinedType
		//-------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("UserDefinedType");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsUserDefinedTypes");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("UserDefinedType");
		toClass = pMetaModel.getManagedClassBySimpleName("BuiltInType");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "UserDefinedTypeReferencesBuiltInType");
		// R_TYPE here points at BuiltInType, while AbstractAtomicAttribute and SearchParameter use
		// R_TYPE for AbstractAtomicType. The same key can name different target classes depending
		// on fromClass.
		fkColPkPropMappings.put("R_TYPE", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class Workflow
		//------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("Workflow");
		toClass = pMetaModel.getManagedClassBySimpleName("Model");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "ModelOwnsWorkflows");
		fkColPkPropMappings.put("O_MODEL", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("Workflow");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTask");
		// Workflow points at a startup WorkflowTask, while WorkflowTask is owned by Workflow
		// through O_WFLOW. This is another pair of classes that refer to each other.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowReferencesStartupTask");
		fkColPkPropMappings.put("R_STARTUP_TASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("Workflow");
		toClass = pMetaModel.getManagedClassBySimpleName("ModelJob");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowReferencesOnSubmitJob");
		fkColPkPropMappings.put("R_SUBMIT_JOB", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class WorkflowDiagram
		//-------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowDiagram");
		toClass = pMetaModel.getManagedClassBySimpleName("AbstractHumanWorkflow");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "AbstractHumanWorkflowOwnsWorkflowDiagrams");
		// WorkflowDiagram is owned by AbstractHumanWorkflow, while WorkflowDiagram2 in the next
		// section is owned by Workflow.
		fkColPkPropMappings.put("O_H_WFLOW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class WorkflowDiagram2
		//--------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowDiagram2");
		toClass = pMetaModel.getManagedClassBySimpleName("Workflow");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowOwnsWorkflowDiagrams");
		fkColPkPropMappings.put("O_WFLOW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class WorkflowTask
		//----------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTask");
		toClass = pMetaModel.getManagedClassBySimpleName("Workflow");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowOwnsWorkflowTasks");
		// WorkflowTask is owned by Workflow and has two references after it.
		fkColPkPropMappings.put("O_WFLOW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTask");
		toClass = pMetaModel.getManagedClassBySimpleName("Entity");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTaskReferencesTaskEntity");
		fkColPkPropMappings.put("R_ENTITY", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTask");
		toClass = pMetaModel.getManagedClassBySimpleName("Stepper");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTaskReferencesAuthoringStepper");
		fkColPkPropMappings.put("R_STEPPER", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class WorkflowTaskNotification
		//----------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTaskNotification");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTask");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTaskOwnsNotifications");
		// O_WFLOW_TASK points at WorkflowTask.
		fkColPkPropMappings.put("O_WFLOW_TASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class WorkflowTaskShape
		//---------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTaskShape");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowDiagram2");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowDiagram2OwnsWorkflowTaskShapes");
		// The target class here is WorkflowDiagram2, not WorkflowDiagram, even though the key
		// matches the one TaskShape uses.
		fkColPkPropMappings.put("O_WFLOW_DIAG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTaskShape");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTask");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTaskShapeReferencesWorkflowTask");
		// R_WFLOW_TASK points at WorkflowTask.
		fkColPkPropMappings.put("R_WFLOW_TASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class WorkflowTransition
		//----------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransition");
		toClass = pMetaModel.getManagedClassBySimpleName("Workflow");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowOwnsTransitions");
		fkColPkPropMappings.put("O_WORKFLOW", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransition");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTask");
		// WorkflowTransition refers to WorkflowTask three times: from task, candidate assignee
		// lookup task and to task. Each reference has its own key; all three resolve InternalID on
		// the same class.
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTransitionReferencesFromTask");
		fkColPkPropMappings.put("R_FROM_TASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransition");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTask");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTransitionReferencesCandidateAssigneeLookupTask");
		fkColPkPropMappings.put("R_LKP_TASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransition");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTask");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTransitionReferencesToTask");
		fkColPkPropMappings.put("R_TO_TASK", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class WorkflowTransitionLink
		//--------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransitionLink");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowDiagram2");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowDiagram2OwnsWorkflowTransitionLinks");
		fkColPkPropMappings.put("O_WFLOW_DIAG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransitionLink");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransition");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTransitionLinkReferencesTransition");
		// R_WFLOW_TRANS points at WorkflowTransition.
		fkColPkPropMappings.put("R_WFLOW_TRANS", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class WorkflowTransitionNotification
		//----------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransitionNotification");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransition");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTransitionOwnsNotifications");
		fkColPkPropMappings.put("O_WFLOW_TRANS", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class WorkflowTransitionProcedure
		//-------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransitionProcedure");
		toClass = pMetaModel.getManagedClassBySimpleName("SqlFunction");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTransitionProcedureReferencesSqlFunction");
		// WorkflowTransitionProcedure registers only its reference to SqlFunction.
		fkColPkPropMappings.put("R_SQL_FUNC", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class WorkflowTransitionProcedureArgBinding
		//-----------------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransitionProcedureArgBinding");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransitionProcedure");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTransitionProcedureOwnsWorkflowTransitionProcedureArgBinding");
		// O_TRANSITION points at WorkflowTransitionProcedure.
		fkColPkPropMappings.put("O_TRANSITION", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransitionProcedureArgBinding");
		toClass = pMetaModel.getManagedClassBySimpleName("FunctionArgument");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTransitionProcedureArgBindingReferencesArgument");
		fkColPkPropMappings.put("R_ARG", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
		
		// Mappings for managed class WorkflowTransitionValidation
		//--------------------------------------------------------
		
		fkColPkPropMappings = new HashMap<String, PropDef>();
		fromClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransitionValidation");
		toClass = pMetaModel.getManagedClassBySimpleName("WorkflowTransition");
		refDef = pMetaModel.getReferencedRefDef(fromClass, "WorkflowTransitionOwnsValidations");
		// O_WFLOW_TRANS again points at WorkflowTransition. This block ends the method; anything
		// added to the mapper has been added by the time it returns.
		fkColPkPropMappings.put("O_WFLOW_TRANS", pMetaModel.getPropDef(toClass, "InternalID"));
		pModelMapper.addRefDefMapping(fromClass, refDef, fkColPkPropMappings);
		
	}

}
