/*
 * Three levels whose natural enum ordering ranks LOW below MEDIUM below HIGH.
 */
package com.drarara.mdm.metamodel.domain_01_010

enum class Level { LOW, MEDIUM, HIGH }
