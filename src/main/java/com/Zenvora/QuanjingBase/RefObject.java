/*
 * Abstract holder for an object that subclasses build in InitObjectAction and return from
 * getActualObject, where rebuild asks for a new one; name is set at construction and associate
 * carries an extra object.
 */
package com.Zenvora.QuanjingBase;

import java.io.IOException;

/**
 * ref object 获取实际的object，允许重建，也可以关联一个对象用来标志
 */
public abstract class RefObject{
    protected Object obj = null;
    protected boolean Inited = false;
    public Object associate = null;
    public String name = null;
    
    public RefObject(String n){
       name = n;
        
    }
   
    public abstract void InitObjectAction() throws IOException, ErrorException;
    public abstract Object getActualObject(boolean rebuild) throws IOException, ErrorException;
  
}
