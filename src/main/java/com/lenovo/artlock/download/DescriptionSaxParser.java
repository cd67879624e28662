/*
 * Reads description XML from a stream with a namespace-aware SAX parser. DescriptionSaxHandler is
 * built with this parser and collects the list that parse returns. The stream is not closed here,
 * and parse errors go to the caller.
 */
package com.lenovo.artlock.download;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class DescriptionSaxParser {

	public DescriptionSaxParser() {
	}

	public List<Description> parse(InputStream is) throws IOException,
			ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		DescriptionSaxHandler handler = new DescriptionSaxHandler(this);
		parser.parse(is, handler);
		return handler.getDescriptions();
	}

}
