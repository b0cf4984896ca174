/*
 * Stand-in for ksoap2-android (no registry here serves it): the part of a SOAP 1.1 client that
 * the app's WebServiceHelper uses. bodyOut is the request object, bodyIn the result of the reply.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
