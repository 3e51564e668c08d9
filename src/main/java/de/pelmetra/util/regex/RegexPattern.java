/*
 * Immutable regex source text exposed as a CharSequence, with builders that return new patterns
 * for grouping, quantifiers, look-around and alternation. The grouped field records the inner text
 * whenever s is a group wrapper, and _group, group and or read it to avoid nesting redundant
 * parentheses.
 */
package de.pelmetra.util.regex;

import java.util.regex.Pattern;

public class RegexPattern implements CharSequence
{
	// - Instance Members

		private final String s;
		/**
		 * Null for an ungrouped pattern; otherwise the text inside the wrapper, or equal to s for
		 * tokens built by the Void constructor.
		 */
		private final String grouped;


	// - Constructors

		public RegexPattern(final String s)
		{
			this.s = s;
			this.grouped = null;
		}

		RegexPattern(final String groupName, final String grouped)
		{
			// A null name gives (?:x), an empty name (x), any other name (?<name>x); the %2$s/%1$s
			// indexes put the name before the content.
			this.s = String.format(groupName != null? groupName.isEmpty()? "(%s)" : "(?<%2$s>%1$s)" : "(?:%s)", grouped, groupName);
			this.grouped = grouped;
		}

		RegexPattern(final String s, @SuppressWarnings("unused") Void dummy)
		{
			// Marks the text as already grouped, so _group leaves it unwrapped:
			// digit().oneOrMore() gives \d+.
			this.grouped = s;
			this.s = s;
		}


	// - Grouping

		public RegexPattern _group()
		{
			return isGroup()? this : new RegexPattern(null, s);
		}

		public RegexPattern group()
		{
			// Unwraps a non-capturing group first, so (?:a|b) becomes (a|b) rather than ((?:a|b));
			// a named group counts as capturing and is returned as is.
			return isCapturingGroup()? this : new RegexPattern("", isGroup()? grouped : s);
		}

		public RegexPattern group(final String name)
		{
			return new RegexPattern(name, isGroup() && !isNamedGroup()? grouped : s);
		}


	// - Groups

		public boolean isGroup()
		{
			return grouped != null;
		}

		public boolean isCapturingGroup()
		{
			return isGroup() && !s.startsWith("(?:");
		}

		public boolean isNonCapturingGroup()
		{
			return isGroup() && !isCapturingGroup();
		}

		public boolean isNamedGroup()
		{
			return isGroup() && s.startsWith("(?<");
		}


	// - Helper Method

		public RegexPattern append(final CharSequence s)
		{
			// The result is always ungrouped, so (?:ab)* is wrapped again if another quantifier
			// follows.
			return s == null || s.length() == 0? this : new RegexPattern(this.s + s);
		}


	// - Operators - Quantifier Elements

		public RegexPattern greedy(final int min)
		{
			// Grouping first makes the suffix cover the whole pattern: new
			// RegexPattern("ab").greedy(2) gives (?:ab){2,}.
			return _group().append(Regex.greedyOp(min));
		}

		public RegexPattern greedy(final int min, final int max)
		{
			return _group().append(Regex.greedyOp(min, max));
		}

		public RegexPattern lazy(final int min)
		{
			return _group().append(Regex.lazyOp(min));
		}

		public RegexPattern lazy(final int min, final int max)
		{
			return _group().append(Regex.lazyOp(min, max));
		}

		public RegexPattern possessive(final int min)
		{
			return _group().append(Regex.possessiveOp(min));
		}

		public RegexPattern possessive(final int min, final int max)
		{
			return _group().append(Regex.possessiveOp(min, max));
		}

		public RegexPattern optional()
		{
			return greedy(0, 1);
		}

		public RegexPattern oneOrMore()
		{
			return greedy(1);
		}

		public RegexPattern many()
		{
			return greedy(0);
		}

		public RegexPattern optionalLazy()
		{
			return lazy(0, 1);
		}

		public RegexPattern oneOrMoreLazy()
		{
			return lazy(1);
		}

		public RegexPattern manyLazy()
		{
			return lazy(0);
		}


	// - Operators - Look-Around

		public RegexPattern lookAhead(final CharSequence s)
		{
			return append(Regex.lookAhead(s));
		}

		public RegexPattern lookAheadNegative(final CharSequence s)
		{
			return append(Regex.lookAheadNegative(s));
		}

		public RegexPattern lookBehind(final CharSequence s)
		{
			return append(Regex.lookBehind(s));
		}

		public RegexPattern lookBehindNegative(final CharSequence s)
		{
			return append(Regex.lookBehindNegative(s));
		}


	// - Operators - Alternation

		public RegexPattern or(final CharSequence seq)
		{
			if(seq == null || seq.length() == 0)
				return this;
			else
			{
				// Flattens a non-capturing group, so (?:a|b).or("c") gives (?:a|b|c); a capturing
				// group stays whole, e.g. (a).or("b") gives (?:(a)|b).
				final String prefix = isNonCapturingGroup()? grouped : s;
				return new RegexPattern(prefix + "|" + seq)._group();
			}
		}


	// - Helper Method

		public Pattern compile()
		{
			// Throws PatternSyntaxException if the built text is not valid syntax.
			return Pattern.compile(s);
		}

		public Pattern compile(final int flags)
		{
			return Pattern.compile(s, flags);
		}


	// - Implemented Methods

		@Override
		public String toString()
		{
			return s;
		}

		@Override
		public int length()
		{
			return s.length();
		}

		@Override
		public char charAt(final int index)
		{
			return s.charAt(index);
		}

		@Override
		public CharSequence subSequence(final int start, final int end)
		{
			return s.subSequence(start, end);
		}
}
