/*
 * Checks feed parsing, map-point conversion, cache-file naming and distance under Robolectric. The
 * parse helper is the shared entry point for the feed checks: it wraps the given entry elements in
 * one feed root and hands the UTF-8 bytes to XmlParseHelper with the application context, so each
 * test string holds only entries.
 */
package com.Zenvora.QuanjingBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private static ArrayList parse(String entries, int type) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The declaration and the byte encoding are both UTF-8, which keeps the Chinese names
		// intact through the parser.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed>\n" + entries + "\n</feed>";
		return XmlParseHelper.parseListFromXML(context, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), type);
	}

	@Test
	public void eachParseTypeBuildsItsBeansInOrder() throws Exception {
		ArrayList list = parse("<entry><id>7</id><name>纳木错</name><artist>圣湖</artist><image>images/a.png</image>"
				+ "<virtualTourImage>/.360/tour/a.html</virtualTourImage></entry>\n<entry><name>羊卓雍错</name></entry>", XmlParseHelper.ParseXMLType_MainList);
		// The second entry has only a name, yet it still yields a bean, and the beans come out in
		// document order.
		assertEquals(2, list.size());
		MainListItemBean item = (MainListItemBean) list.get(0);
		assertEquals("7|纳木错|圣湖|images/a.png|/.360/tour/a.html", item.id + "|" + item.name + "|" + item.artist + "|"
				+ item.image.name + "|" + item.virtualTourImage);
		assertEquals("羊卓雍错", ((MainListItemBean) list.get(1)).name);

		SingleLocationBean spot = (SingleLocationBean) parse("<entry>\n<virtualTour>tour/a.html</virtualTour>\n"
				+ "<morePanorama>/.360/xml/more1.xml</morePanorama>\n<telephone>0891</telephone>\n<map>91.1|29.6</map>\n"
				+ "<business>xml/b.xml</business>\n</entry>", XmlParseHelper.ParseXMLType_SingleLocation).get(0);
		assertEquals("tour/a.html|/.360/xml/more1.xml|0891|91.1|29.6|xml/b.xml", spot.virtualTour + "|" + spot.morePanorama
				+ "|" + spot.telephone + "|" + spot.map.name + "|" + spot.business.name);

		BussinessBean shop = (BussinessBean) parse("<entry><name>藏餐馆</name><artist>酥油茶</artist>"
				+ "<businessDetail>/.360/xml/shop1.xml</businessDetail></entry>", XmlParseHelper.ParseXMLType_Businesses).get(0);
		assertEquals("藏餐馆|酥油茶|/.360/xml/shop1.xml", shop.name + "|" + shop.artist + "|" + shop.bussinessDetail.name);

		XmlMapPointBean point = (XmlMapPointBean) parse("<entry><name>布达拉宫</name><virtualTour>xml/cat1_1.xml</virtualTour>"
				+ "<map>91.1172|29.6575</map></entry>", XmlParseHelper.ParseXMLType_MapPointList).get(0);
		assertEquals("布达拉宫|xml/cat1_1.xml", point.name + "|" + point.virtalAddress);
		// The map text is longitude first, then latitude, and the point is in micro-degrees:
		// 29.6575 becomes 29657500. The deltas of 1 and 2 allow for rounding when the double is
		// turned into an int.
		assertEquals(29657500, point.getBaiduGeoPoint().getLatitudeE6(), 1);
		assertEquals(91117200, point.getBaiduGeoPoint().getLongitudeE6(), 2);

		// A type number outside the parse types gives null, not an empty list.
		assertNull(parse("<entry><name>x</name></entry>", 4));
	}

	@Test
	public void mapPointWithoutNumbersHasNoGeoPoint() {
		XmlMapPointBean point = new XmlMapPointBean();
		// Non-numeric text gives null, and so does a missing map string.
		point.mapPoint = "东经|北纬";
		assertNull(point.getBaiduGeoPoint());
		point.mapPoint = null;
		assertNull(point.getBaiduGeoPoint());
	}

	@Test
	public void webNamesMapToFlatCacheFilesWithTheCommonSuffix() {
		// Each slash becomes a tilde. The reverse mapping also drops the cache directory before it
		// restores the slash.
		assertEquals("xml~cat1_1.xml", NetLoaderHelper.WebFileName2CacheFileName("xml/cat1_1.xml"));
		assertEquals("xml/cat1_1.xml", NetLoaderHelper.CacheFileName2WebFileName("/data/cache/xml~cat1_1.xml"));
		NetLoaderHelper helper = NetLoaderHelper.CreateHelperHandler(RuntimeEnvironment.getApplication());
		String suffix = "." + MainConfigure.FileCommonSuffix;
		// The .xml extension is replaced by the common suffix under the internal cache path. A
		// name with no extension, like all, just gets the suffix, here under the sdcard path
		// because the flag is true.
		assertEquals("/base" + MainConfigure.SelfDataCachePath + "xml~cat1_1" + suffix,
				helper.getCacheFileFullPathByRelativePath("xml~cat1_1.xml", "/base", false));
		assertEquals("/sd" + MainConfigure.SdcardCacheRelativePath + "all" + suffix,
				helper.getCacheFileFullPathByRelativePath("all", "/sd", true));
	}

	@Test
	public void distanceIsHaversineInKilometres() {
		// One degree of latitude on a 6378.137 km radius is 111.31949… km. A tolerance of 1e-9
		// therefore means the result must already be rounded to four decimals.
		assertEquals(111.3195, MapPointDistance.GetDistance(29, 91, 30, 91), 1e-9);
		assertEquals(1.5168, MapPointDistance.GetDistance(29.6575, 91.1172, 29.6530, 91.1320), 1e-9);
	}
}
