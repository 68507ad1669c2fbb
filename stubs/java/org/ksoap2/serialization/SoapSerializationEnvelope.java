/*
 * Stand-in for ksoap2 (not served by any registry): the envelope FtthsUtil builds.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The first value of the answer, e.g. the opResult text of a .NET service. */
	public Object getResponse() throws IOException {
		return bodyIn;
	}
}
