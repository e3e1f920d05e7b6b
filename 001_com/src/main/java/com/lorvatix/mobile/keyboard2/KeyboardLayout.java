/*
 * Scales a reference keyboard design to the screen. One factor, the screen width over the design
 * width, is applied to the board height, the key size and the margin. The wider keys and the
 * padding that centres the key grid are derived from those scaled values. Size is the mutable
 * width and height pair used throughout.
 */
package com.lorvatix.mobile.keyboard2;

import com.lorvatix.mobile.log.MLog;

final class KeyboardLayout {

    Size screenSize;
    Size keyboardSize;
    Size keySize;
    Size bigKeySize;
    Size specialKeySize;
    Size doneKeySize;

    Size margin;

    /**
     * keyboard 里面有一些空白区域以填充屏幕
     */
    Size extraPadding;

    private double scale;
    Size spaceKeySize;

    public KeyboardLayout(Size screenSize,
                          Size resSize,
                          Size keySize,
                          Size marginSize,
                          int rows, int columns) {
        // Example for a 1080-wide screen and a 640 by 432 design: the scale is 1.6875, so the
        // board is 1080 by 729. The 54 by 78 key becomes 91 by 131, and the 5 by 15 margin becomes
        // 8 by 25.
        this.screenSize = screenSize.copy();
        //适配手机的宽度
        scale = screenSize.width * 1.0 / resSize.width;
        //保持长宽的尺寸比例不变
        keyboardSize = new Size(screenSize.width, (int) (scale * resSize.height));
        this.keySize = keySize.scaled(scale);
        this.margin = marginSize.scaled(scale);

        // Wide keys are multiples of the key plus margins. With key width 91 and margin 8, the
        // special key is 129 wide, the done key 213 and the space key 519.
        specialKeySize = new Size(this.keySize.width * 4 / 3 + this.margin.width, this.keySize.height);
        doneKeySize = new Size(this.keySize.width * 25 / 12 + this.margin.width * 3, this.keySize.height);
        spaceKeySize = new Size(this.keySize.width * 5 + this.margin.width * 8, this.keySize.height);
        bigKeySize = new Size(this.keySize.width * 2, this.keySize.height * 2);

        // Half of the space left after the key grid, with a margin on both sides of each key. Ten
        // columns and four rows give (1080 - 910 - 160) / 2 = 5 wide and (729 - 524 - 200) / 2 = 2
        // high, using integer division.
        final int extraWidth = (keyboardSize.width - this.keySize.width * columns - this.margin.width * columns * 2) / 2;
        final int extraHeight = (keyboardSize.height - this.keySize.height * 4 - this.margin.height * 4 * 2) / 2;
        extraPadding = new Size(extraWidth, extraHeight);

        MLog.traceInfo("keyboard: " + keyboardSize.toString());
        MLog.traceInfo("normal: " + this.keySize.toString());
        MLog.traceInfo("margin: " + this.margin.toString());
        MLog.traceInfo("extra: " + extraPadding.toString());
    }

    static int scaleValue(double scale, int value) {
        return (int) (scale * value);
    }

    final static class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Each dimension is multiplied and truncated toward zero.
         */
        public final Size scaled(double scale) {
            return new Size((int) (scale * width), (int) (scale * height));
        }

        public final Size copy() {
            return new Size(width, height);
        }

        @Override
        public final String toString() {
            return width + ", " + height;
        }

        @Override
        public final Object clone() throws CloneNotSupportedException {
            return copy();
        }


    }

}
