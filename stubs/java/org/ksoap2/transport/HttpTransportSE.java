/*
 * Stand-in for ksoap2 (not served by any registry): posts a SOAP 1.1 envelope over
 * HTTP(S) and reads the answer, writing and parsing the XML with kxml2.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = write(envelope);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream os = conn.getOutputStream();
		os.write(request);
		os.close();
		InputStream is = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (is == null) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		try {
			read(is, envelope);
		} finally {
			is.close();
			conn.disconnect();
		}
	}

	private byte[] write(SoapEnvelope envelope) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		KXmlSerializer xw = new KXmlSerializer();
		xw.setOutput(bos, "UTF-8");
		xw.startDocument("UTF-8", null);
		xw.setPrefix("v", SoapEnvelope.ENV);
		xw.startTag(SoapEnvelope.ENV, "Envelope");
		xw.startTag(SoapEnvelope.ENV, "Header");
		if (envelope.headerOut != null) {
			for (int i = 0; i < envelope.headerOut.length; i++) {
				envelope.headerOut[i].write(xw);
			}
		}
		xw.endTag(SoapEnvelope.ENV, "Header");
		xw.startTag(SoapEnvelope.ENV, "Body");
		((SoapObject) envelope.bodyOut).write(xw);
		xw.endTag(SoapEnvelope.ENV, "Body");
		xw.endTag(SoapEnvelope.ENV, "Envelope");
		xw.endDocument();
		return bos.toByteArray();
	}

	/** Body > opResponse > opResult text. */
	private void read(InputStream is, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		XmlPullParser xp = new KXmlParser();
		xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		xp.setInput(is, null);
		int depth = -1;
		String response = null;
		for (int ev = xp.next(); ev != XmlPullParser.END_DOCUMENT; ev = xp.next()) {
			if (ev != XmlPullParser.START_TAG) {
				continue;
			}
			if ("Body".equals(xp.getName()) && SoapEnvelope.ENV.equals(xp.getNamespace())) {
				depth = xp.getDepth();
			} else if (depth > 0 && xp.getDepth() == depth + 1) {
				response = xp.getName();
			} else if (response != null && xp.getDepth() == depth + 2) {
				envelope.bodyIn = new SoapPrimitive(xp.nextText());
				return;
			}
		}
	}
}
