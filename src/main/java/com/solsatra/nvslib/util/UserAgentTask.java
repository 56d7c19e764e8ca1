/*
 * Sets AppUtils.userAgent from the trimmed http.agent property, falling back to a fixed string.
 */
package com.solsatra.nvslib.util;

final class UserAgentTask implements Runnable {

	public void run() {
		try {
			AppUtils.userAgent = System.getProperty("http.agent").trim();
		} catch (final Exception e) {
			AppUtils.userAgent = "GL_EMU_001";
		}
	}

}
