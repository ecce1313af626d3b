/*
 * Holds an immutable list of SemQL parsing messages and answers severity questions about it. Both
 * factory methods copy their input into an immutable list. Iteration walks that list. The error
 * queries go through the severity filter, which builds a new filtered list on each call.
 */
package com.drarara.mdm.dataui.domain.dataaccess.semql;

import com.google.auto.value.AutoValue;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.drarara.platform.language.semql.parsing.SemQLParsingMessage;

import java.util.Iterator;

/**
 * Result of a SemQL validation, holding the parsing messages.
 *
 */
@AutoValue
public abstract class SemQLValidationResult implements Iterable<SemQLParsingMessage> {

	public abstract ImmutableList<SemQLParsingMessage> getMessages();

	public static SemQLValidationResult from(Iterable<SemQLParsingMessage> messages) {
		// ImmutableList.copyOf throws on null elements, so every stored message is non-null.
		return new AutoValue_SemQLValidationResult(ImmutableList.copyOf(messages));
	}

	public static SemQLValidationResult from(SemQLParsingMessage... messages) {
		return new AutoValue_SemQLValidationResult(ImmutableList.copyOf(messages));
	}

	@Override
	public Iterator<SemQLParsingMessage> iterator() {
		return getMessages().iterator();
	}

	public boolean hasErrors() {
		return hasSeverity(SemQLParsingMessage.Severity.ERROR);
	}

	public boolean hasSeverity(SemQLParsingMessage.Severity severity) {
		// An empty filtered list means no message has that severity. A result built from no
		// messages therefore returns false for every severity.
		return !getMessages(severity).isEmpty();
	}

	public ImmutableList<SemQLParsingMessage> getErrorMessages() {
		return getMessages(SemQLParsingMessage.Severity.ERROR);
	}

	public ImmutableList<SemQLParsingMessage> getMessages(SemQLParsingMessage.Severity severity) {
		return FluentIterable.from(getMessages()).filter(new Predicate<SemQLParsingMessage>() {
			@Override
			public boolean apply(SemQLParsingMessage msg) {
				if (msg.getSeverity() == severity) {
					return true;
				}
				return false;
			}
		
		}).toList();
	}
}
