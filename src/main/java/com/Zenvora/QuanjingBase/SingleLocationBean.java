/*
 * Plain data holder for one location's contact text, web links and its image, map, business and
 * rights references.
 */
package com.Zenvora.QuanjingBase;

public class SingleLocationBean extends BaseBean{
	public String artist;
	public String telephone;
	public String address;
	
	public String site;
	public String virtualTour;
	public String morePanorama;
	public XmlImageRefObject image;
	
	public XmlMapRefObject map;
	public XmlBusinessRefObject business;
	public XmlRightsRefObject rights;
	
	@Override
	public void resetValues() {
		
	}
}
