package com.symevia.yys.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The seconds a class was watched, posted on chapter change and exit: pause keeps them, stop clears them. */
@RunWith(RobolectricTestRunner.class)
public class ClassTimerManagerTest {

    @Test
    public void pauseKeepsTheWatchedSecondsAndStopClearsThem() throws InterruptedException {
        ClassTimerManager timer = ClassTimerManager.getInstance();
        timer.start();
        timer.start();
        Thread.sleep(2300);
        timer.pause();
        assertFalse(timer.isStart());
        int watched = timer.getTiktok();
        assertEquals(2, watched);

        Thread.sleep(1200);
        assertEquals(watched, timer.getTiktok());

        timer.start();
        assertTrue(timer.isStart());
        Thread.sleep(1300);
        timer.stop();
        assertEquals(0, timer.getTiktok());
        assertFalse(timer.isStart());
    }
}
