/*
 * Hands out list elements by index under a lock so threads sharing one iterator each get distinct
 * elements. The size is fixed at construction.
 */
package com.zaldara.cmrs.application.handler;

import java.util.Iterator;
import java.util.List;

public class SyncIterator implements Iterator {

private List list;
// holds the read position and doubles as the lock
private int current[];
private int size;
public SyncIterator(List list) {
	current=new int [] { 0};
	size=0;
	this.list=list;
	size = list.size();
}

@Override
public boolean hasNext() {
	boolean flag = false;
	synchronized (current) {
		flag = current[0] < size;
	}
	return flag;
}

@Override
public Object next() {
	Object o = null;
	synchronized (current) {
		try {
			o = list.get(current[0]);
			current[0]++;
		} catch (Exception e) {
			return null;
		}
	}
	return o;
}



	@Override
	public void remove() {
	}



}
