/*
 * Callback with one no-argument method, run by PassGuardEdit hooks.
 */
package cn.landania.passguard;

public interface doAction {
	void doActionFunction();
}
