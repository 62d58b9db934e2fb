/*
 * Stand-in for the maker's common library class of the same name, which no registry serves:
 * parses with dom4j into the nested maps that IpuNoSQLConfig reads.
 */
package com.ai.ipu.common.xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class Dom4jHelper {
	private Document document;

	public Dom4jHelper(InputStream in) throws Exception {
		document = new SAXReader().read(in);
	}

	/**
	 * The root element's map: an element's map holds, under the element's name, the list of its
	 * child elements' maps, and under its name + "_attr", the map of its attributes.
	 */
	public Map<String, Object> getAll() {
		return toMap(document.getRootElement());
	}

	private Map<String, Object> toMap(Element element) {
		List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
		for (Element child : element.elements()) {
			children.add(toMap(child));
		}
		Map<String, String> attrs = new HashMap<String, String>();
		for (Attribute attr : element.attributes()) {
			attrs.put(attr.getName(), attr.getValue());
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(element.getName(), children);
		map.put(element.getName() + "_attr", attrs);
		return map;
	}
}
