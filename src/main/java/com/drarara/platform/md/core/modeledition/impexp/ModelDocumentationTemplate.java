/*
 * Gives documentation-export markup templates helper methods for localized labels and
 * descriptions, for classifying model objects by runtime type, and for reading plugin and REST
 * enricher metadata. The constructor pulls three localization bundles, the locale, a built-in
 * metadata registry and a label provider out of the template model, and every later helper
 * resolves its text against those fields and that locale. Most label helpers build a message key
 * by appending a fixed suffix to the argument, and propertySmartLabel picks the bundle and suffix
 * from a prefix on the key. The four attribute-validation list methods test the same conditions in
 * the same order, and the plugin helpers call isPluginAvailable before they query any registry.
 */
package com.drarara.platform.md.core.modeledition.impexp;

import com.drarara.commons.util.i18n.LocalizationSupport;
import com.drarara.commons.util.osgi.OsgiUtil;
import com.drarara.engine.extensionpoint.IRowTransformerMetadata;
import com.drarara.engine.extensionpoint.IRowValidatorMetadata;
import com.drarara.engine.extensionpoint.NoSuchFieldException;
import com.drarara.engine.extensionpoint.NoSuchRowTransformerException;
import com.drarara.engine.extensionpoint.NoSuchRowValidatorException;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;
import com.drarara.engine.extensionpoint.RowValidatorRegistry;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.builtin.ITableType;
import com.drarara.mdm.runtime.model.builtin.impl.BuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.logical.EnricherType;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.infra.restclient.RestClientMetadata;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AbstractEntityAction;
import com.drarara.platform.md.domain.model.AbstractFormContainer;
import com.drarara.platform.md.domain.model.AbstractNavigationGroup;
import com.drarara.platform.md.domain.model.AbstractSearchTypeConfig;
import com.drarara.platform.md.domain.model.AtomicAttribute;
import com.drarara.platform.md.domain.model.BrowseBusinessViewAction;
import com.drarara.platform.md.domain.model.BrowseEntitiesFolderAction;
import com.drarara.platform.md.domain.model.BrowseGraphAction;
import com.drarara.platform.md.domain.model.CheckConstraint;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.CopyAction;
import com.drarara.platform.md.domain.model.CreateAction;
import com.drarara.platform.md.domain.model.CreateDataAppAction;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.DeleteAction;
import com.drarara.platform.md.domain.model.DirectConfirmDupsAction;
import com.drarara.platform.md.domain.model.EditAction;
import com.drarara.platform.md.domain.model.EnricherCache;
import com.drarara.platform.md.domain.model.EnricherCacheParam;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityRetentionType;
import com.drarara.platform.md.domain.model.ExplainRecordAction;
import com.drarara.platform.md.domain.model.ExportAction;
import com.drarara.platform.md.domain.model.FolderAction;
import com.drarara.platform.md.domain.model.FolderNavigationGroup;
import com.drarara.platform.md.domain.model.ForeignAttribute;
import com.drarara.platform.md.domain.model.FormChart;
import com.drarara.platform.md.domain.model.FormCollection;
import com.drarara.platform.md.domain.model.FormContainer;
import com.drarara.platform.md.domain.model.FormDashboard;
import com.drarara.platform.md.domain.model.FormField;
import com.drarara.platform.md.domain.model.FormSection2;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.platform.md.domain.model.FormTab;
import com.drarara.platform.md.domain.model.GlobalSearchAction;
import com.drarara.platform.md.domain.model.ImportAction;
import com.drarara.platform.md.domain.model.ImportDataAppAction;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.MassUpdateAction;
import com.drarara.platform.md.domain.model.MergeOrSplit;
import com.drarara.platform.md.domain.model.MyTasksAction;
import com.drarara.platform.md.domain.model.NavigationGroup;
import com.drarara.platform.md.domain.model.OpenDashboardAction;
import com.drarara.platform.md.domain.model.OpenDocumentationAction;
import com.drarara.platform.md.domain.model.PKAttribute;
import com.drarara.platform.md.domain.model.PluginEnricher;
import com.drarara.platform.md.domain.model.PluginValidator;
import com.drarara.platform.md.domain.model.RetentionTimeUnit;
import com.drarara.platform.md.domain.model.RetentionType;
import com.drarara.platform.md.domain.model.ReviewAndConfirm;
import com.drarara.platform.md.domain.model.ReviewSuggestions;
import com.drarara.platform.md.domain.model.SearchType;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.platform.md.domain.model.StartWorkflowAction;
import com.drarara.platform.md.domain.model.StepProcedureTrigger;
import com.drarara.platform.md.domain.model.UrlAction;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.platform.md.domain.model.ValidationScopeType;
import com.drarara.platform.md.domain.model.ViewProfileAction;
import com.drarara.platform.repository.domain.restclient.MDARestClientServicesImpl;

import groovy.text.markup.BaseTemplate;
import groovy.text.markup.MarkupTemplateEngine;
import groovy.text.markup.TemplateConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Abstract so that the Groovy markup template engine can compile each template into a subclass,
 * which lets template code call the public helpers below by their plain names.
 */
public abstract class ModelDocumentationTemplate extends BaseTemplate {
    /**
     * Keys under which the caller must place objects in the template model before rendering. The
     * constructor reads six of them: the three bundles, the locale, the metadata registry and the
     * label provider.
     */
    public final static String MDA_I18N = "mdaModelI18n";
    public final static String MDAUI_I18N = "mdaUiModelI18n";
    public final static String DOCUMENTATION_EXPORT_I18N = "documentationExportlI18n";
    public final static String CURRENT_LOCALE = "currentLocale";
    public final static String METADATA_REGISTRY = "metadataRegistry";
    public final static String LABEL_PROVIDER = "labelProvider";
    public final static String EXPORT_OPTIONS = "exportOptions";
    public final static String MDA_MODEL = "mdaModel";
    public final static String PHYSICAL_MODEL = "physicalModel";
    public final static String LOGICAL_MODEL = "logicalModel";

    /**
     * All six fields are set once in the constructor from the model map. A key missing from the
     * model leaves its field null, and any helper that uses that field then fails with a
     * NullPointerException.
     */
    private final LocalizationSupport mdaModelI18n;
    private final LocalizationSupport mdaUiModelI18n;
    private final LocalizationSupport documentationExportlI18n;
    private final BuiltInMetadataRegistry metadataRegistry;
    private final IModelLabelProvider labelProvider;
    private final Locale currentLocale;

    /**
     * Each value is cast to its expected type, so a model entry of the wrong type fails
     * construction with a ClassCastException instead of failing later inside a helper.
     */
    public ModelDocumentationTemplate(final MarkupTemplateEngine templateEngine, final Map<String, Object> model, final Map<String, String> modelTypes, final TemplateConfiguration configuration) {
        super(templateEngine, model, modelTypes, configuration);
        mdaModelI18n = (LocalizationSupport) model.get(MDA_I18N);
        mdaUiModelI18n = (LocalizationSupport) model.get(MDAUI_I18N);
        documentationExportlI18n = (LocalizationSupport) model.get(DOCUMENTATION_EXPORT_I18N);
        currentLocale = (Locale) model.get(CURRENT_LOCALE);
        metadataRegistry = (BuiltInMetadataRegistry) model.get(METADATA_REGISTRY);
        labelProvider = (IModelLabelProvider) model.get(LABEL_PROVIDER);
    }

    /**
     * Maps null to an empty string so that a missing value writes nothing instead of reaching
     * super.yield as null.
     */
    @Override
    public BaseTemplate yield(final Object obj) throws IOException {
        return super.yield(obj == null ? "" : obj);
    }

    /**
     * Copies this template's model into a new map and then adds the fragment's entries, so a
     * fragment key replaces a key of the same name. The fragment therefore still sees the bundles
     * and locale, and the map returned by getModel is left unchanged.
     */
    @Override
    public Object fragment(final Map model, final String templateText) throws IOException, ClassNotFoundException {
        final Map<String, Object> fullModel = new HashMap<>(getModel());
        fullModel.putAll(model);
        return super.fragment(fullModel, templateText);
    }

    /**
     * Wraps a non-empty value in parentheses with a leading space, for appending after a label:
     * "abc" gives " (abc)", and both null and "" give "".
     */
    public String bracket(final String pValue) {
        return pValue != null && pValue.length() > 0 ? " (" + pValue + ")" : "";
    }

    /**
     * Looks up the key with "_Label" appended in the export bundle for the current locale: "Foo"
     * becomes "Foo_Label".
     */
    public String documentationExportLabel(final String pKey) {
        return documentationExportlI18n.getMessage(pKey + "_Label", currentLocale);
    }

    /**
     * Same lookup as documentationExportLabel, but with the "_Description" suffix.
     */
    public String documentationExportDescription(final String pKey) {
        return documentationExportlI18n.getMessage(pKey + "_Description", currentLocale);
    }

    /**
     * Same lookup, but with the "_Tooltip" suffix.
     */
    public String documentationExportTooltip(final String pKey) {
        return documentationExportlI18n.getMessage(pKey + "_Tooltip", currentLocale);
    }

    /**
     * Delegates to the label provider taken from the model, using the current locale.
     */
    public String objectLabel(final Object pObject) {
        return labelProvider.getLabel(pObject, currentLocale);
    }

    public String objectDescription(final Object pObject) {
        return labelProvider.getDescription(pObject, currentLocale);
    }

    /**
     * Looks up UI model text in the UI bundle, using the same "_Label" and "_Description" suffix
     * scheme as the export helpers.
     */
    public String uiLabel(final String pKey) {
        return mdaUiModelI18n.getMessage(pKey + "_Label", currentLocale);
    }

    public String uiDescription(final String pKey) {
        return mdaUiModelI18n.getMessage(pKey + "_Description", currentLocale);
    }

    /**
     * Routes a property key to a lookup according to its prefix, and strips the prefix before the
     * lookup. For example, "from:Reference" drops five characters and looks up
     * "Reference_RelLabelFrom", "raw:Text" returns "Text" unchanged, and a key with no known
     * prefix becomes "<key>_PropLabel". The empty-string test runs first, and a null key throws on
     * length().
     */
    public String propertySmartLabel(final String pProperty) {
        if (pProperty.length() == 0) {
            return "";
        } else if (pProperty.startsWith("from:")) {
            return referenceFromLabel(pProperty.substring(5));
        } else if (pProperty.startsWith("to:")) {
            return referenceToLabel(pProperty.substring(3));
        } else if (pProperty.startsWith("ui:")) {
            return uiLabel(pProperty.substring(3));
        } else if (pProperty.startsWith("raw:")) {
            return pProperty.substring(4);
        } else if (pProperty.startsWith("doc:")) {
            return documentationExportLabel(pProperty.substring(4));
        } else {
            return propertyLabel(pProperty);
        }
    }

    /**
     * Mirrors propertySmartLabel with description lookups. "from:" and "to:" keys return ""
     * because there is no description lookup for relation ends here, and "raw:" returns the same
     * text that the label method returns.
     */
    public String propertySmartDescription(final String pProperty) {
        if (pProperty.length() == 0) {
            return "";
        } else if (pProperty.startsWith("from:")) {
            return "";
        } else if (pProperty.startsWith("to:")) {
            return "";
        } else if (pProperty.startsWith("ui:")) {
            return uiDescription(pProperty.substring(3));
        } else if (pProperty.startsWith("raw:")) {
            return pProperty.substring(4);
        } else if (pProperty.startsWith("doc:")) {
            return documentationExportDescription(pProperty.substring(4));
        } else {
            return propertyDescription(pProperty);
        }
    }

    /**
     * Class-level keys in the model bundle use the suffixes "_ClassLabel", "_ClassDescription" and
     * "_ClassPluralLabel", so "Entity" becomes "Entity_ClassLabel".
     */
    public String classLabel(final String pClass) {
        return mdaModelI18n.getMessage(pClass + "_ClassLabel", currentLocale);
    }

    public String classDescription(final String pClass) {
        return mdaModelI18n.getMessage(pClass + "_ClassDescription", currentLocale);
    }

    public String classPluralLabel(final String pClass) {
        return mdaModelI18n.getMessage(pClass + "_ClassPluralLabel", currentLocale);
    }

    /**
     * Property and relation keys use "_PropLabel", "_PropDescription", "_RelLabelFrom" and
     * "_RelLabelTo". propertySmartLabel reaches the last two through its "from:" and "to:"
     * prefixes.
     */
    public String propertyLabel(final String pProperty) {
        return mdaModelI18n.getMessage(pProperty + "_PropLabel", currentLocale);
    }

    public String propertyDescription(final String pProperty) {
        return mdaModelI18n.getMessage(pProperty + "_PropDescription", currentLocale);
    }

    public String referenceFromLabel(final String pReference) {
        return mdaModelI18n.getMessage(pReference + "_RelLabelFrom", currentLocale);
    }

    public String referenceToLabel(final String pReference) {
        return mdaModelI18n.getMessage(pReference + "_RelLabelTo", currentLocale);
    }

    /**
     * Builds the key from the value's simple class name and its toString form. For example, a
     * value RED of an enum Color gives "Color_RED_EnumValLabel". A null value returns "" without a
     * lookup.
     */
    public String enumLabel(final Object pEnumValue) {
        return pEnumValue != null ? mdaModelI18n.getMessage(pEnumValue.getClass().getSimpleName() + "_" + pEnumValue + "_EnumValLabel", currentLocale) : "";
    }

    public String enumDescription(final Object pEnumValue) {
        return pEnumValue != null ? mdaModelI18n.getMessage(pEnumValue.getClass().getSimpleName() + "_" + pEnumValue + "_EnumValDescription", currentLocale) : "";
    }

    /**
     * Returns true whenever the entity declares no attribute with this name. That includes an
     * attribute that does not belong to the entity at all, because only the name is compared.
     */
    public Boolean isInherited(final AbstractAttribute pAttribute, final Entity pEntity) {
        if (pEntity.getDeclaredAttribute(pAttribute.getName()) == null) {
            return true;
        }
        return false;

    }

    /**
     * The isAssignableFrom test on the runtime class behaves like instanceof, so subclasses also
     * match. A null argument throws a NullPointerException, and the same holds for every type test
     * in this class.
     */
    public Boolean isAtomicAttribute(final AbstractAttribute pAttribute) {
        return AtomicAttribute.class.isAssignableFrom(pAttribute.getClass());
    }

    public Boolean isComplexAttribute(final AbstractAttribute pAttribute) {
        return ComplexAttribute.class.isAssignableFrom(pAttribute.getClass());
    }

    public Boolean isForeignAttribute(final AbstractAttribute pAttribute) {
        return ForeignAttribute.class.isAssignableFrom(pAttribute.getClass());
    }

    public Boolean isPKAttribute(final AbstractAttribute pAttribute) {
        return PKAttribute.class.isAssignableFrom(pAttribute.getClass());
    }

    public Boolean isUserDefinedType(final AbstractAtomicType pType) {
        return UserDefinedType.class.isAssignableFrom(pType.getClass());
    }

    public Boolean isLOVType(final AbstractAtomicType pType) {
        return LOVType.class.isAssignableFrom(pType.getClass());
    }

    /**
     * Because && binds tighter than ||, this is an OR of five cases: a mandatory atomic attribute,
     * an atomic LOV attribute whose validation scope is not NONE, a mandatory complex attribute,
     * any PK attribute, or any foreign attribute. These are the same conditions the validation
     * list methods test.
     */
    public Boolean isChecked(final AbstractAttribute pAttribute) {
        if (isAtomicAttribute(pAttribute) && ((AtomicAttribute) pAttribute).isMandatory() || isAtomicAttribute(pAttribute) && ((AtomicAttribute) pAttribute).isLOVAttribute() && ((AtomicAttribute) pAttribute).getLOVValidationScope() != ValidationScopeType.NONE || isComplexAttribute(pAttribute) && pAttribute.isMandatoryAttribute() || isPKAttribute(pAttribute) || isForeignAttribute(pAttribute)) {
            return true;
        }
        return false;
    }

    /**
     * Scans every attribute without stopping early and returns true if any attribute passes
     * isChecked. An entity with no attributes returns false.
     */
    public Boolean hasCheckedAttribute(final Entity pEntity) {
        Boolean hasChecked = false;
        for (final AbstractAttribute attribute : pEntity.getAllAttributes()) {
            if (isChecked(attribute)) {
                hasChecked = true;
            }
        }
        return hasChecked;
    }

    /**
     * Builds the localized names of the checks that apply to the attribute, in fixed order. A
     * foreign attribute adds up to two entries: "Reference_OneToMany" when the reference is
     * one-to-many, and the broken-reference name in every case.
     */
    public List<String> attributeValidationsList(final AbstractAttribute pAttribute) {
        final List<String> validations = new ArrayList<>();
        if (isAtomicAttribute(pAttribute) && ((AtomicAttribute) pAttribute).isMandatory()) {
            validations.add(propertySmartLabel("AbstractAtomicAttribute_Mandatory"));
        }
        if (isAtomicAttribute(pAttribute) && ((AtomicAttribute) pAttribute).isLOVAttribute() && ((AtomicAttribute) pAttribute).getLOVValidationScope() != ValidationScopeType.NONE) {
            validations.add(classLabel("LOVValue"));
        }
        if (isComplexAttribute(pAttribute) && pAttribute.isMandatoryAttribute()) {
            validations.add(propertySmartLabel("AbstractAtomicAttribute_Mandatory"));
        }
        if (isPKAttribute(pAttribute)) {
            validations.add(classLabel("PKAttribute"));
        }
        if (isForeignAttribute(pAttribute)) {
            // getReference() is dereferenced directly, so a foreign attribute without a reference
            // throws here.
            if (((ForeignAttribute) pAttribute).getReference().isOneToMany()) {
                validations.add(propertySmartLabel("Reference_OneToMany"));
            }
            validations.add(propertySmartLabel("doc:ValidationTypeBrokenReference"));
        }
        return validations;
    }

    /**
     * Collects the validation labels configured on the model objects, in the same condition order
     * as attributeValidationsList. A mandatory complex attribute adds one label for each
     * definition attribute that has a non-null label, which can be none or several. A PK attribute
     * adds nothing.
     */
    public List<String> attributeValidationsLabelList(final AbstractAttribute pAttribute) {
        final List<String> validationLabels = new ArrayList<>();
        if (isAtomicAttribute(pAttribute) && ((AtomicAttribute) pAttribute).isMandatory()) {
            validationLabels.add(((AtomicAttribute) pAttribute).getMandatoryValidationLabel());
        }
        if (isAtomicAttribute(pAttribute) && ((AtomicAttribute) pAttribute).isLOVAttribute() && ((AtomicAttribute) pAttribute).getLOVValidationScope() != ValidationScopeType.NONE) {
            // The cast assumes that an attribute reporting isLOVAttribute() has an LOVType as its
            // atomic type. Any other type throws a ClassCastException.
            validationLabels.add(((LOVType) ((AtomicAttribute) pAttribute).getAbstractAtomicType()).getValidationLabel());
        }
        if (isComplexAttribute(pAttribute) && pAttribute.isMandatoryAttribute()) {
            for (final DefinitionAttribute definitionAttribute : ((ComplexAttribute) pAttribute).getComplexType().getDefinitionAttributes()) {
                if (definitionAttribute.getMandatoryValidationLabel() != null) {
                    validationLabels.add(definitionAttribute.getMandatoryValidationLabel());
                }
            }
        }
        if (isPKAttribute(pAttribute)) {
            // primary key checks add no validation label
        }
        if (isForeignAttribute(pAttribute)) {
            if (((ForeignAttribute) pAttribute).getReference().isOneToMany()) {
                validationLabels.add(((ForeignAttribute) pAttribute).getReference().getMandatoryValidationLabel());
            }
            validationLabels.add(((ForeignAttribute) pAttribute).getReference().getBrokenValidationLabel());
        }
        // Replaces null labels with "" so that templates can print every entry. Nulls from the
        // atomic and foreign branches are kept as empty placeholders instead of being dropped.
        final List<String> returnedValidationLabels = new ArrayList<>();
        for (final String label : validationLabels) {
            if (label != null) {
                returnedValidationLabels.add(label);
            } else {
                returnedValidationLabels.add("");
            }
        }
        return returnedValidationLabels;
    }

    /**
     * Returns one scope for each condition that holds. A PK attribute always gets the fixed
     * PRE_CONSO scope, and a foreign attribute adds a single entry, the reference's validation
     * scope.
     */
    public List<ValidationScopeType> attributeValidationScopesList(final AbstractAttribute pAttribute) {
        final List<ValidationScopeType> validationScopes = new ArrayList<>();
        if (isAtomicAttribute(pAttribute) && ((AtomicAttribute) pAttribute).isMandatory()) {
            validationScopes.add(((AtomicAttribute) pAttribute).getMandatoryValidationScope());
        }
        if (isAtomicAttribute(pAttribute) && ((AtomicAttribute) pAttribute).isLOVAttribute() && ((AtomicAttribute) pAttribute).getLOVValidationScope() != ValidationScopeType.NONE) {
            validationScopes.add(((AtomicAttribute) pAttribute).getLOVValidationScope());
        }
        if (isComplexAttribute(pAttribute) && pAttribute.isMandatoryAttribute()) {
            validationScopes.add(((ComplexAttribute) pAttribute).getMandatoryValidationScope());
        }
        if (isPKAttribute(pAttribute)) {
            validationScopes.add(ValidationScopeType.PRE_CONSO);
        }
        if (isForeignAttribute(pAttribute)) {
            validationScopes.add(((ForeignAttribute) pAttribute).getReference().getValidationScope());
        }
        return validationScopes;
    }

    /**
     * Localized descriptions in the same condition order as the other lists. A foreign attribute
     * contributes an entry only when its reference is one-to-many, and no broken-reference
     * description is added.
     */
    public List<String> attributeValidationDescriptionList(final AbstractAttribute pAttribute) {
        final List<String> descriptions = new ArrayList<>();
        if (isAtomicAttribute(pAttribute) && ((AtomicAttribute) pAttribute).isMandatory()) {
            descriptions.add(propertySmartDescription("AbstractAtomicAttribute_Mandatory"));
        }
        if (isAtomicAttribute(pAttribute) && ((AtomicAttribute) pAttribute).isLOVAttribute() && ((AtomicAttribute) pAttribute).getLOVValidationScope() != ValidationScopeType.NONE) {
            descriptions.add(classDescription("LOVValue"));
        }
        if (isComplexAttribute(pAttribute) && pAttribute.isMandatoryAttribute()) {
            descriptions.add(propertySmartDescription("AbstractAtomicAttribute_Mandatory"));
        }
        if (isPKAttribute(pAttribute)) {
            descriptions.add(classDescription("PKAttribute"));
        }
        if (isForeignAttribute(pAttribute) && ((ForeignAttribute) pAttribute).getReference().isOneToMany()) {
            descriptions.add(propertySmartDescription("Reference_OneToMany"));
        }
        return descriptions;

    }

    /**
     * The SemQL validator test matches CheckConstraint instances.
     */
    public Boolean isSemQLEnricher(final Object pEnricher) {
        return SemQLEnricher.class.isAssignableFrom(pEnricher.getClass());
    }

    public Boolean isSemQLValidator(final Object pValidator) {
        return CheckConstraint.class.isAssignableFrom(pValidator.getClass());
    }

    public Boolean isPluginEnricher(final Object pEnricher) {
        return PluginEnricher.class.isAssignableFrom(pEnricher.getClass());
    }

    public Boolean isPluginValidator(final Object pValidator) {
        return PluginValidator.class.isAssignableFrom(pValidator.getClass());
    }

    @SneakyThrows
    public Boolean isPluginAvailable(final Object pEnricherOrValidator) {
        if (!OsgiUtil.isRunningInOsgi()) {
            return false;
        }
        if (isPluginEnricher(pEnricherOrValidator)) {
            final PluginEnricher enricher = (PluginEnricher) pEnricherOrValidator;
            switch (enricher.getEnricherType()) {
                case JAVA_PLUGIN:
                    try {
                        RowTransformerRegistry.getRowTransformerMetadata(enricher.getApiIdentifier(), currentLocale);
                    } catch (NoSuchRowTransformerException e) {
                        return false;
                    }
                    // After a successful lookup the enricher case breaks and reaches the validator
                    // test below. It returns true there unless the same object is also a
                    // PluginValidator.
                    break;
                case REST_CLIENT:
                    // try-with-resources closes the metadata after the null test. A null resource
                    // is simply not closed, so a missing client returns false without an
                    // exception.
                    try (RestClientMetadata meta = MDARestClientServicesImpl.getMetadata(enricher.getApiIdentifier())) {
                        return meta != null;
                    }
                default:
                    return false;
            }

        }
        if (isPluginValidator(pEnricherOrValidator)) {
            try {
                RowValidatorRegistry.getRowValidatorMetadata(((PluginValidator) pEnricherOrValidator).getPluginID(), currentLocale);
            } catch (final NoSuchRowValidatorException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null when the plugin is unavailable, and also for a REST_CLIENT enricher, because
     * only JAVA_PLUGIN enrichers and plugin validators have a provider lookup.
     */
    public String pluginProvider(final Object pEnricherOrValidator) {
        String providerName = null;
        if (isPluginAvailable(pEnricherOrValidator)) {
            if (isPluginEnricher(pEnricherOrValidator)) {
                final PluginEnricher enricher = (PluginEnricher) pEnricherOrValidator;
                if (EnricherType.JAVA_PLUGIN.equals(enricher.getEnricherType())) {
                    providerName = RowTransformerRegistry.getRowTransformerDef(enricher.getApiIdentifier()).getProviderName();
                }
            }
            if (isPluginValidator(pEnricherOrValidator)) {
                providerName = RowValidatorRegistry.getRowValidatorDef(((PluginValidator) pEnricherOrValidator).getPluginID()).getProviderName();
            }
        }
        return providerName;
    }

    /**
     * Follows the same gating as pluginProvider and returns null for unavailable plugins and for
     * REST_CLIENT enrichers.
     */
    public String pluginLegalNotice(final Object pEnricherOrValidator) {
        String legalNotice = null;
        if (isPluginAvailable(pEnricherOrValidator)) {
            if (isPluginEnricher(pEnricherOrValidator)) {
                final PluginEnricher enricher = (PluginEnricher) pEnricherOrValidator;
                if (EnricherType.JAVA_PLUGIN.equals(enricher.getEnricherType())) {
                    legalNotice = RowTransformerRegistry.getLegalNotice(enricher.getApiIdentifier(), currentLocale);
                }
            }
            if (isPluginValidator(pEnricherOrValidator)) {
                legalNotice = RowValidatorRegistry.getLegalNotice(((PluginValidator) pEnricherOrValidator).getPluginID(), currentLocale);
            }
        }
        return legalNotice;
    }

    /**
     * Returns null unless isPluginAvailable passes. Each REST_CLIENT call fetches the metadata
     * again and closes it after reading the description.
     */
    @SneakyThrows
    public String pluginDescription(final Object pEnricherOrValidator) {
        String description = null;
        if (isPluginAvailable(pEnricherOrValidator)) {
            if (isPluginEnricher(pEnricherOrValidator)) {
                final PluginEnricher enricher = (PluginEnricher) pEnricherOrValidator;
                switch (enricher.getEnricherType()) {
                    case JAVA_PLUGIN:
                        description = RowTransformerRegistry.getDescription(enricher.getApiIdentifier(), currentLocale);
                        break;
                    case REST_CLIENT:
                        try (RestClientMetadata meta = MDARestClientServicesImpl.getMetadata(enricher.getApiIdentifier())) {
                            // meta is dereferenced without a null check. The availability check
                            // just before found non-null metadata for the same identifier.
                            description = meta.getDescription();
                        }
                        break;
                    default:
                        // Not reached through this path, because isPluginAvailable returns false
                        // for enricher types other than JAVA_PLUGIN and REST_CLIENT.
                        throw new IllegalStateException("Enricher type not supported " + enricher.getEnricherType() + enricher.getApiIdentifier());
                }
            }
            if (isPluginValidator(pEnricherOrValidator)) {
                description = RowValidatorRegistry.getDescription(((PluginValidator) pEnricherOrValidator).getPluginID(), currentLocale);
            }
        }
        return description;

    }

    /**
     * Unlike the other plugin helpers, this one does no availability check and catches nothing. A
     * missing plugin or parameter ends the call with the registry's or getField's exception.
     */
    public String pluginEnricherParamLabel(final String pPluginID, final String pParam) {
        final IRowTransformerMetadata pluginMetadata = RowTransformerRegistry.getRowTransformerMetadata(pPluginID, currentLocale);
        return pluginMetadata.getParameterList().getField(pParam).getLabel();
    }

    /**
     * Uses the plugin parameter's label when the cache's plugin metadata exists for the current
     * locale, and otherwise falls back to the raw parameter name.
     */
    public String enricherCacheParamLabel(final EnricherCacheParam pParam) {
        if (pParam.getEnricherCache().getPluginMeta(currentLocale) != null) {
            return pParam.getPluginParameter(currentLocale).getLabel();
        }
        return pParam.getParamName();
    }

    /**
     * Falls back to the given output name when the cache has no plugin metadata. getPluginMeta is
     * called twice, once for the test and once for the lookup.
     */
    public String enricherCacheOutputLabel(final EnricherCache pCache, final String pOutputName) {
        if (pCache.getPluginMeta(currentLocale) != null) {
            return pCache.getPluginMeta(currentLocale).getOutputFieldList().getField(pOutputName).getLabel();
        }
        return pOutputName;
    }

    /**
     * Starts from the field name and replaces it only when a label is found, so an unavailable
     * plugin, an unknown field or an unmatched field type all return pFieldName. For example,
     * ("zip", "input") on a Java plugin without a "zip" input throws NoSuchFieldException, which
     * is caught, and the result is "zip".
     */
    @SneakyThrows
    public String pluginEnricherFieldLabel(final PluginEnricher pEnricher, final String pFieldName, final String pFieldType) {
        String label = pFieldName;
        if (isPluginAvailable(pEnricher)) {
            switch (pEnricher.getEnricherType()) {

                case JAVA_PLUGIN:
                    final IRowTransformerMetadata pluginMetadata = RowTransformerRegistry.getRowTransformerMetadata(pEnricher.getApiIdentifier(), currentLocale);
                    // Java plugins accept the field types "param", "input" and "output". The field
                    // type is compared with equals on pFieldType, so a null type throws.
                    if (pFieldType.equals("param")) {
                        try {
                            label = pluginMetadata.getParameterList().getField(pFieldName).getLabel();
                        } catch (final NoSuchFieldException e) {
                        }
                    } else if (pFieldType.equals("input")) {
                        try {
                            label = pluginMetadata.getInputFieldList().getField(pFieldName).getLabel();
                        } catch (final NoSuchFieldException e) {
                        }
                    } else if (pFieldType.equals("output")) {
                        try {
                            label = pluginMetadata.getOutputFieldList().getField(pFieldName).getLabel();
                        } catch (final NoSuchFieldException e) {
                        }
                    }
                    break;
                // REST clients expose only input and output labels. A "param" type matches no case
                // and keeps the field name, and so does a null label from the client.
                case REST_CLIENT:
                    try (RestClientMetadata client = MDARestClientServicesImpl.getMetadata(pEnricher.getApiIdentifier())) {
                        if (client != null) {
                            switch (pFieldType) {
                                case "input":
                                    final String in = client.getRequestInputLabel(pFieldName);
                                    if(in != null) {
                                        label = in;
                                    }
                                    break;
                                case "output":
                                    final String out =client.getResponseOutputLabel(pFieldName);
                                    if(out != null) {
                                        label = out;
                                    }
                                    break;
                            }
                        }
                    }
                    break;
                // Not reached after isPluginAvailable has passed, since only the two cases above
                // can return true for an enricher.
                default:
                    throw new IllegalStateException("Enricher type not supported " + pEnricher.getEnricherType() + pEnricher.getApiIdentifier());

            }
        }
        return label;
    }

    /**
     * Validators expose only "param" and "input" labels. Any other type, including "output", keeps
     * the field name, and so does a field the registry does not know.
     */
    public String pluginValidatorFieldLabel(final PluginValidator pValidator, final String pFieldName, final String pFieldType) {
        String label = pFieldName;
        if (isPluginAvailable(pValidator)) {
            final IRowValidatorMetadata pluginMetadata = RowValidatorRegistry.getRowValidatorMetadata(pValidator.getPluginID(), currentLocale);
            if (pFieldType.equals("param")) {
                try {
                    label = pluginMetadata.getParameterList().getField(pFieldName).getLabel();
                } catch (final NoSuchFieldException e) {
                }
            } else if (pFieldType.equals("input")) {
                try {
                    label = pluginMetadata.getInputFieldList().getField(pFieldName).getLabel();
                } catch (final NoSuchFieldException e) {
                }
            }
        }
        return label;
    }

    public Boolean isFormTab(final Object pFormElement) {
        return FormTab.class.isAssignableFrom(pFormElement.getClass());
    }

    public Boolean isGenericContainer(final Object pFormElement) {
        return FormContainer.class.isAssignableFrom(pFormElement.getClass());
    }

    /**
     * Excludes FormSection2, so a section that is also a FormContainer gives false here while
     * isGenericContainer gives true for it.
     */
    public Boolean isFormContainer(final Object pFormElement) {
        if (isGenericContainer(pFormElement) && !isFormSection(pFormElement)) {
            return true;
        }
        return false;
    }

    public Boolean isFormSection(final Object pFormElement) {
        return FormSection2.class.isAssignableFrom(pFormElement.getClass());
    }

    public Boolean isFormField(final Object pFormElement) {
        return FormField.class.isAssignableFrom(pFormElement.getClass());
    }

    public Boolean isFormCollection(final Object pFormElement) {
        return FormCollection.class.isAssignableFrom(pFormElement.getClass());
    }

    public Boolean isAbstractFormContainer(final Object pFormElement) {
        return AbstractFormContainer.class.isAssignableFrom(pFormElement.getClass());
    }

    public Boolean isFormChart(final Object pFormElement) {
        return FormChart.class.isAssignableFrom(pFormElement.getClass());
    }

    public Boolean isFormDashboard(final Object pFormElement) {
        return FormDashboard.class.isAssignableFrom(pFormElement.getClass());
    }

    /**
     * Maps the action's runtime type to a class-name string, for example as input to classLabel,
     * which would then look up "ExportAction_ClassLabel". The first matching test wins, so placing
     * a supertype above its subtype would hide the subtype. An unmatched action gives
     * "AbstractEntityAction".
     */
    public String getActionClass(final AbstractEntityAction pAction) {
        String actionClass = "AbstractEntityAction";
        if (ExportAction.class.isAssignableFrom(pAction.getClass())) {
            actionClass = "ExportAction";
        } else if (DeleteAction.class.isAssignableFrom(pAction.getClass())) {
            actionClass = "DeleteAction";
        } else if (ImportAction.class.isAssignableFrom(pAction.getClass())) {
            actionClass = "ImportAction";
        } else if (CopyAction.class.isAssignableFrom(pAction.getClass())) {
            actionClass = "CopyAction";
        } else if (MassUpdateAction.class.isAssignableFrom(pAction.getClass())) {
            actionClass = "MassUpdateAction";
        } else if (EditAction.class.isAssignableFrom(pAction.getClass())) {
            actionClass = "EditAction";
        } else if (CreateAction.class.isAssignableFrom(pAction.getClass())) {
            actionClass = "CreateAction";
        } else if (BrowseGraphAction.class.isAssignableFrom(pAction.getClass())) {
            actionClass = "BrowseGraphAction";
        } else if (MergeOrSplit.class.isAssignableFrom(pAction.getClass())) {
            actionClass = "MergeOrSplit";
        } else if (ReviewAndConfirm.class.isAssignableFrom(pAction.getClass())) {
            actionClass = "ReviewAndConfirm";
        } else if (ReviewSuggestions.class.isAssignableFrom(pAction.getClass())) {
            actionClass = "ReviewSuggestions";
        } else if (DirectConfirmDupsAction.class.isAssignableFrom(pAction.getClass())) {
            actionClass = "DirectConfirmDupsAction";
        } else if (ExplainRecordAction.class.isAssignableFrom(pAction.getClass())) {
            actionClass = "ExplainRecordAction";
        }
        return actionClass;
    }

    /**
     * Runtime-type tests for workflow steps and step triggers, with the same isAssignableFrom
     * semantics as the attribute tests.
     */
    public Boolean isFormStep(final Object pAbstractStep) {
        return FormStep.class.isAssignableFrom(pAbstractStep.getClass());
    }

    public Boolean isCollectionStep(final Object pAbstractStep) {
        return CollectionStep.class.isAssignableFrom(pAbstractStep.getClass());
    }

    public Boolean isStepProcedureTrigger(final Object pAbstractStepProcedureTrigger) {
        return StepProcedureTrigger.class.isAssignableFrom(pAbstractStepProcedureTrigger.getClass());
    }

    public Boolean isFolderAction(final Object pAppAction) {
        return FolderAction.class.isAssignableFrom(pAppAction.getClass());
    }

    /**
     * Works like getActionClass for application actions. Tests run top to bottom, and the fallback
     * is "AbstractAppAction".
     */
    public String getAppActionClass(final Object pAppAction) {
        String actionClass = "AbstractAppAction";
        if (BrowseBusinessViewAction.class.isAssignableFrom(pAppAction.getClass())) {
            actionClass = "BrowseBusinessViewAction";
        } else if (FolderAction.class.isAssignableFrom(pAppAction.getClass())) {
            actionClass = "FolderAction";
        } else if (GlobalSearchAction.class.isAssignableFrom(pAppAction.getClass())) {
            actionClass = "GlobalSearchAction";
        } else if (MyTasksAction.class.isAssignableFrom(pAppAction.getClass())) {
            actionClass = "MyTasksAction";
        } else if (UrlAction.class.isAssignableFrom(pAppAction.getClass())) {
            actionClass = "UrlAction";
        } else if (ViewProfileAction.class.isAssignableFrom(pAppAction.getClass())) {
            actionClass = "ViewProfileAction";
        } else if (CreateDataAppAction.class.isAssignableFrom(pAppAction.getClass())) {
            actionClass = "CreateDataAppAction";
        } else if (ImportDataAppAction.class.isAssignableFrom(pAppAction.getClass())) {
            actionClass = "ImportDataAppAction";
        } else if (BrowseEntitiesFolderAction.class.isAssignableFrom(pAppAction.getClass())) {
            actionClass = "BrowseEntitiesFolderAction";
        } else if (OpenDashboardAction.class.isAssignableFrom(pAppAction.getClass())) {
            actionClass = "OpenDashboardAction";
        } else if (OpenDocumentationAction.class.isAssignableFrom(pAppAction.getClass())) {
            actionClass = "OpenDocumentationAction";
        } else if (StartWorkflowAction.class.isAssignableFrom(pAppAction.getClass())) {
            actionClass = "StartWorkflowAction";
        }
        return actionClass;
    }

    /**
     * Distinguishes folder navigation groups from plain ones by runtime type.
     */
    public Boolean isFolderNavigationGroup(final AbstractNavigationGroup pNavigationGroup) {
        return FolderNavigationGroup.class.isAssignableFrom(pNavigationGroup.getClass());
    }

    public Boolean isNavigationGroup(final AbstractNavigationGroup pNavigationGroup) {
        return NavigationGroup.class.isAssignableFrom(pNavigationGroup.getClass());
    }

    /**
     * Checks if it's not a user defined (custom form) config
     */
    public Boolean isBuiltInSearchTypeConfig(final AbstractSearchTypeConfig searchTypeConfig) {
        // Any search type other than CUSTOM_FORM counts as built-in, including a null search type.
        return !isCustomSearchTypeConfig(searchTypeConfig);
    }

    /**
     * Checks if it's a user defined (custom form) config
     */
    public Boolean isCustomSearchTypeConfig(final AbstractSearchTypeConfig searchTypeConfig) {
        // The call is made on the constant, so a null search type gives false instead of throwing.
        return SearchType.CUSTOM_FORM.equals(searchTypeConfig.getSearchType());
    }

    /**
     * Uses the built-in registry's own label provider, not the labelProvider field, still with the
     * current locale.
     */
    public String metadataRegistryLabel(final Object pObject) {
        return metadataRegistry.getLabelProvider().getLabel(pObject, currentLocale);
    }

    public String metadataRegistryDescription(final Object pObject) {
        return metadataRegistry.getLabelProvider().getDescription(pObject, currentLocale);
    }

    /**
     * Returns the registry's table type for the given name without any further checks.
     */
    public ITableType metadataRegistryTableType(final String pType) {
        return metadataRegistry.getTableType(pType);
    }

    /**
     * Overloads for runtime-model IAttribute objects. Java picks the overload by the argument's
     * declared type, while Groovy template code dispatches on the runtime type.
     */
    public Boolean isAtomicAttribute(final IAttribute pAttribute) {
        return IAtomicAttribute.class.isAssignableFrom(pAttribute.getClass());
    }

    public Boolean isPKAttribute(final IAttribute pAttribute) {
        return IPKAttribute.class.isAssignableFrom(pAttribute.getClass());
    }

    public Boolean isComplexAttribute(final IAttribute pAttribute) {
        return IComplexAttribute.class.isAssignableFrom(pAttribute.getClass());
    }

    public Boolean isComplexAtomicAttribute(final IAttribute pAttribute) {
        return IComplexAtomicAttribute.class.isAssignableFrom(pAttribute.getClass());
    }

    public Boolean isForeignAttribute(final IAttribute pAttribute) {
        return IForeignAttribute.class.isAssignableFrom(pAttribute.getClass());
    }

    /**
     * Matches attributes backed by built-in columns, as opposed to model-defined attributes.
     */
    public Boolean isBuiltinAttribute(final IAttribute pAttribute) {
        return IBuiltInColumnAttribute.class.isAssignableFrom(pAttribute.getClass());
    }

    /**
     * A PERIOD retention shows the duration followed by the unit's enum label, so 30 with a given
     * unit gives "30 " and then that unit's label, and a null duration prints as "null". Every
     * other retention type shows its own enum label, and the duration and unit are ignored.
     */
    public String retentionDisplayValue(final RetentionType retentionType, final Integer duration, final RetentionTimeUnit unit) {
        if (retentionType == RetentionType.PERIOD) {
            return duration + " " + enumLabel(unit);
        }
        return enumLabel(retentionType);
    }

    /**
     * Same formatting as the RetentionType overload, but for entity retention types.
     */
    public String retentionDisplayValue(final EntityRetentionType retentionType, final Integer duration, final RetentionTimeUnit unit) {
        if (retentionType == EntityRetentionType.PERIOD) {
            return duration + " " + enumLabel(unit);
        }
        return enumLabel(retentionType);
    }
}
