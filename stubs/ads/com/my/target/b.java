/* Stand-in for the myTarget SDK's request parameters (see b_2). */
package com.my.target;

public class b {
    public static b b() {
        return new b();
    }
}
