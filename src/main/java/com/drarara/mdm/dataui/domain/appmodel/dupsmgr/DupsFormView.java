/*
 * Immutable AutoValue pairing of a form name, its FormContainer descriptor and the
 * DisplayCardValueSource it draws values from.
 */
package com.drarara.mdm.dataui.domain.appmodel.dupsmgr;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormContainer;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

@AutoValue
public abstract class DupsFormView {

  public abstract String getFormName();

  public abstract FormContainer getFormDescriptor();

  public abstract DisplayCardValueSource getDisplayCardValueSource();

  public static Builder builder() {
    // No defaults are pre-set, so all three properties must be given before build(), or
    // AutoValue's builder throws for the missing ones.
    return new AutoValue_DupsFormView.Builder();
  }


  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder formName(String formName);

    public abstract Builder formDescriptor(FormContainer formDescriptor);

    public abstract Builder displayCardValueSource(DisplayCardValueSource displayCardValueSource);

    public abstract DupsFormView build();

  }
}
