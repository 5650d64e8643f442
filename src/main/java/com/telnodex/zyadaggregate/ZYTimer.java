/*
 * Runs one delayed task that can be paused and resumed. The planned fire time is kept in
 * _preFireDate and the pause time in _pauseDate, so resume reschedules only the time left. The
 * task runs on the Timer's own thread. schedule is ignored while a timer exists, and cancel clears
 * all state.
 */
package com.telnodex.zyadaggregate;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ZYTimer {

    private Timer _timer;
    private long _preFireDate;
    private long _pauseDate;
    private TimerTask _task;

    public void cancel() {
        if (_timer == null) return;

        _timer.cancel();
        _timer = null;
        _preFireDate = 0;
        _pauseDate = 0;
        _task = null;
    }

    public void pause() {
        if (_timer == null) return;

        _timer.cancel();
        _timer = null;
        // The caller's task is cancelled too, but resume still runs it, because it calls
        // _task.run() directly from a new wrapper.
        _task.cancel();
        _pauseDate = new Date().getTime();
    }

    public void resume() {
        // After cancel, _task is null, so resume does nothing until schedule is called again.
        if (_timer != null || _task == null) return;

        _timer = new Timer(false);

        // Example: a task scheduled for 10000 ms at t=0 and paused at t=4000 has 6000 left, so
        // resuming at t=20000 fires it at 26000. A negative remainder, when the fire time had
        // already passed before the pause, falls back to 30000 ms.
        long time = _preFireDate - _pauseDate;
        if (time < 0) {
            _timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    _task.run();
                }
            }, 30000);

            _preFireDate = new Date().getTime() + 30000;
        } else {
            _timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    _task.run();
                }
            }, _preFireDate - _pauseDate);

            _preFireDate = new Date().getTime() + _preFireDate - _pauseDate;
        }
    }

    public void schedule(TimerTask timerTask, long delay) {
        // _timer is not cleared after the task fires, so a new schedule is ignored until cancel is
        // called.
        if (_timer != null) return;

        _task = timerTask;
        _timer = new Timer(false);
        _timer.schedule(new TimerTask() {
            @Override
            public void run() {
                _task.run();
            }
        }, delay);

        _preFireDate = new Date().getTime() + delay;
    }
}
