/*
 * Runs the JDBC side of deleting records in a data location: it marks a load's SD or SA rows with
 * a delete operation, cascades that operation to golden and child records, nullifies child
 * references, and finds which marked records the caller's roles may not delete or update. Each
 * step builds SQL from the location's data access model through DeletionQueryBuilder,
 * SimpleUpdate/UpdateFrom or the data access select builder. It then runs that SQL on a
 * NamedParameterJdbcTemplate over the location's DataSource. All statements bind one parameter map
 * built by sqlParams, which adds user, load and location values to per-call keys such as
 * V_DELETEOPERATIONID. Marking has to run first, because the cascade, nullify and permission
 * queries find rows only by the DeleteOperation value that marking writes.
 */
package com.drarara.mdm.datahub.services.delete.impl

import com.google.common.collect.ImmutableSet
import com.drarara.commons.sql.meta.DBMeta
import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport
import com.drarara.commons.util.collections.GuavaCollectors
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.datahub.dataaccess.DataAccessContext
import com.drarara.mdm.datahub.dataaccess.FilterCondition
import com.drarara.mdm.datahub.dataaccess.RecordID
import com.drarara.mdm.datahub.infra.DataAccessModelProvider
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider
import com.drarara.mdm.datahub.infra.DataLocationVariablesProvider
import com.drarara.mdm.datahub.infra.jdbc.DataLocationSqlParamsHelper
import com.drarara.mdm.datahub.security.ModelAuthorizationsProvider
import com.drarara.mdm.datahub.security.datapermission.DeniedDataPermission
import com.drarara.mdm.datahub.services.delete.DeleteOperationId
import com.drarara.mdm.datahub.services.delete.DeleteType
import com.drarara.mdm.datahub.services.delete.RestrictedDelete
import com.drarara.mdm.datahub.services.delete.WithEntityRecordId
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil
import com.drarara.mdm.datahub.sqlgen.delete.DeletionQueryBuilder
import com.drarara.mdm.datahub.sqlgen.dml.SimpleUpdate
import com.drarara.mdm.datahub.sqlgen.dml.UpdateFrom
import com.drarara.mdm.infra.security.PlatformUserRoleRepository
import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.mdm.runtime.model.common.TypedData
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames
import com.drarara.mdm.runtime.model.dataaccess.IView
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute
import com.drarara.mdm.runtime.model.dataaccess.sqlmapping.SqlMappingUtil
import com.drarara.mdm.runtime.model.physical.TableType
import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilder
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.select.DataAccessSelectQueryBuilderFactory
import java.sql.Date
import java.sql.ResultSet
import java.sql.SQLException
import java.time.Instant
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate

/**
 * Holds no per-call state besides the params helper; every method resolves its DataSource, model
 * and builders again from the data location name it receives. The two nullable providers are used
 * only to build the params helper in init.
 */
class DeletionJdbcSupport(private val dataLocationDataSourceProvider: DataLocationDataSourceProvider,
                          private val dataLocationLogicalModelProvider: DataLocationLogicalModelProvider,
                          private val dataAccessModelProvider: DataAccessModelProvider,
                          platformUserRoleRepository: PlatformUserRoleRepository?,
                          private val modelAuthorizationsProvider: ModelAuthorizationsProvider,
                          dataLocationVariablesProvider: DataLocationVariablesProvider?,
                          private val dataAccessSelectQueryBuilderFactory: DataAccessSelectQueryBuilderFactory) {
    /**
     * Assigned in init and shared by both sqlParams overloads, so every statement in this class
     * gets its user, load and location parameters the same way.
     */
    private val dataLocationSqlParamsHelper: DataLocationSqlParamsHelper

    /**
     * Marks master rows: the filter is read against the SD4L view and the SD table is updated;
     * returns the number of rows the update changed.
     */
    fun markMasterSelectionForDeletion(dataLocationName: DataLocationName, entityName: EntityName, sd4lFilterCondition: FilterCondition,
                                       loadId: LoadId, username: String, deleteDate: Instant, deleteType: DeleteType,
                                       deleteOperationId: DeleteOperationId): Int {
        return markSelectionForDeletion(dataLocationName, entityName, sd4lFilterCondition, loadId, username, deleteDate, deleteType, deleteOperationId,
                DataAccessViewType.SD4L, TableType.SD)
    }

    /**
     * Marks golden rows: the filter is read against the SA4L view and the SA table is updated;
     * returns the number of rows changed.
     */
    fun markGoldenSelectionForDeletion(dataLocationName: DataLocationName, entityName: EntityName, sa4lFilterCondition: FilterCondition,
                                       loadId: LoadId, username: String, deleteDate: Instant, deleteType: DeleteType,
                                       deleteOperationId: DeleteOperationId): Int {
        return markSelectionForDeletion(dataLocationName, entityName, sa4lFilterCondition, loadId, username, deleteDate, deleteType, deleteOperationId,
                DataAccessViewType.SA4L, TableType.SA)
    }

    /**
     * Writes the delete operation id, type, author and date into the target table's rows for the
     * given load and clears B_DELETEPATH. The root master permission query later selects exactly
     * these rows through "DeletePath is null".
     */
    private fun markSelectionForDeletion(dataLocationName: DataLocationName, entityName: EntityName, viewFilterCondition: FilterCondition,
                                         loadId: LoadId, username: String, deleteDate: Instant, deleteType: DeleteType,
                                         deleteOperationId: DeleteOperationId, authoringViewType: DataAccessViewType,
                                         targetTableType: TableType): Int {
        val dataAccessModel = dataAccessModelProvider.getDataModel(dataLocationName)
        val authoringView = dataAccessModel.getView(entityName, authoringViewType)
        val markForDeletionSql: String
        // Whitespace is stripped before the check, so " 1 = 1 " counts as no filter and the whole
        // load is updated without a join. Any other text, even "1=1 and 1=1", takes the join
        // branch.
        if (viewFilterCondition.condition.replace("\\s+".toRegex(), "") == "1=1") {
            // Without a filter only B_LOADID limits the rows, so every row of the load in the
            // target table is marked.
            markForDeletionSql = SimpleUpdate(targetTableType.tableName(authoringView.entity),
                    listOf(
                            Pair("B_DELETEOPERATION", ":V_DELETEOPERATIONID"),
                            Pair("B_DELETETYPE", ":V_DELETETYPE"),
                            Pair("B_DELETEAUTHOR", ":V_DELETEAUTHOR"),
                            Pair("B_DELETEDATE", ":V_DELETEDATE"),
                            Pair("B_DELETEPATH", "null")
                    ),
                    "B_LOADID = :V_LOADID"
            ).buildSql()
        } else {
            // Maps each id attribute name to its table column; the index passed to mapIndexed is
            // ignored, so this acts as a plain map. A two-attribute id gives two entries, and both
            // become select columns and join keys.
            val idAttributes = authoringView.idViewAttributes
                    .mapIndexed { _, attribute -> attribute.name to SqlMappingUtil.tableColumn(attribute) }
                    .toMap()
            // The select carries the filter condition as its where clause, so its bind names must
            // be in filter.bindings, which the sqlParams overload below merges in.
            val selectIdsInSelection = dataAccessSelectBuilder(dataLocationName)
                    .buildSqlSelectFromView(authoringView, idAttributes, viewFilterCondition.condition)
            // Joins the id select (S) to the target table (T) on every id column plus the load.
            // With id columns A and B the condition reads "S.A = T.A and S.B = T.B and B_LOADID =
            // :V_LOADID". The SQL is rendered for the model's target database type.
            markForDeletionSql = UpdateFrom(
                    targetTableType.tableName(authoringView.entity),
                    selectIdsInSelection,
                    idAttributes.values.joinToString(" and ") { col -> "S.$col = T.$col" } + " and B_LOADID = :V_LOADID",
                    null,
                    listOf(
                            Pair("B_DELETEOPERATION", ":V_DELETEOPERATIONID"),
                            Pair("B_DELETETYPE", ":V_DELETETYPE"),
                            Pair("B_DELETEAUTHOR", ":V_DELETEAUTHOR"),
                            Pair("B_DELETEDATE", ":V_DELETEDATE"),
                            Pair("B_DELETEPATH", "null")
                    ),
                    )
                    .buildSql(dataAccessModel.model.targetDatabaseType)
        }
        // The operation id is bound through stringId() and the delete type through its enum name;
        // the Instant is turned into a java.sql.Date.
        val deleteParams: Map<String, Any> = mapOf("V_DELETEOPERATIONID" to deleteOperationId.stringId(),
                "V_DELETETYPE" to deleteType.name,
                "V_DELETEAUTHOR" to username,
                "V_DELETEDATE" to Date.from(deleteDate))
        // Filter bindings go into the map before these delete parameters, so a binding with the
        // same name as a V_DELETE* key is overwritten.
        return dataLocationJdbcTemplate(dataLocationName)
                .update(markForDeletionSql, sqlParams(dataLocationName, username, loadId, viewFilterCondition, deleteParams))
    }

    /**
     * Runs the builder's deleteGoldenHavingAllMastersRootDeleted statement for the entity, with
     * the flag true and the operation id bound. Returns the number of rows the statement changed.
     */
    fun cascadeToLeglessGolden(dataLocationName: DataLocationName, entityName: EntityName, loadId: LoadId, username: String, deleteOperationId: DeleteOperationId): Int {
        val cascadeToLeglessGolden: String = queryBuilder(dataLocationName).deleteGoldenHavingAllMastersRootDeleted(entityName, true)
        return dataLocationJdbcTemplate(dataLocationName)
                .update(cascadeToLeglessGolden, sqlParams(dataLocationName, username, loadId,
                        mapOf("V_DELETEOPERATIONID" to deleteOperationId.stringId())))
    }

    /**
     * Order matters: children in the hub are checked out before the load-table cascade runs. Only
     * the second step's row count is returned; the checkout count is discarded.
     */
    fun cascadeChildRecords(dataLocationName: DataLocationName, parentEntityName: EntityName, loadId: LoadId, toChildNavigationName: String,
                            username: String, deleteOperationId: DeleteOperationId): Int {
        checkoutChildrenOfDeletedFromHub(dataLocationName, parentEntityName, loadId, toChildNavigationName,
                username, deleteOperationId)
        return cascadeToChildrenInLoad(dataLocationName, parentEntityName, loadId, toChildNavigationName,
                username, deleteOperationId)
    }

    // Cascade to mastered records found in load table
    private fun cascadeToChildrenInLoad(dataLocationName: DataLocationName, parentEntityName: EntityName, loadId: LoadId, toChildNavigationName: String,
                                        username: String, deleteOperationId: DeleteOperationId): Int {
        // Passes the constant RESTRICT_TO_DELETE_OPERATION (true) to the builder and binds this
        // operation's id for the statement.
        val cascadeToChildInLoad = queryBuilder(dataLocationName).cascadeToChildrenFoundInLoad(parentEntityName,
                toChildNavigationName,
                RESTRICT_TO_DELETE_OPERATION)
        return dataLocationJdbcTemplate(dataLocationName)
                .update(cascadeToChildInLoad, sqlParams(dataLocationName, username, loadId,
                        mapOf("V_DELETEOPERATIONID" to deleteOperationId.stringId())))
    }

    // Cascade to mastered records checked in before deletion
    private fun checkoutChildrenOfDeletedFromHub(dataLocationName: DataLocationName, parentEntityName: EntityName, loadId: LoadId, toChildNavigationName: String,
                                                 username: String, deleteOperationId: DeleteOperationId): Int {
        // Checks out and cascades children that were already in the hub, with the restriction flag
        // true and this operation's id bound.
        val checkoutAndCascadeToChildInHub = queryBuilder(dataLocationName).checkoutChildrenOfDeletedFromHub(parentEntityName,
                toChildNavigationName,
                RESTRICT_TO_DELETE_OPERATION)
        // The count is taken before the SF step, so the returned value covers only this statement
        // and not the records created next.
        val checkedOutRecords = dataLocationJdbcTemplate(dataLocationName).update(
                checkoutAndCascadeToChildInHub, sqlParams(dataLocationName, username, loadId,
                mapOf("V_DELETEOPERATIONID" to deleteOperationId.stringId())))

        // create mastered records for any parent golden still referenced through reference overriden
        createMissingSfRecordsForChildren(dataLocationName, parentEntityName, loadId, toChildNavigationName, username)
        // The returned count is ignored by both callers, cascadeChildRecords and nullifyChildren.
        return checkedOutRecords
    }

    // Cascade reference overriden to mastered records found in load table
    private fun markChildrenReferenceOverriden(dataLocationName: DataLocationName, parentEntityName: EntityName, loadId: LoadId, toChildNavigationName: String,
                                               username: String, deleteOperationId: DeleteOperationId): Int {
        // Only child entities flagged isMultiPub are updated here; for any other child the method
        // returns 0 and sends no SQL.
        val queryBuilder = queryBuilder(dataLocationName)
        if (queryBuilder.childEntity(parentEntityName, toChildNavigationName).isMultiPub) {
            val markChildrenReferenceOverriden = queryBuilder.markChildrenReferenceOverriden(parentEntityName,
                    toChildNavigationName,
                    RESTRICT_TO_DELETE_OPERATION)
            return dataLocationJdbcTemplate(dataLocationName).update(markChildrenReferenceOverriden, sqlParams(dataLocationName, username, loadId,
                    mapOf("V_DELETEOPERATIONID" to deleteOperationId.stringId())))
        } else {
            return 0
        }
    }

    /**
     * Runs createMissingSfRecords for the child entity only when it is isMultiPub. No operation id
     * is bound because the params map is empty, and the row count is dropped.
     */
    private fun createMissingSfRecordsForChildren(dataLocationName: DataLocationName, parentEntityName: EntityName, loadId: LoadId, toChildNavigationName: String,
                                                  username: String) {
        val queryBuilder = queryBuilder(dataLocationName)
        val childEntity = queryBuilder.childEntity(parentEntityName, toChildNavigationName)
        if (childEntity.isMultiPub) {
            val checkoutAndCascadeToChildInHub = queryBuilder.createMissingSfRecords(childEntity.entityName)
            dataLocationJdbcTemplate(dataLocationName).update(checkoutAndCascadeToChildInHub,
                    sqlParams(dataLocationName, username, loadId, emptyMap()))
        }
    }

    /**
     * Adds the user, load and location parameters to additionalParams, using the location's
     * database type. username and loadId may be null.
     */
    fun sqlParams(dataLocationName: DataLocationName,
                  username: String?, loadId: LoadId?,
                  additionalParams: Map<String, Any>): Map<String, Any> {
        return dataLocationSqlParamsHelper.sqlParams(dataLocationName, username, loadId, additionalParams,
                dbType(dataLocationName))
    }

    /**
     * Puts the filter's typed bindings in first and additionalParams after them. If both hold a
     * key such as V_DELETETYPE, the value from additionalParams wins. LinkedHashMap keeps this
     * insertion order.
     */
    fun sqlParams(dataLocationName: DataLocationName,
                  username: String?, loadId: LoadId?,
                  filtercondition: FilterCondition,
                  additionalParams: Map<String, Any>): Map<String, Any> {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params.putAll(TypedData.toUntypedMap(filtercondition.bindings))
        params.putAll(additionalParams)
        return dataLocationSqlParamsHelper.sqlParams(dataLocationName, username, loadId, params, dbType(dataLocationName))
    }

    /**
     * Reads DBMeta from the location's DataSource on every call; nothing here caches the result.
     */
    private fun dbType(dataLocationName: DataLocationName): DBType {
        val meta = DBMeta.getMeta(dataLocationDataSourceProvider.getDataSource(dataLocationName))
        return meta.dbType
    }

    /**
     * Lists golden (SA4L) records in this operation that the caller's roles may not delete. Full
     * authorization gives an empty set. A fully denied scope makes every record in the operation
     * denied. Otherwise the denied records are those in the operation outside the scope filter: a
     * filter F gives "(DeleteOperation = :V_DELETEOPERATIONID ) and not (F)".
     */
    fun queryGoldenDeletePermissionDeniedForOperationId(dataLocationName: DataLocationName,
                                                        entityName: EntityName?,
                                                        loadId: LoadId,
                                                        username: String,
                                                        deleteOperationId: DeleteOperationId): Set<DeniedDataPermission> {
        val authoringView = dataAccessModelProvider.getDataModel(dataLocationName).getView(entityName, DataAccessViewType.SA4L)
        val authz = authz(dataLocationName)
        // dac needs a non-null view; the !! throws if the model has no SA4L view for the entity.
        val dac = dac(dataLocationName, authoringView!!)
        val authorizedDeleteScope = authz.getDeleteAuthorizationScope(authoringView)
        return if (authorizedDeleteScope.authorizedForAllRows()) {
            ImmutableSet.of()
        } else {
            val inDeleteOperationId = "DeleteOperation = :V_DELETEOPERATIONID"
            val deniedRecordCondition = if (authorizedDeleteScope.isDenied) inDeleteOperationId else "($inDeleteOperationId ) and not (" + authorizedDeleteScope.filter + ")"
            val deniedRecordIds = queryRecordIds(dataLocationName, loadId, username, authoringView, deniedRecordCondition,
                    mapOf("V_DELETEOPERATIONID" to deleteOperationId.stringId()))
            // Each denied id becomes one DeniedDataPermission built from the same context and
            // scope, collected into an immutable set.
            deniedRecordIds.stream()
                    .map { deniedRecordId -> DeniedDataPermission.deleteDeniedForRecord(dac, authorizedDeleteScope, deniedRecordId) }
                    .collect(GuavaCollectors.toImmutableSet())
        }
    }

    /**
     * Same check as the golden variant, but on the SD4L view. It covers only rows whose DeletePath
     * is null, which is the value markSelectionForDeletion writes for directly marked rows.
     */
    fun queryRootMasterDeletePermissionDeniedForOperationId(dataLocationName: DataLocationName,
                                                            entityName: EntityName?,
                                                            loadId: LoadId,
                                                            username: String,
                                                            deleteOperationId: DeleteOperationId): Set<DeniedDataPermission> {
        val authoringView = dataAccessModelProvider.getDataModel(dataLocationName).getView(entityName, DataAccessViewType.SD4L)
        val authz = authz(dataLocationName)
        val dac = dac(dataLocationName, authoringView!!)
        val authorizedDeleteScope = authz.getDeleteAuthorizationScope(authoringView)
        return if (authorizedDeleteScope.authorizedForAllRows()) {
            ImmutableSet.of()
        } else {
            val rootInDeleteOperationId = "DeleteOperation = :V_DELETEOPERATIONID and DeletePath is null"
            val deniedRecordCondition = if (authorizedDeleteScope.isDenied) rootInDeleteOperationId else "($rootInDeleteOperationId ) and not (" + authorizedDeleteScope.filter + ")"
            val deniedRecordIds = queryRecordIds(dataLocationName, loadId, username, authoringView, deniedRecordCondition,
                    mapOf("V_DELETEOPERATIONID" to deleteOperationId.stringId()))
            deniedRecordIds.stream()
                    .map { deniedRecordId -> DeniedDataPermission.deleteDeniedForRecord(dac, authorizedDeleteScope, deniedRecordId) }
                    .collect(GuavaCollectors.toImmutableSet())
        }
    }

    /**
     * Finds child records whose parent reference the caller may not set to null. It follows the
     * parent's one-to-many navigation to the child's SA4LK view. It then checks write
     * authorization on the child attribute that holds the parent reference, and returns one
     * attribute-write denial per child record outside that scope.
     */
    fun queryDeniedNullifyChildPermissions(dataLocationName: DataLocationName,
                                           entityName: EntityName?, loadId: LoadId,
                                           toChildNavigationName: String?,
                                           username: String,
                                           deleteOperationId: DeleteOperationId): Collection<DeniedDataPermission> {
        val dataAccessModel = dataAccessModelProvider.getDataModel(dataLocationName)
        val parentEntityView = dataAccessModel.getView(entityName, DataAccessViewType.SA4L)
        val parentToChildNav = parentEntityView.getOneToManyReferenceNavigation(toChildNavigationName)
        val childEntityName = parentToChildNav.toView.entityName
        val childEntityView = dataAccessModel.getView(childEntityName, DataAccessViewType.SA4LK)
        val authz = authz(dataLocationName)
        val dac = dac(dataLocationName, childEntityView!!)
        val childToParentNav = childEntityView.getManyToOneReferenceNavigation(parentToChildNav.reference)
        // The attribute name comes from the child's many-to-one navigation back to the parent,
        // which is the reverse of the parent's one-to-many navigation.
        val referencedIdAttribute = childEntityView.getAttribute(AttributeNames.referencedIdName(childToParentNav))
        val authorizedSetNullScope = authz.getAttributeAuthorization(referencedIdAttribute).writeAuthorizedScope
        return if (authorizedSetNullScope.authorizedForAllRows()) {
            ImmutableSet.of()
        } else {
            // Prefixing the navigation name makes the condition test the parent's DeleteOperation,
            // so the query selects children of parents in this operation, not children that are
            // themselves marked.
            val inDeleteOperationId = childToParentNav.name + ".DeleteOperation = :V_DELETEOPERATIONID"
            val deniedRecordCondition = if (authorizedSetNullScope.isDenied) inDeleteOperationId else "($inDeleteOperationId ) and not (" + authorizedSetNullScope.filter + ")"
            val deniedRecordIds = queryRecordIds(dataLocationName, loadId, username, childEntityView, deniedRecordCondition,
                    mapOf("V_DELETEOPERATIONID" to deleteOperationId.stringId()))
            deniedRecordIds.stream()
                    .map { deniedRecordId ->
                        DeniedDataPermission.attributeWriteDeniedForRecord(dac,
                                referencedIdAttribute.name, authorizedSetNullScope, deniedRecordId)
                    }
                    .collect(GuavaCollectors.toImmutableSet())
        }
    }

    /**
     * Selects the view's id attributes under the given condition and turns each row into a
     * RecordID. Columns are read by position, so the select must return them in idViewAttributes
     * order.
     */
    private fun queryRecordIds(dataLocationName: DataLocationName,
                               loadId: LoadId,
                               username: String,
                               view: IView, whereCondition: String,
                               additionalParams: Map<String, Any>): List<RecordID> {
        val idViewAttributes = view.idViewAttributes
        // Guava's ImmutableSet keeps insertion order, so the select list follows idViewAttributes
        // order, which the row mapper below depends on.
        val idAttributeNames = idViewAttributes.stream().map<String>(IViewAttribute<*>::getName).collect(GuavaCollectors.toImmutableSet())
        val selectIds = dataAccessSelectBuilder(dataLocationName)
                .buildSqlSelectFromView(view, DataAccessSelectQueryBuilder.SelectExpressionList.fromUnaliasedExpressions(idAttributeNames), whereCondition)

        return dataLocationJdbcTemplate(dataLocationName).query(selectIds, sqlParams(dataLocationName, username, loadId, additionalParams)
        ) { rs: ResultSet, _: Int ->
            val idValues: MutableMap<String?, Any?> = LinkedHashMap()
            for (index in 0 until idViewAttributes.size) {
                val viewAttribute = idViewAttributes[index]
                // JDBC columns are 1-based, so attribute index 0 reads column 1. Each value is
                // converted to its logical form using the attribute's type, and the database type
                // is looked up again for every column of every row.
                val logicalValue: Any? = DataConversionUtil.dbToLogical(rs.getObject(index + 1), viewAttribute.dataTypeInfo, DBMeta.getMeta(dataLocationDataSourceProvider.getDataSource(dataLocationName)).dbType)
                idValues[viewAttribute.name] = logicalValue
            }
            RecordID.create(idValues)
        }
    }

    /**
     * The three steps run in this order on the same operation id; only the row count of the final
     * nullify step is returned.
     */
    fun nullifyChildren(dataLocationName: DataLocationName, parentEntityName: EntityName, loadId: LoadId, toChildNavigationName: String,
                        username: String, deleteOperationId: DeleteOperationId): Int {
        // 1) check out children from target location
        checkoutChildrenOfDeletedFromHub(dataLocationName, parentEntityName, loadId, toChildNavigationName,
                username, deleteOperationId)

        // 2) in children from load, mark them as overriden
        markChildrenReferenceOverriden(dataLocationName, parentEntityName, loadId, toChildNavigationName,
                username, deleteOperationId)

        // 3) in children from load, nullify
        return nullifyChildrenFoundInLoad(dataLocationName, parentEntityName, loadId, toChildNavigationName,
                username, deleteOperationId)
    }

    /**
     * Nullifies the parent reference in child rows found in the load, with the restriction flag
     * true and this operation's id bound.
     */
    private fun nullifyChildrenFoundInLoad(dataLocationName: DataLocationName, parentEntityName: EntityName, loadId: LoadId, toChildNavigationName: String,
                                           username: String, deleteOperationId: DeleteOperationId): Int {
        val nullifyChildrenFoundInLoad = queryBuilder(dataLocationName).nullifyChildrenFoundInLoad(parentEntityName,
                toChildNavigationName,
                RESTRICT_TO_DELETE_OPERATION)
        return dataLocationJdbcTemplate(dataLocationName)
                .update(nullifyChildrenFoundInLoad, sqlParams(dataLocationName, username, loadId,
                        mapOf("V_DELETEOPERATIONID" to deleteOperationId.stringId())))
    }

    /**
     * Finds child records that still reference a parent marked in this operation, and returns one
     * RestrictedDelete per row pairing the parent with the child through the navigation name.
     */
    fun queryDeleteRestrictions(dataLocationName: DataLocationName, entityName: EntityName?, loadId: LoadId?, toChildNavigationName: String?,
                                username: String?, deleteOperationId: DeleteOperationId): ImmutableSet<RestrictedDelete> {
        val parentView = dataAccessModelProvider.getDataModel(dataLocationName)
                .getView(entityName, DataAccessViewType.SA4LK)

        val parentToChildNav = parentView.getOneToManyReferenceNavigation(toChildNavigationName)
        val reference = parentToChildNav.reference
        val childView = parentToChildNav.toView

        val toParent = reference.toRoleName

        // Keeps the selected expressions and their aliases in insertion order; both loops below
        // draw aliases from this map's size.
        val exprToAlias: MutableMap<String, String> = LinkedHashMap()

        val aliasPrefix = "EXP"
        val childIdViewAttributes = childView.idViewAttributes
        val childIdAttrToAlias: MutableMap<IViewAttribute<*>, String> = LinkedHashMap()
        // Child ids get aliases first. With a one-attribute child id and a two-attribute parent
        // id, the child gets EXP0 and the parent attributes get EXP1 and EXP2.
        childIdViewAttributes.stream().forEach { attr: IViewAttribute<*> ->
            val expr = attr.name
            val alias = aliasPrefix + exprToAlias.size
            exprToAlias[expr] = alias
            childIdAttrToAlias[attr] = alias
        }

        val parentIdViewAttributes = parentView.idViewAttributes
        val parentIdAttrToAlias: MutableMap<IViewAttribute<*>, String> = LinkedHashMap()
        parentIdViewAttributes.stream().forEach { attr: IViewAttribute<*> ->
            val expr = "$toParent.${attr.name}"
            val alias = aliasPrefix + exprToAlias.size
            exprToAlias[expr] = alias
            parentIdAttrToAlias[attr] = alias
        }

        // Keeps only children whose parent, reached through the reference role, carries this
        // operation's id.
        val whereCondition = "$toParent.DeleteOperation = :V_DELETEOPERATIONID"
        val selectREstricted = dataAccessSelectBuilder(dataLocationName)
                .buildSqlSelectFromView(childView, exprToAlias.toMap(), whereCondition, ImmutableSet.of())
        val sqlParams = sqlParams(dataLocationName, username, loadId, mapOf("V_DELETEOPERATIONID" to deleteOperationId.stringId()))

        val dbType = DBMeta.getMeta(dataLocationDataSourceProvider.getDataSource(dataLocationName)).dbType

        // Each result row yields both record ids by alias: the child from childIdAttrToAlias and
        // the parent from parentIdAttrToAlias. The rows are then copied into an immutable set.
        return ImmutableSet.copyOf(dataLocationJdbcTemplate(dataLocationName).query(selectREstricted, sqlParams) { rs: ResultSet, _: Int ->
            val childRecordId = buildRecordIdFromResultSet(rs, childIdAttrToAlias, dbType!!)
            val parentRecprdId = buildRecordIdFromResultSet(rs, parentIdAttrToAlias, dbType)
            RestrictedDelete.builder()
                    .deletedRecord(WithEntityRecordId.create(parentView.entityName, parentRecprdId))
                    .referencingRecord(WithEntityRecordId.create(childView.entityName, childRecordId))
                    .multiRecordExpression(toChildNavigationName).build()
        })
    }

    /**
     * Reads each attribute's value by its column alias instead of its position, and converts it to
     * the logical form for that attribute's type. The map order only fixes the order of keys in
     * the RecordID.
     */
    @Throws(SQLException::class)
    private fun buildRecordIdFromResultSet(
            rs: ResultSet,
            attributesAndTheirAlias: Map<IViewAttribute<*>, String>,
            dbType: DBType): RecordID {
        val idValues: MutableMap<String?, Any?> = LinkedHashMap()
        for ((attr, alias) in attributesAndTheirAlias) {
            val dbValue = rs.getObject(alias)
            idValues[attr.name] = DataConversionUtil.dbToLogical(dbValue, attr.dataTypeInfo, dbType)
        }
        return RecordID.create(idValues)
    }

    /**
     * Builds the context from the view's entity and view type; permission denials use it to
     * identify the records they report.
     */
    private fun dac(dataLocationName: DataLocationName, view: IView): DataAccessContext {
        return DataAccessContext.getContext(dataLocationName, view.entityName, view.dataAccessViewType)
    }

    /**
     * Roles come from SecurityContextHolder, so the authorizations reflect the user of the current
     * security context, not the username parameter.
     */
    private fun authz(dataLocationName: DataLocationName): DataAccessModelAuthorizations {
        val roleNames = SecurityContextHolder.getUserRoles()
        return modelAuthorizationsProvider.getDataAccessModelAuthorizations(dataLocationName, roleNames)
    }

    /**
     * A new template is created on every call, wrapping the location's DataSource with the custom
     * exception translation.
     */
    private fun dataLocationJdbcTemplate(dataLocationName: DataLocationName): NamedParameterJdbcTemplate {
        return CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataLocationDataSourceProvider.getDataSource(dataLocationName))
    }

    /**
     * Creates a new select builder from the location's logical model on every call.
     */
    private fun dataAccessSelectBuilder(dataLocationName: DataLocationName): DataAccessSelectQueryBuilder {
        return dataAccessSelectQueryBuilderFactory.createSelectQueryBuilder(dataLocationLogicalModelProvider.getLogicalModel(dataLocationName))
    }

    /**
     * Creates a new DeletionQueryBuilder over the location's data access model on every call.
     */
    private fun queryBuilder(dataLocationName: DataLocationName): DeletionQueryBuilder {
        val dataModel = dataAccessModelProvider.getDataModel(dataLocationName)
        return DeletionQueryBuilder(dataModel)
    }

    companion object {
        /**
         * Passed as true to every DeletionQueryBuilder cascade, checkout, mark and nullify
         * statement in this class.
         */
        private const val RESTRICT_TO_DELETE_OPERATION = true
    }

    init {
        // Builds the helper from the two nullable constructor parameters; they are not kept as
        // fields.
        dataLocationSqlParamsHelper = DataLocationSqlParamsHelper(platformUserRoleRepository, dataLocationVariablesProvider)
    }
}
