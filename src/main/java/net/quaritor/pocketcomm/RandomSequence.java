/*
 * Produces pseudo-random ints from a SeededRandom, seeded from the current time by create or from
 * a caller's seed by createSeeded, which makes the sequence repeatable.
 */
package net.quaritor.pocketcomm;

public class RandomSequence {
  private final SeededRandom random;
  private final int bound;
  private static final int BOUND = 32767;

  RandomSequence(long seed, int bound) {
    this.bound = bound;
    random = new SeededRandom(seed);
  }

  public static RandomSequence create() {
    return createSeeded(System.currentTimeMillis());
  }

  public static RandomSequence createSeeded(long seed) {
    return new RandomSequence(seed, BOUND);
  }

  public int next() {
    return random.nextBounded(bound);
  }
}
