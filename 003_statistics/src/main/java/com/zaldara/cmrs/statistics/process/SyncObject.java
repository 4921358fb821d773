package com.zaldara.cmrs.statistics.process;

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
			endTime = (endTime < 0)?Long.MAX_VALUE:endTime;
			
			if (!ready ) {
				
				try {
					lock.wait(timeout);
				}catch (Exception e){
					System.out.println(e.getMessage());
				}
				
				if (!ready && System.currentTimeMillis()<endTime ) {
					while(endTime >= System.currentTimeMillis());
				}
			}

		}
		return ready;
	}
	
	public void setValue(Object value) {
		synchronized (lock) {
			ready = true;
			lock.notifyAll();
		}
	}
	
}
