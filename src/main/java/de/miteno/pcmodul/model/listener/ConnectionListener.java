package de.miteno.pcmodul.model.listener;

/**
 * The ConnectionListener is informed about the current connection state
 * and connection related tasks
 */
public interface ConnectionListener {
	public void connectionState( boolean open );
        
        public void connectionState( Task task);
        
        /**
         * Carries a task kind and its data for connectionState(Task).
         */
        public static class Task{
            public int    task;
            public String data;
            public Task( int t, String d){
                task=t;
                data=d;
            }
            
            /**
             * Task kinds; these are mutable statics, not constants.
             */
            public static int STATUSBAR =1;
            public static int CLIENTVERSION =2;
         }
}
