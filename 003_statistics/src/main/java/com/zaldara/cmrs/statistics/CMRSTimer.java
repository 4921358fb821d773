package com.zaldara.cmrs.statistics;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * 一个定时器bena的远程接口
 */
public interface CMRSTimer extends EJBObject {

	/**
	 * 开启定时器
	 * 
	 * @throws RemoteException
	 */
	public void startTimer() throws RemoteException;

}
