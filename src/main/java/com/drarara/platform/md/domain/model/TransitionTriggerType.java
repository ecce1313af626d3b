/*
 * Two trigger kinds for a transition: pre- or post-validation.
 */
package com.drarara.platform.md.domain.model;

public enum TransitionTriggerType
{
	POST_VALIDATION,
	PRE_VALIDATION
}
