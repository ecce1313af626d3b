/*
 * Computes the names of the attributes in a data-access view that the current caller may see. It
 * loads the view for the context's data location, entity and view type. It then reads read
 * authorizations for the current user's roles. It keeps only non-complex, public attributes that
 * are readable for all rows and whose names are not on a fixed exclusion list, part of which
 * depends on the entity's primary key.
 */
package com.drarara.mdm.api.domain.utils

import com.drarara.mdm.datahub.dataaccess.DataAccessContext
import com.drarara.mdm.datahub.infra.DataAccessModelProvider
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider
import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute
import com.drarara.mdm.runtime.model.dataaccess.Visibility

class AttributeVisibilitySupport(private val dataAccessModelProvider: DataAccessModelProvider,
                                 private val modelAuthorizationsProvider: ModelAuthorizationsProvider) {

    fun visibleAttributeNames(context: DataAccessContext): Set<String> {
        val view = dataAccessModelProvider.getDataModel(context.dloc).getView(context.entity, context.viewType)

        val pk = view.entity.pkAttribute.name
        // The authorizations come from the roles in the security context at call time, so two
        // users can get different results for the same context.
        val auth = modelAuthorizationsProvider.getDataAccessModelAuthorizations(context.dloc, SecurityContextHolder.getUserRoles())
        return view.attributes
                .asSequence()
                .filterNot { it is IComplexViewAttribute }
                .filter { it.visibility == Visibility.PUBLIC }
                .filter { auth.isReadAuthorizedForAllRows(it) }
                .map { it.name }
                .filterNot {
                    // The two key-derived names follow the primary key name, so a key named "Id"
                    // excludes "ConfirmedGold_Id" and "OldGold_Id".
                    setOf(
                            "ClassName",
                            "BranchID",
                            "LoadID",
                            "BatchID",
                            "MatchGroupID",
                            "ExclusionGroupID",
                            "ConfirmationStatus",
                            "HasSuggestedMerge",
                            "SuggestedMergeID",
                            "SuggestedMergeConfidenceScore",
                            "SuggestedMergeConfidenceScoreType",
                            "SuggestedMergeMastersCount",
                            "FromEdition",
                            "ToEdition",
                            "OperationID",
                            "OriginalBatchID",
                            "ViewType",
                            "ConfirmedGold_" + pk,
                            "OldGold_" + pk,
                    )
                            .contains(it)
                }
                .toSet()
    }
}
