/*
 * Finds the entity of a DataHubModel that owns a validation configuration, and derives the
 * configuration's constraint name and ValidationId. Both lookups switch on the configuration type.
 * CHECK and PLUGIN go by validator, DETECT_DUPS by matcher, UNIQUE by unique key, and every other
 * type by attribute. The entity finders scan entities in model order and return the first match.
 * The package-level entry points turn an empty result into NoSuchElementException.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.mdm.datahub.admin.model.AbstractAttribute;
import com.drarara.mdm.datahub.admin.model.AbstractMatcher;
import com.drarara.mdm.datahub.admin.model.AbstractRowCheckConstraint;
import com.drarara.mdm.datahub.admin.model.AbstractValidationConfiguration;
import com.drarara.mdm.datahub.admin.model.ComplexAttribute;
import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.datahub.admin.model.Entity;
import com.drarara.mdm.datahub.admin.model.ForeignAttribute;
import com.drarara.mdm.datahub.admin.model.ModelElementBase;
import com.drarara.mdm.datahub.admin.model.QualifiedName;
import com.drarara.mdm.datahub.admin.model.Reference;
import com.drarara.mdm.datahub.admin.model.UniqueKey;

import java.text.MessageFormat;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.annotation.Nullable;

class ValidationAdapter {

  private ValidationAdapter() {
  }

  /**
   * Every branch calls orElseThrow with no argument, so an unowned element throws
   * NoSuchElementException rather than returning null.
   */
  static Entity findValidationConfigurationEntity(
      DataHubModel dataHubModel, AbstractValidationConfiguration validationConfiguration) {

    return switch (validationConfiguration.getType()) {
      case CHECK, PLUGIN -> findRowCheckConstraintEntity(dataHubModel, validationConfiguration.getValidator()).orElseThrow();
      case DETECT_DUPS -> findMatcherEntity(dataHubModel, validationConfiguration.getMatcher()).orElseThrow();
      case UNIQUE -> findUniqueKeyEntity(dataHubModel, validationConfiguration.getUniqueKey()).orElseThrow();
      default -> findAttributeEntity(dataHubModel, validationConfiguration.getAttribute()).orElseThrow();
    };
  }

  /**
   * Matches on unique-key name only; an entity's unique keys with a null name are skipped. If two
   * entities declare a key with the same name, the first entity wins.
   */
  private static Optional<Entity> findUniqueKeyEntity(DataHubModel dataHubModel, UniqueKey uniqueKey) {
    return dataHubModel
        .getEntities()
        .stream()
        .filter(entity ->
            entity
                .getUniqueKeys()
                .stream()
                .filter(entityUniqueKey -> entityUniqueKey.getName() != null)
                .anyMatch(entityUniqueKey -> entityUniqueKey.getName().equals(uniqueKey.getName())))
        .findFirst();
  }

  /**
   * An entity matches if one of its own atomic or complex attributes has an equal qualified name.
   * For a ForeignAttribute, it also matches if a reference from that entity, named after the
   * parent of the attribute's qualified name, exposes a foreign attribute with that name. For
   * example, a parent with local name "Owner" means only references named "Owner" leaving the
   * entity are searched.
   */
  private static Optional<Entity> findAttributeEntity(DataHubModel dataHubModel, @Nullable AbstractAttribute attribute) {

    AbstractAttribute attr = Objects.requireNonNull(attribute, "The validation configuration has no attribute");
    QualifiedName attributeQualifiedName = Objects.requireNonNull(attr.getQualifiedName(),
        "The validation configuration attribute has no qualified name");
    Predicate<AbstractAttribute> attributeNameMatches = entityAttr -> {
      QualifiedName entityAttrQualifiedName = entityAttr.getQualifiedName();
      return attributeQualifiedName.equals(entityAttrQualifiedName);
    };

    final String referenceName;
    if (attribute instanceof ForeignAttribute) {
      // A foreign attribute's qualified name must have a parent, since its local name is the
      // reference name; otherwise a NullPointerException is thrown.
      QualifiedName parent = Objects.requireNonNull(attributeQualifiedName.getParent(), () -> "The qualifiedName " + attributeQualifiedName + " has no parent");
      referenceName = parent.getLocalName();
    } else {
      referenceName = null;
    }

    return dataHubModel
        .getEntities()
        .stream()
        .filter(entity -> {
          final Stream<ForeignAttribute> foreignAttributes;
          // For non-foreign attributes the reference name is null, so the reference relations are
          // not scanned at all.
          if (referenceName != null) {
            foreignAttributes = dataHubModel
                .getReferenceRels()
                .stream()
                .filter(reference -> reference.getFromEntity().equals(entity))
                .filter(reference -> referenceName.equals(reference.getName()))
                .map(Reference::getForeignAttribute);
          } else {
            foreignAttributes = Stream.empty();
          }

          Stream<AbstractAttribute> selfAttributes = Stream.concat(entity.getAtomicAttributes().stream(), entity.getComplexAttributes().stream());
          return Stream.concat(selfAttributes, foreignAttributes).anyMatch(attributeNameMatches);

        }).findFirst();
  }


  /**
   * The matcher is compared by reference identity, so it must be the very instance held by the
   * entity; an equal copy does not match.
   */
  private static Optional<Entity> findMatcherEntity(DataHubModel dataHubModel, AbstractMatcher matcher) {
    return dataHubModel
        .getEntities()
        .stream()
        .filter(entity -> entity.getMatcher() == matcher)
        .findFirst();
  }

  /**
   * Matches on constraint name, skipping the entity's constraints whose name is null.
   */
  static Optional<Entity> findRowCheckConstraintEntity(
      DataHubModel dataHubModel,
      AbstractRowCheckConstraint rowCheckConstraint) {
    return dataHubModel
        .getEntities()
        .stream()
        .filter(entity ->
            entity
                .getAbstractRowCheckConstraints()
                .stream()
                .filter(entityRowCheckConstraint -> entityRowCheckConstraint.getName() != null)
                .anyMatch(entityRowCheckConstraint -> entityRowCheckConstraint.getName().equals(rowCheckConstraint.getName())))
        .findFirst();
  }

  /**
   * CHECK and PLUGIN return the validator's name, and UNIQUE returns the unique key's name.
   * DETECT_DUPS returns the name of the owning entity, not of the matcher. A missing element or a
   * null name throws NoSuchElementException, because Optional.map turns a null result into empty.
   */
  static String findValidationConfigurationConstraintName(DataHubModel sourceModel, AbstractValidationConfiguration validationConfiguration) {
    return switch (validationConfiguration.getType()) {
      case CHECK, PLUGIN -> Optional.ofNullable(validationConfiguration.getValidator()).map(ModelElementBase::getName).orElseThrow();
      case DETECT_DUPS -> findMatcherEntity(sourceModel, validationConfiguration.getMatcher()).map(ModelElementBase::getName).orElseThrow();
      case UNIQUE -> Optional.ofNullable(validationConfiguration.getUniqueKey()).map(ModelElementBase::getName).orElseThrow();
      default -> {
        // A complex attribute is qualified by its definition attribute, for example "Address" and
        // "City" give "Address.City".
        if (validationConfiguration.getAttribute() instanceof ComplexAttribute) {

          yield MessageFormat.format("{0}.{1}",
              Optional.ofNullable(validationConfiguration.getAttribute()).map(ModelElementBase::getName).orElseThrow(),
              Optional.ofNullable(validationConfiguration.getDefinitionAttribute()).map(ModelElementBase::getName).orElseThrow());

        }
        yield Optional.ofNullable(validationConfiguration.getAttribute()).map(ModelElementBase::getName).orElseThrow();
      }
    };
  }

  /**
   * The configuration type is mapped to ValidationId.ConstraintType by constant name. A type with
   * no constant of the same name makes valueOf throw IllegalArgumentException.
   */
  static ValidationId toValidationId(DataHubModel sourceModel, AbstractValidationConfiguration source) {
    return ValidationId.create(ValidationId.ConstraintType.valueOf(source.getType().name()), findValidationConfigurationConstraintName(sourceModel, source));
  }

}
