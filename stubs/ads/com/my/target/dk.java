/* Stand-in for the myTarget SDK's settings (see b_2). */
package com.my.target;

public class dk {
    public static dk cz() {
        return new dk();
    }
}
