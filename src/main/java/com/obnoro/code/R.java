package com.obnoro.code;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131886157;
    }

    public static final class id {
        private id() {
        }

        public static final int none = 2131362612;
        public static final int password = 2131362643;
        public static final int solid = 2131362867;
        public static final int stroke = 2131362898;
        public static final int text = 2131362931;
        public static final int underline = 2131363198;
    }

    public static final class attr {
        private attr() {
        }

        public static final int blockCorner = 2130968739;
        public static final int blockErrorColor = 2130968740;
        public static final int blockFocusColor = 2130968741;
        public static final int blockLineWidth = 2130968742;
        public static final int blockNormalColor = 2130968743;
        public static final int blockShape = 2130968744;
        public static final int blockSpace = 2130968745;
        public static final int codeInputType = 2130968862;
        public static final int codeTextColor = 2130968863;
        public static final int codeTextSize = 2130968864;
        public static final int cursorColor = 2130968954;
        public static final int cursorDuration = 2130968955;
        public static final int cursorWidth = 2130968956;
        public static final int dotRadius = 2130968993;
        public static final int maxCodeLength = 2130969424;
        public static final int showCursor = 2130970086;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] CodeEditText = new int[]{2130968739, 2130968740, 2130968741, 2130968742, 2130968743,
                2130968744, 2130968745, 2130968862, 2130968863, 2130968864, 2130968954, 2130968955, 2130968956,
                2130968993, 2130969424, 2130970086};
        public static final int CodeEditText_blockCorner = 0;
        public static final int CodeEditText_blockErrorColor = 1;
        public static final int CodeEditText_blockFocusColor = 2;
        public static final int CodeEditText_blockLineWidth = 3;
        public static final int CodeEditText_blockNormalColor = 4;
        public static final int CodeEditText_blockShape = 5;
        public static final int CodeEditText_blockSpace = 6;
        public static final int CodeEditText_codeInputType = 7;
        public static final int CodeEditText_codeTextColor = 8;
        public static final int CodeEditText_codeTextSize = 9;
        public static final int CodeEditText_cursorColor = 10;
        public static final int CodeEditText_cursorDuration = 11;
        public static final int CodeEditText_cursorWidth = 12;
        public static final int CodeEditText_dotRadius = 13;
        public static final int CodeEditText_maxCodeLength = 14;
        public static final int CodeEditText_showCursor = 15;
    }
}
