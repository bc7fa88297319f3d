/*
 * Seeded Random whose values repeat for the same seed, plus a bounded-int wrapper.
 */
package net.quaritor.pocketcomm;

import java.util.Random;

class SeededRandom extends Random {
  private static final long serialVersionUID = 5808128346552529971L;

  SeededRandom(long seed) {
    super(seed);
  }

  /**
   * Returns 0 through bound-1 via nextInt; a non-positive bound throws IllegalArgumentException.
   */
  public int nextBounded(int bound) {
    return nextInt(bound);
  }
}
