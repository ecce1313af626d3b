/*
 * Immutable picker info value holding a collection label, a collection view and search filter
 * types, exposed under the JSON names collectionLabel, collectionViewDescriptor and
 * searchFilterTypes. Instances are created only through the Builder. Its setters reject null and
 * build() rejects unset properties, so all three fields are non-null in every instance, which lets
 * equals, hashCode and toString use them without null checks.
 */
package com.drarara.mdm.dataui.restapi.dups;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;

final class AutoValue_DupsAddRecordsPickerController_PickerInfo extends DupsAddRecordsPickerController.PickerInfo {
  private final MessageKey collectionLabel;

  private final CollectionView collectionViewDescriptor;

  private final SearchFilterTypes searchFilterTypes;

  /**
   * Private so that the Builder, which validates first, is the only way to create an instance.
   */
  private AutoValue_DupsAddRecordsPickerController_PickerInfo(
      MessageKey collectionLabel,
      CollectionView collectionViewDescriptor,
      SearchFilterTypes searchFilterTypes) {
    this.collectionLabel = collectionLabel;
    this.collectionViewDescriptor = collectionViewDescriptor;
    this.searchFilterTypes = searchFilterTypes;
  }

  @Override
  @JsonProperty("collectionLabel")
  MessageKey collectionLabel() {
    return collectionLabel;
  }

  @Override
  @JsonProperty("collectionViewDescriptor")
  CollectionView collectionViewDescriptor() {
    return collectionViewDescriptor;
  }

  @Override
  @JsonProperty("searchFilterTypes")
  SearchFilterTypes searchFilterTypes() {
    return searchFilterTypes;
  }

  @Override
  public String toString() {
    return "PickerInfo{"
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
    if (o instanceof DupsAddRecordsPickerController.PickerInfo) {
      DupsAddRecordsPickerController.PickerInfo that = (DupsAddRecordsPickerController.PickerInfo) o;
      // Any PickerInfo implementation can be equal to this one. Fields are compared in declaration
      // order and the first mismatch ends the check.
      return this.collectionLabel.equals(that.collectionLabel())
          && this.collectionViewDescriptor.equals(that.collectionViewDescriptor())
          && this.searchFilterTypes.equals(that.searchFilterTypes());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and XORing its hash, giving (((1000003 ^
    // a) * 1000003) ^ b) * 1000003 ^ c for field hashes a, b and c. Int overflow simply wraps.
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
   * Fields start null and are filled one at a time. Calling a setter again overwrites the earlier
   * value.
   */
  static final class Builder extends DupsAddRecordsPickerController.PickerInfo.Builder {
    private MessageKey collectionLabel;
    private CollectionView collectionViewDescriptor;
    private SearchFilterTypes searchFilterTypes;
    Builder() {
    }
    @Override
    public DupsAddRecordsPickerController.PickerInfo.Builder collectionLabel(MessageKey collectionLabel) {
      if (collectionLabel == null) {
        throw new NullPointerException("Null collectionLabel");
      }
      this.collectionLabel = collectionLabel;
      return this;
    }
    @Override
    public DupsAddRecordsPickerController.PickerInfo.Builder collectionViewDescriptor(CollectionView collectionViewDescriptor) {
      if (collectionViewDescriptor == null) {
        throw new NullPointerException("Null collectionViewDescriptor");
      }
      this.collectionViewDescriptor = collectionViewDescriptor;
      return this;
    }
    @Override
    public DupsAddRecordsPickerController.PickerInfo.Builder searchFilterTypes(SearchFilterTypes searchFilterTypes) {
      if (searchFilterTypes == null) {
        throw new NullPointerException("Null searchFilterTypes");
      }
      this.searchFilterTypes = searchFilterTypes;
      return this;
    }
    @Override
    public DupsAddRecordsPickerController.PickerInfo build() {
      // All three are checked at once so that one exception names every missing property. For
      // example, with only searchFilterTypes set, the message is "Missing required properties:
      // collectionLabel collectionViewDescriptor".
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
      return new AutoValue_DupsAddRecordsPickerController_PickerInfo(
          this.collectionLabel,
          this.collectionViewDescriptor,
          this.searchFilterTypes);
    }
  }

}
