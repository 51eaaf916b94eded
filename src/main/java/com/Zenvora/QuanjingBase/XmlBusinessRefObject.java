/*
 * Reference object for business data: initialising it only sets Inited, and it never yields an
 * object.
 */
package com.Zenvora.QuanjingBase;

public class XmlBusinessRefObject extends RefObject{

	public XmlBusinessRefObject(String name) {
		super(name);
	}

	@Override
	public void InitObjectAction() {
		Inited = true;
	}

	@Override
	public Object getActualObject(boolean doLoad) {
		return null;
	}

}
