/*
 * Checks that a business object view covers the whole business object it is built on, and that
 * each view entity's form and table views target the same entity as its business object entity.
 * validate walks the business object graph from its root entity through the two hasInconsistancy
 * overloads, which call each other: the entity overload checks that the entity is in the view and
 * then descends into its transitions, and the transition overload checks that the transition is in
 * the view and then descends into its target entity. A shared set of visited entities stops the
 * walk from looping on cyclic transitions. At most one structural message is added, plus one
 * message per mismatching form or table view.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.mda.validation.AbstractRefDefValidator;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * Validates a BO View's consistencies and detect invalid structures.
 */
public class BusinessObjectViewValidator extends AbstractRefDefValidator {
    @Override
    public ValidationReport validate(Object pObject, IValidationContext pValidationContext) {
        BusinessObjectView boView = (BusinessObjectView) pObject;

        ValidationReport rep = new ValidationReport();

        BusinessObject obj = boView.getBusinessObject();

        // Validate structural consistency
        if (obj != null) {
            BOEntity root = obj.getRootBOEntity();
            // The walk stops at the first gap it finds, so a view missing several entities or
            // transitions still yields a single message. A business object with no root entity
            // skips this check.
            if (root != null && hasInconsistancy(root, boView, new HashSet<BOEntity>())) {
                rep.addMessage(ModelValidationMessage.businessObjectViewInvalid(boView));
            }
        }

        // Check generated views consistency with the corresponding entities
        for (BOViewEntity boViewEntity : boView.getBOViewEntities()) {
            // View entities whose BO entity, or that BO entity's entity, is unset are skipped. For
            // example, a form view on entity B under a BO entity mapped to entity A adds one form
            // view message.
            if (boViewEntity.getBOEntity() != null && boViewEntity.getBOEntity().getEntity() != null) {
                Entity targetEntity = boViewEntity.getBOEntity().getEntity();
                if(boViewEntity.getFormView() != null && !targetEntity.equals(boViewEntity.getFormView().getEntity())) {
                        rep.addMessage(ModelValidationMessage.inconsistentFormViewForBOViewEntity(boViewEntity));
                }

                if(boViewEntity.getTableView() != null && !targetEntity.equals(boViewEntity.getTableView().getEntity())) {
                    rep.addMessage(ModelValidationMessage.inconsistentTableViewForBOViewEntity(boViewEntity));
                }
            }
        }
        return rep;
    }

    private boolean hasInconsistancy(BOEntity pEntity, BusinessObjectView pView, Set<BOEntity> pProcessedEntities) {
        // Set.add returns false for an entity that was already visited, so a cycle such as A to B
        // to A ends here without a report. The transition that led back was already checked for
        // inclusion by the caller.
        if (!pProcessedEntities.add(pEntity)) {
            return false;
        }
        // Entity not included
        if (!pView.hasBOViewEntity(pEntity)) {
            return true;
        } else {
            for (BOTransition trans : pEntity.getTransitions()) {
                if (hasInconsistancy(trans, pView, pProcessedEntities)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The transition is checked before its target, so a transition missing from the view is
     * reported even when its target entity was visited earlier. A transition without a target
     * entity ends that branch as consistent.
     */
    private boolean hasInconsistancy(BOTransition pTrans, BusinessObjectView pView, Set<BOEntity> pProcessedEntities) {
        // Transition not included
        if (!pView.hasBOViewTransition(pTrans)) {
            return true;
        }
        BOEntity targ = pTrans.getTargetBOEntity();
        if (targ != null) {
            return hasInconsistancy(targ, pView, pProcessedEntities);
        } else {
            return false;
        }
    }
}
