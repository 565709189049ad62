/*
 * Thread built around a Runnable, with a shouldContinue flag set true at construction.
 */
package com.bravera.podcastlibrary.base;

public class ZKThread extends Thread {

	
        protected boolean shouldContinue = true;

        public ZKThread(Runnable target) {
                super(target);
                
                shouldContinue=true;
        }
}
