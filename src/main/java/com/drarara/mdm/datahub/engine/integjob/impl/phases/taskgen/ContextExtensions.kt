package com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen

import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask

/**
 * Executes all [taskFactories] functions with `this` [C] as input,
 * and return the list of non-null results.
 */
inline fun <C> C.tasks(
    vararg taskFactories: C.() -> IntegrationJobTask?,
): List<IntegrationJobTask> {
    // Factories run in argument order; null results are dropped, so a skipped task leaves no gap
    // in the list.
    return taskFactories.mapNotNull { it.invoke(this) }
}

/**
 * Executes the [taskFactory] function with `this` [C] as input.
 */
inline fun <C> C.task(
    taskFactory: C.() -> IntegrationJobTask?,
): IntegrationJobTask? {
    return taskFactory.invoke(this)
}

/**
 * Invokes [taskFactory] if [condition] is `true`. `null` is returned otherwise.
 */
inline fun taskWhen(
    condition: Boolean,
    taskFactory: () -> IntegrationJobTask?,
): IntegrationJobTask? {
    return when {
        // The factory is evaluated only when the condition holds, so its cost and side effects are
        // skipped otherwise.
        condition -> taskFactory()
        else -> null
    }
}

/**
 * Invokes [taskFactory] with `this` [C] as input if [condition] is `true`.
 * `null` is returned otherwise.
 */
inline fun <C> C.taskWhen(
    condition: Boolean,
    taskFactory: C.() -> IntegrationJobTask?,
): IntegrationJobTask? {
    return when {
        condition -> taskFactory.invoke(this)
        else -> null
    }
}

/**
 * Invokes [taskFactory] with `this` [C] as input if evaluating the lambda [condition] with `this` [C] as input is `true`.
 * `null` is returned otherwise.
 */
inline fun <C> C.taskWhen(
    condition: C.() -> Boolean,
    taskFactory: C.() -> IntegrationJobTask?,
): IntegrationJobTask? {
    return when {
        // The condition runs first, and the factory only if it returns true; both receive the same
        // receiver.
        condition.invoke(this) -> taskFactory.invoke(this)
        else -> null
    }
}
