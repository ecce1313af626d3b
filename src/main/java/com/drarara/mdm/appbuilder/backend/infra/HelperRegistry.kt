/*
 * Gives lazily created, shared helper instances by type. The constructor builds one
 * LogicalModelSupplier, which all four registered helper factories capture. The init block records
 * a factory for each type. Each public accessor then creates that helper on its first call and
 * returns the same instance afterwards.
 */
package com.drarara.mdm.appbuilder.backend.infra

import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory
import com.drarara.mdm.runtime.model.factory.FunctionProviderFactory
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider
import java.util.concurrent.ConcurrentHashMap
import javax.sql.DataSource
import kotlin.reflect.KClass

class HelperRegistry(
    mdaContextProvider: IRepositoryConfiguredMDAProvider,
    repositoryDataSource: DataSource,
    private val functionProviderFactory: FunctionProviderFactory,
    private val dataAccessModelFactory: DataAccessModelFactory) {
    /**
     * Written only from init during construction and only read afterwards. A plain map is
     * therefore enough here, while created instances live in the concurrent map.
     */
    private val factoryRegistry = mutableMapOf<KClass<*>, () -> Any>()
    private val helperRegistry = ConcurrentHashMap<KClass<*>, Any>()

    private val logicalModelSupplier = LogicalModelSupplier(mdaContextProvider, repositoryDataSource)

    /**
     * A second registration of the same type fails the check in register. That makes construction
     * throw IllegalStateException.
     */
    init {
        register { FunctionProviderSupplier(logicalModelSupplier, functionProviderFactory) }
        register { WorkflowSemQLModelSupplier(logicalModelSupplier) }
        register { DataAccessModelSupplier(logicalModelSupplier, dataAccessModelFactory) }
        register { VariableProviderSupplier(logicalModelSupplier) }
        //If needed additional helpers should be registered here
    }

    fun variableProviderSupplier() =
        get<VariableProviderSupplier>()
    fun functionProviderSupplier() =
        get<FunctionProviderSupplier>()
    fun workflowSemQLModelSupplier() =
        get<WorkflowSemQLModelSupplier>()
    fun dataAccessModelSupplier() =
        get<DataAccessModelSupplier>()

    /**
     * Register a helper factory.
     * The helper should be provided using a (... ) -> T function.
     */
    private inline fun <reified T : AppBuilderHelper> register(noinline helperFactory: () -> T) {
        // The key is the exact reified class, so registering a subclass does not satisfy a lookup
        // of its parent.
        check(factoryRegistry[T::class] == null) { "Type ${T::class} already registered" }
        factoryRegistry[T::class] = helperFactory
    }

    /**
     * Get a helper instance.
     * The helper instance is created first time when method is called.
     */
    private inline fun <reified T : AppBuilderHelper> get() : T {
        // computeIfAbsent runs the factory at most once per type, even under concurrent calls.
        // Factories must not call get themselves, since nested updates of the same
        // ConcurrentHashMap are not allowed. A type with no factory throws IllegalStateException
        // and nothing is stored.
        return helperRegistry.computeIfAbsent(T::class) {
            (factoryRegistry[T::class]
                ?: throw IllegalStateException("Type ${T::class} not registered")).invoke()
        } as T
    }
}
