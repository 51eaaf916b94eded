/*
 * Holds one business's notice-board data as public fields filled from parsed XML tags.
 */
package com.Zenvora.QuanjingBase;

/*
 * 商家通告板的数据
 */
public class BussinessBean extends BaseBean {
	//===================直接从标签中解析的==============================
	public String name;                            //广告板启示语：商家->通告板——>启示语，实际上是直接用这个的
	public XmlBusinessRefObject bussinessDetail;   //业务结构细节：商家->通告板->业务细节
	public String artist;                          //商家->通告板->艺术家详情
	public XmlRightsRefObject rights;              //商家->通告板-》版权页面
	
	/**
	 * Does nothing, so every field keeps its value.
	 */
	@Override
	public void resetValues() {
	}
	
}
