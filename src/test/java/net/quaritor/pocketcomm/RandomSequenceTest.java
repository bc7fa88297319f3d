/*
 * Checks that a seeded RandomSequence yields ten values between 0 and 32766 that are not all the
 * same.
 */
package net.quaritor.pocketcomm;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class RandomSequenceTest {

    @Test
    public void nextGivesVaryingValuesBelowTheBound() {
        RandomSequence sequence = RandomSequence.createSeeded(42);
        Set<Integer> values = new HashSet<Integer>();
        for (int i = 0; i < 10; i++) {
            int value = sequence.next();
            assertTrue(String.valueOf(value), value >= 0 && value < 32767);
            values.add(value);
        }
        // More than one distinct value shows the sequence is not stuck.
        assertTrue(values.toString(), values.size() > 1);
    }
}
