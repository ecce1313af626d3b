/*
 * Decides which expressions a stepper form must re-query after attributes were enriched or values
 * were changed in the front end. The candidates are the display card expressions joined with the
 * form's select expressions. A candidate is kept when the dependency analyzer reports that it
 * depends on an enriched attribute or on a front-end updated expression. The enriched attributes
 * themselves are then added to the result.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.services.persist.AttributesDependencyAnalyzer;
import com.drarara.mdm.dataui.domain.appmodel.stepper.AuthoringForm;
import com.drarara.mdm.dataui.domain.browsing.impl.SelectExpressionUtils;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

@ParametersAndReturnValuesAreNonnullByDefault
public class DataReevaluationSupport {

    private final AttributesDependencyAnalyzer attributesDependencyAnalyzer;

    DataReevaluationSupport(AttributesDependencyAnalyzer attributesDependencyAnalyzer) {
        this.attributesDependencyAnalyzer = Preconditions.checkNotNull(attributesDependencyAnalyzer);
    }

    /**
     * Example: candidates {A, B, C}, enriched {X}, front-end updated {A}; if B depends on X and C
     * depends on A, the result is {B, C, X}. With both input sets empty the result is empty.
     * entityName selects the entity whose attributes the dependencies are resolved against.
     */
    ExpressionSet computeExpressionsToRequery(DisplayCardValueSource displayCardValueSource, AuthoringForm authoringForm, EntityName entityName, Set<String> enrichedAttributes, Set<String> frontEndUpdatedExpressions) {
        Preconditions.checkNotNull(displayCardValueSource);
        Preconditions.checkNotNull(authoringForm);

        Set<String> candidateExpressions = computeAllFormStepExpressions(displayCardValueSource, authoringForm);
        // The analyzer is called once per candidate here and again in the next stream, so each
        // candidate is analyzed twice.
        Set<String> enrichedExpressionDependencies = candidateExpressions.stream()
                .filter(expression -> attributesDependencyAnalyzer.computeExpressionDependencies(entityName, expression).stream()
                        .anyMatch(enrichedAttributes::contains))
                .collect(Collectors.toSet());
        Set<String> frontEndUpdatedEXpressionsDependencies = candidateExpressions.stream()
                .filter(expression -> attributesDependencyAnalyzer.computeExpressionDependencies(entityName, expression).stream()
                        .anyMatch(frontEndUpdatedExpressions::contains))
                .collect(Collectors.toSet());

        // Expressions the front end updated itself are dropped, so only the expressions derived
        // from them are re-queried.
        frontEndUpdatedEXpressionsDependencies = frontEndUpdatedEXpressionsDependencies.stream()
                .filter(expression -> !frontEndUpdatedExpressions.contains(expression))
                .collect(Collectors.toSet());

        Set<String> expressionsToRequery = new HashSet<>();
        expressionsToRequery.addAll(enrichedExpressionDependencies);
        expressionsToRequery.addAll(frontEndUpdatedEXpressionsDependencies);
        // Enriched attributes are added even when they are neither form nor display card
        // expressions.
        expressionsToRequery.addAll(enrichedAttributes);

        return ExpressionSet.from(expressionsToRequery);
    }

    private Set<String> computeAllFormStepExpressions(DisplayCardValueSource displayCardValueSource, AuthoringForm authoringForm) {
        ExpressionSet displayCardExpressions = displayCardValueSource.getExpressions();
        ExpressionSet formFieldExpressions = SelectExpressionUtils.selectExpressionsFrom(authoringForm.getFormDescriptor());
        return displayCardExpressions.withSet(formFieldExpressions).asSet();
    }

}
