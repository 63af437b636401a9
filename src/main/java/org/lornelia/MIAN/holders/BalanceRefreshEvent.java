package org.lornelia.MIAN.holders;

/**
 * Posted on the EventBus when the wallet balance has changed, so the balance page reloads it.
 */
public class BalanceRefreshEvent {
}
