/*
 * Serves a JcaThreadQueue from its own thread, started by the constructor: each loop sleeps one
 * second, then blocks in getRequest until one request is handed over and consumed.
 */
package edu.stanford.slac.ezJCA.threadQueue;

public class JcaWorker implements Runnable {

	private JcaThreadQueue jcaQueue = null;
	
	public JcaWorker(JcaThreadQueue queue) {
		jcaQueue = queue;		
		Thread t = new Thread(this, "JcaWorker Thread");
		t.start();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		while (true) {
			try {
				Thread.sleep(1000); 
				jcaQueue.getRequest(); 
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}	
}
