// Stand-in for PatternLockView's PatternLockViewListener under its obfuscated name b.a_2:
// a(List) = onComplete, b(List) = onProgress, a() = onCleared.
package com.andrognito.patternlockview.b;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface a_2 {
    void onStarted();

    void b(List<PatternLockView.Dot> progressPattern);

    void a(List<PatternLockView.Dot> pattern);

    void a();
}
