/*
 * Declares only a zero-valued private constant, visible within this file alone.
 */
package com.drarara.mdm.metamodel.domain.extensions.t_integers

private const val dummy = 0
