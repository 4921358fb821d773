/*
 * Remote interface clients use to start the bean's repeating timer, cancel timers by name or all
 * together, and fetch the names of the timers now scheduled.
 */
package com.zaldara.cmrs.statistics;

import java.rmi.RemoteException;
import java.util.ArrayList;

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

	public void stopTimer(String timerName) throws RemoteException;

	public void stopAllTimer() throws RemoteException;

	public ArrayList getAllTimerInfo() throws RemoteException;

}
