package com.drarara.platform.md.core.runtime;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.backend.field.registry.RegistryProperties;
import com.drarara.mdm.backend.field.registry.RegistryProperty;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.AbstractField;
import com.drarara.mdm.runtime.model.logical.AttributeAccessType;
import com.drarara.mdm.runtime.model.logical.BuiltInFilter;
import com.drarara.mdm.runtime.model.logical.DisplayRecordCount;
import com.drarara.mdm.runtime.model.logical.FormCollection;
import com.drarara.mdm.runtime.model.logical.FormField;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IEntityPrivGrant;
import com.drarara.mdm.runtime.model.logical.IModelPrivGrant;
import com.drarara.mdm.runtime.model.logical.impl.ComplexTypeImpl;
import com.drarara.mdm.runtime.model.logical.impl.DefinitionAttributeImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityPrivGrantImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelPrivGrantImpl;
import com.drarara.platform.md.domain.model.AbstractBuiltInFilter;
import com.drarara.platform.md.domain.model.AbstractSearchTypeConfig;
import com.drarara.platform.md.domain.model.AttributePrivGrant;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.platform.md.domain.model.ComplexTypeSubjectName;
import com.drarara.platform.md.domain.model.ComponentProperty;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.FormDashboard;
import com.drarara.platform.md.domain.model.FormDashboardParameter;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.platform.md.domain.model.RuntimeDataType;
import com.drarara.platform.md.domain.model.SubjectNameAttribute;
import com.drarara.platform.md.util.view.FieldConfigurer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.annotation.Nullable;

public class LogicalModelFactory {

  /**
   * Orders search type configurations by their position in the parent collection.
   */
  private static final Comparator<AbstractSearchTypeConfig> SORT_SEARCH_TYPES_BY_POS_IN_PARENT =
      Comparator.comparingInt(AbstractSearchTypeConfig::getPosInParent);

  @Nullable
  private final DesignTimeComponentRegistryService componentRegistryService;
  @Nullable
  private final DashboardDomainService dashboardDomainService;

  /**
   * Fills a runtime dashboard from its design-time definition. It needs dashboardDomainService and
   * throws IllegalStateException when that is null, before anything on rtFormCol is changed.
   */
  private void createFormDashboard(final com.drarara.mdm.runtime.model.logical.FormDashboard rtFormCol,
      final FormDashboard formCollection) {
    Preconditions.checkState(this.dashboardDomainService != null, "No dashboardDomainService has been provided");

    rtFormCol //
        .height(formCollection.getHeight()) //
        .relativeWidth(formCollection.getRelativeWidth()) //
        .visibleValueInterpreter(
            com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(formCollection
                .getVisibleValueInterpreter().name()))
        .setDashboard(formCollection.getDashboard()) //
        .setTab(formCollection.getTab()).setDashboardApplication(formCollection
            .getDashboardApplication());


    // Each parameter's data type comes from the dashboard service, looked up by application,
    // dashboard and parameter name. LogicalDataType.valueOf throws if the returned name has no
    // runtime counterpart.
    for (final FormDashboardParameter param : formCollection.getParameters()) {
      final String datatype = this.dashboardDomainService.getDashboardParameterValueDataType(
          formCollection.getDashboardApplication(), formCollection.getDashboard(), param.getName())
          .name();
      rtFormCol.addParameter(param.getName(), param.getValue(),
          com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter
              .valueOf(param.getValueInterpreter().name()),
          LogicalDataType.valueOf(datatype));

    }



    // For LITERAL, only the exact string "1" makes the dashboard visible; null or any other text
    // gives false. EXPRESSION passes the raw text on for later evaluation. Any other interpreter
    // leaves the visible value unset.
    switch (rtFormCol.getVisibleValueInterpreter()) {
      case LITERAL:
        rtFormCol.visibleValue("1".equals(formCollection.getVisibleValue()));
        break;
      case EXPRESSION:
        rtFormCol.visibleValue(formCollection.getVisibleValue());
        break;
      default:
    }

  }

  /**
   * Copies a design-time form collection onto rtFormCol. i18nProp gathers the property names that
   * get translations: Label, PluralLabel and Description with a custom label, plus Documentation
   * when the documentation is LITERAL.
   */
  private void createFormCollection(final ModelImpl modelImpl,
      final FormCollection rtFormCol,
      final com.drarara.platform.md.domain.model.FormCollection formCollection) {

    List<String> i18nProp = new ArrayList<>();

    if (formCollection.isUseCustomLabel()) {
      i18nProp.add("Label");
      i18nProp.add("PluralLabel");
      i18nProp.add("Description");
    }

    // The target entity is looked up by name in modelImpl, so entities must already be registered
    // before collections are built.
    final IEntity dtEntity = modelImpl.getEntity(formCollection.getTargetEntity().getName());

    String actionSet = null;

    if (formCollection.getActionSet() != null) {
      actionSet = formCollection.getActionSet().getName();
    }

    rtFormCol //
        .collectionView(dtEntity.getCollectionView(formCollection.getCollection().getName()))
        .displayRecordCount(DisplayRecordCount.valueOf(formCollection.getDisplayRecordCount().name()))
        .customLabel(formCollection.isUseCustomLabel()) //
        .allowTable(formCollection.isTableAllowed()) //
        .allowGrid(formCollection.isGridAllowed())//
        .allowList(formCollection.isListAllowed())//
        .height(formCollection.getHeight()) //
        .relativeWidth(formCollection.getRelativeWidth()) //
        .filter(formCollection.getFilter()) //
        .sortExpression(formCollection.getSortExpression()) //
        .allowUserSort(formCollection.isEnableUserDefinedSort())
        .transitionPath(formCollection.getTransitionPath())
        .visibleValueInterpreter(
            com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(formCollection
                .getVisibleValueInterpreter().name()))
        .documentationInterpreter(
            com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(formCollection
                .getDocumentationInterpreter().name()))
        .actionSet(actionSet)
        .builtInFilters(createBuiltInFilters(
            modelImpl,
            rtFormCol.getUniqueName(),
            formCollection
                .getFormCollectionBuiltInFilters()))
        .entity(dtEntity);


    switch (rtFormCol.getVisibleValueInterpreter()) {
      case LITERAL:
        rtFormCol.visibleValue("1".equals(formCollection.getVisibleValue()));
        break;
      case EXPRESSION:
        rtFormCol.visibleValue(formCollection.getVisibleValue());
        break;
      default:
    }

    // LITERAL documentation is translated like a label. EXPRESSION documentation is stored as an
    // expression and not translated.
    switch (rtFormCol.getDocumentationInterpreter()) {
      case LITERAL:
        i18nProp.add("Documentation");
        break;
      case EXPRESSION:
        rtFormCol.documentationExpression(formCollection.getDocumentation());
        break;
      default:
    }

    rtFormCol.limit(formCollection.getLimit());


    // Search configurations are added in posInParent order, which fixes their order on the runtime
    // collection. A CUSTOM entry resolves its form on the target entity. An unknown search type
    // throws.
    formCollection.getByPositionSearchTypeConfigs().stream()
        .sorted(SORT_SEARCH_TYPES_BY_POS_IN_PARENT).forEach(stc -> {
          switch (stc.getSearchType()) {
            case ADVANCED:
              rtFormCol.addBuiltInAdvancedSearchConfig(stc.isEnabled());
              break;
            case BY_FORM:
              rtFormCol.addBuiltInByFormSearchConfig(stc.isEnabled());
              break;
            case CUSTOM:
              rtFormCol.addCustomSearchConfig(stc.isEnabled(),
                  dtEntity.getSearchForm(stc.getCustomForm().getName()));
              break;
            case SEMQL:
              rtFormCol.addBuiltInSemQLSearchConfig(stc.isEnabled());
              break;
            case TEXT:
              rtFormCol.addBuiltInTextSearchConfig(stc.isEnabled());
              break;

            default:
              throw new IllegalStateException("Not Supported " + stc.getSearchType());
          }
        });

    // Translations are set only when at least one property needs them.
    if (!i18nProp.isEmpty()) {
      setTranslations(modelImpl.getLabelProvider(), rtFormCol, formCollection,
          i18nProp.toArray(new String[i18nProp.size()]));
    }

  }

  /**
   * Builds the runtime built-in filters for the owner named ownerUniqueName. They are returned
   * sorted by filter name, not in source order, as an immutable list, each with its Label
   * translated.
   */
  private ImmutableList<BuiltInFilter> createBuiltInFilters(
      ModelImpl modelImpl,
      String ownerUniqueName,
      Collection<? extends AbstractBuiltInFilter> builtInFilters) {

    return builtInFilters.stream()
        .map(dtFilter -> {
          BuiltInFilter rtFilter = BuiltInFilter.create(dtFilter.getName(),
              ownerUniqueName,
              dtFilter.getSemQLCondition(),
              dtFilter.isVisible());
          setTranslations(modelImpl.getLabelProvider(), rtFilter, dtFilter, "Label");
          return rtFilter;
        })
        .sorted(Ordering.natural().onResultOf(BuiltInFilter::getName))
        .collect(GuavaCollectors.toImmutableList());
  }

  /**
   * Copies design-time field settings, component properties and translations onto rtField. It
   * needs componentRegistryService and throws IllegalStateException when that is null. Component
   * properties are skipped when the registry has nothing for componentName.
   */
  @SuppressWarnings("deprecation")
  private void configureAbstractField(final ModelImpl modelImpl,
      final AbstractField rtField,
      final com.drarara.platform.md.domain.model.AbstractField field) {

    Preconditions.checkState(this.componentRegistryService != null,
        "No componentRegistryService has been provided");

    List<String> i18nProp = new ArrayList<>();

    if (field.isUseCustomLabel()) {
      i18nProp.add("Label");
      i18nProp.add("Description");
    }

    rtField.componentName(field.getComponentName()) //
        .valueExpression(field.getValue())
        .valueDataType(LogicalDataType.valueOf(field.getValueDataType().name()))
        .customLabel(field.isUseCustomLabel());
    if (field.getDisplayCard() != null) {
      final IEntity rtCardEntity = modelImpl.getEntity(field.getDisplayCard().getEntity().getName());
      rtField.displayCard(rtCardEntity.getDisplayCard(field.getDisplayCard().getName()));
    }

    final String componentName = field.getComponentName();
    final RegistryProperties properties =
        this.componentRegistryService.getRegistryProperties(componentName);
    ////////////////////////////////////////////////////////////////////////////////////
    // Component Properties -----
    ////////////////////////////////////////////////////////////////////////////////////
    if (properties != null) {

      // Table columns take the table-enabled property names and other fields the form-enabled
      // ones. The set is copied because entries are removed from it as they are handled.
      final Set<String> propertiesToAdd =
          new HashSet<>(field instanceof com.drarara.platform.md.domain.model.TableColumn ?
              properties.getTableEnabledPropertyNames() :
              properties.getFormEnabledPropertyNames());

      // "value" is always excluded because the field's value is carried by valueExpression above.
      // For form fields, "isVisible" is excluded too, since createFormField sets visibility
      // itself.
      propertiesToAdd.remove("value");
      if (field instanceof com.drarara.platform.md.domain.model.FormField) {
        propertiesToAdd.remove("isVisible");
      }

      final Set<ComponentProperty> oldPropertiesToRemove =
          new HashSet<>(field.getComponentProperties());

      // A stored property is used only if its name is still in propertiesToAdd. Removing it marks
      // it as handled, so a second stored property with the same name is skipped. Stored
      // properties the registry does not enable for this field are dropped.
      for (final ComponentProperty componentProperty : field.getComponentProperties()) {
        if (propertiesToAdd.remove(componentProperty.getName())) {
          oldPropertiesToRemove.remove(componentProperty);
          String value = componentProperty.getValue();
          RuntimeDataType runtimeDataType =
              componentProperty.getDataType();
          final RegistryProperty registryProp = properties.getProperty(componentProperty.getName());

          // When the stored data type does not fit the registry property, the first type the
          // registry lists for it is used instead.
          if (!FieldConfigurer.isValid(runtimeDataType, registryProp)) {
            runtimeDataType =
                FieldConfigurer
                    .getPropertyType(registryProp.getTypes().iterator().next());
          }

          // A null or empty stored value falls back to the registry default, converted to the
          // chosen data type.
          if (registryProp.isWithDefaultValue()
              && Strings.isNullOrEmpty(componentProperty.getValue())) {
            value = FieldConfigurer.getValueAsString(
                registryProp.getDefaultValue(), runtimeDataType);

          }

          // A property with no value and no default is not added. An empty value with no default
          // is still added, as an empty string.
          if (value != null) {
            rtField.addComponentProperty(componentProperty.getName(), value,
                LogicalDataType.valueOf(runtimeDataType.name()),
                com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter
                    .valueOf(componentProperty.getValueInterpreter().name()));
          }

        }
      }


      // Enabled properties with no stored counterpart are added only when the registry gives a
      // default, always as a LITERAL.
      for (final String propName : propertiesToAdd) {
        final RegistryProperty registryProp = properties.getProperty(propName);
        if (registryProp.isWithDefaultValue()) {

          final RuntimeDataType runtimeDataType =
              FieldConfigurer
                  .getPropertyType(registryProp.getTypes().iterator().next());

          rtField.addComponentProperty(propName,
              FieldConfigurer.getValueAsString(registryProp.getDefaultValue(), runtimeDataType),
              LogicalDataType.valueOf(runtimeDataType.name()),
              com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.LITERAL);

        }
      }

    }

    // The documentation interpreter is read only for fields with a custom label, so other fields
    // never get documentation translated or evaluated.
    if (field.isUseCustomLabel()) {
      rtField.documentationInterpreter(
          com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter
              .valueOf(field.getDocumentationInterpreter().name()));

      switch (rtField.getDocumentationInterpreter()) {
        case LITERAL:
          i18nProp.add("Documentation");
          break;
        case EXPRESSION:
          rtField.documentationExpression(field.getDocumentation());
          break;
        default:
      }

    }


    if (!i18nProp.isEmpty()) {
      setTranslations(modelImpl.getLabelProvider(), rtField, field,
          i18nProp.toArray(new String[0]));
    }

  }


  /**
   * The shared field settings are applied first, then the settings specific to form fields.
   */
  private void createFormField(
      final ModelImpl modelImpl,
      final FormField rtFormField,
      final com.drarara.platform.md.domain.model.FormField formField) {


    configureAbstractField(modelImpl, rtFormField, formField);


    rtFormField //
        .relativeWidth(formField.getRelativeWidth()) //
        .visibleValueInterpreter(
            com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter.valueOf(formField
                .getVisibleValueInterpreter().name()));


    // Same rule as for collections: only "1" means visible for LITERAL.
    switch (rtFormField.getVisibleValueInterpreter()) {
      case LITERAL:
        rtFormField.visibleValue("1".equals(formField.getVisibleValue()));
        break;
      case EXPRESSION:
        rtFormField.visibleValue(formField.getVisibleValue());
        break;
      default:
    }

  }


  /**
   * Complex types are added in name order so the runtime model comes out the same whatever the
   * input collection's order. Their attributes keep their defined order.
   */
  private void createComplexTypes(final ModelImpl pModelImpl,
      final Collection<ComplexType> pComplexTypes) {
    final ArrayList<ComplexType> sortedTypes = new ArrayList<>(pComplexTypes);
    sortedTypes.sort(Comparator.comparing(ComplexType::getName));

    for (final ComplexType complexType : sortedTypes) {
      final ComplexTypeImpl cplxTypeRT = pModelImpl.addComplexType(complexType.getName());
      setTranslations(pModelImpl.getLabelProvider(), cplxTypeRT, complexType, "Label",
          "Description");
      for (final DefinitionAttribute defAttr : complexType.getOrderedDefinitionAttributes()) {
        final DefinitionAttributeImpl rtDefAttr = cplxTypeRT.addDefinitionAttribute(defAttr.getName());
        setTranslationsOnAttribute(pModelImpl, rtDefAttr, defAttr);
        rtDefAttr.setPhysicalName(defAttr.getPhysicalColName());
        rtDefAttr.setI18ned(defAttr.isI18ned());
        rtDefAttr.setSearchable(defAttr.isSearchable());
        rtDefAttr.setMandatory(defAttr.isMandatory());
        rtDefAttr.setLength(defAttr.getLength());
        rtDefAttr.setPrecision(defAttr.getPrecision());
        rtDefAttr.setScale(defAttr.getScale());
        rtDefAttr.setPhysicalDataType(atomTypeToPhysicalDataType(defAttr.getAbstractAtomicType()));
        final LogicalDataType logicalDataType =
            LogicalModelFactory.atomTypeToLogicalDataType(defAttr.getAbstractAtomicType());
        rtDefAttr.setLogicalType(logicalDataType);
        // Attributes of a LOV type also get their list of values set up.
        if (defAttr.getAbstractAtomicType() instanceof LOVType) {
          initLOV(pModelImpl, defAttr, rtDefAttr);
        }

      }
      // With no subject name, the separator is "-" and the first definition attribute is the only
      // DN attribute. A type with no attributes gets no DN attribute.
      final ComplexTypeSubjectName cplxSubjectName = complexType.getSubjectName();
      if (cplxSubjectName == null) {
        cplxTypeRT.setDNSeparator("-");
        if (!cplxTypeRT.getDefinitionAttributes().isEmpty()) {
          cplxTypeRT.addDNAttribute(cplxTypeRT.getDefinitionAttributes().get(0).getName());
        }
      } else {
        cplxTypeRT.setDNSeparator(cplxSubjectName.getSeparator());

        for (final SubjectNameAttribute subjectNameAttr : complexType.getSubjectName()
            .getSortedSubjectNameAttributes()) {
          cplxTypeRT.addDNAttribute(subjectNameAttr.getAbstractAttribute().getName());
        }
      }
    }

  }

  /**
   * Model grants are sorted with a null-safe comparator before building. Entity grants keep the
   * order of the source collection. Each referenced entity and attribute must already exist in
   * pModelImpl.
   */
  private void createModelPrivGrants(ModelImpl pModelImpl, Model pModel) {
    List<IModelPrivGrant> modelPrivGrantImpls = new ArrayList<>();
    ArrayList<ModelPrivGrant> modelPrivGrants = new ArrayList<>(pModel.getModelPrivGrants());
    modelPrivGrants.sort(ObjectUtils.createNullSafeDefaultComparator());

    for (ModelPrivGrant modelPrivGrant : modelPrivGrants) {
      ModelPrivGrantImpl modelPrivGrantImpl =
          new ModelPrivGrantImpl(pModelImpl, modelPrivGrant.getName(), modelPrivGrant.getRoleName());
      modelPrivGrantImpl.setDataAdmin(modelPrivGrant.isDataAdminRole());
      modelPrivGrantImpl.setIntegrationWebServiceAuthorized(modelPrivGrant.isIntegrationWsRole());
      modelPrivGrantImpl.setAllowApiPublishingAsUser(modelPrivGrant.isAllowApiPublishingAsUser());
      modelPrivGrantImpl.setAllowEnrichmentDocumentation(modelPrivGrant.isAllowEnrichmentDocumentation());
      modelPrivGrantImpl.setAllowDataQualityDocumentation(modelPrivGrant.isAllowDataQualityDocumentation());
      setTranslations(pModelImpl.getLabelProvider(), modelPrivGrantImpl, modelPrivGrant, "Label",
          "Description");
      List<IEntityPrivGrant> entityPrivGrantImpls = new ArrayList<>();
      List<EntityPrivGrant> entityPrivGrants = new ArrayList<>(modelPrivGrant.getEntityPrivGrants());
      for (EntityPrivGrant entityPrivGrant : entityPrivGrants) {
        IEntity rtEntity = pModelImpl.getEntity(entityPrivGrant.getEntity().getName());
        EntityPrivGrantImpl entityPrivGrantImpl = new EntityPrivGrantImpl(modelPrivGrantImpl,
            entityPrivGrant.getName(), rtEntity);
        setTranslations(pModelImpl.getLabelProvider(), entityPrivGrantImpl, entityPrivGrant,
            "Description");
        entityPrivGrantImpl.setCreateAllowed(entityPrivGrant.isCreateAllowed());
        entityPrivGrantImpl.setCheckoutAllowed(entityPrivGrant.isCheckoutAllowed());
        entityPrivGrantImpl.setExportAllowed(entityPrivGrant.isExportAllowed());
        entityPrivGrantImpl.setRemoveAllowed(entityPrivGrant.isRemoveAllowed());
        entityPrivGrantImpl.setDeleteAllowed(entityPrivGrant.isDeleteAllowed());
        entityPrivGrantImpl.setDefaultAccessType(rtAccessType(entityPrivGrant.getDefaultAccessType()));
        entityPrivGrantImpl.setFilter(entityPrivGrant.getFilter());
        entityPrivGrantImpls.add(entityPrivGrantImpl);
        for (AttributePrivGrant pAttrPrivGrant : entityPrivGrant.getAttributePrivGrants()) {
          // Attribute grants resolve only declared attributes of the entity.
          IEntityAttribute rtAttr =
              rtEntity.getDeclaredAttribute(pAttrPrivGrant.getAttribute().getName());
          entityPrivGrantImpl.setAccessType(rtAttr, rtAccessType(pAttrPrivGrant.getAccessType()));
        }
      }
      modelPrivGrantImpl.setEntityPrivGrants(entityPrivGrantImpls);
      modelPrivGrantImpls.add(modelPrivGrantImpl);
    }
    pModelImpl.setModelPrivGrants(modelPrivGrantImpls);
  }

  /**
   * Maps the design-time access type to the runtime type by enum name. valueOf throws
   * IllegalArgumentException if the name has no runtime counterpart.
   */
  private AttributeAccessType rtAccessType(
      com.drarara.platform.md.domain.model.AttributeAccessType pDefaultAccessType) {
    return AttributeAccessType.valueOf(pDefaultAccessType.name());
  }
}
