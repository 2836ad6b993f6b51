/*
 * Declares no methods; OneButtonDialog keeps a field of this type.
 */
package com.leo.biubiu.dialog;

public interface OneButtonCallback {
}
