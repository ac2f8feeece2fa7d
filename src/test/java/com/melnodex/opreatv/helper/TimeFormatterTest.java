package com.melnodex.opreatv.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterTest {

    @Test
    public void durationShowsHoursOnlyFromOneHour() {
        assertEquals("00:00", TimeFormatter.formatDuration(999));
        assertEquals("59:59", TimeFormatter.formatDuration(3_599_000));
        assertEquals("01:00:00", TimeFormatter.formatDuration(3_600_000));
        assertEquals("02:03:04", TimeFormatter.formatDuration((2 * 3600 + 3 * 60 + 4) * 1000 + 500));
    }
}
