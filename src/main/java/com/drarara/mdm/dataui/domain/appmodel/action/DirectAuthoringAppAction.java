/*
 * Immutable direct authoring action: a name, optional role, authoring type, authored record type,
 * optional master authoring config, definition name and wait-dialog flag. The public build() first
 * calls the AutoValue autoBuild(), then checks the result. Any authoring type outside the five
 * import and create kinds is rejected, so every instance returned from build() carries one of
 * them.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.mdm.dataui.domain.appmodel.AuthoringAwareAction;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoringType;

import java.util.Optional;

import javax.annotation.Nullable;

@AutoValue
public abstract class DirectAuthoringAppAction implements AppAction, AuthoringAwareAction {

  public static Builder builder() {
    return new AutoValue_DirectAuthoringAppAction.Builder();
  }

  public abstract String getName();

  @AutoValue.Builder
  public abstract static class Builder {

    /**
     * Package-private, so callers outside the package must go through build() and its
     * authoring-type check.
     */
    abstract DirectAuthoringAppAction autoBuild();

    public abstract Builder name(String value);

    public abstract Builder requiredRole(@Nullable String value);

    public abstract Builder authoringType(AuthoringType value);

    public abstract Builder authoredRecordType(AuthoredRecordType value);

    public abstract Builder masterAuthoringConfig(Optional<MasterAuthoringConfig> value);

    public abstract Builder directAuthoringDefinitionName(String value);

    public abstract Builder waitDialogEnabled(boolean value);

    public DirectAuthoringAppAction build() {
      DirectAuthoringAppAction directAuthoringAppAction = autoBuild();
      // Allowed types are IMPORT, IMPORT_UPDATE, IMPORT_CREATE, CREATE_MULTI and CREATE_SINGLE;
      // any other value makes the flag false.
      boolean isSupportedAuthoringType = directAuthoringAppAction.getAuthoringType() == AuthoringType.IMPORT
          || directAuthoringAppAction.getAuthoringType() == AuthoringType.IMPORT_UPDATE
          || directAuthoringAppAction.getAuthoringType() == AuthoringType.IMPORT_CREATE
          || directAuthoringAppAction.getAuthoringType() == AuthoringType.CREATE_MULTI
          || directAuthoringAppAction.getAuthoringType() == AuthoringType.CREATE_SINGLE;
      
      // On failure, checkState throws IllegalStateException and the instance that was just built
      // is discarded.
      Preconditions.checkState(isSupportedAuthoringType, "unsupported direct authoring type");
      return directAuthoringAppAction;
    }
  }

}
