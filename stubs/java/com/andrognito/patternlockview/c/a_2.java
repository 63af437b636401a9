// Stand-in for PatternLockView's PatternLockUtils under its obfuscated name c.a_2 (c = patternToString).
package com.andrognito.patternlockview.c;

import com.andrognito.patternlockview.utils.PatternLockUtils;

public class a_2 extends PatternLockUtils {
}
