package com.Zenvora.QuanjingBase;

/*
 * BaseBean is a parent Bean, all outputs gains from xml files will be classified into BaseBean
 * class
 */
public abstract class BaseBean {
	/**
	 * Subclasses clear their fields so that one bean can be refilled.
	 */
	public abstract void resetValues();
}
