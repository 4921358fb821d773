package com.zaldara.cmrs.statistics.process;

/**
 * One-shot completion signal: a waiter blocks in waitForReturn until another thread calls setValue
 * or the timeout passes. SyncId tags the signal with a type and a parameter. ready is never reset,
 * so after setValue every later wait returns true at once.
 */
public class SyncObject {
	
	private final Object lock;
	private boolean ready=false;
	private SyncId id;
	
	public class SyncId{
		private String type;
		private Object param;
		public SyncId(String type, Object param) {
			this.type=type;
			this.param=param;
		}
	}
	
	public SyncObject(String type, Object param){
		lock=this;
		setId(new SyncId(type,param));
	}
	
	
	public SyncId getId() {
		return id;
	}
	public void setId(SyncId id) {
		this.id = id;
	}
	public boolean isReady(long timeout){
		return this.waitForReturn(timeout);
	}
	
	public boolean waitForReturn(long timeout) {
		synchronized (lock) {
			
			long endTime=System.currentTimeMillis()+timeout;
			// Clamps the deadline when timeout + now overflows, e.g. a Long.MAX_VALUE timeout.
			endTime = (endTime < 0)?Long.MAX_VALUE:endTime;
			
			if (!ready ) {
				
				try {
					lock.wait(timeout);
				}catch (Exception e){
					System.out.println(e.getMessage());
					// 保留中断状态，下面的等待随即结束
					Thread.currentThread().interrupt();
				}
				
				if (!ready && System.currentTimeMillis()<endTime ) {
					// 提前醒来时继续在锁上等待(释放锁，setValue才能置ready)，不空转
					while(!ready && endTime > System.currentTimeMillis()) {
						try {
							// At least 1 ms is passed, because wait(0) would block with no time
							// limit.
							lock.wait(Math.max(1, endTime - System.currentTimeMillis()));
						}catch (InterruptedException e){
							Thread.currentThread().interrupt();
							break;
						}
					}
				}
			}

		}
		// true means setValue ran, false means the deadline passed or the thread was interrupted
		// first.
		return ready;
	}
	
	/**
	 * value is not stored; only the ready state is set and every waiter is woken.
	 */
	public void setValue(Object value) {
		synchronized (lock) {
			ready = true;
			lock.notifyAll();
		}
	}
	
}
