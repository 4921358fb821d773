/*
 * TimerTask whose every run calls DBUtil.removeExpireTable, for scheduling on a Timer.
 */
package com.zaldara.cmrs.application.util;

import java.util.TimerTask;

public class DBTableCleanTask extends TimerTask
{
	@Override
	public void run()
	{
		DBUtil.removeExpireTable();
	}

}
