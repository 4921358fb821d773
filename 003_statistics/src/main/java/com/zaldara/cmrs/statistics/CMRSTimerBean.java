/*
 * Session bean that drives a repeating container timer. startTimer registers one named interval
 * timer unless a timer with that name already exists, and the container then calls ejbTimeout
 * first right away and then every five minutes. The stop methods cancel timers either by info
 * string or all at once. Timers are reached through the TimerService of the context the container
 * passes to setSessionContext, so the timer methods need that context set first. ejbRemove cancels
 * every timer.
 */
package com.zaldara.cmrs.statistics;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.ejb.TimedObject;
import javax.ejb.Timer;
import javax.ejb.TimerService;

/**
 * 定时器
 */
public class CMRSTimerBean implements SessionBean, TimedObject {
	private static final long serialVersionUID = 4669464143190909493L;
	/**
	 * 定时器名称
	 */
	private static final String TIMER_NAME = "CMRS_TIMER";

	/**
	 * 定时间隔,单位毫秒
	 */
	private static long TIMER_TIME = 5 * 60 * 1000L;

	/**
	 * The bean's session context.
	 */
	private SessionContext sessionContext;

	public CMRSTimerBean() {
	}

	public void ejbCreate() throws CreateException {
		System.out.println(TIMER_NAME);
	}

	public void ejbActivate() throws EJBException, RemoteException {
	}

	public void ejbPassivate() throws EJBException, RemoteException {
	}

	public void ejbRemove() throws EJBException, RemoteException {
		stopAllTimer();
	}

	public void setSessionContext(SessionContext sessionContext)
			throws EJBException, RemoteException {
		this.sessionContext = sessionContext;
	}

	public SessionContext getSessionContext() {
		return sessionContext;
	}

	/**
	 * 创建定时器，并启动
	 */
	public void startTimer() {
		// getTimers returns only the timers belonging to this bean, and each timer's info is cast
		// to String to read its name.
		TimerService timerService = getSessionContext().getTimerService();
		Iterator itr = timerService.getTimers().iterator();
		/**
		 * 如果已经开启当前名称的定时器，则直接返回
		 */
		while (itr.hasNext()) {
			Timer t = (Timer) itr.next();
			String timerInfo = (String) t.getInfo();
			System.out.println("timer name = " + timerInfo);
			// Finding an existing timer with the same name skips creation, so repeated startTimer
			// calls do not stack timers.
			if (timerInfo.equals(TIMER_NAME)) {
				System.out.println("there is already a timer, so return");
				return;
			}
		}

		/**
		 * 创建定时器的用法：第一个参数是启动时间，第2个参数是间隔时间，第3个参数是此定时器的名称
		 */
		timerService.createTimer(new Date(), CMRSTimerBean.TIMER_TIME,
				CMRSTimerBean.TIMER_NAME);
	}

	/**
	 * 时间间隔内，自动执行的方法。
	 * 
	 * @param timer
	 *            javax.ejb.Timer
	 */
	public void ejbTimeout(Timer timer) {
		// 定时器执行的业务逻辑
		System.out.println("process your business logic");
	}

	/**
	 * 停止所有的定时器
	 */
	public void stopAllTimer() {
		TimerService ts = getSessionContext().getTimerService();
		Iterator itr = ts.getTimers().iterator();
		// Cancels every timer of this bean, whatever its info.
		while (itr.hasNext()) {
			Timer t = (Timer) itr.next();
			t.cancel();
		}
	}

	/**
	 * <li>
	 * 停止指定的定时器</li>
	 * 
	 * @param timerName
	 */

	public void stopTimer(String timerName) {
		TimerService ts = getSessionContext().getTimerService();
		Iterator itr = ts.getTimers().iterator();
		while (itr.hasNext()) {
			Timer t = (Timer) itr.next();
			String timerInfo = (String) t.getInfo();
			System.out.println("timer info = " + timerInfo);
			// Every timer whose info equals timerName is cancelled; an unknown name cancels
			// nothing.
			if (timerInfo.equals(timerName)) {
				System.out.println("there is already a timer = " + timerName
						+ ", so we cancel it!");
				t.cancel();
			}
		}
	}

	/**
	 * 获取所有定时器的名称
	 * 
	 * @return
	 */
	public ArrayList getAllTimerInfo() {
		// Collects the info strings of this bean's current timers; the list is empty when none are
		// scheduled.
		ArrayList timerList = new ArrayList();
		TimerService ts = getSessionContext().getTimerService();
		Iterator itr = ts.getTimers().iterator();
		while (itr.hasNext()) {
			Timer t = (Timer) itr.next();
			String timerInfo = (String) t.getInfo();
			timerList.add(timerInfo);
		}

		return timerList;
	}
}
