/*
 * Growable list of strings backed by a Vector: entries are appended, read or overwritten by
 * zero-based index, and joined by toString.
 */
package com.lemon.project_toolkit.sql.decoder.util;

import java.util.Vector;

/*******************************************************************************
 * <H1>动态数组</H1>
 *
 * <P>这个类是一个辅助类，就是可以任意扩展的数组。
 * <HR>
 ******************************************************************************/
public class DynamicArray{
    Vector vecArray = new Vector();

    public DynamicArray(){
    }

  /**
   * <h1>增加一项</h1>
   * @param s String
   */
    public void add(String s){
        vecArray.add(s);
    }

    public int length(){
        return vecArray.size();
    }

    public String get(int i){
        return (String)vecArray.get(i);
    }

    public void replace(int i,String sValue){
        // This only overwrites an existing slot, so an index outside 0..length()-1 throws instead
        // of growing the list.
        vecArray.setElementAt(sValue,i);
    }

    public String toString(){
        StringBuffer sbuff = new StringBuffer();
        for(int i=0;i<length();i++){
            // Each item is followed by one space, so a non-empty result ends with a trailing
            // space.
            sbuff.append(get(i)+" ");
        }
        return sbuff.toString();
    }

}
