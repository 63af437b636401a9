/*
 * Closure for audio-play clicks: run ignores its argument, reads the listener, View and JoinPoint
 * from captured state slots 0 to 2, and forwards them to AudioPlayClickListener.handlePlayAudio.
 */
package com.sk.weichat.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AudioPlayClickAdvice extends AroundClosure {
    public AudioPlayClickAdvice(Object[] paramArrayOfObject) {
        super(paramArrayOfObject);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        Object[] arrayOfObject = this.state;
        AudioPlayClickListener.handlePlayAudio(((AudioPlayClickListener) arrayOfObject[0]), (android.view.View) arrayOfObject[1], (JoinPoint) arrayOfObject[2]);
        return null;
    }
}
