/*
 * Small replacement for ksoap2's SoapEnvelope (ksoap2 is not served by any registry here): the
 * SOAP 1.1 envelope that HttpTransportSE sends and fills with the reply.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	protected SoapEnvelope(int version) {
		// Real ksoap2 also accepts SOAP 1.0 and 1.2, while this stub throws.
		if (version != VER11) {
			throw new IllegalArgumentException("only SOAP 1.1 is written");
		}
	}

	/** The request document, UTF-8. */
	public abstract byte[] createRequestData();

	/** Reads the reply document. */
	public abstract void parseResponse(InputStream in) throws IOException;
}
