/*
 * Starts the game's activity with the V-Play and Cocos2d-x setup, loading its native libraries
 * first.
 */
package at.soltalor.highjump;

import net.brineza.VPlayMainActivity;

public class MainActivity extends VPlayMainActivity {
  static {
    loadVPlayLibraries();
    System.loadLibrary("FacebookPlugin");
    System.loadLibrary("game");
  }
}
