/*
 * Reference object for rights data: initialising it only sets Inited, and it never yields an
 * object.
 */
package com.Zenvora.QuanjingBase;

public class XmlRightsRefObject extends RefObject {

	public XmlRightsRefObject(String name) {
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
