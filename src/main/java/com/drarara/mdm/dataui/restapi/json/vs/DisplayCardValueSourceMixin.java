/*
 * Jackson mix-in for DisplayCardValueSource: each image, text and flag source is written through
 * AtomicValueSourceSerializer, and each one except primary text is dropped when empty, while the
 * expression set is left out. ValueSourceModule attaches it to DisplayCardValueSource.
 */
package com.drarara.mdm.dataui.restapi.json.vs;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;

abstract class DisplayCardValueSourceMixin extends DisplayCardValueSource {
  
  /**
   * With this custom serializer, NON_EMPTY drops the property when the source is null, because
   * AtomicValueSourceSerializer keeps the default isEmpty, which tests only for null.
   */
  @Override
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  @JsonSerialize(using=AtomicValueSourceSerializer.class)
  public abstract AtomicValueSource getPrimaryImage();
  @Override
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  @JsonSerialize(using=AtomicValueSourceSerializer.class)
  public abstract AtomicValueSource getPrimaryImageAlign();
  @Override
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  @JsonSerialize(using=AtomicValueSourceSerializer.class)
  public abstract AtomicValueSource  getPrimaryImageMode();
  @Override
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  @JsonSerialize(using=AtomicValueSourceSerializer.class)
  public abstract AtomicValueSource  getPrimaryImageSourceType();
  @Override
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  @JsonSerialize(using=AtomicValueSourceSerializer.class)
  public abstract AtomicValueSource  getPrimaryImageFallback();
  @Override
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  @JsonSerialize(using=AtomicValueSourceSerializer.class)
  public abstract AtomicValueSource  getPrimaryImageFallbackSourceType();
  @Override
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  @JsonSerialize(using=AtomicValueSourceSerializer.class)
  public abstract AtomicValueSource  getAvatarImage();
  @Override
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  @JsonSerialize(using=AtomicValueSourceSerializer.class)
  public abstract AtomicValueSource  getAvatarImageAlign();
  @Override
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  @JsonSerialize(using=AtomicValueSourceSerializer.class)
  public abstract AtomicValueSource  getAvatarImageMode();
  @Override
  @JsonInclude(JsonInclude.Include.NON_EMPTY) 
  @JsonSerialize(using=AtomicValueSourceSerializer.class)
  public abstract AtomicValueSource  getAvatarImageSourceType();
  
  /**
   * Primary text carries no NON_EMPTY rule, so it is written under the mapper's default inclusion,
   * even when null, while the other sources are dropped.
   */
  @Override
  @JsonSerialize(using=AtomicValueSourceSerializer.class)
  public abstract AtomicValueSource  getPrimaryText();
  @Override
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  @JsonSerialize(using=AtomicValueSourceSerializer.class)
  public abstract AtomicValueSource  getSecondaryText();
  @Override
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  @JsonSerialize(using=AtomicValueSourceSerializer.class)
  public abstract AtomicValueSource  getSupportingText();
  /**
   * The hide-avatar flag is a value source too, so like the other entries it comes out as either a
   * "propertyKey" or a "literal".
   */
  @Override
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  @JsonSerialize(using=AtomicValueSourceSerializer.class)
  public abstract AtomicValueSource  getHideAvatarImage();
  
  /**
   * The raw expression set stays out of the JSON; clients see each expression only through its own
   * property above.
   */
  @Override
  @JsonIgnore
  public abstract ExpressionSet getExpressions();

}
