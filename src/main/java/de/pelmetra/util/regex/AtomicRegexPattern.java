package de.pelmetra.util.regex;

/**
 * Single-token pattern (one character, escape or character class). Quantifiers apply to it without
 * wrapping, and set operators merge instances into one character class.
 */
public class AtomicRegexPattern extends RegexPattern
{
	// - Constructors

		AtomicRegexPattern(final String value)
		{
			// The Void cast selects the constructor that stores the text as its own group body, so
			// isGroup() is true and _group() returns this instance unwrapped.
			super(value, (Void)null);
		}


	// - Public instance method

		@Override
		public boolean isCapturingGroup()
		{
			return false;
		}

		@Override
		public boolean isNamedGroup()
		{
			return false;
		}


	// - Helper Methods

		private boolean isCharacterSet()
		{
			// Requires a non-empty pattern, since charAt(0) throws on an empty one.
			return charAt(0) == '[' && charAt(this.length() - 1) == ']';
		}

		private boolean isPositiveCharacterSet()
		{
			return isCharacterSet() && charAt(1) != '^' && !toString().contains("&&");
		}


	// - Operator (Instance)
	// -- or(...)

		@Override
		public RegexPattern or(final CharSequence c)
		{
			if(c instanceof AtomicRegexPattern)
				return or((AtomicRegexPattern)c);
			return super.or(c);
		}

		public AtomicRegexPattern or(final AtomicRegexPattern pattern)
		{
			final boolean patternIsCharset = pattern.isPositiveCharacterSet();
			if(this.isPositiveCharacterSet())
			{
				// "[ab]" or "[cd]" gives "[abcd]", and "[ab]" or "\\." gives "[ab.]".
				final String elem = patternIsCharset? pattern.toString().substring(1, pattern.length() - 1) : reescape(pattern.toString());
				return new AtomicRegexPattern(toString().substring(0, length() - 1) + elem + "]");
			}
			else if(patternIsCharset)
				return new AtomicRegexPattern(pattern.toString().substring(0, pattern.length() - 1) + reescape(toString()) + "]");
			// When neither side is a positive set, "a" or "b" gives "[ab]", and a negated set
			// stays nested, as in "[[^a]b]".
			return new AtomicRegexPattern("[" + reescape(toString()) + reescape(pattern.toString()) + "]");
		}

		// -- not(..)

		public AtomicRegexPattern not()
		{
			// Toggles negation: "[^abc]" gives "[abc]", "[abc]" gives "[^abc]", and "x" gives
			// "[^x]".
			if(isCharacterSet())
			{
				if(charAt(1) == '^')
					return new AtomicRegexPattern("[" + toString().substring(2));
				return new AtomicRegexPattern("[^" + toString().substring(1));
			}
			return new AtomicRegexPattern("[^" + reescape(toString()) + "]");
		}

		// -- intersect(..)

		public AtomicRegexPattern intersect(AtomicRegexPattern pattern)
		{
			// "&&" needs a bracketed operand, so "[a-z]" intersect "x" gives "[a-z&&[x]]".
			if(!pattern.isCharacterSet())
				pattern = new AtomicRegexPattern("[" + reescape(pattern.toString()) + "]");
			if(isPositiveCharacterSet())
				return new AtomicRegexPattern(toString().substring(0, length() - 1) + "&&" + pattern.toString() + "]");
			return new AtomicRegexPattern("[" + reescape(toString()) + "&&" + pattern.toString() + "]");
		}

		// -- subtract(..)

		public AtomicRegexPattern subtract(final AtomicRegexPattern pattern)
		{
			// "[a-z]" minus "[aeiou]" gives "[a-z&&[^aeiou]]".
			return intersect(pattern.not());
		}


	// - Helper Method - Re-Escape necessary characters

		private String reescape(final String s)
		{
			// Compares the whole string, so only a lone escaped token is changed. Inside brackets
			// these characters are literal, while "-" and "]" must be escaped. A bare "." would be
			// literal there too, so it becomes the class of what "." matches, every character but a
			// line terminator.
			switch(s)
			{
				case "."  : return "[^\\n\\r\\u0085\\u2028\\u2029]";
				case "\\.":
				case "\\+":
				case "\\*":
				case "\\?":
				case "\\{":
				case "\\[":
				case "\\(":
				case "\\)":
				case "\\|":
				case "\\$": return s.substring(1);
				case "-"  :
				case "]"  : return "\\" + s;
				default   : return s;
			}
		}
}
