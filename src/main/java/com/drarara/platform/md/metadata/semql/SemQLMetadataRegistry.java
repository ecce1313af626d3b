/*
 * Keeps one process-wide map from "class name_property name" keys to SemQLMetadata describing how
 * each SemQL-bearing property of a domain object is handled. That metadata covers the parse
 * element type, attribute provider, bind-variable provider, owning entity and the subject to
 * focus. The private constructor merges maps from per-area factories, appends a few entries
 * defined here, and freezes the result, which is never changed afterwards. Each public lookup
 * builds the key from a class (the object's runtime class, or one passed in) and the PropDef name,
 * then delegates to the metadata found. The two provider lookups throw when the key is absent or
 * the provider is null. getSemQLMetadata throws IllegalArgumentException, while getSubjectToFocus
 * and getElementType return null.
 */
package com.drarara.platform.md.metadata.semql;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderFactory;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.language.semql.parsing.SemQLParser.ElementType;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProviders;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.md.domain.model.ActionDashboardParameter;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.domain.model.WorkflowTransitionProcedureArgBinding;

import java.util.Map;

/**
 * Registry for {@link SemQLMetadata}
 * 
 *
 */
public class SemQLMetadataRegistry {

    /**
     * Filled once in the constructor and never reassigned; all lookups read this map.
     */
    private final ImmutableMap<String, SemQLMetadata> properytIdToSemQLMeta;

    /**
     * Created during class initialization, so every factory's createMetadata runs then, and any
     * exception there, such as a duplicate key, surfaces when the class is first used.
     */
    private static final SemQLMetadataRegistry instance = new SemQLMetadataRegistry();

    private SemQLMetadataRegistry() {
        ImmutableMap.Builder<String, SemQLMetadata> builder = ImmutableMap.builder();

        // The order of these calls never lets one entry override another: a key added twice makes
        // build() throw.
        builder.putAll(buildEntityAttributesSemQLMetadata());
        builder.putAll(new ValidatorSemQLMetadataFactory().createMetadata());
        builder.putAll(new MatcherSemQLMetadataFactory().createMetadata());
        builder.putAll(new SurvivorshipSemQLMetadataFactory().createMetadata());
        builder.putAll(new EnricherSemQLMetadataFactory().createEnricherSemQLMetadata());
        builder.putAll(new FuzzyLookupRuleSemQLMetadataFactory().createMetadata());
        builder.putAll(new BoViewSemQLMetadataFactory().createBoViewSemQLMetadata());
        builder.putAll(new StepperSemQLMetadataFactory().createStepperSemQLMetadata());
        builder.putAll(new DisplayViewsSemQLMetadataFactory().createMetadata());
        builder.putAll(new SearchFormSemQLMetadataFactory().createMetadata());
        builder.putAll(new ActionSetSemQLMetadataFactory().createMetadata());
        builder.putAll(new NamedQuerySemQLMetadataFactory().createMetadata());
        builder.putAll(new DatabaseViewSemQLMetadataFactory().createMetadata());

        // The locally defined entries are appended after the factory maps and obey the same
        // no-duplicate rule.
        appendWorkflowMetadata(builder);
        appendDupsManagerMetadata(builder);
        appendPrivsMetadata(builder);
        appendAppActionsMetadata(builder);

        // Any repeated key across all sources makes this call throw, which aborts creation of the
        // singleton.
        properytIdToSemQLMeta = builder.build();
    }

    private void appendDupsManagerMetadata(final ImmutableMap.Builder<String, SemQLMetadata> builder) {
        builder.put(metadataKey(DupsManager.class, "CheckoutSortExpression"),
                new SemQLMetadata(ElementType.ORDER_BY_LIST) {

                    @Override
                    public Entity getEntity(final IDomainSubject domainSubject) {
                        // The sort applies to the entity the duplicates manager itself belongs to.
                        return ((DupsManager) domainSubject).getEntity();
                    }

                    @Override
                    public SemQLAttributeExpressionProvider getAttributeProvider(final IModel logicalModel,
                            final SemQLAttributeProviderRegistry semQLModel, final IDomainSubject domainSubject) {
                        final IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
                        // Checkout sorting offers the attributes common across views, a different
                        // set from the form and table view attributes used for search forms.
                        return semQLModel.getSemQLAttrMapping(entity).getCrossViewsCommonAttrProvider();
                    }

                });
    }

    private void appendPrivsMetadata(final ImmutableMap.Builder<String, SemQLMetadata> builder) {
        // The privilege filter is a CONDITION over the granted entity, with the base class's
        // default bind variables.
        builder.put(metadataKey(EntityPrivGrant.class, "Filter"), new SemQLMetadata(ElementType.CONDITION) {

            @Override
            public SemQLAttributeExpressionProvider getAttributeProvider(final IModel logicalModel,
                    final SemQLAttributeProviderRegistry semQLModel, final IDomainSubject domainSubject) {
                final IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
                return semQLModel.getSemQLAttrMapping(entity).getCrossViewsCommonAttrProvider();
            }

            @Override
            public IDomainSubject getSubjectToFocus(final IDomainSubject domainSubject) {
                // Focus moves from the entity grant to its parent model privilege grant. Passing
                // that through super's identity behaviour returns the ModelPrivGrant itself.
                return super.getSubjectToFocus(((EntityPrivGrant) domainSubject).getModelPrivGrant());
            }

            @Override
            public Entity getEntity(final IDomainSubject domainSubject) {
                return ((EntityPrivGrant) domainSubject).getEntity();
            }

        });

    }

    private Map<String, ? extends SemQLMetadata> buildEntityAttributesSemQLMetadata() {

        // The primary key's id expression is an EXPRESSION over the attributes available for id
        // generation, with bind variables from the load provider rather than the default one.
        final SemQLMetadata sourceIdExpressionSemqlMeta = new SemQLMetadata(ElementType.EXPRESSION) {

            @Override
            public SemQLAttributeExpressionProvider getAttributeProvider(final IModel logicalModel,
                    final SemQLAttributeProviderRegistry semQLModel, final IDomainSubject domainSubject) {
                final IEntity entity = logicalModel.getEntity(getEntity(domainSubject).getName());
                return semQLModel.getSemQLAttrMapping(entity).getIdGenerationAttributeProvider();
            }

            @Override
            public Entity getEntity(final IDomainSubject domainSubject) {
                return ((PKAttribute) domainSubject).getEntity();
            }

            @Override
            public BindVariableProvider getBindVariableProvider(final IModel logicalModel,
                    final IDomainSubject domainSubject) {
                return BindVariableProviderFactory.createLoadBindVariableProvider(logicalModel);
            }

        };

        // A single-entry map, merged first into the constructor's builder.
        return ImmutableMap.of(metadataKey(PKAttribute.class, "IdExpression"), sourceIdExpressionSemqlMeta);

    }

    private void appendWorkflowMetadata(final ImmutableMap.Builder<String, SemQLMetadata> map) {

        map.put(metadataKey(WorkflowTransitionProcedureArgBinding.class, "SemQLExpression"),
                new SemQLMetadata(ElementType.EXPRESSION) {

                    @Override
                    public SemQLAttributeExpressionProvider getAttributeProvider(final IModel logicalModel,
                            final SemQLAttributeProviderRegistry semQLModel, final IDomainSubject domainSubject) {
                        // This offers the same empty attribute provider as the base default; the
                        // expression's bind variables come from the load provider below.
                        return SemQLAttributeExpressionProviders.emptyAttributeProvider();
                    }

                    @Override
                    public BindVariableProvider getBindVariableProvider(final IModel logicalModel,
                            final IDomainSubject domainSubject) {
                        return BindVariableProviderFactory.createLoadBindVariableProvider(logicalModel);
                    }

                    @Override
                    public Entity getEntity(final IDomainSubject domainSubject) {
                        final WorkflowTransitionProcedureArgBinding argBinding = (WorkflowTransitionProcedureArgBinding) domainSubject;
                        // The entity is reached through procedure, then transition, then the
                        // transition's source task, whose task entity is returned.
                        return argBinding.getWorkflowTransitionProcedure().getTransition().getFromTask().getTaskEntity();
                    }

                });
    }

    private void appendAppActionsMetadata(final ImmutableMap.Builder<String, SemQLMetadata> map) {

        // A plain SemQLMetadata: an EXPRESSION with every base default, meaning an empty attribute
        // provider, default bind variables, a null entity and the object itself as focus.
        map.put(metadataKey(ActionDashboardParameter.class, "Value"), new SemQLMetadata(ElementType.EXPRESSION));
    }

    /**
     * Example: metadataKey(SearchForm.class, "SemQLCondition") gives
     * "com.drarara.platform.md.domain.model.SearchForm_SemQLCondition". The name is fully
     * qualified, so a lookup by getClass() matches only the exact registered class, not a
     * subclass.
     */
    static String metadataKey(final Class<?> pClass, final String pPropName) {
        return pClass.getName() + "_" + pPropName;
    }

    /**
     * @return the instance
     */
    public static SemQLMetadataRegistry instance() {
        // Every call returns the same object created at class initialization.
        return instance;
    }

    /**
     * Finds the {@link SemQLAttributeExpressionProvider} for a given object and
     * property
     * 
     * @param pLogicalModel
     *            the {@link IModel}
     * @param pSemQLModel
     *            the {@link SemQLAttributeProviderRegistry}
     * @param pObject
     *            the current {@link IDomainSubject}
     * @param pPropDef
     *            the {@link PropDef}
     * @return the {@link SemQLAttributeExpressionProvider}
     */
    public SemQLAttributeExpressionProvider getAttributeProvider(final IModel pLogicalModel,
            final SemQLAttributeProviderRegistry pSemQLModel, final IDomainSubject pObject, final PropDef pPropDef) {

        // The key uses the object's runtime class, so an instance of an unregistered subclass
        // finds nothing and reaches the exception below.
        final SemQLMetadata semMeta = properytIdToSemQLMeta.get(metadataKey(pObject.getClass(), pPropDef.getName()));
        if (semMeta != null) {
            SemQLAttributeExpressionProvider attrProvider =
                    semMeta.getAttributeProvider(pLogicalModel, pSemQLModel, pObject);
            // This check turns a null returned by an override into an error naming the class,
            // property and the object's display name.
            if (attrProvider == null) {
                throw new RuntimeException("No SemQL Attribute Provider for class " + pObject.getClass().getSimpleName()
                        + " property " + pPropDef.getName() + " on object " + pObject.getDisplayName());
            }
            return attrProvider;

        }
        // An unregistered class and property pair is an error here, whereas getSubjectToFocus and
        // getElementType return null for the same case.
        throw new RuntimeException(
                "No SemQLMeta for class " + pObject.getClass().getSimpleName() + " property " + pPropDef.getName());
    }

    /**
     * Finds {@link BindVariableProvider} for a given object and property
     * 
     * @param pLogicalModel
     *            the {@link IModel}
     * 
     * @param pObject
     *            the current {@link IDomainSubject}
     * @param pPropDef
     *            the {@link PropDef}
     * @return the {@link BindVariableProvider}
     */
    public BindVariableProvider getBindVariableProvider(final IModel pLogicalModel, final IDomainSubject pObject,
            final PropDef pPropDef) {
        final SemQLMetadata semMeta = properytIdToSemQLMeta.get(metadataKey(pObject.getClass(), pPropDef.getName()));
        if (semMeta != null) {
            // Entries that do not override this method get the base default provider built from
            // the logical model.
            final BindVariableProvider provider = semMeta.getBindVariableProvider(pLogicalModel, pObject);

            if (provider == null) {
                throw new RuntimeException("No BindVariable Provider for class " + pObject.getClass().getSimpleName()
                        + " property " + pPropDef.getName() + " on object " + pObject.getDisplayName());
            }
            return provider;

        }
        throw new RuntimeException(
                "No SemQLMeta for class " + pObject.getClass().getSimpleName() + " property " + pPropDef.getName());
    }

    /**
     * Gets the {@link IDomainSubject} to focus of the current context. By
     * default returns the the current context. Can be overriden by the SemQL
     * Metadata to work on another domainSubject than the default one. eg:
     * {@link EntityPrivGrant} uses the {@link ModelPrivGrant}
     * 
     * @param pObject
     *            the current {@link IDomainSubject}
     * @param pPropDef
     *            the {@link PropDef}
     * @return the {@link IDomainSubject} or null if not found.
     */
    public IDomainSubject getSubjectToFocus(final IDomainSubject pObject, final PropDef pPropDef) {

        // For registered pairs this is usually the object itself; for an EntityPrivGrant Filter it
        // is the grant's ModelPrivGrant.
        final SemQLMetadata semMeta = properytIdToSemQLMeta.get(metadataKey(pObject.getClass(), pPropDef.getName()));
        if (semMeta != null) {
            return semMeta.getSubjectToFocus(pObject);
        }
        // An unregistered pair yields null rather than an exception.
        return null;
    }

    /**
     * Gets the {@link SemQLMetadata} for a subject class and property
     * 
     * @param subjectClass
     *            a subject class
     * @param pPropDef
     *            the {@link PropDef}
     * @return a {@link SemQLMetadata}
     */
    public SemQLMetadata getSemQLMetadata(final Class<? extends IDomainSubject> subjectClass, final PropDef pPropDef) {

        // The key is built from a class rather than an instance, so callers can query metadata
        // without an object; the key appears in the exception message when nothing is found.
        final String key = metadataKey(subjectClass, pPropDef.getName());
        final SemQLMetadata semMeta = properytIdToSemQLMeta.get(key);

        if (semMeta == null) {
            throw new IllegalArgumentException("Metadata not found for " + key);
        }

        return semMeta;
    }

    /**
     * @param pObjectClass
     *            the object class
     * @param pPropDef
     *            the {@link PropDef}
     * @return the {@link ElementType} or null if not found
     */
    public ElementType getElementType(final Class<?> pObjectClass, final PropDef pPropDef) {
        // Unlike getSemQLMetadata, any class is accepted, and a missing entry gives null.
        final SemQLMetadata semMeta = properytIdToSemQLMeta.get(metadataKey(pObjectClass, pPropDef.getName()));
        if (semMeta != null) {
            return semMeta.getElementType();
        }
        return null;
    }
}
