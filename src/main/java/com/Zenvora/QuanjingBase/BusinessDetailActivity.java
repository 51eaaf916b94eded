/*
 * Shows the detail screen for one location, using a relative path and a name taken from the
 * launching intent. A worker thread downloads and parses that location's XML, then reports back
 * through a handler that dismisses the loading dialog and later sets the picture. The dialog's
 * dismissal is where the outcome is judged: an error message, or no parsed bean, shows a toast and
 * finishes; otherwise the name, introduction and contact views are filled. Button clicks open a
 * web tour, a map, a business screen or a share menu, or return a more-panorama path to the
 * caller.
 */
package com.Zenvora.QuanjingBase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Zenvora.Map.MyBaiduMapActivity;
import com.Zenvora.Map.NoGoogleMapActivity;
import com.Zenvora.Share.ShareActivity;
import com.Zenvora.Share.ShareUtil;
import com.Zenvora.Share.Weibo.WeiboException;
import com.Zenvora.Share.tencentweibo.TencentException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/*
* 完成功能：LocationActivity作为场景列表，所以相应的Location详情界面 
*/
public class BusinessDetailActivity extends Activity{

	//=====================================正常的View控件=========================================
	/*所有的视图对象*/
	private TextView mLocationName;//直接响应外面传过来的值，进行设置
	
	/**
	 * Shows the introduction body, set in LoadSetAllViewsData after two line breaks and a
	 * full-width indent.
	 */
	private TextView mVirtualArtist;
	/**
	 * Shows the bold header "<name>介绍", followed by the body in transparent colour so that the
	 * body takes up space without being seen.
	 */
	private TextView mVirtualArtistBoldChinese;
	private TextView mVirtualWalk;      //漫游按钮
	private TextView mVirtualWalkMore;  //更多按钮
	private TextView mLocationshare;    //分享按钮
	/**
	 * Filled from the cached image file when the handler gets message 1.
	 */
	private ImageView mLocationImage;
	/**
	 * Contact block built from HTML; its right edge also sets the width of the divider images
	 * inside it.
	 */
	private TextView mLocationContacts;
	private TextView mLocationMap;      //地图按钮
	/**
	 * Hidden in setupAllViews but still given the click listener.
	 */
	private TextView mLocationBusiness; //商家按钮
	
	//====================外部传递进来的参数============================
	private String mLocationRelativeFile=null;   //0，当前这个FrameWork层的LocationActivity对象所对应的相对地址
	/**
	 * Read from the extra "location_name"; the path above comes from "location_relativePath".
	 */
	private String mLocationNameString=null;     //1,当前的LocationActivity对应的名字
	/**
	 * Written by the loading thread from the first parsed entry; it stays null until then or when
	 * parsing yields nothing, and every click handler checks it first.
	 */
	private SingleLocationBean mBean;
	
	/**
	 * Used as the img src in the contact HTML; the image getter matches this marker to supply the
	 * divider drawable.
	 */
	private final String mLocationContactSplitLine="Dean:Location-Contact-Split-Line";//联系方式中分割线图片的标识
	//=============================================================
	//=========================分享菜单的分组和条目id======================
	public static final int Result_Business_Code=1000;//访问商家的返回的结果码的名字。
	/**
	 * Group and item ids of the share context menu; the item ids double as the menu order and are
	 * matched again in onContextItemSelected.
	 */
	private final int SharetoContextMenu_Groupid=0;
	private final int Shareto_Xinlang=0;
	private final int Shareto_Tencent=1;
	private final int Shareto_Renren=2;
	private final int Shareto_Kaixin=3;
	//============解析从HTML器件=================
	private final Html.ImageGetter mHtmlHelperImageGetter=new Html.ImageGetter()
	{
		@Override
		public Drawable getDrawable(String source) 
		{
			Drawable d=null;
			// Any other source gives null, so only the divider marker gets an image.
			if(mLocationContactSplitLine.equals(source))
			{
				d = getResources().getDrawable(R.drawable.split_line1024);
				int l=mLocationContacts.getRight();
				Log.v("TSZ", "LocationActivity ImageGetter l=0,r="+l);
				// Width is the contact view's right coordinate at the moment Html.fromHtml runs;
				// height is the drawable's own.
				d.setBounds(0, 0, l, d.getIntrinsicHeight());//宽度与联系方式控件的右边界一致
			}
			return d;
		}
		
	};
	//=======================LoadingBeanData加载时的显示的对话框==============
	private String mCreateDialogDismissErrorMsg;
	/**
	 * Created in LoadingBeanData; its dismissal triggers the result handling in
	 * LoadingDialog.onDismiss.
	 */
	private AlertDialog mCreateLoading;
	//===============加载时显示的对话框===============
	private class LoadingDialog implements DialogInterface.OnCancelListener,DialogInterface.OnDismissListener
		{
			/**
			 * The same object serves as both cancel and dismiss listener, so every way of closing
			 * the dialog ends in onDismiss.
			 */
			AlertDialog createDialog(Context context) 
			{
				AlertDialog ad = new AlertDialog.Builder(context).create();
				ad.setOnCancelListener(this);
				ad.setOnDismissListener(this);
				ad.setMessage(getString(R.string.loading));
				return ad;
			}

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling a dialog also dismisses it, so onDismiss still decides what happens
				// next.
				cleanup();
				
			}
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The message starts as err_init in onCreate and is cleared only after a read and
				// parse that throw nothing, so a null path or an early dismissal shows that
				// message and finishes.
				if(mCreateDialogDismissErrorMsg!=null)
				{
					Toast.makeText(BusinessDetailActivity.this, mCreateDialogDismissErrorMsg, Toast.LENGTH_LONG).show();
					BusinessDetailActivity.this.finish();
				}else if(mBean==null)
				{
					// Loading threw nothing, but no bean was parsed.
					Toast.makeText(BusinessDetailActivity.this, getString(R.string.neterr_unkonw), Toast.LENGTH_LONG).show();
					BusinessDetailActivity.this.finish();
				}else
				{
					// Success: the text views are filled from mBean.
					LoadSetAllViewsData();
				}
			}

			private void cleanup(){}
		}

	//============================进行查找和初始化动作=======================================
	private void findAllViews()
	{
		mLocationName=(TextView)findViewById(R.id.location_name);
		mLocationImage=(ImageView)findViewById(R.id.location_image);
		mVirtualWalk=(TextView)findViewById(R.id.location_virtualwalk);
		mVirtualWalkMore=(TextView)findViewById(R.id.location_more_virtualwalk);
		mLocationshare=(TextView)findViewById(R.id.location_share);
		mVirtualArtist=(TextView)findViewById(R.id.location_artist);
		mVirtualArtistBoldChinese=(TextView)findViewById(R.id.location_artist_chinese_bold);
		mLocationContacts=(TextView)findViewById(R.id.location_contact_threeway);
		mLocationMap=(TextView)findViewById(R.id.location_map);
		mLocationBusiness=(TextView)findViewById(R.id.location_business);
		
		
	}
	private void setupAllViews()
	{
		//==================设置加粗===============
		mVirtualArtistBoldChinese.getPaint().setFakeBoldText(true);
		
		//=============设置监听器==============
		mVirtualWalk.setOnClickListener(mLocationItemClickListener);
		mVirtualWalkMore.setOnClickListener(mLocationItemClickListener);
		mLocationMap.setOnClickListener(mLocationItemClickListener);
		//分享
		mLocationshare.setOnClickListener(mLocationItemClickListener);
		mLocationshare.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(SharetoContextMenu_Groupid, Shareto_Xinlang, Shareto_Xinlang, R.string.shareto_xinlang);
				menu.add(SharetoContextMenu_Groupid, Shareto_Tencent, Shareto_Tencent, R.string.shareto_tencent);
				menu.add(SharetoContextMenu_Groupid, Shareto_Renren, Shareto_Renren, R.string.shareto_renren);
				menu.add(SharetoContextMenu_Groupid, Shareto_Kaixin, Shareto_Kaixin, R.string.shareto_kaixin);
				
			}
		});
		
		mLocationBusiness.setVisibility(View.GONE);
		mLocationBusiness.setOnClickListener(mLocationItemClickListener);
		
	}
	//=======================外部获得和Location相关的信息的操作=============================
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		 super.onCreate(savedInstanceState);
         setContentView(R.layout.location_detail);
         //init
         mCreateDialogDismissErrorMsg=getString(R.string.err_init);
         // Views must be found before setupAllViews attaches listeners to them.
         findAllViews();
         setupAllViews();
         
         //load bundle datas
        Bundle extras=this.getIntent().getExtras();
        // Read after the views are set up; a null path reaches onDismiss with the init error and
        // finishes.
        mLocationRelativeFile=extras.getString("location_relativePath");
        mLocationNameString=extras.getString("location_name");
        
        //load datas
        LoadingBeanData();
	}
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Dismissing here fires onDismiss; if loading has not finished yet, the message is still
		// err_init, so the activity shows it and finishes.
		dismissCreateLaodingDlg();
	}
	private void LoadingBeanData()
	{
		//显示加载动画
		LoadingDialog ldg=new LoadingDialog();
		// The dialog is shown before the path check, so that a null path still goes through
		// onDismiss.
		mCreateLoading=ldg.createDialog(this);
		mCreateLoading.show();
		
		//开始加载数据
		if(mLocationRelativeFile==null)
		{
			dismissCreateLaodingDlg();
			return;
		}
		// From here the worker reports back only through mLoadingCompleteHandler.
		new Thread(mLoadingRunnable).start();//调用这个之后就 只等着 onDismissdialog()消失操作了！
		
	}
	void dismissCreateLaodingDlg()
	{
		// Checking isShowing makes a second call, from the handler or onStop, do nothing.
		if(mCreateLoading!=null&&mCreateLoading.isShowing())
			mCreateLoading.dismiss();
	}
	
	//=======================用于延时加载的handler的控制工作=========================
	private Handler mLoadingCompleteHandler=new Handler()
	{
		// Runs on the thread that created the activity and handles the messages sent by the
		// loading thread: 0 closes the dialog, 1 sets the picture.
		@Override
		public void handleMessage(Message msg) 
		{
			NetLoaderHelper helper=NetLoaderHelper.CreateHelperHandler(BusinessDetailActivity.this);
			switch(msg.what) 
			{
			case 0://关闭对话框
				dismissCreateLaodingDlg();
				break;
			case 1://加载图片静态对象
				// Message 1 is only sent when mBean and its image are non-null; the image name is
				// mapped to a cache file name, then to a full path, and the bitmap is decoded from
				// there.
				String webFileName=NetLoaderHelper.WebFileName2CacheFileName(mBean.image.name);
				String localCacheFullPath=helper.getCacheFileFullPathByRelativePath(webFileName);
				mLocationImage.setImageBitmap(BitmapFactory.decodeFile(localCacheFullPath));
				break;
			default:
				break;
			}
		}
		
	};
	private void LoadSetAllViewsData()
	{
		//设置场景的名字
		mLocationName.setText(mLocationNameString);
		
		//组合中间修饰的标签[地名 介绍 
		StringBuilder smVirtualArtistHeader=new StringBuilder();
		smVirtualArtistHeader.append(mLocationNameString);
		smVirtualArtistHeader.append("介绍");
		smVirtualArtistHeader.append("　　");
		
		//需要编辑的内容
		int start=smVirtualArtistHeader.length();
		smVirtualArtistHeader.append(mBean.artist);//介绍的正文
		smVirtualArtistHeader.append("\n");
		smVirtualArtistHeader.append("\n");
		smVirtualArtistHeader.append("\n");
		int end=smVirtualArtistHeader.length();
		
		SpannableStringBuilder mVirtualWalkBoldChineseBuilder = new SpannableStringBuilder(smVirtualArtistHeader.toString());//要Append的str
		// The span runs from the end of the header to end-1, so the last newline stays uncoloured;
		// for a one-character name and a two-character body, start is 5, end is 10, and characters
		// 5 to 8 turn transparent.
		mVirtualWalkBoldChineseBuilder.setSpan(new ForegroundColorSpan(Color.argb(0, 0, 0, 0)), start, end-1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		//标题后面的正文设置成透明色，只占位置
		mVirtualArtistBoldChinese.setText(mVirtualWalkBoldChineseBuilder);
		
		//开始设置副标题
		smVirtualArtistHeader.delete(0, smVirtualArtistHeader.length());
		smVirtualArtistHeader.append("\n\n");
		smVirtualArtistHeader.append("　　");
		smVirtualArtistHeader.append(mBean.artist);
		mVirtualArtist.setText(smVirtualArtistHeader.toString());
		//开始设置联系方式
		/*
		 *  地址、电话、网址之间需要插入分割线图片，
		 *  所以都拼成html，再用Html.fromHtml()统一设置。
		 */
		StringBuilder smLocationContactHeader=new StringBuilder();
		smLocationContactHeader.append("<br>");
		smLocationContactHeader.append("　Add：");
		smLocationContactHeader.append(mBean.address);//地址
		smLocationContactHeader.append("<br>");
		smLocationContactHeader.append("<br><img src=\"").append(mLocationContactSplitLine).append("\"/><br>");//第一条线线
		smLocationContactHeader.append("　Tel：");
		smLocationContactHeader.append(mBean.telephone);//电话
		smLocationContactHeader.append("<br>");
		smLocationContactHeader.append("<br><img src=\"").append(mLocationContactSplitLine).append("\"/><br>");//第二条线
		smLocationContactHeader.append("　Web：");
		smLocationContactHeader.append(mBean.site);//网址
		smLocationContactHeader.append("<br>");
		// The image getter is called during fromHtml for each img tag; no tag handler is passed.
		mLocationContacts.setText(Html.fromHtml(smLocationContactHeader.toString(), mHtmlHelperImageGetter, null));
		
	}
	//加载的时候用的类
	private Runnable mLoadingRunnable=new Runnable()
	{
		@Override
		public void run() 
		{
			// Works on a local copy, so the field keeps the path as it was passed in.
			String locationRelativePath=mLocationRelativeFile;
			String localFileFullPath=null;           //缓存路径表示
			NetLoaderHelper helper=NetLoaderHelper.CreateHelperHandler(BusinessDetailActivity.this);
			FileInputStream fis=null;
				try 
				{
					/////////////////加载相关数据
					if(locationRelativePath!=null &&locationRelativePath.trim().startsWith( MainConfigure.RelativePathMayRepeatString))
					{
						//去掉重复的路径前缀
						int df=locationRelativePath.indexOf(MainConfigure.RelativePathMayRepeatString)+MainConfigure.RelativePathMayRepeatString.length();
						// Everything up to and including the first occurrence of the prefix is
						// dropped; with a three-character prefix P, " Pabc" gives index 1, df 4
						// and "abc".
						locationRelativePath=locationRelativePath.substring(df,locationRelativePath.length());
					}
					// Without network the download is skipped and whatever is already cached is
					// read; a missing cache file throws an IOException and gives the connect
					// error.
					if(NetLoaderHelper.isNetworkAvailable(BusinessDetailActivity.this))
						helper.LoadFileByRelativePath(locationRelativePath, false);///////从Web服务器上加载数据：没错显示的时候，再做出错处理。//此时，使用了相对地址进行加载
					String webFileName=NetLoaderHelper.WebFileName2CacheFileName(locationRelativePath);//webfilename-->cachefilename
					// Two-step mapping: relative path to cache file name, then cache file name to
					// full local path.
					localFileFullPath=helper.getCacheFileFullPathByRelativePath(webFileName);          //cachefilename-->cachefileanme full path
					//////////////////从缓冲器中读取数据  file
					
					File bf=new File(localFileFullPath);        //得到本地的文件对象
					fis=new FileInputStream(bf);
					
					// Only the first parsed bean is used; a null or empty list leaves mBean null,
					// which onDismiss reports.
					ArrayList<SingleLocationBean> beans= XmlParseHelper.parseListFromXML(BusinessDetailActivity.this, fis, XmlParseHelper.ParseXMLType_SingleLocation);
					if(beans==null||beans.isEmpty())
						mBean=null;
					else
						mBean=beans.get(0);
					// Only reached when the read and the parse threw nothing.
					mCreateDialogDismissErrorMsg=null;//////////加载成功
				} catch (IOException e) //////////////加载失败
				{
					mCreateDialogDismissErrorMsg=getString(R.string.neterr_connect);
				}catch(ParserConfigurationException e)
				{
					mCreateDialogDismissErrorMsg=getString(R.string.neterr_parsexml);
				}catch(SAXException e)
				{
					mCreateDialogDismissErrorMsg=getString(R.string.neterr_parsexml);
				} catch (ErrorException e) {
					// An ErrorException from the loader or the parser gives the read-XML message.
					mCreateDialogDismissErrorMsg=getString(R.string.neterr_readxml);
				}finally
				{
					try {
						if(fis!=null)
							fis.close();
					} catch (IOException e) 
					{
						e.printStackTrace();
					}
					// Message 0 dismisses the dialog, and onDismiss then fills the text views, or
					// shows the error and finishes. Only a loaded bean with an image goes on:
					// message 1 sets the picture after InitObjectAction, whose exceptions are
					// ignored, so message 1 is sent even when that step fails.
					mLoadingCompleteHandler.sendEmptyMessage(0);//关闭对比框
					if(mCreateDialogDismissErrorMsg==null&&mBean!=null&&mBean.image!=null)   //在关闭对话框KillLoading()之前，加载图片
					{
						//开始初始化静态对象的动作列表
						try {
							mBean.image.InitObjectAction();
							} 
							catch (IOException e) {
							} catch (ErrorException e) {
							}
						mLoadingCompleteHandler.sendEmptyMessage(1);//加图片
					}
				}
		}
		
	};
	//===================Event Listener区域============================================
	private View.OnClickListener mLocationItemClickListener=new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			// Every button depends on the parsed bean, so nothing runs before loading succeeds.
			if(mBean==null)
			{
				Toast.makeText(BusinessDetailActivity.this, getString(R.string.neterr_unkonw), Toast.LENGTH_LONG).show();
				return ;
			}
			
			switch(v.getId())
			{
			case R.id.location_virtualwalk:      //用于使用Web-internal或者extra直接启动电子的Web浏览器，浏览内容为mBean.virtualTour
				NetLoaderHelper.GotoShowHtml(BusinessDetailActivity.this, mBean.virtualTour);
				break;
			case R.id.location_more_virtualwalk://用于更多的场景
				final NetLoaderHelper loader=NetLoaderHelper.CreateHelperHandler(BusinessDetailActivity.this);
				String relativePath=mBean.morePanorama;//用于进行判定
				// Checked before the prefix is stripped; unlike in the loader, the prefix is
				// matched here without trimming.
				if(relativePath==null)
				{
					Toast.makeText(BusinessDetailActivity.this, getString(R.string.location_nomorepic), Toast.LENGTH_LONG).show();//no more pannormalPic
					break;
				}

				if(relativePath.startsWith(MainConfigure.RelativePathMayRepeatString))
				{
					int df=relativePath.indexOf(MainConfigure.RelativePathMayRepeatString)+MainConfigure.RelativePathMayRepeatString.length();
					relativePath=relativePath.substring(df,relativePath.length());
				}
				final String morePanoramaPath=relativePath;
				// The download runs off the main thread; its outcome is shown back on it.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						// 0 means success, 1 an IOException and 2 an ErrorException; the value is
						// copied into a final so the UI runnable can read it.
						int failure=0;
						try 
						{
							loader.LoadFileByRelativePath(morePanoramaPath, false);
						} catch (IOException e) 
						{
							failure=1;
						} catch (ErrorException e) 
						{
							failure=2;
						}
						final int failed=failure;
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if(failed!=0)
									Toast.makeText(BusinessDetailActivity.this, getString(R.string.location_nomorepic), Toast.LENGTH_LONG).show();//no more pannormalPic
								// Unlike the IOException case (1), an ErrorException (2) still
								// returns the stripped path to the caller.
								if(failed==1)
									return;
								//最终显示
								Intent intent=new Intent();
								Bundle bundle=new Bundle();
								bundle.putString("morePanoramaRelativePath",morePanoramaPath);
								intent.putExtras(bundle);
								// Result_More_VirtualWalk with extra "morePanoramaRelativePath"; the
								// activity then finishes.
								BusinessDetailActivity.this.setResult(MainActivity.Result_More_VirtualWalk,intent);
								BusinessDetailActivity.this.finish();
							}
						});
					}
				}).start();
				break;
			case R.id.location_share:
				// Opens the menu built in setupAllViews; the chosen item arrives in
				// onContextItemSelected.
				openContextMenu(mLocationshare);
				break;
			case R.id.location_business:
				NetLoaderHelper ld=NetLoaderHelper.CreateHelperHandler(BusinessDetailActivity.this);
				String depRelativePath=mBean.business.name;
				try 
				{
					if(depRelativePath.startsWith(MainConfigure.RelativePathMayRepeatString))
					{
						int df=depRelativePath.indexOf(MainConfigure.RelativePathMayRepeatString)+MainConfigure.RelativePathMayRepeatString.length();
						depRelativePath=depRelativePath.substring(df, depRelativePath.length());
					}
					// Without network only a toast is shown, and the business screen still opens
					// with the stripped path.
					if(NetLoaderHelper.isNetworkAvailable(BusinessDetailActivity.this))
						ld.LoadFileByRelativePath(depRelativePath,false);
					else
						Toast.makeText(BusinessDetailActivity.this, getString(R.string.neterr_notavaiable), Toast.LENGTH_LONG).show();
				} 
				catch (IOException e) 
				{
					// An IOException stops here, so the business screen is not opened.
					Toast.makeText(BusinessDetailActivity.this, getString(R.string.location_nomorebussiness), Toast.LENGTH_LONG).show();//没有更多业务
					break;
				}
				catch (ErrorException e) 
				{
					Toast.makeText(BusinessDetailActivity.this, getString(R.string.location_nomorebussiness), Toast.LENGTH_LONG).show();//没有更多业务
					//出错时仍然继续打开商家页面
					e.printStackTrace();
				}
				Intent ibus=new Intent();
				ibus.setClass(BusinessDetailActivity.this, BusinessActivity.class);
				Bundle bun=new Bundle();
				bun.putString("BusinessRelativePath",depRelativePath);
				ibus.putExtras(bun);
				// Request code 0; the stripped path goes in the extra "BusinessRelativePath".
				BusinessDetailActivity.this.startActivityForResult(ibus, 0);
				break;
			case R.id.location_map:
				// A bean without a map element gives null, and so the toast below.
				String position=mBean.map==null?null:mBean.map.name;
				float []mCurMapPosition=ParseMapPointFromString(position);
				if(mCurMapPosition==null)
				{
					Toast.makeText(BusinessDetailActivity.this,getString(R.string.neterr_unkonw), Toast.LENGTH_LONG).show();
					break;
				}
				
				// Both map screens get the same extras: singlePoint set to true, and the two
				// parsed values as singleLocation1 and singleLocation2.
				if(MainActivity.isMapAvaiable())//地图可用
				{
					Intent inetnetmap=new Intent();
					inetnetmap.setClass(BusinessDetailActivity.this, MyBaiduMapActivity.class);
					Bundle mbun=new Bundle();
					mbun.putBoolean("singlePoint",true);
					mbun.putFloat("singleLocation1", mCurMapPosition[0]);
					mbun.putFloat("singleLocation2", mCurMapPosition[1]);
					inetnetmap.putExtras(mbun);
					startActivity(inetnetmap);
				}else
				{
					Intent inonetmap=new Intent();
					inonetmap.setClass(BusinessDetailActivity.this, NoGoogleMapActivity.class);
					Bundle mbundle=new Bundle();
					mbundle.putBoolean("singlePoint",true);
					mbundle.putFloat("singleLocation1", mCurMapPosition[0]);
					mbundle.putFloat("singleLocation2", mCurMapPosition[1]);
					inonetmap.putExtras(mbundle);
					startActivity(inonetmap);
				}
				
				
				break;
			}
			
		}
		
	};
	/**
	 * 从"a|b"形式的字符串中获得两个坐标值;
	 * @param str
	 * @return float[]结构{第一个值，第二个值}，格式不对时为null
	 */
	private float[] ParseMapPointFromString(String str)
	{
		// For "12.5|30.1" this returns {12.5f, 30.1f}; "12.5" has no bar and returns null at once.
		float mlocation[]=null;
		if(str==null || !str.contains("|")) 
			return mlocation;
		mlocation=new float[2];
		// Extra parts are ignored, so "1|2|3" gives {1, 2}; "1|" splits into one part and gives
		// null.
		String b[]=str.split("\\|");
		// A missing or non-numeric part is a bad format too, and gives null.
		if(b.length<2)
			return null;
		try {
			mlocation[0]=Float.parseFloat(b[0]);
			mlocation[1]=Float.parseFloat(b[1]);
		} catch (NumberFormatException e) {
			return null;
		}
		return mlocation;
	}
	
	//===================所有的ShareIntent的返回结果=================
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// The share text is a static field on ShareActivity, set before any target is opened and
		// cleared when no bean is loaded.
		if(mBean!=null)
			ShareActivity.Share_Text="我正在使用\""+getString(R.string.app_name)+"\"旅游应用，足不出户观看实景，推荐你也看看，免费下载地址： "
					+getString(R.string.apk_download_url)+" ，更多精彩 http://www.panorama-app.example";
		else
			ShareActivity.Share_Text=null;
		
		// Each branch opens the authorize page of one share target; the two calls that can throw
		// show login_failed instead.
		switch(item.getItemId())
		{
		case Shareto_Xinlang:
			try {
				ShareUtil.GotoXinlangWeiboAuthorizePage(this);
			} catch (WeiboException e) {
				Toast.makeText(BusinessDetailActivity.this, R.string.login_failed, Toast.LENGTH_LONG).show();
				break;
			}
			break;
		case Shareto_Tencent:
			try {
				ShareUtil.GotoTencentWeiboAuthorizePage(this);
			} catch (TencentException e) {
				Toast.makeText(BusinessDetailActivity.this, R.string.login_failed, Toast.LENGTH_LONG).show();
				break;
			}
			break;
		case Shareto_Renren:
			ShareUtil.GotoRenrenAuthorizePage(this);
			break;
		case Shareto_Kaixin:
			ShareUtil.GotoKaixinAuthorizePage(this);
			break;
			default:
				break;
		}
		// Returns true for every item, including ids that no branch handles.
		return true;
	}
}
