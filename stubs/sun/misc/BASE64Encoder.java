/*
 * Stand-in for sun.misc.BASE64Encoder, which JDK 17 no longer has.
 * Built on java.util.Base64's MIME encoder; only the member the application calls.
 */
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {

	public String encode(byte[] data) {
		return Base64.getMimeEncoder().encodeToString(data);
	}
}
