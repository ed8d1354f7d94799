/*
 * Scores how alike two strings are as one minus their Levenshtein edit distance over the longer
 * length, so identical strings give 1.
 */
package com.lorsalix.lzmanga.utils;

public class StringSimilarity {

    private static int levenshteinDistance(String string1, String string2) {
        int len1 = string1.length();
        int len2 = string2.length();

        if (len1 == 0) {
            return len2;
        }
        if (len2 == 0) {
            return len1;
        }

        // d[i][j] holds the edit distance between the first i chars of string1 and the first j of
        // string2.
        int[][] d = new int[len1 + 1][len2 + 1];
        int i, j;

        for (i = 0; i <= len1; i++) {
            d[i][0] = i;
        }
        for (j = 0; j <= len2; j++) {
            d[0][j] = j;
        }

        for (i = 1; i <= len1; i++) {
            char ch1 = string1.charAt(i - 1);
            for (j = 1; j <= len2; j++) {
                char ch2 = string2.charAt(j - 1);
                int cost = (ch1 == ch2) ? 0 : 1;
                d[i][j] = min3(d[i - 1][j] + 1, d[i][j - 1] + 1, d[i - 1][j - 1] + cost);
            }
        }

        return d[len1][len2];
    }

    public static float similarity(String string1, String string2) {
        int distance = levenshteinDistance(string1, string2);
        int maxLen = Math.max(string1.length(), string2.length());
        // For kitten and sitting, distance 3 over length 7 gives about 0.571; two empty strings
        // give 0 / 0, which is NaN.
        return 1.0f - (float) distance / maxLen;
    }

    private static int min3(int a, int b, int c) {
        int result = Math.min(a, b);
        return Math.min(result, c);
    }
}
