/*
 * Models a dotted path of fragments, parsed from strings such as "a.b[k].c[2]" by Path.of and
 * printed back in the same form by toString. Each fragment is a plain name, a name with a
 * letter-led key, or a name with a numeric index. The navigation methods build new Path values
 * from the fragment list. head, tail, parent and child throw IllegalStateException on an empty
 * path.
 */
package com.drarara.mdm.metamodel

data class Path(val fragments : List<Fragment> = emptyList()) {

    /**
     * Builds a one-fragment path keyed into a collection, so ("users", "u1") prints as users[u1].
     */
    constructor(collectionName: String, keyValue: String) : this(listOf(Fragment.Collection(collectionName, keyValue)))

    sealed class Fragment {
        abstract val name: String

        data class SingleValue(override val name: String): Fragment() {
            override fun toString(): String {
                return name
            }
        }

        data class Collection(override val name: String, val key: String): Fragment() {
            override fun toString(): String {
                return "${name}[${key}]"
            }
        }

        data class IndexedCollection(override val name: String, val index: Int): Fragment() {
            override fun toString(): String {
                return "${name}[${index}]"
            }
        }
    }

    fun size() = fragments.size

    fun isEmpty() = size() == 0

    fun isNotEmpty() = !isEmpty()

    /**
     * Counts only key-addressed fragments and skips IndexedCollection ones, so a[k].b[3] gives 1.
     */
    fun numberOfKeys() = fragments.count { it is Fragment.Collection }

    /**
     * Returns the key of the fragment at position. It fails when the path is shorter than position
     * + 1, or when that fragment is a SingleValue or an IndexedCollection.
     */
    fun key(position: Int = 0) =
            when {
                fragments.size < position + 1 -> error("No fragment at position $position")
                //@formatter:off
                else -> when (val fragment = fragments[position]) {
                    is Fragment.Collection -> fragment.key
                    else -> error("Fragment at position $position is not a collection")
                }
                //@formatter:on
            }

    fun head() = if (fragments.isEmpty()) {
        error("Cannot get the head of an empty path!")
    } else {
        Path(listOf(fragments.first()))
    }

    fun headFragment() = head().fragments[0]

    /**
     * Returns a one-fragment path made of the last fragment, so a.b.c gives c, while child gives
     * b.c.
     */
    fun tail() = if (fragments.isEmpty()) {
        error("Cannot get the tail of an empty path!")
    } else {
        Path(listOf(fragments.last()))
    }

    fun tailFragment() = tail().fragments[0]

    fun parent() = if (fragments.isEmpty()) {
        error("Cannot get the parent of an empty path!")
    } else {
        Path(fragments.dropLast(1))
    }

    fun child() = if (fragments.isEmpty()) {
        error("Cannot get the child of an empty path!")
    } else {
        Path(fragments.drop(1))
    }

    fun concat(path: Path) = Path(fragments + path.fragments)

    fun concat(vararg fragments: Fragment) = Path(this.fragments + fragments)

    /**
     * Calls parent() repeatedly, starting from this path, until the size is at most size. So a.b.c
     * truncated to 1 yields a, and a path that is already short enough comes back unchanged.
     */
    fun truncate(size: Int) = generateSequence(this) { it.parent() }.first { it.size() <= size }!!

    // Strips the leading fragments of this path that match the given path
    fun truncateRight(path: Path): Path {
        // For this = a.b.c and path = a.b, both fragments match in turn and c remains. A path
        // longer than this fails in headFragment once the remainder is empty.
        var tail = this
        path.fragments.forEach {
            check(it == tail.headFragment()) {
                "$this does not start with $path!"
            }
            tail = tail.child()
        }
        return tail
    }

    /**
     * Produces the same path as concat.
     */
    fun resolve(path: Path) = Path(fragments + path.fragments)

    fun resolve(vararg fragments: Fragment) = Path(this.fragments + fragments)

    override fun toString() = fragments.joinToString(".")

    companion object {

        // Removes any run of leading slashes, so "/a.b" and "a.b" parse alike.
        private val OPTIONAL_PREFIX_REGEX = "^/*".toRegex()

        private val KEY_REGEX = """\[([A-Za-z]\w*)\]""".toRegex()

        private val OBJECT_FRAGMENT_REGEX = """^([A-Za-z]\w*)$""".toRegex()

        private val COLLECTION_FRAGMENT_REGEX = """^([A-Za-z]\w*)\[([A-Za-z]\w*)\]$""".toRegex()

        private val IDX_COLLECTION_FRAGMENT_REGEX = """^([A-Za-z]\w*)\[([0-9]+)\]$""".toRegex()

        // The empty string parses to a path with no fragments.
        val ROOT = Path.of("")


        fun of(pathString: String): Path {

            val canonicalPathString = pathString.replace(OPTIONAL_PREFIX_REGEX, "")

            return if (canonicalPathString.isEmpty()) {
                Path()
            } else {
                // Gathers the bracketed letter-led keys in order. Each fragment that holds one
                // takes the next key from this list, so numeric indexes like [2] never enter it.
                val keys = KEY_REGEX.findAll(canonicalPathString).map { it.groupValues[1] }.toMutableList()
                // Splits on dots, so "/a.b[k].c[2]" yields SingleValue a, Collection b[k] and
                // IndexedCollection c[2].
                val fragments = canonicalPathString.split(".").map { fragment ->
                    when {
                        KEY_REGEX.containsMatchIn(fragment) -> {
                            fragment(KEY_REGEX.replace(fragment, "[${keys.removeFirst()}]"))
                        }
                        else -> fragment(fragment)
                    }
                }
                Path(fragments)
            }
        }

        // Tries the plain-name pattern, then the keyed pattern, then the numeric-index pattern.
        // Names and keys must start with a letter, and a string that matches none of the patterns
        // throws.
        private fun fragment(fragmentString: String): Fragment =
                OBJECT_FRAGMENT_REGEX.find(fragmentString)?.let {
                    val (name) = it.destructured
                    Fragment.SingleValue(name)
                } ?: COLLECTION_FRAGMENT_REGEX.find(fragmentString)?.let {
                    val (name, key) = it.destructured
                    Fragment.Collection(name, key)
                } ?: IDX_COLLECTION_FRAGMENT_REGEX.find(fragmentString)?.let {
                    val (name, index) = it.destructured
                    Fragment.IndexedCollection(name, index.toInt())
                } ?: error("Unrecognized fragment format ($fragmentString)")


    }
}
