/*
 * Parses a view-context string such as "NAME" or "NAME(qualifier)" into an immutable AutoValue
 * value, then turns that value into a QueryContext for a location and entity. The value holds the
 * view type and at most one of a load id, a batch id or an as-of date. parse decides which
 * qualifier to read from the view type's flags and builds the value through the static factories.
 * Each factory checks that the view type fits its qualifier, so createQueryContext can rely on the
 * expected Optional being present. An as-of date is only turned into a batch id when the query
 * context is built, by asking the LoadService.
 */
package com.drarara.mdm.api.rest.data.query;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.time.DateUtils;
import com.drarara.mdm.api.rest.errors.RestApiBadRequestException;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.services.load.LoadInformation;
import com.drarara.mdm.datahub.services.load.LoadService;

import java.text.ParseException;
import java.util.Date;
import java.util.Optional;

@AutoValue
public abstract class QualifiedDataAccessViewContext {

    /**
     * Both separators are one character long, but parse strips them by their lengths, so the
     * substring bounds stay right if they change.
     */
    private final static String QUALIFIER_SEP_START = "(";
    private final static String QUALIFIER_SEP_END = ")";


    /**
     * Parse a data access view context using the convention {DataAccessViewType}(Qualifier).
     *
     * @param viewCtx view context to parse
     *
     * @return The {@link QualifiedDataAccessViewContext} instance.
     */
    public static QualifiedDataAccessViewContext parse(final String viewCtx) {

        // Only the first "(" counts. The qualifier runs from just after it to the closing ")",
        // which must be the last character. For example, "NAME(42)" gives a view type fragment
        // of "NAME" and a qualifier of "42".
        int startOfQualifier = viewCtx.indexOf(QUALIFIER_SEP_START);
        String qualifierFragment;
        String viewTypeFragment;

        // With no "(" the whole string is the view type and the qualifier is empty; for example,
        // "NAME" gives view type "NAME" and qualifier "".
        if (startOfQualifier == -1) {
            qualifierFragment = "";
            viewTypeFragment = viewCtx;

        } else {
            // A "(" with no trailing ")" is rejected before any substring is taken; for example,
            // "NAME(42" fails here. The check also keeps the end index from falling below the
            // start index, because "(" cannot then be the last character.
            if (!viewCtx.endsWith(QUALIFIER_SEP_END)) {
                throw new RestApiBadRequestException("Invalid view context [" + viewCtx + "]. Expected a qualifier " +
                        "enclosed in " + QUALIFIER_SEP_START + QUALIFIER_SEP_END + ".");
            }
            qualifierFragment = StringUtils.nullToEmpty(
                    viewCtx.substring(startOfQualifier + QUALIFIER_SEP_START.length(), viewCtx.length() - QUALIFIER_SEP_END.length())
            );
            viewTypeFragment = viewCtx.substring(0, startOfQualifier);
        }

        final DataAccessViewType dataAccessViewType;
        try {
            // Any RuntimeException from the lookup, not just an unknown name, becomes a bad
            // request that lists the publicly queryable types.
            dataAccessViewType = DataAccessViewType.valueOfWithDeprecatedAliases(viewTypeFragment);
        } catch (final RuntimeException ignore) {
            throw new RestApiBadRequestException("Invalid view type [" + viewTypeFragment + "]. Valid DataAccessViewType values are " + DataAccessViewType.publiclyQueryableViewTypes() + ".");
        }

        if (dataAccessViewType.isRequiringBatchId()) {

            // An empty or blank qualifier, as in "NAME" or "NAME()", is rejected for batch-id view
            // types.
            if (!StringUtils.hasText(qualifierFragment)) {
                throw new RestApiBadRequestException("View type [" + dataAccessViewType + "] is expected to be " +
                        "qualified with (" + "{BatchId}" + ") or (" + "{AsOfDate}" + ") where {BatchId} is a number " +
                        "and {AsOfDate} is a date like [2018-01-19T16:30:13.00Z]" +
                        " but qualifier is missing.");
            } else {

                try {
                    // The date reading is tried first. Only when it throws ParseException is the
                    // same text tried as a BatchId, and only if both fail is the request rejected.
                    final Date asOfDate = DateUtils.createIso8601DateFormat().parse(qualifierFragment);
                    return createAsOfDateQualified(dataAccessViewType, asOfDate);

                } catch (final ParseException e) {
                    try {
                        final BatchId batchId = BatchId.valueOf(qualifierFragment);
                        return createBatchIdQualified(dataAccessViewType, batchId);

                    } catch (final RuntimeException ignore) {
                        throw new RestApiBadRequestException("View type [" + dataAccessViewType + "] is expected to be " +
                                "qualified with (" + "{BatchId}" + ") or (" + "{AsOfDate}" + ") where {BatchId} is a number " +
                                "and {AsOfDate} is a date like [2018-01-19T16:30:13.000Z]" +
                                " but provided qualifier is (" + qualifierFragment + ").");
                    }
                }
            }

        } else if (dataAccessViewType.isRequiringLoadId()) {

            // Load-id view types accept only a LoadId qualifier; there is no date fallback here.
            if (!StringUtils.hasText(qualifierFragment)) {
                throw new RestApiBadRequestException("View type [" + dataAccessViewType + "] is expected to be " +
                        "qualified with (" + "{LoadId}" + ") where {LoadId} is a number " +
                        "but qualifier is missing.");
            } else {
                try {
                    final LoadId loadId = LoadId.valueOf(qualifierFragment);
                    return createLoadIdQualified(dataAccessViewType, loadId);

                } catch (final RuntimeException ignore) {
                    throw new RestApiBadRequestException("View type [" + dataAccessViewType + "] is expected to be " +
                            "qualified with (" + "{LoadId}" + ") where {LoadId} is a number " +
                            "but qualifier is not a valid number.");
                }
            }

        } else {
            // A view type that needs neither id ignores any qualifier, so "NAME(42)" gives the
            // same result as "NAME".
            return createUnqualified(dataAccessViewType);
        }
    }

    /**
     * Fails with IllegalArgumentException unless the type needs a load id; the batch id and as-of
     * date stay empty.
     */
    public static QualifiedDataAccessViewContext createLoadIdQualified(final DataAccessViewType dataAccessViewType,
                                                                       final LoadId loadId) {
        Preconditions.checkArgument(dataAccessViewType.isRequiringLoadId());
        return new AutoValue_QualifiedDataAccessViewContext(dataAccessViewType, Optional.of(loadId), Optional.empty(),
                Optional.empty());
    }

    public static QualifiedDataAccessViewContext createBatchIdQualified(final DataAccessViewType dataAccessViewType,
                                                                        final BatchId batchId) {
        // Batch-id types can carry either an explicit batch id or an as-of date; the two never
        // appear together.
        Preconditions.checkArgument(dataAccessViewType.isRequiringBatchId());
        return new AutoValue_QualifiedDataAccessViewContext(dataAccessViewType, Optional.empty(), Optional.of(batchId),
                Optional.empty());
    }

    public static QualifiedDataAccessViewContext createAsOfDateQualified(final DataAccessViewType dataAccessViewType,
                                                                         final Date asOfDate) {
        // An as-of date is only valid for batch-id types, because createQueryContext later
        // resolves it to a batch id.
        Preconditions.checkArgument(dataAccessViewType.isRequiringBatchId());
        return new AutoValue_QualifiedDataAccessViewContext(dataAccessViewType, Optional.empty(), Optional.empty(),
                Optional.of(asOfDate));
    }

    public static QualifiedDataAccessViewContext createUnqualified(final DataAccessViewType dataAccessViewType) {
        // Rejects any type that needs either id, so an unqualified value never reaches the batch
        // or load branches of createQueryContext.
        Preconditions.checkArgument(!dataAccessViewType.isRequiringBatchId() && !dataAccessViewType.isRequiringLoadId());
        return new AutoValue_QualifiedDataAccessViewContext(dataAccessViewType, Optional.empty(), Optional.empty(),
                Optional.empty());
    }


    /**
     * At most one of the three Optionals is present, and which one follows from the view type and
     * the factory that built the value.
     */
    public abstract DataAccessViewType getDataAccessViewType();
    public abstract Optional<LoadId> getLoadId();
    public abstract Optional<BatchId> getBatchId();
    public abstract Optional<Date> getAsOfDate();


    /**
     * The batch-id check comes first, so a type flagged for both ids is handled as a batch-id
     * type.
     */
    QueryContext createQueryContext(final DataLocationName dataLocationName,
                                    final EntityName entityName,
                                    final LoadService loadService) {

        final DataAccessViewType viewType = this.getDataAccessViewType();
        final DataAccessContext dac = DataAccessContext.getContext(dataLocationName, entityName, viewType);

        if (viewType.isRequiringBatchId()) {
            final BatchId batchId = getBatchId(dataLocationName, loadService);
            return QueryContext.create(dac, batchId);

        } else if (viewType.isRequiringLoadId()) {
            // get() cannot fail for a load-id type that does not need a batch id, because
            // createLoadIdQualified is the only factory that accepts such a type and it always
            // sets the load id.
            final LoadId loadId = this.getLoadId().get();
            return QueryContext.create(dac, loadId);

        } else {
            return QueryContext.create(dac);
        }
    }


    /**
     * An explicit batch id wins. Otherwise the as-of date, which the factories guarantee is
     * present for batch-id types, is resolved through the LoadService's most recent batch for that
     * location and date.
     */
    private BatchId getBatchId(final DataLocationName dataLocationName,
                               final LoadService loadService) {

        if (this.getBatchId().isPresent()) {
            // batchId explicitly provided
            return this.getBatchId().get();

        } else {
            // batchId retrieved from provided date
            final LoadInformation load = loadService.queryMostRecentBatch(dataLocationName, this.getAsOfDate().get());
            // When the load service finds no batch for the date, BatchId.BIL_BATCH_ID is used
            // instead of failing.
            return (load != null) ? load.batchId() : BatchId.BIL_BATCH_ID;
        }
    }
}
