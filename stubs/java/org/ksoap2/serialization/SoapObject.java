/*
 * Stand-in for ksoap2 (not served by any registry): a request element with named properties,
 * written by the transport.
 */
package org.ksoap2.serialization;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	final String namespace;
	final String name;
	final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(PropertyInfo propertyInfo) {
		properties.add(propertyInfo);
		return this;
	}

	/** Writes this element and its properties in its namespace (.NET style). */
	public void write(XmlSerializer xw) throws IOException {
		xw.setPrefix("n0", namespace);
		xw.startTag(namespace, name);
		for (PropertyInfo pi : properties) {
			xw.startTag(namespace, pi.name);
			if (pi.value != null) {
				xw.text(pi.value.toString());
			}
			xw.endTag(namespace, pi.name);
		}
		xw.endTag(namespace, name);
	}
}
