/*
 * Static factories and combinators that build regex source text as RegexPattern values, with
 * single tokens and bracket classes returned as AtomicRegexPattern so they can be merged into
 * classes. Most operators pass their argument through pattern() and delegate to the matching
 * RegexPattern method, while RegexPattern calls back into the *Op helpers to render quantifier
 * suffixes.
 */
package de.pelmetra.util.regex;

import java.util.regex.Pattern;

public class Regex
{
	// - Constructors

		private Regex() { }


	// - Static Methods

		public static RegexPattern quote(final String s)
		{
			// Pattern.quote wraps the text in \Q...\E, giving a plain ungrouped pattern that a
			// later quantifier wraps in a non-capturing group first.
			return new RegexPattern(Pattern.quote(s));
		}

		public static AtomicRegexPattern quote(final char c)
		{
			return new AtomicRegexPattern(_char(c));
		}

		public static AtomicRegexPattern chars(final char... chars)
		{
			final StringBuilder sb = new StringBuilder();
			sb.append('[');
				for(char c: chars)
					sb.append(c == '-' || c == ']'? "\\" + c : _char(c));
			sb.append(']');

			return new AtomicRegexPattern(sb.toString());
		}

		public static AtomicRegexPattern range(final char from, final char to)
		{
			return new AtomicRegexPattern("[" + _char(from) + "-" + _char(to) + "]");
		}

		public static AtomicRegexPattern tab()
		{
			return new AtomicRegexPattern("\\t");
		}

		public static AtomicRegexPattern newline()
		{
			return new AtomicRegexPattern("\\n");
		}

		public static AtomicRegexPattern carriageReturn()
		{
			return new AtomicRegexPattern("\\r");
		}

		public static AtomicRegexPattern any()
		{
			return new AtomicRegexPattern(".");
		}

		public static AtomicRegexPattern digit()
		{
			return new AtomicRegexPattern("\\d");
		}

		public static AtomicRegexPattern nonDigit()
		{
			return new AtomicRegexPattern("\\D");
		}

		public static AtomicRegexPattern whitespace()
		{
			return new AtomicRegexPattern("\\s");
		}

		public static AtomicRegexPattern nonWhitespace()
		{
			return new AtomicRegexPattern("\\S");
		}

		public static AtomicRegexPattern wordCharacter()
		{
			return new AtomicRegexPattern("\\w");
		}

		public static AtomicRegexPattern nonWordCharacter()
		{
			return new AtomicRegexPattern("\\W");
		}

		public static RegexPattern pattern(final CharSequence s)
		{
			// An existing RegexPattern is returned as the same instance, so an AtomicRegexPattern
			// keeps its overridden or(...) when the static operators delegate to it.
			if(s instanceof RegexPattern)
				return (RegexPattern)s;
			return new RegexPattern(s.toString());
		}


	// - Operators

		public static RegexPattern group(final String name, final CharSequence seq)
		{
			return pattern(seq).group(name);
		}

		public static RegexPattern group(final CharSequence s)
		{
			return pattern(s).group();
		}
		
		public static RegexPattern _group(final CharSequence s)
		{
			return pattern(s)._group();
		}

		public static RegexPattern lookAhead(final CharSequence s)
		{
			// String.format renders the argument via toString(), embedding its source text without
			// extra grouping.
			return new RegexPattern(String.format("(?=%s)", s));
		}

		public static RegexPattern lookAheadNegative(final CharSequence s)
		{
			return new RegexPattern(String.format("(?!%s)", s));
		}

		public static RegexPattern lookBehind(final CharSequence s)
		{
			return new RegexPattern(String.format("(?<=%s)", s));
		}

		public static RegexPattern lookBehindNegative(final CharSequence s)
		{
			return new RegexPattern(String.format("(?<!%s)", s));
		}

		public static RegexPattern oneOf(final String... symbols)
		{
			// Whole-string quoting yields plain RegexPattern values, so the result is an
			// alternation, never a merged bracket class.
			return or(_quote(symbols));
		}

		public static RegexPattern or(final CharSequence... patterns)
		{
			// An empty argument list gives null rather than an empty pattern.
			if(patterns.length == 0)
				return null;
			else
			{
				// Folds left: each or(...) step yields a non-capturing group that the next step
				// unwraps, so or("a","b","c") becomes (?:a|b|c); while the running result stays an
				// AtomicRegexPattern, further atomic elements are merged into one bracket class
				// instead.
				RegexPattern pattern = pattern(patterns[0]);
				for(int i = 1; i < patterns.length; ++i)
					pattern = pattern.or(patterns[i]);
				return pattern;
			}
		}

		public static AtomicRegexPattern not(AtomicRegexPattern pattern)
		{
			return pattern.not();
		}


	// - Operators - Quantifier Elements

		public static RegexPattern greedy(final CharSequence s, final int min)
		{
			return pattern(s).greedy(min);
		}

		public static RegexPattern greedy(final CharSequence s, final int min, final int max)
		{
			return pattern(s).greedy(min, max);
		}

		public static RegexPattern lazy(final CharSequence s, final int min)
		{
			return pattern(s).lazy(min);
		}

		public static RegexPattern lazy(final CharSequence s, final int min, final int max)
		{
			return pattern(s).lazy(min, max);
		}

		public static RegexPattern possessive(final CharSequence s, final int min)
		{
			return pattern(s).possessive(min);
		}

		public static RegexPattern possessive(final CharSequence s, final int min, final int max)
		{
			return pattern(s).possessive(min, max);
		}

		public static RegexPattern optional(final CharSequence s)
		{
			return pattern(s).optional();
		}

		public static RegexPattern oneOrMore(final CharSequence s)
		{
			return pattern(s).oneOrMore();
		}

		public static RegexPattern many(final CharSequence s)
		{
			return pattern(s).many();
		}

		public static RegexPattern optionalLazy(final CharSequence s)
		{
			return pattern(s).optionalLazy();
		}

		public static RegexPattern oneOrMoreLazy(final CharSequence s)
		{
			return pattern(s).oneOrMoreLazy();
		}

		public static RegexPattern manyLazy(final CharSequence s)
		{
			return pattern(s).manyLazy();
		}


	// - Helper Methods for Quantifier Elements

		public static String greedyOp(final int min)
		{
			// Shortest suffix for an open upper bound: 0 gives *, 1 gives +, 3 gives {3,}.
			return min == 0? "*" : min == 1? "+" : String.format("{%d,}", min);
		}

		public static String greedyOp(final int min, final int max)
		{
			// A max of Integer.MAX_VALUE falls back to the open-ended form; equal bounds give an
			// exact count, e.g. (2,2) gives {2}; (0,1) reaches the max == 1 branch and gives ?;
			// (2,5) gives {2,5}.
			if(max == Integer.MAX_VALUE)
				return greedyOp(min);
			else if(max == min)
				return String.format("{%d}", min);
			else if(max == 1)
				return "?";
			else
				return String.format("{%d,%d}", min, max);
		}

		public static String lazyOp(final int min)
		{
			// A trailing ? makes the quantifier reluctant, e.g. 0 gives *? and (0,1) gives ??;
			// possessiveOp likewise appends +.
			return greedyOp(min) + "?";
		}

		public static String lazyOp(final int min, final int max)
		{
			return greedyOp(min, max) + "?";
		}

		public static String possessiveOp(final int min)
		{
			return greedyOp(min) + "+";
		}

		public static String possessiveOp(final int min, final int max)
		{
			return greedyOp(min, max) + "+";
		}


	// - Miscellaneous Helper Methods

		private static RegexPattern[] _quote(final String... s)
		{
			final RegexPattern[] quoted = new RegexPattern[s.length];
			for(int i = 0; i < s.length; ++i)
				quoted[i] = quote(s[i]);
			return quoted;
		}

		private static String _char(final char c)
		{
			return needsEscape(c)? "\\" + c : Character.toString(c);
		}

		private static boolean needsEscape(final char c)
		{
			switch(c)
			{
				case '$':
				case '(':
				case ')':
				case '*':
				case '+':
				case '.':
				case '?':
				case '[':
				case '\\':
				case '^':
				case '{':
				case '|': return true;
				default   : return false;
			}
		}
}
