package com.solsatra.nvslib.util;

/**
 * Classe de configuração do modo de depuração.
 */
public class DebugConfig {

	/**
	 * When true, both text loaders dump every key and value they loaded to the log.
	 */
	public static boolean debugLogging = false;

}
