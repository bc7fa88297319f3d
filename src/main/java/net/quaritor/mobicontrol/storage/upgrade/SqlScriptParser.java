/*
 * Splits an SQL script into statements on semicolons while keeping quoted text whole. The
 * tokenizer returns quotes and semicolons as tokens of their own. readStatement joins tokens until
 * it has appended a semicolon, and the final statement may lack one.
 */
package net.quaritor.mobicontrol.storage.upgrade;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * SQL Script parser. Parses a SQL script into individual statements, keeping semicolons
 * inside quoted strings as part of the statement.
 */
public class SqlScriptParser {

	private static final String semicolon = ";";

	private static final String doubleQuote = "\"";
	private static final String singleQuote = "'";

	private static final String quoteCharacters = "\"';";

	private static final Set<String> quoteSet = new HashSet<String>();

	static {
		quoteSet.add(doubleQuote);
		quoteSet.add(singleQuote);
	}

	private final StringTokenizer tokenizer;

	private String delimiters;

	SqlScriptParser(final String script) {
		tokenizer = new StringTokenizer(script, quoteCharacters, true);
		delimiters = quoteCharacters;
	}

	public static SqlScriptParser parse(final String script) {
		return new SqlScriptParser(script);
	}

	public boolean hasNext() {
		return tokenizer.hasMoreTokens();
	}

	String nextToken() {
		if (!hasNext()) {
			return null;
		}

		final String token = tokenizer.nextToken(delimiters);

		if (quoteSet.contains(token)) {
			// An opening quote narrows the delimiters to that quote alone, so 'a;b' yields the
			// tokens ', a;b and '. The matching closing quote restores the full set, and the other
			// kind of quote inside is treated as plain text.
			delimiters = token.equals(delimiters) ? quoteCharacters : token;
		}

		return token;
	}

	public String readStatement() {
		final StringBuilder sb = new StringBuilder();

		String token = null;
		while (!semicolon.equals(token) && ((token = nextToken()) != null)) {
			sb.append(token);
		}

		return sb.toString();
	}
}
