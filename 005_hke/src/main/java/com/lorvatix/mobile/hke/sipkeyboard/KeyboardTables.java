/*
 * Builds each keyboard page once, in a static block, from a grid description. A Page collects
 * codes and fractional rectangles key by key, and its codes() and values() turn them into five
 * parallel arrays in which index i is the same key. The fractions run from 0 to 1 of the
 * keyboard's width or height, so scale() multiplies them by a pixel size before they are drawn.
 * The edge and repeat flags are worked out from the fractions and codes directly. The Base64
 * arrays hold pairs of hint pictures for shift and delete, at two resolutions.
 */
package com.lorvatix.mobile.hke.sipkeyboard;

import java.util.ArrayList;
import java.util.List;

/**
 * The three keyboard pages as fractions of the keyboard's width and height, their key codes, and
 * the hint pictures of the shift and delete keys. A character key's code is its character; the
 * other codes are 32 space, -1 shift, -3 delete, -2 to symbols, -4 to letters and 10 enter.
 */
final class KeyboardTables {

    private KeyboardTables() {
    }

    /**
     * QWERTY: three letter rows, shift and delete beside the last, then the symbol switch, space and
     * enter.
     */
    static final class AlphaBeta {
        /**
         * Parallel arrays: entry i of each describes the i-th key added in the static block below,
         * with lefts, tops, widths and heights as fractions of the keyboard.
         */
        static final int[] keyCodes;
        static final float[] lefts;
        static final float[] tops;
        static final float[] widths;
        static final float[] heights;

        static {
            // Ten columns by four rows with gaps, so a column is 0.1 wide and a row 0.25 high, and
            // each key keeps 0.006 and 0.02 inside its cells. The second row starts half a column
            // in, so a sits at left 0.056 and top 0.27, with size 0.088 by 0.21. Shift spans
            // columns 0 to 1.5, z to m fill 1.5 to 8.5, and delete fills 8.5 to 10, so the third
            // row reaches the right edge.
            Page page = new Page(10, 4, true)
                    .characters("qwertyuiop", 0, 0)
                    .characters("asdfghjkl", 0.5f, 1)
                    .key(-1, 0, 2, 1.5f)
                    .characters("zxcvbnm", 1.5f, 2)
                    .key(-3, 8.5f, 2, 1.5f)
                    .key(-2, 0, 3, 2)
                    .key(32, 2, 3, 6)
                    .key(10, 8, 3, 2);
            // values() takes 0 for left, 1 for top, 2 for width and 3 for height, the order in
            // which key() stores them.
            keyCodes = page.codes();
            lefts = page.values(0);
            tops = page.values(1);
            widths = page.values(2);
            heights = page.values(3);
        }

        /**
         * Worked out from the fractions above, not from pixels. On this page q gets 1|4 = 5 and p
         * gets 2|4 = 6. Enter ends at 0.994 on the last row, which ends at 0.98, so it gets 2|8 =
         * 10.
         */
        static int[] edgeFlags(int size) {
            return KeyboardTables.edgeFlags(lefts, tops, widths, heights);
        }

        /**
         * Only delete (-3) gets 1 here.
         */
        static int[] repeatFlags(int size) {
            return KeyboardTables.repeatFlags(keyCodes);
        }
    }

    /**
     * A 3x4 number pad: 1-9, then delete, 0 and enter.
     */
    static final class Numbers {
        static final int[] keyCodes;
        static final float[] lefts;
        static final float[] tops;
        static final float[] widths;
        static final float[] heights;

        static {
            // No gaps: the keys are a third of the width and a quarter of the height, and
            // neighbours share edges. 1 sits at left 0 and top 0, so its flags are 1|4 = 5. 5 in
            // the middle touches no edge, and delete in the bottom left gets 1|8 = 9.
            Page page = new Page(3, 4, false)
                    .characters("123", 0, 0)
                    .characters("456", 0, 1)
                    .characters("789", 0, 2)
                    .key(-3, 0, 3, 1)
                    .characters("0", 1, 3)
                    .key(10, 2, 3, 1);
            keyCodes = page.codes();
            lefts = page.values(0);
            tops = page.values(1);
            widths = page.values(2);
            heights = page.values(3);
        }

        /**
         * Same flags at any size, as for the letter page.
         */
        static int[] edgeFlags(int size) {
            return KeyboardTables.edgeFlags(lefts, tops, widths, heights);
        }

        static int[] repeatFlags(int size) {
            return KeyboardTables.repeatFlags(keyCodes);
        }
    }

    /**
     * The digits and the 32 symbols in rows of 11, with delete, the switch back to letters, space
     * and enter.
     */
    static final class Symbols {
        static final int[] keyCodes;
        static final float[] lefts;
        static final float[] tops;
        static final float[] widths;
        static final float[] heights;

        static {
            // Eleven columns by five rows with gaps, so a column is about 0.0909 wide and a row
            // 0.2 high. The fourth row holds nine characters, since the escaped backslash is one,
            // so delete fills columns 9 and 10. The bottom row's 2.5 + 6 + 2.5 columns also reach
            // 11.
            Page page = new Page(11, 5, true)
                    .characters("1234567890-", 0, 0)
                    .characters("!@#$%^&*()_", 0, 1)
                    .characters("+={}[]<>:;\"", 0, 2)
                    .characters("',.?/\\|~`", 0, 3)
                    .key(-3, 9, 3, 2)
                    .key(-4, 0, 4, 2.5f)
                    .key(32, 2.5f, 4, 6)
                    .key(10, 8.5f, 4, 2.5f);
            keyCodes = page.codes();
            lefts = page.values(0);
            tops = page.values(1);
            widths = page.values(2);
            heights = page.values(3);
        }

        static int[] edgeFlags(int size) {
            return KeyboardTables.edgeFlags(lefts, tops, widths, heights);
        }

        /**
         * Delete is again the only key with 1.
         */
        static int[] repeatFlags(int size) {
            return KeyboardTables.repeatFlags(keyCodes);
        }
    }

    /**
     * Hint pictures, Base64 PNG: index 0 the key at rest (shift off), index 1 pressed (shift on).
     * The large ones are for screens above xhdpi.
     */
    static final String[] SHIFT_LABELS = {
            "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwAgMAAAAqbBEUAAAACVBMVEUAAABfa4z///83aDovAAAAAXRSTlMAQObYZgAAAKdJREFUeF69kT0OwyAMhZ+dsHdI9h7FR+gAp0yUM9DzpEN3IrWQ4ABDO1X1gN7nP/GAAIcjJjDGrGOSyCogcH9q9Fw0wJeiqa00IDVU+tcwOjECWDgBS84S6MZhyhR8mvFJzunYF0S3djDWcJoecuf+IOEOPMIc2EPw1MqKYpyPPQpVsNQwWh2H0RvEeIH0D1J8Mfcn6NZrgc9tfLqJHtrKVvTWoaxb3llpH3FjV2eLAAAAAElFTkSuQmCC",
            "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwAgMAAAAqbBEUAAAACVBMVEUAAAAua9b///9TpguNAAAAAXRSTlMAQObYZgAAAJRJREFUeF69kTEOwjAMRb9dd2fpzj269AgdyCmDEEfgEj1FFnYiBSPS2hnaCZEhei8/+rISAgK+K4IxVNZDossqeLFsDGFjgE/G1CaNTF4c/1gkxCH145ICcjuoXCsUBS4u2W9jfYIwK5DuTC4RTEvsx9p2d8lB2/xw4ieg9Q8+66DgT9Kls8n+NX4alzbJxrmD1d3eoigbLk6NV4oAAAAASUVORK5CYII="};

    /**
     * Same index rule as SHIFT_LABELS.
     */
    static final String[] DELETE_LABELS = {
            "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwAgMAAAAqbBEUAAAACVBMVEUAAABfa4z///83aDovAAAAAXRSTlMAQObYZgAAAKBJREFUeF69kTEOwyAMRb8dunfJnpuUI2QIp0xV5QjpebpkDxLFAWKo1K2qWf7j24gPBDikmsHos46bRFMB7GxODcOqAb6qptZpwNZQ6d+DS4H67IzqhHuJIU54VoDNXo68+bSRrEJY1CHvJXF2qpnyDslZ91mGBOgWzOFGoMmDnC1tS1ybtJQ/kPrM83/oXoPC9zaWq+cKreNV+w563OMNcmAdzNL1ARwAAAAASUVORK5CYII=",
            "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwAgMAAAAqbBEUAAAACVBMVEUAAAA4QV3///83AOyUAAAAAXRSTlMAQObYZgAAAKBJREFUeF69kTEOwyAMRb8dunfJnpuUI2QIp0xV5QjpebpkDxLFAWKo1K2qWf7j24gPBDikmsHos46bRFMB7GxODcOqAb6qptZpwNZQ6d+DS4H67IzqhHuJIU54VoDNXo68+bSRrEJY1CHvJXF2qpnyDslZ91mGBOgWzOFGoMmDnC1tS1ybtJQ/kPrM83/oXoPC9zaWq+cKreNV+w563OMNcmAdzNL1ARwAAAAASUVORK5CYII="};

    /**
     * Same index rule: 0 at rest, 1 pressed.
     */
    static final String[] NUMBER_DELETE_LABELS = {
            "iVBORw0KGgoAAAANSUhEUgAAADAAAAAhAgMAAADi5sAqAAAACVBMVEUAAABfa4z///83aDovAAAAAXRSTlMAQObYZgAAAH9JREFUeF5jZGANYICA/2sYGUOgbAaG30wscDYDC5MAgsPIhGAzMKByHJA5SGySOSJQjijMRSDO/40OCA7DbwGI06F6+A8gcWzAjodyWB2QOL/XgEiwNOuHK3BljP4HPvqAOIyhEHVggN1t5HKYXysgOLiVMX1AsP8z/UFw/gAAgxMUFW21KUkAAAAASUVORK5CYII=",
            "iVBORw0KGgoAAAANSUhEUgAAADAAAAAhAgMAAADi5sAqAAAACVBMVEUAAAA4QV3///83AOyUAAAAAXRSTlMAQObYZgAAAH9JREFUeF5jZGANYICA/2sYGUOgbAaG30wscDYDC5MAgsPIhGAzMKByHJA5SGySOSJQjijMRSDO/40OCA7DbwGI06F6+A8gcWzAjodyWB2QOL/XgEiwNOuHK3BljP4HPvqAOIyhEHVggN1t5HKYXysgOLiVMX1AsP8z/UFw/gAAgxMUFW21KUkAAAAASUVORK5CYII="};

    /**
     * The large arrays mirror the three above with the same index rule.
     */
    static final String[] SHIFT_LABELS_LARGE = {
            "iVBORw0KGgoAAAANSUhEUgAAAGAAAABgAgMAAACf9p+rAAAACVBMVEUAAABfa4z///83aDovAAAAAXRSTlMAQObYZgAAAYBJREFUeF7tljFuwzAMRb8Yec8Qd+5RtHfxEJ/SQdGpSxddoqdwh+wJoJKSVceUVKBFhw55SOTgUxRFixRiwIwy3DDx1/DnqHTg8gICDloGOrDBOC0zAxusFgXLhr0WBYMdnrQYeSCjpcSetJKhamyO3vaoboq31fbQQuYXBqeETNtDC5m7oeDnBotu4H4wR658rvJh9twtPLDHoBqnSw9anitST/3YrKtKdzgO2fNSDrP04g0hjhbB45S1yzon5hHndNumXmMMcJ7zeIcZz3uMJJ0umLTRL0imClbtkOQ93AoZ8mxx8mvKiy6GM9KlEeCjMCNMbx4TXREDF1DMwQEyYWNY095CCCeVQTYgyNkVyLvSy0eaxUBOCRk61E6RITPwniT9Lc7qA1roU3C/VWWF9q48DxetcmYkdVqkzpVjqqHxXQwtZO6Ggv9p2M2PWko0Pf7SUHZAJLQ9qp3JZd32SFdjwXmHeuqvVGlMyCVF9Xvhyv9Lqms9S+YfWo1N+QkZoUlxeB6hnQAAAABJRU5ErkJggg==",
            "iVBORw0KGgoAAAANSUhEUgAAAGAAAABgAgMAAACf9p+rAAAACVBMVEUAAAAua9b///9TpguNAAAAAXRSTlMAQObYZgAAATlJREFUeF7tljFywjAQRb9kuaeA1DmK+jQu4lOayVCl9iVyCqegxzPOSkIZ871LwaRIwRtjmPdZrYwtDQ5Cn04rBnk5Od7JA5cTPLBnDbSQwEXWQidBYJkIEuxYJhwavLHMvHjHqrDzbCpe7S3d7Qp1UjItu4JF5YEgkqjYFSwqz2DDA0EfWRUCDnHslyPabkrvbSdy+op3hmJRsYNhZFUImMhMo5yGVoZKH7bYPVhU7GC7LRSC606yTFa7yaHPe4lP24OG9IjsMhLoq9CcVchHvh9Xk38SqTj+fucWv7C5YvawA2NbSrvPzC7j6ywZ6XFml7GbYxnZZTy+WRXWt+iGOz0MnsGG/xk00yurglnxl4H+SGOxK/Rlg9muMJbzuYF+6Z9eX2mLXIfafZb/JepYH+nKlbV2AX4A7uUyoVMFsAMAAAAASUVORK5CYII="};

    static final String[] DELETE_LABELS_LARGE = {
            "iVBORw0KGgoAAAANSUhEUgAAAGAAAABgAgMAAACf9p+rAAAACVBMVEUAAABfa4z///83aDovAAAAAXRSTlMAQObYZgAAAWBJREFUeF7tlr9uwyAQxg//2TM0nfso7F0yxE/ZqMrUmfdJh+y2RO/AHPDZqFKVoUN+ihH5Ph13EM6KIWaSoeCDH8OfM+hE85U6oheUiUZiw1iUmRMbA4rCwMYBRcFQT+8oBl47g1Lk0KGS6HZzc/Z2xG5RXFY7AoXEHwwLQqIdgULiaWx4iHEM7SLXShqEO6ImRYy2VKlYCttHDeyfnByuZDRm6dOaFHEJ9R0ni4YPjW1zDZrDUdiU1lDt/ES5BjXuZHnBS/paRRhavLY9HqJLk9IYeD0pbmNU1N0cf4pAM0INbOsiwuUpYY6b06lGWJUiyTB8voskwp2fWQ7IQWZjDPV7fnuOq14kv8swsRvR5N7VBavxvT5rKjVmx4O/5qtq8IWf+P0Qkaex4X8a/e0NpUgz4pFGuMtbfDsiXWJgaUekRgHuPe1v/auLLYZ43sdu9oX/l+yu9Sk7l84DZqIfYz86GNGa3b8AAAAASUVORK5CYII=",
            "iVBORw0KGgoAAAANSUhEUgAAAGAAAABgAgMAAACf9p+rAAAACVBMVEUAAAA4QV3///83AOyUAAAAAXRSTlMAQObYZgAAAWBJREFUeF7tlr9uwyAQxg//2TM0nfso7F0yxE/ZqMrUmfdJh+y2RO/AHPDZqFKVoUN+ihH5Ph13EM6KIWaSoeCDH8OfM+hE85U6oheUiUZiw1iUmRMbA4rCwMYBRcFQT+8oBl47g1Lk0KGS6HZzc/Z2xG5RXFY7AoXEHwwLQqIdgULiaWx4iHEM7SLXShqEO6ImRYy2VKlYCttHDeyfnByuZDRm6dOaFHEJ9R0ni4YPjW1zDZrDUdiU1lDt/ES5BjXuZHnBS/paRRhavLY9HqJLk9IYeD0pbmNU1N0cf4pAM0INbOsiwuUpYY6b06lGWJUiyTB8voskwp2fWQ7IQWZjDPV7fnuOq14kv8swsRvR5N7VBavxvT5rKjVmx4O/5qtq8IWf+P0Qkaex4X8a/e0NpUgz4pFGuMtbfDsiXWJgaUekRgHuPe1v/auLLYZ43sdu9oX/l+yu9Sk7l84DZqIfYz86GNGa3b8AAAAASUVORK5CYII="};

    static final String[] NUMBER_DELETE_LABELS_LARGE = {
            "iVBORw0KGgoAAAANSUhEUgAAAGAAAABCAgMAAADVkjuWAAAACVBMVEUAAABfa4z///83aDovAAAAAXRSTlMAQObYZgAAAP9JREFUeF7tk7FywyAQRPeQ3LuIU/tT6N2ksL4yKly51v/YhXo0gyHoODiJGU/KTF4j2J1ljuNEAF2heUygPR1wN4MPLUYO6HDR4g+fhrSUOJpeS4neaIUxR60kqJ3QAtM2rBKYdkILzJ81Tl/puz7gyeJbzIgk1BSJoaaCDTfClrokPOrXl6OmMH+D3THmPmQkVd6DLFevDGCU0kqj915K27SEqQwaZC2GGuIiscgSubsB6+DH0Od1mxOEeaHw7zFsHK6xJ8P6SoURu+jzGqURzr/B5W1ZesV7Ny/5NzZ0j7OWEs3EL4xZKwnfTtTzl1lMNTPC3GH/IneDp9YiDi81CCcARmJn4wAAAABJRU5ErkJggg==",
            "iVBORw0KGgoAAAANSUhEUgAAAGAAAABCAgMAAADVkjuWAAAACVBMVEUAAAA4QV3///83AOyUAAAAAXRSTlMAQObYZgAAAP9JREFUeF7tk7FywyAQRPeQ3LuIU/tT6N2ksL4yKly51v/YhXo0gyHoODiJGU/KTF4j2J1ljuNEAF2heUygPR1wN4MPLUYO6HDR4g+fhrSUOJpeS4neaIUxR60kqJ3QAtM2rBKYdkILzJ81Tl/puz7gyeJbzIgk1BSJoaaCDTfClrokPOrXl6OmMH+D3THmPmQkVd6DLFevDGCU0kqj915K27SEqQwaZC2GGuIiscgSubsB6+DH0Od1mxOEeaHw7zFsHK6xJ8P6SoURu+jzGqURzr/B5W1ZesV7Ny/5NzZ0j7OWEs3EL4xZKwnfTtTzl1lMNTPC3GH/IneDp9YiDi81CCcARmJn4wAAAABJRU5ErkJggg=="};
    /**
     * New array: each fraction times the size.
     */
    static float[] scale(int size, float[] fractions) {
        // Returns a fresh array, so the fractions stay as they are for the next size. With size
        // 1080, a's left of 0.056 becomes 60.48 pixels, unrounded.
        float[] scaled = new float[fractions.length];
        for (int i = 0; i < fractions.length; i++) {
            scaled[i] = fractions[i] * size;
        }
        return scaled;
    }

    /**
     * Which keyboard edges each key touches: 1 left, 2 right, 4 top, 8 bottom.
     */
    private static int[] edgeFlags(float[] lefts, float[] tops, float[] widths, float[] heights) {
        // The thresholds are 0.05 and 0.95 rather than 0 and 1, so keys inset by a gap margin
        // still count as touching an edge. A last-row key ending at 0.98 of the height gets 8.
        int[] flags = new int[lefts.length];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = (lefts[i] < 0.05f ? 1 : 0) | (lefts[i] + widths[i] > 0.95f ? 2 : 0)
                    | (tops[i] < 0.05f ? 4 : 0) | (tops[i] + heights[i] > 0.95f ? 8 : 0);
        }
        return flags;
    }

    /**
     * 1 for the keys that repeat while held (delete), 0 for the rest.
     */
    private static int[] repeatFlags(int[] keyCodes) {
        // One flag per key, at the same index as keyCodes.
        int[] flags = new int[keyCodes.length];
        for (int i = 0; i < flags.length; i++) {
            flags[i] = keyCodes[i] == -3 ? 1 : 0;
        }
        return flags;
    }

    /**
     * Collects a page's keys on a grid of columns by rows; on a page with gaps each key keeps a
     * margin inside its cells.
     */
    private static final class Page {
        /**
         * Fractions of one column and one row. gapX and gapY are the margin kept on each side of a
         * key.
         */
        private final float columnWidth;
        private final float rowHeight;
        private final float gapX;
        private final float gapY;
        /**
         * Both lists grow together in key(), so entry i of places is the rectangle for entry i of
         * codes.
         */
        private final List<Integer> codes = new ArrayList<Integer>();
        private final List<float[]> places = new ArrayList<float[]>();

        Page(int columns, int rows, boolean gaps) {
            columnWidth = 1f / columns;
            rowHeight = 1f / rows;
            // The margins are 6% of a column and 8% of a row. Without gaps they are 0 and keys
            // share edges.
            gapX = gaps ? columnWidth * 0.06f : 0;
            gapY = gaps ? rowHeight * 0.08f : 0;
        }

        /**
         * column may be fractional, for half-column offsets, and columns is the span. The margin
         * is added to the start and taken twice from the size, so a key stays centred in its span.
         * For the letter page's space key, column 2 spanning 6 gives left 0.206 and width 0.588.
         */
        Page key(int code, float column, int row, float columns) {
            codes.add(code);
            places.add(new float[]{column * columnWidth + gapX, row * rowHeight + gapY,
                    columns * columnWidth - 2 * gapX, rowHeight - 2 * gapY});
            return this;
        }

        /**
         * Adds one single-column key per character, left to right from column, with the char value
         * as its code.
         */
        Page characters(String characters, float column, int row) {
            for (int i = 0; i < characters.length(); i++) {
                key(characters.charAt(i), column + i, row, 1);
            }
            return this;
        }

        /**
         * Unboxes the codes in insertion order.
         */
        int[] codes() {
            int[] array = new int[codes.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = codes.get(i);
            }
            return array;
        }

        /**
         * Picks one component of each stored rectangle, in insertion order.
         */
        float[] values(int index) {
            float[] array = new float[places.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = places.get(i)[index];
            }
            return array;
        }
    }
}
