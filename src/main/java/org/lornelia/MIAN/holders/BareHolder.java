/*
 * Declares no fields or methods, so instances carry only identity.
 */
package org.lornelia.MIAN.holders;

public class BareHolder {
}
