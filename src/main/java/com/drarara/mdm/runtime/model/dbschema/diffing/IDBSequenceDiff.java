/*
 * Marks the comparison of two versions of one database sequence.
 */
package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.mdm.runtime.model.dbschema.IDBSequence;

public interface IDBSequenceDiff extends IDifference<IDBSequence> {
}
