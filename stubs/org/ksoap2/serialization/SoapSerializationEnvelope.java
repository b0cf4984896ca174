/*
 * Stand-in for ksoap2-android: writes the request object as a SOAP 1.1 envelope and reads the
 * result out of the reply. With dotNet the parameters are in the service namespace, as .NET
 * services expect; a mapped class is written with its xsi:type.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;
	private final Map<Class<?>, String[]> mappings = new HashMap<Class<?>, String[]>();

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void addMapping(String namespace, String name, Class<?> clazz) {
		mappings.put(clazz, new String[] { namespace, name });
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * In this stub getResponse returns bodyIn unchanged, because parseResponse has already picked
	 * the result element. ksoap2's getResponse throws a SoapFault found in bodyIn.
	 */
	public Object getResponse() {
		return bodyIn;
	}

	/** The request envelope, UTF-8. */
	public byte[] createRequestData() throws IOException {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI).append("\"><soap:Body>");
		String tag = dotNet ? request.getName() : "n0:" + request.getName();
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(request.getNamespace())).append("\">");
		writeProperties(sb, request);
		sb.append("</").append(tag).append("></soap:Body></soap:Envelope>");
		return sb.toString().getBytes("UTF-8");
	}

	private void writeProperties(StringBuilder sb, KvmSerializable object) {
		for (int i = 0; i < object.getPropertyCount(); i++) {
			PropertyInfo info = new PropertyInfo();
			object.getPropertyInfo(i, null, info);
			Object value = object.getProperty(i);
			sb.append('<').append(info.name);
			if (value == null) {
				sb.append(" xsi:nil=\"true\"/>");
				continue;
			}
			String[] mapping = mappings.get(value.getClass());
			if (mapping != null) {
				sb.append(" xmlns:t=\"").append(escape(mapping[0])).append("\" xsi:type=\"t:").append(mapping[1]).append('"');
			}
			sb.append('>');
			if (value instanceof KvmSerializable) {
				writeProperties(sb, (KvmSerializable) value);
			} else {
				sb.append(escape(value.toString()));
			}
			sb.append("</").append(info.name).append('>');
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Reads a reply: bodyIn becomes the first child of the response element; a fault throws. */
	public void parseResponse(InputStream in) throws IOException {
		Element body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			body = (Element) factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
		} catch (Exception e) {
			throw new IOException("not a SOAP reply: " + e.getMessage());
		}
		if (body == null) {
			throw new IOException("not a SOAP reply: no Body");
		}
		Element response = firstElement(body);
		// A fault is thrown here as an IOException carrying its faultstring, while ksoap2 stores
		// the parsed SoapFault in bodyIn.
		if (response != null && "Fault".equals(response.getLocalName())) {
			Node reason = response.getElementsByTagName("faultstring").item(0);
			throw new IOException("SOAP fault: " + (reason == null ? response.getTextContent() : reason.getTextContent()));
		}
		Element result = response == null ? null : firstElement(response);
		bodyIn = result == null ? null : read(result);
	}

	private static Object read(Element element) {
		if (firstElement(element) == null) {
			// A leaf comes back here as a plain String, where ksoap2 gives a SoapPrimitive.
			return element.getTextContent();
		}
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				object.addProperty(n.getLocalName(), read((Element) n));
			}
		}
		return object;
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}
}
