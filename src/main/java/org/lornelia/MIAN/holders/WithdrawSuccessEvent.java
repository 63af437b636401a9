package org.lornelia.MIAN.holders;

/**
 * Posted on the EventBus when a withdrawal to WeChat has gone through, so the wallet reloads.
 */
public class WithdrawSuccessEvent {
}
