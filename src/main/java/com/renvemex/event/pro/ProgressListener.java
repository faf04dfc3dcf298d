package com.renvemex.event.pro;

import java.util.ArrayList;

/**
 * Hands the scanner's partial list and progress to the task, which shows them on the main thread
 * as onProgressUpdate's values[0] and values[1].
 */
class ProgressListener
{
    final ReceiverLoadTask task;

    ProgressListener (ReceiverLoadTask task)
    {
        this.task = task;
    }

    /**
     * @param partial a copy of the events found so far
     * @param fraction the share of the scan done, from 0 to 1
     */
    void onProgress (ArrayList partial, float fraction)
    {
        task.publish (partial, fraction);
    }
}
