package com.drarara.mdm.datahub.grouping.refiner

import com.drarara.mdm.datahub.domain.ids.FuzzyMatchedMasterRecordId
import com.drarara.mdm.datahub.grouping.domain.MasterIdPair
import java.util.ArrayDeque

/**
 * Performs a transitive group merge in which the member masters of two transitively mergeable groups are also transitively mergeable.
 */
fun Set<Set<FuzzyMatchedMasterRecordId>>.transitivelyMergeGroups(
    pairsToMerge: Collection<MasterIdPair>
): Set<Set<FuzzyMatchedMasterRecordId>> {
    val groupLayout = this

    /*
     * Given an unweighted graph G, and given vs and vt, we define graph component as the maximal set S of nodes of G containing vs and vt, such that there's a path between vs and vt in S.
     * Finding connected components in sparse graphs takes O(V+E) time, when using an Adjacency list.
     *
     *  Adjacency List:
     *  - You have a list of vertices, where each vertex points to a list of all of its neighbors.
     */

    val startingGroups = groupLayout.toList()
        .mapIndexed { groupId, ids -> ids.map { it to groupId } }
        .flatten()
        .toMap()

    // An id listed in more than one group is kept only once, under the last group that lists it.
    // Empty groups add no vertices, so they are dropped from the result.
    val vertices = startingGroups.keys

    val masterIdGroupIds = startingGroups.entries
        .groupBy({ it.value }) { it.key }

    /*
     * Build an unweighted graph of adjacency lists using all of the master ids as vertices, with an edge from id2 to id1
     * and an edge from id1 to id2 for every pair whose ids are both known vertices.
     */

    val relevantPairs = pairsToMerge.filter { vertices.contains(it.id1) && vertices.contains(it.id2) }
    // Edges are stored in both directions so a pair links its ids whichever side is reached first.
    val higherMasterToLowerMasterIds = relevantPairs
        .groupBy({ it.id2 }) { it.id1 }
    val lowerMasterToHigherMasterIds = relevantPairs
        .groupBy({ it.id1 }) { it.id2 }


    /*
     * Loop over the vertices (each master) and perform a breadth-first search to find all of the connected vertices (all of the other masters that this master is mergeable with).
     * Label all of the vertices of the connected subgraph with the lowest starting group id among them. Repeat for all vertices that aren't yet in a connected subgraph.
     */
    val newGroups = LinkedHashMap<FuzzyMatchedMasterRecordId, Int>()
    vertices.forEach { v ->
        if (!newGroups.containsKey(v)) {
            val mastersInGroup = mutableSetOf<FuzzyMatchedMasterRecordId>()

            // Breadth-first search
            val searchQueue = ArrayDeque<FuzzyMatchedMasterRecordId>().apply {
                add(v)
            }
            while (searchQueue.isNotEmpty()) {
                val currentMasterId = searchQueue.remove()
                // The queue may hold duplicates, so members already visited are skipped here.
                if(currentMasterId !in mastersInGroup) {
                    mastersInGroup += (currentMasterId)
                    val originalGroup = startingGroups.getValue(currentMasterId)
                    // Adding every member of the original group as a neighbour keeps starting
                    // groups together even when no pair links their members.
                    val neighbors = masterIdGroupIds.getValue(originalGroup) +
                            higherMasterToLowerMasterIds[currentMasterId].orEmpty() +
                            lowerMasterToHigherMasterIds[currentMasterId].orEmpty()
                    searchQueue.addAll(neighbors)
                }
            }

            // Never empty, since v is always added. Example: groups {a,b}=0, {c}=1, {d}=2 and pair
            // (b,c) give {a,b,c} labelled 0, while {d} keeps 2.
            val survivorGroup = mastersInGroup.map { startingGroups.getValue(it) }.sorted().first()

            mastersInGroup.forEach {
                newGroups[it] = survivorGroup
            }
        }
    }


    return newGroups.entries
        .groupBy({ it.value }) { it.key }
        .values
        .map { it.toSet() }
        .toSet()


}
