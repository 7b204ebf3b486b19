/* Stand-in for the myTarget SDK's request factory (see b_2). */
package com.my.target;

public class e {
    public static e e() {
        return new e();
    }
}
