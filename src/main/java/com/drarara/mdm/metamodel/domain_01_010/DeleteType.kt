/*
 * Gives two delete modes, SOFT_DELETE and HARD_DELETE, as one closed enum.
 */
package com.drarara.mdm.metamodel.domain_01_010

enum class DeleteType { SOFT_DELETE, HARD_DELETE }
