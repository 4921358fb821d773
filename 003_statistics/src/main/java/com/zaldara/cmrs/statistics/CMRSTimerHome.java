/*
 * Home interface whose create() gives clients a new remote CMRSTimer reference.
 */
package com.zaldara.cmrs.statistics;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 *定时器的Home接口
 *
 */
public interface CMRSTimerHome extends EJBHome {
    CMRSTimer create() throws CreateException, RemoteException;
}
