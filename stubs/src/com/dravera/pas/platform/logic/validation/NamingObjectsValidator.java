/*
 * Stand-in for PAS's name validator (com.dravera.pas.platform.logic.validation.NamingObjectsValidator):
 * the IEC 61131-3 identifier rules that PAS names, device names among them, follow.
 */
package com.dravera.pas.platform.logic.validation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Checks names against the IEC 61131-3 rules for identifiers.
 */
public class NamingObjectsValidator {

	/** The longest name allowed */
	public static final int MAX_NAME_LENGTH = 63;

	/**
	 * An IEC 61131-3 identifier: a letter, or an underscore and a letter or digit, then letters and
	 * digits, each of which may follow one underscore (no double and no trailing underscores, no dots).
	 */
	private static final Pattern IDENTIFIER = Pattern.compile("(?:[A-Za-z]|_[A-Za-z0-9])(?:_?[A-Za-z0-9])*"); //$NON-NLS-1$

	/** The keywords of IEC 61131-3, which are no names */
	private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList(
			"ACTION", "END_ACTION", "AND", "ANY", "ANY_BIT", "ANY_DATE", "ANY_DERIVED", "ANY_ELEMENTARY", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			"ANY_INT", "ANY_MAGNITUDE", "ANY_NUM", "ANY_REAL", "ANY_STRING", "ARRAY", "AT", "BOOL", "BY", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"BYTE", "CASE", "END_CASE", "CONFIGURATION", "END_CONFIGURATION", "CONSTANT", "DATE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"DATE_AND_TIME", "DINT", "DO", "DT", "DWORD", "ELSE", "ELSIF", "EN", "ENO", "EXIT", "FALSE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
			"F_EDGE", "FOR", "END_FOR", "FROM", "FUNCTION", "END_FUNCTION", "FUNCTION_BLOCK", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			"END_FUNCTION_BLOCK", "IF", "END_IF", "INITIAL_STEP", "INT", "INTERVAL", "LINT", "LREAL", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			"LWORD", "MOD", "NON_RETAIN", "NOT", "OF", "ON", "OR", "PRIORITY", "PROGRAM", "END_PROGRAM", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
			"R_EDGE", "READ_ONLY", "READ_WRITE", "REAL", "REPEAT", "END_REPEAT", "RESOURCE", "END_RESOURCE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			"RETAIN", "RETURN", "SINGLE", "SINT", "STEP", "END_STEP", "STRING", "STRUCT", "END_STRUCT", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"TASK", "THEN", "TIME", "TIME_OF_DAY", "TO", "TOD", "TRANSITION", "END_TRANSITION", "TRUE", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"TYPE", "END_TYPE", "UDINT", "UINT", "ULINT", "UNTIL", "USINT", "VAR", "END_VAR", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"VAR_ACCESS", "VAR_CONFIG", "VAR_EXTERNAL", "VAR_GLOBAL", "VAR_IN_OUT", "VAR_INPUT", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			"VAR_OUTPUT", "VAR_TEMP", "WHILE", "END_WHILE", "WITH", "WORD", "WSTRING", "XOR")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

	private NamingObjectsValidator() {
	}

	/**
	 * Checks a name against the IEC 61131-3 identifier rules and the length limit.
	 * @param name the name
	 * @return null if the name follows the rules, else why it does not
	 */
	public static String isName1131RuleCompliant(String name) {
		if (name == null || name.isEmpty()) {
			return "The name is empty."; //$NON-NLS-1$
		}
		if (name.length() > MAX_NAME_LENGTH) {
			return "The name is longer than " + MAX_NAME_LENGTH + " characters."; //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (!IDENTIFIER.matcher(name).matches()) {
			return "The name must start with a letter and may hold only letters, digits and single underscores."; //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Checks that a name is not a keyword of IEC 61131-3 (in any case).
	 * @param name the name
	 * @return null if the name is no keyword, else why it cannot be used
	 */
	public static String isName1131SyntaxCompliant(String name) {
		if (name != null && KEYWORDS.contains(name.toUpperCase(Locale.ROOT))) {
			return "The name is a reserved IEC 61131-3 keyword."; //$NON-NLS-1$
		}
		return null;
	}
}
