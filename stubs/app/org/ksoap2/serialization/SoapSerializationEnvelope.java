/*
 * Small replacement for ksoap2's SoapSerializationEnvelope (ksoap2 is not served by any registry
 * here): writes the SoapObject set with setOutputSoapObject as the request's body and reads the
 * reply's body back into SoapObjects and SoapPrimitives.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Writes the parameters in the method's namespace, as .NET services read them. */
	public boolean dotNet;
	private SoapObject bodyOut;
	private Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = (SoapObject) soapObject;
	}

	/** The first value of the reply's body element: the method's result. */
	public Object getResponse() {
		if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).getPropertyCount() == 0) {
			return null;
		}
		return ((SoapObject) bodyIn).getProperty(0);
	}

	@Override
	public byte[] createRequestData() {
		String method = dotNet ? bodyOut.getName() : "n0:" + bodyOut.getName();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
				.append('<').append(method).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(bodyOut.getNamespace())).append("\">");
		for (int i = 0; i < bodyOut.getPropertyCount(); i++) {
			String name = bodyOut.getPropertyName(i);
			xml.append('<').append(name).append('>').append(escape(String.valueOf(bodyOut.getProperty(i))))
					.append("</").append(name).append('>');
		}
		xml.append("</").append(method).append("></soap:Body></soap:Envelope>");
		return xml.toString().getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public void parseResponse(InputStream in) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
			Element body = firstElement(envelope);
			while (body != null && !"Body".equals(body.getLocalName())) {
				body = nextElement(body);
			}
			if (body == null || firstElement(body) == null) {
				throw new IOException("the reply has no SOAP body");
			}
			bodyIn = read(firstElement(body));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("unreadable SOAP reply", e);
		}
	}

	/** An element that holds only text is a SoapPrimitive; any other a SoapObject of its children. */
	private static Object read(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Element child = firstElement(element); child != null; child = nextElement(child)) {
			object.addProperty(child.getLocalName(), read(child));
		}
		String text = element.getTextContent().trim();
		return object.getPropertyCount() == 0 && !text.isEmpty() ? new SoapPrimitive(text) : object;
	}

	private static Element firstElement(Node parent) {
		Node node = parent.getFirstChild();
		return node == null || node instanceof Element ? (Element) node : nextElement(node);
	}

	private static Element nextElement(Node node) {
		do {
			node = node.getNextSibling();
		} while (node != null && !(node instanceof Element));
		return (Element) node;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
