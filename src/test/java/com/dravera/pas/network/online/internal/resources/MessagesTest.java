/*
 * Walks the public fields of Messages by reflection. For each static String field it asserts that
 * NLS filled the field with a text, rather than leaving it null or holding the "NLS missing
 * message" placeholder that NLS puts in for a key absent from the properties file.
 */
package com.dravera.pas.network.online.internal.resources;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;

/**
 * The plug-in's texts: every field of {@link Messages} has its text in messages.properties.
 */
public class MessagesTest {

	@Test
	public void everyMessageHasItsText() throws Exception {
		for (Field field : Messages.class.getFields()) {
			// Only static String fields are checked; any other public field is skipped.
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
				String text = (String) field.get(null);
				assertNotNull(field.getName(), text);
				assertFalse(field.getName() + ": " + text, text.startsWith("NLS missing message"));
			}
		}
	}
}
