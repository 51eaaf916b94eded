/*
 * Holds app-wide settings as public static fields, so any class can read or change them without an
 * instance, and a change is seen everywhere at once. Most fields are not final and several start
 * as null, so code that reads them depends on something assigning them first. MoreAppsActivity,
 * for one, takes MoreAppsBeans as its data and needs it set before that activity opens. The final
 * arrays are fixed tables of resource ids.
 */
package com.Zenvora.QuanjingBase;

/**
 * Every member is static, so nothing here keeps per-instance state.
 */
public class MainConfigure {
	
	/**
	 * 顶部的悬浮层扩展项编辑区
	 * 
	 * */
	public static boolean 	Show_MainGrid					= false;
	
	/**
	 * activity 跳转链接跳转选项。
	 * */
	public static boolean 	Use_System_Browser_Open_Url		= false;
	
	
	/**
	 * 程序初始化时的扩展入口按钮配置（显示／隐藏），默认显示。
	 * */
	public static boolean 	Display_MoreApps_Bt				= true;
	
	/**
	 * 指定存放全景图的根目录，一般为 xml 文件和 图片 放一起的目录
	 * */
	public static String	WebRootPath						= null;
	
	/**
	 * 程序初始化时数据列表xml文件相对于WebRootPath的地址。
	 * 
	 * */
	public static String 	InitListWebBasePath				= null;

	
	/**
	 *  虚拟漫游功能的地址（首页）
	 * */
	public static String 	Main_VitualWalk_Address			= null;

	/**
	 * 更多扩展应用XML 文件地址
	 * */
	public static String 	More_Apps_Url					= "http://apps.example/MoreApp.html";
	
	
	/**
	 * “所有景点”XML 的文件地址 , 基于 WebRootPath 的相对地址
	 * 
	 * */
	public static String 	Map_All_Scenery_Relative_Address	= "xml/map.xml";
	
	
	/**
	 *  程序数据缓存的基址，后面会追加一些参数，使用需要谨慎
	 * */
	public static String	SelfDataCachePath				= "/";
	
	/**
	 * 程序的本地SD卡的緩存相对路径。
	 * */
	public static String 	SdcardCacheRelativePath			= "/.360Quanjing/cache/";
	
	
	/**
	 * 本地缓存文件的后缀名。
	 * */
	public static String 	FileCommonSuffix				= "360";
	
	
	/**
	 * 为了让远程的film不与本地的重复而过滤的字符后缀。
	 *   注意！！！   要与服务器定义的字符串匹配，并且比较敏感。
	 *   如：“/.360” 
	 * */
	public static String	RelativePathMayRepeatString		= null;
	
	
	/**
	 * 主程序启动的时候会检查指定名字的本地缓存文件夹。默认含有 ”all" 这个字符串，”all"字符串是特殊字符串。
	 * */
	public static String[] 	InitCacheFileNames 				= new String[]{"all"};
	
	/**
	 * 每個初始緩存景點下的幾個緩存片段會下載。默認值為第一片段
	 *  與上面對應解析 
	 * */
	public static int[] 	InitDownloadIndexs 				= new int[]{1};
	
	
	
	/**
	 * 9宮格的數目
	 * */
	public static int		grid_count 						= 6;

	// main menu 的图片配置
	public final static int[] imageIdList 				= { R.drawable.grid_01, 
															R.drawable.grid_02,
															R.drawable.grid_03,
															R.drawable.grid_04,
															R.drawable.grid_05,
															R.drawable.grid_06,
															R.drawable.grid_07,
															R.drawable.grid_08,
															R.drawable.grid_09 };

	/**
	 * Nine string ids, kept in the same order as the nine drawables in imageIdList, so index i of
	 * both names one grid cell; grid_count defaults to 6, fewer than either array's length.
	 */
	public final static int[] textIdList 				= { R.string.grid_01, 
															R.string.grid_02,
															R.string.grid_03, 
															R.string.grid_04, 
															R.string.grid_05, 
															R.string.grid_06, 
															R.string.grid_07,
															R.string.grid_08, 
															R.string.grid_09 };

	
	/**
	 * 所屬城市經緯度
	 * */
	public static float 	AreaLongtitude					= 114.14f;
	/**
	 * Both coordinates are in degrees and stored as float, which keeps about seven significant
	 * digits; MapPointDistance takes such degree values as doubles, latitude first.
	 */
	public static float 	AreaLatitude					= 22.25f;
	
	/**
	 * 指定该景区的城市id用于離綫獲取地圖，默認為｀-1｀。
	 * */
	public static int		Offline_Baidu_Map_City_Id		= -1;
	
	/**
	 * 顾名思义，更多扩展应用专用配置
	 * */
	public static AppsBean[]		 MoreAppsBeans			= null;
	
	/**
	 * Twenty-five drawable ids fixed at build time; MoreAppsActivity draws each entry of
	 * MoreAppsBeans from that bean's own resId rather than by indexing this table.
	 */
	public static final int[] 		 MoreAppsDrawableId 	=	{	R.drawable.moreapps_01,
																	R.drawable.moreapps_02,
																	R.drawable.moreapps_03,
																	R.drawable.moreapps_04,
																	R.drawable.moreapps_05,
																	R.drawable.moreapps_06,
																	R.drawable.moreapps_07,
																	R.drawable.moreapps_08,
																	R.drawable.moreapps_09,
																	R.drawable.moreapps_10,
																	R.drawable.moreapps_11,
																	R.drawable.moreapps_12,
																	R.drawable.moreapps_13,
																	R.drawable.moreapps_14,
																	R.drawable.moreapps_15,
																	R.drawable.moreapps_16,
																	R.drawable.moreapps_17,
																	R.drawable.moreapps_18,
																	R.drawable.moreapps_19,
																	R.drawable.moreapps_20,
																	R.drawable.moreapps_21,
																	R.drawable.moreapps_22,
																	R.drawable.moreapps_23,
																	R.drawable.moreapps_24,
																	R.drawable.moreapps_25,
																 };

	/**
	 * “所有景点＂的xml 解析结果：所有景点对应的虚拟地址 + 数据地址，用于虚拟漫游功能。
	 * */
	public static XmlMapPointBean[]  MapPoints 				= null;

}
