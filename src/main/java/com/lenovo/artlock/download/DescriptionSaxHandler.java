/*
 * Builds a list of Description objects from SAX events. startDocument makes an empty list and text
 * buffer, and each start tag clears the buffer. A description start tag opens a new Description,
 * and text accumulates until the next tag. Each end tag copies the buffer into the matching field,
 * and the description end tag appends the object to the list.
 */
package com.lenovo.artlock.download;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class DescriptionSaxHandler extends DefaultHandler {
	
	private Description currentDescription;
	private List<Description> descriptions;
	
	private StringBuilder textBuffer;
	
	final DescriptionSaxParser parser;
	
	DescriptionSaxHandler(DescriptionSaxParser desParser){
		this.parser = desParser;
	}
	
	/**
	 * Returns null before parsing starts, and the handler's own list afterwards.
	 */
	public List<Description> getDescriptions(){
		return this.descriptions;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// SAX may deliver one text node in several calls, so the pieces are appended.
		textBuffer.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		// Matches on localName, which DescriptionSaxParser's namespace-aware factory fills.
		if(localName.equals("theme")){
			// parseInt throws NumberFormatException on empty or non-numeric text, and it
			// propagates out of endElement.
			currentDescription.setTheme(Integer.parseInt(textBuffer.toString()));
		}
		else if(localName.equals("name")){
			currentDescription.setName(textBuffer.toString());
		}
		else if(localName.equals("title")){
			currentDescription.setTitle(textBuffer.toString());
		}
		else if(localName.equals("template")){
			currentDescription.setTemplate(Integer.parseInt(textBuffer.toString()));
		}
		else if(localName.equals("mainTitle")){
			currentDescription.setMainTitle(textBuffer.toString());
		}
		else if(localName.equals("engTitle")){
			currentDescription.setEngTitle(textBuffer.toString());
		}
		else if(localName.equals("subTitle")){
			currentDescription.setSubTitle(textBuffer.toString());
		}
		else if(localName.equals("description")){
			descriptions.add(currentDescription);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		this.descriptions = new ArrayList<Description>();
		this.textBuffer = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		if(localName.equals("description")){
			this.currentDescription = new Description();
		}
		// So an element's text is only what follows its own start tag, not whitespace left from
		// before it.
		textBuffer.setLength(0);
	}
	
}
