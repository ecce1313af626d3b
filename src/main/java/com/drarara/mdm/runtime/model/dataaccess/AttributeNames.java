package com.drarara.mdm.runtime.model.dataaccess;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableSet;
import static com.drarara.commons.util.collections.SetUtil.asSet;
import static com.drarara.mdm.core.domain.DataAccessViewType.*;
import static java.util.Arrays.asList;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

/**
 * 
 * Utility class to handle business rules around attribute naming conventions and
 * attribute presence in reference relationships in the data access component.
 * 
 *
 */
public final class AttributeNames {

  /**
   * Only static members; the private constructor prevents instantiation.
   */
  private AttributeNames() {

  }

  /* general prefixes */

  /**
   * Prefix for "FID" attributes.
   */
  public static final String FID_PREFIX = "FID_";

  /**
   * Prefix for "Gold" attributes.
   */
  public static final String GOLD_PREFIX = "Gold_";

  /**
   * Prefix for "PublisherID" attributes.
   */
  public static final String PUBLISHERID_PREFIX = "PublisherID_";

  /**
   * Prefix for "SourceID" attributes.
   */
  public static final String SOURCEID_PREFIX = "SourceID_";

  /* INTERNAL system attributes */

  /**
   * Reserved attribute name.
   */
  public static final String PUBLISHER_ID_ATTRIBUTE = "PublisherID";
  /**
   * Reserved attribute name.
   */
  public static final String SOURCE_ID_ATTRIBUTE = "SourceID";

  /**
   * Reserved Fuzzy attribute name.
   */
  public static final String PUBLISHER_ID2_ATTRIBUTE = "PublisherID2";
  /**
   * Reserved Fuzzy attribute name.
   */
  public static final String SOURCE_ID2_ATTRIBUTE = "SourceID2";

  public static final String IS_CONFIRMED_ATTRIBUTE = "IsConfirmed";
  public static final String IS_NEW_ATTRIBUTE = "IsNew";
  public static final String CLASSNAME_ATTRIBUTE = "ClassName";

  /**
   * Reserved attribute name.
   */
  public static final String BRANCHID_ATTRIBUTE = "BranchID";

  /**
   * Reserved auditing attribute name.
   */
  public static final String CREATOR_ATTRIBUTE = "Creator";
  /**
   * Reserved auditing attribute name.
   */
  public static final String UPDATOR_ATTRIBUTE = "Updator";
  /**
   * Reserved auditing attribute name.
   */
  public static final String CRE_DATE_ATTRIBUTE = "CreationDate";
  /**
   * Reserved auditing attribute name.
   */
  public static final String UPD_DATE_ATTRIBUTE = "UpdateDate";

  /**
   * Guava's ImmutableList throws UnsupportedOperationException on any change. The order here is
   * creation date, update date, creator, updator.
   */
  public static final List<String> AUDITING_ATTRIBUTES = ImmutableList
      .of(CRE_DATE_ATTRIBUTE, UPD_DATE_ATTRIBUTE, CREATOR_ATTRIBUTE, UPDATOR_ATTRIBUTE);

  public static final String LOAD_ID_ATTRIBUTE = "LoadID";

  public static final String BATCH_ID_ATTRIBUTE = "BatchID";

  /**
   * Reserved auditing attribute name.
   */
  public static final String FROM_BATCH_ID_ATTRIBUTE = "FromBatchID";

  /**
   * Reserved auditing attribute name.
   */
  public static final String TO_BATCH_ID_ATTRIBUTE = "ToBatchID";

  public static final String BATCH_DATE_ATTRIBUTE = "BatchDate";

  public static final String BATCH_SUBMITTER = "BatchSubmitter";

  /* MLOG attributes */
  public static final String LOAD_STATUS = "LoadStatus";
  public static final String CONSTRAINT_ERROR_MESSAGE = "ConstraintErrorMessage";
  public static final String CONSTRAINT_NAME_ATTRIBUTE = "ConstraintName";
  public static final String CONSTRAINT_TYPE_ATTRIBUTE = "ConstraintType";
  /**
   * Reserved auditing attribute name.
   */
  public static final String RECORD_LOCATION_ATTRIBUTE = "RecordLocation";

  /**
   * Reserved auditing attribute name.
   */
  public static final String ERROR_STATUS_ATTRIBUTE = "ErrorStatus";

  /* INTERNAL ID-matched specific attributes */
  public static final String ORIGINAL_BATCH_ID_ATTRIBUTE = "OriginalBatchID";
  public static final String MASTERS_COUNT_ATTRIBUTE = "MastersCount";
  public static final String HAS_OVERRIDE_ATTRIBUTE = "HasOverride";

  public static final String TO_EDITION_ATTRIBUTE = "ToEdition";
  public static final String FROM_EDITION_ATTRIBUTE = "FromEdition";

  public static final String HAS_SUGGESTED_MERGE_ATTRIBUTE = "HasSuggestedMerge";
  public static final String SUGGESTED_MERGE_ID_ATTRIBUTE = "SuggestedMergeID";
  public static final String SUGGESTED_MERGE_CONFIDENCE_SCORE_ATTRIBUTE = "SuggestedMergeConfidenceScore";
  public static final String SUGGESTED_MERGE_CONFIDENCE_SCORE_TYPE_ATTRIBUTE = "SuggestedMergeConfidenceScoreType";
  public static final String SUGGESTED_MERGE_MASTERS_COUNT_ATTRIBUTE = "SuggestedMergeMastersCount";

  /* OLD fuzzy specific attributes */
  public static final String CONFIDENCE_SCORE_ATTRIBUTE = "ConfidenceScore";
  public static final String CONFIDENCE_SCORE_TYPE_ATTRIBUTE = "ConfidenceScoreType";
  public static final String CONFIRMATION_STATUS_ATTRIBUTE = "ConfirmationStatus";
  public static final String EXCLUSION_GROUP_ID_ATTRIBUTE = "ExclusionGroupID";

  public static final String MATCH_RULE_ATTRIBUTE = "MatchRule";
  public static final String MATCH_SCORE_ATTRIBUTE = "MatchScore";
  public static final String MATCH_GROUP_ID_ATTRIBUTE = "MatchGroupID";
  public static final String FUZZY_LOOKUP_SCORE_ATTRIBUTE = "FuzzyLookupScore";
  @Deprecated
  public static final String OLD_MATCH_GROUP_ID_ATTRIBUTE = "OldMatchGroupID";
  public static final String DUPS_OPERATION_ID_ATTRIBUTE = "DupsOperationID";
  public static final String DUPS_COMMENTS_ATTRIBUTE = "DupsComments";
  public static final String DUPS_PROGRESS_ATTRIBUTE = "DupsProgress";
  public static final String DUPS_CHECKOUT_CAUSE_ATTRIBUTE = "DupsCheckoutCause";

  /* NEW fuzzy specific attributes */
  public static final String ORIGINAL_CONFIRMATION_STATUS_ATTRIBUTE = "OriginalConfirmationStatus";
  public static final String ORIGINAL_EXCLUSION_GROUP_ID_ATTRIBUTE = "OriginalExclusionGroupID";
  public static final String ORIGINAL_MASTERS_COUNT_ATTRIBUTE = "OriginalMastersCount";
  public static final String ORIGINAL_CONFIDENCE_SCORE_ATTRIBUTE = "OriginalConfidenceScore";
  public static final String ORIGINAL_CONFIDENCE_SCORE_TYPE_ATTRIBUTE = "OriginalConfidenceScoreType";

  public static final String ORIGINAL_GOLD_PREFIX = "OriginalGold_";
  public static final String ORIGINAL_CONFIRMED_GOLD_PREFIX = "OriginalConfirmedGold_";

  /* INTERNAL Fuzzy specific attributes */
  public static final String CONFIRMED_GOLD_PREFIX = "ConfirmedGold_";

  /* MI attributes */

  /**
   * The "OldGold_" attribute only applies on the MI.
   */
  public static final String OLD_GOLD_PREFIX = "OldGold_";

  /**
   * <code>true</code> iff the entity of the view is fuzzy matched.
   */
  private static boolean fuzzy(IView view) {
    // Used with the target view of a reference, so it reflects the referenced entity, not the
    // referencing one.
    return view.getEntity().isFuzzyMatched();
  }

  /**
   * <code>true</code> iff {@code viewType} is one of {@code supportedViewTypes}.
   * 
   * @param viewType             the view type.
   * @param supportedViewTypes   supported view types.
   * @return <code>true</code> if the view is a supported view type.
   */
  static boolean viewTypeIn(DataAccessViewType viewType, final DataAccessViewType... supportedViewTypes) {
    // Linear scan over the varargs. An empty list returns false, and a null viewType throws
    // NullPointerException when equals is called.
    for (DataAccessViewType supportedViewType : supportedViewTypes) {
      if (viewType.equals(supportedViewType)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the name of the view ID attribute, i.e. the name of the entity's PK attribute.
   * 
   * @param view the view
   * @return The name of the ID attribute.
   */
  public static String idAttribute(IView view) {
    checkNotNull(view, "view");
    // Always the bare PK name, whatever the view type. goldenIdName may instead return the
    // Gold_-prefixed form.
    return view.getEntity().getPKAttribute().getName();
  }

  /**
   * <code>true</code> iff an entity mapped by the provided view has a Golden Id (may be named ID or Gold_ID).<br/>
   * <br/>
   * BASIC and ID_MATCHED entities always have a Golden Id. FUZZY_MATCHED entities have one in MD, MI, UM, GD, GE, GI,
   * UG, GDWE, SA, SA4L, SA4LK, GH, GH4B, MH and MH4B views.
   * 
   * 
   * @param view a data access view
   * 
   * @return <code>true</code> iff an entity mapped by the provided view has a Golden Id.
   */
  public static boolean hasGoldenId(final IView view) {
    checkNotNull(view);
    DataAccessViewType viewType = view.getDataAccessViewType();
    switch (view.getEntity().getEntityType()) {
      case BASIC:
        return true;

      case ID_MATCHED:
        return true;

      case FUZZY_MATCHED:
        // Fuzzy source-side views such as SD, SE, SD4L, SD4LK and SDWE are absent, so they have no
        // golden ID. goldenIdName rejects them with IllegalArgumentException.
        return viewTypeIn(viewType, MD, MI, UM, GD, GE, GI, UG, GDWE, SA, SA4L, SA4LK, GH, GH4B, MH, MH4B);

      default:
        // A new entity type falls through to here. This switch and the ones in goldenIdName,
        // hasPublisherId and hasSourceId must all be extended together.
        throw new IllegalArgumentException("Unsupported entity type " + view.getEntity().getEntityType());
    }
  }

  /**
   * Returns the name of Golden Id attribute in the view.
   * 
   * @param view a data access view
   * 
   * @return The name of attribute containing the Golden id in the view.
   */
  public static String goldenIdName(final IView view) {
    checkNotNull(view);
    // Fails with IllegalArgumentException for views without a golden ID, so callers must test
    // hasGoldenId first.
    checkArgument(hasGoldenId(view), "view parameter must have a Golden Id");
    DataAccessViewType viewType = view.getDataAccessViewType();
    IPKAttribute pkAttr = view.getEntity().getPKAttribute();
    switch (view.getEntity().getEntityType()) {
      case BASIC:
        return pkAttr.getName();

      case ID_MATCHED:
        // For ID_MATCHED entities hasGoldenId accepts every view type, so the checkArgument above
        // filters nothing here. View types outside both lists fall through to the
        // IllegalArgumentException below, whose message names the entity type rather than the view
        // type. For example, with PK "CustomerID" an SD view gives "Gold_CustomerID" and a GD view
        // gives "CustomerID".
        if (viewTypeIn(viewType, SD, MD, SE, MI, SD4L, SDWE, MH, MH4B, DataAccessViewType.JOB_MATCHING)) {
          return GOLD_PREFIX + pkAttr.getName();
        } else if (viewTypeIn(viewType, GD, GE, GI, SD4LK, GDWE, SA, SA4L, SA4LK, GH, GH4B)) {
          return pkAttr.getName();
        } else {
          throw new IllegalArgumentException("Unsupported entity type " + view.getEntity().getEntityType());
        }

      case FUZZY_MATCHED:
        if (viewTypeIn(viewType, MD, MI, UM, MH, MH4B)) {
          return GOLD_PREFIX + pkAttr.getName();
        } else if (viewTypeIn(viewType, GD, GE, GI, UG, GDWE, SA, SA4L, SA4LK, GH, GH4B)) {
          return pkAttr.getName();
        } else {
          // The two lists above together hold exactly the fuzzy view types for which hasGoldenId
          // returns true, so this branch cannot be reached while the lists match. A view type
          // added to the fuzzy list in hasGoldenId must also be added to one of these lists, or
          // this method will throw AssertionError for it.
          throw new AssertionError("already checked in hasGoldenId");
        }
      default:
        throw new IllegalArgumentException("Unsupported entity type " + view.getEntity().getEntityType());
    }
  }

  /**
   * <code>true</code> iff an entity mapped by the provided view has an internal Publisher Id.
   * <p>
   * Note: even if an entity is FUZZY, some views may not have PublisherId<br/>
   * <br/>
   * It has a PublisherId if, and only if, the entity is ID_MATCHED and the view is SD, SD4L, SE, SDWE, MI, MD, MH or
   * MH4B, or the entity is FUZZY and the view is SD, SD4L, SE, SDWE, MI, MD, UM, SD4LK, MH or MH4B.
   * 
   * @param view a data access view
   * 
   * @return <code>true</code> iff an entity mapped by the provided view has an internal Publisher Id.
   */
  public static boolean hasPublisherId(final IView view) {
    checkNotNull(view);
    DataAccessViewType viewType = view.getDataAccessViewType();
    switch (view.getEntity().getEntityType()) {
      case BASIC:
        return false;

      case ID_MATCHED:
        return viewTypeIn(viewType, SD, SD4L, SE, SDWE, MI, MD, MH, MH4B);

      case FUZZY_MATCHED:
        // Compared with ID_MATCHED, fuzzy entities also carry PublisherID in UM and SD4LK views.
        return viewTypeIn(viewType, SD, SD4L, SE, SDWE, MI, MD, UM, SD4LK, MH, MH4B);

      default:
        throw new IllegalArgumentException("Unsupported entity type " + view.getEntity().getEntityType());
    }
  }

  /**
   * Returns the name of PublisherId attribute in the view.
   * 
   * @param view the data access view
   * @return the name of the PublisherId attribute
   */
  public static String publisherIdName(final IView view) {
    checkNotNull(view);
    // The name is the same constant for every entity type and view. The check only rejects views
    // that lack the column, such as any view of a BASIC entity.
    checkArgument(hasPublisherId(view));
    return PUBLISHER_ID_ATTRIBUTE;
  }

  /**
   * Returns <code>true</code> iff an entity mapped by the provided view has a sourceId attribute.
   * 
   * 
   * @param view a data access view
   * 
   * @return <code>true</code> iff the view has a source id attribute
   */
  public static boolean hasSourceId(final IView view) {
    checkNotNull(view);
    switch (view.getEntity().getEntityType()) {
      case BASIC:
        return true;

      case ID_MATCHED:
        return true;
      case FUZZY_MATCHED:
        // Unlike BASIC and ID_MATCHED, fuzzy golden-side views (GD, GE, GI, UG and the like) have
        // no SourceID.
        return viewTypeIn(view.getDataAccessViewType(), SD, MD, SD4L, SD4LK, SE, SDWE, MI, UM, MH, MH4B);

      default:
        throw new IllegalArgumentException("Unsupported entity type " + view.getEntity().getEntityType());
    }
  }

  /**
   * Returns the name of the sourceId attribute in the view.
   * 
   * @param view a data access view
   * 
   * @return the name of the source id attribute in the view
   */
  public static String sourceIdName(final IView view) {
    checkNotNull(view);
    checkArgument(hasSourceId(view), "view %s does not have SourceId", view);
    switch (view.getEntity().getEntityType()) {
      case BASIC:
      case ID_MATCHED:
        // BASIC and ID_MATCHED entities carry no separate SourceID column; the golden ID column
        // serves as source ID. For ID_MATCHED this name depends on the view type through
        // goldenIdName's lists, and a view type missing from those lists throws there.
        return goldenIdName(view);
      case FUZZY_MATCHED:
        // Fuzzy entities use the fixed "SourceID" name, independent of the PK name.
        return SOURCE_ID_ATTRIBUTE;
      default:
        throw new IllegalArgumentException("Unsupported entity type " + view.getEntity().getEntityType());
    }
  }

  /**
   * Returns the name of the attribute in the view containing the ID of the record on the other side of reference
   * relationship - in the system "FID_" prefix is used.
   * 
   * @param manyToOneNode the FK alias of the reference they want to get a FID on the target
   * @return the name of the attribute in the view containing the ID of the record on the other side of reference
   *         relationship
   */
  public static String referencedIdName(IManyToOneReferenceNavigation manyToOneNode) {
    checkNotNull(manyToOneNode);
    return referencedIdName(manyToOneNode.getForeignAttribute());
  }

  public static String referencedIdName(IForeignAttribute foreignAttribute) {
    checkNotNull(foreignAttribute);
    // Example: a foreign attribute named "Customer" gives "FID_Customer".
    return FID_PREFIX + foreignAttribute.getName();
  }

  /**
   * <code>true</code> if an entity mapped by the target of the provided reference has a Golden Id.<br/>
   * <br/>
   * This is always the case.
   * 
   * @param manyToOneNode the FK alias of the reference
   * @return <code>true</code> if an entity mapped by the target of the provided reference has a Golden Id.
   */
  public static boolean hasReferencedGoldenId(final IManyToOneReferenceNavigation manyToOneNode) {
    // Unconditionally true, so the checkArgument in referencedGoldenIdName never rejects a
    // reference.
    return true;
  }

  /**
   * Returns the names of the atomic user attributes of the view, including the attributes of its many-to-one
   * references (FID, and PublisherID/SourceID when present).
   * 
   * @param view a data access view.
   * @return the names of the atomic user attributes of the view.
   */
  public static Set<String> atomicUserAttributeNames(final IView view) {
    checkNotNull(view);

    // Complex attributes are expanded into their atomic parts below. Any other attribute kind is
    // dropped by this filter, and the flatMap's empty-stream branch gives the same result.
    Stream<String> entityAtomicAttributes = view.getAttributes().stream()
        .filter((IViewAttribute attr) -> {
          if (attr instanceof IAtomicViewAttribute) {
            return true;
          } else if (attr instanceof IComplexViewAttribute) {
            return true;
          } else {
            return false;
          }
        })
        .flatMap(attr -> {
          if (attr instanceof IAtomicViewAttribute) {
            return asList(attr).stream();
          } else if (attr instanceof IComplexViewAttribute) {
            return ((IComplexViewAttribute) attr).getComplexAtomicViewAttributes().stream();
          } else {
            return Stream.of();
          }
        })
        .map(IViewAttribute::getName);

    Stream<String> referenceAtomicAttributes = view.getManyToOneReferenceNavigations().stream()
        .flatMap(ref -> {
          // Names are added in a fixed order: FID_ first, then PublisherID_, then SourceID_.
          Collection<String> attributes = new LinkedList<>();

          // view specific
          attributes.add(AttributeNames.referencedIdName(ref));
          // hasReferencedSourceId delegates to this same test. So a reference yields either only
          // its FID_ name, or FID_, PublisherID_ and SourceID_ together, never just one of the
          // latter two.
          if (AttributeNames.hasReferencedPublisherId(ref)) {
            attributes.add(AttributeNames.referencedPublisherdIdName(ref));
          }
          if (AttributeNames.hasReferencedSourceId(ref)) {
            attributes.add(AttributeNames.referencedSourceIdName(ref));
          }

          return attributes.stream();
        });

    // Collecting into a set merges duplicate names. An entity attribute whose name matches a
    // reference-derived name such as "FID_Customer" appears only once.
    return Stream.concat(entityAtomicAttributes, referenceAtomicAttributes).collect(toImmutableSet());
  }

  /**
   * Returns the name of the attribute in the view containing the Golden Id of the record on the other side of reference
   * relationship - in the system "FID_" prefix is used.
   * <p>
   * The target of foreignAK <strong>must</strong> have a Golden Id ({@link AttributeNames#hasReferencedGoldenId}).
   *
   * @param manyToOneNode the FK alias of the reference they want to get a FID on the target
   * @return the name of the attribute in the view containing the Golden Id of the record on the other side of reference
   *         relationship
   */
  public static String referencedGoldenIdName(final IManyToOneReferenceNavigation manyToOneNode) {
    checkNotNull(manyToOneNode);
    checkArgument(hasReferencedGoldenId(manyToOneNode));
    return referencedGoldenIdName(manyToOneNode.getForeignAttribute());
  }

  /**
   * Builds the same string as referencedIdName(IForeignAttribute). With foreign attribute
   * "Customer" both return "FID_Customer". Changing the prefix in one method without the other
   * makes the two names disagree.
   */
  public static String referencedGoldenIdName(IForeignAttribute foreignAttribute) {
    checkNotNull(foreignAttribute);
    return FID_PREFIX + foreignAttribute.getName();
  }

  /**
   * <code>true</code> iff the reference has a publisherId attribute - in the system "PublisherID_" prefix is used.
   * <p>
   * This is the case iff the target entity is fuzzy matched and the referencing view is neither GD nor UG.
   * 
   * 
   * @param manyToOneNode the FK alias of the reference
   * @return <code>true</code> iff the reference has a publisherId attribute
   */
  public static boolean hasReferencedPublisherId(final IManyToOneReferenceNavigation manyToOneNode) {
    checkNotNull(manyToOneNode);
    DataAccessViewType fromViewType = manyToOneNode.getView().getDataAccessViewType();
    // The match type comes from the target view (getToView), but the view type comes from the
    // referencing view (getView). A fuzzy target referenced from a GD or UG view gets no
    // PublisherID_ or SourceID_ column.
    if (fuzzy(manyToOneNode.getToView()) && !asSet(GD, UG).contains(fromViewType)) {
      return true;
    }
    return false;
  }

  /**
   * Returns the name of the attribute in the view containing the PublisherId of the record on the other side of
   * foreign key reference relationship - in the system "PublisherID_" prefix is used.
   * <p>
   * The reference <strong>must</strong> have a publisherId
   * ({@link AttributeNames#hasReferencedPublisherId(IManyToOneReferenceNavigation)}).
   *
   * 
   * @param manyToOneNode the FK alias of the reference they want to get a FID on the target
   * @return the name of the attribute in the view containing the PublisherId of the record on the other side of
   *         reference relationship
   */
  public static String referencedPublisherdIdName(final IManyToOneReferenceNavigation manyToOneNode) {
    checkNotNull(manyToOneNode);
    checkArgument(hasReferencedPublisherId(manyToOneNode));
    return referencedPublisherdIdName(manyToOneNode.getForeignAttribute());
  }

  /**
   * No null check here, unlike the FID_ and FDN_ variants. A null argument fails with
   * NullPointerException from getName.
   */
  public static String referencedPublisherdIdName(IForeignAttribute foreignAttribute) {
    return PUBLISHERID_PREFIX + foreignAttribute.getName();
  }

  /**
   * <code>true</code> iff the reference has a source id attribute - in the system "SourceID_" prefix is
   * used.
   * <p>
   * This is the case iff the reference has a publisherId attribute.
   * 
   * @param manyToOneNode the FK alias of the reference
   * 
   * @return <code>true</code> iff the reference has a source id attribute
   */
  public static boolean hasReferencedSourceId(final IManyToOneReferenceNavigation manyToOneNode) {
    // same as publisher id
    return hasReferencedPublisherId(manyToOneNode);
  }

  /**
   * Returns the name of the attribute in the view containing the sourceId of the record on the other side of reference
   * relationship - in the system "SourceID_" prefix is used.
   * 
   * <p>
   * The reference <strong>must</strong> have a source id
   * ({@link AttributeNames#hasReferencedSourceId(IManyToOneReferenceNavigation)}).
   * 
   * @param manyToOneNode FK alias of the reference
   * 
   * @return the name of the attribute in the view containing the sourceId of the record on the other side of reference
   *         relationship
   */
  public static String referencedSourceIdName(final IManyToOneReferenceNavigation manyToOneNode) {
    checkNotNull(manyToOneNode);
    checkArgument(hasReferencedSourceId(manyToOneNode));
    IForeignAttribute foreignAttribute = manyToOneNode.getForeignAttribute();
    return referencedSourceIdName(foreignAttribute);
  }

  /**
   * Example: a foreign attribute named "Customer" gives "SourceID_Customer". This overload does
   * not check hasReferencedSourceId; only the navigation overload does.
   */
  public static String referencedSourceIdName(IForeignAttribute foreignAttribute) {
    return SOURCEID_PREFIX + foreignAttribute.getName();
  }

  /**
   * Returns the name of the attribute in the view containing the foreign entity display name

   * @param manyToOneNode the FK alias of the reference
   * 
   * @return the name of the foreign display name attribute
   */
  public static String referencedForeignDisplayName(final IManyToOneReferenceNavigation manyToOneNode) {
    checkNotNull(manyToOneNode);
    checkArgument(hasReferencedForeignDisplayName(manyToOneNode));
    return referencedForeignDisplayName(manyToOneNode.getForeignAttribute());
  }

  public static String referencedForeignDisplayName(IForeignAttribute foreignAttribute) {
    checkNotNull(foreignAttribute);
    // The "FDN_" prefix is a literal here rather than a constant of this class. Example:
    // "Customer" gives "FDN_Customer".
    return "FDN_" + foreignAttribute.getName();
  }

  /**
   * <code>true</code> if the reference has a Foreign Display Name in its view.
   * <p>
   * This is the case unless the referencing view is SE, GE or UG.
   * 
   * @param manyToOneNode the FK alias of the reference
   * 
   * @return true if the reference has a foreign display name in its view
   */
  public static boolean hasReferencedForeignDisplayName(final IManyToOneReferenceNavigation manyToOneNode) {
    // Depends only on the referencing view's type, not on the target entity. With no checkNotNull,
    // a null argument fails on getView with a NullPointerException and no message.
    return !asSet(SE, GE, UG).contains(manyToOneNode.getView().getDataAccessViewType());
  }

  /**
   * <code>true</code> iff the entity mapped by the provided view has a "BatchID" attribute in the view.<br/>
   * It has a "BatchID" attribute iff the view is SD, SE, MI, GI, MD, GD or GE.
   * 
   * @param view a data access view.
   * 
   * @return <code>true</code> iff the entity mapped by the provided view has a "BatchID" attribute in the view.
   */
  public static boolean hasBatchId(final IView view) {
    checkNotNull(view);
    return asSet(SD, SE, MI, GI, MD, GD, GE).contains(view.getDataAccessViewType());
  }

  /**
   * Returns the name of the "BatchID" attribute.
   * 
   * @param view a data access view
   * 
   * @return the name of the "BatchID" attribute.
   */
  public static String batchId(final IView view) {
    // A null view still fails with NullPointerException, because hasBatchId checks for null first.
    // A non-null view of another type fails with IllegalArgumentException.
    checkArgument(hasBatchId(view));
    return BATCH_ID_ATTRIBUTE;
  }

  /**
   * <code>true</code> iff the entity mapped by the provided view has a "LoadID" attribute in the view.<br/>
   * It has a "LoadID" attribute iff the view is SD or SD4L.
   * 
   * @param view a data access view.
   * 
   * @return <code>true</code> iff the entity mapped by the provided view has a "LoadID" attribute in the view.
   */
  public static boolean hasLoadId(final IView view) {
    checkNotNull(view);
    return asSet(SD, SD4L).contains(view.getDataAccessViewType());
  }

  /**
   * Returns the name of the "LoadID" attribute.
   * 
   * @param view a data access view
   * 
   * @return the name of the "LoadID" attribute.
   */
  public static String loadId(final IView view) {
    checkArgument(hasLoadId(view));
    return LOAD_ID_ATTRIBUTE;
  }

  /**
   * <code>true</code> iff the entity mapped by the provided view has a "ConstraintName" attribute in the view.
   * <p>
   * It has a "ConstraintName" attribute iff the view is SE or GE.
   * 
   * @param view a data access view.
   * 
   * @return <code>true</code> iff the entity mapped by the provided view has a "ConstraintName" attribute in the view.
   */
  public static boolean hasConstraintName(final IView view) {
    checkNotNull(view);
    return asSet(SE, GE).contains(view.getDataAccessViewType());
  }

  /**
   * Returns the name of the "ConstraintName" attribute.
   * 
   * @param view a data access view
   * 
   * @return the name of the "ConstraintName" attribute.
   */
  public static String constraintName(final IView view) {
    checkArgument(hasConstraintName(view));
    return CONSTRAINT_NAME_ATTRIBUTE;
  }

  /**
   * <code>true</code> iff the entity mapped by the provided view has a "ConstraintType" attribute in the view.
   * <p>
   * It has a "ConstraintType" attribute iff the view is SE or GE.
   * 
   * @param view a data access view.
   * 
   * @return <code>true</code> iff the entity mapped by the provided view has a "ConstraintType" attribute in the view.
   */
  public static boolean hasConstraintType(final IView view) {
    checkNotNull(view);
    return asSet(SE, GE).contains(view.getDataAccessViewType());
  }

  /**
   * Returns the name of the "ConstraintType" attribute.
   * 
   * @param view a data access view
   * 
   * @return the name of the "ConstraintType" attribute.
   */
  public static String constraintType(final IView view) {
    checkArgument(hasConstraintType(view));
    return CONSTRAINT_TYPE_ATTRIBUTE;
  }

  /**
   * Get the attribute name for the Confirmed Golden Id in the view. It is named "ConfirmedGold_" followed by the PK
   * name in MI, MD and UM views of fuzzy matched entities.
   * 
   * @param view a data access view
   * @return the name of the "Confirmed Golden Id" attribute.
   */
  public static String confirmedGoldenId(final IView view) {
    // With PK "CustomerID" this gives "ConfirmedGold_CustomerID". The name is only valid for fuzzy
    // entities in MI, MD or UM views.
    checkArgument(hasConfirmedGoldenId(view));
    return CONFIRMED_GOLD_PREFIX + view.getEntity().getPKAttribute().getName();
  }

  /**
   * <code>true</code> iff the entity mapped by the provided view has a "Confirmed Golden Id" attribute in the view.<br/>
   * <br/>
   * It has a "Confirmed Golden Id" attribute iff the entity is fuzzy matched and the view is MI, MD or UM.
   * 
   * @param view a data access view.
   * 
   * @return <code>true</code> iff the entity mapped by the provided view has a "Confirmed Golden Id" attribute in the
   *         view.
   */
  public static boolean hasConfirmedGoldenId(final IView view) {
    checkNotNull(view);
    // Both conditions are required; an ID_MATCHED entity in an MI view has no confirmed golden ID.
    if (view.getEntity().isFuzzyMatched() && asSet(MI, MD, UM).contains(view.getDataAccessViewType())) {
      return true;
    }
    return false;
  }

  /**
   * <code>true</code> iff the entity mapped by the provided view has a "OldGold_xxx" attribute, i.e. iff the entity
   * is fuzzy matched and the view is MI.
   * 
   * @param view a data access view
   * 
   * @return <code>true</code> iff the view has a "OldGold_xxx" attribute
   */
  public static boolean hasOldGoldenId(final IView view) {
    checkNotNull(view);
    // MI is the only view type with this column, and only for fuzzy entities.
    if (view.getEntity().isFuzzyMatched() && DataAccessViewType.MI == view.getDataAccessViewType()) {
      return true;
    }
    return false;
  }

  /**
   * Returns the name of "OldGold_xxx" attribute.
   * 
   * @param view a data access view
   * 
   * @return the name of "OldGold_xxx" attribute
   */
  public static String oldGoldenId(final IView view) {
    // With PK "CustomerID" this gives "OldGold_CustomerID". It is only valid for a fuzzy entity in
    // an MI view.
    checkArgument(hasOldGoldenId(view));
    return OLD_GOLD_PREFIX + view.getEntity().getPKAttribute().getName();
  }

  /**
   * Returns the <code>original Golden Id</code> of a golden fuzzy record.
   *
   * @param view a data access view
   * @return the name of "Original Golden Id" attribute
   */
  public static String originalGoldenIdName(final IView view) {
    // Only the view type is checked; the entity's match type is not. A non-fuzzy entity in a UM
    // view still gets a name. A null view fails on getDataAccessViewType.
    checkArgument(UM.equals(view.getDataAccessViewType()));
    return ORIGINAL_GOLD_PREFIX + view.getEntity().getPKAttribute().getName();
  }

  /**
   * Returns the <code>original Confirmed Golden Id</code> of a golden fuzzy record.
   *
   * @param view a data access view
   * @return the name of "Original Confirmed Golden Id" attribute
   */
  public static String originalConfirmedGoldenId(final IView view) {
    // Same UM-only check as originalGoldenIdName. With PK "CustomerID" this gives
    // "OriginalConfirmedGold_CustomerID".
    checkArgument(UM.equals(view.getDataAccessViewType()));
    return ORIGINAL_CONFIRMED_GOLD_PREFIX + view.getEntity().getPKAttribute().getName();
  }

  // Delete management attributes

  public static boolean hasDeleteAttributes(final IView view) {
    checkNotNull(view);
    return view.getEntity().isEnableDelete();
  }

  /**
   * These literals repeat the DELETE_* constants declared further down. Renaming one of those
   * constants leaves this list unchanged, so both must be edited together.
   */
  public static final List<String> DELETE_ATTRIBUTES = ImmutableList
      .of("DeleteType", "DeleteDate", "DeleteAuthor", "DeleteOperation", "DeletePath");

  public static String authoringIdAttribute(final IView view) {
    // In these authoring views the ID column is the bare PK name, without the Gold_ prefix. A null
    // view fails on getDataAccessViewType.
    checkArgument(view.getDataAccessViewType().isOneOf(SA4L, SD4L));
    return view.getEntity().getPKAttribute().getName();
  }

  public static final String OPERATION_ID_ATTRIBUTE = "OperationID";

  public static final String AUTHORING_TYPE_ATTRIBUTE = "AuthoringType";
  public static final String GOLDEN_TYPE_ATTRIBUTE = "GoldenType";
  public static final String PENDING_ACTIONS_ATTRIBUTE = "PendingActions";
  /**
   * Reserved auditing attribute name.
   */
  public static final String DELETE_TYPE_ATTRIBUTE = "DeleteType";

  /**
   * Reserved auditing attribute name.
   */
  public static final String DELETE_AUTHOR_ATTRIBUTE = "DeleteAuthor";

  /**
   * Reserved auditing attribute name.
   */
  public static final String DELETE_DATE_ATTRIBUTE = "DeleteDate";

  /**
   * Reserved auditing attribute name.
   */
  public static final String DELETE_OPERATION_ATTRIBUTE = "DeleteOperation";

  /**
   * Reserved auditing attribute name.
   */
  public static final String DELETE_PATH_ATTRIBUTE = "DeletePath";

  public static final String COPIED_FROM_ATTRIBUTE = "CopiedFrom";

  public static final String SET_NULL_PREFIX = "SetNull_";

  public static final String XG_STATUS_ATTRIBUTE = "XgStatus";

  public static final String VIEW_TYPE_ATTRIBUTE = "ViewType";
}
