package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.datahub.admin.model.Entity;

import java.util.List;
import java.util.function.Function;

/**
 * The data hub model elements that this build does not map into the runtime model yet (the
 * entities' forms and duplicate managers, and the model's applications). A model that defines one
 * of them is refused, rather than deployed without it.
 */
final class DataHubModelElementsNotMapped {

    private DataHubModelElementsNotMapped() {
        // Statics only
    }

    static void refuseEntityElements(DataHubModel source, String elements, Function<Entity, List<?>> elementsOf) {
        for (final Entity entity : source.getEntities()) {
            final List<?> defined = elementsOf.apply(entity);
            if (defined != null && !defined.isEmpty()) {
                throw new UnsupportedOperationException("The entity " + entity.getName() + " defines " + elements
                        + ", which data hub model deployment does not map yet");
            }
        }
    }

    static void refuseModelElements(DataHubModel source, String elements, List<?> defined) {
        if (defined != null && !defined.isEmpty()) {
            throw new UnsupportedOperationException("The model " + source.getName() + " defines " + elements
                    + ", which data hub model deployment does not map yet");
        }
    }
}
