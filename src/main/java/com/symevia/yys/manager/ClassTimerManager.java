/*
 * Counts elapsed class seconds on a java.util.Timer held by one lazily created, double-checked
 * singleton. start schedules a task that adds one to tiktok every second after a one-second delay.
 * pause cancels and drops the timer but keeps the count; stop does the same and also sets the
 * count to zero. getTiktok reads the count that the timer thread writes.
 */
package com.symevia.yys.manager;

import com.blankj.utilcode.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 上课计时器
 */
public class ClassTimerManager {

    //判断是否开始
    private boolean isStart=false;
    //标记当前时间
    private int tiktok=0;
    private Timer timer;
    private TimerTask task;

    private static ClassTimerManager instance;

    public static ClassTimerManager getInstance(){
        if(instance==null){
            synchronized (ClassTimerManager.class){
                if(instance==null){
                    instance=new ClassTimerManager();
                }
            }
        }
        return instance;
    }

    /**
     * The isStart guard stops a second task being scheduled while one runs. A new Timer is built
     * after pause or stop because a cancelled Timer cannot take new tasks.
     */
    public void start(){
        if(!isStart){
            isStart=true;
            if(timer==null){
                timer=new Timer();
            }
            task= new TimerTask() {
                @Override
                public void run() {
                    tiktok++;
                    LogUtils.d("tiktok  ====== "+tiktok);
                }
            };
            timer.schedule(task,1000,1000);
        }
    }

    public void stop(){
        if(timer!=null){
            timer.cancel();
        }
        if(task!=null){
            task.cancel();
        }
        timer=null;
        task=null;
        isStart=false;
        tiktok=0;
        LogUtils.d("tiktok stopTimer ====== 0");
    }

    /**
     * A later start continues counting from the kept value.
     */
    public void pause(){
        if(timer!=null){
            timer.cancel();
        }
        if(task!=null){
            task.cancel();
        }
        timer=null;
        task=null;
        isStart=false;
    }

    public boolean isStart(){
        return isStart;
    }

    public int getTiktok(){
        return tiktok;
    }

}
