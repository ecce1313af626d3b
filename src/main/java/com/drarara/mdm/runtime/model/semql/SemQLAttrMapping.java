package com.drarara.mdm.runtime.model.semql;

import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableList;
import static com.drarara.mdm.core.domain.DataAccessViewType.DU;
import static com.drarara.mdm.core.domain.DataAccessViewType.MS;
import static com.drarara.mdm.core.domain.DataAccessViewType.SA4L;
import static com.drarara.mdm.core.domain.DataAccessViewType.SD4L;
import static com.drarara.mdm.core.domain.DataAccessViewType.UG;
import static com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionType.TO_MANY_PATH;

import com.google.common.base.Predicate;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation.IntegrationJobValidationConfig;
import com.drarara.mdm.runtime.model.logical.IEnricher.IntegrationJobEnricherConfig;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.semql.column.SQLAttrColumnExpressionProvider;
import com.drarara.mdm.runtime.semql.dataaccess.FuzzyLookupAttributeExpressionProvider;
import com.drarara.mdm.runtime.semql.dataaccess.ManyToManyPickerFilterAttributeExpressionProvider;
import com.drarara.mdm.runtime.semql.dataaccess.ReferencePickerFilterAttributeExpressionProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrExpressionProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttributeExpression;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.MultiRootsAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProviders;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Registry of SemQL Attribute Expression providers.
 * <p>
 * Each provider is responsible for the mapping between SemQLAttributeExpression expressions and actual DB expressions.
 */
public class SemQLAttrMapping {

  /**
   * Accepts matcher inputs, rejecting every to-many path and every foreign DN view attribute. The
   * constructor arguments are not kept, so the result depends only on the expression passed to
   * apply.
   */
  private static class MatchingAttributeInclusionPredicate implements Predicate<SemQLAttributeExpression> {

    public MatchingAttributeInclusionPredicate(IDataAccessModel dataAccessModel, IView matchingView) {
    }


    @Override
    public boolean apply(SemQLAttributeExpression semQlAttr) {
      // To-many paths are never offered to the matcher as input attributes.
      if (semQlAttr.getAttributeType() == TO_MANY_PATH) {
        return false;
      }

      // Only view attribute expressions are inspected further. Any other expression kind passes
      // the filter unchanged.
      if (semQlAttr instanceof SemQLDataAccessViewAttributeExpression) {
        final SemQLDataAccessViewAttributeExpression semQLDataAccessViewAttributeExpression = (SemQLDataAccessViewAttributeExpression) semQlAttr;
        final IViewAttribute<?> viewAttr = semQLDataAccessViewAttributeExpression.getViewAttribute();
        return !(viewAttr instanceof IForeignDNViewAttribute);
      }
      return true;
    }

  }

  /**
   * View types left out of the cross-view intersection. Intersecting fewer views can only keep or
   * enlarge the common attribute set, so adding a type here can expose more attributes through
   * getCrossViewsCommonAttrProvider.
   */
  private final static ImmutableSet<DataAccessViewType> CROSS_VIEW_EXCLUDED_VIEW_TYPES =
      ImmutableSet.of(DataAccessViewType.SE,
          DataAccessViewType.AE,
          DataAccessViewType.GE,
          DataAccessViewType.GX,
          DataAccessViewType.MX,
          DataAccessViewType.UM,
          UG,
          MS,
          DU);

  /**
   * Root names under which the two compared records are exposed in a match condition.
   */
  public static final String RECORD1 = "Record1";

  public static final String RECORD2 = "Record2";

  private final IEntity entity;

  private final IDataAccessModel dataAccessModel;

  private final SQLAttrColumnExpressionProvider enricherOutputsAttrProvider;

  private final SQLAttrColumnExpressionProvider consolidatorInputAttrProvider;

  private final SQLAttrColumnExpressionProvider consolidatorOutputAttrProvider;

  private final SemQLAttributeExpressionProvider tableAndFormAttributeAttrProvider;

  private final SemQLAttributeExpressionProvider crossViewCommonAttrProvider;


  /**
   * The three SQL column providers are stored as given. The table/form and cross-view providers
   * are built once here and returned by their getters on every call.
   */
  SemQLAttrMapping(IEntity entity,
      IDataAccessModel dataAccessModel,
      SQLAttrColumnExpressionProvider enricherOutputsAttrProvider,
      SQLAttrColumnExpressionProvider consolidatorInputAttrProvider,
      SQLAttrColumnExpressionProvider consolidatorOutputAttrProvider) {

    this.entity = entity;
    this.dataAccessModel = dataAccessModel;
    this.enricherOutputsAttrProvider = enricherOutputsAttrProvider;
    this.consolidatorInputAttrProvider = consolidatorInputAttrProvider;
    this.consolidatorOutputAttrProvider = consolidatorOutputAttrProvider;

    this.tableAndFormAttributeAttrProvider = createTableAndFormAttributeAttrProvider(dataAccessModel, entity);
    // Intersection means an attribute is exposed only if it exists in every supported view type
    // that is not in CROSS_VIEW_EXCLUDED_VIEW_TYPES.
    this.crossViewCommonAttrProvider = SemQLDataAccessAttrExpressionProvider.createIntersectAttributeProviders(dataAccessModel,
        entity.getEntityName(),
        SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicOnly(),
        entitySupportedViewTypes(entity).stream()
            .filter(dataAccessViewType -> !CROSS_VIEW_EXCLUDED_VIEW_TYPES.contains(dataAccessViewType))
            .collect(toImmutableList()));
  }


  /**
   * Creates the input attribute provider for the matcher. Only uses the public view attributes, <b>except</b> FDN and
   * Lineage attributes.
   *
   * @param dataAccessModel the data access model
   * @param matchingView    the view to get attributes from
   * @return the matcher input attribute provider.
   */
  private SemQLAttributeExpressionProvider createMatchingInputAttributeProvider(IDataAccessModel dataAccessModel,
      IView matchingView) {

    final SemQLAttributeExpressionProvider baseProvider;
    // Lineage attributes are dropped at this level, and the predicate below additionally drops
    // to-many paths and FDN attributes.
    baseProvider =
        new SemQLDataAccessAttrExpressionProvider(dataAccessModel, matchingView,
            SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicOnlyWithoutLineage());

    return SemQLAttributeExpressionProviders.filteredAttributeProvider(baseProvider,
        new MatchingAttributeInclusionPredicate(dataAccessModel, matchingView));
  }

  /**
   * Creates the given input attribute provider for both records of the matcher - <code>Record1</code> and
   * <code>Record2</code>
   *
   * @param matcherInputAttributeProvider the attribute provider to map with
   * @return the multi-roots attribute provider
   */

  private static SemQLAttributeExpressionProvider createRecordPairAttributeProvider(
      SemQLAttributeExpressionProvider matcherInputAttributeProvider) {
    // The same provider serves both roots, so Record1.X and Record2.X resolve against the same
    // attribute set.
    return new MultiRootsAttributeExpressionProvider(ImmutableMap.of(RECORD1, matcherInputAttributeProvider, RECORD2,
        matcherInputAttributeProvider));
  }

  /**
   * Merges (unions) the public attributes of every view type the entity supports, DU excepted.
   * Also used at construction to fill tableAndFormAttributeAttrProvider.
   */
  public static SemQLAttributeExpressionProvider createTableAndFormAttributeAttrProvider(IDataAccessModel dataAccessModel,
      IEntity entity) {
    final ImmutableList<DataAccessViewType> supportedViewTypes = entitySupportedViewTypes(entity).stream()
        .filter(it -> it != DU)
        .collect(toImmutableList());

    return SemQLDataAccessAttrExpressionProvider
        .createMergedAttributeProviders(dataAccessModel,
            entity.getEntityName(),
            SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicOnly(),
            supportedViewTypes);
  }


  /**
   * Keeps the view types that support the entity's type with its delete and golden/master
   * historization flags. The list follows the declaration order of DataAccessViewType.values().
   */
  private static ImmutableList<DataAccessViewType> entitySupportedViewTypes(IEntity entity) {
    return Stream.of(DataAccessViewType.values())
        .filter((vt) -> vt.isSupportedFor(entity.getEntityType(),
            entity.isEnableDelete(),
            entity.isHistorizeGolden(),
            entity.isHistorizeMaster()))
        .collect(toImmutableList());
  }

  /**
   * Source attributes for id generation, read from the entity's SA4L view. Each call builds a new
   * provider.
   */
  public static SemQLAttributeExpressionProvider createIdGenerationAttributeProvider(IDataAccessModel dataAccessModel,
      IEntity entity) {
    IView idGenerationView = dataAccessModel.getView(entity.getEntityName(), SA4L);
    SemQLAttributeExpressionProvider de0ViewAttrProvider =
        new SemQLDataAccessAttrExpressionProvider(dataAccessModel,
            idGenerationView,
            SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicOnlyWithoutLineage());

    Predicate<SemQLAttributeExpression> attributeFilter = new Predicate<SemQLAttributeExpression>() {
      @Override
      public boolean apply(SemQLAttributeExpression semQlAttr) {
        if (semQlAttr.getAttributeType() == TO_MANY_PATH) {
          return false;
        }
        // Compared as exact, case-sensitive SemQL text.
        if (semQlAttr.getSemQLText().equals(AttributeNames.authoringIdAttribute(idGenerationView))) {
          return false;
        }
        // Excludes the golden copy of the primary key. For a key attribute named ID, the text
        // "Gold_ID" is rejected.
        if (semQlAttr.getSemQLText().equals("Gold_" + idGenerationView.getEntity().getPKAttribute().getName())) {
          return false;
        }

        if (semQlAttr instanceof SemQLDataAccessViewAttributeExpression) {
          final SemQLDataAccessViewAttributeExpression semQLDataAccessViewAttributeExpression = (SemQLDataAccessViewAttributeExpression) semQlAttr;
          final IViewAttribute<?> viewAttr = semQLDataAccessViewAttributeExpression.getViewAttribute();
          // LOB-typed attributes are excluded. An attribute with no data type info is not treated
          // as LOB and is kept unless it is an FDN attribute.
          if (viewAttr.getDataTypeInfo() != null && viewAttr.getDataTypeInfo().getLogicalType().isLOB()) {
            return false;
          }
          return !(viewAttr instanceof IForeignDNViewAttribute);
        }
        return true;
      }
    };
    return SemQLAttributeExpressionProviders.filteredAttributeProvider(de0ViewAttrProvider, attributeFilter);
  }

  public SemQLAttributeExpressionProvider getConsolidatorOutputAttrProvider() {
    return consolidatorOutputAttrProvider;
  }

  /**
   * Returns the enricher attribute provider taking into account the origin of the call.
   *
   * @param executedInGoldenAuthoringSteppers if the enricher is executed in golden authoring steppers
   * @param executedInMasterAuthoringSteppers if the enricher is executed in master authoring steppers
   * @param integrationJobEnricherConfig      the integration job configuration (current mode integration job)
   * @return the applicable enricher attribute provider.
   */
  public SemQLAttributeExpressionProvider getEnricherAttrProvider(
      boolean executedInGoldenAuthoringSteppers,
      boolean executedInMasterAuthoringSteppers,
      IntegrationJobEnricherConfig integrationJobEnricherConfig) {

    // If the enricher runs in at least one context, only attributes present in all views of those
    // contexts are exposed. Otherwise the views of every possible context are merged.
    boolean used = executedInGoldenAuthoringSteppers || executedInMasterAuthoringSteppers || integrationJobEnricherConfig.isExecutedInJob();

    if (used) {
      List<DataAccessViewType> viewTypes = EnricherAttrProviderUtils.enricherViewTypes(entity.getEntityType(), executedInGoldenAuthoringSteppers, executedInMasterAuthoringSteppers, integrationJobEnricherConfig);
      return EnricherAttrProviderUtils.createEnricherIntersectAttrProvider(dataAccessModel, entity.getEntityName(), viewTypes);
    } else {
      // Both stepper flags are forced to true and the job config to "everywhere", so every view an
      // enricher could use is included.
      List<DataAccessViewType> allViewTypes = EnricherAttrProviderUtils.enricherViewTypes(entity.getEntityType(), true, true, IntegrationJobEnricherConfig.executedEverywhere());
      return EnricherAttrProviderUtils.createEnricherMergedAttrProvider(dataAccessModel, entity.getEntityName(), allViewTypes);
    }
  }

  /**
   * Returns the provider for attributes of the output schema SQL_ATTR_ENR
   *
   * @return the provider for attributes of the output schema SQL_ATTR_ENR
   */
  public SemQLAttributeExpressionProvider getEnricherOutputAttrProvider() {
    return enricherOutputsAttrProvider;
  }


  public IEntity getEntity() {
    return entity;
  }


  /**
   * Returns the provider for the attributes that are used in a SemQL attribute that is used in the match-on clause.
   *
   * @return the provider for attributes used in tests in the match-on clause.
   */
  public SemQLAttributeExpressionProvider getMatcherMatchOnAttrProvider() {
    // Exposes only the one-to-many navigation nodes of the matcher view. These are the names a
    // match-on expression may contain.
    IView entityMasterView = getMatcherView();

    SemQLAttributeExpressionProvider baseAttrProvider;
    baseAttrProvider = new
        SemQLDataAccessAttrExpressionProvider(dataAccessModel,
        entityMasterView,
        SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicOnlyWithoutLineage());

    Predicate<? super SemQLAttributeExpression> additionalFilter = new Predicate<SemQLAttributeExpression>() {
      @Override
      public boolean apply(SemQLAttributeExpression attr) {
        final SemQLDataAccessAttributeExpression dataAccessAttr = unwrap(attr);
        // Plain attributes and other navigation kinds, including many-to-one, are rejected.
        if (dataAccessAttr instanceof SemQLDataAccessNodePath) {
          IViewNavigation node = ((SemQLDataAccessNodePath) dataAccessAttr).getNavigationNode();
          return node instanceof IOneToManyReferenceNavigation;
        } else {
          return false;
        }
      }

      /**
       * Unwraps matching SemQL attributes to be able to read the underlying type.
       *
       * @param attr the attribute to unwrap
       * @return the unwrapped attribute.
       */
      private SemQLDataAccessAttributeExpression unwrap(SemQLAttributeExpression attr) {
        // Wrappers are unwrapped recursively until a data access expression is reached. Any other
        // expression type throws, which aborts the filter call.
        if (attr instanceof SemQLDataAccessAttributeExpression) {
          return (SemQLDataAccessAttributeExpression) attr;
        } else if (attr instanceof SemQLAttributeExpressionWrapper) {
          return unwrap(((SemQLAttributeExpressionWrapper) attr).getWrappedAttribute());
        } else {
          throw new RuntimeException("Unexpected attribute type " + attr.getClass().getName());
        }
      }
    };
    return SemQLAttributeExpressionProviders.filteredAttributeProvider(baseAttrProvider, additionalFilter);
  }

  /**
   * Returns the provider for the attributes that are used in the match condition of the matching task.
   *
   * @return the provider for the match condition of the matching task.
   */
  public SemQLAttributeExpressionProvider getMatcherConditionAttrProvider(String matchOnExpression) {
    // The input provider for the view reached by matchOnExpression, exposed under the Record1 and
    // Record2 roots.
    return createRecordPairAttributeProvider(getMatcherInputAttrProvider(matchOnExpression));
  }



  /**
   * Returns the provider for the matching input attributes
   *
   * @return the provider for the matching input attributes
   */
  public SemQLAttributeExpressionProvider getMatcherInputAttrProvider(String matchOnExpression) {
    // Starts from the matcher view and follows matchOnExpression, if present, one dot-separated
    // segment at a time.
    IView currentMatchingView = getMatcherView();

    if (matchOnExpression != null) {
      // Each segment names a one-to-many navigation of the current view. For "A.B", the path goes
      // from the matcher view to A's target view, then to the target view of B.
      List<String> manyNodeNames = Splitter.on(".").splitToList(matchOnExpression);

      for (String oneToManyNodeName : manyNodeNames) {
        final IOneToManyReferenceNavigation oneToManyNode = currentMatchingView.getOneToManyReferenceNavigation(oneToManyNodeName);
        currentMatchingView = oneToManyNode.getToView();
      }

    }

    // When matchOnExpression is null, the matcher view itself is used.
    return createMatchingInputAttributeProvider(dataAccessModel, currentMatchingView);
  }

  /**
   * Returns the view used for entity matching.
   * @return the view used for entity matching.
   */
  private IView getMatcherView() {
    IView currentMatchingView;
    // Multi-publisher entities match on the job matching view. All other entities match on the
    // golden view.
    if (entity.isMultiPub()) {
      currentMatchingView = dataAccessModel.getJobMatchingView(entity.getEntityName());
    } else {
      currentMatchingView = dataAccessModel.getGoldenView(entity);
    }
    return currentMatchingView;
  }

  /**
   * Returns the provider for the input attribute for consolidators.
   *
   * @return the provider for consolidator inputs
   */

  public SemQLAttributeExpressionProvider getConsolidatorInputAttrProvider() {
    return consolidatorInputAttrProvider;
  }

  /**
   * SemQL Attribute Expression provider merging the public attributes of all the view types supported by the
   * entity, except DU
   *
   * @return the attribute provider
   */
  public SemQLAttributeExpressionProvider getFormAndTableViewAttributesSemQLAttrProvider() {
    return tableAndFormAttributeAttrProvider;
  }

  /**
   * Returns a SemQL attribute provider for attributes that are common to the views supported by the entity, except
   * the excluded view types
   *
   * @return the common attribute provider for these views
   */
  public SemQLAttributeExpressionProvider getCrossViewsCommonAttrProvider() {
    return crossViewCommonAttrProvider;
  }

  /**
   * Returns a SemQL Attribute Expression Provider for the given View Type for a given Entity.
   *
   * @param viewType the type of view
   * @return the view attributes
   */
  public SemQLAttributeExpressionProvider getViewAttrProvider(DataAccessViewType viewType) {
    return SemQLDataAccessAttrExpressionProvider.createSingleViewAttributeProvider(dataAccessModel,
        entity.getEntityName(),
        viewType,
        SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicOnly());
  }

  /**
   * Returns the filter attribute provider of a FDN attribute
   *
   * @param fdnAttribute the FDN attribute name, in entity master attribute names
   * @return the attribute provider
   */
  public ReferencePickerFilterAttributeExpressionProvider getReferenceEditingFilterAttrProvider(String fdnAttribute) {
    // The FDN attribute name is resolved against the entity's SA4L view.
    final IView authoringView = dataAccessModel.getView(entity.getEntityName(), SA4L);
    return ReferencePickerFilterAttributeExpressionProvider.createFromFdnAttributeName(dataAccessModel, authoringView, fdnAttribute);
  }



  /**
   * Returns the attribute provider of a Validator.
   *
   * @param executedInGoldenAuthoringSteppers if the validator is executed in golden authoring steppers
   * @param executedInMasterAuthoringSteppers if the validator is executed in master authoring steppers
   * @param integrationJobValidationConfig    the integration job configuration (current mode integration job)
   * @return the attribute provider
   */
  public SemQLAttributeExpressionProvider getValidatorInputsAttrProvider(
      boolean executedInGoldenAuthoringSteppers,
      boolean executedInMasterAuthoringSteppers,
      IntegrationJobValidationConfig integrationJobValidationConfig) {

    // Same scheme as the enricher: an intersection over the views of the contexts in use, or a
    // merge over every possible context when none is in use.
    boolean used = executedInGoldenAuthoringSteppers || executedInMasterAuthoringSteppers || integrationJobValidationConfig.isExecutedInJob();

    if (used) {
      List<DataAccessViewType> viewTypes = SemQLValidatorAttrProviderUtils.validatorViewTypes(
          entity.getEntityType(),
          executedInGoldenAuthoringSteppers,
          executedInMasterAuthoringSteppers,
          integrationJobValidationConfig);
      return SemQLDataAccessAttrExpressionProvider.createIntersectAttributeProviders(dataAccessModel,
          entity.getEntityName(),
          SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicOnly(),
          viewTypes);
    } else {
      List<DataAccessViewType> allViewViewTypes = SemQLValidatorAttrProviderUtils.validatorViewTypes(
          entity.getEntityType(),
          true,
          true,
          IntegrationJobValidationConfig.executedEverywhere());
      return SemQLDataAccessAttrExpressionProvider.createMergedAttributeProviders(dataAccessModel, entity.getEntityName(),
          SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicOnly(),
          allViewViewTypes);
    }
  }



  /**
   * Returns the id generation source attribute provider.
   *
   * @return the provider
   */
  public SemQLAttributeExpressionProvider getIdGenerationAttributeProvider() {
    // Not cached. A new filtered provider is built on each call.
    return createIdGenerationAttributeProvider(dataAccessModel, entity);
  }

  public SemQLAttributeExpressionProvider getManyToManyPickerFilterAttributeProvider(String parentEntityToManyEntity,
      String manyEntityToOtherSideEntity) {

    // Two hops from the SA4L view: a one-to-many navigation to the intermediate entity, then a
    // many-to-one navigation from that entity's view to the other side.
    final IView authoringView = dataAccessModel.getView(entity.getEntityName(), DataAccessViewType.SA4L);
    final IOneToManyReferenceNavigation parentEntityToManyEntityNavigation =
        authoringView.getOneToManyReferenceNavigation(parentEntityToManyEntity);

    final IManyToOneReferenceNavigation manyEntityToOtherSideEntityNavigation =
        parentEntityToManyEntityNavigation.getToView().getManyToOneReferenceNavigation(manyEntityToOtherSideEntity);

    return new ManyToManyPickerFilterAttributeExpressionProvider(dataAccessModel,
        parentEntityToManyEntityNavigation,
        manyEntityToOtherSideEntityNavigation);
  }

  /**
   * Pairs the entity's SA4L view with the target view of the named many-to-one navigation.
   */
  public SemQLAttributeExpressionProvider getFuzzyLookupAttributeProvider(String toRoleName) {
    IView authoringView = dataAccessModel.getView(entity.getEntityName(), SA4L);
    final IManyToOneReferenceNavigation manyToOneReferenceNavigation = authoringView.getManyToOneReferenceNavigation(toRoleName);
    return new FuzzyLookupAttributeExpressionProvider(dataAccessModel, authoringView, manyToOneReferenceNavigation.getToView());
  }



  /**
   * Returns SA4L only when golden authoring is requested and SD4L only when master authoring is
   * requested, each only if the entity type supports it, in that order. Both flags false gives an
   * empty list.
   */
  public static List<DataAccessViewType> stepperViewTypes(
      EntityType entityType,
      boolean executedInGoldenAuthoringSteppers,
      boolean executedInMasterAuthoringSteppers) {

    List<DataAccessViewType> viewTypes = new ArrayList<>();

    if (SA4L.isSupportedFor(entityType) && executedInGoldenAuthoringSteppers) {
      viewTypes.add(SA4L);
    }
    if (SD4L.isSupportedFor(entityType) && executedInMasterAuthoringSteppers) {
      viewTypes.add(SD4L);
    }

    return viewTypes;
  }

  /**
   * Returns the attribute provider of a Stepper.
   *
   * @param executedInGoldenAuthoringSteppers if executed in golden authoring steppers
   * @param executedInMasterAuthoringSteppers if executed in master authoring steppers
   * @return the attribute provider
   */
  public SemQLAttributeExpressionProvider getStepperAttributeProvider(boolean executedInGoldenAuthoringSteppers,
      boolean executedInMasterAuthoringSteppers) {

    // Steppers have no job configuration, so only the two authoring flags decide.
    boolean used = executedInGoldenAuthoringSteppers || executedInMasterAuthoringSteppers;

    if (used) {
      List<DataAccessViewType> viewTypes = stepperViewTypes(entity.getEntityType(),
          executedInGoldenAuthoringSteppers,
          executedInMasterAuthoringSteppers);
      return SemQLDataAccessAttrExpressionProvider.createIntersectAttributeProviders(dataAccessModel, entity.getEntityName(),
          SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicOnly(), viewTypes);
    } else {
      // When unused, falls back to the enricher's full view type list, merged.
      List<DataAccessViewType> allViewTypes = EnricherAttrProviderUtils.enricherViewTypes(
          entity.getEntityType(),
          true,
          true,
          IntegrationJobEnricherConfig.executedEverywhere());
      return SemQLDataAccessAttrExpressionProvider.createMergedAttributeProviders(dataAccessModel, entity.getEntityName(),
          SemQLDataAccessAttrExpressionProvider.ExposedAttributesStrategy.publicOnly(),
          allViewTypes);
    }
  }

}
