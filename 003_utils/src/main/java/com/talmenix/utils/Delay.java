/*
 * Blocks the calling thread for a number of milliseconds by starting a helper thread that sleeps
 * and joining it from the constructor, so merely constructing a Delay waits. For waits over 250 ms
 * the helper first requests garbage collection and sleeps only for what remains.
 */
package com.talmenix.utils;

public class Delay implements Runnable {

    int msec;
    public Thread delayTimer;
    
    public  Delay (int msec) {
        this.msec = msec;
        delayTimer = new Thread(this,"Delay "+msec);
        delayTimer.start(); // start the thread and then wait for it to finish
        try {
            delayTimer.join();  
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt(); // kept for the caller to see
        }
        
    }
    
    public  Delay () {
        this(100);
    }
    
    public void waitawhile (int howLong) {
        // The new Delay has already waited out its thread inside its constructor, so this join
        // returns at once.
        Delay delay = new Delay (howLong);
        try {
                delay.delayTimer.join();
            }
            catch(InterruptedException inte) {
                Thread.currentThread().interrupt();
            }
    }

    public void run() {
        long start = System.currentTimeMillis();
        int delta = 0;
        int howLong = msec;
        if (msec > 250)
        {
            // for longer delays, run the garbage collector first and
            // subtract the time it took from the remaining wait
            System.gc();
            delta = (int) (System.currentTimeMillis()-start);
            if (delta > 150)
            {
                ProgInfo.logEntry("Delay:Garbage Collector Long Run:"+delta);
            }
            if (delta > msec)
            {
                return;
            }
            // E.g. msec 1000 with a 200 ms collection logs the long run and sleeps 800; msec 300
            // with a 295 ms collection leaves 5, below 10, so there is no sleep.
            howLong = (msec-delta);
            if (howLong < 10)
                return;
        }
        synchronized(this) {
            try {
                Thread.sleep(howLong);
            }
            catch(InterruptedException inte) {
                Thread.currentThread().interrupt();
            }
            catch (Exception e) {
                ProgInfo.logEntry ("General Exception in Delay:"+e.toString());
            }
        }
    }

}
