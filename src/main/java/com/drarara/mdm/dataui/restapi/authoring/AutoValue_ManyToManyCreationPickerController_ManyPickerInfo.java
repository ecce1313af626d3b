/*
 * Holds the three values that describe a many-to-many picker: a label key, a collection view and
 * the search filter types. They are kept as an immutable value whose accessors are exposed to
 * Jackson under fixed property names. Instances come only from the nested Builder, whose setters
 * reject null and whose build call refuses to run until all three values have been set. Because of
 * that, every stored field is non-null, which lets equals and hashCode dereference them without
 * checks.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;

final class AutoValue_ManyToManyCreationPickerController_ManyPickerInfo extends ManyToManyCreationPickerController.ManyPickerInfo {

  private final MessageKey collectionLabel;

  private final CollectionView collectionViewDescriptor;

  private final SearchFilterTypes searchFilterTypes;

  /**
   * Private, so the only path to an instance is Builder.build, after its null checks have passed.
   */
  private AutoValue_ManyToManyCreationPickerController_ManyPickerInfo(
      MessageKey collectionLabel,
      CollectionView collectionViewDescriptor,
      SearchFilterTypes searchFilterTypes) {
    this.collectionLabel = collectionLabel;
    this.collectionViewDescriptor = collectionViewDescriptor;
    this.searchFilterTypes = searchFilterTypes;
  }

  /**
   * The explicit property name lets Jackson serialize this package-private accessor as
   * "collectionLabel" in JSON output; the other two accessors follow the same pattern.
   */
  @JsonProperty(value = "collectionLabel")
  @Override
  MessageKey collectionLabel() {
    return collectionLabel;
  }

  @JsonProperty(value = "collectionViewDescriptor")
  @Override
  CollectionView collectionViewDescriptor() {
    return collectionViewDescriptor;
  }

  @JsonProperty(value = "searchFilterTypes")
  @Override
  SearchFilterTypes searchFilterTypes() {
    return searchFilterTypes;
  }

  @Override
  public String toString() {
    return "ManyPickerInfo{"
        + "collectionLabel=" + collectionLabel + ", "
        + "collectionViewDescriptor=" + collectionViewDescriptor + ", "
        + "searchFilterTypes=" + searchFilterTypes
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any ManyPickerInfo, not just this class, and reads the other side through its
    // accessors, so another implementation holding the same three values compares equal.
    if (o instanceof ManyToManyCreationPickerController.ManyPickerInfo) {
      ManyToManyCreationPickerController.ManyPickerInfo that = (ManyToManyCreationPickerController.ManyPickerInfo) o;
      return this.collectionLabel.equals(that.collectionLabel())
          && this.collectionViewDescriptor.equals(that.collectionViewDescriptor())
          && this.searchFilterTypes.equals(that.searchFilterTypes());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 before folding in each field hash, and int overflow wraps. With field
    // hashes a, b and c the result is (((1000003 ^ a) * 1000003) ^ b) * 1000003 ^ c, so the same
    // hashes in a different field order give a different value.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.collectionLabel.hashCode();
    h$ *= 1000003;
    h$ ^= this.collectionViewDescriptor.hashCode();
    h$ *= 1000003;
    h$ ^= this.searchFilterTypes.hashCode();
    return h$;
  }

  /**
   * Mutable collector for the three values; build can be called more than once, and each call
   * yields a new instance holding the values set at that moment.
   */
  static final class Builder extends ManyToManyCreationPickerController.ManyPickerInfo.Builder {
    private MessageKey collectionLabel;
    private CollectionView collectionViewDescriptor;
    private SearchFilterTypes searchFilterTypes;
    Builder() {
    }
    @Override
    public ManyToManyCreationPickerController.ManyPickerInfo.Builder collectionLabel(MessageKey collectionLabel) {
      // Null is rejected at once, so a field can only be null at build time if its setter was
      // never called.
      if (collectionLabel == null) {
        throw new NullPointerException("Null collectionLabel");
      }
      this.collectionLabel = collectionLabel;
      return this;
    }
    @Override
    public ManyToManyCreationPickerController.ManyPickerInfo.Builder collectionViewDescriptor(CollectionView collectionViewDescriptor) {
      if (collectionViewDescriptor == null) {
        throw new NullPointerException("Null collectionViewDescriptor");
      }
      this.collectionViewDescriptor = collectionViewDescriptor;
      return this;
    }
    @Override
    public ManyToManyCreationPickerController.ManyPickerInfo.Builder searchFilterTypes(SearchFilterTypes searchFilterTypes) {
      if (searchFilterTypes == null) {
        throw new NullPointerException("Null searchFilterTypes");
      }
      this.searchFilterTypes = searchFilterTypes;
      return this;
    }
    @Override
    public ManyToManyCreationPickerController.ManyPickerInfo build() {
      // Lists every unset property instead of stopping at the first one. With only collectionLabel
      // set, the message is "Missing required properties: collectionViewDescriptor
      // searchFilterTypes".
      if (this.collectionLabel == null
          || this.collectionViewDescriptor == null
          || this.searchFilterTypes == null) {
        StringBuilder missing = new StringBuilder();
        if (this.collectionLabel == null) {
          missing.append(" collectionLabel");
        }
        if (this.collectionViewDescriptor == null) {
          missing.append(" collectionViewDescriptor");
        }
        if (this.searchFilterTypes == null) {
          missing.append(" searchFilterTypes");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ManyToManyCreationPickerController_ManyPickerInfo(
          this.collectionLabel,
          this.collectionViewDescriptor,
          this.searchFilterTypes);
    }
  }

}
