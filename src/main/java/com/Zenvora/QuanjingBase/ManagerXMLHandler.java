/*
 * Turns one of four XML shapes into a list of beans while a SAX parser reads the document. The
 * type given to the constructor picks the bean class, and each entry start tag makes a fresh bean
 * in tempObj. Every start tag also records the element name and empties the text buffer;
 * characters then writes that element's text into the matching field of tempObj, and each entry
 * end tag appends tempObj to dataList. After parsing, getDataList hands back the list; with an
 * unknown type it is null and every event is ignored.
 */
package com.Zenvora.QuanjingBase;

import android.content.Context;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ManagerXMLHandler extends DefaultHandler {

	private final 		Context mContext;
	
	/**
	 * Null when the constructor got an unknown type; getDataList then returns null.
	 */
	private 			ArrayList<BaseBean> 	dataList;

	/**
	 * Assigned once in every branch of the constructor's switch: the type itself for the four
	 * known values, -1 otherwise.
	 */
	private final int 	ParseType;

	// ============= 基本全景图数据 ===================
	// 基本列表的标识
	private final String 		NewMainListBeanLocalName 		= "entry"; 
	/**
	 * Child element names matched against localName in characters; the wrapping element is entry
	 * for all four parse types.
	 */
	private final String 		MainListBeanEntry_Id 			= "id";
	private final String 		MainListBeanEntry_Name 			= "name";
	private final String 		MainListBeanEntry_Artist 		= "artist";
	private final String 		MainListBeanEntry_Image 		= "image";
	private final String 		MainListBeanEntry_VirtualTourImage  = "virtualTourImage";
	private final String 		MainListBeanEntry_Rights 		= "rights";
	
	// ============= 全景图单点数据 ===================
	// 基本列表的标识
	private final String 		NewLocationBeanLocalName 		= "entry";
	private final String 		LocationBeanEntry_VirtualTour 	= "virtualTour";
	private final String 		LocationBeanEntry_MorePanorama 	= "morePanorama";
	private final String 		LocationBeanEntry_Artist 		= "artist";
	private final String 		LocationBeanEntry_Image 		= "image";
	private final String 		LocationBeanEntry_Address		= "address";
	private final String 		LocationBeanEntry_Telephone		= "telephone";
	private final String 		LocationBeanEntry_Site		    = "site";
	private final String 		LocationBeanEntry_Map		    = "map";
	private final String 		LocationBeanEntry_Business		= "business";
	private final String 		LocationBeanEntry_Rights 		= "rights";
	
	// ============= 全景图对应业务数据 ===============
	// 基本列表的标识
	private final String 		NewBusinessBeanLocalName 		= "entry";
	private final String 		BusinessBeanEntry_Name 			= "name";
	private final String 		BusinessBeanEntry_Artist 		= "artist";
	private final String 		BusinessBeanEntry_Rights 		= "rights";
	private final String 		BusinessBeanEntry_Detail 		= "businessDetail";
	
	// ======== 所有景点对应的虚拟地址 + 数据地址 =================
	// 基本列表的标识
	private final String 		NewMapPointBeanLocalName 		 = "entry";
	private final String 		MapPointBeanEntry_virtalAddress	 = "virtualTour";
	private final String 		MapPointBeanEntry_Name 			 = "name";
	private final String 		MapPointBeanEntry_MapPoint 		 = "map";
	
	
	/**
	 * Null until the first entry start tag; each later entry start replaces it with a fresh bean.
	 */
	private BaseBean  tempObj 									 = null;			// 当前正在解析的对象

	/**
	 * Name of the element whose text is awaited. It is set at every start tag and cleared at every
	 * end tag.
	 */
	private String 	  InterestElementAttributeName 				 = null;

	/**
	 * The element's text so far: SAX may hand it over in several characters calls.
	 */
	private final StringBuilder InterestElementText 			 = new StringBuilder();

	/**
	 * type ：选择如何解析（0 列表，1 单点，2 业务，3 所有景点）
	 * */
	public ManagerXMLHandler(Context mContext, int type) {
		this.mContext = mContext;
		dataList = new ArrayList<BaseBean>();

		// Only the four XmlParseHelper constants are accepted; any other value falls to default.
		switch (type) {
		case XmlParseHelper.ParseXMLType_MainList:

			ParseType = type;
			break;

		case XmlParseHelper.ParseXMLType_SingleLocation:

			ParseType = type;
			break;

		case XmlParseHelper.ParseXMLType_Businesses:

			ParseType = type;
			break;

		case XmlParseHelper.ParseXMLType_MapPointList:

			ParseType = type;
			break;

		default:

			ParseType = -1;
			dataList = null;
			break;
		}
	}

	/**
	 * Field elements must come after an entry start tag: before the first entry the cast bean
	 * below is null, and assigning a matched field throws.
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {

		if (InterestElementAttributeName != null) {

			// Each call sets the field again from all the text read so far, so the last call
			// leaves the whole text.
			InterestElementText.append(ch, start, length);
			// Example: a name arriving as Tow then er sets name to Tow on the first call and to
			// Tower on the second.
			ch = InterestElementText.toString().toCharArray();
			start = 0;
			length = ch.length;

			// Each case casts tempObj to the bean class its constructor branch creates and
			// compares the current element name against its own child names; a name that matches
			// none, such as entry itself, changes nothing.
			switch (ParseType) {
			case XmlParseHelper.ParseXMLType_MainList: // ################# 基本全景图数据

				MainListItemBean mainListItemBean = (MainListItemBean) tempObj;

				if (MainListBeanEntry_Id
						.equals(InterestElementAttributeName)) {

					mainListItemBean.id = new String(ch, start, length);

				} else if (MainListBeanEntry_Name
						.equals(InterestElementAttributeName)) {

					mainListItemBean.name = new String(ch, start, length);

				} else if (MainListBeanEntry_Artist
						.equals(InterestElementAttributeName)) {

					mainListItemBean.artist = new String(ch, start, length);

				} else if (MainListBeanEntry_Image
						.equals(InterestElementAttributeName)) {

					// A new XmlImageRefObject, with a new helper handler, is built on every
					// characters call for the image element; only the one from the last call stays
					// in the field.
					mainListItemBean.image = new XmlImageRefObject(
							NetLoaderHelper
									.CreateHelperHandler(this.mContext),
							new String(ch, start, length));
					
				} else if (MainListBeanEntry_Rights
						.equals(InterestElementAttributeName)) {

					mainListItemBean.rights = new XmlRightsRefObject(
							new String(ch, start, length));

				}
				
				else if (MainListBeanEntry_VirtualTourImage
						.equals(InterestElementAttributeName)) {

					mainListItemBean.virtualTourImage = new String(ch, start, length);

				}
				
				break;

			case XmlParseHelper.ParseXMLType_Businesses: // ################## 全景图对应业务数据

				// Business entries have no image element; their detail element becomes an
				// XmlBusinessRefObject.
				BussinessBean bussinessBean = (BussinessBean) tempObj;

				if (BusinessBeanEntry_Name
						.equals(InterestElementAttributeName)) {

					bussinessBean.name = new String(ch, start, length);

				} else if (BusinessBeanEntry_Artist
						.equals(InterestElementAttributeName)) {

					bussinessBean.artist = new String(ch, start, length);

				} else if (BusinessBeanEntry_Rights
						.equals(InterestElementAttributeName)) {

					bussinessBean.rights = new XmlRightsRefObject(
							new String(ch, start, length));

				} else if (BusinessBeanEntry_Detail
						.equals(InterestElementAttributeName)) {
					bussinessBean.bussinessDetail = new XmlBusinessRefObject(
							new String(ch, start, length));
				}
				break;

			case XmlParseHelper.ParseXMLType_SingleLocation: // ############## 全景图单点数据
				
				SingleLocationBean singleLocationBean = (SingleLocationBean) tempObj;

				if (LocationBeanEntry_VirtualTour
						.equals(InterestElementAttributeName)) {

					singleLocationBean.virtualTour = new String(ch, start,
							length);

				} else if (LocationBeanEntry_MorePanorama
						.equals(InterestElementAttributeName)) {

					singleLocationBean.morePanorama = new String(ch, start,
							length);

				} else if (LocationBeanEntry_Artist
						.equals(InterestElementAttributeName)) {

					singleLocationBean.artist = new String(ch, start, length);

				} else if (LocationBeanEntry_Image
						.equals(InterestElementAttributeName)) {

					singleLocationBean.image = new XmlImageRefObject(
							NetLoaderHelper
									.CreateHelperHandler(this.mContext),
							new String(ch, start, length));

				} else if (LocationBeanEntry_Address
						.equals(InterestElementAttributeName)) {

					singleLocationBean.address = new String(ch, start, length);

				} else if (LocationBeanEntry_Telephone
						.equals(InterestElementAttributeName)) {

					singleLocationBean.telephone = new String(ch, start,
							length);

				} else if (LocationBeanEntry_Site
						.equals(InterestElementAttributeName)) {

					singleLocationBean.site = new String(ch, start, length);

				} else if (LocationBeanEntry_Map
						.equals(InterestElementAttributeName)) {

					// In single-location data the map text is wrapped in an XmlMapRefObject, while
					// the map-point list below keeps the same element's text as a plain String in
					// mapPoint.
					singleLocationBean.map = new XmlMapRefObject(new String(
							ch, start, length));

				} else if (LocationBeanEntry_Business
						.equals(InterestElementAttributeName)) {

					singleLocationBean.business = new XmlBusinessRefObject(
							new String(ch, start, length));

				} else if (LocationBeanEntry_Rights
						.equals(InterestElementAttributeName)) {

					singleLocationBean.rights = new XmlRightsRefObject(
							new String(ch, start, length));
				}
				break;

				
			case XmlParseHelper.ParseXMLType_MapPointList: // ################ 全景图列表对应的虚拟地址 + 位置
				
				XmlMapPointBean xmlMapPointBean = (XmlMapPointBean) tempObj;

				if (MapPointBeanEntry_virtalAddress
						.equals(InterestElementAttributeName)) {

					// virtualTour fills virtalAddress here, while in single-location data the same
					// element fills virtualTour.
					xmlMapPointBean.virtalAddress = new String(ch, start,	length);

				} else if (MapPointBeanEntry_Name
						.equals(InterestElementAttributeName)) {

					xmlMapPointBean.name = new String(ch, start, length);

				} else if (MapPointBeanEntry_MapPoint
						.equals(InterestElementAttributeName)) {

					xmlMapPointBean.mapPoint = new String(ch, start, length);

				} 

				break;
			default:
				break;
			}

		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// Cleared at the end tag, which stops whitespace after a closing tag from reaching a field.
		InterestElementAttributeName = null; // 及时清除当前状态

		// Only the end of an entry element adds the bean; end tags of its child elements only
		// clear the name above.
		switch (ParseType) {
		case XmlParseHelper.ParseXMLType_MainList:

			if (NewMainListBeanLocalName.equals(localName) && tempObj != null)
				dataList.add(tempObj);
			break;

		case XmlParseHelper.ParseXMLType_SingleLocation:

			if (NewLocationBeanLocalName.equals(localName) && tempObj != null)
				dataList.add(tempObj);
			break;

		case XmlParseHelper.ParseXMLType_Businesses:

			if (NewBusinessBeanLocalName.equals(localName) && tempObj != null)
				dataList.add(tempObj);
			break;

		case XmlParseHelper.ParseXMLType_MapPointList:

			if (NewMapPointBeanLocalName.equals(localName) && tempObj != null)
				dataList.add(tempObj);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Raw list whose elements are all of the bean class chosen by the parse type, so callers cast;
	 * it is the same list object the handler filled.
	 */
	public ArrayList getDataList() {
		return this.dataList;
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Matching relies on localName, which SAX leaves empty unless the parser is namespace
		// aware; XmlParseHelper makes its parser so.
		InterestElementAttributeName = localName;
		// Emptying the buffer here keeps the text of the previous element from being prefixed to
		// this one.
		InterestElementText.setLength(0);

		switch (ParseType) {
		case XmlParseHelper.ParseXMLType_MainList:

			if (NewMainListBeanLocalName.equals(localName))
				this.tempObj = new MainListItemBean();
			break;

		case XmlParseHelper.ParseXMLType_SingleLocation:

			if (NewLocationBeanLocalName.equals(localName))
				this.tempObj = new SingleLocationBean();
			break;

		case XmlParseHelper.ParseXMLType_Businesses:

			if (NewBusinessBeanLocalName.equals(localName))
				this.tempObj = new BussinessBean();
			break;
			
		case XmlParseHelper.ParseXMLType_MapPointList:

			if (NewMapPointBeanLocalName.equals(localName))
				this.tempObj = new XmlMapPointBean();
			break;
			
		default:

			break;
		}

	}

}
