/*
 * Callback that receives a key, a data object and its SyncObject.
 */
package com.zaldara.cmrs.statistics.process;

public interface FillDataCallBack {
	public void fillData(Object key, Object obj,SyncObject syn);
}
