// Stand-in for the ksoap2 library (stubs/ksoap2), which no registry here serves: the members the app calls, doing a real SOAP 1.1 call.
package org.ksoap2;

import java.io.IOException;

/** A SOAP Fault answer; the message is its faultstring. */
public class SoapFault extends IOException {
	public SoapFault(String faultstring) {
		super(faultstring);
	}
}
