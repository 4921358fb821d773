/*
 * Hands out a fixed pool of objects to worker threads, where each thread takes one with getValue
 * and gives it back with setValue. size holds how many objects the pool owns, so list.size() ==
 * size means every object has been returned. reset uses that to wait until all work is done before
 * it swaps in new objects. getValue also pauses callers while Config reports a shutdown.
 */
package com.zaldara.cmrs.statistics.process;

import com.zaldara.cmrs.statistics.log.CmrsLogger;

import java.util.LinkedList;
import java.util.List;

public class BlockingQueue {

	/**
	 * Waits and notifies use the queue itself as the monitor.
	 */
	private final Object lock;
	private boolean ready = false;
	private List list = new LinkedList();
	/**
	 * Count of objects the pool owns, not the current list length.
	 */
	private int size = 0;

	public BlockingQueue() {
		lock = this;
	}

	public BlockingQueue(Object[] objects) {
		lock = this;
		size = objects.length;
		for (int i = 0; i < objects.length; i++) {
			setValue(objects[i]);
		}
	}

	public int size() {
		return list.size();
	}

	/**
	 * Polls every 100 ms until all objects are back. After more than 18000 polls, about 30
	 * minutes, it logs, wakes all waiters and gives up waiting. It then refills under the lock.
	 */
	public void reset(Object[] Objects) {

		int count = 0;
		while (list.size() != size) {

			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}

			if (count++ > 18000) {
				CmrsLogger.getLog().info("Dead lock...");
				releaseAllLock();
				break;
			}

		}

		synchronized (lock) {
			list.clear();
			size = Objects.length;
			for (int i = 0; i < Objects.length; i++) {
				setValue(Objects[i]);
			}
		}
	}

	/**
	 * While shutdown is set, callers sleep in one-second steps. Once every object is back in the
	 * list, the suspend flag is raised, and that closes all connections. Returns null when nothing
	 * arrives before the timeout.
	 */
	public Object getValue(long timeout) {
		if (Config.isShutdown()) {
			System.out.println("Thread is suspending...");
			while (Config.isShutdown()) {
				System.out.println("Thread is suspended...");
				if (list.size() == size) {
					Config.setDaoBlockingQueueSuspend(true);
				}
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
			System.out.println("Thread is continue...");
		}
		synchronized (lock) {
			Object value = null;
			long endTime = System.currentTimeMillis() + timeout;
			// A huge timeout such as Long.MAX_VALUE overflows the sum to a negative value, so it
			// is clamped to the maximum.
			endTime = (endTime < 0) ? Long.MAX_VALUE : endTime;
			if (!ready || list.isEmpty()) {

				try {
					lock.wait(timeout);
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}

				if (!ready && System.currentTimeMillis() < endTime) {
					while (endTime >= System.currentTimeMillis()) {
					}
				}
			}
			// ready is never cleared once set, so after the first setValue only an empty list
			// makes this return null.
			if (ready && list.size() > 0) {
				value = list.remove(0);
			}
			return value;
		}
	}

	public void setValue(Object value) {
		synchronized (lock) {
			list.add(value);
			ready = true;
			// Wakes just one waiter, matching the single object added.
			lock.notify();
		}
	}

	/**
	 * Wakes every waiting getValue so each returns at once, with null if the list is empty.
	 */
	public void releaseAllLock() {
		try {
			synchronized (lock) {
				lock.notifyAll();
			}
		} catch (Exception e) {
		}
	}
}
