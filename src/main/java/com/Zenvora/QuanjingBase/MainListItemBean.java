/*
 * Holds one list entry; ManagerXMLHandler fills each field from its child element's text, leaving
 * null when absent.
 */
package com.Zenvora.QuanjingBase;

/**
 * @summary 全景图列表 文件的基础数据模型
 * */
public class MainListItemBean extends BaseBean {

	public String id = null;
	public String name = null;
	public String artist = null;
	public XmlImageRefObject image = null;
	public String virtualTourImage = null;
	public XmlRightsRefObject rights = null;

	@Override
	public void resetValues() {

	}

}
