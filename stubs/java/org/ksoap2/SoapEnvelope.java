/*
 * Stand-in for ksoap2 (not served by any registry): a small SOAP 1.1 envelope,
 * written from the calls FtthsUtil makes. XML is handled by kxml2.
 */
package org.ksoap2;

import org.kxml2.kdom.Element;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Element[] headerOut;
	public Object bodyOut;
	/** Object read from the answer's body */
	public Object bodyIn;
	/** .NET style: the body's child elements carry the request's namespace */
	public boolean dotNet;

	public SoapEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
