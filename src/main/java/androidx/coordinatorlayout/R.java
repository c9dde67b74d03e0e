package androidx.coordinatorlayout;

public final class R {

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130968940;
        public static final int keylines = 2130969246;
        public static final int layout_anchor = 2130969263;
        public static final int layout_anchorGravity = 2130969264;
        public static final int layout_behavior = 2130969265;
        public static final int layout_dodgeInsetEdges = 2130969314;
        public static final int layout_insetEdge = 2130969324;
        public static final int layout_keyline = 2130969325;
        public static final int statusBarBackground = 2130969689;

        private attr() {
        }
    }

    public static final class id {
        public static final int bottom = 2131361971;
        public static final int end = 2131362332;
        public static final int left = 2131362698;
        public static final int none = 2131363134;
        public static final int right = 2131363320;
        public static final int start = 2131363432;
        public static final int top = 2131363584;

        private id() {
        }
    }

    public static final class style {
        public static final int Widget_Support_CoordinatorLayout = 2132018296;

        private style() {
        }
    }

    private R() {
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout = {2130969246, 2130969689};
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130969263, 2130969264, 2130969265, 2130969314, 2130969324, 2130969325};

        private styleable() {
        }
    }
}
