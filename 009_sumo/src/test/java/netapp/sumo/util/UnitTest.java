/*
 * Checks that Unit.format keeps integer digits, including when rounding adds one (99.96 to 100),
 * and drops the leading zero below one.
 */
package netapp.sumo.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnitTest {
    @Test
    public void keepsTheIntegerDigitsOfValuesBelowTheBaseAndOfThoseThatRoundUp() {
        assertEquals("1000 B", Unit.format("1000", "B"));
        assertEquals("100 B", Unit.format("99.96", "B"));
        assertEquals("10 B", Unit.format("9.999", "B"));
        assertEquals("1 B", Unit.format("0.9999", "B"));
        assertEquals(".123 B", Unit.format("0.1234", "B"));
    }
}
