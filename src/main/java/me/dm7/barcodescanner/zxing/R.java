package me.dm7.barcodescanner.zxing;

public final class R {

    private R() {
    }

    public static final class color {

        private color() {
        }

        public static final int viewfinder_border = 0x7f05008d;
        public static final int viewfinder_laser = 0x7f05008e;
        public static final int viewfinder_mask = 0x7f05008f;
    }

    public static final class id {

        private id() {
        }

        public static final int camera_preview = 0x7f080072;
        public static final int view_finder_view = 0x7f080468;
    }

    public static final class integer {

        private integer() {
        }

        public static final int viewfinder_border_length = 0x7f09000d;
        public static final int viewfinder_border_width = 0x7f09000e;
    }

    public static final class layout {

        private layout() {
        }

        public static final int merge_camera_preview_view_finder = 0x7f0a00a7;
    }
}
