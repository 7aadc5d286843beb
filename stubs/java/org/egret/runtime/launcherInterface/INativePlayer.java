/* Stand-in for the Egret runtime's player interface: the game calls a registered interface's callback. */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
	interface INativeInterface {
		void callback(String message);
	}
}
