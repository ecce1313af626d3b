/*
 * Grants every privilege on every record. The query method fills create, export, checkout and read
 * with one shared all-rows, permitted value. It returns each requested write attribute and read
 * expression as permitted over all rows. Username and role names are ignored. Asking for non-null
 * attributes always gives the empty expression set.
 */
package com.drarara.mdm.datahub.security.impl

import com.drarara.mdm.datahub.dataaccess.ExpressionSet
import com.drarara.mdm.datahub.dataaccess.QueryContext
import com.drarara.mdm.datahub.dataaccess.RecordID
import com.drarara.mdm.datahub.security.AuthorizationQueryOptions
import com.drarara.mdm.datahub.security.DataRecordAuthorizationQueryService
import com.drarara.mdm.datahub.security.DataRecordAuthorizations
import com.drarara.mdm.runtime.model.security.RowScope

/**
 * [DataRecordAuthorizationQueryService] implementation which permits all operations.
 */
class PermitAllDataRecordAuthorizationQueryService: DataRecordAuthorizationQueryService {
    override fun queryRecordAuthorizations(
            ctx: QueryContext,
            recordID: RecordID,
            authorizationQueryOptions: AuthorizationQueryOptions,
            username: String,
            roleNames: Set<String>
    ): DataRecordAuthorizations {
        // The write and read lists have one entry per item in the options, so an empty request
        // gives empty lists.
        return DataRecordAuthorizations.builder()
            .queryContext(ctx)
            .recordId(recordID)
            .create(PERMITTED)
            .export(PERMITTED)
            .checkout(PERMITTED)
            .read(PERMITTED)
            .writeAuthorizations(authorizationQueryOptions.attributesForWriteAuthorizations().map { DataRecordAuthorizations.RecordAttributeWriteAuthz.create(it, RowScope.ALL_ROWS, true) })
            .readAuthorizations(authorizationQueryOptions.expressionsForReadAuthorizations().map { DataRecordAuthorizations.RecordExpressionReadAuthz.create(it, RowScope.ALL_ROWS, true) })
            .build()
    }

    override fun queryNonNullAttributes(ctx: QueryContext, recordID: RecordID): ExpressionSet {
        return ExpressionSet.EMPTY_EXPRESSION_SET
    }

    companion object {
        /**
         * One instance is shared by all four privilege fields on every call.
         */
        private val PERMITTED = DataRecordAuthorizations.RecordPrivAuthorization.create(RowScope.ALL_ROWS, true)
    }
}
