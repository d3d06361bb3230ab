// Stand-in for the ksoap2 library (stubs/ksoap2), which no registry here serves: the members the app calls, doing a real SOAP 1.1 call.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Posts the envelope to the URL over HTTP with its SOAPAction and reads the answer back. */
public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		byte[] request = env.writeRequest().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream os = conn.getOutputStream();
			os.write(request);
			os.close();
			int code = conn.getResponseCode();
			InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			byte[] answer = is == null ? new byte[0] : readAll(is);
			if (!parseAnswer(answer, env))
				throw new IOException("HTTP request failed, HTTP status: " + code);
		} finally {
			conn.disconnect();
		}
	}

	/** Fills the envelope from a SOAP answer; false when the bytes are no SOAP answer. */
	private static boolean parseAnswer(byte[] answer, SoapSerializationEnvelope env) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(answer));
			NodeList bodies = doc.getElementsByTagNameNS(SoapEnvelope.ENV, "Body");
			if (bodies.getLength() == 0)
				return false;
			Element response = firstElement(bodies.item(0));
			if (response == null)
				return false;
			if ("Fault".equals(response.getLocalName())) {
				NodeList fs = response.getElementsByTagName("faultstring");
				env.setAnswer(null, fs.getLength() > 0 ? fs.item(0).getTextContent() : "SOAP fault");
			} else {
				Element result = firstElement(response);
				env.setAnswer(result == null ? null : result.getTextContent(), null);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				return (Element) n;
		return null;
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = is.read(buf)) > 0;)
			bos.write(buf, 0, n);
		is.close();
		return bos.toByteArray();
	}
}
