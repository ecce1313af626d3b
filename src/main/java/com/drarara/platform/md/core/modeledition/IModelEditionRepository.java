/*
 * Declares how to find a model edition by its id and how to delete one, plus a shared
 * READONLY_USER constant.
 */
package com.drarara.platform.md.core.modeledition;

import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface IModelEditionRepository {
	String READONLY_USER = "READONLY";

    /**
     * May return null, so callers must check the result before using it.
     */
    @Nullable
    ModelEdition findById(@Nonnull IDValue modelEditionId);

    Optional<Long> delete(ModelEdition modelEdition);
}
