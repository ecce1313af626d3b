/*
 * Builds the UI attribute definitions for the view attributes of a data access model. Each
 * definition records the attribute's name, its type definition, its mandatory, built-in,
 * basic-entity and identifier flags, its survivorship rule and, for sequence-generated keys, the
 * sequence name. Callers enter through createAttributeDefinition, passing either a form field,
 * whose value expression is parsed against an entity view, or a view attribute directly;
 * doCreateAttributeDefinition then assembles the result from the type, flag and survivorship
 * helpers. Two concurrent maps memoize definitions and survivorship rules unless a system property
 * turns caching off when the factory is constructed. Every label is a MessageKey scoped to the
 * factory's data location name.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableList;
import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableSet;
import static com.drarara.mdm.dataui.infra.i18n.I18NKeyUtils.getLabelTranslationKey;
import static com.drarara.mdm.dataui.infra.i18n.I18NKeyUtils.getToRoleLabelTranslationKey;
import static com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipAttributeNames.survivorshipAttributeName;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.appmodel.attributes.AtomicTypeDefinition;
import com.drarara.mdm.dataui.domain.appmodel.attributes.AttributeDefinition;
import com.drarara.mdm.dataui.domain.appmodel.attributes.ComplexTypeDefinition;
import com.drarara.mdm.dataui.domain.appmodel.attributes.ConsolidationRule;
import com.drarara.mdm.dataui.domain.appmodel.attributes.LovTypeDefinition;
import com.drarara.mdm.dataui.domain.appmodel.attributes.OverrideRule;
import com.drarara.mdm.dataui.domain.appmodel.attributes.ReferenceTypeDefinition;
import com.drarara.mdm.dataui.domain.appmodel.attributes.SurvivorshipRule;
import com.drarara.mdm.dataui.domain.appmodel.attributes.TypeDefinition;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.infra.i18n.I18NKeyUtils;
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IBuiltInViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IPkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.FormField;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexType;
import com.drarara.mdm.runtime.model.logical.IDefinitionAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An instance keeps its caches for its whole lifetime, so a definition built once is returned
 * again for every later call with an equal view attribute.
 */
public class AttributeDefinitionFactory {
    private final IDataAccessParser expressionParser;
    private final DataLocationName dlocName;
    private final MessageKeyFactory msgKeyFactory;
    private final IDataAccessModel dataAccessModel;
    /**
     * Keyed by the equals and hashCode of the view attribute. ConcurrentHashMap rejects null keys,
     * so with caching on a null attribute fails here rather than in checkNotNull.
     */
    private final Map<IViewAttribute<?>, AttributeDefinition> attributeDefinitionCache = new ConcurrentHashMap<>();
    /**
     * Keyed by the pair of logical rule and view, so attributes of one view that share a rule also
     * share one SurvivorshipRule instance.
     */
    private final Map<SurvivorshipRuleCacheKey, SurvivorshipRule> survivorshipRuleCache = new ConcurrentHashMap<>();
    /**
     * Read once in the constructor, so changing the property later does not affect an existing
     * factory.
     */
    private final boolean useCaches;


    public AttributeDefinitionFactory(final DataLocationName dlocName,
                                      final IDataAccessModel dataAccessModel,
                                      final IDataAccessParser expressionParser,
                                      final MessageKeyFactory msgKeyFactory) {
        // Only the preferred-publisher consolidation path reads the data access model, to resolve
        // publisher codes.
        this.dataAccessModel = dataAccessModel;
        this.dlocName = checkNotNull(dlocName);
        this.expressionParser = checkNotNull(expressionParser);
        this.msgKeyFactory = checkNotNull(msgKeyFactory);
        // Caching is on when the property is absent.
        this.useCaches = SystemProperties.booleanProp("com.drarara.mdm.dataui.domain.appmodel.useAttributeDefinitionCache", true);
    }


    /**
     * Returns a definition only when the parsed expression is valid and resolves to a single view
     * attribute. Any other expression yields null, so callers must handle null.
     */
    public AttributeDefinition createAttributeDefinition(final IView formFieldEntityView, final FormField formField) {
        final DataAccessSelectExpression dase = this.expressionParser.parseSelectExpression(formFieldEntityView, formField.getValueExpression());
        if (dase.isValid() && dase.isViewAttribute()) {
            final IViewAttribute<?> attr = dase.getSemQLAttribute().getViewAttribute();
            return createAttributeDefinition(attr);
        }
        // An invalid attributeDefinition.
        return null;
    }


    /**
     * With caching on, computeIfAbsent builds at most one definition per key. Its mapping function
     * writes only to the other cache, which ConcurrentHashMap requires of a mapping function. With
     * caching off, every call builds a new definition.
     */
    public AttributeDefinition createAttributeDefinition(final IViewAttribute<?> attr) {
        if (this.useCaches) {
            return this.attributeDefinitionCache.computeIfAbsent(attr, this::doCreateAttributeDefinition);
        } else {
            return doCreateAttributeDefinition(attr);
        }
    }


    /**
     * The builder collects the flags and the survivorship rule; any exception thrown by a helper
     * propagates, and in the cached path no entry is stored.
     */
    private AttributeDefinition doCreateAttributeDefinition(final IViewAttribute<?> attr) {
        final AttributeDefinition.Builder attrDefinitionBuilder = AttributeDefinition.builder()
                .attributeName(attr.getName())
                .attributeType(createAttributeTypeDefinition(attr))
                .mandatoryAttribute(isMandatoryAttribute(attr))
                .builtInAttribute(isBuiltInAttribute(attr))
                .basicEntityAttribute(isBasicEntityAttribute(attr))
                .identifierAttribute(isIdentifierAttribute(attr))
                .survivorshipRule(createSurvivorshipRule(attr));

        // Extra things for the PK attributes.
        if (isIdentifierAttribute(attr)) {
            // The key descriptor comes from the entity of the attribute's view, not from the
            // attribute itself.
            final IEntity attrEntity = attr.getView().getEntity();
            final IdGenerationDescriptor idGenerationDescriptor = attrEntity.getPKAttribute().getIdGenerationDescriptor();
            // For other id generation kinds the sequence name is left unset on the builder.
            if (idGenerationDescriptor.isSequence()) {
                attrDefinitionBuilder.identifierSequenceName(idGenerationDescriptor.sequenceName());
            }
        }

        return attrDefinitionBuilder.build();
    }



    /**
     * Checks the logical attribute's kind in this order, and the first match wins. A primary key
     * is always mandatory, and any kind not listed counts as optional.
     */
    private boolean isMandatoryAttribute(final IViewAttribute<?> viewAttribute) {

        final IAttribute attribute = viewAttribute.getAttribute();

        if(attribute instanceof IAtomicAttribute ) {
            return ((IAtomicAttribute)attribute).isMandatory();
        } else if(attribute instanceof IComplexAtomicAttribute ) {
            return ((IComplexAtomicAttribute)attribute).isMandatory();
        } else if(attribute instanceof IDefinitionAttribute ) {
            return ((IDefinitionAttribute)attribute).isMandatory();
        } else if(attribute instanceof IForeignAttribute ) {
            // A foreign attribute is mandatory exactly when its reference is mandatory.
            return ((IForeignAttribute)attribute).getReference().isMandatory();
        } else if(attribute instanceof IPKAttribute ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Judged by the logical attribute, not by the view attribute type. This drives the identifier
     * flag, the sequence lookup and the survivorship exclusion.
     */
    private boolean isIdentifierAttribute(final IViewAttribute<?> attr) {
        checkNotNull(attr);
        return attr.getAttribute() instanceof IPKAttribute;
    }


    /**
     * Taken from the entity of the attribute's view, so every attribute of a basic entity gets
     * true.
     */
    private boolean isBasicEntityAttribute(final IViewAttribute<?> attr) {
        checkNotNull(attr);
        return attr.getView().getEntity().isBasic();
    }


    /**
     * Unlike the identifier check, this test and the complex test below look at the view
     * attribute's own type.
     */
    private boolean isBuiltInAttribute(final IViewAttribute<?> attr) {
        checkNotNull(attr);
        return attr instanceof IBuiltInViewAttribute;
    }


    private boolean isComplexAttribute(final IViewAttribute<?> attr) {
        checkNotNull(attr);
        return attr instanceof IComplexViewAttribute;
    }


    /**
     * Gives null for identifier, basic-entity, built-in and complex attributes, so their
     * definitions carry no rule. Every other attribute must have a rule in its entity's rule set,
     * or an IllegalArgumentException escapes to the caller.
     */
    private SurvivorshipRule createSurvivorshipRule(final IViewAttribute<?> attr) {
        checkNotNull(attr);

        if (this.isIdentifierAttribute(attr) || this.isBasicEntityAttribute(attr) || this.isBuiltInAttribute(attr) || this.isComplexAttribute(attr)) {
            return null;
        }
        // The rule lookup runs before the cache lookup, so a missing rule throws even when caching
        // is on.
        final IEntity declaringEntity = attr.getView().getEntity();
        final com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRule logicalSuvivorshipRule = declaringEntity.getSurvivorshipRuleSet().findSurvivorshipRule(attr.getAttribute())
                .orElseThrow(() -> new IllegalArgumentException(String.format("No survivorship rule found for entity [%s] attribute [%s]", attr.getView().getEntityName(), attr.getName())));

        final IView attributeView = attr.getView();
        if (this.useCaches) {
            // The mapping function rebuilds from the key's own fields, so it captures nothing from
            // this call.
            return this.survivorshipRuleCache.computeIfAbsent(SurvivorshipRuleCacheKey.create(logicalSuvivorshipRule, attributeView), (key) -> createSurvivorshipRule(key.logicalSurvivorshipRule(), key.view()));
        } else {
            return createSurvivorshipRule(logicalSuvivorshipRule, attributeView);
        }


    }


    /**
     * The label and documentation keys come from the message key factory. The consolidation rule
     * is optional and becomes null when absent; the override rule is always converted.
     */
    private SurvivorshipRule createSurvivorshipRule(final com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRule logicalSuvivorshipRule, final IView attributeView) {
        final ImmutableCollection<MessageKey> keys = survivorshipRuleAttributeLabelKeys(logicalSuvivorshipRule, attributeView);
        return SurvivorshipRule.builder()
                .ruleName(logicalSuvivorshipRule.getName())
                .ruleLabelKey(msgKeyFactory.createLabelMessageKey(logicalSuvivorshipRule))
                .ruleDocumentationKey(msgKeyFactory.createDocumentationMessageKey(logicalSuvivorshipRule))
                .attributeLabelKeys(keys)
                .consolidationRule(logicalSuvivorshipRule.getConsolidationRule().map(this::createConsolidationRule).orElse(null))
                .overrideRule(createOverrideRule(logicalSuvivorshipRule.getOverrideRule()))
                .build();
    }


    /**
     * Custom ranking keeps its expression and skip-nulls flag. Preferred publisher turns each
     * publisher code, in list order, into the label key of that publisher in the model. The
     * value-based strategies take no parameters, and any other strategy throws.
     */
    private ConsolidationRule createConsolidationRule(final com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule consolidationRule) {
        switch (consolidationRule.getStrategy()) {
            case CUSTOM_RANKING:
                return ConsolidationRule.customRanking(consolidationRule.getRankingExpression(), consolidationRule.isSkipNulls());

            case PREFERRED_PUBLISHER:
                return ConsolidationRule.preferredPublishers(consolidationRule.getPreferredPublihers().stream()
                        .map(pubCode -> MessageKey.create(I18NKeyUtils.getLabelTranslationKey(this.dataAccessModel.getModel().getPublisher(pubCode)), this.dlocName))
                        .collect(toImmutableList()), consolidationRule.isSkipNulls());

            case LONGEST_VALUE:
                return ConsolidationRule.longestValue();

            case SHORTEST_VALUE:
                return ConsolidationRule.shortestValue();

            case LARGEST_VALUE:
                return ConsolidationRule.largestValue();

            case SMALLEST_VALUE:
                return ConsolidationRule.smallestValue();

            case MOST_FREQUENT_VALUE:
                return ConsolidationRule.mostFrequentValue();

            default:
                throw new RuntimeException("Unexpected consolidation strategy: " + consolidationRule.getStrategy());
        }
    }


    /**
     * Static, so it can be used without a factory; it maps the four override strategies one to one
     * and throws for any other.
     */
    public static OverrideRule createOverrideRule(final com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule overrideRule) {
        switch (overrideRule.getStrategy()) {
            case NO_OVERRIDE:
                return OverrideRule.noOverride();

            case UNTIL_NEXT_USER_CHANGE:
                return OverrideRule.untilNextUserChange();

            case ALWAYS_AUTHORED_FROM_MDM:
                return OverrideRule.alwaysAuthoredFromMdm();

            case UNTIL_CONSOLIDATED_VAL_CHANGE:
                return OverrideRule.untilConsolidatedValueChange();

            default:
                throw new RuntimeException("Unexpected override strategy: " + overrideRule.getStrategy());
        }
    }


    /**
     * Keeps only the view's public attributes whose survivorship name appears in the rule scope.
     * For example, with scope {A, B} and public attributes A, B and C, the result holds keys for A
     * and B only. Scope attributes that are not public in the view contribute nothing, and equal
     * keys collapse in the set.
     */
    private ImmutableCollection<MessageKey> survivorshipRuleAttributeLabelKeys(final com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRule logicalSuvivorshipRule, final IView attributeView) {
        final ImmutableSet<String> ruleSurvivorshipAttributes = logicalSuvivorshipRule.getRuleScope().getRuleAttributes();
        return attributeView.getPublicAttributes()
                .stream()
                .filter(viewAttr -> ruleSurvivorshipAttributes.contains(survivorshipAttributeName(viewAttr.getAttribute())))
                .map(viewAttr -> MessageKey.create(I18NKeyUtils.getLabelTranslationKey(viewAttr), this.dlocName))
                .collect(toImmutableSet());
    }


    /**
     * Primary-key, atomic, built-in and complex-atomic view attributes are typed from their data
     * type info. Complex attributes map to their complex type, and both foreign kinds map to the
     * reference of their logical foreign attribute. Any other view attribute throws.
     */
    private TypeDefinition createAttributeTypeDefinition(final IViewAttribute<?> attr) {
        if (attr instanceof IPkViewAttribute
            || attr instanceof IAtomicViewAttribute
            || attr instanceof IBuiltInViewAttribute
            || attr instanceof IComplexAtomicViewAttribute) {
            final DataTypeInfo dataTypeInfo = attr.getDataTypeInfo();
            // LOV types
            if ( dataTypeInfo.getLov() != null ) {
                // An LOV takes precedence over the logical type, and only LOV types carry the
                // multi-valued flag.
                return createLovTypeDefinition(attr.getDataTypeInfo().getLov(), attr.getDataTypeInfo().isMultiValued());
            }
            // Atomic attributes
            return createAtomicTypeDefinition(attr.getDataTypeInfo());
        }
        if (attr instanceof IComplexViewAttribute) {
            return createComplexTypeDefinition(((IComplexViewAttribute)attr).getAttribute().getComplexType());

        }
        if (attr instanceof IForeignDNViewAttribute) {
            // The cast assumes a foreign view attribute wraps a logical foreign attribute; any
            // other wrapped attribute raises ClassCastException.
            return createReferenceTypeDefinition(((IForeignAttribute)((IForeignDNViewAttribute)attr).getAttribute()).getReference());
        }
        if (attr instanceof IForeignViewAttribute) {
            return createReferenceTypeDefinition(((IForeignAttribute)((IForeignViewAttribute)attr).getAttribute()).getReference());
        }

        throw new IllegalArgumentException(String.format("Unable to create attributeType for viewAttribute [%s]", attr));
    }


    /**
     * Decimal keeps its precision and scale, string its length and timestamp its precision; the
     * other types carry no parameters.
     */
    private AtomicTypeDefinition createAtomicTypeDefinition(final DataTypeInfo dataTypeInfo) {
        switch (dataTypeInfo.getLogicalType()) {
            case BINARY:
                return AtomicTypeDefinition.binaryTypeDef();

            case BOOLEAN:
                return AtomicTypeDefinition.booleanTypeDef();

            case BYTE_INTEGER:
                return AtomicTypeDefinition.byteIntegerTypeDef();

            case DATE:
                return AtomicTypeDefinition.dateTypeDef();

            case DECIMAL:
                return AtomicTypeDefinition.decimalTypeDef(dataTypeInfo.getPrecision(), dataTypeInfo.getScale());

            case INTEGER:
                return AtomicTypeDefinition.integerTypeDef();

            case LONG_INTEGER:
                return AtomicTypeDefinition.longIntegerTypeDef();

            case LONG_TEXT:
                return AtomicTypeDefinition.longTextTypeDef();

            case SHORT_INTEGER:
                return AtomicTypeDefinition.shortIntegerTypeDef();

            case STRING:
                return AtomicTypeDefinition.stringTypeDef(dataTypeInfo.getLength());

            case TIMESTAMP:
                return AtomicTypeDefinition.timestampTypeDef(dataTypeInfo.getPrecision());

            case UUID:
                return AtomicTypeDefinition.uuidTypeDef();

            default:
                throw new IllegalArgumentException("Unkown type [" + dataTypeInfo.getLogicalType() + "]");
        }
    }


    /**
     * The type is identified by the LOV's label key within this data location.
     */
    private LovTypeDefinition createLovTypeDefinition(final ILov lov, final boolean multiValued) {
        return LovTypeDefinition.create(
                MessageKey.create( getLabelTranslationKey(lov), this.dlocName),
                multiValued );
    }


    /**
     * Holds the complex type's label key plus one key per definition attribute, in the order the
     * type returns them.
     */
    private ComplexTypeDefinition createComplexTypeDefinition(final IComplexType complexType) {
        return ComplexTypeDefinition.create(
                MessageKey.create( getLabelTranslationKey(complexType), this.dlocName),
                complexType.getDefinitionAttributes().stream()
                        .map(attr -> MessageKey.create(getLabelTranslationKey(attr), this.dlocName))
                        .collect(toImmutableList()));
    }


    /**
     * Pairs the reference's role label with the label of the entity it points to.
     */
    private ReferenceTypeDefinition createReferenceTypeDefinition(final IReference reference) {
        return ReferenceTypeDefinition.create(
                MessageKey.create(getToRoleLabelTranslationKey(reference), this.dlocName),
                MessageKey.create(getLabelTranslationKey(reference.getToEntity()), this.dlocName));
    }


    /**
     * AutoValue generates equals and hashCode over both fields, so two keys match when both the
     * rule and the view are equal.
     */
    @AutoValue
    static abstract class SurvivorshipRuleCacheKey {
        public static SurvivorshipRuleCacheKey create(final com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRule logicalSuvivorshipRule, final IView view) {
            return new AutoValue_AttributeDefinitionFactory_SurvivorshipRuleCacheKey(logicalSuvivorshipRule, view);
        }

        public abstract com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRule logicalSurvivorshipRule();

        public abstract IView view();
    }
}
