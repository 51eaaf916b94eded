/*
 * Parses an XML stream with SAX into a list of beans. A ManagerXMLHandler builds the list, and the
 * type constant passed in tells it which kind of list to build.
 */
package com.Zenvora.QuanjingBase;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class XmlParseHelper {
	/**
	 * These values go unchanged to ManagerXMLHandler and choose what the returned list holds: main
	 * list, single location, businesses or map points.
	 */
	public static final int ParseXMLType_MainList = 0;
	public static final int ParseXMLType_SingleLocation = 1;
	public static final int ParseXMLType_Businesses = 2;
	public static final int ParseXMLType_MapPointList = 3;
	
	@SuppressWarnings("rawtypes")
	public static ArrayList parseListFromXML(Context context,InputStream inputStream, int ParseXMLType) throws ParserConfigurationException, SAXException,
			IOException {
		// A null stream gives null rather than an empty list, so callers must check for both.
		if (inputStream == null) {
			return null;
		} else {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// ManagerXMLHandler matches on localName, which only a namespace-aware parser reports.
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			
			ManagerXMLHandler handler = new ManagerXMLHandler(context, ParseXMLType);
			parser.parse(inputStream, handler);
			
			// The list is raw, so callers cast its elements according to the type they asked for.
			return handler.getDataList();
		}
	}
}
