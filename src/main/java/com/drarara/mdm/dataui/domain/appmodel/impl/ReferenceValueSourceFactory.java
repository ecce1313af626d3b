/*
 * Builds the value source for a to-one reference, as seen from the record that holds the
 * reference. The referenced record's data access context is resolved first. Display card, record
 * id and golden id value sources are then built in that target context and rebased onto the source
 * record by prefixing them with singleRecordExpression. The foreign id is derived directly in the
 * source context from the to-one navigation expression. All work goes through the injected data
 * model service and display card factory, and the factory keeps no state between calls.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.appmodel.boview.BrowsingConfig;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.domain.valuesources.RecordIDValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ReferenceValueSource;
import com.drarara.mdm.runtime.model.logical.DisplayCard;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * A factory that creates {@link ReferenceValueSource} from {@link DisplayCard}s.
 *
 */
public class ReferenceValueSourceFactory {

    /**
     * Supplies expression helpers (target context, navigation, golden id) and value source helpers
     * (foreign id, record id, atomic and referenced value sources).
     */
    private final DataModelService dataModelService;

    /**
     * Builds display card value sources for the referenced card; its result is then rebased onto
     * the source record.
     */
    private final DisplayCardValueSourceFactory displayCardValueSourceFactory;

    /**
     * Constructor
     *
     * @param dataModelService The model service.
     * @param displayCardValueSourceFactory The {@link DisplayCardValueSourceFactory}.
     */
    public ReferenceValueSourceFactory(final DataModelService dataModelService,
            final DisplayCardValueSourceFactory displayCardValueSourceFactory) {
        this.dataModelService = dataModelService;
        this.displayCardValueSourceFactory = displayCardValueSourceFactory;
    }

    /**
     * Create a reference value source from the post-processed SemQLExpression
     *
     * @param sourceContext              Source context to create reference to.
     * @param singleRecordExpression     Expression to get at most a single record (postprocessed forward navigation
     *                                   expression)
     * @param referencedDisplayCard      The card that represents the referenced record, as per the reference definition
     *                                   of the reference
     * @param optionalBrowsingConfig     Browsing configuration defined for this reference (null if not defined).
     *
     * @return a {@link ReferenceValueSource}
     */
    public ReferenceValueSource createReferenceValueSource(final DataAccessContext sourceContext,
                                                           final String singleRecordExpression,
                                                           final DisplayCard referencedDisplayCard,
                                                           @Nullable final BrowsingConfig optionalBrowsingConfig) {

        // Compute the value sources in the context of the navigation to the single record.
        DataAccessContext targetContext = this.dataModelService.forExpression().getReferencedContext(sourceContext, singleRecordExpression);

        // Compute the reference value source based on the value sources above.
        ReferenceValueSource.Builder refVsBuilder = ReferenceValueSource.builder()
                .singleRecordExpression(singleRecordExpression)
                .colorizationExpression(referencedDisplayCard.getPrimaryTextExpression())
                .dataAccessContext(targetContext)
                .browsingConfig(optionalBrowsingConfig)
                .foreignIdValueSource(
                        this.dataModelService.forValueSource().getForeignIdValueSource(
                                this.dataModelService.forExpression().getToOneNavigationExpression(singleRecordExpression, sourceContext),
                                sourceContext
                        )
                )
                .recordIdValueSource(this.toSingleRecordRecordIdValueSource(singleRecordExpression, this.dataModelService.forValueSource().getRecordIdValueSource(targetContext)));

        // The display card is first built against targetContext, so its expressions are relative
        // to the referenced record. The helper then re-expresses each part from sourceContext
        // through singleRecordExpression.
        refVsBuilder.displayCardValueSource(this.toSingleRecordDisplayCardValueSource(singleRecordExpression, this.displayCardValueSourceFactory.createDisplayCardValueSource(referencedDisplayCard, targetContext), sourceContext));

        // The golden id is optional: when the target context has no golden id expression, the
        // builder is left without one.
        if(this.dataModelService.forExpression().hasGoldenIdExpression(targetContext)){
            // The golden id atomic value source is resolved in targetContext and then prefixed
            // with singleRecordExpression, in the same way as the record id.
            refVsBuilder.goldenIdValueSource(this.toSingleRecordGoldenIdValueSource(singleRecordExpression,
                    this.dataModelService.forValueSource().getAtomicValueSource(
                            this.dataModelService.forExpression().getGoldenIdExpression(targetContext),
                            targetContext
                    )
            ));
        }

        // Every builder setter above, except the conditional golden id, runs on each call, so the
        // result always carries the foreign id, record id and display card value sources.
        return refVsBuilder.build();
    }


    /**
     * Display card value source built from the display card found in the aggregation definition
     *
     * @param singleRecordExpression Prefix to add to display card value source expressions
     * @param displayCardSource Display card value source based at entity level.
     * @param sourceContext The current data access context.
     *
     * @return display card value source updated from aggregation definition
     */
    private DisplayCardValueSource toSingleRecordDisplayCardValueSource(String singleRecordExpression,
                                                                        DisplayCardValueSource displayCardSource,
                                                                        final DataAccessContext sourceContext
    ) {
        // A fresh builder is filled only with the parts present on the incoming card, so parts
        // that are null there stay unset rather than being rebased.
        final DisplayCardValueSource.Builder builder = DisplayCardValueSource.builder();

        if(null != displayCardSource.getPrimaryImage()) {
            // Image-related parts are rebased with the plain referenced lookup, passing
            // sourceContext and the navigation expression together with the target-side value
            // source.
            builder.primaryImage(this.dataModelService.forValueSource().getReferencedAtomicValueSource(sourceContext, singleRecordExpression, displayCardSource.getPrimaryImage()));
        }
        if(null != displayCardSource.getPrimaryImageAlign()) {
            builder.primaryImageAlign(this.dataModelService.forValueSource().getReferencedAtomicValueSource(sourceContext, singleRecordExpression, displayCardSource.getPrimaryImageAlign()));
        }
        if(null != displayCardSource.getPrimaryImageFallback()) {
            builder.primaryImageFallback(this.dataModelService.forValueSource().getReferencedAtomicValueSource(sourceContext, singleRecordExpression, displayCardSource.getPrimaryImageFallback()));
        }
        if(null != displayCardSource.getPrimaryImageFallbackSourceType()) {
            builder.primaryImageFallbackSourceType(this.dataModelService.forValueSource().getReferencedAtomicValueSource(sourceContext, singleRecordExpression, displayCardSource.getPrimaryImageFallbackSourceType()));
        }
        if(null != displayCardSource.getPrimaryImageMode()) {
            builder.primaryImageMode(this.dataModelService.forValueSource().getReferencedAtomicValueSource(sourceContext, singleRecordExpression, displayCardSource.getPrimaryImageMode()));
        }
        if(null != displayCardSource.getPrimaryImageSourceType()) {
            builder.primaryImageSourceType(this.dataModelService.forValueSource().getReferencedAtomicValueSource(sourceContext, singleRecordExpression, displayCardSource.getPrimaryImageSourceType()));
        }
        if(null != displayCardSource.getPrimaryText()) {
            // Only the primary text uses the variant with a fallback for broken references; every
            // other part uses the plain referenced lookup.
            AtomicValueSource referencedAtomicValueSource = this.dataModelService.forValueSource().getReferencedAtomicValueSourceWithFallbackForBrokenReference(sourceContext, singleRecordExpression, displayCardSource.getPrimaryText());
            builder.primaryText(referencedAtomicValueSource);
        }

        if(null != displayCardSource.getAvatarImage()) {
            // Avatar parts follow the same null-check-then-rebase pattern as the primary image
            // parts.
            builder.avatarImage(this.dataModelService.forValueSource().getReferencedAtomicValueSource(sourceContext, singleRecordExpression, displayCardSource.getAvatarImage()));
        }
        if(null != displayCardSource.getAvatarImageAlign()) {
            builder.avatarImageAlign(this.dataModelService.forValueSource().getReferencedAtomicValueSource(sourceContext, singleRecordExpression, displayCardSource.getAvatarImageAlign()));
        }
        if(null != displayCardSource.getAvatarImageMode()) {
            builder.avatarImageMode(this.dataModelService.forValueSource().getReferencedAtomicValueSource(sourceContext, singleRecordExpression, displayCardSource.getAvatarImageMode()));
        }
        if(null != displayCardSource.getAvatarImageSourceType()) {
            builder.avatarImageSourceType(this.dataModelService.forValueSource().getReferencedAtomicValueSource(sourceContext, singleRecordExpression, displayCardSource.getAvatarImageSourceType()));
        }

        if(null != displayCardSource.getSecondaryText()) {
            // The secondary and supporting texts are rebased without the broken-reference fallback
            // that the primary text gets.
            builder.secondaryText(this.dataModelService.forValueSource().getReferencedAtomicValueSource(sourceContext, singleRecordExpression, displayCardSource.getSecondaryText()));
        }
        if(null != displayCardSource.getSupportingText()) {
            builder.supportingText(this.dataModelService.forValueSource().getReferencedAtomicValueSource(sourceContext, singleRecordExpression, displayCardSource.getSupportingText()));
        }

        // Holds only the rebased parts. Any part of the incoming card not handled above is
        // dropped.
        return builder.build();
    }

    /**
     * Rebases each record id component by prefixing SemQL expressions with the navigation
     * expression, keeping the same keys in the same iteration order.
     */
    private RecordIDValueSource toSingleRecordRecordIdValueSource(String singleRecordExpression, RecordIDValueSource idSource){

        RecordIDValueSource.Builder builder = RecordIDValueSource.builder();
        // When the source has no expression value sources, the loop adds nothing and an empty
        // record id value source is built.
        for (Map.Entry<String, AtomicValueSource> entry : idSource.getExpressionValueSources().entrySet()){
            if(entry.getValue().isSemQLExpression()) {
                // The expression is joined with a dot. For example, singleRecordExpression
                // "Customer" and a component value "ID" give "Customer.ID", which reads the id
                // through the reference.
                builder.addExpressionValueSource(entry.getKey(), entry.getValue().withSemQLExpression(singleRecordExpression + "." + entry.getValue().getValue()));
            }else {
                // Components that are not SemQL expressions are carried over unchanged, since
                // there is no expression to prefix.
                builder.addExpressionValueSource(entry.getKey(), entry.getValue());
            }
        }

        return builder.build();
    }

    /**
     * Uses the same dot-prefixing as the record id components, but without a SemQL check. For
     * example, "Customer" and "GoldenID" give "Customer.GoldenID".
     */
    private AtomicValueSource toSingleRecordGoldenIdValueSource(String singleRecordExpression, AtomicValueSource goldenId){
        return goldenId.withSemQLExpression(singleRecordExpression + "." + goldenId.getValue());
    }
}
