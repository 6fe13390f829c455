package com.dravera.pas.network.online.networkmanager.bind2pool;

/**
 * The rules for the password from which a device key is generated.
 */
public class PasswordValidator {

	/** The fewest characters of a password */
	public static final int MIN_LENGTH = 8;

	/** The most characters of a password (the length the dialog accepts) */
	public static final int MAX_LENGTH = 64;

	private PasswordValidator() {
	}

	/**
	 * A valid password has {@link #MIN_LENGTH} to {@link #MAX_LENGTH}
	 * characters, all of them printable ASCII characters other than the space,
	 * with at least one letter and one digit.
	 *
	 * @param password the password
	 * @return true if the password is valid
	 */
	public static boolean validate(String password) {
		if (password == null || password.length() < MIN_LENGTH || password.length() > MAX_LENGTH) {
			return false;
		}
		boolean letter = false;
		boolean digit = false;
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			if (c <= ' ' || c > '~') {
				return false;
			}
			letter |= Character.isLetter(c);
			digit |= Character.isDigit(c);
		}
		return letter && digit;
	}
}
