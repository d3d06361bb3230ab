// Stand-in for the ksoap2 library (stubs/ksoap2), which no registry here serves: the members the app calls, doing a real SOAP 1.1 call.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/** The operation to call: its namespace, its name and its parameters in order. */
public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(PropertyInfo propertyInfo) {
		properties.add(propertyInfo);
		return this;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public PropertyInfo getPropertyInfo(int index) {
		return properties.get(index);
	}
}
