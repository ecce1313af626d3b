/*
 * Builds query conditions, each a condition string plus named bind values, that select an entity's
 * records in one of its views by a golden or master record id. Each public method resolves the
 * view from the data access model by entity and view-type code and reads the id attribute names
 * from that view. It pairs those names with parts of the record id and hands the map to
 * byAttributesValuesCondition, which emits "attr = :bind" fragments joined with " and ". Lookups
 * by master id branch on the entity type of the view. The caller's bind-name provider supplies
 * every bind name.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableList;
import static com.drarara.mdm.core.domain.DataAccessViewType.SA4L;
import static com.drarara.mdm.runtime.model.dataaccess.AttributeNames.goldenIdName;
import static com.drarara.mdm.runtime.model.dataaccess.AttributeNames.publisherIdName;
import static com.drarara.mdm.runtime.model.dataaccess.AttributeNames.sourceIdName;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.datahub.domain.ids.BasicGoldenRecordId;
import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId;
import com.drarara.mdm.datahub.domain.ids.GoldenRecordId;
import com.drarara.mdm.datahub.domain.ids.IdMatchedMasterRecordId;
import com.drarara.mdm.datahub.domain.ids.MasterRecordId;
import com.drarara.mdm.datahub.domain.ids.RecordId;
import com.drarara.mdm.datahub.domain.ids.conversion.RecordIdConversionHelper;
import com.drarara.mdm.runtime.model.common.TypedData;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances hold no per-query state, so one can serve many calls with different bind-name
 * providers.
 */
public class QueryConditionSupport {
    /**
     * Source of entity and view definitions, used by view(), by the SA4L lookup and by the
     * conversion helper built from it.
     */
    private final IDataAccessModel dataAccessModel;
    private final RecordIdConversionHelper recordIdConversionHelper;

    public QueryConditionSupport(final IDataAccessModel dataAccessModel) {
        this.dataAccessModel = checkNotNull(dataAccessModel);
        // Built from the same model so id conversion sees the same views; only byIdCondition uses
        // it.
        this.recordIdConversionHelper = new RecordIdConversionHelper(dataAccessModel);
    }

    /**
     * Dispatches on the view's type code and casts the id to the type that view needs, so a golden
     * id given for an MI or MD view fails with ClassCastException. Unknown view types return null
     * rather than throwing, so callers must check the result.
     */
    public QueryCondition viewByRecordIdCondition(final IView view, final RecordId recordId, final IBindNameProvider bindNameProvider) {
        checkNotNull(view);
        checkNotNull(recordId);
        checkNotNull(bindNameProvider);
        
        // The entity name is rebuilt from the view, and the delegated methods look the view up
        // again through view().
        final EntityName entityName = EntityName.valueOf(view.getEntity().getName());
        switch(view.getViewType()) {
            case "GI": return giByGoldenRecordIdCondition(entityName, (GoldenRecordId) recordId, bindNameProvider);
            case "GD": return gdByGoldenRecordIdCondition(entityName, (GoldenRecordId) recordId, bindNameProvider);
            case "MI": return miByMasterRecordIdCondition(entityName, (MasterRecordId) recordId, bindNameProvider);
            case "MD": return mdByMasterRecordIdCondition(entityName, (MasterRecordId) recordId, bindNameProvider);
            default: return null;
        }
    }

    /**
     * The conversion helper maps the record id onto the attributes that identify a record in the
     * given view type, and every mapped attribute becomes an equality fragment. Unlike
     * viewByRecordIdCondition, this method does no null checks of its own.
     */
    public QueryCondition byIdCondition(final EntityName entityName, final DataAccessViewType dataAccessViewType, final RecordId recordId, final IBindNameProvider bindNameProvider) {
        final Map<String, Object> attributeValues = recordIdConversionHelper.toDataAccessRecordID(recordId, entityName, dataAccessViewType).asMap();
        return byAttributesValuesCondition(attributeValues, bindNameProvider);
    }

    /**
     * Matches the GI view's golden id attribute against the id's logical id. If that attribute is
     * G, the value is 42 and the provider returns B, the result is "G = :B" with B bound to 42.
     */
    public QueryCondition giByGoldenRecordIdCondition(final EntityName entityName, final GoldenRecordId recordId, final IBindNameProvider bindNameProvider) {
        final IView queryView = view(entityName, "GI");
        final String goldenIdAttrName = goldenIdName(queryView);
        return byAttributesValuesCondition(
            ImmutableMap.<String, Object>of(goldenIdAttrName, recordId.logicalId()),
            bindNameProvider
        );
    }

    public QueryCondition gdByGoldenRecordIdCondition(final EntityName entityName, final GoldenRecordId recordId, final IBindNameProvider bindNameProvider) {
        final IView queryView = view(entityName, "GD");
        final String goldenIdAttrName = goldenIdName(queryView);
        return byAttributesValuesCondition(
            ImmutableMap.<String, Object>of(goldenIdAttrName, recordId.logicalId()),
            bindNameProvider
        );
    }

    /**
     * Builds one single-attribute condition per id and combines them with QueryCondition.or. Every
     * sub-condition asks the provider for a name for the same attribute, so the ids keep separate
     * bind values only if the provider returns a distinct name on each call.
     */
    public QueryCondition gdByGoldenRecordIdsCondition(final EntityName entityName, final Set<? extends GoldenRecordId> recordIds, final IBindNameProvider bindNameProvider) {
        final IView queryView = view(entityName, "GD");
        final String goldenIdAttrName = goldenIdName(queryView);
        
        final List<QueryCondition> conds = recordIds.stream()
            .map(recordId -> byAttributesValuesCondition(
                ImmutableMap.<String, Object>of(goldenIdAttrName, recordId.logicalId()),
                bindNameProvider
                )
            )
            .collect(toImmutableList());
        return QueryCondition.or(conds);
    }
    
    /**
     * Same shape as the GI lookup, but it uses the golden id attribute of the MI view.
     */
    public QueryCondition miByGoldenRecordIdCondition(final EntityName entityName, final GoldenRecordId recordId, final IBindNameProvider bindNameProvider) {
        final IView queryView = view(entityName, "MI");
        final String goldenIdAttrName = goldenIdName(queryView);
        return byAttributesValuesCondition(
            ImmutableMap.<String, Object>of(goldenIdAttrName, recordId.logicalId()),
            bindNameProvider
        );
    }

    /**
     * Same shape as the GI lookup, but it uses the golden id attribute of the MD view.
     */
    public QueryCondition mdByGoldenRecordIdCondition(final EntityName entityName, final GoldenRecordId recordId, final IBindNameProvider bindNameProvider) {
        final IView queryView = view(entityName, "MD");
        final String goldenIdAttrName = goldenIdName(queryView);
        return byAttributesValuesCondition(
            ImmutableMap.<String, Object>of(goldenIdAttrName, recordId.logicalId()),
            bindNameProvider
        );
    }

    public QueryCondition mdByMasterRecordIdCondition(final EntityName entityName, final MasterRecordId recordId, final IBindNameProvider bindNameProvider) {
        return mxByMasterRecordIdCondition(view(entityName, "MD"), recordId, bindNameProvider);
    }

    public QueryCondition miByMasterRecordIdCondition(final EntityName entityName, final MasterRecordId recordId, final IBindNameProvider bindNameProvider) {
        return mxByMasterRecordIdCondition(view(entityName, "MI"), recordId, bindNameProvider);
    }

    /**
     * Uses the SD4L view. The attributes it matches depend on the entity type: the primary key for
     * BASIC, and publisher plus source id for the two matched types. The id is cast to the
     * concrete type for that entity type, so a mismatched id raises ClassCastException.
     */
    public QueryCondition sdeByRecordIdCondition(final EntityName entityName, final MasterRecordId recordId, final IBindNameProvider bindNameProvider) {
        final IView queryView = view(entityName, "SD4L");
        final EntityType entityType = queryView.getEntity().getEntityType();

        switch(entityType) {
            case BASIC: {
                final BasicGoldenRecordId basicLoadRecordId = (BasicGoldenRecordId) recordId;
                return byAttributesValuesCondition(
                    ImmutableMap.<String, Object>of(queryView.getEntity().getPKAttribute().getName(), basicLoadRecordId.logicalId()),
                    bindNameProvider
                );
            }
            // For ID_MATCHED entities the id's logical id serves as the source id value.
            case ID_MATCHED: {
                final IdMatchedMasterRecordId idMatchedLoadRecordId = (IdMatchedMasterRecordId) recordId;
                return byAttributesValuesCondition(
                    ImmutableMap.<String, Object>of(
                        publisherIdName(queryView), idMatchedLoadRecordId.publisherIdString(),
                        sourceIdName(queryView), idMatchedLoadRecordId.logicalId()
                    ),
                    bindNameProvider
                );
            }
            // For FUZZY_MATCHED entities the source id comes from sourceId(), not from the logical
            // id.
            case FUZZY_MATCHED: {
                final FuzzyMatchedMasterRecordId fuzzyMatchedLoadRecordId = (FuzzyMatchedMasterRecordId) recordId;
                return byAttributesValuesCondition(
                    ImmutableMap.<String, Object>of(
                        publisherIdName(queryView), fuzzyMatchedLoadRecordId.publisherIdString(),
                        sourceIdName(queryView), fuzzyMatchedLoadRecordId.sourceId()
                    ),
                    bindNameProvider
                );
            }
        }

        // Reached for any entity type that the switch does not handle.
        throw new IllegalArgumentException("Unsupported entityType type: " + entityType);
    }

    /**
     * Fetches the SA4L view through the enum constant, not through view() and a type-code string,
     * and then matches its golden id attribute.
     */
    public QueryCondition sa4lByRecordIdCondition(final EntityName entityName, final GoldenRecordId recordId, final IBindNameProvider bindNameProvider) {
        final IView queryView = dataAccessModel.getView(entityName, SA4L);
        return byAttributesValuesCondition(
            ImmutableMap.<String, Object>of(goldenIdName(queryView), recordId.logicalId()),
            bindNameProvider
        );
    }

    /**
     * Delegates to the shared master-id builder, which branches on the UM view's entity type and
     * not on the declared fuzzy id type.
     */
    public QueryCondition umByMasterRecordIdCondition(final EntityName entityName, final FuzzyMatchedMasterRecordId recordId, final IBindNameProvider bindNameProvider) {
        final IView queryView = view(entityName, "UM");
        return mxByMasterRecordIdCondition(queryView, recordId, bindNameProvider);
    }

    /**
     * Shared by MI, MD and UM lookups. It matches publisher id and source id. For example, with
     * publisher P1 and source S9 the result is "<publisher attr> = :b1 and <source attr> = :b2",
     * where b1 and b2 come from the provider. Any entity type other than the two matched ones
     * throws.
     */
    private QueryCondition mxByMasterRecordIdCondition(final IView queryView, final MasterRecordId recordId, final IBindNameProvider bindNameProvider) {
        final EntityType entityType = queryView.getEntity().getEntityType();
        switch(entityType) {
            case ID_MATCHED: {
                return byAttributesValuesCondition(
                    ImmutableMap.<String, Object>of(
                        publisherIdName(queryView), recordId.publisherIdString(),
                        sourceIdName(queryView), ((IdMatchedMasterRecordId)recordId).logicalId()
                    ),
                    bindNameProvider
                );
            }
            case FUZZY_MATCHED: {
                return byAttributesValuesCondition(
                    ImmutableMap.<String, Object>of(
                        publisherIdName(queryView), recordId.publisherIdString(),
                        sourceIdName(queryView), ((FuzzyMatchedMasterRecordId)recordId).sourceId()
                    ),
                    bindNameProvider
                );
            }
        }
        throw new IllegalArgumentException("Unsupported entityType type: " + entityType);
    }
    
    /**
     * Fragments follow the map's iteration order; ImmutableMap keeps insertion order, so publisher
     * comes before source in the callers above. Values are wrapped with an unknown type. An empty
     * map yields an empty condition string. If the provider repeats a bind name, the later value
     * overwrites the earlier one in the bindings.
     */
    public static QueryCondition byAttributesValuesCondition(final Map<String, Object> attrValues, final IBindNameProvider bindNameProvider) {
        final Map<String, TypedData> bindingMap = new HashMap<>();
        final List<String> conditionFragments = new ArrayList<>();
        
        for (final Map.Entry<String, Object> entry : attrValues.entrySet()) {
            final String attrName = entry.getKey();
            final String bindingName = bindNameProvider.getBindingName(attrName);
            bindingMap.put(bindingName, TypedData.createWithUnknownType(entry.getValue()));
            conditionFragments.add(attrName + " = :" + bindingName);
        }

        return new QueryCondition(Joiner.on(" and ").join(conditionFragments), bindingMap);
    }

    /**
     * Looks up the entity by its name string in the model, then asks the model for that entity's
     * view of the given type code.
     */
    private IView view(final EntityName entityName, final String viewType) {
        return dataAccessModel.getView(dataAccessModel.getModel().getEntity(entityName.nameString()), viewType);
    }
    
}
