package com.solrara.util;

import java.util.Random;

public class RandomUtils {

    private static final Random RANDOM = new Random();

    /**
     * A random number from 0 to 99, as text.
     */
    public static String getRandom100() {
        return String.valueOf(RANDOM.nextInt(100));
    }
}
