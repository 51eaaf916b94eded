package com.baidu.mapapi;

/** Stand-in for the Baidu map SDK: the download state of one city's offline map. */
public class MKOLUpdateElement {
	public String cityName;
	public int size;
	public int serversize;
	public int ratio;
}
