package edu.stanford.slac.ezJCA.threadQueue;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class JcaThreadQueueTest {

    @Test
    void requestIsConsumedOnTheWorkerThreadAndItsResultHandedBack() {
        JcaThreadQueue queue = new JcaThreadQueue() {
            @Override
            public Object consume(int command, Object request) {
                return request + " " + command * 2 + " on " + Thread.currentThread().getName();
            }
        };
        new JcaWorker(queue);
        assertEquals("x 42 on JcaWorker Thread", queue.setRequest(21, "x"));
    }
}
