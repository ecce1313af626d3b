/*
 * Declares only a zero-valued private constant, visible within this file alone.
 */
package com.drarara.mdm.metamodel.domain.extensions.t_strings

private const val dummy = 0
