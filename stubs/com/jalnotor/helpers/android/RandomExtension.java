// Stand-in for the maker's helper library (com.jalnotor.helpers.android), which no registry serves:
// random numbers, list elements and strings.
package com.jalnotor.helpers.android;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

public final class RandomExtension {

    private static final String CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private static final Random RANDOM = new Random();

    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    private RandomExtension() {
    }

    /** A random int from min to max, both included. */
    public static int nextInt(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }

    /** A secure random int from 0 (included) to bound (excluded). */
    public static int sNextInt(int bound) {
        return SECURE_RANDOM.nextInt(bound);
    }

    public static <T> T getRandomElementOfList(List<T> list) {
        return list.get(RANDOM.nextInt(list.size()));
    }

    /** A random string of letters and digits. */
    public static String generateRandomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARACTERS.charAt(SECURE_RANDOM.nextInt(CHARACTERS.length())));
        }
        return builder.toString();
    }
}
