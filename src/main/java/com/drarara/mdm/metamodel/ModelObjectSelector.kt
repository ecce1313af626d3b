/*
 * Parses and prints selectors, which are dotted paths of named fragments where a collection
 * fragment carries a bracketed filter (all, key, type or property=value). The companion's of
 * splits a string into fragments and builds a model-absolute (//, optional mda: or role:),
 * object-absolute (/) or relative (leading dots) selector. concat applies a relative selector to
 * an absolute one by dropping one trailing fragment per extra level and then appending. resolve
 * replaces every collection filter, in order, with a key, which makes the selector resolved and
 * lets toPath turn it into a Path. Operations return new copies rather than changing the receiver.
 */
package com.drarara.mdm.metamodel

// A selector is a path to an object or subset of objects in a model
sealed class ModelObjectSelector {

    sealed class Fragment {
        abstract val name: String

        companion object {
            /**
             * Builds a collection fragment narrowed to one item by key, as resolve does for each
             * collection fragment.
             */
            fun forCollectionItem(collectionName: String, keyValue: String): Fragment {
                return Collection(collectionName, Collection.Filter.ByKey(keyValue))
            }

            fun forSingleValue(propertyName: String) : Fragment {
                return SingleValue(propertyName)
            }
        }

        data class SingleValue(override val name: String) : Fragment() {
            override fun toString(): String {
                return name
            }
        }
        /**
         * A named collection narrowed by a filter; printed as name[filter], the same text the
         * selector parser and Filter.of read back.
         */
        data class Collection(override val name: String, val filter: Filter) : Fragment() {
            sealed class Filter {
                object All : Filter() {
                    override fun toString(): String {
                        return ALL_FILTER
                    }
                }

                data class ByKey(val value: String) : Filter() {
                    override fun toString(): String {
                        return value
                    }
                }

                data class ByType(val typeName: String) : Filter() {
                    override fun toString(): String {
                        return "x-type=$typeName"
                    }
                }

                data class ByPropertyValue(val propertyPath: String, val value: String) : Filter() { // selector path, value to match
                    override fun toString(): String {
                        return "$propertyPath=$value"
                    }
                }

                companion object {
                    private const val ALL_FILTER = "*"

                    /**
                     * Removes whitespace around '=' so "color = red" and "color=red" parse alike.
                     */
                    private val EQUALS_REGEX = """\s*=\s*""".toRegex()

                    /**
                     * A key starts with a letter and continues with letters, digits or
                     * underscores; "42" is therefore no key and, having no '=', ends in the
                     * unparsable error.
                     */
                    private val BY_KEY_FILTER_REGEX = """^([A-Za-z]\w*)$""".toRegex()
                    /**
                     * The type name is an identifier with at most one dotted prefix, e.g.
                     * x-type=model.Person.
                     */
                    private val BY_TYPE_FILTER_REGEX = """^x-type=([A-Za-z][_A-Za-z\d]*(?:\.[A-Za-z][_A-Za-z\d]*)?)$""".toRegex()
                    /**
                     * Needs exactly one '=' with non-empty text on each side, so "a=b=c" matches
                     * none of the patterns.
                     */
                    private val BY_PROPERTY_VALUE_FILTER_REGEX = """^([^=]+)=([^=]+)$""".toRegex()
                    fun of(filterString: String): Filter {
                        // The input is trimmed and normalised, then tried in a fixed order: "*",
                        // key, x-type, property=value. The order matters because "x-type=Foo" also
                        // fits the property pattern, and only the earlier type check makes it
                        // ByType. Example: " color = red " becomes "color=red", fails the key and
                        // type patterns and yields ByPropertyValue("color", "red").
                        return when (val filter = filterString.trim().replace(EQUALS_REGEX, "=")) {
                            ALL_FILTER -> All
                            else -> {
                                BY_KEY_FILTER_REGEX.find(filter)?.destructured?.let { (key) -> return ByKey(key) }
                                BY_TYPE_FILTER_REGEX.find(filter)?.destructured?.let { (type) -> return ByType(type) }
                                BY_PROPERTY_VALUE_FILTER_REGEX.find(filter)?.destructured?.let { (propertyPath, propertyValue) ->
                                    return ByPropertyValue(propertyPath, propertyValue)
                                }
                                // Throws IllegalStateException quoting the raw input rather than
                                // the normalised text.
                                error("${filterString}: unparsable filter")
                            }
                        }
                    }
                }
            }

            override fun toString(): String {
                return "$name[$filter]"
            }
        }

    }

    enum class Location {
        LOCAL, MDA, ROLE;

        companion object {
            /**
             * Case-insensitive, so "mda" gives MDA; an unknown name makes valueOf throw
             * IllegalArgumentException.
             */
            fun of(value: String) = valueOf(value.uppercase())
        }
    }

    abstract val fragments: List<Fragment> // in order

    /**
     * Zero for a root selector.
     */
    fun size() = fragments.size

    /**
     * Works only when every collection fragment filters by key; any other filter fails the whole
     * conversion with IllegalStateException.
     */
    fun toPath() = Path(fragments.map {
        when (it) {
            is Fragment.Collection -> {
                val filterByKey = (it.filter as? Fragment.Collection.Filter.ByKey) ?: error("Cannot convert $this to path")
                Path.Fragment.Collection(it.name, filterByKey.value)
            }
            is Fragment.SingleValue -> Path.Fragment.SingleValue(it.name)
        }
    })

    abstract fun resolve(filterValues: List<String>): ModelObjectSelector // Path-like resolution: resolve collection items in order

    /**
     * Also true when there are no collection fragments or no fragments at all.
     */
    val isResolved get() = fragments.none { it is Fragment.Collection && it.filter !is Fragment.Collection.Filter.ByKey } // all collection filters are resolved

    sealed class Absolute: ModelObjectSelector()

    /**
     * The defaults give the local root, printed as "//".
     */
    data class ModelAbsolute(val location: Location = Location.LOCAL, override val fragments: List<Fragment> = emptyList()) : Absolute() {

        /**
         * Throws IllegalStateException at the root, where there are no fragments; the location is
         * kept.
         */
        fun parent() = run {
            check(fragments.isNotEmpty()) { "Cannot get parent of root!" }
            this.copy(fragments = fragments.dropLast(1))
        }

        fun concat(vararg fragments: Fragment) = this.copy(fragments = this.fragments + fragments)

        /**
         * Each upper level of the relative selector removes one trailing fragment before the
         * relative fragments are appended. Example: //a.b.c with "...d" (upperLevels 2) drops c
         * and then b and gives //a.d, while ".d" appends directly and gives //a.b.c.d.
         */
        fun concat(relativeSelector: Relative): ModelAbsolute {
            var selector: ModelAbsolute = this
            var navigation: Relative = relativeSelector
            while (!navigation.originInCurrentNode()) {
                // Checked before parent() so that climbing above the root raises
                // IllegalArgumentException naming both selectors, not parent's
                // IllegalStateException.
                require(selector.fragments.isNotEmpty()) { "Cannot apply $relativeSelector to $this (overflow)" }
                navigation = navigation.up()
                selector = selector.parent()
            }
            return selector.concat(*(navigation.fragments.toTypedArray()))
        }

        /**
         * Appends the object-absolute fragments as they are and keeps the receiver's location.
         */
        fun concat(modelObjectAbsoluteSelector: ModelObjectAbsolute): ModelAbsolute {
            return concat(*(modelObjectAbsoluteSelector.fragments.toTypedArray()))
        }

        override fun resolve(filterValues: List<String>): ModelAbsolute {
            // One value is needed per collection fragment, whatever its current filter;
            // single-value fragments take none.
            require(filterValues.size == fragments.count { it is Fragment.Collection }) { "${this} cannot be resolved with these filter values: ${filterValues.joinToString(", ")} (wrong number)" }
            val filterValues = filterValues.toMutableList()
            // Values are used front to back, so //a[*].b.c[x-type=T] with ["k1", "k2"] becomes
            // //a[k1].b.c[k2]. Collections that already have a key get it replaced too.
            val resolved = fragments.map {
                if (it is Fragment.Collection) Fragment.forCollectionItem(it.name, filterValues.removeFirst()) else it
            }
            return this.copy(fragments = resolved)
        }

        override fun toString(): String {
            return when (location) {
                // Prints //a.b for local selectors and //mda:a.b or //role:a.b otherwise, the
                // forms of() parses back.
                Location.LOCAL -> "//" + fragments.joinToString(".")
                else -> "//${location.name.lowercase()}:" + fragments.joinToString(".")
            }
        }

        companion object {
            /**
             * Selectors built from a Path always get the LOCAL location.
             */
            fun of(path: Path): ModelAbsolute {
                return ModelAbsolute(fragments = fragments(path))
            }
        }
    }

    data class ModelObjectAbsolute(override val fragments: List<Fragment> = emptyList()) : Absolute() {

        fun parent() = run {
            check(fragments.isNotEmpty()) { "Cannot get parent of root!" }
            this.copy(fragments = fragments.dropLast(1))
        }

        /**
         * Uses the same upward walk as ModelAbsolute.concat: one trailing fragment is dropped per
         * upper level, then the relative fragments are appended.
         */
        fun concat(relativeSelector: Relative): ModelObjectAbsolute {
            var selector: ModelObjectAbsolute = this
            var navigation: Relative = relativeSelector
            while (!navigation.originInCurrentNode()) {
                require(selector.fragments.isNotEmpty()) { "Cannot apply $relativeSelector to $this (overflow)" }
                navigation = navigation.up()
                selector = selector.parent()
            }
            return selector.concat(*(navigation.fragments.toTypedArray()))
        }

        fun concat(vararg fragments: Fragment) = this.copy(fragments = this.fragments + fragments)

        override fun resolve(filterValues: List<String>): ModelObjectAbsolute {
            require(filterValues.size == fragments.count { it is Fragment.Collection }) { "${this} cannot be resolved with these filter values: ${filterValues.joinToString(", ")} (wrong number)" }
            val filterValues = filterValues.toMutableList()
            val resolved = fragments.map {
                if (it is Fragment.Collection) Fragment.forCollectionItem(it.name, filterValues.removeFirst()) else it
            }
            return this.copy(fragments = resolved)
        }

        override fun toString(): String {
            // The single slash is what sets object-absolute text apart from model-absolute text.
            return  "/" + fragments.joinToString(".")
        }

        companion object {
            fun of(path: Path): ModelObjectAbsolute {
                return ModelObjectAbsolute(fragments = fragments(path))
            }
        }
    }

    /**
     * upperLevels counts the parents to climb before the fragments apply; 0 means the selector
     * starts at the current node.
     */
    data class Relative(private val upperLevels: Int = 0, override val fragments: List<Fragment> = emptyList()) : ModelObjectSelector() {

        fun originInCurrentNode() = upperLevels == 0
        fun up() = run {
            check(!originInCurrentNode()) { "Cannot get upper level of $this (selector origin is current node)" }
            // upperLevels cannot go below zero, because up() on a current-node origin throws
            // IllegalStateException.
            this.copy(upperLevels = upperLevels - 1)
        }

        override fun resolve(filterValues: List<String>): Relative {
            require(filterValues.size == fragments.count { it is Fragment.Collection }) { "${this} cannot be resolved with these filter values: ${filterValues.joinToString(", ")} (wrong number)" }
            val filterValues = filterValues.toMutableList()
            val resolved = fragments.map {
                if (it is Fragment.Collection) Fragment.forCollectionItem(it.name, filterValues.removeFirst()) else it
            }
            return this.copy(fragments = resolved)
        }
        override fun toString(): String {
            // The first dot marks a relative selector and each further dot adds one upper level,
            // so upperLevels 2 with fragment d prints "...d", matching the parser's dots.length -
            // 1.
            return "." + ".".repeat(upperLevels) + fragments.joinToString(".")
        }
    }

    companion object {
        /**
         * Matches a bracketed filter, brackets included, whose contents hold no ']'; the first ']'
         * ends the match.
         */
        private val FILTER_REGEX = "(\\[[^\\]]*\\])".toRegex()
        /**
         * Only mda and role are taken as prefixes; any other text before a colon stays in the
         * fragment text and fails fragment parsing.
         */
        private val MODEL_ABSOLUTE_PATH_REGEX = """^//(?:(mda|role):)?(.*)$""".toRegex()
        private val FCO_ABSOLUTE_PATH_REGEX = """^/(.*)$""".toRegex()
        private val RELATIVE_PATH_REGEX = """^(\.+)(.*)$""".toRegex()
        private val OBJECT_FRAGMENT_REGEX = """^([A-Za-z][A-Za-z0-9]*)$""".toRegex()
        private val COLLECTION_FRAGMENT_REGEX = """^([A-Za-z][A-Za-z0-9]*)\[(.*)\]$""".toRegex()

        /**
         * The patterns run from most to least specific, and "//" must be tested before "/" because
         * the object-absolute pattern also matches a leading double slash. Any failure, including
         * a bad fragment or filter, is rethrown as IllegalArgumentException with the original
         * exception as its cause.
         */
        fun of(pathString: String): ModelObjectSelector {
            return try {
                MODEL_ABSOLUTE_PATH_REGEX.find(pathString)?.destructured?.let { (location, fragmentsString) ->
                    val locationEnum: Location = when (location) {
                        "" -> Location.LOCAL
                        "mda" -> Location.MDA
                        "role" -> Location.ROLE
                        else -> throw RuntimeException("$location: unknown location")
                    }
                    // This return leaves of directly from inside the let lambda, so the later
                    // patterns are not tried.
                    return ModelAbsolute(locationEnum, fragments(fragmentsString))
                }
                FCO_ABSOLUTE_PATH_REGEX.find(pathString)?.destructured?.let { (fragmentsString) ->
                    return ModelObjectAbsolute(fragments(fragmentsString))
                }
                // "..a" gives dots "..", which is upperLevels 1; a lone "." gives 0.
                RELATIVE_PATH_REGEX.find(pathString)?.destructured?.let { (dots, fragmentsString) ->
                    return Relative(dots.length - 1, fragments(fragmentsString))
                }
                error("Unrecognized selector format ($pathString)")
            } catch (e: Exception) {
                throw IllegalArgumentException("$pathString cannot be parsed", e)
            }
        }

        /**
         * Keyed path items become key-filtered collection fragments, so selectors built from a
         * Path are already resolved.
         */
        private fun fragments(path: Path): List<Fragment> {
            return path.fragments.map {
                when (it) {
                    is Path.Fragment.Collection -> Fragment.Collection(it.name, Fragment.Collection.Filter.ByKey(it.key))
                    is Path.Fragment.SingleValue -> Fragment.SingleValue(it.name)
                    is Path.Fragment.IndexedCollection -> TODO()
                }
            }
        }

        private fun fragments(fragmentsString: String): List<Fragment> { // dot-separated list
            if (fragmentsString.isEmpty()) return emptyList()
            // Filters are cut out before the split on dots because their contents may contain dots
            // themselves, as in a property path like owner.name=x.
            val filters = FILTER_REGEX.findAll(fragmentsString).map { it.destructured.match.groupValues[1] }.toMutableList()
            val placeHolder = "__FILTER_PLACE_HOLDER__"
            // Example: "items[owner.name=x].size" becomes "items__FILTER_PLACE_HOLDER__.size",
            // which splits into two parts, and the first part gets "[owner.name=x]" back.
            val modifiedFragmentsString = fragmentsString.replace(FILTER_REGEX, placeHolder)
            return modifiedFragmentsString.split(".").map { fragmentString ->
                val modifiedFragmentString = if (fragmentString.contains(placeHolder)) {
                    // Filters go back in the order they were found, which matches the
                    // left-to-right order of the split parts.
                    fragmentString.replace(placeHolder, filters.removeFirst())
                } else fragmentString
                fragment(modifiedFragmentString) }
        }

        private fun fragment(fragmentString: String): Fragment {
            // Names start with a letter and hold only letters and digits, so an underscore or an
            // empty part, as from "a..b", fails here.
            OBJECT_FRAGMENT_REGEX.find(fragmentString)?.destructured?.let { (name) -> return Fragment.SingleValue(name) }
            // Everything between the brackets goes to Filter.of, so "items[]" fails there as
            // unparsable.
            COLLECTION_FRAGMENT_REGEX.find(fragmentString)?.destructured?.let { (name, filter) -> return Fragment.Collection(name, Fragment.Collection.Filter.of(filter)) }
            error("Unrecognized fragment format ($fragmentString)")
        }
    }
}
