package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.datahub.admin.model.ModelElementBase;
import com.drarara.mdm.runtime.model.dataaccess.EntityComparator;
import com.drarara.mdm.runtime.model.logical.IEntity;

import java.util.Comparator;

/**
 * Orders in which the mapping builds model elements, so that the built logical model does not
 * depend on the order of the design model lists.
 */
final class Comparators {

	/**
	 * By local name, unnamed elements last.
	 */
	static final Comparator<ModelElementBase> SORT_BY_LOCAL_NAME = Comparator.comparing(ModelElementBase::getName,
			Comparator.nullsLast(Comparator.naturalOrder()));

	static final Comparator<IEntity> SORT_BY_LEGACY_ENTITY_COMPARATOR = new EntityComparator();

	private Comparators() {
	}
}
