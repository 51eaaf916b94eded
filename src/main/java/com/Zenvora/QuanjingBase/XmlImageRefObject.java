/*
 * Lazily loads an image named by a relative path. InitObjectAction downloads the file into the
 * helper's cache. getActualObject then decodes the cached file into a Bitmap once and keeps it in
 * obj for later calls.
 */
package com.Zenvora.QuanjingBase;

import android.graphics.BitmapFactory;

import java.io.IOException;

public class XmlImageRefObject extends RefObject {
	private final NetLoaderHelper mHelper;

	public XmlImageRefObject(NetLoaderHelper helper,String name) {
		super(name);
		mHelper = helper;
	}

	@Override
	public void InitObjectAction() throws IOException, ErrorException {
		if (name != null){
			mHelper.LoadFileByRelativePath(name, true);
			Inited = true;
		}
	}

	private Object LoadingImage(){
		obj = BitmapFactory.decodeFile(mHelper.getCacheFileFullPathByRelativePath(NetLoaderHelper.WebFileName2CacheFileName(name)));
		return obj;
	}
	
	@Override
	public Object getActualObject(boolean doLoad) throws IOException, ErrorException {
		if (doLoad){
			if (Inited == false)
				InitObjectAction();
			
			if (obj == null)
				return LoadingImage();
		}
		// When doLoad is false nothing is fetched, and the result is whatever obj already holds,
		// possibly null.
		return obj;
	}

}
