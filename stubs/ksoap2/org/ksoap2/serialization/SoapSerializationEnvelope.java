// Stand-in for the ksoap2 library (stubs/ksoap2), which no registry here serves: the members the app calls, doing a real SOAP 1.1 call.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

/**
 * Writes the request as a document/literal body (the parameters in the operation's namespace, as
 * .NET services expect) and keeps the result read back from the answer.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;
	public boolean implicitTypes;
	private boolean addAdornments = true;
	private String fault;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setAddAdornments(boolean addAdornments) {
		this.addAdornments = addAdornments;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** Called by the transport with the answer's result text, or with a fault. */
	public void setAnswer(String result, String faultstring) {
		bodyIn = result;
		fault = faultstring;
	}

	public Object getResponse() throws SoapFault {
		if (fault != null)
			throw new SoapFault(fault);
		return bodyIn;
	}

	public String writeRequest() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
		sb.append('<').append(request.getName()).append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			PropertyInfo p = request.getPropertyInfo(i);
			sb.append('<').append(p.getName()).append('>');
			sb.append(escape(String.valueOf(p.getValue())));
			sb.append("</").append(p.getName()).append('>');
		}
		sb.append("</").append(request.getName()).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
