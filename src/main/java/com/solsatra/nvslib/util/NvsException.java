/*
 * Checked exception that carries only a message.
 */
package com.solsatra.nvslib.util;

/**
 * Classe de exceção.
 */
public class NvsException extends Exception {

	public NvsException(final String message) {
		super(message);
	}

}
