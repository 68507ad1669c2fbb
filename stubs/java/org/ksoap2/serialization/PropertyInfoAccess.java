/*
 * Stand-in for ksoap2 (not served by any registry): writes a SoapObject's properties for
 * the transport and makes the SoapPrimitive it reads.
 */
package org.ksoap2.serialization;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public final class PropertyInfoAccess {
	private PropertyInfoAccess() {
	}

	public static void write(XmlSerializer xw, Object body, boolean dotNet) throws IOException {
		SoapObject so = (SoapObject) body;
		xw.setPrefix("n0", so.namespace);
		xw.startTag(so.namespace, so.name);
		String childNs = dotNet ? so.namespace : "";
		for (PropertyInfo pi : so.properties) {
			xw.startTag(childNs, pi.name);
			if (pi.value != null) {
				xw.text(pi.value.toString());
			}
			xw.endTag(childNs, pi.name);
		}
		xw.endTag(so.namespace, so.name);
	}

	public static SoapPrimitive primitive(String namespace, String name, String value) {
		return new SoapPrimitive(namespace, name, value);
	}
}
