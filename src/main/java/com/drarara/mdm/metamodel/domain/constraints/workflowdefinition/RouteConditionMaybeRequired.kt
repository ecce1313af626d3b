/*
 * Requires a condition on each route of a router except the last. validate roots a
 * ModelObjectCompanion at the workflow definition, takes pathInModel.child() as the route's path
 * and its parent as the router's path, and reads both objects from the model before deciding.
 */
package com.drarara.mdm.metamodel.domain.constraints.workflowdefinition

import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectCompanion
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.Route
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.Router
import com.drarara.mdm.metamodel.domain.constraints.InternalValidator

class RouteConditionMaybeRequired(fco: ModelObject, private val pathInModel: Path) :
    InternalValidator<Route> {

    private val workflowDefinition = fco as WorkflowDefinition

    override fun validate(type: Route, propertyName: String, propertyValue: Any?): ValidationResult {

        val modelObjectCompanion = ModelObjectCompanion<WorkflowDefinition>()

        modelObjectCompanion.setRootModelObject(workflowDefinition, pathInModel)

        // The router is found one level above the route, so the route must sit directly under its
        // router in the model for the cast below to succeed.
        val routePathFromWD = pathInModel.child()
        val routerPathFromWD = routePathFromWD.parent()

        val router = modelObjectCompanion.valueAtPath(routerPathFromWD) as Router
        val route = modelObjectCompanion.valueAtPath(routePathFromWD) as Route

        // The last route may go without a condition; every other one needs one.
        return ValidationResult.of {
            // The last route is picked by equality, not identity; with routes [r1, r2, r3], r3
            // passes without a condition while r1 with a blank condition fails.
            if (route == router.routes.last())
                true
            else
                !route.condition.isNullOrBlank()
        }
    }
}
