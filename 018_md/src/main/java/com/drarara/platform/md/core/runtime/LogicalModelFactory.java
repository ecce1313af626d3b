/*
 * Converts a design-time Model into the runtime logical model (ModelImpl), driven by buildModel.
 * buildModel creates objects in dependency order: publishers, LOVs and complex types first, then
 * entities and references, then retention, jobs, views and business objects, diagrams, privileges,
 * applications with their workflows, and variables. Each later step finds earlier runtime objects
 * by name on the ModelImpl. A BuildType chooses how much is built, and setTranslations collects
 * root-locale values such as Label and Description into the model's DefaultLabelProviderImpl.
 * Inherited per-entity features are built lazily: each builder first recurses to the super entity
 * and treats a null collection as not yet built.
 */
package com.drarara.platform.md.core.runtime;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.mdm.runtime.model.logical.AttributeAccessType;
import com.drarara.mdm.runtime.model.logical.BuiltInNodeType;
import com.drarara.mdm.runtime.model.logical.DETaskTriggerType;
import com.drarara.mdm.runtime.model.logical.DETransitionValidationBehavior;
import com.drarara.mdm.runtime.model.logical.FormFlowLayoutDescriptor;
import com.drarara.mdm.runtime.model.logical.FormGridLayoutDescriptor;
import com.drarara.mdm.runtime.model.logical.FormLabelAlignment;
import com.drarara.mdm.runtime.model.logical.FormLayoutType;
import com.drarara.mdm.runtime.model.logical.HelpContent;
import com.drarara.mdm.runtime.model.logical.IAttributeGroup;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.ICheckConstraint;
import com.drarara.mdm.runtime.model.logical.IConsolidatorAttribute;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IEntityPrivGrant;
import com.drarara.mdm.runtime.model.logical.IFormAttribute;
import com.drarara.mdm.runtime.model.logical.IFormSection;
import com.drarara.mdm.runtime.model.logical.IFormView;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.mdm.runtime.model.logical.IMatcher;
import com.drarara.mdm.runtime.model.logical.IMatcherBinningExpression;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelDiagram;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IModelJobTask;
import com.drarara.mdm.runtime.model.logical.IModelPrivGrant;
import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.IPluginEnricherOutput;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.IPluginParam;
import com.drarara.mdm.runtime.model.logical.IPluginValidator;
import com.drarara.mdm.runtime.model.logical.IPublisher;
import com.drarara.mdm.runtime.model.logical.IPublisherRank;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.IRuntimeRetentionPolicy;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricherExpression;
import com.drarara.mdm.runtime.model.logical.ITableView;
import com.drarara.mdm.runtime.model.logical.IUniqueKey;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;
import com.drarara.mdm.runtime.model.logical.LayoutType;
import com.drarara.mdm.runtime.model.logical.MatchingBehavior;
import com.drarara.mdm.runtime.model.logical.ModelJobType;
import com.drarara.mdm.runtime.model.logical.ModelVariableType;
import com.drarara.mdm.runtime.model.logical.OnErrorBehavior;
import com.drarara.mdm.runtime.model.logical.OnOpenBehavior;
import com.drarara.mdm.runtime.model.logical.ReferenceBrowsingConfig;
import com.drarara.mdm.runtime.model.logical.ReferenceSelectionConfig;
import com.drarara.mdm.runtime.model.logical.RetentionTimeUnit;
import com.drarara.mdm.runtime.model.logical.RetentionType;
import com.drarara.mdm.runtime.model.logical.SectionNavigatorConfig;
import com.drarara.mdm.runtime.model.logical.ValidationScope;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchBOEntityException;
import com.drarara.mdm.runtime.model.logical.impl.AbstractAppFolderContainer;
import com.drarara.mdm.runtime.model.logical.impl.AppFolderImpl;
import com.drarara.mdm.runtime.model.logical.impl.ApplicationImpl;
import com.drarara.mdm.runtime.model.logical.impl.AtomicAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.AttributeGroupImpl;
import com.drarara.mdm.runtime.model.logical.impl.BOEntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.BOTransitionImpl;
import com.drarara.mdm.runtime.model.logical.impl.BOViewEntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.BuiltInNodeImpl;
import com.drarara.mdm.runtime.model.logical.impl.BuiltInTransitionImpl;
import com.drarara.mdm.runtime.model.logical.impl.BusinessObjectImpl;
import com.drarara.mdm.runtime.model.logical.impl.BusinessObjectViewImpl;
import com.drarara.mdm.runtime.model.logical.impl.CheckConstraintImpl;
import com.drarara.mdm.runtime.model.logical.impl.ColumnAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ComplexAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ComplexTypeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ConsolidatorAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ConsolidatorImpl;
import com.drarara.mdm.runtime.model.logical.impl.DETaskImpl;
import com.drarara.mdm.runtime.model.logical.impl.DETransitionImpl;
import com.drarara.mdm.runtime.model.logical.impl.DataEntryWorkflowImpl;
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl;
import com.drarara.mdm.runtime.model.logical.impl.DefinitionAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.DupsWorkflowImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityComparator;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityPrivGrantImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityRetentionImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityShapeImpl;
import com.drarara.mdm.runtime.model.logical.impl.ForeignAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.FormAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.FormSectionImpl;
import com.drarara.mdm.runtime.model.logical.impl.FormViewImpl;
import com.drarara.mdm.runtime.model.logical.impl.HumanTaskImpl;
import com.drarara.mdm.runtime.model.logical.impl.HumanWorkflowImpl;
import com.drarara.mdm.runtime.model.logical.impl.LovImpl;
import com.drarara.mdm.runtime.model.logical.impl.LovValueImpl;
import com.drarara.mdm.runtime.model.logical.impl.MatcherBinningExpressionImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelDiagramImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelIDImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelJobImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelJobTaskImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelPrivGrantImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelVariableImpl;
import com.drarara.mdm.runtime.model.logical.impl.PKAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginEnricherImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginEnricherOutputImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginInputImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginMatcherImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginParamImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginValidatorImpl;
import com.drarara.mdm.runtime.model.logical.impl.PublisherImpl;
import com.drarara.mdm.runtime.model.logical.impl.PublisherRankImpl;
import com.drarara.mdm.runtime.model.logical.impl.RTDiagElemNameFormatType;
import com.drarara.mdm.runtime.model.logical.impl.ReferenceImpl;
import com.drarara.mdm.runtime.model.logical.impl.RetentionPolicyImpl;
import com.drarara.mdm.runtime.model.logical.impl.RuntimeEntityRetentionImpl;
import com.drarara.mdm.runtime.model.logical.impl.RuntimeRetentionPolicyImpl;
import com.drarara.mdm.runtime.model.logical.impl.SemQLEnricherExpressionImpl;
import com.drarara.mdm.runtime.model.logical.impl.SemQLEnricherImpl;
import com.drarara.mdm.runtime.model.logical.impl.SemQLMatcherImpl;
import com.drarara.mdm.runtime.model.logical.impl.ShapeImpl;
import com.drarara.mdm.runtime.model.logical.impl.TableAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.TableViewImpl;
import com.drarara.mdm.runtime.model.logical.impl.UniqueKeyImpl;
import com.drarara.mdm.runtime.model.logical.impl.WorkflowTransitionImpl;
import com.drarara.platform.md.domain.model.AbstractAtomicAttribute;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AbstractEnricher;
import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.AbstractInputExpression;
import com.drarara.platform.md.domain.model.AbstractLink;
import com.drarara.platform.md.domain.model.AbstractMatcher;
import com.drarara.platform.md.domain.model.AbstractNode;
import com.drarara.platform.md.domain.model.AbstractParam;
import com.drarara.platform.md.domain.model.AbstractPublisherRanking;
import com.drarara.platform.md.domain.model.AbstractRowCheckConstraint;
import com.drarara.platform.md.domain.model.AbstractShape;
import com.drarara.platform.md.domain.model.AbstractTransition;
import com.drarara.platform.md.domain.model.AppFolder;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.AttrGroupAttribute;
import com.drarara.platform.md.domain.model.AttributeDisplayType;
import com.drarara.platform.md.domain.model.AttributeGroup;
import com.drarara.platform.md.domain.model.AttributePrivGrant;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BuiltInNode;
import com.drarara.platform.md.domain.model.BuiltInTransition;
import com.drarara.platform.md.domain.model.BuiltInType;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.CheckConstraint;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.platform.md.domain.model.ComplexTypeSubjectName;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.ConsolidatorAttribute;
import com.drarara.platform.md.domain.model.ConsolidatorType;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DETaskBOView;
import com.drarara.platform.md.domain.model.DETransition;
import com.drarara.platform.md.domain.model.DEWorkflowTaskTrigger;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.DataEntryWorkflowBOView;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.DiagElemNameFormatType;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.EntityRetention;
import com.drarara.platform.md.domain.model.EntityShape;
import com.drarara.platform.md.domain.model.ExtensionLink;
import com.drarara.platform.md.domain.model.FLCType;
import com.drarara.platform.md.domain.model.FieldDisplayType;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.platform.md.domain.model.HumanTask;
import com.drarara.platform.md.domain.model.HumanTaskTransition;
import com.drarara.platform.md.domain.model.KeyAttribute;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.LOVValue;
import com.drarara.platform.md.domain.model.MatcherBinningExpression;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobParam;
import com.drarara.platform.md.domain.model.ModelJobTask;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.platform.md.domain.model.OldLayoutType;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.domain.model.PhysicalBuiltInType;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginEnricherOutput;
import com.drarara.platform.md.domain.model.PluginMatcher;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.platform.md.domain.model.Publisher;
import com.drarara.platform.md.domain.model.RLCType;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.ReferenceAttributeEditionConfig;
import com.drarara.platform.md.domain.model.ReferenceAttributeNavigationConfig;
import com.drarara.platform.md.domain.model.ReferenceLink;
import com.drarara.platform.md.domain.model.RetentionPolicy;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.platform.md.domain.model.SemQLEnricherExpression;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import com.drarara.platform.md.domain.model.SubjectName;
import com.drarara.platform.md.domain.model.SubjectNameAttribute;
import com.drarara.platform.md.domain.model.TableAttribute;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.platform.md.domain.model.TaskShape;
import com.drarara.platform.md.domain.model.TaskTransitionLink;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.platform.md.domain.model.ValidationBehavior;
import com.drarara.platform.md.domain.model.ValidationScopeType;
import com.drarara.platform.md.domain.model.WorkflowDiagram;
import com.drarara.platform.md.util.wflow.AbstractTempValidation;
import com.drarara.platform.md.util.wflow.TempDETaskEnrichment;
import com.drarara.platform.md.util.wflow.TempDETaskValidation;
import com.drarara.platform.md.util.wflow.TempDETransitionEnrichment;
import com.drarara.platform.md.util.wflow.TempDETransitionValidation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LogicalModelFactory {

    /**
     * Mapping between design and runtime datatypes mapped by name.
     */
    private static Map<String, LogicalDataType> sDTToRTLogicalType;

    static {
        // Keyed by the design datatype names.
        sDTToRTLogicalType = new HashMap<>();
        // Keys are the names returned by BuiltInType.getName(), and atomTypeToLogicalDataType
        // looks them up there. A built-in type whose name is absent from this table therefore maps
        // to a null logical type. User-defined types resolve through the built-in type they wrap,
        // and LOV types never reach this table.
        sDTToRTLogicalType.put("Binary", LogicalDataType.BINARY);
        sDTToRTLogicalType.put("Boolean", LogicalDataType.BOOLEAN);
        sDTToRTLogicalType.put("Timestamp", LogicalDataType.TIMESTAMP);
        sDTToRTLogicalType.put("Datetime", LogicalDataType.DATETIME);
        sDTToRTLogicalType.put("LongText", LogicalDataType.LONG_TEXT);
        sDTToRTLogicalType.put("String", LogicalDataType.STRING);
        sDTToRTLogicalType.put("UUID", LogicalDataType.UUID);
        sDTToRTLogicalType.put("Decimal", LogicalDataType.DECIMAL);
        sDTToRTLogicalType.put("LongInteger", LogicalDataType.LONG_INTEGER);
        sDTToRTLogicalType.put("Integer", LogicalDataType.INTEGER);
        sDTToRTLogicalType.put("ShortInteger", LogicalDataType.SHORT_INTEGER);
        sDTToRTLogicalType.put("ByteInteger", LogicalDataType.BYTE_INTEGER);
    }

    /**
     * Initializes a new instance of LogicalModelFactory.
     */
    public LogicalModelFactory() {
        // The factory has no instance fields. Everything a build needs lives in method locals and
        // in the ModelImpl under construction, and the only shared state is the static
        // name-to-type table.
        super();

    }

    /**
     * Maps a design atomic type to a runtime physical type through the PhysicalBuiltInType
     * constant name. Built-in types use their own physical type, user-defined types use the
     * physical type of their built-in type, and LOV types are stored as VARCHAR. A null type and
     * any other subclass raise a RuntimeException, which buildModel rethrows as
     * GenerateRuntimeModelException.
     */
    private PhysicalDataType atomTypeToPhysicalDataType(final AbstractAtomicType atoType) {
        PhysicalBuiltInType type = null;
        if (atoType instanceof BuiltInType) {
            type = ((BuiltInType) atoType).getPhysicalBuiltInType();
        } else if (atoType instanceof UserDefinedType) {
            type = ((UserDefinedType) atoType).getBuiltInType().getPhysicalBuiltInType();
        } else if (atoType instanceof LOVType) {
            type = PhysicalBuiltInType.VARCHAR;
        } else {
            if (atoType == null) {
                throw new RuntimeException("Cannot convert null type to runtime type");
            }
            throw new RuntimeException("Type not supported");
        }
        // PhysicalDataType.valueOf needs a constant with exactly the same name; a
        // PhysicalBuiltInType with no counterpart throws IllegalArgumentException here.
        final PhysicalDataType dataType = PhysicalDataType.valueOf(type.name());
        return dataType;
    }

    /**
     * Works like atomTypeToPhysicalDataType but yields the logical type. A user-defined type is
     * first reduced to its built-in type, whose name is then looked up in sDTToRTLogicalType,
     * while any LOV type returns STRING without touching the table. A null argument fails every
     * instanceof test and reaches the generic unsupported-type exception.
     */
    private LogicalDataType atomTypeToLogicalDataType(final AbstractAtomicType atoType) {
        BuiltInType type = null;
        if (atoType instanceof BuiltInType) {
            type = (BuiltInType) atoType;
        } else if (atoType instanceof UserDefinedType) {
            type = ((UserDefinedType) atoType).getBuiltInType();
        } else if (atoType instanceof LOVType) {
            return LogicalDataType.STRING;
        } else {
            throw new RuntimeException("Type not supported");
        }
        return sDTToRTLogicalType.get(type.getName());
    }

    /**
     * Convenience entry point that always performs a FULL build with the given branch and edition
     * identifiers.
     */
    public IModel buildModel(final Model pModel, final long pModelBranchID, final long pModelEdtionID) {
        return buildModel(pModel, BuildType.FULL, pModelBranchID, pModelEdtionID);
    }

    /**
     * Builds the runtime model in a fixed order, because each step resolves objects from earlier
     * steps by name through the ModelImpl. LOVs must exist before initLOV runs for complex types
     * and entities, and complex types must exist before complex attributes. Publishers come before
     * consolidators and data-entry workflows; jobs, views and business objects come before
     * applications. Moving a call can break these lookups.
     */
    public ModelImpl buildModel(final Model pModel, final BuildType pBuildType, final long pModelBranchID, final long pModelEditionID) throws GenerateRuntimeModelException {
        try {
            // The runtime identity combines the design model's internal ID with the caller's
            // branch and edition numbers.
            final ModelIDImpl mid = new ModelIDImpl(pModel.getInternalID(), pModelBranchID, pModelEditionID);
            final ModelImpl modelImpl = new ModelImpl(pModel.getName(), mid);
            setTranslations(modelImpl.getLabelProvider(), modelImpl, pModel, "Label", "Description");
            // Publishers exist only in FULL builds. The code here looks them up only from
            // consolidators and data-entry workflows, and both of those are also built only in
            // FULL builds.
            if (pBuildType == BuildType.FULL) {
                createPublishers(modelImpl, pModel.getPublishers());
            }
            // LOVs and complex types are built for every BuildType. The build type is passed along
            // so that labels, and the complex-type display-name settings, can be skipped in
            // partial builds.
            createLOVs(modelImpl, pModel.getLOVTypes(), pBuildType);
            createComplexTypes(modelImpl, pModel.getComplexTypes(), pBuildType);
            // Every later step depends on the entities and references built here. In a FULL build
            // this step also adds display names, attribute groups, keys, checks, validators,
            // enrichers, matchers and consolidators.
            createEntitiesAndReferences(modelImpl, pModel, pBuildType);
            if (pBuildType == BuildType.FULL) {
                // These steps follow entities because they resolve entities and references by
                // name. Jobs must precede applications, whose workflows look up their on-submit
                // job. Table views, form views and business objects must also precede
                // applications, whose BO views look them up.
                createDesignRetentionPolicy(modelImpl, pModel);
                createModelJobsAndTasks(modelImpl, pModel);
                createTableFormViewsAndBos(modelImpl, pModel);
                createModelDiagrams(modelImpl, pModel);
            }
            // APP_LIST and FULL builds both get privileges and the application list.
            // createApplications stops after each application's own properties unless the build is
            // FULL.
            if (pBuildType == BuildType.FULL || pBuildType == BuildType.APP_LIST) {
                createModelPrivGrants(modelImpl, pModel);
            }
            if (pBuildType == BuildType.FULL || pBuildType == BuildType.APP_LIST) {
                createApplications(modelImpl, pModel, pBuildType);
            }
            // Model variables are converted for every BuildType, and each receives only a
            // root-locale Description.
            final List<IModelVariable> rtVariables = new ArrayList<>();
            for (final ModelEditionVariable modelVariable : pModel.getModelEditionVariables()) {
                final IModelVariable rtVariable = createModelVariable(modelVariable);
                setTranslations(modelImpl.getLabelProvider(), rtVariable, modelVariable, "Description");
                rtVariables.add(rtVariable);
            }
            modelImpl.setVariables(rtVariables);

            return modelImpl;
        } catch (final RuntimeException ex) {
            // Failures in any helper reach callers as GenerateRuntimeModelException. This covers
            // enum valueOf name mismatches, missing views, unsupported workflow or job types, and
            // incomplete foreign attributes.
            throw new GenerateRuntimeModelException(ex);
        }
    }

    /**
     * Rebuilds each design diagram: display flags first, then entity shapes, then reference and
     * extension links. Shapes are recorded in shapeMap, keyed by the design shape, because links
     * name their end points as design shapes and are translated through that map. Entities and
     * references are found by name, so createEntitiesAndReferences must already have run.
     */
    private void createModelDiagrams(final ModelImpl pModelImpl, final Model pModel) {
        final List<IModelDiagram> rtDiags = new ArrayList<>();
        for (final ModelDiagram diag : pModel.getModelDiagrams()) {
            final ModelDiagramImpl rtDiag = new ModelDiagramImpl(diag.getName());
            rtDiag.setShowForeignAttr(diag.isShowForeignAttr());
            rtDiag.setShowDataType(diag.isShowDataType());
            rtDiag.setShowInheritedAttr(diag.isShowInheritedAttr());
            rtDiag.setShowInheritLinkName(diag.isShowInheritLinkName());
            rtDiag.setShowReferenceCardinality(diag.isShowReferenceCardinality());
            rtDiag.setShowReferenceName(diag.isShowReferenceName());
            rtDiag.setShowReferenceRoles(diag.isShowReferenceRoles());
            setTranslations(pModelImpl.getLabelProvider(), rtDiag, diag, "Label", "Description");
            rtDiags.add(rtDiag);
            // A fresh map is made per diagram, so every link connects runtime shapes of its own
            // diagram even when an entity is drawn in several diagrams.
            final Map<EntityShape, EntityShapeImpl> shapeMap = new HashMap<>();
            for (final EntityShape entityShape : diag.getEntityShapes()) {
                final EntityShapeImpl rtEntityShape = rtDiag.addEntityShape(pModelImpl.getEntity(entityShape.getEntity().getName()));
                // Position and size are copied by the shared helper; the title font colour and
                // border colour are the only extras specific to entity shapes.
                copyShapeInfo(entityShape, rtEntityShape);
                rtEntityShape.setFontTitleColor(entityShape.getFontTitleColor());
                rtEntityShape.setBorderColor(entityShape.getBorderColor());
                shapeMap.put(entityShape, rtEntityShape);
            }

            for (final ReferenceLink refLink : diag.getReferenceLinks()) {
                final EntityShapeImpl fromShape = shapeMap.get(refLink.getFromShape());
                final EntityShapeImpl toShape = shapeMap.get(refLink.getToShape());
                // getBendPoints converts the link geometry into one four-int array per bend point;
                // width and the absolute-bend-point flag pass through unchanged.
                rtDiag.addReferenceLink(pModelImpl.getReference(refLink.getReference().getName()), fromShape, toShape, getBendPoints(refLink), refLink.getWidth(),
                        refLink.isAbsoluteBendPoints());
            }

            for (final ExtensionLink link : diag.getExtensionLinks()) {
                final EntityShapeImpl fromShape = shapeMap.get(link.getFromShape());
                final EntityShapeImpl toShape = shapeMap.get(link.getToShape());
                rtDiag.addExtensionLink(fromShape, toShape, getBendPoints(link), link.getWidth(), link.isAbsoluteBendPoints());
            }
        }
        pModelImpl.setModelDiagrams(rtDiags);
    }

    /**
     * Maps a design variable to runtime by enum constant name, so ModelVariableType needs a
     * constant named like each design type. The on-error value is copied in its typed form. Unlike
     * the other builders this method is public and sets no translations; buildModel adds the
     * Description itself after calling it.
     */
    public IModelVariable createModelVariable(final ModelEditionVariable pModelVariable) {
        final ModelVariableType rtType = ModelVariableType.valueOf(pModelVariable.getType().name());
        final ModelVariableImpl rtVariable = new ModelVariableImpl(pModelVariable.getName(), rtType);
        rtVariable.setProviderName(pModelVariable.getProviderName());
        rtVariable.setQueryString(pModelVariable.getQueryString());
        rtVariable.setOnErrorValue(pModelVariable.getTypedOnErrorValue());
        return rtVariable;
    }

    /**
     * Create applications in the model
     *
     * @param pModelImpl
     * @param pModel
     * @param pBuildType
     */
    private void createApplications(final ModelImpl pModelImpl, final Model pModel, final BuildType pBuildType) {
        // Applications are processed in name order, and so are the BO views and workflows inside
        // them. The runtime lists therefore follow names rather than the iteration order of the
        // design collections.
        for (final Application application : ListUtil.sortedCopy(pModel.getApplications(), ObjectUtils.propertyComparator("name"))) {
            final ApplicationImpl applicationImpl = pModelImpl.addApplication(application.getName());
            applicationImpl.setEntitiesListEnabled(application.isEntitiesListEnabled());
            applicationImpl.setActivitiesSectionEnabled(application.isActivitiesSectionEnabled());
            applicationImpl.setHomeSectionEnabled(application.isHomeSectionEnabled());
            applicationImpl.setRequiredRoleName(application.getRequiredRoleName());
            applicationImpl.setEntitiesListRequiredRoleName(application.getEntitiesListRequiredRoleName());
            applicationImpl.setCertificationQueueEnabled(application.isCertificationQueueEnabled());
            applicationImpl.setCertificationQueueRoleName(application.getCertificationQueueRequiredRoleName());
            applicationImpl.setDashboardEnabled(application.isDashboardEnabled());
            applicationImpl.setDashboardRequiredRoleName(application.getDashboardRequiredRoleName());
            applicationImpl.setLineageEnabled(application.isLineageEnabled());
            applicationImpl.setLineageRequiredRoleName(application.getLineageRequiredRoleName());
            applicationImpl.setErrorsNavigationEnabled(application.isErrorsNavigationEnabled());
            applicationImpl.setErrorsNavigationRoleName(application.getErrorsNavigationRequiredRoleName());
            setTranslations(pModelImpl.getLabelProvider(), applicationImpl, application, "Label", "Description");
            // An APP_LIST build stops here, so each application keeps only its flags, role names
            // and labels. Folders, BO views and workflows are built only in FULL builds.
            if (pBuildType != BuildType.FULL) {
                continue;
            }
            // createAppFolders fills this map with every folder at any depth, so a BO view filed
            // in a nested folder is found with a single lookup.
            final Map<AppFolder, AppFolderImpl> appFoldersMap = new HashMap<>();
            createAppFolders(pModelImpl.getLabelProvider(), applicationImpl, application.getLevel1Folders(), appFoldersMap);

            for (final BusinessObjectView boView : ListUtil.sortedCopy(application.getBusinessObjectViews(), ObjectUtils.propertyComparator("name"))) {
                // The business object is looked up by name on the model, which requires
                // createTableFormViewsAndBos to have run earlier in buildModel.
                IBusinessObject rtBO = pModelImpl.getBusinessObject(boView.getBusinessObject().getName());
                BusinessObjectViewImpl rtBoView = applicationImpl.addBOView(boView.getName(), rtBO);
                rtBoView.setVisible(boView.isVisible());
                // Only visible views get a container. An invisible view is still added to the
                // application and configured, but it gets no container here and is not added as a
                // child below.
                if (rtBoView.isVisible()) {
                    if (boView.getFolder() == null) {
                        rtBoView.setBOViewContainer(applicationImpl);
                    } else {
                        rtBoView.setBOViewContainer(appFoldersMap.get(boView.getFolder()));
                    }
                }
                setTranslations(pModelImpl.getLabelProvider(), rtBoView, boView, "Label", "Description");
                rtBoView.setUseSearchOnOpen(boView.isUseSearchOnOpen());
                rtBoView.setOnOpenBehavior(OnOpenBehavior.valueOf(boView.getOnOpenBehavior().toString()));
                rtBoView.setRequiredRoleName(boView.getRequiredRoleName());
                // Each view entity ties a BO entity to a display form view, a table view and an
                // optional data-entry form view. All three are resolved by name on the runtime
                // entity behind the BO entity.
                for (final BOViewEntity boViewEntity : boView.getBOViewEntities()) {
                    // A NoSuchBOEntityException raised in this block skips only this view entity.
                    // Any other exception propagates and aborts the whole build through
                    // buildModel's wrapper.
                    try {
                        final IBOEntity rtBOEntity = rtBO.getBOEntity(boViewEntity.getBOEntity().getName());
                        final FormView formView = boViewEntity.getFormView();
                        // Missing form or table views get no default: they fail the build, and the
                        // message names the view entity.
                        if (formView == null) {
                            throw new RuntimeException("No FormView defined on BoViewEntity " + boViewEntity);
                        }
                        final IFormView rtFormView = rtBOEntity.getEntity().getFormView(formView.getName());
                        final TableView tableView = boViewEntity.getTableView();
                        if (tableView == null) {
                            throw new RuntimeException("No TableView defined on BoViewEntity " + boViewEntity);
                        }
                        final ITableView rtTableView = rtBOEntity.getEntity().getTableView(tableView.getName());

                        // Navigation configs are keyed by runtime form attributes of the display
                        // form view. Each attribute is found by its section name and then by its
                        // attribute name.
                        final Map<IFormAttribute, ReferenceBrowsingConfig> referenceBrowsingConfigs = new HashMap<>();

                        for (final ReferenceAttributeNavigationConfig refNavConfig : boViewEntity.getReferenceAttributeNavigationConfigs()) {
                            final IFormAttribute formAttr = rtFormView.getFormSection(refNavConfig.getFormAttribute().getFormSection().getName())
                                    .getFormAttribute(refNavConfig.getFormAttribute().getName());
                            // A config without a target BO view keeps a null target name. The
                            // navigation mode maps to BrowsingMode by its constant name.
                            final String targetViewName = refNavConfig.getBusinessObjectView() == null ? null : refNavConfig.getBusinessObjectView().getName();
                            final ReferenceBrowsingConfig browsingConfig = new ReferenceBrowsingConfig(
                                    ReferenceBrowsingConfig.BrowsingMode.valueOf(refNavConfig.getNavigationMode().toString()), targetViewName);
                            referenceBrowsingConfigs.put(formAttr, browsingConfig);
                        }

                        // When no data-entry form view is set, data entry reuses the display form
                        // view, so the edition configs below then resolve against that same form.
                        final FormView deFormView = boViewEntity.getDataEntryFormView();
                        IFormView rtDEFormView = null;
                        if (deFormView != null) {
                            rtDEFormView = rtBOEntity.getEntity().getFormView(deFormView.getName());
                        } else {
                            rtDEFormView = rtFormView;
                        }

                        // Edition configs resolve their attributes on rtDEFormView, whereas
                        // navigation configs use rtFormView. An attribute named in an edition
                        // config must therefore exist in the data-entry form when one is set.
                        final Map<IFormAttribute, ReferenceSelectionConfig> referenceSelectionConfigs = new HashMap<>();
                        for (final ReferenceAttributeEditionConfig refEditionConfig : boViewEntity.getReferenceAttributeEditionConfigs()) {
                            final IFormAttribute formAttr = rtDEFormView.getFormSection(refEditionConfig.getFormAttribute().getFormSection().getName())
                                    .getFormAttribute(refEditionConfig.getFormAttribute().getName());
                            referenceSelectionConfigs.put(formAttr,
                                    new ReferenceSelectionConfig(refEditionConfig.isForeignIDEditable(), refEditionConfig.getAdditionnalFilter()));
                        }
                        final BOViewEntityImpl rtBoViewEntity = new BOViewEntityImpl(rtFormView, rtTableView, boViewEntity.isOverrideDisplayName(),

                                boViewEntity.getDisplayNameExpression(), boViewEntity.isEnableUserDefinedSort(), boViewEntity.isOverrideDefaultSort(),
                                boViewEntity.getSortExpression(), referenceBrowsingConfigs, rtDEFormView, referenceSelectionConfigs);
                        // The finished view entity is stored on the runtime BO view under its
                        // runtime BO entity.
                        rtBoView.configureBOViewEntity(rtBOEntity, rtBoViewEntity);
                    } catch (final NoSuchBOEntityException e) {// NOSONAR This exception is ignored
                    }
                }

                // Child registration follows the same rule as the container assignment above: a
                // visible view goes under its folder if it has one, otherwise under the
                // application. Invisible views are not registered as children.
                if (boView.isVisible()) {
                    if (boView.getFolder() != null) {
                        final AppFolderImpl appFolderImpl = appFoldersMap.get(boView.getFolder());
                        appFolderImpl.addChildBOView(rtBoView);
                    } else {
                        applicationImpl.addChildBOView(rtBoView);
                    }
                }

            }

            // Workflows come last because data-entry workflows and task overrides look up BO views
            // that the loop above has just added to the application.
            createWorkflows(pModelImpl, application, applicationImpl);
        }
    }

    /**
     * Create workflows in the application from the application definition
     *
     * @param pModelImpl
     *     model
     * @param application
     *     application
     * @param applicationImpl
     *     application impl
     */
    private void createWorkflows(final ModelImpl pModelImpl, final Application application, final ApplicationImpl applicationImpl) {
        // Builds each workflow in name order; only DupsWorkflow and DataEntryWorkflow are
        // accepted, and anything else throws. The common part sets diagram, label, role, job and
        // flag settings, then adds nodes sorted by name. Transitions come last because they refer
        // to nodes by name, so every node must already exist.
        for (final AbstractHumanWorkflow workflow : ListUtil.sortedCopy(application.getHumanWorkflows(), ObjectUtils.propertyComparator("name"))) {
            HumanWorkflowImpl workflowImpl = null;
            WorkflowDiagram diagram = null;
            if (workflow instanceof DupsWorkflow) {
                final DupsWorkflow dupsworkflow = (DupsWorkflow) workflow;
                diagram = dupsworkflow.getWorkflowDiagram();
                final DupsWorkflowImpl dupsWorkflowImpl = applicationImpl.addDupsWorkflow(workflow.getName());
                dupsWorkflowImpl.setManagedEntity(pModelImpl.getEntity(dupsworkflow.getManagedEntity().getName()));
                workflowImpl = dupsWorkflowImpl;
            } else if (workflow instanceof DataEntryWorkflow) {
                final DataEntryWorkflow deworkflow = (DataEntryWorkflow) workflow;
                diagram = deworkflow.getWorkflowDiagram();
                final DataEntryWorkflowImpl deWorkflowImpl = applicationImpl.addDataEntryWorkflow(workflow.getName());
                deWorkflowImpl.setGoldenCheckoutEnabled(deworkflow.isGoldenCheckoutEnabled());
                deWorkflowImpl.setMasterCheckoutEnabled(deworkflow.isMasterCheckoutEnabled());
                deWorkflowImpl.setRejectsCheckoutEnabled(deworkflow.isRejectsCheckoutEnabled());
                // The data-entry publisher is found by its code, which relies on createPublishers
                // having run in this FULL build.
                deWorkflowImpl.setDataEntryPublisher(pModelImpl.getPublisher(deworkflow.getDataEntryPublisher().getCode()));
                // Default BO views keep the designer's order through posInParent. Each one is
                // resolved by name among the BO views that createApplications added to this
                // application.
                final List<DataEntryWorkflowBOView> sortedDEBOViews = ListUtil.sortedCopy(deworkflow.getBOViews(), ObjectUtils.propertyComparator("posInParent"));
                deWorkflowImpl.setAllowNew(deworkflow.isAllowNew());
                final List<IBusinessObjectView> defaultBOViews = new ArrayList<>();
                for (final DataEntryWorkflowBOView deboView : sortedDEBOViews) {
                    defaultBOViews.add(applicationImpl.getBOView(deboView.getBOView().getName()));
                }
                deWorkflowImpl.setDefaultBOViews(defaultBOViews);
                workflowImpl = deWorkflowImpl;
            } else {
                throw new RuntimeException(workflow.getClass() + " Not supported");
            }
            // diagram was set by whichever branch matched, so the transition-label flag comes from
            // this workflow's own diagram.
            workflowImpl.setShowTransitionLabel(diagram.isShowTransitionLabel());
            setTranslations(pModelImpl.getLabelProvider(), workflowImpl, workflow, "Label", "Description");
            workflowImpl.setInitiatorRoleName(workflow.getInitiatorRoleName());
            workflowImpl.setAdminRoleName(workflow.getAdminRoleName());
            // The on-submit job is resolved by name, so createModelJobsAndTasks must already have
            // filled the model's jobs.
            workflowImpl.setOnSubmitJob(pModelImpl.getModelJob(workflow.getOnSubmitJob().getName()));
            workflowImpl.setPosInParent(workflow.getPosInParent());
            workflowImpl.setQuickAction(workflow.isQuickAction());
            workflowImpl.setAllowPropertiesEdition(workflow.isAllowPropertiesEdition());

            for (final AbstractNode node : ListUtil.sortedCopy(workflow.getNodes(), ObjectUtils.propertyComparator("name"))) {
                // Human tasks become runtime tasks with a role, a shape, a name format and labels.
                // Every other node is cast to BuiltInNode and mapped to BuiltInNodeType by
                // constant name.
                if (node instanceof HumanTask) {
                    final HumanTask task = (HumanTask) node;
                    final HumanTaskImpl taskImpl = workflowImpl.addTask(task.getName());
                    final TaskShape taskShape = node.getTaskShape();
                    taskImpl.setAssignedToRoleName(task.getAssignedToRoleName());
                    copyShapeInfo(taskShape, taskImpl);
                    // The diagram's task-name format applies to every task of this workflow; a
                    // diagram without one falls back to NAME.
                    final DiagElemNameFormatType format = diagram.getTaskNameFormat();
                    if (format != null) {
                        taskImpl.setFormatType(RTDiagElemNameFormatType.valueOf(format.name()));
                    } else {
                        taskImpl.setFormatType(RTDiagElemNameFormatType.NAME);
                    }
                    taskImpl.setLabelProvider(pModelImpl.getLabelProvider());
                    setTranslations(pModelImpl.getLabelProvider(), taskImpl, node, "Label", "Description");
                    copyShapeInfo(task.getTaskShape(), taskImpl);
                    // Only when addTask produced a DETaskImpl is the design task cast to DETask.
                    // It then receives enrichers, validations and a BO-view override setting.
                    if (taskImpl instanceof DETaskImpl) {
                        final DETaskImpl deTaskImpl = (DETaskImpl) taskImpl;
                        final DETask deTask = (DETask) task;
                        // TempDETaskEnrichment computes the enrichers that apply to this task.
                        // Each one is found by entity name and enricher name on the runtime model,
                        // which relies on createEnrichers having run during the FULL entity phase.
                        for (final TempDETaskEnrichment dtTaskEnricher : TempDETaskEnrichment.computeTaskEnrichment(deTask)) {
                            final AbstractEnricher dtEnricher = dtTaskEnricher.getEnricher();
                            final IEnricher iEnricher = pModelImpl.getEntity(dtEnricher.getEntity().getName()).getEnricher(dtEnricher.getName());
                            deTaskImpl.addEnricher(iEnricher, dtToRT(dtTaskEnricher.getEnricherTrigger()));
                        }
                        // A validation is looked up by a constraint-type key from
                        // getConstraintType plus its validation name. For example, a SEMQL
                        // validation is fetched under CHECK and a PLUGIN validation under PLUG-IN.
                        for (final TempDETaskValidation dtTaskValidation : TempDETaskValidation.computeTaskValidation(deTask)) {
                            final IEntity entity = pModelImpl.getEntity(dtTaskValidation.getEntity().getName());
                            deTaskImpl.addValidation(entity.getValidation(getConstraintType(dtTaskValidation), dtTaskValidation.getValidationName()),
                                    dtToRT(dtTaskValidation.getTrigger()));
                        }

                        // With the override flag set, the task's BO views follow posInParent order
                        // and resolve by name on the application. Without the flag, the override
                        // is cleared explicitly instead of being left as it was.
                        if (deTask.isOverrideBOViews()) {
                            final List<DETaskBOView> sortedDEBOViews = ListUtil.sortedCopy(deTask.getBOViews(), ObjectUtils.propertyComparator("posInParent"));
                            final List<IBusinessObjectView> boViewsOverride = new ArrayList<>();
                            for (final DETaskBOView taskBoViewsOverride : sortedDEBOViews) {
                                boViewsOverride.add(applicationImpl.getBOView(taskBoViewsOverride.getBOView().getName()));
                            }
                            deTaskImpl.setBOViewsOverride(boViewsOverride);
                        } else {
                            deTaskImpl.clearBOViewsOverride();
                        }

                    }
                } else {
                    final BuiltInNode btnode = (BuiltInNode) node;
                    final BuiltInNodeImpl btNodeImpl = workflowImpl.addBuiltInNode(node.getName(), BuiltInNodeType.valueOf(btnode.getType().toString()));
                    copyShapeInfo(node.getTaskShape(), btNodeImpl);
                }
            }
            // Transitions are ordered by source node name, then by transition name for human-task
            // transitions or by target node name for the others. Take a human transition named
            // approve and a built-in transition to End, both leaving Review. String.compareTo puts
            // the one to End first, because uppercase E sorts before lowercase a.
            for (final AbstractTransition at : ListUtil.sortedCopy(workflow.getTransitions(), new Comparator<AbstractTransition>() {
                @Override
                public int compare(final AbstractTransition pArg0, final AbstractTransition pArg1) {
                    final int res = pArg0.getFromNode().getName().compareTo(pArg1.getFromNode().getName());
                    if (res == 0) {
                        String name1;
                        if (pArg0 instanceof HumanTaskTransition) {
                            name1 = ((HumanTaskTransition) pArg0).getName();
                        } else {
                            name1 = pArg0.getToNode().getName();
                        }
                        String name2;
                        if (pArg1 instanceof HumanTaskTransition) {
                            name2 = ((HumanTaskTransition) pArg1).getName();
                        } else {
                            name2 = pArg1.getToNode().getName();
                        }
                        return name1.compareTo(name2);
                    }
                    return res;
                }
            })) {
                // Human-task transitions are added to the workflow using the task names at both
                // ends. They receive translations only when a custom label is used.
                if (at instanceof HumanTaskTransition) {
                    final HumanTaskTransition trans = (HumanTaskTransition) at;
                    final String transName = trans.getName();
                    final String fromName = trans.getFromTaskName();
                    final String toName = trans.getToTaskName();
                    final WorkflowTransitionImpl transImpl = workflowImpl.addTransition(fromName, toName, transName, trans.getUseCustomLabel());
                    if (trans.getUseCustomLabel()) {
                        setTranslations(pModelImpl.getLabelProvider(), transImpl, trans, "Label", "Description");
                    }
                    // For data-entry transitions, the runtime transition is cast to
                    // DETransitionImpl. It then receives enrichers, each with its execute flag,
                    // and validations whose behaviour is mapped by constant name.
                    if (trans instanceof DETransition) {
                        final DETransition deTrans = (DETransition) trans;
                        final DETransitionImpl deTransImpl = (DETransitionImpl) transImpl;
                        for (final TempDETransitionEnrichment dtTransEnricher : TempDETransitionEnrichment.computeTransitionEnrichment(deTrans)) {
                            final AbstractEnricher dtEnricher = dtTransEnricher.getEnricher();
                            final IEnricher iEnricher = pModelImpl.getEntity(dtEnricher.getEntity().getName()).getEnricher(dtEnricher.getName());
                            deTransImpl.addEnricher(iEnricher, dtTransEnricher.isExecute());
                        }
                        for (final TempDETransitionValidation dtTransValidation : TempDETransitionValidation.computeTransitionValidation(deTrans)) {
                            final IEntity entity = pModelImpl.getEntity(dtTransValidation.getEntity().getName());
                            deTransImpl.addValidation(entity.getValidation(getConstraintType(dtTransValidation), dtTransValidation.getValidationName()),
                                    dtToRT(dtTransValidation.getBehavior()));
                        }
                    }
                    // Link geometry comes from the design's TaskTransitionLink, the same way for
                    // both kinds of transition.
                    final TaskTransitionLink link = trans.getTaskTransitionLink();
                    transImpl.setBendPoints(getBendPoints(link));
                    transImpl.setWidth(link.getWidth());
                    transImpl.setAbsoluteBendpoint(link.isAbsoluteBendPoints());
                } else {
                    // Built-in transitions are constructed directly from runtime nodes that the
                    // workflow finds by name, so the node loop above must have added both ends.
                    final BuiltInTransition trans = (BuiltInTransition) at;
                    final TaskTransitionLink link = trans.getTaskTransitionLink();
                    final BuiltInTransitionImpl transitionImpl = new BuiltInTransitionImpl(workflowImpl.getNode(trans.getFromNode().getName()),
                            workflowImpl.getNode(trans.getToNode().getName()), trans.getToNode().getName(), false);
                    transitionImpl.setBendPoints(getBendPoints(link));
                    transitionImpl.setWidth(link.getWidth());
                    transitionImpl.setAbsoluteBendpoint(link.isAbsoluteBendPoints());
                }
            }
        }
    }

    /**
     * Converts the trigger type in runtime
     *
     * @param pTrigger
     *     the design trigger
     * @return runtime trigger
     */
    private DETaskTriggerType dtToRT(final DEWorkflowTaskTrigger pTrigger) {
        // Design and runtime trigger enums are matched by constant name; a design constant with no
        // runtime twin throws IllegalArgumentException.
        return DETaskTriggerType.valueOf(pTrigger.name());
    }

    /**
     * Uses the same name-based mapping as the trigger conversion, here for the behaviour of
     * transition validations.
     */
    private DETransitionValidationBehavior dtToRT(final ValidationBehavior pBehavior) {
        return DETransitionValidationBehavior.valueOf(pBehavior.name());
    }

    /**
     * Turns a validation type into the key passed to IEntity.getValidation. FOREIGN_KEY becomes
     * FOREIGN, PLUGIN becomes PLUG-IN, SEMQL becomes CHECK and UNIQUE_KEY becomes UNIQUE, while
     * LOV and MANDATORY keep their names. Any other type yields null.
     */
    private String getConstraintType(final AbstractTempValidation pConfig) {
        switch (pConfig.getValidationType()) {
            case FOREIGN_KEY:
                return "FOREIGN";
            case LOV:
                return "LOV";
            case MANDATORY:
                return "MANDATORY";
            case PLUGIN:
                return "PLUG-IN";
            case SEMQL:
                return "CHECK";
            case UNIQUE_KEY:
                return "UNIQUE";
            default:
                return null;
        }
    }

    /**
     * Copy the shape info from design to runtime
     *
     * @param shape
     *     design shape
     * @param taskImpl
     *     runtime impl
     */
    private void copyShapeInfo(final AbstractShape shape, final ShapeImpl taskImpl) {
        // Only position and size are copied; callers set properties specific to each shape kind
        // themselves.
        taskImpl.setX(shape.getX());
        taskImpl.setY(shape.getY());
        taskImpl.setWidth(shape.getWidth());
        taskImpl.setHeight(shape.getHeight());
    }

    /**
     * Get the list of bendpoints of a given link
     *
     * @param link
     *     the link
     * @return list of bendpoint in as a int array in the following order [ start_x, start_y, end_x, end_y]
     */
    public static List<int[]> getBendPoints(final AbstractLink link) {
        // Each bend point index i yields {x1, y1, x2, y2} from the link's indexed getters. A link
        // with two bend points gives two arrays, and one with none gives an empty list. This class
        // uses it for diagram links and for workflow transitions.
        final List<int[]> bendPoints = new ArrayList<>(link.getBendPointsSize());
        for (int i = 0; i < link.getBendPointsSize(); i++) {
            bendPoints.add(new int[] { link.getX1(i), link.getY1(i), link.getX2(i), link.getY2(i) });
        }
        return bendPoints;
    }

    /**
     * Reads the com.drarara.mdm.logical.boentity.includeUnreachableBOEntities system property with
     * a default of false. It is consulted once per business object, and when false only the
     * reachable BO entities are converted.
     */
    private boolean includeUnhreacheableBOEntities() {
        return SystemProperties.booleanProp("com.drarara.mdm.logical.boentity.includeUnreachableBOEntities", false);
    }

    /**
     * Create the hierarchy of App folders & attach their child views to the folders object.
     *
     * @param pLabelProvider
     *     the label provider
     * @param pFolderContainer
     *     initial container of the view objects
     * @param pFolders
     *     initial collection of folder en the container
     * @param pAppFoldersMap
     *     the folders map
     */
    private void createAppFolders(
            final DefaultLabelProviderImpl pLabelProvider,
            final AbstractAppFolderContainer pFolderContainer,
            final Collection<AppFolder> pFolders,
            final Map<AppFolder, AppFolderImpl> pAppFoldersMap) {
        // Works depth-first: each folder is added to its container and recorded in the map, then
        // its subtree is built before the next sibling. Siblings are taken in name order at every
        // level. Translations are set after the subtree is built.
        for (final AppFolder appFolder : ListUtil.sortedCopy(pFolders, ObjectUtils.propertyComparator("name"))) {
            final AppFolderImpl appFolderImpl = pFolderContainer.addChildAppFolder(appFolder.getName());
            pAppFoldersMap.put(appFolder, appFolderImpl);
            createAppFolders(
                    pLabelProvider,
                    appFolderImpl,
                    appFolder.getChildFolders(),
                    pAppFoldersMap);
            setTranslations(pLabelProvider, appFolderImpl, appFolder, "Label");
        }
    }

    /**
     * Works in two stages. First every entity gets its table views and form views with their
     * attributes, followed by optional flow and grid layout descriptors built from a second pass
     * over the same sections. Then business objects are built: all BO entities of a business
     * object first, then their transitions, because a transition's target may be any BO entity of
     * the same object.
     */
    private void createTableFormViewsAndBos(final ModelImpl pModelImpl, final Model pModel) {
        for (final Entity entity : pModel.getEntities()) {
            // The cast relies on createEntitiesAndReferences having created an EntityImpl under
            // every design entity name.
            final EntityImpl rtEntity = (EntityImpl) pModelImpl.getEntity(entity.getName());
            for (final TableView tableView : entity.getSortedTableViews()) {
                final TableViewImpl rtTableView = rtEntity.addTableView(tableView.getName(), tableView.isDefault());
                for (final TableAttribute tableAttribute : tableView.getSortedAttributes()) {
                    // Help content, display types and field display types cross from the design
                    // enums to the runtime enums by constant name.
                    final HelpContent helpContent = HelpContent.valueOf(tableAttribute.getHelpContent().name());
                    final TableAttributeImpl rtTableAttribute = rtTableView.addTableAttribute(tableAttribute.getName(), tableAttribute.getSemQLExpression(),
                            tableAttribute.isUseCustomLabel(), helpContent);
                    // A table attribute gets its own translations only when it uses a custom
                    // label.
                    if (rtTableAttribute.isUseCustomLabel()) {
                        setTranslations(pModelImpl.getLabelProvider(), rtTableAttribute, tableAttribute, "Label", "Description");
                    }
                    final AttributeDisplayType type = tableAttribute.getDisplayType();
                    // Width is copied only together with a display type, while height is always
                    // copied.
                    if (type != null) {
                        rtTableAttribute.setAttributeDisplayType(com.drarara.mdm.runtime.model.logical.AttributeDisplayType.valueOf(type.toString()));
                        rtTableAttribute.setWidth(tableAttribute.getWidth());
                    }
                    rtTableAttribute.setHeight(tableAttribute.getHeight());
                    final FieldDisplayType fieldDisplayType = tableAttribute.getFieldDisplayType();
                    if (fieldDisplayType != null) {
                        rtTableAttribute.setFieldDisplayType(com.drarara.mdm.runtime.model.logical.FieldDisplayType.valueOf(fieldDisplayType.toString()),
                                tableAttribute.getDisplayPropertiesAsMap());
                    }
                }
                setTranslations(pModelImpl.getLabelProvider(), rtTableView, tableView, "Description");
            }
            for (final FormView formView : entity.getSortedFormViews()) {
                // The default layout maps to FormLayoutType by constant name and is passed in
                // together with the user layout-switch and automatic-switch settings.
                final FormViewImpl rtFormView = rtEntity.addFormView(formView.getName(), formView.isDefault(), FormLayoutType.valueOf(formView.getDefaultLayout()
                        .toString()),
                        formView.isAllowUserLayoutSwitch(), formView.isAutoLayoutSwitch(), formView.getAutoLayoutSwitchWidth());
                rtFormView.setLayout(dtToRTLayoutType(formView.getLayout()));
                for (final FormSection formSection : formView.getSortedFormSections()) {
                    final FormSectionImpl rtFormSection = rtFormView.addFormSection(formSection.getName(), dtToRTLayoutType(formSection.getLayout()));
                    setTranslations(pModelImpl.getLabelProvider(), rtFormSection, formSection, "Label", "Description");
                    // Each form attribute carries flow and grid visibility flags, and these flags
                    // decide which of the layout descriptors below include it.
                    for (final FormAttribute formAttribute : formSection.getSortedAttributes()) {
                        final HelpContent helpContent = HelpContent.valueOf(formAttribute.getHelpContent().name());

                        final FormAttributeImpl rtFormAttribute = rtFormSection.addFormAttribute(formAttribute.getName(), formAttribute.getSemQLExpression(),
                                formAttribute.isUseCustomLabel(), formAttribute.isFlowExpandable(), formAttribute.isFlowExpanded(),
                                formAttribute.isOverrideReferencedDisplayName(), formAttribute.getReferencedDisplayNameExpression(), helpContent,
                                formAttribute.isVisibleInFlow(), formAttribute.isVisibleInGrid());
                        if (rtFormAttribute.isUseCustomLabel()) {
                            setTranslations(pModelImpl.getLabelProvider(), rtFormAttribute, formAttribute, "Label", "Description");
                        }
                        rtFormAttribute.setForceReadOnly(formAttribute.isForceReadOnly());
                        final AttributeDisplayType type = formAttribute.getDisplayType();
                        // Unlike table attributes, form attributes copy both height and width only
                        // when a display type is set.
                        if (type != null) {
                            rtFormAttribute.setAttributeDisplayType(com.drarara.mdm.runtime.model.logical.AttributeDisplayType.valueOf(type.toString()));
                            rtFormAttribute.setHeight(formAttribute.getHeight());
                            rtFormAttribute.setWidth(formAttribute.getWidth());
                        }
                        final FieldDisplayType fieldDisplayType = formAttribute.getFieldDisplayType();
                        if (fieldDisplayType != null) {
                            rtFormAttribute.setFieldDisplayType(com.drarara.mdm.runtime.model.logical.FieldDisplayType.valueOf(fieldDisplayType.toString()),
                                    formAttribute.getDisplayPropertiesAsMap());
                        }
                    }
                }

                // The flow descriptor is built from a second pass over the sections. Runtime
                // sections and attributes are found by name, so every one of them must already
                // exist from the loop above.
                if (formView.isFlowLayoutUsable()) {
                    final FormLabelAlignment attributeLabelAlignment = FormLabelAlignment.valueOf(formView.getFlowAttributesLabelAlignment().name());
                    final SectionNavigatorConfig sectionNavigatorConfig = new SectionNavigatorConfig(formView.isFlowSectionNavigatorEnabled(),
                            SectionNavigatorConfig.SectionNavigatorPosition.valueOf(formView.getFlowSectionNavigatorPosition().name()),
                            SectionNavigatorConfig.SectionNavigatorBehavior.valueOf(formView.getFlowSectionNavigatorBehavior().name()));
                    final Map<IFormSection, FormFlowLayoutDescriptor.SectionFlowLayoutData> sectionFlowLayoutData = new HashMap<>();
                    final Map<IFormAttribute, FormFlowLayoutDescriptor.AttributeFlowLayoutData> attributesFlowLayoutData = new HashMap<>();

                    for (final FormSection formSection : formView.getSortedFormSections()) {
                        // A section enters the flow layout only if at least one of its attributes
                        // is visible in flow.
                        boolean oneAttributeInFlow = false;
                        final IFormSection rtFormSection = rtFormView.getFormSection(formSection.getName());
                        for (final FormAttribute formAttribute : formSection.getSortedAttributes()) {
                            if (formAttribute.isVisibleInFlow()) {
                                final IFormAttribute rtFormAttribute = rtFormSection.getFormAttribute(formAttribute.getName());

                                final FormFlowLayoutDescriptor.AttributeFlowLayoutData attributeLayoutData = new FormFlowLayoutDescriptor.AttributeFlowLayoutData(
                                        formAttribute.getFlowPosition(),
                                        formAttribute.getFlowHeight(),
                                        formAttribute.isFlowExpandable(), formAttribute.isFlowExpanded());
                                attributesFlowLayoutData.put(rtFormAttribute, attributeLayoutData);
                                oneAttributeInFlow = true;
                            }
                        }
                        if (oneAttributeInFlow) {
                            sectionFlowLayoutData.put(rtFormSection, new FormFlowLayoutDescriptor.SectionFlowLayoutData(formSection.getFlowPosition()));
                        }
                    }
                    // With no qualifying section, no flow descriptor is set at all. For example, a
                    // view whose two sections hold only grid-visible attributes gets a grid
                    // descriptor but no flow descriptor.
                    if (sectionFlowLayoutData.size() > 0) {
                        final FormFlowLayoutDescriptor flowLayoutDescriptor = new FormFlowLayoutDescriptor(attributeLabelAlignment,
                                sectionNavigatorConfig, formView.getFlowMinAttributeValueWidth(), formView.getFlowMaxAttributeValueWidth(), sectionFlowLayoutData,
                                attributesFlowLayoutData,
                                formView.isFlowExpandableSections());
                        rtFormView.setFormLayoutDescriptor(flowLayoutDescriptor);
                    }
                }

                // The grid layout mirrors the flow case. Each grid-visible attribute gets a cell
                // with position, size, label position, label width and label wrapping. A section
                // gets a grid cell only if it holds at least one such attribute.
                if (formView.isGridLayoutUsable()) {
                    final FormLabelAlignment attributeLabelAlignment = FormLabelAlignment.valueOf(formView.getGridAttributesLabelAlignment().name());

                    final Map<IFormSection, FormGridLayoutDescriptor.SectionGridLayoutData> gridSectionLayoutData = new HashMap<>();
                    final Map<IFormAttribute, FormGridLayoutDescriptor.AttributeGridLayoutData> gridAttributeLayoutData = new HashMap<>();

                    for (final FormSection formSection : formView.getSortedFormSections()) {
                        boolean oneAttributeInGrid = false;
                        final IFormSection rtFormSection = rtFormView.getFormSection(formSection.getName());
                        for (final FormAttribute formAttribute : formSection.getSortedAttributes()) {
                            if (formAttribute.isVisibleInGrid()) {
                                final IFormAttribute rtFormAttribute = rtFormSection.getFormAttribute(formAttribute.getName());
                                final FormGridLayoutDescriptor.AttributeGridLayoutData attributeLayoutData = new FormGridLayoutDescriptor.AttributeGridLayoutData(
                                        formAttribute.getGridX(),
                                        formAttribute.getGridY(),
                                        formAttribute.getGridWidth(), formAttribute.getGridHeight(),
                                        FormGridLayoutDescriptor.GridLabelPosition.valueOf(formAttribute.getGridLabelPosition().toString()),
                                        formAttribute.getGridLabelWidth(),
                                        formAttribute.isGridLabelWrap());
                                gridAttributeLayoutData.put(rtFormAttribute, attributeLayoutData);
                                oneAttributeInGrid = true;
                            }
                        }

                        if (oneAttributeInGrid) {
                            gridSectionLayoutData.put(rtFormSection, new FormGridLayoutDescriptor.SectionGridLayoutData(formSection.isGridDisplayLabel(),
                                    formSection.getGridX(), formSection.getGridY(),
                                    formSection.getGridWidth(), formSection.getGridHeight()));
                        }
                    }
                    // As with the flow layout, an empty section map leaves the view without a grid
                    // descriptor.
                    if (gridSectionLayoutData.size() > 0) {
                        final FormGridLayoutDescriptor gridLayoutDescriptor = new FormGridLayoutDescriptor(attributeLabelAlignment, gridSectionLayoutData,
                                gridAttributeLayoutData);
                        rtFormView.setFormGridLayoutDescriptor(gridLayoutDescriptor);
                    }
                }
                setTranslations(pModelImpl.getLabelProvider(), rtFormView, formView, "Description");
            }

        }

        // Business objects are built in name order after all views exist, because applications
        // later resolve business objects and BO entities through them.
        for (final BusinessObject bo : ListUtil.sortedCopy(pModel.getBusinessObjects(), ObjectUtils.propertyComparator("name"))) {
            final BusinessObjectImpl rtBO = pModelImpl.addBusinessObject(bo.getName());
            final Map<BOEntity, BOEntityImpl> boEntityMap = new HashMap<>();
            final Collection<BOEntity> boEntities;
            // The system property chooses between all BO entities and only those returned by
            // getReachableBOEntities.
            if (includeUnhreacheableBOEntities()) {
                boEntities = bo.getBOEntities();
            } else {
                boEntities = bo.getReachableBOEntities();
            }
            // Name order fixes the creation order and also the order of the later transition pass.
            final List<BOEntity> sortedBOEntities = ListUtil.sortedCopy(boEntities, ObjectUtils.propertyComparator("name"));
            for (final BOEntity boEntity : sortedBOEntities) {
                // Each BO entity wraps the runtime entity that has the same name as its design
                // entity.
                final IEntity entity = pModelImpl.getEntity(boEntity.getEntity().getName());
                final BOEntityImpl boEntityImpl = rtBO.addBOEntity(boEntity.getName(), entity);
                rtBO.setFilter(bo.getFilter());
                boEntityMap.put(boEntity, boEntityImpl);

            }
            /*
             * Set the Transitions now that all BOEntity are created.
             */
            for (final BOEntity boEntity : sortedBOEntities) {
                final BOEntityImpl boEntityImpl = boEntityMap.get(boEntity);
                for (final BOTransition trans : boEntity.getSortedTransitions()) {
                    final String refName = trans.getReference().getName();
                    // The reference is looked up by name on the model, which
                    // createEntitiesAndReferences has already filled. The target BO entity is
                    // resolved through boEntityMap, so only converted BO entities can be targets.
                    final BOTransitionImpl transitionImpl = boEntityImpl.addTransition(trans.getName(), pModelImpl.getReference(refName));
                    transitionImpl.setFilter(trans.getFilter());
                    transitionImpl.setTargetBOEntity(boEntityMap.get(trans.getTargetBOEntity()));
                    transitionImpl.setUseCustomLabel(trans.isUseCustomLabel());
                    // Transitions translate three properties, including PluralLabel.
                    setTranslations(pModelImpl.getLabelProvider(), transitionImpl, trans, "Label", "PluralLabel", "Description");
                }
            }
            // The root BO entity is resolved through boEntityMap, the same way as transition
            // targets.
            rtBO.setRootBOEntity(boEntityMap.get(bo.getRootBOEntity()));
            setTranslations(pModelImpl.getLabelProvider(), rtBO, bo, "Label", "PluralLabel", "Description");
        }
    }

    /**
     * Layout types map from the design enum to the runtime enum by constant name.
     */
    private LayoutType dtToRTLayoutType(final OldLayoutType pLayout) {
        return LayoutType.valueOf(pLayout.name());
    }

    /**
     * Builds complex types in name order. Each definition attribute keeps the design's declared
     * order, gets physical and logical types from the atomic-type mappers, and is bound to its LOV
     * when LOV-typed. Display-name settings are added only in FULL builds.
     */
    private void createComplexTypes(final ModelImpl pModelImpl, final Collection<ComplexType> pComplexTypes, final BuildType pBuildType) {
        final ArrayList<ComplexType> sortedTypes = new ArrayList<>(pComplexTypes);
        Collections.sort(sortedTypes, new Comparator<ComplexType>() {
            @Override
            public int compare(final ComplexType pO1, final ComplexType pO2) {
                return pO1.getName().compareTo(pO2.getName());
            }
        });

        for (final ComplexType complexType : sortedTypes) {
            final ComplexTypeImpl cplxTypeRT = pModelImpl.addComplexType(complexType.getName());
            setTranslations(pModelImpl.getLabelProvider(), cplxTypeRT, complexType, "Label", "Description");

            for (final DefinitionAttribute defAttr : complexType.getOrderedDefinitionAttributes()) {

                final DefinitionAttributeImpl rtDefAttr = cplxTypeRT.addDefinitionAttribute(defAttr.getName());
                // Each definition attribute translates both its Description and its Label.
                setTranslations(pModelImpl.getLabelProvider(), rtDefAttr, defAttr, "Description", "Label");
                rtDefAttr.setPhysicalName(defAttr.getPhysicalColName());
                rtDefAttr.setI18ned(defAttr.isI18ned());
                rtDefAttr.setSearchable(defAttr.isSearchable());
                rtDefAttr.setMandatory(defAttr.isMandatory());
                rtDefAttr.setLength(defAttr.getLength());
                rtDefAttr.setPrecision(defAttr.getPrecision());
                rtDefAttr.setScale(defAttr.getScale());
                final PhysicalDataType physicalDataType = atomTypeToPhysicalDataType(defAttr.getAbstractAtomicType());
                rtDefAttr.setPhysicalDataType(physicalDataType);
                final LogicalDataType logicalDataType = atomTypeToLogicalDataType(defAttr.getAbstractAtomicType());
                rtDefAttr.setLogicalType(logicalDataType);
                // initLOV resolves the LOV by type name, so createLOVs must run first, and
                // buildModel calls it first.
                if (defAttr.getAbstractAtomicType() instanceof LOVType) {
                    initLOV(pModelImpl, defAttr, rtDefAttr);
                }
            }
            if (pBuildType == BuildType.FULL) {
                final ComplexTypeSubjectName cplxSubjectName = complexType.getSubjectName();
                // Without a subject name, the display name uses the separator - and the first
                // definition attribute. A type with no attributes gets the separator and no
                // display-name attribute.
                if (cplxSubjectName == null) {
                    cplxTypeRT.setDNSeparator("-");
                    if (!cplxTypeRT.getDefinitionAttributes().isEmpty()) {
                        cplxTypeRT.addDNAttribute(cplxTypeRT.getDefinitionAttributes().get(0).getName());
                    }
                } else {
                    // With a subject name, its separator and its sorted attributes are used, each
                    // referenced by the name of its underlying attribute.
                    cplxTypeRT.setDNSeparator(cplxSubjectName.getSeparator());
                    for (final SubjectNameAttribute subjectNameAttr : complexType.getSubjectName().getSortedSubjectNameAttributes()) {
                        cplxTypeRT.addDNAttribute(subjectNameAttr.getAbstractAttribute().getName());
                    }
                }
            }
        }

    }

    /**
     * Model grants are sorted with ObjectUtils' null-safe default comparator, while entity grants
     * keep the design collection's order. Each entity grant resolves its runtime entity by name
     * and copies its flags, default access type and filter. It then records an access type for
     * each attribute that has its own grant.
     */
    private void createModelPrivGrants(final ModelImpl pModelImpl, final Model pModel) {
        final List<IModelPrivGrant> modelPrivGrantImpls = new ArrayList<>();
        final ArrayList<ModelPrivGrant> modelPrivGrants = new ArrayList<>(pModel.getModelPrivGrants());
        Collections.sort(modelPrivGrants, ObjectUtils.createNullSafeDefaultComparator());
        for (final ModelPrivGrant modelPrivGrant : modelPrivGrants) {
            final ModelPrivGrantImpl modelPrivGrantImpl = new ModelPrivGrantImpl(pModelImpl, modelPrivGrant.getName(), modelPrivGrant.getRoleName());
            modelPrivGrantImpl.setDataAdmin(modelPrivGrant.isDataAdminRole());
            modelPrivGrantImpl.setIntegrationWebServiceAuthorized(modelPrivGrant.isIntegrationWsRole());
            setTranslations(pModelImpl.getLabelProvider(), modelPrivGrantImpl, modelPrivGrant, "Label", "Description");
            final List<IEntityPrivGrant> entityPrivGrantImpls = new ArrayList<>();
            final List<EntityPrivGrant> entityPrivGrants = new ArrayList<>(modelPrivGrant.getEntityPrivGrants());

            for (final EntityPrivGrant entityPrivGrant : entityPrivGrants) {
                final IEntity rtEntity = pModelImpl.getEntity(entityPrivGrant.getEntity().getName());
                final EntityPrivGrantImpl entityPrivGrantImpl = new EntityPrivGrantImpl(modelPrivGrantImpl, entityPrivGrant.getName(), rtEntity);
                setTranslations(pModelImpl.getLabelProvider(), entityPrivGrantImpl, entityPrivGrant, "Description");
                entityPrivGrantImpl.setCreateAllowed(entityPrivGrant.isCreateAllowed());
                entityPrivGrantImpl.setCheckoutAllowed(entityPrivGrant.isCheckoutAllowed());
                entityPrivGrantImpl.setExportAllowed(entityPrivGrant.isExportAllowed());
                entityPrivGrantImpl.setRemoveAllowed(entityPrivGrant.isRemoveAllowed());
                entityPrivGrantImpl.setDefaultAccessType(rtAccessType(entityPrivGrant.getDefaultAccessType()));
                entityPrivGrantImpl.setFilter(entityPrivGrant.getFilter());

                entityPrivGrantImpls.add(entityPrivGrantImpl);
                for (final AttributePrivGrant pAttrPrivGrant : entityPrivGrant.getAttributePrivGrants()) {
                    // Attributes are looked up only among the entity's declared attributes,
                    // through getDeclaredAttribute.
                    final IEntityAttribute rtAttr = rtEntity.getDeclaredAttribute(pAttrPrivGrant.getAttribute().getName());
                    entityPrivGrantImpl.setAccessType(rtAttr, rtAccessType(pAttrPrivGrant.getAccessType()));
                }
            }
            // Each model grant receives its entity grant list only once the list is complete, and
            // the model receives all model grants at the end.
            modelPrivGrantImpl.setEntityPrivGrants(entityPrivGrantImpls);
            modelPrivGrantImpls.add(modelPrivGrantImpl);
        }
        pModelImpl.setModelPrivGrants(modelPrivGrantImpls);

    }

    /**
     * Access types map from the design enum to the runtime enum by constant name.
     */
    private AttributeAccessType rtAccessType(final com.drarara.platform.md.domain.model.AttributeAccessType pDefaultAccessType) {
        return AttributeAccessType.valueOf(pDefaultAccessType.name());
    }

    /**
     * Jobs keep the design order. Each job gets its parameters as a name-to-value map and its
     * tasks in the design's sorted order. Each task is bound to the runtime entity of the same
     * name and carries five processing flags: enrich, source validation, match, consolidation and
     * post-consolidation validation.
     */
    private void createModelJobsAndTasks(final ModelImpl pModelImpl, final Model pModel) {
        final List<IModelJob> rtjobs = new ArrayList<>();
        for (final ModelJob job : pModel.getModelJobs()) {
            final ModelJobImpl rtjob = new ModelJobImpl(pModelImpl, job.getName(), job.getQueueName(), translateJobType(job.getJobType()));
            setTranslations(pModelImpl.getLabelProvider(), rtjob, job, "Description");
            final HashMap<String, String> params = new HashMap<>();
            for (final ModelJobParam param : job.getJobParams()) {
                // A repeated parameter name keeps the value of whichever parameter is iterated
                // last, since HashMap.put replaces the earlier entry.
                params.put(param.getName(), param.getValue());
            }
            rtjob.setParams(params);
            final List<IModelJobTask> rttasks = new ArrayList<>();
            for (final ModelJobTask task : job.getSortedModelTasks()) {
                final ModelJobTaskImpl rttask = new ModelJobTaskImpl(rtjob, task.getName(), pModelImpl.getEntity(task.getEntity().getName()),
                        task.isEnrichEnabled(),
                        task.isSourceValidationEnabled(), task.isMatchEnabled(), task.isConsolidationEnabled(), task.isPostConsoValidationEnabled());

                rttasks.add(rttask);
            }
            rtjob.setModelJobTasks(rttasks);
            rtjobs.add(rtjob);
        }
        pModelImpl.setModelJobs(rtjobs);
    }

    /**
     * Translate the Design model job type into an RT one.
     *
     * @param pJobType
     *     the design job type
     * @return the job type
     */
    private ModelJobType translateJobType(final com.drarara.platform.md.domain.model.ModelJobType pJobType) {
        // INTEGRATION is the only job type accepted; any other value throws and, through
        // buildModel, fails the build.
        switch (pJobType) {
            case INTEGRATION:
                return ModelJobType.INTEGRATION;
            default:
                throw new RuntimeException("unsupported Job Type: " + pJobType);
        }
    }

    /**
     * Create the Unique keys, Check constraints and plugin validators if not already done (inheritance)
     *
     * @param pIEntity
     *     current target
     * @param pNameEntityMap
     *     Entity map
     * @param pLabelProvImpl
     *     the default label provider
     */
    private void createUKsChecksAndValidators(final EntityImpl pIEntity, final Map<String, Entity> pNameEntityMap, final DefaultLabelProviderImpl pLabelProvImpl) {
        // A null unique-key list marks an entity that is not yet processed. The super entity is
        // built first so its lists can be copied ahead of the entity's own: if A declares UK1 and
        // B extends A declaring UK2, B ends with [UK1, UK2]. The main loop visits every entity and
        // the recursion also climbs through parents, so this guard makes each entity build only
        // once. Check constraints and plugin validators share the same guard.
        if (pIEntity.getUniqueKeys() == null) {
            if (pIEntity.getSuperEntity() != null) {
                createUKsChecksAndValidators((EntityImpl) pIEntity.getSuperEntity(), pNameEntityMap, pLabelProvImpl);
            }
            final ArrayList<IUniqueKey> uks = new ArrayList<>();
            if (pIEntity.getSuperEntity() != null) {
                uks.addAll(pIEntity.getSuperEntity().getUniqueKeys());
            }
            final Collection<UniqueKey> srcUks = pNameEntityMap.get(pIEntity.getName()).getUniqueKeys();
            for (final UniqueKey srcUk : srcUks) {
                final UniqueKeyImpl trgUk = new UniqueKeyImpl(pIEntity, srcUk.getName());
                setTranslations(pLabelProvImpl, trgUk, srcUk, "Label", "Description");
                // Key attributes are resolved with getAttribute on the target entity, in the key's
                // sorted attribute order.
                trgUk.setAttributes(ListUtil.transform(srcUk.getSortedAttributes(), new Function<KeyAttribute, IEntityAttribute>() {
                    @Override
                    public IEntityAttribute apply(final KeyAttribute pElement) {
                        return pIEntity.getAttribute(pElement.getAbstractAttribute().getName());
                    }
                }));
                trgUk.setValidationScope(toRTVS(srcUk.getValidationScope()));
                uks.add(trgUk);
            }
            pIEntity.setUniqueKeys(uks);

            final ArrayList<ICheckConstraint> trgChecks = new ArrayList<>();
            if (pIEntity.getSuperEntity() != null) {
                trgChecks.addAll(pIEntity.getSuperEntity().getCheckConstraints());
            }
            final ArrayList<IPluginValidator> trgValidators = new ArrayList<>();
            if (pIEntity.getSuperEntity() != null) {
                trgValidators.addAll(pIEntity.getSuperEntity().getPluginValidators());
            }
            final Collection<AbstractRowCheckConstraint> srcChecks = pNameEntityMap.get(pIEntity.getName()).getAbstractRowCheckConstraints();
            for (final AbstractRowCheckConstraint srcRowCheck : srcChecks) {
                // Row checks split into SemQL check constraints and plugin validators; a row check
                // of any other subclass adds nothing.
                if (srcRowCheck instanceof CheckConstraint) {
                    final CheckConstraint srcCheck = (CheckConstraint) srcRowCheck;
                    final CheckConstraintImpl trgCheck = new CheckConstraintImpl(pIEntity, srcCheck.getName());
                    setTranslations(pLabelProvImpl, trgCheck, srcCheck, "Label", "Description");
                    trgCheck.setCondition(srcCheck.getCondition());
                    trgCheck.setValidationScope(toRTVS(srcCheck.getValidationScope()));
                    trgChecks.add(trgCheck);
                } else if (srcRowCheck instanceof PluginValidator) {
                    final PluginValidator srcValidator = (PluginValidator) srcRowCheck;
                    final PluginValidatorImpl trg = new PluginValidatorImpl(pIEntity, srcValidator.getName());
                    setTranslations(pLabelProvImpl, trg, srcValidator, "Label", "Description");
                    trg.setInputs(ListUtil.transform(srcValidator.getPluginInputs(), new ToRTPluginInput()));
                    trg.setParams(ListUtil.transform(srcValidator.getPluginParams(), new ToRTPluginParam()));
                    // A validator without an on-error behaviour is given FAIL_JOB, stored by its
                    // constant name.
                    if (srcValidator.getOnErrorBehavior() != null) {
                        trg.setOnErrorBehavior(srcValidator.getOnErrorBehavior().name());
                    } else {
                        trg.setOnErrorBehavior(OnErrorBehavior.FAIL_JOB.name());
                    }
                    trg.setErrorMaxRetry(srcValidator.getNumberOfRetry());
                    trg.setThreadPoolSize(srcValidator.getThreadPoolSize());
                    trg.setPluginID(srcValidator.getPluginID());
                    trg.setValidationScope(toRTVS(srcValidator.getValidationScope()));
                    trgValidators.add(trg);
                }
            }
            pIEntity.setCheckConstraints(trgChecks);
            pIEntity.setPluginValidators(trgValidators);
        }
    }

    private ValidationScope toRTVS(final ValidationScopeType pType) {
        return ValidationScope.valueOf(pType.name());
    }

    /**
     * Builds one runtime retention entry per runtime entity. An entity with its own retention uses
     * that type, with a unit and duration only for PERIOD; any other entity takes the model
     * default. With a default of PERIOD and duration 30, an entity without override gets PERIOD,
     * 30 and the default unit. An entity overridden with a non-PERIOD type gets neither unit nor
     * duration.
     */
    private IRuntimeRetentionPolicy createRuntimeRetentionPolicy(final ModelImpl pModelImpl, final Model pModel) {
        final RetentionPolicy retPol = pModel.getRetentionPolicy();
        final RuntimeRetentionPolicyImpl retentionPolicy = new RuntimeRetentionPolicyImpl();
        final RetentionType defaultType = RetentionType.valueOf(retPol.getType().toString());
        RetentionTimeUnit defaultUnit = null;
        Integer defaultDuration = null;
        // The default unit and duration are read only for PERIOD and stay null otherwise.
        if (RetentionType.PERIOD.equals(defaultType)) {
            defaultUnit = RetentionTimeUnit.valueOf(retPol.getUnit().toString());
            defaultDuration = retPol.getDuration();
        }

        for (final IEntity entity : pModelImpl.getEntities()) {
            RetentionTimeUnit unit = null;
            Integer duration = null;
            final RetentionType type;
            final EntityRetention retention = retPol.getEntityRetention(entity.getName());
            if (retention == null) {
                type = defaultType;
                unit = defaultUnit;
                duration = defaultDuration;
            } else {
                type = RetentionType.valueOf(retention.getType().toString());
                if (RetentionType.PERIOD.equals(type)) {
                    unit = RetentionTimeUnit.valueOf(retention.getUnit().toString());
                    duration = retention.getDuration();
                }
            }
            // Each runtime entry also carries the entity's physical name and its fuzzy flag.
            final RuntimeEntityRetentionImpl retentionImpl = new RuntimeEntityRetentionImpl(type, entity.getName(), entity.getPhysicalName(), entity.isFuzzy());
            if (RetentionType.PERIOD.equals(type)) {
                retentionImpl.setUnit(unit);
                retentionImpl.setDuration(duration);
            }
            retentionPolicy.addEntityRetention(retentionImpl);
        }

        return retentionPolicy;
    }

    /**
     * Stores the design-level retention policy on the model: the default type, a unit and duration
     * when PERIOD, then one entry per entity retention. The runtime policy is built last from the
     * same design policy and attached to it.
     */
    private void createDesignRetentionPolicy(final ModelImpl pModelImpl, final Model pModel) {
        final RetentionPolicy retPol = pModel.getRetentionPolicy();
        final RetentionType defaultType = RetentionType.valueOf(retPol.getType().toString());
        final RetentionPolicyImpl retentionPolicy = new RetentionPolicyImpl(defaultType, pModelImpl);
        // The policy is attached to the model before its entity retentions are filled into
        // getEntityRetentions().
        pModelImpl.setRetentionPolicy(retentionPolicy);
        retentionPolicy.setDescription(retPol.getDescription());
        setTranslations(pModelImpl.getLabelProvider(), retentionPolicy, retPol, "Description");

        if (RetentionType.PERIOD.equals(defaultType)) {
            retentionPolicy.setUnit(RetentionTimeUnit.valueOf(retPol.getUnit().toString()));
            retentionPolicy.setDuration(retPol.getDuration());

        }
        for (final EntityRetention retention : retPol.getEntityRetentions()) {
            final RetentionType type = RetentionType.valueOf(retention.getType().toString());
            // Entity retentions resolve their entity by name on the runtime model, and their unit
            // and duration follow the same PERIOD rule as the default.
            final EntityRetentionImpl retentionImpl = new EntityRetentionImpl(pModelImpl.getEntity(retention.getEntity().getName()), type);
            if (RetentionType.PERIOD.equals(type)) {
                retentionImpl.setUnit(RetentionTimeUnit.valueOf(retention.getUnit().toString()));
                retentionImpl.setDuration(retention.getDuration());
            }
            retentionPolicy.getEntityRetentions().add(retentionImpl);
            retentionImpl.setDescription(retention.getDescription());
            setTranslations(pModelImpl.getLabelProvider(), retentionImpl, retention, "Description");
        }
        retentionPolicy.setRuntimeRetentionPolicy(createRuntimeRetentionPolicy(pModelImpl, pModel));

    }

    /**
     * Runs in phases: entities with their declared attributes, then the inheritance hierarchy,
     * then references, then, in FULL builds only, the per-entity features. Foreign attributes are
     * created incomplete in the first phase and completed when their reference is processed. The
     * build fails if any stays open in partiallyCreatedForeignAttribute or if a reference finds
     * none.
     */
    private void createEntitiesAndReferences(final ModelImpl pModelImpl, final Model pModel, final BuildType pBuildType) {
        final ModelImpl modelImpl = pModelImpl;
        final DefaultLabelProviderImpl labelProvImpl = pModelImpl.getLabelProvider();
        final Collection<Entity> entities = pModel.getEntities();
        final Map<String, Entity> nameEntityMap = new HashMap<>();

        final List<IEntity> allIEntities = new ArrayList<>();
        final List<IEntity> baseIEntities = new ArrayList<>();
        final Map<ForeignAttribute, ForeignAttributeImpl> partiallyCreatedForeignAttribute = new HashMap<>();

        /*
         * Create the Entities & Attributes
         */
        for (final Entity entity : entities) {
            final EntityImpl entityImpl = new EntityImpl(modelImpl, entity.getName(), entity.getPhysicalTableName());
            setTranslations(labelProvImpl, entityImpl, entity, "Description", "Label", "PluralLabel");
            nameEntityMap.put(entity.getName(), entity);
            allIEntities.add(entityImpl);
            // Only entities without a parent are base entities, and only they receive a matching
            // behaviour.
            if (entity.getParentEntity() == null) {
                baseIEntities.add(entityImpl);
                entityImpl.setMatchingBehavior(MatchingBehavior.valueOf(entity.getMatchingBehavior().name()));
            }

            final List<AbstractAttribute> declaredAttributes = entity.getDeclaredAttributes();
            for (final AbstractAttribute abstractAttribute : declaredAttributes) {
                if (abstractAttribute instanceof PKAttribute) {
                    // The runtime PK attribute is built from entity.getPKAttribute() with its ID
                    // generator, physical type, size settings and sequence start, then given its
                    // logical type.
                    final PKAttribute attribute = entity.getPKAttribute();

                    final AbstractAtomicType atoType = attribute.getAbstractAtomicType();
                    final PhysicalDataType physicalDataType = atomTypeToPhysicalDataType(atoType);
                    final PKAttributeImpl pkAttr = new PKAttributeImpl(entityImpl, attribute.getName(), attribute.getPhysicalColName(),
                            toRT(attribute.getIDGeneratorType()), physicalDataType, attribute.getLength(), attribute.getPrecision(), attribute.getScale(),
                            attribute.getSequenceStartsWith());
                    final LogicalDataType logicalDataType = atomTypeToLogicalDataType(atoType);
                    pkAttr.setLogicalDataType(logicalDataType);
                    pkAttr.setSearchable(((PKAttribute) abstractAttribute).isSearchable());
                    setTranslations(labelProvImpl, pkAttr, attribute, "Description", "Label");

                    entityImpl.addDeclaredAttribute(pkAttr);

                } else if (abstractAttribute instanceof AtomicAttribute) {
                    final AtomicAttribute atoAttr = (AtomicAttribute) abstractAttribute;
                    final AtomicAttributeImpl atoAttrImpl = new AtomicAttributeImpl(entityImpl, atoAttr.getName(), atoAttr.getPhysicalColName());
                    setTranslations(labelProvImpl, atoAttrImpl, atoAttr, "Description", "Label");
                    atoAttrImpl.setI18ned(atoAttr.isI18ned());
                    atoAttrImpl.setSearchable(atoAttr.isSearchable());
                    atoAttrImpl.setMandatory(atoAttr.isMandatory());
                    // A mandatory validation scope is set only for mandatory attributes, and a LOV
                    // validation scope only for LOV-typed ones.
                    if (atoAttr.isMandatory()) {
                        atoAttrImpl.setMandatoryValidationScope(toRTVS(atoAttr.getMandatoryValidationScope()));
                    }
                    atoAttrImpl.setLength(atoAttr.getLength());
                    atoAttrImpl.setPrecision(atoAttr.getPrecision());
                    atoAttrImpl.setScale(atoAttr.getScale());
                    atoAttrImpl.setPhysicalDataType(atomTypeToPhysicalDataType(atoAttr.getAbstractAtomicType()));
                    final LogicalDataType logicalDataType = atomTypeToLogicalDataType(atoAttr.getAbstractAtomicType());
                    atoAttrImpl.setLogicalDataType(logicalDataType);
                    if (atoAttr.getAbstractAtomicType() instanceof LOVType) {
                        initLOV(modelImpl, atoAttr, atoAttrImpl);
                        atoAttrImpl.setLovValidationScope(toRTVS(atoAttr.getLOVValidationScope()));
                    }
                    entityImpl.addDeclaredAttribute(atoAttrImpl);
                } else if (abstractAttribute instanceof ComplexAttribute) {
                    final ComplexAttribute cplxAttribute = (ComplexAttribute) abstractAttribute;
                    // The complex type was built earlier in buildModel and is found by name. LOV
                    // and mandatory scopes are set only when the type reports LOV or mandatory
                    // attributes.
                    final ComplexTypeImpl complexType = (ComplexTypeImpl) modelImpl.getComplexType(cplxAttribute.getComplexType().getName());
                    final ComplexAttributeImpl cplxAttributeImpl = new ComplexAttributeImpl(entityImpl, cplxAttribute.getName(), cplxAttribute.getPhysicalPrefix(),
                            complexType);
                    setTranslations(labelProvImpl, cplxAttributeImpl, cplxAttribute, "Description", "Label");
                    if (complexType.hasLov()) {
                        cplxAttributeImpl.setLovValidationScope(toRTVS(cplxAttribute.getLOVValidationScope()));
                    }
                    if (complexType.hasMandatory()) {
                        cplxAttributeImpl.setMandatoryValidationScope(toRTVS(cplxAttribute.getMandatoryValidationScope()));
                    }
                    entityImpl.addDeclaredAttribute(cplxAttributeImpl);
                } else if (abstractAttribute instanceof ForeignAttribute) {
                    final ForeignAttribute fAttr = (ForeignAttribute) abstractAttribute;
                    // Only the to-role physical name and the searchable flag are known at this
                    // point; the referenced PK attribute and the reference are filled in during
                    // the reference phase.
                    final ForeignAttributeImpl partialAttr = new ForeignAttributeImpl(entityImpl, fAttr.getReference().getToRolePhysicalName());
                    partialAttr.setSearchable(fAttr.isSearchable());
                    partiallyCreatedForeignAttribute.put(fAttr, partialAttr);
                    entityImpl.addDeclaredAttribute(partialAttr);
                }

            }
        }
        // Registering every entity now lets the later phases find any entity by name, including a
        // parent that appears after its children in the design collection.
        modelImpl.setEntities(allIEntities, baseIEntities);
        /*
         * Create Entity Hierarchy
         */
        for (final Entity entity : entities) {
            final EntityImpl iEntity = (EntityImpl) modelImpl.getEntity(entity.getName());
            final Entity parentEntity = entity.getParentEntity();
            // An entity whose hierarchy is cyclic gets no super entity, so the parent-first
            // builders never climb from it.
            if (entity.isHierarchyCyclic()) {
                iEntity.setSuperEntity(null);
            } else if (parentEntity != null) {
                final IEntity parentIEntity = modelImpl.getEntity(parentEntity.getName());
                iEntity.setSuperEntity(parentIEntity);
            } else {
                iEntity.setSuperEntity(null);
            }

            final Collection<Entity> childrenEntities = entity.getChildrenEntities();
            final List<IEntity> subIEntities = new ArrayList<>();
            for (final Entity child : childrenEntities) {
                subIEntities.add(modelImpl.getEntity(child.getName()));
            }
            // Sub-entities are sorted with EntityComparator rather than kept in the design's
            // children order.
            Collections.sort(subIEntities, new EntityComparator());
            iEntity.setSubEntities(subIEntities);

        }

        /*
         * Build the references
         */
        final List<IReference> referenceImpls = new ArrayList<>();
        // References are built in name order. Each one links its from and to runtime entities and
        // completes its foreign attribute.
        for (final Reference reference : ListUtil.sortedCopy(pModel.getReferenceRels(), ObjectUtils.propertyComparator("name"))) {
            final String name = reference.getName();
            final ReferenceImpl refImpl = new ReferenceImpl(modelImpl, name, reference.getPhysicalName());

            refImpl.setToNavigable(reference.isToNavigable());
            refImpl.setFromNavigable(reference.isFromNavigable());
            referenceImpls.add(refImpl);

            setTranslations(labelProvImpl, refImpl, reference, "Description", "Label", "FromRoleLabel", "FromRolePluralLabel", "ToRoleLabel");

            refImpl.setFromRoleName(reference.getFromRoleName());
            final Entity fromEntity = reference.getFromEntity();
            if (fromEntity == null) {
                throw new RuntimeException("From Entity not defined on " + reference.getDisplayName());
            }
            final EntityImpl fromEntityImpl = (EntityImpl) modelImpl.getEntity(fromEntity.getName());
            refImpl.setFromEntity(fromEntityImpl);
            final EntityImpl toEntityImpl = (EntityImpl) modelImpl.getEntity(reference.getToEntity().getName());
            refImpl.setToEntity(toEntityImpl);
            refImpl.setToRoleName(reference.getToRoleName());
            // The mandatory flag is taken from isOneToMany.
            refImpl.setMandatory(reference.isOneToMany());

            refImpl.setValidationScope(toRTVS(reference.getValidationScope()));

            final IPKAttribute toPkAttribute = toEntityImpl.getPKAttribute();

            final ForeignAttributeImpl fAttr = partiallyCreatedForeignAttribute.get(reference.getForeignAttribute());
            // Each reference must find its foreign attribute from the first phase. Every attribute
            // found is removed, so the map ends empty only if each foreign attribute had a
            // reference.
            if (fAttr == null) {
                throw new RuntimeException("Foreing attribute not initliazed in previous phase");
            }
            partiallyCreatedForeignAttribute.remove(reference.getForeignAttribute());
            fAttr.setReferencedPKAttribute(toPkAttribute);
            fAttr.setReference(refImpl);
            refImpl.setForeignAttribute(fAttr);

            // The finished reference is registered on both of its entities.
            fromEntityImpl.addDeclaredReferencedRef(refImpl);
            toEntityImpl.addDeclaredReferencingRef(refImpl);
        }
        if (partiallyCreatedForeignAttribute.size() != 0) {
            throw new RuntimeException("Some Foreign attribute haven't been completed!!!");
        }
        modelImpl.setReferences(referenceImpls);

        // Each feature is built in its own loop over all entities: display names, attribute
        // groups, unique keys with checks and validators, enrichers, matchers, then consolidators.
        // The recursive builders complete parents on demand, so the order of entities within a
        // loop does not change the result.
        if (pBuildType == BuildType.FULL) {
            for (final IEntity iEntity : allIEntities) {
                createDisplayName((EntityImpl) iEntity, nameEntityMap);
            }
            for (final IEntity iEntity : allIEntities) {
                createAttributeGroups((EntityImpl) iEntity, nameEntityMap, labelProvImpl);
            }
            for (final IEntity iEntity : allIEntities) {
                createUKsChecksAndValidators((EntityImpl) iEntity, nameEntityMap, labelProvImpl);
            }
            for (final IEntity iEntity : allIEntities) {
                createEnrichers((EntityImpl) iEntity, nameEntityMap, labelProvImpl);
            }
            for (final IEntity iEntity : allIEntities) {
                createMatcher((EntityImpl) iEntity, nameEntityMap.get(iEntity.getName()), labelProvImpl);
            }
            for (final IEntity iEntity : allIEntities) {
                createConsolidator(modelImpl, (EntityImpl) iEntity, nameEntityMap.get(iEntity.getName()), labelProvImpl);
            }
        }

    }

    /**
     * Converts id generator type of the given type into runtime
     *
     * @param pIdGeneratorType
     *     id gen type
     * @return corresponding rt role
     */
    private IDGeneratorType toRT(final com.drarara.platform.md.domain.model.IDGeneratorType pIdGeneratorType) {
        // ID generator types map from the design enum to the runtime enum by constant name.
        return IDGeneratorType.valueOf(pIdGeneratorType.name());
    }

    /**
     * Binds a column attribute to the LOV named like the attribute's atomic type, then copies the
     * multi-valued flag and the value separator. It serves both entity attributes and complex-type
     * definition attributes and is protected, so subclasses may override it.
     */
    protected void initLOV(final ModelImpl pModelImpl, final AbstractAtomicAttribute pAtoAttr, final ColumnAttributeImpl pColumnAttrImpl) {
        pColumnAttrImpl.setLov(pModelImpl.getLov(pAtoAttr.getAbstractAtomicType().getName()));
        pColumnAttrImpl.setMultiValued(pAtoAttr.isMultiValued());
        pColumnAttrImpl.setValueSeparator(pAtoAttr.getValueSeparator());
    }

    /**
     * Uses the same lazy scheme as createUKsChecksAndValidators. Null groups mean the entity is
     * not yet built, the parent is built first, and the parent's groups are copied ahead of the
     * entity's own sorted groups. Group attributes are resolved with getAttribute.
     */
    private void createAttributeGroups(final EntityImpl pIEntity, final Map<String, Entity> pNameEntityMap, final DefaultLabelProviderImpl pLabelProvImpl) {
        if (pIEntity.getAttributeGroups() == null) {
            if (pIEntity.getSuperEntity() != null) {
                createAttributeGroups((EntityImpl) pIEntity.getSuperEntity(), pNameEntityMap, pLabelProvImpl);
            }
            final ArrayList<IAttributeGroup> groups = new ArrayList<>();
            if (pIEntity.getSuperEntity() != null) {
                groups.addAll(pIEntity.getSuperEntity().getAttributeGroups());
            }
            final List<AttributeGroup> srcGroups = pNameEntityMap.get(pIEntity.getName()).getSortedAttributeGroups();
            for (final AttributeGroup srcGroup : srcGroups) {
                final AttributeGroupImpl trgGrp = new AttributeGroupImpl(pIEntity, srcGroup.getName());
                setTranslations(pLabelProvImpl, trgGrp, srcGroup, "Label", "Description");
                trgGrp.setAttributes(ListUtil.transform(srcGroup.getSortedAttributes(), new Function<AttrGroupAttribute, IEntityAttribute>() {
                    @Override
                    public IEntityAttribute apply(final AttrGroupAttribute pElement) {
                        return pIEntity.getAttribute(pElement.getAbstractAttribute().getName());
                    }
                }));
                groups.add(trgGrp);
            }
            pIEntity.setAttributeGroups(groups);
        }
    }

    /**
     * Builds a consolidator only when the design entity has one. A non-RLC consolidator gets one
     * entry per attribute with its FLC type, rank-sorted publisher rankings, skip-nulls flag and
     * custom expression, and the entries are sorted by attribute name. An RLC consolidator instead
     * gets its RLC type plus either a custom ranking expression or rank-sorted publisher rankings.
     */
    private void createConsolidator(final ModelImpl pModel, final EntityImpl pIEntity, final Entity pEntity, final DefaultLabelProviderImpl pLabelProvImpl) {
        final Consolidator srcConso = pEntity.getConsolidator();
        if (srcConso != null) {
            final ConsolidatorImpl trgConso = new ConsolidatorImpl(pIEntity);
            setTranslations(pLabelProvImpl, trgConso, srcConso, "Description");
            final ConsolidatorType consoType = srcConso.getConsolidatorType();
            trgConso.setType(com.drarara.mdm.runtime.model.logical.ConsolidatorType.valueOf(consoType.name()));
            trgConso.setOrderByExpression(srcConso.getOrderByExpression());

            if (consoType != ConsolidatorType.RLC) {
                final Collection<ConsolidatorAttribute> consoAttrs = srcConso.getConsolidatorAttributes();
                final List<IConsolidatorAttribute> attrs = new ArrayList<>();
                for (final ConsolidatorAttribute srcConsoAttr : consoAttrs) {
                    final ConsolidatorAttributeImpl trgConsoAttr = new ConsolidatorAttributeImpl(trgConso, srcConsoAttr.getAttributeName());
                    final FLCType flcType = srcConsoAttr.getFLCType();
                    trgConsoAttr.setFLCType(com.drarara.mdm.runtime.model.logical.FLCType.valueOf(flcType.name()));

                    // ToRTPubRanking looks each publisher up by code on the model; the resulting
                    // rankings are then ordered by rank with ObjectUtils.defaultCompare.
                    final List<IPublisherRank> rankings = ListUtil.transform(srcConsoAttr.getPublishersRanking(), new ToRTPubRanking(pModel));
                    Collections.sort(rankings, new Comparator<IPublisherRank>() {
                        @Override
                        public int compare(final IPublisherRank pO1, final IPublisherRank pO2) {
                            return ObjectUtils.defaultCompare(pO1.getRank(), pO2.getRank());
                        }
                    });
                    trgConsoAttr.setPublisherRankings(rankings);
                    trgConsoAttr.setSkipNulls(srcConsoAttr.isSkipNulls());
                    trgConsoAttr.setCustomRankingExpression(srcConsoAttr.getCustomRankingExpression());
                    attrs.add(trgConsoAttr);
                }
                Collections.sort(attrs, new Comparator<IConsolidatorAttribute>() {
                    @Override
                    public int compare(final IConsolidatorAttribute pO1, final IConsolidatorAttribute pO2) {
                        return ObjectUtils.defaultCompare(pO1.getAttributeName(), pO2.getAttributeName());
                    }
                });
                trgConso.setConsolidatorAttributes(attrs);
            } else {
                final RLCType rlcType = srcConso.getRLCType();
                trgConso.setRLCType(com.drarara.mdm.runtime.model.logical.RLCType.valueOf(rlcType.name()));
                switch (rlcType) {
                    case CUSTOM_RANKING:
                        trgConso.setCustomRankingExpression(srcConso.getCustomRankingExpression());
                        break;
                    case PREFERRED_SOURCE:
                        final List<IPublisherRank> rankings = ListUtil.transform(srcConso.getPublishersRanking(), new ToRTPubRanking(pModel));
                        Collections.sort(rankings, new Comparator<IPublisherRank>() {
                            @Override
                            public int compare(final IPublisherRank pO1, final IPublisherRank pO2) {
                                return ObjectUtils.defaultCompare(pO1.getRank(), pO2.getRank());
                            }
                        });
                        trgConso.setPublisherRankings(rankings);
                        break;
                    // RLC types other than these two carry no extra settings.
                    default:
                        break;
                }
            }
            pIEntity.setConsolidator(trgConso);
        }

    }

    /**
     * Converts the entity's matcher, if it has one. Both kinds get binning expressions sorted by
     * their expression text. A SemQLMatcher adds its match expression. Any other matcher is cast
     * to PluginMatcher and adds its inputs, params and plugin ID, with inputs and params kept in
     * design order.
     */
    private void createMatcher(final EntityImpl pIEntity, final Entity pEntity, final DefaultLabelProviderImpl pLabelProvImpl) {
        final AbstractMatcher srcMatcher = pEntity.getMatcher();

        if (srcMatcher != null) {
            final Comparator<IMatcherBinningExpression> binningComp = new Comparator<IMatcherBinningExpression>() {
                @Override
                public int compare(final IMatcherBinningExpression pO1, final IMatcherBinningExpression pO2) {
                    return ObjectUtils.defaultCompare(pO1.getExpression(), pO2.getExpression());
                }
            };
            if (srcMatcher instanceof SemQLMatcher) {
                final SemQLMatcherImpl trgMatcher = new SemQLMatcherImpl(pIEntity);
                setTranslations(pLabelProvImpl, trgMatcher, srcMatcher, "Description");
                final List<IMatcherBinningExpression> binnings = ListUtil.transform(srcMatcher.getBinningExpressions(), new ToRTBinning(trgMatcher));
                Collections.sort(binnings, binningComp);
                trgMatcher.setBinnings(binnings);
                trgMatcher.setMatchExpression(((SemQLMatcher) srcMatcher).getExpression());
                pIEntity.setMatcher(trgMatcher);
            } else {
                final PluginMatcherImpl trgMatcher = new PluginMatcherImpl(pIEntity);
                setTranslations(pLabelProvImpl, trgMatcher, srcMatcher, "Description");
                final PluginMatcher pluginSrc = (PluginMatcher) srcMatcher;
                final List<IMatcherBinningExpression> binnings = ListUtil.transform(pluginSrc.getBinningExpressions(), new ToRTBinning(trgMatcher));
                Collections.sort(binnings, binningComp);

                trgMatcher.setBinnings(binnings);

                trgMatcher.setInputs(ListUtil.transform(pluginSrc.getPluginInputs(), new ToRTPluginInput()));
                trgMatcher.setParams(ListUtil.transform(pluginSrc.getPluginParams(), new ToRTPluginParam()));
                trgMatcher.setPluginID(pluginSrc.getPluginID());
                pIEntity.setMatcher(trgMatcher);
            }
        }
    }

    /**
     * Uses the same lazy parent-first scheme as the other entity builders: inherited enrichers
     * come first, then the entity's own sorted enrichers. Plugin enrichers get a condition, error
     * handling, inputs and params sorted by name, and outputs sorted by attribute name. Every
     * other enricher is cast to SemQLEnricher and gets its expressions sorted by attribute name.
     */
    private void createEnrichers(final EntityImpl pIEntity, final Map<String, Entity> pNameEntityMap, final DefaultLabelProviderImpl pLabelProvImpl) {
        if (pIEntity.getEnrichers() == null) {
            if (pIEntity.getSuperEntity() != null) {
                createEnrichers((EntityImpl) pIEntity.getSuperEntity(), pNameEntityMap, pLabelProvImpl);
            }
            final ArrayList<IEnricher> trgEnrichers = new ArrayList<>();
            if (pIEntity.getSuperEntity() != null) {
                trgEnrichers.addAll(pIEntity.getSuperEntity().getEnrichers());
            }
            final List<AbstractEnricher> srcEnrichers = pNameEntityMap.get(pIEntity.getName()).getSortedEnrichers();
            for (final AbstractEnricher src : srcEnrichers) {
                final String condition = src.getCondition();
                if (src instanceof PluginEnricher) {
                    final PluginEnricher srcPl = (PluginEnricher) src;
                    final PluginEnricherImpl trg = new PluginEnricherImpl(pIEntity, src.getName());
                    // A condition is stored only when StringUtils.hasText accepts it; otherwise
                    // the runtime enricher keeps no condition.
                    if (StringUtils.hasText(condition)) {
                        trg.setCondition(condition);
                    }
                    if (srcPl.getOnErrorBehavior() != null) {
                        trg.setOnErrorBehavior(srcPl.getOnErrorBehavior().name());
                    } else {
                        // A plugin enricher without an on-error behaviour defaults to FAIL_JOB,
                        // like a plugin validator.
                        trg.setOnErrorBehavior(OnErrorBehavior.FAIL_JOB.name());
                    }
                    trg.setErrorMaxRetry(srcPl.getNumberOfRetry());
                    trg.setThreadPoolSize(srcPl.getThreadPoolSize());
                    setTranslations(pLabelProvImpl, trg, srcPl, "Label", "Description");
                    trg.setActive(srcPl.isActive());
                    final List<IPluginInput> inputs = ListUtil.transform(srcPl.getPluginInputs(), new ToRTPluginInput());
                    Collections.sort(inputs, new Comparator<IPluginInput>() {
                        @Override
                        public int compare(final IPluginInput pO1, final IPluginInput pO2) {
                            return ObjectUtils.defaultCompare(pO1.getInputName(), pO2.getInputName());
                        }
                    });
                    trg.setInputs(inputs);

                    final List<IPluginParam> params = ListUtil.transform(srcPl.getPluginParams(), new ToRTPluginParam());
                    Collections.sort(params, new Comparator<IPluginParam>() {
                        @Override
                        public int compare(final IPluginParam pO1, final IPluginParam pO2) {
                            return ObjectUtils.defaultCompare(pO1.getName(), pO2.getName());
                        }
                    });
                    trg.setParams(params);

                    trg.setPluginID(srcPl.getPluginID());
                    final List<IPluginEnricherOutput> outputs = ListUtil.transform(srcPl.getPluginOutputs(),
                            new Function<PluginEnricherOutput, IPluginEnricherOutput>() {
                                @Override
                                public IPluginEnricherOutput apply(final PluginEnricherOutput pElement) {
                                    return new PluginEnricherOutputImpl(pElement.getOutputName(), pElement.getAttributeName());
                                }
                            });
                    Collections.sort(outputs, new Comparator<IPluginEnricherOutput>() {
                        @Override
                        public int compare(final IPluginEnricherOutput pO1, final IPluginEnricherOutput pO2) {
                            return ObjectUtils.defaultCompare(pO1.getAttributeName(), pO2.getAttributeName());
                        }
                    });
                    trg.setOutputs(outputs);
                    trgEnrichers.add(trg);
                } else {
                    final SemQLEnricher srcPl = (SemQLEnricher) src;
                    final SemQLEnricherImpl trg = new SemQLEnricherImpl(pIEntity, src.getName());
                    if (StringUtils.hasText(condition)) {
                        trg.setCondition(condition);
                    }
                    setTranslations(pLabelProvImpl, trg, srcPl, "Label", "Description");
                    trg.setActive(srcPl.isActive());
                    final List<ISemQLEnricherExpression> exprs = ListUtil.transform(srcPl.getSemQLEnricherExpressions(),
                            new Function<SemQLEnricherExpression, ISemQLEnricherExpression>() {
                                @Override
                                public ISemQLEnricherExpression apply(final SemQLEnricherExpression pElement) {
                                    return new SemQLEnricherExpressionImpl(pElement.getAttributeName(), pElement.getExpression());
                                }
                            });
                    Collections.sort(exprs, new Comparator<ISemQLEnricherExpression>() {
                        @Override
                        public int compare(final ISemQLEnricherExpression pO1, final ISemQLEnricherExpression pO2) {
                            return ObjectUtils.defaultCompare(pO1.getAttributeName(), pO2.getAttributeName());
                        }
                    });
                    trg.setExpressions(exprs);
                    trgEnrichers.add(trg);
                }

            }
            pIEntity.setEnrichers(trgEnrichers);
        }
    }

    /**
     * Create the display name in the entity impl
     *
     * @param pIEntity
     *     the current entity
     * @param pNameEntityMap
     *     the Entity Map.
     */
    private void createDisplayName(final EntityImpl pIEntity, final Map<String, Entity> pNameEntityMap) {
        // A null separator marks an entity that is not yet processed. The parent is processed
        // first and passes on its separator and display-name attributes. The entity's own subject
        // name may then replace the separator and add attributes, and an empty result falls back
        // to the PK attribute. Example: a parent with separator , and [FirstName] plus a child
        // subject name without separator and [City] gives , and [FirstName, City].
        if (pIEntity.getDNSeparator() == null) {
            final EntityImpl parent = (EntityImpl) pIEntity.getSuperEntity();
            final ArrayList<IEntityAttribute> dnAttrs = new ArrayList<>();
            String separator = "-";
            if (parent != null) {
                /*
                 * Call the inheritance parent and populate its entities if not already done
                 */
                createDisplayName(parent, pNameEntityMap);
                /*
                 * Update the separator to the parent's one
                 */
                if (parent.getDNSeparator() != null) {
                    separator = parent.getDNSeparator();
                }
                /*
                 * add the parent DN attributes
                 */
                dnAttrs.addAll(parent.getDNAttributes());
            }
            final Entity entity = pNameEntityMap.get(pIEntity.getName());
            final SubjectName subjName = entity.getSubjectName();
            if (subjName != null) {
                if (subjName.getSeparator() != null) {
                    separator = subjName.getSeparator();
                }
                for (final SubjectNameAttribute subAttr : subjName.getSortedSubjectNameAttributes()) {
                    // Subject-name attributes are looked up only among the entity's declared
                    // attributes.
                    dnAttrs.add(pIEntity.getDeclaredAttribute(subAttr.getAbstractAttribute().getName()));
                }
            }
            if (dnAttrs.isEmpty()) {
                dnAttrs.add(pIEntity.getPKAttribute());
            }
            pIEntity.setDNSeparator(separator);
            pIEntity.setDNAttributes(dnAttrs);
        }
    }

    /**
     * LOVs and their values keep the design order. Codes and length are always copied, labels only
     * in FULL builds.
     */
    private void createLOVs(final ModelImpl pModelImpl, final Collection<LOVType> pLovTypes, final BuildType pBuildType) {
        final List<ILov> lovs = new ArrayList<>();
        for (final LOVType lovType : pLovTypes) {
            final LovImpl lovImpl = new LovImpl(pModelImpl, lovType.getName());
            lovImpl.setLength(lovType.getLength());
            if (pBuildType == BuildType.FULL) {
                setTranslations(pModelImpl.getLabelProvider(), lovImpl, lovType, "Label", "Description");
            }
            final Collection<LOVValue> values = lovType.getLOVValues();
            final List<ILovValue> valueImpls = new ArrayList<>();
            for (final LOVValue lovValue : values) {
                final LovValueImpl trgLovValue = new LovValueImpl(lovImpl, lovValue.getCode());
                if (pBuildType == BuildType.FULL) {
                    setTranslations(pModelImpl.getLabelProvider(), trgLovValue, lovValue, "Label", "Description");
                }
                valueImpls.add(trgLovValue);
            }
            lovImpl.setValues(valueImpls);
            lovs.add(lovImpl);
        }
        pModelImpl.setLovs(lovs);
    }

    /**
     * Publishers are sorted by unique name with UniquelyNamedComparator before the model receives
     * them.
     */
    private void createPublishers(final ModelImpl pModelImpl, final Collection<Publisher> pPublishers) {
        final List<IPublisher> rtPubs = new ArrayList<>();
        for (final Publisher design : pPublishers) {
            final PublisherImpl rtImpl = new PublisherImpl(pModelImpl, design.getName(), design.getCode());
            rtPubs.add(rtImpl);
            setTranslations(pModelImpl.getLabelProvider(), rtImpl, design, "Label", "Description");
        }
        Collections.sort(rtPubs, new UniquelyNamedComparator());
        pModelImpl.setPublishers(rtPubs);
    }

    // ///////////////// Translations support

    private void setTranslations(final DefaultLabelProviderImpl pLabelProviderImpl, final IUniquelyNamed pRTObject, final Object pDesignObject, final String... pPropNames) {
        // Shortcut for the case where the runtime and design property names are identical, for
        // example Label read from the design object and stored as Label.
        setTranslations(pLabelProviderImpl, pRTObject, pDesignObject, pPropNames, pPropNames);
    }

    /**
     * Reads each design property by name through InvocationUtils and stores it as the Locale.ROOT
     * translation under the runtime name at the same index. A null value is stored as an empty
     * string. The two arrays are indexed together, so pDesignProps must be at least as long as
     * pRTPropNames.
     */
    private void setTranslations(final DefaultLabelProviderImpl pLabelProviderImpl, final IUniquelyNamed pRTObject, final Object pDesignObject, final String[] pRTPropNames,
            final String[] pDesignProps) {
        for (int i = 0; i < pRTPropNames.length; i++) {
            final String rtPropName = pRTPropNames[i];
            final String designPropName = pDesignProps[i];
            // The cast requires the property value to be a String or null; a value of any other
            // type throws ClassCastException.
            String rootValue = (String) InvocationUtils.getSimpleOrComputedProperty(pDesignObject, designPropName);
            if (rootValue == null) {
                rootValue = "";
            }

            pLabelProviderImpl.setTranslation(pRTObject, Locale.ROOT, rtPropName, rootValue);
        }
    }

    /**
     * a BuildType allow to build a partial runtime classes.
     */
    public enum BuildType {
        /**
         * Only builds the LOVs, complex types, entities and references, without their translations and details.
         */
        SEMQL_VALIDATION,
        /**
         * Builds the LOVs, complex types, entities, references, privileges and the application list, without
         * the application contents.
         */
        APP_LIST,
        /**
         * Builds a fully consistent model
         */
        FULL
    };

    public static class UniquelyNamedComparator implements Comparator<IUniquelyNamed>, Serializable {

        /**
         * {@inheritDoc}
         */
        @Override
        public int compare(final IUniquelyNamed pO1, final IUniquelyNamed pO2) {
            // Orders by getUniqueName through ObjectUtils.defaultCompare; createPublishers uses it
            // to sort publishers.
            return ObjectUtils.defaultCompare(pO1.getUniqueName(), pO2.getUniqueName());
        }
    }

    /**
     * Convert expression to Runtime representation
     */
    public static class ToRTBinning implements Function<MatcherBinningExpression, IMatcherBinningExpression> {

        /**
         * mMatcher member.
         */
        private IMatcher mMatcher;

        /**
         * Initializes a new instance of ToRTBinning the matcher
         */
        public ToRTBinning(final IMatcher pMatcher) {
            super();
            mMatcher = pMatcher;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public IMatcherBinningExpression apply(final MatcherBinningExpression pElement) {
            // Every binning expression produced is bound to the matcher given at construction, so
            // an instance serves a single matcher.
            return new MatcherBinningExpressionImpl(mMatcher, pElement.getExpression());
        }

    }

    /**
     * Convert publisher ranking form desgn to RT
     */
    public static class ToRTPubRanking implements Function<AbstractPublisherRanking, IPublisherRank> {

        /**
         * mModel member.
         */
        private ModelImpl mModel;

        /**
         * Initializes a new instance of ToRTPubRanking converter
         *
         * @param pModel
         *     trg model
         */
        public ToRTPubRanking(final ModelImpl pModel) {
            super();
            mModel = pModel;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public IPublisherRank apply(final AbstractPublisherRanking pElement) {
            // The publisher is found by code on the model, so createPublishers must have filled it
            // first; the rank is copied unchanged.
            return new PublisherRankImpl(mModel.getPublisher(pElement.getPublisher().getCode()), pElement.getRank());
        }

    }

    /**
     * Converts a design parameter into a runtime pair of parameter name and value.
     */
    private static class ToRTPluginParam implements Function<AbstractParam, IPluginParam> {
        /**
         * {@inheritDoc}
         */
        @Override
        public IPluginParam apply(final AbstractParam pElement) {
            return new PluginParamImpl(pElement.getParamName(), pElement.getValue());
        }
    }

    /**
     * Converts a design input into a runtime pair of input name and expression.
     */
    private static class ToRTPluginInput implements Function<AbstractInputExpression, IPluginInput> {
        /**
         * {@inheritDoc}
         */
        @Override
        public IPluginInput apply(final AbstractInputExpression pElement) {
            return new PluginInputImpl(pElement.getInputName(), pElement.getExpression());
        }
    }

}
