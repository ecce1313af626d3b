/*
 * Adds no members of its own and inherits all of its ranking state from AbstractPublisherRanking.
 */
package com.drarara.mdm.datahub.admin.model;

public class ConsoPublisherRanking extends AbstractPublisherRanking
{
}
