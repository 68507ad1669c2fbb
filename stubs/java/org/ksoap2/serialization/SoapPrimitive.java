/*
 * Stand-in for ksoap2 (not served by any registry): a text value of the answer.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
	final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
