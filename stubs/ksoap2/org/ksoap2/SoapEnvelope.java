// Stand-in for the ksoap2 library (stubs/ksoap2), which no registry here serves: the members the app calls, doing a real SOAP 1.1 call.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The request body, and the answer's result once the call is done. */
	public Object bodyOut;
	public Object bodyIn;
	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
