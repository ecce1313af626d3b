/*
 * Checks model objects against their constraints and returns the problems found as a list of
 * ValidationIssue, starting from a whole model, a single fco or a path inside an fco.
 * validateObject and validateField call each other to walk down nested object values and
 * collection items. Each walk carries the fco it started from, and every custom predicate is
 * evaluated against that fco rather than against the nested object it is attached to. The
 * companion supplies object paths, decorated paths, values at paths, reference candidates and the
 * root Model that external validators receive.
 */
package com.drarara.mdm.metamodel

import com.drarara.mdm.metamodel.Constraint.Internal.Custom
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.Path.Fragment
import com.drarara.mdm.metamodel.api.DecoratedPath
import com.drarara.mdm.metamodel.api.ValidationIssue
import com.drarara.mdm.metamodel.domain.Model

/**
 * This class provides validation support to ModelObjectCompanion.
 */
class ValidationSupport(private val companion: ModelObjectCompanion<*>) {

    /**
     * Validates every fco object held in the collections of the specified model with the provided context
     */
    fun validateModel(
        model: ModelObject,
        externalValidator: ExternalModelObjectValidator?,
        externalCandidatesProvider: ExternalCandidatesProvider?
    ): List<ValidationIssue> =
        model._fieldsMetadata().flatMap { (fieldName, field) ->
            if (field !is Field.ObjectCollection) {
                // Every top-level field of the model must be an object collection; any other field
                // kind aborts the whole validation with an exception instead of producing an
                // issue.
                throw IllegalStateException("Expecting a collection in model (at $fieldName)")
            } else {
                // Each item is passed both as the object to validate and as the fco, so predicates
                // on anything nested inside it see that item as their fco.
                field.items.flatMap { fco ->
                    validateObject(fco, fco, externalValidator, externalCandidatesProvider)
                }
            }
        }

    /**
     * Validate a specific fco object with the provided context
     */
    fun validateFco(
        fco: ModelObject,
        externalValidator: ExternalModelObjectValidator?,
        externalCandidatesProvider: ExternalCandidatesProvider?
    ): List<ValidationIssue> =
        validateObject(fco, fco, externalValidator, externalCandidatesProvider)

    /**
     * Validates an inner object or field of the specified fco object.
     */
    fun validatePathInFco(
        fco: ModelObject,
        path: Path,
        externalValidator: ExternalModelObjectValidator?,
        externalCandidatesProvider: ExternalCandidatesProvider?
    ): List<ValidationIssue> =
        if (Path.ROOT == path) {
            // The root path means the fco itself, so the full object validation runs instead of
            // resolving a fragment.
            validateFco(fco, externalValidator, externalCandidatesProvider)
        } else {
            // The given path is relative to the fco; resolving it against the fco's companion path
            // gives the path that valueAtPath can look up.
            val absolutePath = companion.path(fco).resolve(path)
            // The last fragment decides what is validated: a collection fragment (plain or
            // indexed) names an object, which is validated as a whole, while a single-value
            // fragment names one field of the object at the parent path.
            when (val fragment = path.tailFragment()) {
                is Fragment.Collection, is Fragment.IndexedCollection -> {
                    // Precondition: the path must lead to a ModelObject; anything else, including
                    // null, makes the cast throw.
                    val modelObject = companion.valueAtPath(absolutePath) as ModelObject
                    validateObject(modelObject, fco, externalValidator, externalCandidatesProvider)
                }
                is Fragment.SingleValue -> {
                    // For a single-value fragment the object at the parent path owns the field,
                    // and that object supplies the field metadata and the paths used in the
                    // issues.
                    val owner = companion.valueAtPath(absolutePath.parent()) as ModelObject
                    val fieldName = absolutePath.tailFragment().name
                    val field = owner._fieldMetadata(fieldName)
                    // Only this one field is checked, so the owner's own object-level constraints
                    // and its other fields are not evaluated; nested objects under this field are
                    // still visited through validateField.
                    validateField(
                        owner,
                        fco,
                        pathInModel(owner),
                        companion.decoratedPath(owner),
                        fieldName,
                        field,
                        externalValidator,
                        externalCandidatesProvider
                    )
                }
            }
        }

    /**
     * Only called while evaluating an external constraint, so a companion whose root is not a
     * Model fails here only when such constraints are present and an external validator was given.
     */
    private fun model(): Model = (companion.rootModelObject as? Model)
        ?: throw IllegalStateException("ModelObject of this Companion is not a Model")

    /**
     * Prefixes the object's companion path with rootModelObjectPath; the result is the path stored
     * in issues and passed to predicates.
     */
    private fun pathInModel(modelObject: ModelObject) = companion.rootModelObjectPath.resolve(companion.path(modelObject))

    /**
     * Issues come out in a fixed order: the object's internal custom constraints, then its
     * external constraints, then the issues of each field in metadata order.
     */
    private fun validateObject(
        modelObject: ModelObject,
        fco: ModelObject,
        externalValidator: ExternalModelObjectValidator?,
        externalCandidatesProvider: ExternalCandidatesProvider?
    ): List<ValidationIssue> {
        val pathInModel = pathInModel(modelObject)
        val decoratedPathInModel = companion.decoratedPath(modelObject)
        // Object-level constraints are expected to be Internal.Custom only; any other kind makes
        // this cast throw ClassCastException.
        val objectValidationIssues = modelObject._constraints().flatMap {
            it as Constraint.Internal.Custom
            // A null field name marks the issue as belonging to the object rather than to one of
            // its fields.
            it.toValidationIssues(
                pathInModel, decoratedPathInModel, modelObject._type(), null,
                ValidationResult.of {
                    // The predicate gets the fco, not modelObject, together with this object's
                    // path, so a rule can inspect the whole fco while knowing where it is
                    // attached.
                    it.predicateEvaluator.invoke(fco, pathInModel)
                }
            )
        }
        // Without an external validator, external object constraints are skipped and produce no
        // issues.
        val externalCustomValidationIssues =
            if (externalValidator != null) modelObject._externalConstraints().flatMap {
                it as Constraint.External.Custom
                externalValidator.validateObject(
                    constraint = it,
                    model = model(),
                    modelObject = modelObject,
                    pathInModel = pathInModel,
                    decoratedPathInModel = decoratedPathInModel,
                    args = it.args
                )
            } else emptyList()
        // Every field is visited, whatever its kind; nested objects recurse back into
        // validateObject through validateField.
        val fieldsValidationIssues = modelObject._fieldsMetadata().flatMap { (fieldName, field) ->
            validateField(
                modelObject,
                fco,
                pathInModel,
                decoratedPathInModel,
                fieldName,
                field,
                externalValidator,
                externalCandidatesProvider
            )
        }
        return objectValidationIssues + externalCustomValidationIssues + fieldsValidationIssues
    }

    /**
     * Per field: built-in checks chosen by field kind, then internal custom constraints, then
     * external constraints, concatenated in that order.
     */
    private fun validateField(
        owner: ModelObject,
        fco: ModelObject,
        pathInModel: Path,
        decoratedPathInModel: DecoratedPath,
        fieldName: String,
        field: Field,
        externalValidator: ExternalModelObjectValidator?,
        externalCandidatesProvider: ExternalCandidatesProvider?
    ): List<ValidationIssue> {
        // Used as an expression without else, this when must cover every Field subtype, so a new
        // subtype needs its own branch here.
        val builtinValidationIssues = when (field) {
            is Field.ObjectCollection ->
                validateCollectionField(
                    owner,
                    fco,
                    pathInModel,
                    decoratedPathInModel,
                    fieldName,
                    field,
                    externalValidator,
                    externalCandidatesProvider
                )
            is Field.EnumValue -> validateEnumField(pathInModel, decoratedPathInModel, owner._type(), fieldName, field)
            is Field.LiteralValue -> validateLiteralField(pathInModel, decoratedPathInModel, owner._type(), fieldName, field)
            is Field.ObjectValue -> validateObject(
                field.value,
                fco,
                externalValidator,
                externalCandidatesProvider
            )
            is Field.Reference<*> ->
                validateReferenceField(pathInModel, decoratedPathInModel, owner._type(), fieldName, field, owner, externalCandidatesProvider)
        }

        // Internal custom constraints are evaluated only here; the kind-specific validators return
        // nothing for Custom, so each one runs once per field.
        val customValidationIssues =
            field.constraints.filterIsInstance<Custom>().flatMap {
                it.toValidationIssues(
                    pathInModel, decoratedPathInModel, owner._type(), fieldName,
                    ValidationResult.of { it.predicateEvaluator.invoke(fco, pathInModel) }
                )
            }
        val externalCustomValidationIssues =
            if (externalValidator != null)
                // External field constraints are skipped entirely when no external validator is
                // supplied.
                field.externalConstraints.flatMap {
                    // This when is the lambda's result, so it must be exhaustive; a new External
                    // constraint kind would need a branch before it compiles.
                    when (it) {
                        is Constraint.External.Custom ->
                            externalValidator.validateField(
                                constraint = it,
                                model = model(),
                                owner = owner,
                                pathInModel = pathInModel(owner),
                                decoratedPathInModel = decoratedPathInModel,
                                field = field,
                                fieldName = fieldName,
                                args = it.args
                            )
                    }
                }
            else emptyList()

        return builtinValidationIssues + customValidationIssues + externalCustomValidationIssues
    }

    /**
     * Collection-level constraints are checked first and then every item is validated as a full
     * object; a key-based check is skipped when the collection has no key.
     */
    private fun validateCollectionField(
        owner: ModelObject,
        fco: ModelObject,
        pathInModel: Path,
        decoratedPathInModel: DecoratedPath,
        fieldName: String,
        field: Field.ObjectCollection,
        externalValidator: ExternalModelObjectValidator?,
        externalCandidatesProvider: ExternalCandidatesProvider?
    ): List<ValidationIssue> {
        val issues = mutableListOf<ValidationIssue>()

        // Each constraint kind is handled explicitly; kinds meaningful only for literals, enums or
        // references contribute nothing here.
        field.constraints.forEach { constraint ->
            issues += when (constraint) {
                is Constraint.Internal.Required,
                is Constraint.Internal.Min,
                is Constraint.Internal.Max,
                is Constraint.Internal.MinLength,
                is Constraint.Internal.MaxLength -> emptyList() // Not applicable
                is Constraint.Internal.MinItems ->
                    constraint.toValidationIssues(
                        pathInModel,
                        decoratedPathInModel,
                        owner._type(),
                        fieldName,
                        ValidationResult.of {
                            // Example: MinItems with value 2 on a collection of 1 item gives 1 <
                            // 2, so an issue is raised carrying Data(1).
                            if (field.items.size < constraint.value) {
                                ValidationResult.Issue(userData = Constraint.Internal.MinItems.Data(field.items.size))
                            } else ValidationResult.SUCCESS
                        }
                    )
                is Constraint.Internal.MaxItems ->
                    constraint.toValidationIssues(
                        pathInModel,
                        decoratedPathInModel,
                        owner._type(),
                        fieldName,
                        ValidationResult.of {
                            // Example: MaxItems with value 3 on 5 items gives 5 > 3, so an issue
                            // is raised carrying Data(5).
                            if (field.items.size > constraint.value) {
                                ValidationResult.Issue(userData = Constraint.Internal.MaxItems.Data(field.items.size))
                            } else ValidationResult.SUCCESS
                        }
                    )
                is Constraint.Internal.DuplicateKey ->
                    if (field.key != null) constraint.toValidationIssues(
                        pathInModel,
                        decoratedPathInModel,
                        owner._type(),
                        fieldName,
                        ValidationResult.of {
                            // Counts each key and keeps the ones seen more than once; items keyed
                            // a, b, a give counts a=2 and b=1, so only a is reported, once,
                            // however often it repeats.
                            val duplicateKeys =
                                field.items
                                    .groupingBy { it._key(field.key) }
                                    .eachCount()
                                    .filter { it.value > 1 }
                                    .keys
                            // No duplicated key means the constraint passes, including on an empty
                            // collection.
                            if (duplicateKeys.isNotEmpty()) {
                                ValidationResult.Issue(userData = Constraint.Internal.DuplicateKey.Data(duplicateKeys.toTypedArray()))
                            } else ValidationResult.SUCCESS
                        }
                    ) else emptyList()
                is Constraint.Internal.KeyPattern ->
                    if (field.key != null) constraint.toValidationIssues(
                        pathInModel,
                        decoratedPathInModel,
                        owner._type(),
                        fieldName,
                        ValidationResult.of {
                            // Regex.matches needs the whole key to match, not just part of it; a
                            // key that repeats and fails is listed once per item.
                            val invalidKeys =
                                field.items.map { it._key(field.key) }
                                    .filter { key -> !constraint.regex.matches(key) }
                            if (invalidKeys.isNotEmpty()) {
                                ValidationResult.Issue(userData = Constraint.Internal.KeyPattern.Data(invalidKeys.toTypedArray()))
                            } else ValidationResult.SUCCESS
                        }
                    ) else emptyList()
                is Constraint.Internal.Reference,
                is Constraint.Internal.Pattern,
                is Constraint.Internal.EnumCandidates -> emptyList() // Not applicable
                is Constraint.Internal.Custom -> emptyList() // Custom constraints are evaluated in validateField
            }
        }

        // Validate each item of the collection
        issues += field.items.flatMap { validateObject(it, fco, externalValidator, externalCandidatesProvider) }

        // Constraint issues on the collection come before the issues of its items.
        return issues
    }

    /**
     * Only EnumCandidates applies to enum fields; every other internal constraint kind contributes
     * nothing.
     */
    private fun validateEnumField(
        pathInModel: Path,
        decoratedPathInModel: DecoratedPath,
        objectType: String,
        fieldName: String,
        field: Field.EnumValue
    ): List<ValidationIssue> {
        val issues = mutableListOf<ValidationIssue>()

        field.constraints.forEach { constraint ->
            issues += when (constraint) {
                is Constraint.Internal.EnumCandidates -> constraint.toValidationIssues(
                    pathInModel, decoratedPathInModel, objectType, fieldName,
                    ValidationResult.of {
                        // A null enum value passes; whether a value must be present is not checked
                        // here.
                        val value = field.value
                        if (value != null) {
                            if (field.candidateArray().contains(value)) {
                                ValidationResult.SUCCESS
                            } else {
                                // The issue carries the rejected value as a string.
                                ValidationResult.Issue(userData = Constraint.Internal.EnumCandidates.Data(value.toString()))
                            }
                        } else ValidationResult.SUCCESS
                    }
                )

                is Constraint.Internal.Custom,
                is Constraint.Internal.DuplicateKey,
                is Constraint.Internal.KeyPattern,
                is Constraint.Internal.MaxItems,
                is Constraint.Internal.MaxLength,
                is Constraint.Internal.MinItems,
                is Constraint.Internal.MinLength,
                is Constraint.Internal.Min,
                is Constraint.Internal.Max,
                is Constraint.Internal.Reference,
                is Constraint.Internal.Pattern,
                is Constraint.Internal.Required -> emptyList() // Not applicable
            }
        }

        return issues
    }

    /**
     * Literal checks share one presence rule, so that an absent value fails only Required and
     * never the value-based checks.
     */
    private fun validateLiteralField(
        pathInModel: Path,
        decoratedPathInModel: DecoratedPath,
        objectType: String,
        fieldName: String,
        field: Field.LiteralValue
    ): List<ValidationIssue> {
        val issues = mutableListOf<ValidationIssue>()

        // Presence rule: null is absent, and for String literals an empty string (or a value that
        // is not a String) also counts as absent; so "" fails Required but skips Pattern, Min, Max
        // and the length checks.
        val isValueNonNull = when {
            field.value == null -> false
            field.literalType == LiteralType.String -> (field.value as? String)?.isNotEmpty() == true
            else -> true
        }

        // Pattern passes when the value is absent; when a value is present but the literal type is
        // not String, the pattern check fails.
        field.constraints.forEach { constraint ->
            issues += when (constraint) {
                is Constraint.Internal.Required -> constraint.toValidationIssues(
                    pathInModel, decoratedPathInModel, objectType, fieldName, ValidationResult.of { isValueNonNull }
                )
                is Constraint.Internal.Pattern -> constraint.toValidationIssues(
                    pathInModel, decoratedPathInModel, objectType, fieldName, // Null value does not raise PATTERN_MISMATCH
                    ValidationResult.of { !isValueNonNull || (field.literalType == LiteralType.String && constraint.regex.matches(field.value as String)) }
                )
                is Constraint.Internal.Min -> constraint.toValidationIssues(
                    pathInModel, decoratedPathInModel, objectType, fieldName, // Null value does not raise MIN or MAX
                    ValidationResult.of {
                        if (!isValueNonNull) {
                            ValidationResult.SUCCESS
                        } else {
                            // Integer values are widened to Double so both numeric types compare
                            // against the same bound; any other literal type gives null and never
                            // raises Min.
                            val float =
                                when (field.literalType) {
                                    LiteralType.Integer -> (field.value as Int).toDouble()
                                    LiteralType.Number -> field.value as Double
                                    else -> null
                                }
                            // Example: Integer 3 with Min 5 becomes 3.0 < 5, so an issue is raised
                            // carrying Data(3.0).
                            if (float != null && float < constraint.value) {
                                ValidationResult.Issue(userData = Constraint.Internal.Min.Data(float))
                            } else ValidationResult.SUCCESS
                        }
                    }
                )
                is Constraint.Internal.Max -> constraint.toValidationIssues(
                    pathInModel, decoratedPathInModel, objectType, fieldName, // Null value does not raise MIN or MAX
                    ValidationResult.of {
                        if (!isValueNonNull) {
                            ValidationResult.SUCCESS
                        } else {
                            // Same conversion as for Min: Integer widened to Double, Number used
                            // as is, other types skip the check.
                            val float =
                                when (field.literalType) {
                                    LiteralType.Integer -> (field.value as Int).toDouble()
                                    LiteralType.Number -> field.value as Double
                                    else -> null
                                }
                            // Example: Number 12.5 with Max 10 gives 12.5 > 10, so an issue is
                            // raised carrying Data(12.5).
                            if (float != null && float > constraint.value) {
                                ValidationResult.Issue(userData = Constraint.Internal.Max.Data(float))
                            } else ValidationResult.SUCCESS
                        }
                    }
                )
                is Constraint.Internal.MinLength -> constraint.toValidationIssues( // Null value does not raise MIN_LENGTH
                    pathInModel, decoratedPathInModel, objectType, fieldName,
                    ValidationResult.of {
                        if (!isValueNonNull) {
                            ValidationResult.SUCCESS
                        } else {
                            // Length checks apply only to String literals; other types yield null
                            // and pass.
                            val value = if (field.literalType == LiteralType.String) field.value as String else null
                            // Example: "ab" with MinLength 3 gives 2 < 3, so the issue carries the
                            // value and its length 2; an empty string never reaches here because
                            // it counts as absent.
                            if (value != null && value.length < constraint.value) {
                                ValidationResult.Issue(userData = Constraint.Internal.MinLength.Data(value, value.length))
                            } else ValidationResult.SUCCESS
                        }
                    }
                )
                is Constraint.Internal.MaxLength -> constraint.toValidationIssues( // Null value does not raise MAX_LENGTH
                    pathInModel, decoratedPathInModel, objectType, fieldName,
                    ValidationResult.of {
                        if (!isValueNonNull) {
                            ValidationResult.SUCCESS
                        } else {
                            val value = if (field.literalType == LiteralType.String) field.value as String else null
                            // Example: "abcdef" with MaxLength 4 gives 6 > 4, so the issue carries
                            // the value and its length 6.
                            if (value != null && value.length > constraint.value) {
                                ValidationResult.Issue(userData = Constraint.Internal.MaxLength.Data(value, value.length))
                            } else ValidationResult.SUCCESS
                        }
                    }
                )
                is Constraint.Internal.Custom -> emptyList() // Custom constraints are evaluated in validateField
                is Constraint.Internal.DuplicateKey,
                is Constraint.Internal.KeyPattern,
                is Constraint.Internal.MinItems,
                is Constraint.Internal.MaxItems,
                is Constraint.Internal.Reference,
                is Constraint.Internal.EnumCandidates -> emptyList() // Not applicable
            }
        }

        return issues
    }

    /**
     * Reference fields are checked for presence and for membership in the allowed candidates.
     */
    private fun validateReferenceField(
        pathInModel: Path,
        decoratedPathInModel: DecoratedPath,
        objectType: String,
        fieldName: String,
        field: Field.Reference<*>,
        owner: ModelObject,
        externalCandidatesProvider: ExternalCandidatesProvider?
    ): List<ValidationIssue> {
        val issues = mutableListOf<ValidationIssue>()

        // A reference counts as present only when it is non-null and isSet() returns true.
        val isValueNonNull = field.ref != null && field.ref.isSet()

        field.constraints.forEach { constraint ->
            issues += when (constraint) {
                is Constraint.Internal.Required -> constraint.toValidationIssues(
                    pathInModel, decoratedPathInModel, objectType, fieldName, ValidationResult.of { isValueNonNull }
                )
                is Constraint.Internal.Reference -> constraint.toValidationIssues(pathInModel, decoratedPathInModel, objectType, fieldName, ValidationResult.of {
                    // Candidates come from the external provider first; if there is no provider,
                    // or it gives null, the companion computes them.
                    val candidates =
                        externalCandidatesProvider?.candidates(owner, fieldName)?.values
                            ?: try {
                                companion.candidates(owner, fieldName).toList()
                            } catch (e: ModelObjectCompanion.CrossBoundaryAccessException) {
                                // When the companion cannot reach the candidates across a
                                // boundary, the reference is accepted without a membership check.
                                return@of ValidationResult.SUCCESS
                            }
                    // An absent reference passes this check, because Required reports absence; a
                    // present one must equal one of the candidates.
                    !isValueNonNull || candidates.contains(field.ref)
                })
                is Constraint.Internal.Pattern,
                is Constraint.Internal.DuplicateKey,
                is Constraint.Internal.KeyPattern,
                is Constraint.Internal.Min,
                is Constraint.Internal.Max,
                is Constraint.Internal.MinLength,
                is Constraint.Internal.MaxLength,
                is Constraint.Internal.MinItems,
                is Constraint.Internal.MaxItems,
                is Constraint.Internal.EnumCandidates -> emptyList() // Not applicable
                is Constraint.Internal.Custom -> emptyList() // Custom constraints are evaluated in validateField
            }
        }

        return issues
    }

    /**
     * Converts a ValidationResult into zero or more issues, one per issue it holds; each issue
     * records the object path, decorated path, type, field name (null for object-level), this
     * constraint, its userData and its issue type.
     */
    private fun Constraint.toValidationIssues(
        objectPath: Path,
        objectDecoratedPath: DecoratedPath,
        objectType: String,
        fieldName: String?,
        validationResult: ValidationResult
    ) = validationResult.issues
        .map {
            // A result with no issues maps to an empty list, which is how passing constraints
            // disappear from the concatenated output.
            ValidationIssue(
                objectPath, objectDecoratedPath,
                objectType, fieldName,
                this@toValidationIssues, it.userData, it.issueType
            )
        }
}
