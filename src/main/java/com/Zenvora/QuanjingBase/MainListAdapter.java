/*
 * Backs a list view with entries parsed from an XML stream and loads each entry's picture through
 * ListImageLoading. The constructor parses the stream, then queues every bean; for each one the
 * loader calls startLoading, and LoadingOneCompleted posts message 0. The handler then puts the
 * bitmap into the ImageView that getView left in image.associate. getView first asks for the image
 * with getActualObject(false) and parks its view only when that gives null. mSync guards
 * image.associate between getView and the handler, and loader errors post message 1, which shows a
 * toast.
 */
package com.Zenvora.QuanjingBase;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class MainListAdapter extends BaseAdapter {

    /**
     * Zero-length array used only as the lock object for image.associate.
     */
    byte[]					mSync = new byte[0];
	private final Context	mContext;
	private final ArrayList<MainListItemBean> list;
	private LayoutInflater  inflate;
	
	private ListImageLoading 	mLoading;
	private View.OnClickListener		mActionListener;

	public MainListAdapter(Context context, InputStream xml, View.OnClickListener actionListener)
			 throws ParserConfigurationException, SAXException, IOException {
		this.mContext = context;
		// Parse failures propagate out of the constructor as the declared exceptions, so no
		// adapter is made.
		this.list 	  = XmlParseHelper.parseListFromXML(mContext, xml, XmlParseHelper.ParseXMLType_MainList);
		inflate 	  = LayoutInflater.from(context);

		// mCallBack and callBackHandler are field initializers, which run before this constructor
		// body, so both are set by the time the loader is created here.
		mLoading = new ListImageLoading<MainListItemBean>(mCallBack);
		mActionListener = actionListener;
		// 必须要注意，设置过list后才可以添加数据
		mLoading.AddListToQueue(list.toArray());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; entries are read by position through the two protected
		// accessors below.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	protected String getLocationNameAtPosition(int position){
		/**
		 * @function : 获取对应position 的local name
		 * @params [position]	: int 索引
		 * @return String
		 */
		
		String tempString 			= null;
		
		if(list == null)
			return tempString;
		
		// A position outside 0 to size-1 makes get throw IndexOutOfBoundsException; a null entry
		// gives null.
		MainListItemBean	tempItem = list.get(position);
		if(tempItem == null)
			return tempString;
		
		tempString = tempItem.name;
		
		return tempString;		
	}
	
	protected String getLocationVirtualImageAddress(int position){
		/**
		 * @function : 获取对应position 的虚拟地址
		 * @params [position]	: int 索引
		 * @return String
		 */
		
		String tempString 			= null;
		
		if(list == null)
			return tempString;
		
		MainListItemBean	tempItem = list.get(position);
		if(tempItem == null)
			return tempString;
		
		tempString = tempItem.virtualTourImage;
		
		return tempString;		
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter, so that
	 * thread needs one, and every message below is handled there.
	 */
	private Handler callBackHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0: // 单张图片加载完成
				MainListItemBean tempListItem = (MainListItemBean) msg.obj;
				
				if(tempListItem == null)	return;
				
				synchronized (mSync) {
					
					// associate is null when getView has not shown this row yet or found its
					// bitmap at once, so there is then no view to fill.
					ImageView id_mainlist_itemimage = (ImageView) tempListItem.image.associate;
					if(id_mainlist_itemimage == null)
						return;
					try {
						if(id_mainlist_itemimage != null)
							id_mainlist_itemimage
							.setImageBitmap((Bitmap) tempListItem.image
									.getActualObject(true));
					} catch (IOException e) {

					} catch (ErrorException e) {

					}	
				}

				break;
			case 1: // 在网络请求发生异常时会回调
				Toast.makeText(mContext, mContext.getString(R.string.err_loadpic), Toast.LENGTH_LONG).show();
				break;
			// Walks every entry and fills each parked view, then clears associate so a later
			// message does not set that view again; entries with no image or no parked view are
			// skipped.
			case 2: // 刷新所有仍在等待图片的条目
				int size = list.size();
				for (int i = 0; i < size; i++) {
					MainListItemBean item = list.get(i);
					if (item != null && item.image != null) {
						ImageView itemImage = (ImageView) item.image.associate;
						if (itemImage != null) {
							try {
								itemImage.setImageBitmap((Bitmap) item.image.getActualObject(true));
							} catch (IOException e) {

							} catch (ErrorException e) {

							}
							item.image.associate = null;
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private final ListImageLoading.LoadingCallBack mCallBack 
										= new ListImageLoading.LoadingCallBack() {

		@Override
		public void LoadingOneCompleted(Object item, Object content) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = item;
			callBackHandler.sendMessage(msg);
		}

		@Override
		public void LoadingAllCompleted() {
			
		}

		@Override
		public Object startLoading(Object content) throws IOException,
				ErrorException {
			// content is one of the beans queued from list.toArray() in the constructor.
			MainListItemBean tempItem = (MainListItemBean) content;
			if(tempItem == null)
				return null;
			
			if(tempItem.image == null) // 有可能 “image” 字段定义错误或 XML 文件中不存在
				return null;
					
			return tempItem.image.getActualObject(true);
		}

		@Override
		public void ErrorHandler() {
			// Posting message 1 moves the toast onto the handler's thread.
			callBackHandler.sendEmptyMessage(1);
		}

	};

	/**
	 * Inflates a new row on every call and never reuses the passed view, so each row gets a fresh
	 * ImageView.
	 */
	@Override
	public View getView(int index, View view, ViewGroup viewgroup) {

		// view root via on the mainlist_item.xml.
		LinearLayout root 					= (LinearLayout) inflate
				.inflate(R.layout.mainlist_item, null);

		ImageView 	 id_mainlist_itemimage 	= (ImageView) root.findViewById(R.id.mainlist_itemimage);// 图片
		
		TextView 	 id_mainlist_itemtitle 	= (TextView) root.findViewById(R.id.mainlist_itemtitle);// 标题

		TextView 	 id_mainlist_itemartist = (TextView) root.findViewById(R.id.mainlist_itemartist);

		ImageButton  id_mainlist_itemaction = (ImageButton) root.findViewById(R.id.mainlist_itemaction);// 事件

		Bitmap bm = null;
		// The false argument is tried first; if it yields null, the row's ImageView is stored in
		// image.associate to be filled when the loader reports this bean.
		try {
			// An entry without an image element has no image to show or wait for.
			if (list.get(index).image != null)
				bm = (Bitmap) list.get(index).image.getActualObject(false);
		} catch(IOException e){
			
		} catch (ErrorException e) {

		}
		
		if(bm != null) 
			id_mainlist_itemimage.setImageBitmap(bm);
		else if (list.get(index).image != null) {
			synchronized (mSync) { //  多线程互斥
				list.get(index).image.associate = id_mainlist_itemimage;	
			}
		}

		id_mainlist_itemtitle.setText(list.get(index).name);
		id_mainlist_itemartist.setText(list.get(index).artist);

		// The row's tag is its position, which mActionListener can read back with getTag.
		root.setTag(index);
		root.setOnClickListener(mActionListener);

		// 返回当前需要显示在ListView上的Item View对象
		return root;
	}
	

}
