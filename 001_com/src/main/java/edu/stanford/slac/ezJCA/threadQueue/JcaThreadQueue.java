package edu.stanford.slac.ezJCA.threadQueue;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One-slot rendezvous between a caller and a worker thread. setRequest posts a command and
 * request, then blocks until the worker's consume result comes back. All fields are guarded by
 * accessLock.
 */
public abstract class JcaThreadQueue {

	private Lock accessLock = new ReentrantLock();
	private Condition canWrite = accessLock.newCondition();
	private Condition canRead = accessLock.newCondition();
	private Condition canReturn = accessLock.newCondition();
	private int qCommand = 0;
	private Object qRequestMsg = null;
	private Object qReturnMsg = null;
	private boolean occupied = false;
	private long served = 0;

	/**
	 * setRequest performs the following steps: 1. acquire the lock, 2. If the
	 * queue is occupied, the write 'thread' has to wait 3. Otherwise, the
     * command value and the request object are set on the queue
	 * 4. The occupied flag is set to true, so that the value can be read 5. The
	 * read thread is signaled and it can now get the request 6. The Return
	 * thread has to wait 7. When the return thread is signaled by the read
	 * thread, the return message is returned.
	 * 
	 * @param command
	 *            To be passed to the worker thread
	 * @param request
	 *            To be passed to the worker thread
	 * @return The return object from the worker thread
	 */
	public Object setRequest(int command, Object request) {
		Object returnMsg = null;
		accessLock.lock();
		try {
			// A loop, not an if, because await can wake spuriously. A second caller waits here
			// until getRequest frees the slot and signals canWrite.
			while (occupied) {
				canWrite.await();
			}
			qCommand = command;
			qRequestMsg = request;
			occupied = true;
			long before = served;
			canRead.signal();
			// The lock is held from the canRead signal until this await releases it, so the
			// reader's canReturn signal cannot arrive before this thread is waiting. A loop, as
			// above, so a spurious wakeup waits on until the request has been served.
			while (served == before) {
				canReturn.await();
			}
			returnMsg = qReturnMsg;
		}

		catch (InterruptedException exc) {
			exc.printStackTrace();
			Thread.currentThread().interrupt();
			// On interrupt the caller gets null, because returnMsg is only set after the await
			// returns.
			return returnMsg;
		} finally {
			accessLock.unlock();
		}
		return returnMsg;
	}

	/**
	 * getRequest performs the following steps: 1. acquire the lock 2. If queue
	 * is empty (i.e., occupied == false) it means the return message on
	 * the previous cycle was accounted for and a new request can be processed.
	 * 3. The read 'thread' has to wait 4. When the read thread is signaled,
	 * occupied is set to false 5. Request message and command are passed to the
	 * consume method 6. consume will be overridden by a subclass and will
	 * receive the command and request message from the parent class 7. The
	 * return message is set in the class variable qReturnMsg 8. The return
	 * message has now been set, so signal the return thread that it is
	 * available 9. signal the write thread that it can now update the command
	 * and request variables with new values.
	 */
	public void getRequest() {
		int command = 0;
		Object request = null;
		accessLock.lock();
		try {
			while (!occupied) {
				canRead.await();
			}
			// consume runs while the lock is held, so no setRequest or getRequest can proceed
			// until it returns.
			occupied = false;
			command = qCommand;
			request = qRequestMsg;
			qReturnMsg = consume(command, request);
			served++;
			// Wakes the caller that posted this request, then one waiting writer. Both run only
			// once the lock is released below.
			canReturn.signal();
			canWrite.signal();
		} catch (InterruptedException exc) {
			exc.printStackTrace();
		} finally {
			accessLock.unlock();
		}
	}

	/**
	 * consume needs to be overridden by a subclass to do the work of processing
	 * message 'request'
	 * 
	 * @param command
	 *            To be processed (e.g., 5, 10) by consume
	 * @param request
	 *            The message to be processed by consume
	 * @return Return messages from the consume method
	 */
	public abstract Object consume(int command, Object request);
}
