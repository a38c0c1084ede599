/*
 * A fixed pool of daemon threads that takes Runnable tasks from a shared list in the order they
 * were added. addWork appends a task and wakes the waiting threads. Each thread loops on getWork,
 * which blocks while the list is empty, and runs what it gets. Both methods synchronize on the
 * queue, which guards the list and also serves as the wait/notify monitor.
 */
package com.talmenix.utils;

import java.util.Vector;

public class WorkQueue {


    /**
     * Counter shared by all queues; ids start at 1 and appear in thread and group names.
     */
    private static int queueNumber = 0;

    private int numberOfThreads = 0;
    private int id = 0;
    private ThreadGroup threadGroup = null;
    private Vector workVector = new Vector(); 


        
    public WorkQueue( final int theNumberOfThreads ) {
        this(null, theNumberOfThreads);
    }



    public WorkQueue( final String theName, final int theNumberOfThreads ) {
        this.id = nextQueueNumber();

        if (theName==null) {
            threadGroup = new ThreadGroup("WorkQueueGroup[id=" + id +"]");
        }
        else {
              threadGroup = new ThreadGroup("WorkQueueGroup[id=" + id +", name=" + theName + "]");
        }

        // A daemon group is destroyed automatically once its last thread ends.
        threadGroup.setDaemon(true);

        numberOfThreads = theNumberOfThreads;

        for (int i=0; i<numberOfThreads; i++) {
            new WorkQueueThread(this, threadGroup, id, theName, i).start();
        }
    }



    private static synchronized int nextQueueNumber() {
        return ++queueNumber;
    }



    public final synchronized void addWork( final Runnable theWork ) {
        workVector.add(theWork);

        // notifyAll wakes every waiting thread; any that find the list empty again go back to
        // waiting.
        notifyAll();
    }



    synchronized Runnable getWork() {
        // Looping re-checks after each wake-up, so an interrupt or a task taken by another thread
        // leads back to waiting, never to removing from an empty list.
        while (size() < 1 ) {
            try {
                wait();
            }
            catch( InterruptedException intrEx ) {
            }
        }

        // Removing index 0 gives first-in, first-out order.
        return (Runnable)workVector.remove(0);
    }


    public final int size() {
        return workVector.size();
    }
    
    
    
    private static class WorkQueueThread extends Thread {

        private int threadId;
        private final WorkQueue workQueue;
        

        public WorkQueueThread( final WorkQueue workQueue,
                                final ThreadGroup theThreadGroup,
                                final int theQueueId,
                                final String theName, 
                                final int theThreadId )
        {
            super(theThreadGroup, "WorkQueueThread[q=" + theQueueId +", qName=" + theName + ", id=" + theThreadId +"]");
            
            this.workQueue = workQueue;
            this.threadId = theThreadId;
            
            // Daemon threads do not keep the JVM running after all non-daemon threads end.
            setDaemon(true);
        }



       public void run() {
           Runnable work = null;

           while(true) {
               try {
                   // getWork blocks instead of returning null, so this loop keeps running tasks;
                   // any Throwable from a task is swallowed and the outer loop resumes taking
                   // work.
                   while ( (work = workQueue.getWork()) != null ) {
                       work.run();
                   }
                   
                   Thread.yield();
               }
               catch(Throwable t) {
               }
           }
       }
    } 
}
