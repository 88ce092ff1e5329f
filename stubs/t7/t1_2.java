// Stand-in for a push-notification SDK's init builder (a notification service is not to be had
// here): the calls that MyAppliation makes, doing nothing.
package t7;

import android.content.Context;

public class t1_2 {

    public enum b0_2 {
        Notification
    }

    public static p_2 p1(Context context) {
        return new p_2();
    }

    public static class p_2 {

        public void a(boolean value) {
        }

        public void b(boolean value) {
        }

        public void c(b0_2 display) {
        }

        public void d() {
        }

        public void e(boolean value) {
        }
    }
}
